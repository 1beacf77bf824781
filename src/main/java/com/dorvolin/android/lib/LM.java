/*
 * Init must run before the other calls, since they all use the manager it fetches. Connect
 * registers for GPS and network updates, and each update stores the fix and reports "lat,lng" to
 * the callback. CurrentLocation also checks the last known fixes of three providers and keeps the
 * newest.
 */
package com.dorvolin.android.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * A small wrapper of the LocationManager: it listens to the GPS and network providers while
 * connected and keeps the latest fix.
 */
public class LM implements LocationListener {

	public interface Callback {
		void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage);
	}

	private Context context;
	private LocationManager manager;
	private Callback callback;
	private Location location;
	private boolean connect = false;

	public LM(Context context) {
		this.context = context;
	}

	public void Listener(Callback cb) {
		callback = cb;
	}

	public void Init() {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean IsConnect() {
		return connect;
	}

	public void Connect() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				// Updates come at most every 10000 ms and only after 10 metres of movement. A
				// provider that throws is skipped, and connect is true if at least one provider
				// registered.
				manager.requestLocationUpdates(provider, 10000, 10, this);
				connect = true;
			} catch (Exception e) {
			}
		}
	}

	public void DisConnect() {
		try {
			manager.removeUpdates(this);
		} catch (Exception e) {
		}
		// Cleared even when removing the updates failed.
		connect = false;
	}

	public Location CurrentLocation() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location last = manager.getLastKnownLocation(provider);
				// A fix replaces the stored one only when it is newer: with a stored time of 100,
				// GPS at 90 and network at 120, the network fix is kept.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			} catch (Exception e) {
			}
		}
		return location;
	}

	public double Lat() {
		// Returns 0 when no fix exists; the call also refreshes the stored location that is read
		// next.
		return CurrentLocation() == null ? 0 : location.getLatitude();
	}

	public double Lng() {
		return CurrentLocation() == null ? 0 : location.getLongitude();
	}

	@Override
	public void onLocationChanged(Location loc) {
		location = loc;
		if (callback != null) {
			callback.onComplete("Location", loc.getLatitude() + "," + loc.getLongitude(), 200, false, "");
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
