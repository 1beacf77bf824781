// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps in memory what is put on it (markers, polylines, camera, map type, listeners)
 * and draws nothing. clickInfoWindow and renderInfoWindow stand for a user's tap, and
 * changeMyLocation for the device's position, for tests.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnCameraChangeListener onCameraChange;
    private OnMyLocationChangeListener onMyLocationChange;
    private InfoWindowAdapter infoWindowAdapter;

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        polylines.add(p);
        return p;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Stand-in getter: the markers on the map, in the order added. */
    public List<Marker> getMarkers() {
        markers.removeIf(Marker::isRemoved);
        return new ArrayList<Marker>(markers);
    }

    /** Stand-in getter: the polylines on the map, in the order added. */
    public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }

    public final CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (onCameraChange != null) onCameraChange.onCameraChange(camera);
    }

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }

    /**
     * This only stores the flag and shows nothing. The real method also needs location permission
     * and throws SecurityException without it.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    /**
     * These four setters drop their listener, so map clicks, long clicks, marker clicks and the
     * my-location button never reach the app here. The real GoogleMap keeps these listeners and
     * calls them.
     */
    public void setOnMapClickListener(OnMapClickListener l) { }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChange = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClick = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChange = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** A tap on a marker's info window: calls the OnInfoWindowClickListener, if any. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(marker);
    }

    /** The device reporting a new position: calls the OnMyLocationChangeListener, if any. */
    public void changeMyLocation(Location location) {
        if (onMyLocationChange != null) onMyLocationChange.onMyLocationChange(location);
    }

    /** The view the map would show as the marker's info window. */
    public View renderInfoWindow(Marker marker) {
        View v = infoWindowAdapter.getInfoWindow(marker);
        return v != null ? v : infoWindowAdapter.getInfoContents(marker);
    }
}
