// Stand-in for Google Maps' com.google.android.gms.maps.Projection: screen pixels <-> LatLng for a
// camera, by Web Mercator with 256 dp world tiles at zoom 0; the camera target sits at the centre
// of the map view less its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Unlike Google Maps, this stub's projection has no bearing or tilt, so the map is always north-up
 * and flat.
 */
public final class Projection {

    private final double cx, cy, tx, ty, scale;
    private final int width, height;

    Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
        this.width = width;
        this.height = height;
        cx = (padding[0] + width - padding[2]) / 2.0;
        cy = (padding[1] + height - padding[3]) / 2.0;
        tx = x(camera.target.longitude);
        ty = y(camera.target.latitude);
        scale = 256 * density * Math.pow(2, camera.zoom);
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(tx + (point.x - cx) / scale, ty + (point.y - cy) / scale);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(cx + (x(location.longitude) - tx) * scale),
                (int) Math.round(cy + (y(location.latitude) - ty) * scale));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}
