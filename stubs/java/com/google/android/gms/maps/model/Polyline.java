// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a line kept by the stand-in
// GoogleMap (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions o) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
