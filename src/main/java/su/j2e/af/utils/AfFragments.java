package su.j2e.af.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class AfFragments {
    /**
     * Sets args as the fragment's arguments, or puts them all into the arguments it already has.
     */
    public static <T extends Fragment> T addArgs(T fragment, Bundle args) {
        // Merging keeps the existing keys; a key present in both takes the value from args.
        if (fragment.getArguments() == null) fragment.setArguments(args);
        else fragment.getArguments().putAll(args);
        return fragment;
    }
}
