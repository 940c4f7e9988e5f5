package ir.veldelor.passenger.classes.fields;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map marker given by the URL of its icon and the position it is drawn at (compare
 * api.models.map.MarkerModel, which holds a ready icon).
 */
public class MarkerMapField {
    private String markerUrl;
    private LatLng latLng;

    public MarkerMapField(String markerUrl, LatLng latLng) {
        this.markerUrl = markerUrl;
        this.latLng = latLng;
    }

    public String getMarkerUrl() {
        return markerUrl;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
