/*
 * Shows a list of strings in an alert dialog and reports the tapped entry to the host. The Builder
 * stores the items under its own key next to the common keys. onAttach reads the items into
 * mItems, onCreateDialog shows them with the title, and onClick wraps the source tag, item,
 * position and extra bundle in Data.
 */
package su.j2e.af.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import java.util.List;

public class DChoose extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public static class Builder extends AbsDialogBuilder<DChoose> {
        private static final String KEY_ARGS_ITEMS = "KEY_ARGS_ITEMS";

        public Builder(Context context) {
            super(context);
        }

        /**
         * Copies the list into a String array of the same size; a null list throws
         * NullPointerException.
         */
        public Builder setItems(List<String> items) {
            return setItems(items.toArray(new String[items.size()]));
        }

        public Builder setItems(String[] items) {
            mArgs.putStringArray(KEY_ARGS_ITEMS, items);
            return this;
        }

        @Override
        protected DChoose createDialog() {
            return new DChoose();
        }
    }

    /**
     * onAttach fills this field, and onAttach runs before onCreateDialog, so the items are ready
     * when the dialog is built.
     */
    private String mItems[];

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mItems = getArguments().getStringArray(Builder.KEY_ARGS_ITEMS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(mItems, this)
                .setTitle(getArguments().getString(AbsDialogBuilder.KEY_ARGS_TITLE))
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context must implement DialogEvent.Host or the cast throws ClassCastException; which
        // is the tapped index, so a value of 2 reports mItems[2] and position 2.
        DialogEvent.Host host = (DialogEvent.Host) getContext();
        host.handleDialogEvent(
                new Data(
                        getArguments().getString(AbsDialogBuilder.KEY_ARGS_SRC_TAG),
                        mItems[which],
                        which,
                        getArguments().getBundle(AbsDialogBuilder.KEY_ARGS_BUNDLE)));
    }

    public static class Data extends DialogEvent.BaseData {
        public final String item;
        public final int pos;

        public Data(String src, String item, int pos, Bundle bundle) {
            super(src, bundle);
            this.item = item;
            this.pos = pos;
        }
    }
}
