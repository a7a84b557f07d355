/*
 * A base dialog fragment that shows a title and a progress view from the d_rv layout instead of
 * the window's own title bar. addArgs puts the title and source tag in a new argument Bundle.
 * onCreateView reads the title back and keeps the progress view so subclasses can show or hide it.
 */
package su.j2e.af.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import su.j2e.af.R;
import su.j2e.af.utils.AfFragments;

public class AbsRvDialog extends AppCompatDialogFragment {
    /**
     * These hold the same string values as the AbsDialogBuilder keys, so both classes read and
     * write the same entries.
     */
    protected static final String KEY_ARGS_SOURCE_TAG = "KEY_ARGS_SRC_TAG";
    protected static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";

    public static <T extends AbsRvDialog> T addArgs(T dialog, String title, String srcTag) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_SOURCE_TAG, srcTag);
        args.putString(KEY_ARGS_TITLE, title);
        return AfFragments.addArgs(dialog, args);
    }

    /**
     * This stays null until onCreateView runs, and showProgress and hideProgress depend on it
     * being set.
     */
    protected View mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_rv, container, false);
        ((TextView) view.findViewById(R.id.d_rv_title)).setText(getArguments().getString(KEY_ARGS_TITLE));
        mProgress = view.findViewById(R.id.d_rv_progress);
        return view;
    }

    protected void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * The layout already carries the title, so the window title is removed; the theme comes from
     * getDialogTheme, which subclasses may override.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), getDialogTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    protected int getDialogTheme() {
        return R.style.Af_DialogLight_NoTitle;
    }
}
