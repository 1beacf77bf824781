/*
 * Appends the URL-encoded query to App_GeoServer, runs it through Http and turns each table row
 * into a map of four fields for the callback. The point lookups just format the coordinates as a
 * query.
 */
package com.dorvolin.android.lib;

import android.location.Location;

import com.dorvolin.android.Global;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Address lookups on Global.App_GeoServer: the nearest place to a point, or the places matching
 * some words. Each reply row gives adres, ilce, lat and lng.
 */
public class Geo {

	public interface Callback {
		void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> list);
	}

	public String Action = "";
	public String ActionItem = "";
	private Callback callback;
	private int httpActionId = 0;

	public void Listener(Callback cb) {
		callback = cb;
	}

	public void LatLng(Location location) {
		LatLng(location.getLatitude() + "", location.getLongitude() + "");
	}

	/**
	 * Decimal commas become dots so the comma between the two numbers stays the only one: "39,9"
	 * and "32,8" give "39.9,32.8".
	 */
	public void LatLng(String lat, String lng) {
		Adres(lat.replace(",", ".") + "," + lng.replace(",", "."));
	}

	public void Adres(String query) {
		// Copied now so the callback reports the values set before this call, even if they change
		// while the request runs.
		final String action = Action;
		final String actionItem = ActionItem;
		String url;
		try {
			url = Global.App_GeoServer + URLEncoder.encode(query, "UTF-8");
		} catch (Exception e) {
			// When encoding fails nothing is sent and the callback never runs.
			return;
		}
		final Http http = new Http("Geo", url, new String[0], new String[0]);
		http.ActionId = ++httpActionId;
		http.Listener(new Http.Callback() {
			@Override
			public void onComplete(String a, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
				// A reply to an older call, or one arriving with no listener set, is dropped.
				if (actionId != httpActionId || callback == null) {
					return;
				}
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				// A failed request or a false status still calls back, with an empty list.
				if (responseCode == 200 && http.JValue(0, "status").equals("TRUE")) {
					for (int d = 0; d < http.jTable.length(); d++) {
						HashMap<String, String> map = new HashMap<String, String>();
						for (String key : new String[] { "adres", "ilce", "lat", "lng" }) {
							map.put(key, http.JTableValue(d, key));
						}
						list.add(map);
					}
				}
				callback.onComplete(action, actionItem, list);
			}
		});
		http.execute();
	}
}
