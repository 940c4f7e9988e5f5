/*
 * Pairs a map marker icon (a BitmapDescriptor) with its LatLng position; the constructor sets
 * both, and the setters can replace either.
 */
package ir.veldelor.passenger.api.models.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class MarkerModel {

    @SerializedName("markerBitmap")
    private BitmapDescriptor markerBitmap;

    @SerializedName("latLng")
    private LatLng latLng;

    /**
     * Stores both references as given with no null check, so either getter returns null if null
     * was passed in.
     */
    public MarkerModel(BitmapDescriptor markerBitmap, LatLng latLng) {
        this.markerBitmap = markerBitmap;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public BitmapDescriptor getMarkerBitmap() {
        return markerBitmap;
    }

    public void setMarkerBitmap(BitmapDescriptor markerBitmap) {
        this.markerBitmap = markerBitmap;
    }


}
