/*
 * Builds a code from the Android version (combined with the installed Google Play services major
 * version), the CPU ABI and the screen density, then looks it up in a fixed table of supported
 * codes. isGPSCodeExist tries the exact code first, then the same code with the density digit
 * replaced by 0, and returns an empty string when neither matches. Each helper probe swallows its
 * exceptions and falls back to a default value.
 */
package ir.veldelor.passenger.classes;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class PlayServiceChecker {
    public static String getGPSCode(Activity context) {
        /*
        [X][Y][Z]
        X = SDK-Version
        Y = CPU
        Z = DPI
         */
        String X = "", Y, Z;

        boolean gpsBigger8 = hasGPSv8(context);
        // Below Lollipop gives 0; Lollipop and Lollipop MR1 give 2 with Play services 8 or newer
        // and 4 otherwise; Marshmallow and later always give 4.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            X = "0";
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (gpsBigger8) {
                X = "2";
            } else {
                X = "4";
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            X = "4";
        }

        Y = getCpu();

        Z = getDPI(context);

        // Example: Lollipop with Play services 9, armeabi-v7a and high density gives "2" + "3" +
        // "4" = "234".
        return X + Y + Z;
    }

    /**
     * Codes compared against the generated code; the entries ending in 0 are the ones the
     * density-0 fallback can match.
     */
    private static String[] stringVersion = new String[]{
            "030", "032", "034", "036", "038", "070", "230", "234", "236", "238", "240", "246", "248", "270", "280",
            "430", "434", "436", "438", "440", "446", "448", "470", "480"
    };

    public static String isGPSCodeExist(Activity context) {
        String code = getGPSCode(context);
        for (int i = 0; i < stringVersion.length; i++) {
            // Matching uses contains, so for a three-character code against three-character
            // entries this is an exact match.
            if (stringVersion[i].contains(code))
                return code;
        }

        //   CHECK FOR DPI==0
        code = code.substring(0, 2) + "0";
        // Example: Lollipop with Play services 8 or newer, arm64-v8a and high density gives "244",
        // which is not listed, so the fallback tries "240" and returns it.
        for (int i = 0; i < stringVersion.length; i++) {
            if (stringVersion[i].contains(code))
                return code;
        }

        // An empty string means no supported code was found.
        return "";
    }


    /**
     * Maps medium, high, xhigh and xxhigh density to 2, 4, 6 and 8; any other density, or a
     * failure reading the display metrics, gives 0.
     */
    private static String getDPI(Activity context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    return "2";
                case DisplayMetrics.DENSITY_HIGH:
                    return "4";
                case DisplayMetrics.DENSITY_XHIGH:
                    return "6";
                case DisplayMetrics.DENSITY_XXHIGH:
                    return "8";
            }
        } catch (Exception ignored) {
        }
        return "0";
    }

    /**
     * Maps known ABIs to single digits; an unknown ABI is returned as its lowercase name, which
     * makes the final code longer than three characters.
     */
    private static String getCpu() {
        String cpuArt = "";
        try {
            cpuArt = Build.CPU_ABI;
        } catch (Exception ignored) {
        }
        switch (cpuArt.toLowerCase()) {
            case "armeabi":
                return "1";
            case "armeabi-v7a":
                return "3";
            case "arm64-v8a":
                return "4";
            case "mips":
                return "5";
            case "x86":
                return "7";
            case "x86_64":
                return "8";
        }

        return cpuArt.toLowerCase();
    }


    /**
     * Parses the part of the Play services version name before the first dot: "9.8.77" gives 9, so
     * the result is true. A missing package, a name without a dot or a non-numeric prefix all end
     * in the catch and give false.
     */
    private static boolean hasGPSv8(Activity context) {
        boolean bigger = false;
        try {
            android.content.pm.PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0); // "com.google.android.gms" is google service's package id
            String versionName = pinfo.versionName;
            versionName = versionName.substring(0, versionName.indexOf("."));
            int intVersion = Integer.parseInt(versionName);

            if (intVersion >= 8) {
                bigger = true;
            }
        } catch (Exception ignored) {
        }
        return bigger;
    }


}
