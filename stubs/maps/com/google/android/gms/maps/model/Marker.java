// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a GoogleMap. Equality is identity: GoogleMap.addMarker returns the one object
 * that stands for the marker, and GoogleMap.getMarkers() returns the same objects.
 */
public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;
    private boolean draggable;
    private boolean visible;
    private boolean infoWindowShown;
    private boolean removed;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, String id, MarkerOptions o) {
        this.map = map;
        this.id = id;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        draggable = o.isDraggable();
        visible = o.isVisible();
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }

    /** Stand-in getter: the last icon given (null = default marker). */
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }

    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
    }

    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    /** Takes the marker off its map (GoogleMap.getMarkers() no longer lists it). */
    public void remove() {
        removed = true;
        infoWindowShown = false;
    }

    /** Stand-in getter: true after remove() or GoogleMap.clear(). */
    public boolean isRemoved() { return removed; }

    /** Records that this marker's info window is open; only one is open per map at a time. */
    public void showInfoWindow() {
        if (removed || !visible) return;
        if (map != null) {
            for (Marker other : map.getMarkers()) other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    @Override public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + "}";
    }
}
