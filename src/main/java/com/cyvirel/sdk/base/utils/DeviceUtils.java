/*
 * Builds a small JSON object of build and OS values plus the package name, serialized to a string.
 */
package com.cyvirel.sdk.base.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Device description sent with every SDK request, as a JSON string.
     */
    public static String getDeviceInfo(Context context) {
        try {
            return new JSONObject()
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE)
                    .put("api", Build.VERSION.SDK_INT)
                    .put("package", context.getPackageName())
                    .toString();
        } catch (JSONException e) {
            // put declares the checked JSONException; it is rethrown unchecked so callers need no
            // handling.
            throw new IllegalStateException(e);
        }
    }
}
