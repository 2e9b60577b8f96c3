package su.j2e.af.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class AfFragments {
    private AfFragments() {
    }

    /**
     * Adds the args to the fragment's arguments.
     *
     * @return the given fragment
     */
    public static <T extends Fragment> T addArgs(T fragment, Bundle args) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        } else {
            fragment.getArguments().putAll(args);
        }
        return fragment;
    }
}
