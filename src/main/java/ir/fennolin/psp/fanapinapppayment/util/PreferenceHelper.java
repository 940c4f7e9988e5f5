/*
 * Reads and writes strings in the calling Activity's own private preferences, so values are per
 * activity, not app-wide. A missing key yields the "---" default, which getPreference returns as
 * null. setPreference writes synchronously with commit.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static String getPreference(Activity activity, String key) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        String value = preferences.getString(key, "---");
        return value == "---" ? null : value;
    }

    public static void setPreference(Activity activity, String key, String value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
