// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: holds a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Not in Google's API: the image, for the host's screen print. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
