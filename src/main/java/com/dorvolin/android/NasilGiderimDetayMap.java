/*
 * Shows a chosen bus trip on a map: start and end markers, each leg's route line and numbered
 * stops, and the transfer stop. A background thread fetches the route and stops of the first line
 * (tagged "K") and, when Global.HatSekli is "2" or "3", of the second line ("V"). Duraklari then
 * adds the overlays on the UI thread. A GPS listener keeps updating Location_lat and Location_lng,
 * which Location_OnClick reads together with the last known fix of each provider to mark and
 * reverse-geocode the user's position. Button and menu handlers move the map, switch its mode or
 * close with result 99.
 */
package com.dorvolin.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NasilGiderimDetayMap extends MapActivity{
	
	MapView mv;

	public GeoPoint Baslangic_gp;
	public GeoPoint Aktarma_gp;
	public GeoPoint Bitis_gp;

    /**
     * Event time of a first tap still waiting for its second tap; -1 means none is pending.
     */
    private long lastDoubleTouchTime = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nasilgiderimdetaymap);

		mv = (MapView)findViewById(R.id.NasilGiderimDetayMapview);
		mv.setSatellite(false);
		mv.setBuiltInZoomControls(false);

		// Double tap zooms in on the tapped point
		mv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A down event within 500 ms of the pending one counts as a double tap.
					// Resetting to -1 afterwards makes a third tap start a new pair.
					if ((event.getEventTime() - lastDoubleTouchTime) <= 500) {
						GeoPoint p = mv.getProjection().fromPixels((int) event.getX(), (int) event.getY());
						MapController mc = mv.getController();
						mc.animateTo(p);
						mc.setZoom(mv.getZoomLevel() + 1);
						mv.invalidate();
						lastDoubleTouchTime = -1;
				     } else {
						 lastDoubleTouchTime = event.getEventTime();
					 }
				 }
				// Returning false leaves the event to the MapView, so dragging and its own
				// gestures still work.
				return false;
			}
		});

		// Shows the global centre first. The map is centred again on the start point further down.
		MapToLocation(mv, geopoint(Global.MerkezLat, Global.MerkezLng), 16);
		
		// Network calls run off the UI thread. Overlays are only added through Duraklari, which
		// posts to the UI thread.
		new Thread(new Runnable() { public void run() {
		JSONArray http_jsonarray = new JSONArray();
		Tools tools = new Tools();

		http_jsonarray = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/hat.asp?Fnc=Hat&Query=" + tools.Encode(Global.Hat1Bin.Kod));
		if(http_jsonarray != null){
			try
			{
				// Only the first element of the reply is used. It must hold a "yol" route string
				// and a "durak" stop array.
				JSONObject jsonrec = http_jsonarray.getJSONObject(0);
                Duraklari(jsonrec.getString("yol"), jsonrec.getJSONArray("durak"), "K");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// HatSekli "2" and "3" are the values treated as a two-line trip here, in Duraklari
			// and in the transfer button.
			if(Global.HatSekli.equals("2") || Global.HatSekli.equals("3")){
				http_jsonarray = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/hat.asp?Fnc=Hat&Query=" + tools.Encode(Global.Hat2Bin.Kod));
				if(http_jsonarray != null){
					try
					{
						JSONObject jsonrec = http_jsonarray.getJSONObject(0);
                        Duraklari(jsonrec.getString("yol"), jsonrec.getJSONArray("durak"), "V");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
			}});
		}
		}}).start();

		// These markers are added while onCreate still holds the UI thread, so the route and stop
		// overlays posted by the worker come later in the list and draw on top of them.
		Baslangic_gp = geopoint(Global.Nereden.Lat, Global.Nereden.Lng);
		MarkerOverlay mo_1 = new MarkerOverlay(Baslangic_gp, R.drawable.bus_stop_kalkis);
		mv.getOverlays().add(mo_1);

		Bitis_gp = geopoint(Global.Nereye.Lat, Global.Nereye.Lng);
		MarkerOverlay mo_2 = new MarkerOverlay(Bitis_gp, R.drawable.bus_stop_varis);
		mv.getOverlays().add(mo_2);

		MapToLocation(mv, Baslangic_gp, 16);
		mv.invalidate();

	    mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);  
	    mlocListener = new MyLocationListener(); 
	    // Minimum time and distance of 0 ask for every GPS fix. Each fix overwrites Location_lat
	    // and Location_lng through MyLocationListener.
	    mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener that onCreate registered, so GPS updates stop once the activity
		// is gone.
		mlocManager.removeUpdates(mlocListener);
	}


	public void myClickHandler(View target) {
		switch (target.getId()) {
			case R.id.home:
				// Result 99 is the code NasilGiderimListe.onActivityResult takes as a request to
				// close itself too and pass 99 back up.
				setResult(99);
				finish();
				break;
			case R.id.zoomin:
				mv.getController().zoomIn();
				break;
			case R.id.zoomout:
				mv.getController().zoomOut();
				break;
			case R.id.sat:
				mv.setSatellite(true);
				break;
			case R.id.normal:
				mv.setSatellite(false);
				break;
			case R.id.kalkis:
				MapToLocation(mv, Baslangic_gp, 18);
				break;
            case R.id.varis:
				MapToLocation(mv, Bitis_gp, 18);
				break;
            case R.id.aktarma:
				if(Global.HatSekli.equals("2") || Global.HatSekli.equals("3")) {
					// Aktarma_gp stays null until the first leg's stops have loaded and one
					// matched the transfer stop, so until then this does nothing.
					if (Aktarma_gp != null) {MapToLocation(mv, Aktarma_gp, 18);}
				} else {
					Toast.makeText(getApplicationContext(), "Aktarmalı Hat Değil !", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}	
	
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this. False reports that no route is shown for map-service
		// accounting.
		return false;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 1, "Ana Sayfa");
		menu.add(0, 2, 2, "Geri");
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case 1:
	        	// AnaSayfa	
	        	setResult(99);
	        	finish();
	            break;
	        case 2:
	        	finish();
	            break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * A zoom level of 0 keeps the current zoom and only pans to the point.
	 */
	public static void MapToLocation(MapView mapView, GeoPoint gp, int zoomlevel){
		MapController mc = mapView.getController();
		mc.animateTo(gp);
		if(zoomlevel != 0){
			mc.setZoom(zoomlevel);
		}
		mapView.invalidate();
	}

	
	/**
	 * Parses decimal degrees and stores them as microdegrees, truncated toward zero: "39.5" gives
	 * 39500000. Text that is not a number throws NumberFormatException.
	 */
	public GeoPoint geopoint(String latitude, String longitude){
		double dblLat = Double.parseDouble(latitude);
		double dblLon = Double.parseDouble(longitude);
		GeoPoint gp = new GeoPoint((int)(dblLat * 1E6), (int)(dblLon * 1E6));
		return gp;
	}
	
	
	/**
	 * Returns {address, district, latitude, longitude} from the geocoding service's first result.
	 * When there is no result or no reply, all four stay "".
	 */
	public String[] GeoCoder(GeoPoint gp){
		String[] adres_bilgileri = {"", "", "", ""};

		String adres_adi = "";
        String adres_ilce = "";
		// Microdegrees are divided back into decimal degrees for the query, for example 39500000
		// becomes 39.5.
		String adres_url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + gp.getLatitudeE6()  / 1E6 + "," + gp.getLongitudeE6() / 1E6 + "&sensor=false&language=tr";
	
		JSONObject http_jsonobj = new JSONObject();
		Tools tools = new Tools();

		http_jsonobj = tools.HttpConnect_JSONObject(adres_url);
        if(http_jsonobj != null) {
			try
			{
				JSONArray  jsonarray = http_jsonobj.getJSONArray("results");
				if(jsonarray.length() > 0){
                    JSONObject jsonrec = jsonarray.getJSONObject(0);
                    JSONArray  jsonarray_ilce = jsonrec.getJSONArray("address_components");
					for (int j = 0; j < jsonarray_ilce.length(); j++) {
						JSONObject jsonrec_ilce = jsonarray_ilce.getJSONObject(j);
						// getString on the "types" array gives its JSON text, so indexOf searches
						// across every type name at once.
						String jsontype = jsonrec_ilce.getString("types");
						// The first component, in the reply's order, that has either type supplies
						// the district.
						if (jsontype.indexOf("administrative_area_level_2") != -1){
							adres_ilce = jsonrec_ilce.getString("long_name");
							break;
						} else if (jsontype.indexOf("sublocality") != -1) {
							adres_ilce = jsonrec_ilce.getString("long_name");
							break;
						}
					}
                    // Strips the city-and-country suffix the service appends, whether it follows a
                    // space or a slash.
                    adres_adi = jsonrec.getString("formatted_address").replace(" Ankara, Türkiye", "").replace("/Ankara, Türkiye", "");
					if (adres_ilce.equals("")) {adres_ilce = "Ankara";}
					adres_bilgileri[0] = adres_adi;
					adres_bilgileri[1] = adres_ilce;
					adres_bilgileri[2] = "" + gp.getLatitudeE6() / 1E6;
					adres_bilgileri[3] = "" + gp.getLongitudeE6() / 1E6;
				} else {
                    Toast.makeText(getApplicationContext(), "Uygun Adres Bulunamadı !", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

		return adres_bilgileri;
	}
	
	
	LocationManager mlocManager;
	LocationListener mlocListener;

	
	public void Location_OnClick(View target){
		try
		{
			boolean oky = false;
            // Each provider's last known fix overwrites the shared fields. A provider with no fix
            // leaves the previous values, which may come from the GPS listener.
            for (String provider : mlocManager.getAllProviders()) {
			    Location loc = mlocManager.getLastKnownLocation(provider);
				if (loc != null) {
					Location_lat = loc.getLatitude();
					Location_lng = loc.getLongitude();
				}
				// Only a fix whose latitude and longitude are both above zero is used. The initial
				// 0, 0 counts as no fix.
				if((Location_lat > 0) && (Location_lng > 0)){
					GeoPoint gp = geopoint("" + Location_lat, "" + Location_lng);
					
					List<Overlay> mo = mv.getOverlays();
					// A point marker is added for each provider tried, so an address lookup that
					// fails can leave several markers behind.
					MarkerOverlay ovr = new MarkerOverlay(gp, R.drawable.point);
					mo.add(ovr);
					mv.invalidate();

					MapToLocation(mv, gp, 16);
                    // GeoCoder makes its network call on this thread.
                    String[] adres_bilgileri = GeoCoder(gp);
					if(!adres_bilgileri[0].equals("")){
						Toast.makeText(getApplicationContext(), adres_bilgileri[0] + " " + adres_bilgileri[1], Toast.LENGTH_LONG).show();
						oky = true;
						// Stops at the first provider whose position resolves to a non-empty
						// address.
						break;
					}
				}
			}
			if(!oky){
				Toast.makeText(getApplicationContext(), "Konumunuz Belirlenemedi !", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written by MyLocationListener on every GPS fix and by Location_OnClick, and read by
	 * Location_OnClick.
	 */
	double Location_lat = 0;
	double Location_lng = 0;
	
	public class MyLocationListener implements LocationListener  
	{  
		@Override
		public void onLocationChanged(Location loc)  
		{  
			try
			{
				double myLatitude = loc.getLatitude();  
				double myLongitude = loc.getLongitude();  

				Location_lat = loc.getLatitude();
				Location_lng = loc.getLongitude();
			}  
			catch(Exception e)  
			{  
				e.printStackTrace(); 
			}  
		}  

		@Override
		public void onProviderDisabled(String provider)  
		{  
			Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Kapalı", Toast.LENGTH_LONG).show();  
		}  

		@Override
		public void onProviderEnabled(String provider)  
		{  
			Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Açık", Toast.LENGTH_LONG).show();  
		}  

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

	}

	
	/**
	 * Draws an image resource with the middle of its bottom edge on the point: a 32×32 bitmap at
	 * pixel (100,200) is drawn from (84,168).
	 */
	public class MarkerOverlay extends Overlay {
		private GeoPoint gp;
		private int img;

		public MarkerOverlay(GeoPoint gp, int img){
			this.gp = gp;
			this.img = img;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);

			Point point = new Point();
			mapView.getProjection().toPixels(gp, point);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
			canvas.drawBitmap(bmp, point.x - bmp.getWidth()/2, point.y - bmp.getHeight(), null);
			return true;
		}
	}

	
	/**
	 * Centres a red label roughly by length, about 5 px per character, and draws it 15 px above
	 * the point. For "12" the offset is 3 + 1×5 = 8 px to the left.
	 */
	public class TextOverlay extends Overlay {
		private String txt = "";
		private GeoPoint gp;

		public TextOverlay(GeoPoint gp, String txt){
			this.gp = gp;
			this.txt = txt;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {  
			super.draw(canvas, mapView, shadow);

			Point point = new Point();
			mapView.getProjection().toPixels(gp, point);

			Paint paint = new Paint();
			paint.setStrokeWidth(3);
			paint.setTextSize(12);
			paint.setColor(Color.RED);
			
			int offset_x = 3;
			offset_x = offset_x + ((txt.length() - 1) * 5); 

			canvas.drawText(txt, point.x - offset_x, point.y - 15, paint);

			return true;
		}  
	}

	
	/**
	 * Draws one straight 2 px segment between two points in the given colour. It draws only in the
	 * non-shadow pass, so each segment is drawn once.
	 */
	public class PathOverlay extends Overlay {
		private GeoPoint gp1;
		private GeoPoint gp2;
		private int clr = 0;

		public PathOverlay(GeoPoint gp1, GeoPoint gp2, int clr){
			this.gp1 = gp1;
			this.gp2 = gp2;
			this.clr = clr;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			Projection projection = mapView.getProjection();

			if (shadow == false) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);

				Point point = new Point();
				projection.toPixels(gp1, point);
				paint.setColor(clr);

				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(2);

				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
			}
			return true;
		}
	}

	
	/**
	 * Adds one leg's route segments and stop markers. tip "K" draws that leg in blue and anything
	 * else in red. The whole body runs on the UI thread, since overlays and the view may only
	 * change there.
	 */
	public void Duraklari(final String yol, final JSONArray jsonarray, final String tip){
		runOnUiThread(new Runnable() { public void run() {
        List<Overlay> mo = mv.getOverlays();

		if(jsonarray != null){
			GeoPoint gp1 = null;
			GeoPoint gp2 = null;
			try {
				// Route points are "lng,lat" pairs separated by spaces
				String[] strarray = yol.split(" ");
				for(int i = 0; i < strarray.length; i++){
					String[] spl = strarray[i].split(",");
					// Index 1 is the latitude and index 0 the longitude, matching the "lng,lat"
					// order.
					gp2 = geopoint(spl[1], spl[0]);
					int clr = Color.RED;
					if (tip.equals("K")) {clr = Color.BLUE;}
					// A segment is added only from the second point on, so "32.8,39.9 32.9,39.95"
					// gives one segment between the two points.
					if(gp1 != null){
						mv.getOverlays().add(new PathOverlay(gp1, gp2, clr));
					}
					gp1 = geopoint(spl[1], spl[0]);
				}
				// Adds a zero-length segment at the last point. A malformed pair ends the loop
				// through the catch and keeps the segments already added.
				if(gp2 != null){
					int clr = Color.RED;
					if (tip.equals("K")) {clr = Color.BLUE;}
					mv.getOverlays().add(new PathOverlay(gp2, gp2, clr));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            int i = 0;
			try
			{
				for (i = 0; i < jsonarray.length(); i++)
				{
                    JSONObject jsonrec = jsonarray.getJSONObject(i);
					GeoPoint gp = geopoint(jsonrec.getString("lat"), jsonrec.getString("lng"));
						
					int ic = R.drawable.bus_stop_red; 
					if (tip.equals("K")) {ic = R.drawable.bus_stop_blue;}
					MarkerOverlay ovr = new MarkerOverlay(gp, ic);  
					mo.add(ovr);  

					// Labels start at 1, so the stop at index 0 is shown as "1".
					TextOverlay text = new TextOverlay(gp, "" + (i + 1)); 
					mo.add(text);

					if(Global.HatSekli.equals("2") || Global.HatSekli.equals("3")){

						if(tip.equals("K")){
							// On the first leg, the stop whose "sno" equals Hat1In.No becomes the
							// transfer point. If several match, the last one sets Aktarma_gp.
							if(jsonrec.getString("sno").equals(Global.Hat1In.No)){
								ovr = new MarkerOverlay(gp, R.drawable.bus_stop_aktarma);
								mo.add(ovr);
								Aktarma_gp = gp;
							}
						}

						if(tip.equals("V")){
							// On the second leg, the stop that matches Hat2Bin.No gets the
							// transfer marker but does not change Aktarma_gp.
							if(jsonrec.getString("sno").equals(Global.Hat2Bin.No)){
								ovr = new MarkerOverlay(gp, R.drawable.bus_stop_aktarma);
								mo.add(ovr);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mv.invalidate();
		}});
	}
}
