/*
 * Unrelated static helpers: number formatting, screen-size arithmetic, map bearing, device
 * identifiers, JSON request bodies and bitmap conversion. None keeps state between calls; each
 * reads only its arguments and the Context or system services given to it.
 */
package ir.veldelor.passenger.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {

    private static final int GRID_COLUMN_WIDTH_DP = 180;

    public static boolean isEmpty(String text) {
        // Null and "" are empty; a string of spaces is not.
        return text == null || text.isEmpty();
    }

    /**
     * Groups thousands with the default locale's separator: 1234567 gives "1,234,567" in English.
     */
    public static String getCurrencySeprated(long amount) {
        // The pattern has no decimal places, so only grouping applies; a negative amount keeps its
        // minus sign, e.g. -1500 gives "-1,500".
        return new DecimalFormat("###,###,###,###").format(amount);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, rounded
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * How many columns of 180 dp fit across the screen (at least one).
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by the column width, cast down: 1080 px at density 3 is 360
        // dp, giving 2 columns; at density 2.625 (about 411 dp) still 2.
        int columns = (int) (metrics.widthPixels / metrics.density / GRID_COLUMN_WIDTH_DP);
        return Math.max(1, columns);
    }

    /**
     * Initial compass bearing in degrees [0, 360) from begin towards end; 0 for the same point.
     */
    public static float getBearing(LatLng begin, LatLng end) {
        double lat1 = Math.toRadians(begin.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLon = Math.toRadians(end.longitude - begin.longitude);
        // Forward-azimuth formula. atan2 returns -180..180 degrees; adding 360 and taking % 360
        // moves it into [0, 360), so due west comes out as 270.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /**
     * True when a service of this class is running in this app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so a same-named class in another package does not
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * The IMEI (device id). Where Android refuses it (no READ_PHONE_STATE, Android 10+) or the
     * phone has none, the device's ANDROID_ID is returned instead.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                // getImei exists from Android 8, and earlier versions use getDeviceId. A
                // SecurityException for a missing permission is treated like no id.
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            } catch (SecurityException e) {
                id = null;
            }
        }
        // Covers both null and "". The fallback is returned as read, with no further check.
        if (TextUtils.isEmpty(id))
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    /**
     * The Wi-Fi MAC address ("AA:BB:..."), read from the wlan0 interface. Where Android hides it
     * (Android 11+), this is "02:00:00:00:00:00", the value Android itself reports then.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] mac = nif.getHardwareAddress();
                // An empty or missing address stops the search and falls through to the
                // placeholder.
                if (mac == null || mac.length == 0)
                    break;
                StringBuilder result = new StringBuilder();
                for (byte b : mac) {
                    if (result.length() > 0)
                        result.append(':');
                    // A negative byte such as -1 still prints as FF, because %X formats a byte as
                    // unsigned.
                    result.append(String.format(Locale.US, "%02X", b));
                }
                return result.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The bundle as a JSON object body (application/json), one member per key.
     */
    @SuppressWarnings("deprecation")
    public static RequestBody getRequestBodyFromBundle(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                // JSONObject.wrap turns arrays and collections into JSON arrays and null into
                // JSONObject.NULL. A value put rejects, such as a NaN double, is skipped.
                json.put(key, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? JSONObject.wrap(value) : value);
            } catch (JSONException ignored) {
            }
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /**
     * Compresses the bitmap and returns it Base64-encoded on one line.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(format, quality, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so such a drawable is drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable draws into an empty area. Here it
        // is stretched over the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
