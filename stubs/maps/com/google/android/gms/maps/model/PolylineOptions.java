// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Fluent options for GoogleMap.addPolyline. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng point) { points.add(point); return this; }

    /**
     * Width and colour are both ignored; the real class sets them on the line.
     */
    public PolylineOptions width(float width) { return this; }
    public PolylineOptions color(int color) { return this; }
}
