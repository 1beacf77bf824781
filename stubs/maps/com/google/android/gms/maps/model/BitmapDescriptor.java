// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. The stand-in only remembers where it came from, so tests can read it. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The drawable id given to fromResource, or 0. */
    public int getResourceId() { return resourceId; }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() { return bitmap; }

    /** The hue given to defaultMarker, or -1 when this is not a default marker. */
    public float getHue() { return hue; }

    public boolean isDefaultMarker() { return resourceId == 0 && bitmap == null; }

    @Override public String toString() {
        return "BitmapDescriptor{resourceId=" + resourceId + ", bitmap=" + bitmap + ", hue=" + hue + "}";
    }
}
