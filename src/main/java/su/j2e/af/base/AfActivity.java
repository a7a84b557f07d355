/*
 * Activity base that acts as a dialog host: dialogs are shown through the support fragment manager
 * under a tag and later found by that tag, and each event a dialog reports through
 * handleDialogEvent is passed on to the consumers added to getDialogSrc. It also offers helpers to
 * restart itself, to check screen size and multi-window mode, and to show a plain info dialog or a
 * purchase toast before finishing.
 */
package su.j2e.af.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import su.j2e.af.R;
import su.j2e.af.dialog.DInfo;
import su.j2e.af.dialog.DialogEvent;
import su.j2e.af.function.BaseSource;

/**
 * Base activity: shows dialogs and hands their results to the consumers of getDialogSrc().
 */
public class AfActivity extends AppCompatActivity implements DialogEvent.Host, DialogEvent.Source {
    /**
     * The one source per activity, fed by handleDialogEvent and exposed by getDialogSrc so callers
     * can add consumers and later pull them out.
     */
    private final BaseSource<DialogEvent.BaseData> mDialogSrc = new BaseSource<>();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseSource<DialogEvent.BaseData> getDialogSrc() {
        return mDialogSrc;
    }

    @Override
    public void handleDialogEvent(DialogEvent.BaseData data) {
        mDialogSrc.acceptAll(data);
    }

    @Override
    public void show(DialogFragment df, String tag) {
        df.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void show(DialogFragment df) {
        show(df, null);
    }

    @Override
    public boolean isDialogExist(String tag) {
        return findDialog(tag) != null;
    }

    @Override
    public boolean isDialogVisible(String tag) {
        DialogFragment df = findDialog(tag);
        // Visible only when the fragment exists, has already created its Dialog, and that Dialog
        // is showing; a fragment that has been added but whose dialog is not yet created reports
        // false.
        return df != null && df.getDialog() != null && df.getDialog().isShowing();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends DialogFragment> T findDialog(String tag) {
        // Unchecked cast: a fragment of another type under this tag fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Finishes and starts this activity again with its own intent.
     */
    public void restart() {
        // The intent is read before finish so that the new instance starts with the same intent.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public boolean isSmallScreen() {
        // Keeps only the size bits of screenLayout; small and normal count as a small screen,
        // while large and xlarge do not.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL || size == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public boolean isMultiWindow() {
        // Multi-window mode exists only from API N, so on older versions isInMultiWindowMode is
        // never called.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    public void showInfoDialog(@StringRes int message) {
        show(new DInfo.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok).build());
    }

    public void finishWithPurchaseCongratulations() {
        Toast.makeText(this, R.string.c_purchase_congratulations, Toast.LENGTH_LONG).show();
        finish();
    }
}
