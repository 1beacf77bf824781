/*
 * The constructor builds the whole URL. execute then runs doInBackground, which sends a GET, reads
 * the body as UTF-8 and, on 200, parses the jName and table arrays; onPostExecute hands the
 * outcome to the callback. JValue and JTableValue read string fields from those arrays. TimeOut,
 * jName and ActionId must be set before execute to take effect.
 */
package com.dorvolin.android.lib;

import android.os.AsyncTask;

import com.dorvolin.android.Global;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the app server (or an absolute URL). The request runs off the UI thread; the
 * callback runs on it. Pages that do not start with "http" are resolved against
 * Global.App_HttpServer and Global.App_HttpUrl; both key/value arrays travel as the query.
 */
public class Http extends AsyncTask<String, Void, Void> {

	public interface Callback {
		void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId);
	}

	public int ActionId = 0;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	public int TimeOut = 30000;
	/**
	 * An empty name skips JSON parsing, leaving only the raw Response.
	 */
	public String jName = "data";
	public String Response = "";
	public JSONArray jTable = new JSONArray();

	private String action;
	private String url;
	private Callback callback;
	private JSONArray jData = new JSONArray();
	private int responseCode = 0;
	private boolean error = false;
	private String errorMessage = "";

	public Http(String action, String page, String[] first, String[] second) {
		this.action = action;
		StringBuilder sb = new StringBuilder(page.startsWith("http") ? page : "http://" + Global.App_HttpServer + "/" + Global.App_HttpUrl + "/" + page);
		String sep = page.contains("?") ? "&" : "?";
		String[][] pairs = new String[][] { first, second };
		for (String[] list : pairs) {
			// Names and values are read in pairs, so an odd last element is ignored:
			// {"FNC","Sorun"} and {"ID","5"} give "?FNC=Sorun&ID=5", or "&FNC=…" if the page
			// already has a query.
			for (int d = 0; d + 1 < list.length; d += 2) {
				sb.append(sep).append(Encode(list[d])).append("=").append(Encode(list[d + 1]));
				sep = "&";
			}
		}
		url = sb.toString();
	}

	private static String Encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void Listener(Callback cb) {
		callback = cb;
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TimeOut);
			con.setReadTimeout(TimeOut);
			responseCode = con.getResponseCode();
			// From 400 up the error stream is read, which may be null, so the loop checks for it.
			InputStream in = responseCode < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while (in != null && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			Response = out.toString("UTF-8");
			if (responseCode == 200 && !jName.equals("")) {
				JSONObject json = new JSONObject(Response);
				jData = json.optJSONArray(jName) != null ? json.getJSONArray(jName) : new JSONArray();
				jTable = json.optJSONArray("table") != null ? json.getJSONArray("table") : new JSONArray();
			}
		} catch (Exception e) {
			// Any failure, including a JSON parse error on a 200 reply, sets error; responseCode
			// keeps what was read, or 0 if none.
			error = true;
			errorMessage = String.valueOf(e.getMessage());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (callback != null) {
			callback.onComplete(action, Response, responseCode, error, errorMessage, ActionId);
		}
	}

	public String JValue(int row, String key) {
		return Value(jData, row, key);
	}

	public String JTableValue(int row, String key) {
		return Value(jTable, row, key);
	}

	private static String Value(JSONArray array, int row, String key) {
		try {
			// A missing row or key gives an empty string, never an exception.
			return array.getJSONObject(row).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}
}
