/*
 * Groups the types that dialogs use to report clicks: BaseData carries the source tag and extra
 * bundle, Host receives it, and Source shows and finds dialogs by tag.
 */
package su.j2e.af.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import su.j2e.af.base.ContextAware;

public interface DialogEvent {
    public static class BaseData {
        public final String src;
        public final Bundle bundle;

        public BaseData(String src, Bundle bundle) {
            this.src = src;
            this.bundle = bundle;
        }
    }

    public interface Host {
        void handleDialogEvent(BaseData data);
    }

    public interface Source extends ContextAware {
        /**
         * The type is written out in full because the nested Source name hides
         * su.j2e.af.function.Source.
         */
        su.j2e.af.function.Source<BaseData> getDialogSrc();

        void show(DialogFragment df, String tag);

        void show(DialogFragment df);

        boolean isDialogExist(String tag);

        boolean isDialogVisible(String tag);

        <T extends DialogFragment> T findDialog(String tag);
    }
}
