/*
 * Computes the straight-line distance in meters between two coordinates with Android's
 * Location.distanceTo.
 */
package com.dorvolin.android.lib;

import android.location.Location;

public final class Maps {

	public static float Distance(String lat_a, String lng_a, String lat_b, String lng_b) {
		// Parsing happens before the delegated call, so malformed text throws
		// NumberFormatException instead of returning 0.
		return Distance(Float.parseFloat(lat_a), Float.parseFloat(lng_a), Float.parseFloat(lat_b), Float.parseFloat(lng_b));
	}

	public static float Distance(float lat_a, float lng_a, float lat_b, float lng_b) {
		float distance = 0;
		// Any failure inside this block returns 0.
		try {
			Location locationA = new Location("");
			locationA.setLatitude(lat_a);
			locationA.setLongitude(lng_a);

			Location locationB = new Location("");
			locationB.setLatitude(lat_b);
			locationB.setLongitude(lng_b);
			distance = locationA.distanceTo(locationB);
		} catch (Exception e) {
		}

		return distance;
	}
}
