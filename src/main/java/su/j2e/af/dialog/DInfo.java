/*
 * A message dialog with up to three buttons, built from the AbsDialogBuilder keys, that tells the
 * hosting activity which button was pressed. All three buttons share this fragment as their click
 * listener, so a single onClick forwards the source tag, the extra bundle and the button id in
 * Data.
 */
package su.j2e.af.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class DInfo extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public static class Builder extends AbsDialogBuilder<DInfo> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected DInfo createDialog() {
            return new DInfo();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A key that was never set gives null here, so only the strings the builder filled in
        // reach the alert.
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString(AbsDialogBuilder.KEY_ARGS_TITLE))
                .setMessage(getArguments().getString(AbsDialogBuilder.KEY_ARGS_MESSAGE))
                .setPositiveButton(getArguments().getString(AbsDialogBuilder.KEY_ARGS_POSITIVE_TEXT), this)
                .setNegativeButton(getArguments().getString(AbsDialogBuilder.KEY_ARGS_NEGATIVE_TEXT), this)
                .setNeutralButton(getArguments().getString(AbsDialogBuilder.KEY_ARGS_NEUTRAL_TEXT), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The activity must implement DialogEvent.Host or the cast throws; which is one of
        // DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
        DialogEvent.Host host = (DialogEvent.Host) getActivity();
        host.handleDialogEvent(
                new Data(
                        getArguments().getString(AbsDialogBuilder.KEY_ARGS_SRC_TAG),
                        getArguments().getBundle(AbsDialogBuilder.KEY_ARGS_BUNDLE),
                        which));
    }

    public static class Data extends DialogEvent.BaseData {
        public final int which;

        public Data(String src, Bundle bundle, int which) {
            super(src, bundle);
            this.which = which;
        }
    }

}
