// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. The stand-in only remembers where it came from, so tests can read it. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable id given to fromResource, or 0. */
    public int getResourceId() { return resourceId; }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() { return bitmap; }
}
