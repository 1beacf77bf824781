/*
 * Holds two Global.Konum records, nereden and nereye, and fills them from GPS-based reverse
 * geocoding or from the search and map screens, then passes them to a route-listing screen. On
 * creation it starts GPS updates and a background lookup that tries each provider's last known
 * fix, reverse-geocodes it through the Google geocoding web service, and shows the resulting
 * address. Data moves between screens through static Global fields. Click handlers copy a record
 * into Global.Adres, Ilce, Lat and Lng and set Global.AdresSec before starting a child screen, and
 * onActivityResult copies Global values back according to the "AdresSec" extra. GPS updates must
 * be removed in onDestroy, and the worker thread makes all widget changes through runOnUiThread.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
public class Neredeyim extends Activity {
	//**************************************************************************
    public Global.Konum nereden = new Global.Konum();
    /**
     * An empty Adres marks a record as not set; Harita_OnClick and HatAra_OnClick test exactly
     * that. Lat and Lng receive strings, either from Global or from GeoCoder.
     */
    public Global.Konum nereye  = new Global.Konum();
    
    /**
     * The lookup thread also uses mlocManager to list providers. Both fields are set in onCreate,
     * and the listener is removed in onDestroy.
     */
    LocationManager mlocManager;
    LocationListener mlocListener;
	
    /**
     * Latest known coordinates, written by MyLocationListener and by Location_OnClick's worker
     * thread. They start at 0, and the lookup does not geocode unless both are above 0.
     */
    double Location_lat  = 0;
	double Location_lng = 0;
	
	/**
	 * Every child screen started here uses this request code; onActivityResult ignores results
	 * that carry any other code.
	 */
	static final int REQ_CODE = 1;
	//**************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neredeyim);
        
        // Clears the shared selection state so values left from an earlier visit cannot be read
        // back by the "NeredenNereye" case in onActivityResult.
        Global.AdresSec = "";
        Global.Nereden  = new Global.Konum();
        Global.Nereye   = new Global.Konum();
        
        mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// A minimum time and distance of 0 request every GPS update. The listener only records the
		// coordinates, and the next Location_OnClick run picks them up.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
        
		// Starts the current-address lookup at once; passing null works because Location_OnClick
		// never reads its view.
		this.Location_OnClick(null);
    }
    //**************************************************************************
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GPS updates; otherwise the listener keeps receiving fixes after the activity is
        // gone.
        mlocManager.removeUpdates(mlocListener);
    }
    //**************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      
      if (requestCode==REQ_CODE) {
    	  if (resultCode == RESULT_OK) { 
    		try {
    		  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    	      Bundle bundle = data.getExtras();
    	      //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    	      if (bundle != null) {
    	    	  // The "AdresSec" extra chooses what to update. "Nereden" copies Global's single
    	    	  // address into nereden, and "Nereye" copies it into nereye. "NeredenNereye"
    	    	  // copies Global.Nereden and Global.Nereye into both records at once.
    	    	  if (bundle.getString("AdresSec").equals("Nereden")) {
	    	    	  ((TextView)findViewById(R.id.NeredeyimNereden)).setText(Global.Adres + "\n" + Global.Ilce);
	    	    	  
	    	    	   nereden.Adres = Global.Adres;
	    	    	   nereden.Ilce  = Global.Ilce;
	    	    	   nereden.Lat   = Global.Lat;
	    	    	   nereden.Lng   = Global.Lng;
    	    	  }
    	    	  if (bundle.getString("AdresSec").equals("Nereye")) {
	    	    	  ((TextView)findViewById(R.id.NeredeyimNereye)).setText(Global.Adres + "\n" + Global.Ilce);
	    	    	  
	    	    	  nereye.Adres = Global.Adres;
	    	    	  nereye.Ilce  = Global.Ilce;
	    	    	  nereye.Lat   = Global.Lat;
	    	    	  nereye.Lng   = Global.Lng;
    	    	  }
    	    	  if (bundle.getString("AdresSec").equals("NeredenNereye")) {
	    	    	  ((TextView)findViewById(R.id.NeredeyimNereden)).setText(Global.Nereden.Adres + "\n" + Global.Nereden.Ilce);
	    	    	  
	    	    	  nereden.Adres = Global.Nereden.Adres;
	    	    	  nereden.Ilce  = Global.Nereden.Ilce;
	    	    	  nereden.Lat   = Global.Nereden.Lat;
	    	    	  nereden.Lng   = Global.Nereden.Lng;
	    	    	  
	    	    	  ((TextView)findViewById(R.id.NeredeyimNereye)).setText(Global.Nereye.Adres + "\n" + Global.Nereye.Ilce);
	    	    	  
	    	    	  nereye.Adres = Global.Nereye.Adres;
	    	    	  nereye.Ilce  = Global.Nereye.Ilce;
	    	    	  nereye.Lat   = Global.Nereye.Lat;
	    	    	  nereye.Lng   = Global.Nereye.Lng;
    	    	  }
    	      } else {
	    	      ((TextView)findViewById(R.id.NeredeyimNereden)).setText(Global.Adres + "\n" + Global.Ilce);
	    	    	  
	    	       // When the result has no extras bundle, it is treated as a nereden choice.
	    	       nereden.Adres = Global.Adres;
	    	       nereden.Ilce  = Global.Ilce;
	    	       nereden.Lat   = Global.Lat;
	    	       nereden.Lng   = Global.Lng;
    	      }
    		} catch (Exception e) {
    			// Any exception while reading the result is only logged; fields already copied
    			// keep their new values and the rest stay as they were.
    			e.printStackTrace();
    		};
    	  }
      }
    }
  //**************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater=getMenuInflater();
			inflater.inflate(R.menu.mainmenu,menu);
				return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// item1 sets result 99 and, having no break, continues into item2's finish. Parents that
		// check for result 99 then finish in turn, as OnemliYerlerListe and SorunBilgi do.
		switch(item.getItemId()){
		   case R.id.item1:
			   setResult(99);
			   finish();
		   case R.id.item2:	 
			     finish();
			   break;
		    default:
			       break;
		}
		return super.onOptionsItemSelected(item);
	}
  //**************************************************************************
	public void Home_OnClick(View v) {
		// Result code 99 asks the caller to close too.
		setResult(99);
		finish();
	}
  //**************************************************************************
	public void Harita_OnClick(View v) {
		// Prepares Global for the map screen. It prefers nereden, then nereye, and otherwise uses
		// Global.MerkezLat and MerkezLng with an empty address; in that fallback AdresSec stays
		// "Nereden". Global.Mesafe is reset to "250" every time.
		Global.Adres = "";
		Global.Ilce = "";
		Global.Mesafe = "250";
		Global.AdresSec = "Nereden";
		
		if (!nereden.Adres.equals("")) {
			Global.AdresSec = "Nereden";
			Global.Adres = nereden.Adres; 
			Global.Ilce  = nereden.Ilce; 
			Global.Lat   = nereden.Lat; 
			Global.Lng   = nereden.Lng; 
		} else if (!nereye.Adres.equals("")) {
			Global.AdresSec = "Nereye";
			Global.Adres = nereye.Adres; 
			Global.Ilce  = nereye.Ilce; 
			Global.Lat   = nereye.Lat; 
			Global.Lng   = nereye.Lng; 
		} else {
			Global.Lat = Global.MerkezLat;
			Global.Lng = Global.MerkezLng;
		}
		
		// The choice comes back through onActivityResult, which reads the "AdresSec" extra
		// returned by that screen.
		Intent intent = new Intent(v.getContext(), AdresMap.class);
		startActivityForResult(intent,REQ_CODE);
	}
  //**************************************************************************
	public void Location_OnClick(View v) {
		// The work runs off the main thread because GeoCoder does network I/O; widget and toast
		// updates are posted back with runOnUiThread.
		new Thread(new Runnable() { public void run() {
		try {
	         boolean oky = false;
	         // Take the first provider whose last known location resolves to an address
	         for(String provider: mlocManager.getAllProviders()) {
	        	 // A provider with no last known location leaves Location_lat and Location_lng
	        	 // unchanged, so the value from an earlier provider or from the GPS listener is
	        	 // geocoded instead.
	        	 Location loc = mlocManager.getLastKnownLocation(provider);
		         if (loc != null) {
		        	 Location_lat  = loc.getLatitude();
		        	 Location_lng  = loc.getLongitude();
		         }
		         // Both coordinates must be above 0. For example, 39.9, 32.8 passes, while the
		         // initial 0, 0 skips geocoding for this provider.
		         if (Location_lat > 0 && Location_lng > 0) {      
		         	 // The coordinates pass through string concatenation and geopoint, which
		         	 // truncates them to microdegrees. The returned array holds four strings, all
		         	 // empty when no address was found.
		         	 String[] address = GeoCoder(geopoint(""+Location_lat,""+Location_lng));
		         	    nereden.Adres = address[0];
			    	    nereden.Ilce  = address[1];
			    	    nereden.Lat   = address[2];
			    	    nereden.Lng   = address[3];
			         	// An empty address means geocoding failed, so the loop moves on and tries
			         	// the next provider.
			         	if (!nereden.Adres.equals("")) {
							runOnUiThread(new Runnable() { public void run() {
			        	    ((TextView)findViewById(R.id.NeredeyimNereden)).setText(nereden.Adres + "\n" + nereden.Ilce);
							}});
			                
			                // Also stores the result in Global.Nereden, where the "NeredenNereye"
			                // result case and other screens can read it.
			                Global.Nereden.Adres = nereden.Adres;
			                Global.Nereden.Ilce  = nereden.Ilce;
			                Global.Nereden.Lat   = nereden.Lat;
			                Global.Nereden.Lng   = nereden.Lng;
			                oky = true;
			                break;
			        	}
		         }
	         }
	         // Shown only when the loop ends without an address. An exception skips this toast and
	         // is only logged.
	         if (!oky) {
				runOnUiThread(new Runnable() { public void run() {
	        	 Toast.makeText(
		   	    		getApplicationContext(),
		   	    		"Konumunuz Belirlenemedi !",
		   	    		Toast.LENGTH_SHORT).show();
				}});
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}
		}}).start();
	}
  //**************************************************************************
	public void Nereden_OnClick(View v) {
		// Seeds Global with the current nereden so the search screen starts from it, and sets
		// AdresSec so the result is applied to nereden.
		Global.Adres = nereden.Adres; 
		Global.Ilce  = nereden.Ilce; 
		Global.Lat   = nereden.Lat; 
		Global.Lng   = nereden.Lng; 
		Global.AdresSec = "Nereden";

		Intent intent = new Intent(v.getContext(), AdresAra.class);
		startActivityForResult(intent,REQ_CODE);
	}
  //**************************************************************************
	public void Nereye_OnClick(View v) {
		Global.Adres = nereye.Adres; 
		Global.Ilce  = nereye.Ilce; 
		Global.Lat   = nereye.Lat; 
		Global.Lng   = nereye.Lng; 
		Global.AdresSec = "Nereye";

		Intent intent = new Intent(v.getContext(), AdresAra.class);
		startActivityForResult(intent,REQ_CODE);
	}
  //**************************************************************************
	public void HatAra_OnClick(View v) {
		// The route list opens only when both records have a non-empty Adres; a missing nereden is
		// reported first.
		if (nereden.Adres.equals("")) {
			Toast.makeText(
   	    		getApplicationContext(),
   	    		"Konumunuz Belirlenemedi !",
   	    		Toast.LENGTH_SHORT).show();
		} else if (nereye.Adres.equals("")) {
			Toast.makeText(
	    		getApplicationContext(),
	    		"Nereye ?\nAdres Seçiniz !",
	    		Toast.LENGTH_SHORT).show();
		} else {
			// Assigns the same objects rather than copies, so later changes to nereden or nereye
			// are also visible through Global.
			Global.Nereden = nereden;
			Global.Nereye = nereye;

			Intent intent = new Intent(v.getContext(), NasilGiderimListe.class);
			startActivityForResult(intent,REQ_CODE);
		}
	}
  //**************************************************************************
	private GeoPoint geopoint(String latitude, String longitude) {
		// Scales decimal degrees to integer microdegrees, as GeoPoint requires; for example,
		// "39.92" becomes 39920000. Casting truncates toward zero, and a non-numeric string throws
		// NumberFormatException.
		double lat = Double.parseDouble(latitude);
		double lng = Double.parseDouble(longitude);

	  return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
  //**************************************************************************
	public String[] GeoCoder(GeoPoint gp) {
		  // Returns four strings in the order address, ilce, latitude, longitude. All four stay ""
		  // when the request returns null, there are no results, or JSON parsing throws.
		  String[] address = {"","","",""};
	      JSONObject data = new JSONObject();
		  Tools tools = new Tools();
		  // Converts microdegrees back to decimal degrees for the query and asks for
		  // Turkish-language results; a null reply skips parsing.
		  data = tools.HttpConnect_JSONObject("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + (double)gp.getLatitudeE6()/1E6 + "," + (double)gp.getLongitudeE6()/1E6 + "&sensor=false&language=tr");
		  if (data != null) {
	          try {
	        		JSONArray jarr = data.getJSONArray("results");
	        		if (jarr.length() > 0) {
	        			// Only the first, best-ranked result is used.
	        			JSONObject row = jarr.getJSONObject(0);

	    				// Removes a trailing city and country suffix written with either of two
	    				// separators, leaving only the local part of the address.
	    				String adres = row.getString("formatted_address").replace(" Ankara, Türkiye", "").replace("/Ankara, Türkiye", "");
		        			          		
		        		String ilce = "";
		        		JSONArray jarr_ = row.getJSONArray("address_components");
		        		for (int i=0; i<jarr_.length(); i++) {
		        			JSONObject row_ = jarr_.getJSONObject(i);
		        			// The types array is read as its string form and searched by
		        			// substring, so "sublocality_level_1" also matches "sublocality". The
		        			// first component that passes either check wins, in array order.
		        			String types = row_.getString("types");
		        			
		        			if (types.indexOf("administrative_area_level_2") != -1) {
		        				ilce = row_.getString("long_name");
		        				break;
		        			}
		        			if (types.indexOf("sublocality") != -1) {
		        				ilce = row_.getString("long_name");
		        				break;
		        			}
		        		}

		        		// Falls back to the fixed city name when no component matched.
		        		if (ilce.equals("")) {
		        			ilce = "Ankara";
		        		}
	                       
		        		address[0] = adres;
		        		address[1] = ilce;
		        		// Latitude and longitude come from the input point, not from the geocoded
		        		// result.
		        		address[2] = ""+(double)gp.getLatitudeE6()/1E6;
		        		address[3] = ""+(double)gp.getLongitudeE6()/1E6;
		        		return address;
	        		} else {
							// This code runs on the lookup thread, so the toast is posted to the
							// UI thread.
							runOnUiThread(new Runnable() { public void run() {
		   	    		Toast.makeText(
		   	    			getApplicationContext(),
		   	    			"Uygun Adres Bulunamadı !",
		   	    			Toast.LENGTH_SHORT).show();
							}});
	        		}
	        	} catch (JSONException e) {
	        		e.printStackTrace();
	        	};
	    	}

			return address;
		}
  //**************************************************************************
	public class MyLocationListener implements LocationListener{
		//----------------------------------------------------------------------
		@Override
		public void onLocationChanged(Location loc) {
			try{
			    loc.getLatitude();
			    loc.getLongitude();
			    
			    // Only stores the newest fix and starts no address lookup; Location_OnClick reads
			    // these fields on its next run.
			    Location_lat  = loc.getLatitude();
			    Location_lng  = loc.getLongitude();
			}catch(Exception e){
				  e.printStackTrace();
			}
		}
		//----------------------------------------------------------------------
		@Override
		public void onProviderDisabled(String provider) {
			// Called when the provider is disabled by the user.
			Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Kapalı", 1).show();
		}
		//----------------------------------------------------------------------
		@Override
		public void onProviderEnabled(String provider) {
			// Called when the provider is enabled by the user.
			Toast.makeText(getApplicationContext(), "Konum Berlirleyici Gps Açık", 1).show();
		}
		//----------------------------------------------------------------------
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			// Called when the provider status changes.
		}
		//----------------------------------------------------------------------
	}
  //**************************************************************************
}
//------------------------------------------------------------------------------
