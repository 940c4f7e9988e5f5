// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: keeps the map's UI switches.
package com.google.android.gms.maps;

/**
 * This stub lacks the zoom, compass and all-gestures switches that Google Maps' UiSettings has.
 */
public final class UiSettings {

    private boolean scroll = true, rotate = true, tilt = true, myLocationButton = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tilt;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
