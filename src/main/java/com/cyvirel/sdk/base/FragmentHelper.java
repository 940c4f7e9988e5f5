package com.cyvirel.sdk.base;

import android.support.v4.app.FragmentManager;

public final class FragmentHelper {

    private FragmentHelper() {
    }

    /**
     * Drops every back-stack entry restored with a recreated activity, so only the fragment that
     * was showing stays.
     */
    public static void reset(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
