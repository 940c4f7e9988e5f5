// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a camera move, applied by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike Google's opaque CameraUpdate, which Play services applies, this stub computes the new
 * position itself, fitting bounds with the smaller of the width- and height-fitting zooms.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;           // NaN keeps the current zoom
    private final LatLngBounds bounds;  // when set: fit into width x height less padding
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, float density) {
        if (bounds == null)
            return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);
        double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
        double zx = Math.log((width - 2.0 * padding) / (256 * density * (x2 - x1))) / Math.log(2);
        double zy = Math.log((height - 2.0 * padding) / (256 * density * (y2 - y1))) / Math.log(2);
        return new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), (float) Math.min(zx, zy));
    }
}
