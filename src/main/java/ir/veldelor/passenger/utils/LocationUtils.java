/*
 * Returns the device's last known location from the provider LocationManager rates best, or null
 * when neither fine nor coarse location permission is granted.
 */
package ir.veldelor.passenger.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import ir.veldelor.passenger.G;

public class LocationUtils {

    public static Location getLocation()
    {
        LocationManager locationManager = (LocationManager)
                G.context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        if (ActivityCompat.checkSelfPermission(G.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(G.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
         // With enabledOnly false the chosen provider may be switched off. getLastKnownLocation
         // can also return null when no fix is cached, so callers must handle null from here too.
         return locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
    }

}
