/*
 * Checks and requests runtime permissions for storage, SMS, audio and location, all against the
 * context passed to the constructor. Each request method returns true only when it had to ask. The
 * answer then arrives later in the activity's permission callback with the given request code. The
 * canRequest methods compare a time kept in AppPreferences with the current time, allowing a new
 * prompt only after two days.
 */
package ir.veldelor.passenger.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionHelper {
    /**
     * Request codes passed to requestPermissions so the activity's result callback can tell the
     * requests apart.
     */
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 1010;
    public static final int PERMISSION_REQUEST_CODE_SMS = 1011;
    public static final int PERMISSION_REQUEST_CODE_AUDIO = 1012;
    public static final int PERMISSION_REQUEST_CODE_GPS = 1013;
    /**
     * The request methods cast this to AppCompatActivity, so they need an activity context; the
     * check methods work with any context.
     */
    Context mContext;

    public PermissionHelper(Context activity) {
        mContext = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }
    public boolean checkLocationPermission() {
        int result = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public boolean checkSmsPermission() {
        int result = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkAudioPermission() {
        int result = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false without prompting when the permission is already granted, and true after
     * starting a request.
     */
    public boolean requestPermissionForAudio(int requestCode) {
        boolean isPermissionNeed = false;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            isPermissionNeed = true;
        }
        return isPermissionNeed;

    }
    public boolean requestPermissionForSms(int requestCode) {
        boolean isPermissionNeed = false;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.RECEIVE_SMS}, requestCode);
            isPermissionNeed = true;
        }
        return isPermissionNeed;

    }

    public boolean requestPermissionForExternalStorage(int requestCode) {
        boolean isPermissionNeed = false;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            isPermissionNeed = true;
        }
        return isPermissionNeed;

    }
    public boolean requestPermissionForLocation(int requestCode) {
        boolean isPermissionNeed = false;
        // Prompts only when neither fine nor coarse location is granted, then asks for both at
        // once. checkLocationPermission looks at fine location alone, so after only coarse is
        // granted it reports false while this method does not prompt.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((AppCompatActivity) mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            isPermissionNeed = true;
        }
        return isPermissionNeed;

    }
    public boolean canRequestGps() {
        long gpsPermsionTime = AppPreferences.getPermissionGPS();
        long currentTime = System.currentTimeMillis() ;
        // 172800000 ms is 48 hours. With a stored time of noon and a check at noon two days later
        // plus one minute, the difference exceeds the limit and this returns true.
        return currentTime - gpsPermsionTime > 172800000;
    }
    public boolean canRequestSms() {
        long gpsPermsionTime = AppPreferences.getPermissionSms();
        long currentTime = System.currentTimeMillis() ;
        return currentTime - gpsPermsionTime > 172800000;
    }
    public boolean canRequestStorage() {
        long gpsPermsionTime = AppPreferences.getPermissionStorage();
        long currentTime = System.currentTimeMillis() ;
        return currentTime - gpsPermsionTime > 172800000;
    }
    public boolean canRequestAudio() {
        long gpsPermsionTime = AppPreferences.getPermissionAudio();
        long currentTime = System.currentTimeMillis() ;
        return currentTime - gpsPermsionTime > 172800000;
    }

}
