package ir.veldelor.passenger.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import ir.veldelor.passenger.G;

public class DeviceInfo {

    /**
     * The hardware serial number. Where Android withholds it (Android 8+ without
     * READ_PHONE_STATE, or "unknown" on Android 10+), the device's ANDROID_ID is returned instead,
     * and "unknown" only if that is missing too.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        String serial = Build.SERIAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                serial = Build.UNKNOWN;
            }
        }
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            String androidId = Settings.Secure.getString(G.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId))
                return androidId;
        }
        return TextUtils.isEmpty(serial) ? Build.UNKNOWN : serial;
    }
}
