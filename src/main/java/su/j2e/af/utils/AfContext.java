/*
 * Checks that a context holds every permission in a list, stopping at the first one that is not
 * granted; an empty list counts as all granted.
 */
package su.j2e.af.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AfContext {
    /**
     * True when every given permission is granted.
     */
    public static boolean hasPerms(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
