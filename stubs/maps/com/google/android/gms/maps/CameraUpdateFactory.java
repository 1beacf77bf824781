// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) { return position; }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomIn() { return zoomBy(1f); }

    public static CameraUpdate zoomOut() { return zoomBy(-1f); }

    /**
     * Centres on the bounds. With no view size to fit, the zoom is a rough estimate from the
     * span of the bounds (padding is ignored); a single-point bounds keeps the current zoom.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition c) {
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                float zoom = c.zoom;
                if (latSpan > 0 || lngSpan > 0) {
                    double z = Math.min(lngSpan > 0 ? log2(360.0 / lngSpan) : 21,
                            latSpan > 0 ? log2(180.0 / latSpan) : 21);
                    zoom = (float) Math.max(2.0, Math.min(21.0, Math.floor(z)));
                }
                return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
            }
        });
    }

    private static double log2(double x) { return Math.log(x) / Math.log(2); }
}
