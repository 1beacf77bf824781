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
import java.util.Iterator;
import java.util.List;

/**
 * A map that keeps in memory what is put on it (markers, polylines, camera, map type, listeners)
 * and draws nothing. The click*, updateMyLocation and renderInfoWindow methods are the stand-in's
 * equivalent of a user's taps, for tests.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    /** Return true to consume the click (no info window, no camera move). */
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    /** Return true to consume the click (the camera does not move to the user's location). */
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    /** getInfoWindow gives the whole window; when it returns null, getInfoContents gives its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId, nextPolylineId;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, trafficEnabled;
    private Location myLocation;

    private OnMapClickListener onMapClick;
    private OnMapLongClickListener onMapLongClick;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnMyLocationButtonClickListener onMyLocationButtonClick;
    private OnMyLocationChangeListener onMyLocationChange;
    private OnCameraChangeListener onCameraChange;
    private InfoWindowAdapter infoWindowAdapter;

    /** SupportMapFragment.getMap() makes one per fragment; tests may also make their own. */
    public GoogleMap() { }

    // ---- markers and lines ----

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline("pl" + nextPolylineId++, options);
        polylines.add(p);
        return p;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker m : markers) m.remove();
        for (Polyline p : polylines) p.remove();
        markers.clear();
        polylines.clear();
    }

    /** Stand-in getter: the markers on the map (not removed), in the order added. */
    public List<Marker> getMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) if (it.next().isRemoved()) it.remove();
        return new ArrayList<Marker>(markers);
    }

    /** Stand-in getter: the polylines on the map (not removed), in the order added. */
    public List<Polyline> getPolylines() {
        for (Iterator<Polyline> it = polylines.iterator(); it.hasNext(); ) if (it.next().isRemoved()) it.remove();
        return new ArrayList<Polyline>(polylines);
    }

    /** Stand-in getter: the marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        for (Marker m : getMarkers()) if (m.isInfoWindowShown()) return m;
        return null;
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (onCameraChange != null) onCameraChange.onCameraChange(camera);
    }

    /** No animation: the camera is moved at once and the callback finishes at once. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void stopAnimation() { }

    public float getMaxZoomLevel() { return 21f; }
    public float getMinZoomLevel() { return 2f; }

    // ---- map state ----

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    /** The last location given to updateMyLocation while my-location is enabled, or null. */
    public Location getMyLocation() { return myLocationEnabled ? myLocation : null; }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener l) { onMapClick = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClick = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClick = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClick = l; }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { onMyLocationButtonClick = l; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChange = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChange = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** Stand-in getter: the adapter given to setInfoWindowAdapter, or null. */
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    // ---- the user's taps, for tests ----

    /**
     * A tap on a marker: calls the OnMarkerClickListener; unless it returns true, the camera
     * centres on the marker and its info window opens. Returns what the listener returned.
     */
    public boolean clickMarker(Marker marker) {
        boolean consumed = onMarkerClick != null && onMarkerClick.onMarkerClick(marker);
        if (!consumed) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
        return consumed;
    }

    /** A tap on a marker's info window: calls the OnInfoWindowClickListener, if any. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(marker);
    }

    /** A tap on the map: closes the open info window, then calls the OnMapClickListener. */
    public void clickMap(LatLng point) {
        Marker shown = getInfoWindowMarker();
        if (shown != null) shown.hideInfoWindow();
        if (onMapClick != null) onMapClick.onMapClick(point);
    }

    /** A long press on the map: calls the OnMapLongClickListener, if any. */
    public void longClickMap(LatLng point) {
        if (onMapLongClick != null) onMapLongClick.onMapLongClick(point);
    }

    /**
     * A tap on the my-location button: calls its listener; unless it returns true and if a
     * location is known, the camera centres on it. Returns what the listener returned.
     */
    public boolean clickMyLocationButton() {
        boolean consumed = onMyLocationButtonClick != null && onMyLocationButtonClick.onMyLocationButtonClick();
        Location here = getMyLocation();
        if (!consumed && here != null) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(here.getLatitude(), here.getLongitude())));
        }
        return consumed;
    }

    /** A new fix of the user's location: kept for getMyLocation, given to OnMyLocationChangeListener. */
    public void updateMyLocation(Location location) {
        myLocation = location;
        if (myLocationEnabled && onMyLocationChange != null) onMyLocationChange.onMyLocationChange(location);
    }

    /**
     * The view the map would show as the marker's info window: the adapter's getInfoWindow,
     * else its getInfoContents; null when there is no adapter or both return null.
     */
    public View renderInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return null;
        View v = infoWindowAdapter.getInfoWindow(marker);
        return v != null ? v : infoWindowAdapter.getInfoContents(marker);
    }
}
