// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

/** Fluent options for GoogleMap.addMarker. */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    /**
     * Ignores u and v, while the real one sets the marker's anchor point.
     */
    public MarkerOptions anchor(float u, float v) { return this; }
}
