/*
 * Shows the message as a short toast in the given activity's context.
 */
package com.cyvirel.sdk.payment.manager;

import android.app.Activity;
import android.widget.Toast;

public final class MessageHelper {

    private MessageHelper() {
    }

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
