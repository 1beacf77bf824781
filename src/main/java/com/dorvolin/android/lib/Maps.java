package com.dorvolin.android.lib;

import android.location.Location;

public final class Maps {

	/**
	 * Parse errors here are not caught: a non-numeric string throws NumberFormatException.
	 */
	public static float Distance(String lat_a, String lng_a, String lat_b, String lng_b) {
		return Distance(Float.parseFloat(lat_a), Float.parseFloat(lng_a), Float.parseFloat(lat_b), Float.parseFloat(lng_b));
	}

	/**
	 * Distance in meters, or 0 if Location throws.
	 */
	public static float Distance(float lat_a, float lng_a, float lat_b, float lng_b) {
		float distance = 0;
		try {
			Location quantaDepotLocation = new Location("");
			quantaDepotLocation.setLatitude(lat_a);
			quantaDepotLocation.setLongitude(lng_a);

			Location depotLocation = new Location("");
			depotLocation.setLatitude(lat_b);
			depotLocation.setLongitude(lng_b);
			distance = quantaDepotLocation.distanceTo(depotLocation);
		} catch (Exception e) {
		}

		return distance;
	}
}
