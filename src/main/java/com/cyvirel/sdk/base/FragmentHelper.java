package com.cyvirel.sdk.base;

import android.support.v4.app.FragmentManager;

public final class FragmentHelper {

    private FragmentHelper() {
    }

    /**
     * Pops every back-stack entry restored with a recreated activity. Their transactions are
     * reversed, so what the activity added without the back stack shows again (PaymentActivity
     * adds nothing with it, so there the call changes nothing).
     */
    public static void reset(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
