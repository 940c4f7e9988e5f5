package ir.veldelor.passenger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtils {

    private Activity activity;

    public GpsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the system location settings when GPS is switched off, so the user can turn it on.
     */
    public void enableLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
