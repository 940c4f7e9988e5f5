// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept by the stand-in
// GoogleMap, which draws it (draw) where the host asks.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, rotation, alpha = 1f;
    private final float zIndex;
    private boolean visible = true;

    public Marker(List<Marker> owner, MarkerOptions o) {
        this.owner = owner;
        position = o.position;
        title = o.title;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        rotation = o.rotation;
        zIndex = o.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Not in Google's API: the icon, for the host's screen print. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Not in Google's API: draws the icon at this point of the canvas, as the map does (anchor, rotation, alpha). */
    public void draw(android.graphics.Canvas canvas, android.graphics.Point at) {
        if (!visible || icon == null) return;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAlpha((int) (alpha * 255));
        canvas.save();
        canvas.rotate(rotation, at.x, at.y);
        canvas.drawBitmap(icon.bitmap, at.x - anchorU * icon.bitmap.getWidth(), at.y - anchorV * icon.bitmap.getHeight(), paint);
        canvas.restore();
    }

    public void remove() {
        owner.remove(this);
    }
}
