/*
 * Shows a Google map centred on a stored point and lets the user pick a location by tapping,
 * typing an address, or using the device's last known position. The chosen address goes back
 * through the shared Global fields and the activity result. Each pick funnels into Duraklari,
 * which moves the camera and rebuilds the map's overlays: nearby stops fetched from the HttpServis
 * host on a background thread, plus markers for the picked point and the stored start and
 * destination. GeoCoder turns a point back into an address and district through the Google
 * geocoding web service, and myClickHandler writes that result into Global.Adres or into the
 * Nereden/Nereye entries.
 */
package com.dorvolin.android;

import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class AdresMap extends MapActivity {

    /**
     * Kept as fields so onDestroy can unregister the same listener that onCreate registered.
     */
    LocationManager mlocManager;
    LocationListener mlocListener;

	/**
	 * Merkezi_Goster and Secili_Goster each let one Duraklari call force zoom 16 and are then
	 * cleared. Duraklari_Goster picks which of the two applies, and whether stops are fetched when
	 * Global.Adres is empty.
	 */
	public boolean Merkezi_Goster = true;
	public boolean Duraklari_Goster = true;
	public boolean Secili_Goster = true;
	
	/**
	 * Event times of the last ACTION_DOWN, used by the touch listener; -1 means no pending press.
	 * Setting lastDoubleTouchTime to -1 after a double tap makes the next down start a fresh pair.
	 */
	private long lastTouchTime = -1;
	private long lastDoubleTouchTime = -1;
	/**
	 * The point last picked; the select, start and destination buttons all geocode this point.
	 */
	public GeoPoint Baslangic_gp;
	
	MapView mv;

    /**
     * Updated by the GPS listener and by Location_OnClick; stays 0 until a fix arrives, which
     * Location_OnClick treats as no location.
     */
    double Location_lat = 0;
    double Location_lng = 0;
    
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adresmap);

		mv = (MapView)findViewById(R.id.AdresMapview);	
		mv.setSatellite(false);
		mv.setBuiltInZoomControls(false);

		// geopoint parses strings, so Global.Lat and Global.Lng must hold decimal numbers or this
		// throws NumberFormatException.
		Baslangic_gp = geopoint(Global.Lat, Global.Lng);
		
		// With no AdresSec value the start and destination buttons are hidden, and their handlers
		// also do nothing in that case.
		if (Global.AdresSec.equals("")) {
			findViewById(R.id.kalkis).setVisibility(View.GONE);
			findViewById(R.id.varis).setVisibility(View.GONE);		
		}
				
		mv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Double tap: a second ACTION_DOWN within 500 ms of the previous one zooms in one
				// level, centred on the tapped point. For example, downs at 1000 and 1300 ms zoom
				// in, and the reset to -1 means a third down at 1500 ms starts a new pair instead
				// of zooming again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getEventTime() - lastDoubleTouchTime <= 500) {	
		                GeoPoint p = mv.getProjection().fromPixels((int)event.getX(), (int)event.getY());
		                MapController mc = mv.getController();
		                mc.animateTo(p);           
		                mc.setZoom(mv.getZoomLevel() + 1); 
						mv.invalidate();
						lastDoubleTouchTime = -1;
					} else {
						lastDoubleTouchTime = event.getEventTime();
					}
				}
				
				// Tap to pick: an ACTION_UP 50 to 2000 ms after the last ACTION_DOWN picks the
				// point under the finger. Any other action, such as ACTION_MOVE during a drag,
				// resets lastTouchTime to -1, so the up that ends a drag is measured from -1 and
				// falls outside the bound.
				if ( (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP) ) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) 
						lastTouchTime = event.getEventTime();
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ( ( (event.getEventTime() - lastTouchTime) >= 50) && ( (event.getEventTime() - lastTouchTime) <= 2000) ) {
			                GeoPoint p = mv.getProjection().fromPixels((int)event.getX(), (int)event.getY());
			        		Baslangic_gp = p;
							Duraklari(p, 0);
							lastTouchTime = -1;
			                String[] address = GeoCoder(Baslangic_gp);
			                if (!address[0].equals("")) {
								Toast.makeText(getApplicationContext(), address[0] + " " + address[1], Toast.LENGTH_LONG).show();
							}
						}
					}
				} else {
					lastTouchTime = -1;
				}
				// Returning false leaves the event to the MapView, so panning and its own gestures
				// still work alongside these checks.
				return false;
			}
		});
		
		// Initial view: centre on the stored point at zoom 16, subject to the flag rules in
		// Duraklari, and load nearby stops.
		Duraklari(geopoint(Global.Lat, Global.Lng), 16);
	    
		// Get a reference to the LocationManager object. 
	    mlocManager = (LocationManager)getSystemService(LOCATION_SERVICE);
	    
	    // Create a new listener
	    mlocListener = new MyLocationListener();
	    
	    // Register the listener with the Location Manager to receive location updates
	    mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the GPS listener would keep receiving updates after the activity is gone.
		mlocManager.removeUpdates(mlocListener);
	}

	/**
	 * MapActivity requires this; no route is drawn here.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
    /**
     * Shared click handler for the map's buttons, dispatched on the view id.
     */
    public void myClickHandler(View target) {
    	String[] address;
		switch (target.getId()) {
		case R.id.home:
			// Result code 99 differs from RESULT_OK, so the caller can tell a home request apart
			// from a pick.
			setResult(99);
			finish();
			break;
		case R.id.zoomin:
			mv.getController().zoomIn();
			break;
		case R.id.zoomout:
			// Zooming out stops at level 12, because the button works only from level 13 up.
			if (mv.getZoomLevel() >= 13) {
				mv.getController().zoomOut();
			}
			break;
		case R.id.sat:
			mv.setSatellite(true);
			break;
		case R.id.normal:
			mv.setSatellite(false);
			break;
		case R.id.slc:
				// In start/destination mode, sec becomes "Nereden", "Nereye" or "NeredenNereye"
				// depending on which endpoints already have an address. A single endpoint is
				// copied into Global.Adres, Ilce, Lat and Lng and returned. With both set, no copy
				// is made and the result carries only the combined key. The break leaves the
				// switch in either case; with neither set, or outside that mode, the picked point
				// is geocoded instead.
				String sec = "";
                if (!Global.AdresSec.equals("")) {
					if (!Global.Nereden.Adres.equals("")) {
						sec = "Nereden";
					}
					if (!Global.Nereye.Adres.equals("")) {
						sec += "Nereye";
					}
                	if (!sec.equals("")) {
		            	Global.AdresSec = sec;
		            	if (!sec.equals("NeredenNeye")) {
		            		if (sec.equals("Nereden")) {
		            			Global.Adres = Global.Nereden.Adres;
		            			Global.Ilce = Global.Nereden.Ilce;
		            			Global.Lat = Global.Nereden.Lat;
		            			Global.Lng = Global.Nereden.Lng;
		            		} 
		            		if (sec.equals("Nereye")) {
		            			Global.Adres = Global.Nereye.Adres;
		            			Global.Ilce = Global.Nereye.Ilce;
		            			Global.Lat = Global.Nereye.Lat;
		            			Global.Lng = Global.Nereye.Lng;
		            		}
							Intent intent = new Intent();
							intent.putExtra("AdresSec", Global.AdresSec);
							setResult(RESULT_OK, intent);
		            		finish();
		            		break;
		            	}
                	}
                }
				// When geocoding yields no address the activity stays open, so the user can pick
				// again.
				address = GeoCoder(Baslangic_gp);
				if (!address[0].equals("")) {
					Global.Adres = address[0]; Global.Ilce = address[1]; Global.Lat = address[2]; Global.Lng = address[3]; 
					Intent intent = new Intent();
                	if (!Global.AdresSec.equals("")) {
                		intent.putExtra("AdresSec", Global.AdresSec);
                	}
					setResult(RESULT_OK, intent);
		        	finish();
				}
				break;
		// Stores the geocoded picked point as the start, then recentres there at zoom 16 so the
		// new start marker shows; varis does the same for the destination.
		case R.id.kalkis:
			if (!Global.AdresSec.equals("")) {
				address = GeoCoder(Baslangic_gp);
				if (!address[0].equals("")) {
		        	Global.Nereden.Adres = address[0]; Global.Nereden.Ilce = address[1]; Global.Nereden.Lat = address[2]; Global.Nereden.Lng = address[3]; 
		        	Duraklari(geopoint(Global.Nereden.Lat, Global.Nereden.Lng), 16);
				}
			}
			break;
		case R.id.varis:
			if (!Global.AdresSec.equals("")) {
				address = GeoCoder(Baslangic_gp);
				if (!address[0].equals("")) {
		        	Global.Nereye.Adres = address[0]; Global.Nereye.Ilce = address[1]; Global.Nereye.Lat = address[2]; Global.Nereye.Lng = address[3]; 
		        	Duraklari(geopoint(Global.Nereye.Lat, Global.Nereye.Lng), 16);
				}
			}
			break;
		}
	}	
    
    /**
     * Item ids 1 and 2 are matched in onOptionsItemSelected.
     */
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
	      	setResult(99);
	      	finish();
	      	break;
	      // Back finishes without setResult here, so the caller gets any result set earlier, or
	      // RESULT_CANCELED if none was.
	      case 2:
	      	finish();
	      	break;
      }
      return super.onOptionsItemSelected(item); 
    }


	/**
	 * A zoomlevel of 0 keeps the current zoom unless it is below 13, in which case it jumps to 16.
	 * For example, zoom 11 becomes 16 and zoom 14 stays 14.
	 */
	public static void MapToLocation(MapView mapView, GeoPoint gp, int zoomlevel) {
        MapController mc = mapView.getController();
        mc.animateTo(gp);           
        if (zoomlevel != 0) {
        	mc.setZoom(zoomlevel);
        }
        else {
        	if (mapView.getZoomLevel() < 13) {
        		mc.setZoom(16);
        	}
        }
		mapView.invalidate();                  
	}	
	
    /**
     * Converts decimal-degree strings to the microdegree integers GeoPoint takes; for example,
     * "39.5" becomes 39500000. The cast truncates toward zero.
     */
    private GeoPoint geopoint(String latitude, String longitude) {
		double dlat = Double.parseDouble(latitude);
		double dlng = Double.parseDouble(longitude);
		GeoPoint gp = new GeoPoint((int)(dlat * 1E6), (int)(dlng * 1E6));
		return gp;
    }
    
    /**
     * Reverse-geocodes a point through the Google geocoding web service, in Turkish, into four
     * strings: address, district, latitude and longitude. All four stay empty when the request
     * fails, returns no results or cannot be parsed, so callers test slot 0 for emptiness.
     */
    public String[] GeoCoder(GeoPoint gp) {
    	String[] address;
    	address = new String[4];
    	address[0] = ""; address[1] = ""; address[2] = ""; address[3] = "";
    	JSONArray geCodes;
		JSONObject geoCodes = new JSONObject();
		Tools tools = new Tools();	
		geoCodes = tools.HttpConnect_JSONObject("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + (double)(gp.getLatitudeE6() / 1e6) + "," + (double)(gp.getLongitudeE6() / 1E6) + "&sensor=false&language=tr");
		if (geoCodes != null) {
			try {
				geCodes = geoCodes.getJSONArray("results");
				if (geCodes.length() > 0) {
					JSONObject json = geCodes.getJSONObject(0);
					String ilce = "";
					geCodes = json.getJSONArray("address_components");
					for (int i = 0; i < geCodes.length(); i++){
						JSONObject component = geCodes.getJSONObject(i);
						// types is a JSON array read in its string form, so indexOf matches the
						// type name anywhere in it. The first component carrying either type wins.
						String types = component.getString("types");
						if (types.indexOf("administrative_area_level_2") != -1) {
							ilce = component.getString("long_name"); break; 
						}
						if (types.indexOf("sublocality") != -1) {
							ilce = component.getString("long_name"); break;
						}
					}
					String adres = json.getString("formatted_address");
					// Strips the city-and-country suffix in both its space- and slash-separated
					// forms. A district that was not found defaults to "Ankara".
					adres = adres.replace(" Ankara, Türkiye", "");
					adres = adres.replace("/Ankara, Türkiye", "");
					if (ilce.equals("")) { ilce = "Ankara"; }
					// Slots 2 and 3 come from Baslangic_gp. Every caller in this class passes
					// Baslangic_gp, so they match the looked-up point.
					address[0] = adres; address[1] = ilce; address[2] = "" + (Baslangic_gp.getLatitudeE6() / 1E6); address[3] = "" + (Baslangic_gp.getLongitudeE6() / 1E6);
				}
				else {
					Toast.makeText(getApplicationContext(), "Uygun Adres Bulunamadı !", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return address;
    }

    /**
     * Recentres the map on cgp and rebuilds all overlays. The flag logic first overrides
     * zoomLevel: the first call in each mode forces 16 and later calls pass 0. When Global.Adres
     * is set and Duraklari_Goster is false, the given zoomLevel is used as is.
     */
    public void Duraklari(final GeoPoint cgp, int zoomLevel) {
    	
    	if (Global.Adres.equals("") && (!Duraklari_Goster)) {
        	if (Merkezi_Goster) {
        		zoomLevel = 16;
        		Merkezi_Goster = false;
        	} else {
        		zoomLevel = 0;
        	}
    		
    	} else {
    		if (Duraklari_Goster) {
            	if (Secili_Goster) {
            		zoomLevel = 16;
            		Secili_Goster = false;
            	} else {
            		zoomLevel = 0;
            	}
    		}
    	}
    	
    	MapToLocation(mv, cgp, zoomLevel);
    	
    	// getOverlays returns the map's live list, so clearing it here removes the old markers
    	// before the background work adds new ones.
    	final List<Overlay> lo = mv.getOverlays();
    	lo.clear();
    	
		// The HTTP fetch runs off the UI thread. All list changes and toasts are posted back with
		// runOnUiThread, because overlays and views must only be touched on the UI thread.
		new Thread(new Runnable() { public void run() {
		String mesafe = Global.Mesafe;
    	if (!Global.Adres.equals("") || Duraklari_Goster) {
	    	final JSONArray duraklar;
			Tools tools = new Tools();
			// With no stored address but stop display on, the search radius is fixed at 250
			// instead of Global.Mesafe. That radius also sizes the circle drawn around the centre
			// marker.
			if (Global.Adres.equals("") &&  Duraklari_Goster) {
				mesafe = "250";
			}
	    	duraklar = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/hat.asp?Fnc=YakinHatlarDuraklar&Lat=" + (double)((double)cgp.getLatitudeE6() / 1e6) + "&Lng=" + (double)(cgp.getLongitudeE6() / 1E6) + "&Mesafe=" + mesafe);
			// Each returned stop needs lat and lng fields. A missing one ends the loop through
			// JSONException, keeping the markers already added and skipping the no-stops toast.
			runOnUiThread(new Runnable() { public void run() {
			if (duraklar != null) {
				try {
					for (int i = 0; i < duraklar.length(); i++){
						JSONObject json = duraklar.getJSONObject(i);
						GeoPoint gp = geopoint(json.getString("lat"), json.getString("lng"));
						MarkerOverlay mo = new MarkerOverlay(gp, R.drawable.bus_stop_blue, 0); 
					    lo.add(mo);
					}
					if (duraklar.length() == 0) {
						Toast.makeText(getApplicationContext(), "Yakın Hat Bulunamadı !", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
			}
			}});
    	}
		// This runnable is posted after the stops runnable from the same thread, so the centre,
		// start and destination markers are added after the stop markers and draw over them. It
		// also runs when no stops were requested.
		final String msf = mesafe;
		runOnUiThread(new Runnable() { public void run() {
		// The centre marker gets the search radius, so MarkerOverlay draws the range circle;
		// Global.Mesafe must hold an integer string.
		MarkerOverlay mo = new MarkerOverlay(cgp, R.drawable.bus_stop_black, Integer.parseInt(msf)); 
	    lo.add(mo);
	    
	    if (!Global.Nereden.Adres.equals("")) {
			mo = new MarkerOverlay(geopoint(Global.Nereden.Lat, Global.Nereden.Lng), R.drawable.bus_stop_kalkis, 0); 
		    lo.add(mo);    	
	    }

	    if (!Global.Nereye.Adres.equals("")) {
			mo = new MarkerOverlay(geopoint(Global.Nereye.Lat, Global.Nereye.Lng), R.drawable.bus_stop_varis, 0); 
		    lo.add(mo);    	
	    }
	    
		mv.invalidate();
		}});
		}}).start();
    }
  
    /**
     * Forward-geocodes the typed text within Ankara and moves to the first result whose formatted
     * address contains "Ankara,". Queries shorter than 3 characters are rejected before any
     * request is made.
     */
    public void AdresMapAra_OnClick(View v) {
    	
        // Hides the soft keyboard opened for the query field.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((findViewById(R.id.AdresMapAraQuery)).getWindowToken(), 0);

    	
    	JSONArray geCodes;
    	JSONObject geoCodes = new JSONObject();
        Tools tools = new Tools();
    	String query = ((EditText) findViewById(R.id.AdresMapAraQuery)).getText().toString();
    	int adressay = 0;
    	if (query.length() >= 3) { 
    		geoCodes = tools.HttpConnect_JSONObject("https://maps.googleapis.com/maps/api/geocode/json?address=" + tools.Encode(query) + "+Ankara+Türkiye&sensor=false&language=tr");
			if (geoCodes != null) {	
				try {
					geCodes = geoCodes.getJSONArray("results");
					for (int i = 0; i < geCodes.length(); i++){
						JSONObject json = geCodes.getJSONObject(i);
						String ilce = "";
						JSONArray components = json.getJSONArray("address_components");
						for (int k = 0; k < components.length(); k++){
							JSONObject component = components.getJSONObject(k);
							String types = component.getString("types");
							if (types.indexOf("administrative_area_level_2") != -1) {
								ilce = component.getString("long_name"); break; 
							}
							if (types.indexOf("sublocality") != -1) {
								ilce = component.getString("long_name"); break;
							}
						}
						String adres = json.getString("formatted_address"); 
						// Results outside the city are skipped. The loop breaks after the first
						// accepted result, so adressay ends as 0 or 1.
						if (adres.indexOf("Ankara,") == -1) {
							continue;
						}
						adres = adres.replace(" Ankara, Türkiye", "");
						adres = adres.replace("/Ankara, Türkiye", "");
						if (ilce.equals("")) { ilce = "Ankara"; }
						GeoPoint gp = geopoint(json.getJSONObject("geometry").getJSONObject("location").getString("lat"), json.getJSONObject("geometry").getJSONObject("location").getString("lng"));
						Baslangic_gp = gp;
						Duraklari(gp, 0);
						Toast.makeText(getApplicationContext(), adres + " " + ilce, Toast.LENGTH_LONG).show();
						adressay++;
						break;
					}
					if (adressay == 0) {
						Toast.makeText(getApplicationContext(), "Uygun Adres Bulunamadı !", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();					
			}
    	} else { 
    		Toast.makeText(getApplicationContext(), "Adres Aramak İçin\nEn Az 3 Karakter Giriniz !", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Only stores the latest fix in Location_lat and Location_lng; the map moves only when
     * Location_OnClick reads these values.
     */
    @SuppressWarnings("unused")
	public class MyLocationListener implements LocationListener {

    	@Override
    	public void onLocationChanged(Location loc) {
    		
    		try {
                double latPoint = loc.getLatitude();
                double lngPoint = loc.getLongitude();
                
	  		    Location_lat = loc.getLatitude();
	  		    Location_lng = loc.getLongitude();
	  		    
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	} 
    	
    	@Override
    	public void onProviderDisabled(String provider) {
		    Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Kapalı", Toast.LENGTH_LONG).show();
    	}
    	@Override
    	public void onProviderEnabled(String provider) {
		    Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Açık", Toast.LENGTH_LONG).show();
    	}
    	@Override
    	public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
    
    /**
     * Tries each provider's last known location in turn and stops at the first position that
     * geocodes to an address. A null location leaves the previous values, from an earlier provider
     * or the GPS listener, in place, so those may be tried again.
     */
    public void Location_OnClick(View v) {

		try {

			boolean oky = false;
			
		    List<String> lstProviders  = mlocManager.getAllProviders();
		    for(String providername : lstProviders)
		    {
			    Location loc = mlocManager.getLastKnownLocation(providername);
			    if(loc != null) {
				    Location_lat = loc.getLatitude();
				    Location_lng = loc.getLongitude();
			    }
				// Only a positive latitude and longitude pass this test, which also rejects the
				// initial 0 values.
				if ( (Location_lat > 0) && (Location_lng > 0) ) {
					GeoPoint gp = geopoint("" + Location_lat, "" + Location_lng);
					Baslangic_gp = gp;
					Duraklari(gp, 0);	
					String[] address = GeoCoder(Baslangic_gp);
	                if (!address[0].equals("")) {
						Toast.makeText(getApplicationContext(), address[0] + " " + address[1], Toast.LENGTH_LONG).show();
	                	oky = true;
						break;
					}

				}
		    }
			if (oky == false) {
				Toast.makeText(getApplicationContext(), "Konumunuz Belirlenemedi !", Toast.LENGTH_SHORT).show();				
			}
	    } catch(Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Draws a 2-pixel blue line between two points, on the non-shadow pass only.
	 */
	public class PathOverlay extends Overlay {
		
		private GeoPoint gp1;
		private GeoPoint gp2;
		
		public PathOverlay(GeoPoint gp1, GeoPoint gp2) {
			this.gp1 = gp1;
			this.gp2 = gp2;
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
				paint.setColor(Color.BLUE);
				
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(2);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
		    }
		    return true;
		}
    }
    
    /**
     * Draws a drawable at a point, anchored at its bottom centre so the pin tip sits on the point.
     * A positive msf adds a translucent blue circle with a solid outline around it.
     */
    public class MarkerOverlay extends Overlay {
    	
        private GeoPoint gp;
        private int img;
        private int msf;

        public MarkerOverlay(GeoPoint gp, int img, int msf) {
            this.gp = gp;
            this.img = img;
            this.msf = msf;
        }

        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
            super.draw(canvas, mapView, shadow);                   
      
            Point point = new Point();
            mapView.getProjection().toPixels(gp, point);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            canvas.drawBitmap(bmp, point.x - bmp.getWidth() / 2, point.y - bmp.getHeight(),  null);
            
		    if(msf > 0) {
			    // The circle radius is 1.5 times msf in metres, converted to pixels at the current
			    // zoom; for example, msf 250 gives 375 m. The pixel scale is taken at the equator.
			    float radius = (float) (msf * 1.5);
		
		        Projection projection = mapView.getProjection();
		        projection.toPixels(gp, point);
		        radius = projection.metersToEquatorPixels((float)radius);
		        
				Paint pf = new Paint();
				// An alpha of 20 out of 255 keeps the fill faint, so the map shows through.
				pf.setARGB(20, 0, 0, 255);
				pf.setAntiAlias(true);
				pf.setStyle(Paint.Style.FILL);
				canvas.drawCircle(point.x, point.y, radius, pf);
				
				Paint pb = new Paint();
				pb.setColor(0xFF0000FF);
				pb.setAntiAlias(true);
				pb.setStyle(Paint.Style.STROKE);
				pb.setStrokeWidth(1);
				canvas.drawCircle(point.x, point.y, radius, pb);
		    }
            return true;
        }
    }    
}
