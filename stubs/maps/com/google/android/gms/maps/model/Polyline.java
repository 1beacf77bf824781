// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a GoogleMap; equality is identity, like Marker. */
public final class Polyline {
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private boolean geodesic;
    private boolean visible;
    private boolean removed;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(String id, PolylineOptions o) {
        this.id = id;
        points = o.getPoints();
        width = o.getWidth();
        color = o.getColor();
        geodesic = o.isGeodesic();
        visible = o.isVisible();
    }

    public String getId() { return id; }

    public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<LatLng>(points); }

    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public boolean isGeodesic() { return geodesic; }
    public void setGeodesic(boolean geodesic) { this.geodesic = geodesic; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { removed = true; }

    /** Stand-in getter: true after remove() or GoogleMap.clear(). */
    public boolean isRemoved() { return removed; }

    @Override public String toString() {
        return "Polyline{" + id + ", " + points.size() + " points}";
    }
}
