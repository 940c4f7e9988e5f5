// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap. The real map is drawn by Google
// Play services; this one keeps its camera, markers, polylines, style and settings, draws only its
// markers (draw, for the host's screenshot), applies camera moves (moveCamera at once, animateCamera when the caller's work is done)
// firing the camera-change listener, then the callback,
// and feeds its my-location layer from the LocationManager. MapFragment creates it for its
// activity; userMove stands for a user's pan/zoom gesture.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final Context context;
    private final float density;
    private final int width, height;
    private final int[] padding = new int[4];
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private MapStyleOptions mapStyle;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /** A map view filling the screen of the context's display (made by MapFragment). */
    GoogleMap(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private void setCamera(CameraUpdate update) {
        CameraPosition p = update.apply(camera, density);
        camera = new CameraPosition(p.target, Math.max(2f, Math.min(21f, p.zoom)));
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /** The animation ends (camera, listener, callback) on the main thread after the caller's work, as on a map. */
    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCamera(update);
                if (callback != null) callback.onFinish();
            }
        });
    }

    /** A user's pan/zoom gesture; ignored while scroll gestures are off. */
    public void userMove(CameraUpdate update) {
        if (uiSettings.isScrollGesturesEnabled()) setCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, density, width, height, padding);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /** Not in Google's API: draws the markers, the lowest z-index first, at their places on the screen. */
    public void draw(android.graphics.Canvas canvas) {
        List<Marker> drawn = new ArrayList<>(markers);
        drawn.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker m : drawn) m.draw(canvas, getProjection().toScreenLocation(m.getPosition()));
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** False when the style is not a JSON array, as a map rejects it. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            if (style != null) new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        mapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Turns the my-location layer on: location fixes from the enabled providers reach the listener. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (enabled && !myLocationEnabled) {
            for (String provider : lm.getProviders(true))
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                    lm.requestLocationUpdates(provider, 1000, 0, locationListener);
        } else if (!enabled && myLocationEnabled) {
            lm.removeUpdates(locationListener);
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Nothing to render, so the map counts as loaded at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) callback.onMapLoaded();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }
}
