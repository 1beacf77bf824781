/*
 * Requests a route between two points from the Google Maps Directions web service, parses the
 * first route's first leg into public fields and notifies observers when the response arrives.
 * GetDirection starts the request through Http, and its callback lands in ActionHttp. ActionHttp
 * resets the fields, then fills distance, duration, endpoints, addresses, a formatted step text,
 * stepsList and the decoded overview polyline in points. Observers receive only Action and null,
 * so they must read results from the public fields and check Status first.
 */
package com.dorvolin.android.lib;

import android.text.Html;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MapsDirection {

	Http http;
	/**
	 * Incremented on every request and stamped on the Http call, so ActionHttp can drop responses
	 * from superseded requests.
	 */
	int httpActionId = 0;

	public String Action = "";
	public boolean Status = false;
	public String Error = "";
	public String distance = "";
	public String duration = "";
	public double start_latitude = 0;
	public double start_longitute = 0;
	public double end_latitude = 0;
	public double end_longitute = 0;
	public String start_address = "";
	public String end_address = "";
	public String steps = "";
	public ArrayList<HashMap<String, String>> stepsList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();

	private Set<MapsDirection.Callback> callbacks = new HashSet<MapsDirection.Callback>();

	public void GetDirection(LatLng start, LatLng end) {
		Status = false;

		double fromLatitude = start.latitude;
		double fromLongitude = start.longitude;
		double toLatitude = end.latitude;
		double toLongitude = end.longitude;

		String url = "http://maps.google.com/maps/api/directions/json?origin=" + ("" + fromLatitude).replace(",", ".")
				+ "," + ("" + fromLongitude).replace(",", ".") + "&" + "destination=" + ("" + toLatitude).replace(",", ".") + "," + ("" + toLongitude).replace(",", ".") + "&"
				+ "sensor=false&language=tr";

		http = new Http("", url, new String[0], new String[0]);
		http.jName = "";
		httpActionId++;
		http.ActionId = httpActionId;
		http.Listener(new Http.Callback() {
			public void onComplete(String action, String response, int statusCode, Boolean error, String errorMessage,
					int actionId) {
				ActionHttp(action, response, statusCode, error, errorMessage, actionId);
			}
		});
		http.execute();
	}

	/**
	 * Decodes an encoded polyline into a list of lat/lng points.
	 * */
	private ArrayList<HashMap<String, String>> Decode(final String encoded) {
		ArrayList<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> point;

		int index = 0;
		int len = encoded.length();
		int lat = 0;
		int lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				// Subtracting 63 gives a value whose low 5 bits are data and whose 0x20 bit means
				// another chunk follows. The chunks fill result starting from the low bits.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// Odd results decode to negative deltas: result 3 gives ~1 = -1, and result 2 gives 1.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			point = new HashMap<String, String>();
			// Coordinates are accumulated as integers and only divided by 100000 here, so rounding
			// never builds up across points. For example, a running lat of 4123456 becomes
			// 41.23456.
			point.put("lat", "" + (double) lat / 100000.0);
			point.put("lng", "" + (double) lng / 100000.0);
			points.add(point);
		}

		return points;
	}

	public void addObserver(MapsDirection.Callback cb) {
		this.callbacks.add(cb);
	}

	private void ActionHttp(String action, String response, int statusCode, Boolean error, String errorMessage,
			int actionId) {
		// A response whose id no longer matches the latest request is ignored entirely, and its
		// callbacks are not called.
		if (actionId == httpActionId) {
			Status = false;
			if (statusCode == 200) {
				try {
					final JSONTokener jsonToken = new JSONTokener(response);
					final JSONObject jsonObject = new JSONObject(jsonToken);

					distance = "";
					duration = "";
					start_latitude = 0;
					start_longitute = 0;
					end_latitude = 0;
					end_longitute = 0;
					start_address = "";
					end_address = "";
					steps = "";
					stepsList.clear();
					// points stays null unless decoding completes, so after a failed parse
					// observers see null here and Status false.
					points = null;

					try {
						// Only the first route and its first leg are read. An empty routes or legs
						// array throws JSONException, which ends parsing with Status false.
						JSONObject jsonObj = ((JSONArray) jsonObject.get("routes")).getJSONObject(0);

						JSONArray jsonArray = jsonObj.getJSONArray("legs");
						JSONObject j = jsonArray.getJSONObject(0);

						distance = j.getJSONObject("distance").getString("text");
						duration = j.getJSONObject("duration").getString("text");
						start_latitude = j.getJSONObject("start_location").getDouble("lat");
						start_longitute = j.getJSONObject("start_location").getDouble("lng");
						end_latitude = j.getJSONObject("end_location").getDouble("lat");
						end_longitute = j.getJSONObject("end_location").getDouble("lng");
						start_address = Tools.Adres(j.getString("start_address"));
						end_address = Tools.Adres(j.getString("end_address"));

						jsonArray = j.getJSONArray("steps");
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject leg = jsonArray.getJSONObject(i);
							// steps puts "RR" between steps and "CC" between an instruction and
							// its details. Each step reads "<n>.<instruction>CC", followed by the
							// Mesafe and Süre parts.
							if (i > 0) {
								steps += "RR";
							}

							String html_instructions = Html.fromHtml(leg.getString("html_instructions")).toString();

							// Converting the HTML can leave blank lines. They are dropped, and the
							// remaining lines are rejoined with single newlines.
							String[] textStr = html_instructions.split("\\r?\\n");
							html_instructions = "";
							for (int d = 0; d < textStr.length; d++) {
								if (!textStr[d].equals("")) {
									if (!html_instructions.equals("")) {
										html_instructions += "\n";
									}
									html_instructions += textStr[d];
								}
							}

							steps += (i + 1) + ".";
							steps += html_instructions + "CC";
							steps += "Mesafe " + leg.getJSONObject("distance").getString("text") + ", ";
							steps += "Süre " + leg.getJSONObject("duration").getString("text");

							HashMap<String, String> item = new HashMap<String, String>();
							item.put("address", html_instructions + "\n" + "Mesafe " + leg.getJSONObject("distance").getString("text") + ", " + "Süre "
									+ leg.getJSONObject("duration").getString("text"));
							item.put("lat", leg.getJSONObject("start_location").getString("lat"));
							item.put("lng", leg.getJSONObject("start_location").getString("lng"));
							stepsList.add(item);
						}

						points = Decode(jsonObj.getJSONObject("overview_polyline").getString("points"));

						Status = true;
					} catch (JSONException e) {
						Error = e.getMessage();
					}
				} catch (JSONException e) {
					Error = e.getMessage();
				}
			} else {
				// A non-200 response clears Error instead of setting a message.
				Error = "";
			}

			// Observers are called for every response that passes the id check, whether parsing
			// succeeded or not.
			for (MapsDirection.Callback cb : callbacks) {
				cb.onComplete(Action, null);
			}
		}
	}

	public interface Callback {
		public void onComplete(String action, ArrayList<HashMap<String, String>> result);
	}
}
