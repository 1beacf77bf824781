/*
 * Shows live bus arrivals for one bus stop, entered as a five-character code, as a list and, on a
 * second tab, as map markers. A complete code leads Ara to send a "Durak" request. ActionHttp
 * stores the returned stop and starts polling through OtobusYenile. Each "Otobusler" response
 * rebuilds otobusData, redraws the markers when the map exists, and schedules the next poll. The
 * statusOtobus flag, the single pending runnableOtobus and the httpActionId counter are shared by
 * these steps. Together they keep one poll chain alive and drop responses from superseded
 * requests.
 */
package com.dorvolin.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterHatOtobus;
import com.dorvolin.android.adapter.MapInfoWindowAdapter;
import com.dorvolin.android.lib.Geo;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;
import com.dorvolin.android.model.MarkerInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class OtobusNerede extends FragmentActivity
	implements GoogleMap.OnMyLocationChangeListener, 
	GoogleMap.OnMyLocationButtonClickListener,
	GoogleMap.OnMapClickListener,
	GoogleMap.OnMapLongClickListener,
	GoogleMap.OnMarkerClickListener {
	/**
	 * Stays null until the Konum tab calls InitMap, so the marker drawing in ActionHttp is skipped
	 * while only the list tab has been used.
	 */
	GoogleMap gMap;
	float gZoom = 0;	
	Geo geo;
	
	ProgressDialog dialog;
	Context baseContext = this;
	
	LinearLayout tabOtobus,tabKonum;
	LinearLayout viewOtobus,viewKonum;
	String tabSelect = "Otobus";

	EditText search;
	EditText searchotobus;
	ListView listOtobus;
	
	ArrayList<HashMap<String, String>> otobusData = new ArrayList<HashMap<String,String>>();
	AdapterHatOtobus adapterOtobus;
	
	Marker durakMarker;
	/**
	 * Each entry holds the marker for the row at the same index of otobusData, so marker numbers
	 * match list positions.
	 */
	Marker otobuslerMarker[];
	Marker durakSelectMarker;
	String durakKod = "";
	String durakAdi = "";
	String durakKonum = "";
	String durakLat = "";
	String durakLng = "";
	
	Marker locationMarker;

	/**
	 * Poll interval in milliseconds, used as the delay after each finished "Otobusler" response.
	 */
	int prmOtobusYenileme;
	
	Handler handlerOtobus = new Handler();
	Runnable runnableOtobus;
	/**
	 * Polling continues only while this is true; OtobusStop writes it, and both the scheduled
	 * runnable and ActionHttp check it before sending or rescheduling.
	 */
	boolean statusOtobus = false;
	/**
	 * Delay of the most recently scheduled poll; the runnable reads it to show the progress dialog
	 * only for the short user-triggered 250 ms refreshes.
	 */
	int waitOtobus = 0;
	
	/**
	 * Extra data for each registered marker; setMarker adds an entry only when a non-empty tag is
	 * given, and the removal helpers delete it.
	 */
	HashMap<Marker, MarkerInfo> Markers = new HashMap<Marker, MarkerInfo>();
	MarkerInfo markerInfo;
	boolean resumeActivity = false;

	Http http; //Diğer Http işlemleri için
	int httpActionId = 0; //Http sınıfının kendi içindeki AsyncTask arasından çaıtma anı ayırt etmek için
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otobusnerede);
        
        dialog = Views.Progress(this);

        // The stored setting is parsed as milliseconds; a missing or non-numeric value makes
        // parseInt throw, which falls back to 15000.
        try{ prmOtobusYenileme = Integer.parseInt(Tools.GetSharedValue(this, "AyarlarOtobusYenileme")); }catch(Exception ea){prmOtobusYenileme = 15 * 1000;} //15 Saniye

        geo = new Geo();
        geo.Listener(new Geo.Callback() {
			public void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> data) { ActionGeo(action, actionItem, data); }
		}); //Callback
        
        tabOtobus = findViewById(R.id.TabOtobus);
        tabKonum = findViewById(R.id.TabKonum);

    	viewOtobus = findViewById(R.id.viewOtobus);
    	viewKonum = findViewById(R.id.viewKonum);
    	
        search = findViewById(R.id.Search);
        search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// A five-character code schedules a lookup 250 ms later; any other length discards
				// the loaded stop once, clearing the list and switching back to the list tab.
				final String text = search.getText()+"";
				try{
    				if (text.length() == 5){
    		            new Handler().postDelayed(new Runnable(){
    		            	@Override public void run(){ Ara(); }
    		            }, 250);
    				}
    				else{
    					// Only resets when a stop is loaded, so the list is not cleared again on
    					// every keystroke while the code is incomplete.
    					if (!durakKod.equals("")) {
	    					durakKod = ""; durakAdi = "";
	    					((TextView) findViewById(R.id.DurakAdi)).setText("");
	    					otobusData.clear(); adapterOtobus.notifyDataSetChanged(); 
	    					Tab_Button_OnClick(null);
    					}
    				}
				}catch(Exception e){}
			}
       });
        
        searchotobus = findViewById(R.id.SearchOtobus);
        searchotobus.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				try{
		            // The bus filter is read in ActionHttp when a response arrives, so after a
		            // short delay this restarts the poll with a 250 ms wait to refetch and
		            // refilter.
		            new Handler().postDelayed(new Runnable(){
		            	@Override public void run(){ 
		    				if (!durakKod.equals("")) {
			                	adapterOtobus.notifyDataSetChanged();
		                        if (otobusData.size() > 0) listOtobus.setSelection(0);
			                	OtobusYenile(250);				
		    				}
		            	}
		            }, 250);
				}catch(Exception e){}
			}
       });
        
        listOtobus = findViewById(R.id.ListOtobus);
        listOtobus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Passes the chosen line, the current stop and the vehicle through Global fields
            	// before opening Hat; its result code comes back in onActivityResult.
            	final HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
            	Global.App_Hat_Kod = o.get("hat_kod");
            	Global.App_Hat_Durak = durakKod;
            	Global.App_Arac_No = o.get("arac");
                Intent ActivityIntent = new Intent(baseContext, Hat.class);
                startActivityForResult(ActivityIntent, 0);
            }
        });
        adapterOtobus = new AdapterHatOtobus(this, otobusData, R.layout.list_hat_otobus,
                new String[] { 
        		"hatno", "hatadi", "arac", "sure",
        		"plaka", "hiz", "doluluk",  "durak",
        		"konum", "detay" },
                new int[] {
        		R.id.hatno, R.id.hatadi, R.id.arac, R.id.sure,
        		R.id.plaka, R.id.hiz, R.id.doluluk, R.id.durak,
        		R.id.konum, R.id.detay });
        listOtobus.setAdapter(adapterOtobus);

        // Setting the text fires the watcher registered above, so a five-character preset code
        // schedules Ara, which looks the stop up again.
        if (!Global.App_Durak_Kod.equals("")) {
        	durakKod = Global.App_Durak_Kod;
        	durakAdi = Global.App_Durak_Title;
        	search.setText(durakKod);
        	((TextView) findViewById(R.id.DurakAdi)).setText(Global.App_Durak_Title);
        }
        // Shows the list view and hides the map view, since tabSelect starts as "Otobus".
        Otobus();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops polling and drops any pending poll while the activity is not visible.
		OtobusStop(false);
	}

	@Override
    protected void onResume() { 
        super.onResume();
		Tools.HideKeyboard(this);
		// The first onResume follows onCreate and only sets the flag; later resumes restart the
		// polling that onStop halted.
		if (resumeActivity) {
			statusOtobus = true;
			OtobusYenile(250);
		}
        resumeActivity = true;
     }

	@Override 
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(this);
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		menu.add(getString(R.string.textAnaMenu)); 
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu); 
	}
	  
	@Override 
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if(menuItem.getTitle().equals(getString(R.string.textAnaMenu))) { 
			// Result codes 98 and 99 are passed up to the caller, and onActivityResult forwards
			// the same codes from child activities, so the whole stack unwinds.
			this.setResult(98);
			finish();
		} 
		if(menuItem.getTitle().equals(getString(R.string.textCikis))) { 
			this.setResult(99);
			finish();
		}
		return super.onOptionsItemSelected(menuItem); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 90 comes back from the selection screens; setting the search text fires the
		// watcher, which loads the chosen stop.
		if (resultCode== 98 || resultCode== 99) {this.setResult(resultCode); finish();}
		if (resultCode==90) {
			if (Global.App_Favori_Function.equals("SELECT")){
		    	Global.App_Favori_Function = "";
	    		search.setText(Global.App_Favori_Kod);
			}
			if (Global.App_Durak_Function.equals("SELECT")){
		    	Global.App_Durak_Function = "";
	    		search.setText(Global.App_Durak_Kod);
			}
		}
	}

	public void Back_Button_OnClick(View view){ finish(); }

	public void Menu_Button_OnClick(View view){
    	// Asks the favourites editor to add the current stop; an empty code is passed through
    	// unchanged.
    	Global.App_Favori_Function = "ADD";
    	Global.App_Favori_Kod = durakKod;
    	Global.App_Favori_Title = durakAdi;
        Intent ActivityIntent = new Intent(baseContext, FavoriDurakDuzenle.class);
        startActivityForResult(ActivityIntent, 0);
	}
	public void Menu_Blank_OnClick(View view){ }
	
	public void Toolbar_OnClick(View view){
		String tag = view.getTag().toString();
		if (tag.equals("1")){ //Favori
        	Global.App_Favori_Function = "SELECT";
            Intent ActivityIntent = new Intent(baseContext, FavoriDurakAra.class);
            startActivityForResult(ActivityIntent, 0);
		}
		if (tag.equals("2")){ //Liste
        	Global.App_Durak_Function = "SELECT";
            Intent ActivityIntent = new Intent(baseContext, DurakAra.class);
            startActivityForResult(ActivityIntent, 0);
		}
		// Tag "3" is a manual refresh: it re-enables polling and fetches after 250 ms.
		if (tag.equals("3")){ //Otobus Yenile
			statusOtobus = true;
			OtobusYenile(250);
		}
	}
	public void Clear_OnClick(View view){
		String tag = view.getTag().toString();
		if (tag.equals("Search")) search.setText("");
		if (tag.equals("SearchOtobus")) searchotobus.setText("");
	}
	
	public void Search_OnClick(View view){
		String tag = view.getTag().toString();
		if (tag.equals("Search")) Ara();
	}
	
	public void Tab_Button_OnClick(View view) {
        String tag = "Otobus";
        // A null view, as when the search watcher calls this, throws here and leaves the default
        // "Otobus".
        try { tag = view.getTag().toString();} catch(Exception ea){}
        tabSelect = tag;
        
    	tabOtobus.setBackgroundResource(android.R.color.white);
    	tabKonum.setBackgroundResource(android.R.color.white);

        if (tag.equals("Konum") && durakKod.equals("")) Tools.Message(baseContext, getString(R.string.messageDurakNumarasiniGiriniz));
        // Without a loaded stop the map tab is refused and the list tab is forced, after the
        // message above.
        if (tag.equals("Otobus") || durakKod.equals("")) {
        	tag = "Otobus";
        	tabSelect = tag;
        	tabOtobus.setBackgroundResource(R.drawable.button_bg);
        	Otobus();
			statusOtobus = true;
        	OtobusYenile(250);
        }
        if (tag.equals("Konum")) {
        	tabKonum.setBackgroundResource(R.drawable.button_bg);
        	// InitMap runs only on the map tab, and the refresh that follows redraws the markers
        	// on the new map.
        	Konum();
        	InitMap();
			statusOtobus = true;
        	OtobusYenile(250);
        }
	}
	public void HideTabView() {
		// Hides every view except the selected one; Otobus and Konum then make their own view
		// visible.
		if (!tabSelect.equals("Otobus")) viewOtobus.setVisibility(View.GONE);
		if (!tabSelect.equals("Konum")) viewKonum.setVisibility(View.GONE);
	}	
    public void Otobus() {HideTabView(); viewOtobus.setVisibility(View.VISIBLE);}    
    public void Konum(){ HideTabView(); viewKonum.setVisibility(View.VISIBLE); }

	private void Ara() {
    	// Clears all stop fields before the request, so a failed or rejected lookup leaves no stop
    	// loaded and OtobusYenile will not poll.
    	durakKod = ""; durakAdi = ""; durakKonum = ""; durakLat = ""; durakLng = "";
		((TextView) findViewById(R.id.DurakAdi)).setText("");
		String text = search.getText()+"";
		
		// Passing false also clears statusOtobus, so the old stop's poll chain ends before the new
		// lookup.
		OtobusStop(false);
		Tools.HideKeyboard(this);
		
		DurakSil();
		OtobusSil();
		otobusData.clear();
        
    	if (text.length() == 5) {
			http = new Http("Durak", "action.asp", 
					new String[]{"FNC","Durak"}, 
					new String[]{"KOD",text});
			// Each new request gets a fresh id; ActionHttp ignores responses whose id no longer
			// matches.
			httpActionId++; http.ActionId = httpActionId;
			http.Listener(new Http.Callback() {
				public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
                    ActionHttp(action, response, responseCode, error, errorMessage, actionId);
				}
			}); //Callback
			try { dialog.show(); } catch(Exception ea){}
			http.execute();
    	}
    	else
    		if (text.length() == 0)
    			Tools.Message(baseContext, getString(R.string.messageDurakNumarasiniGiriniz));
    		else
    			Tools.Message(baseContext, getString(R.string.messageDurakNumarasiHatali));

    	// Redraws the list emptied above, so old rows vanish at once even while the lookup is
    	// still running.
    	adapterOtobus.notifyDataSetChanged();
        if (otobusData.size() > 0) listOtobus.setSelection(0);
	}
	public void OtobusYenile(int wait){
		// Removes any pending poll but keeps the current flag, so at most one runnable stays
		// queued.
		OtobusStop(statusOtobus); //Önceki handlerOtobus.postDelayed işlemini temizle!
		
		// Schedules only for a full five-character stop with polling enabled; otherwise the chain
		// simply ends.
		if (durakKod.length() == 5 && statusOtobus){
			runnableOtobus = new Runnable(){
	            @Override public void run(){
    				// Repeats the cancel at run time and rechecks statusOtobus, because polling
    				// may have been stopped after this runnable was queued.
    				OtobusStop(statusOtobus); //Önceki handlerOtobus.postDelayed işlemini temizle!	                
					
    				if (statusOtobus) {
	                	http = new Http("Otobusler", "service.asp", 
        						new String[]{"FNC","Otobusler"},
        						new String[]{"DURAK",durakKod});
        				httpActionId++; http.ActionId = httpActionId;
        				http.Listener(new Http.Callback() {
        					public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
                                ActionHttp(action, response, responseCode, error, errorMessage, actionId);
        					}
        				}); //Callback
        				// The dialog appears only when this run was scheduled with a 250 ms wait,
        				// as manual refreshes are, so periodic polls refresh silently.
        				if (waitOtobus==250) {try { dialog.show(); } catch(Exception ea){}}
                		http.execute(); 
    				}
	            }
			};
			waitOtobus = wait;
			handlerOtobus.postDelayed(runnableOtobus, wait);
		}
	}
	public void OtobusStop(boolean status){
		statusOtobus = status;
    	try { handlerOtobus.removeCallbacks(runnableOtobus); }catch(Exception ea){}
	}
	
	private void DurakSil() {
		// Removes the markers from the map and from Markers but leaves the fields pointing at
		// them, so durakMarker stays non-null once it has been set.
		if (durakMarker != null) {
			try{Markers.remove(durakMarker);}catch(Exception ea){}
			durakMarker.remove();
		}
		if (durakSelectMarker != null) {
			try{Markers.remove(durakSelectMarker);}catch(Exception ea){}
			durakSelectMarker.remove();
		}
	}

	private void OtobusSil() {
		try{
			// If no bus markers exist the array is null, the loop throws and the outer catch
			// leaves things unchanged.
			for(int d=0;d<otobuslerMarker.length;d++) {
				try{Markers.remove(otobuslerMarker[d]);}catch(Exception ea){}
				otobuslerMarker[d].remove();			
			}
			otobuslerMarker = null;	
		}catch(Exception ea){}
	}

	private void ActionHttp(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
		//Diğer Http işlemleri için
        if (actionId == httpActionId) {
			// The dialog is closed and the response handled only for the latest request; older
			// responses skip to the reschedule check at the end.
			try { dialog.dismiss(); } catch (Exception ea) {}
			if (responseCode == 200) {
				try{
					if(action.equals("Durak")){
						// Only the first row of a successful stop lookup is used; its code
						// replaces the typed one and polling starts at once.
						if (http.JValue(0, "status").equals("TRUE")) {
							try{
								if (http.jTable.length() > 0) {
			                        durakKod = http.JTableValue(0,"kod"); 
			                        durakAdi = http.JTableValue(0,"ad"); 
			                        durakKonum = http.JTableValue(0,"konum"); 
			                        durakLat = http.JTableValue(0,"lat"); 
			                        durakLng = http.JTableValue(0,"lng"); 
			                        
									((TextView) findViewById(R.id.DurakAdi)).setText(http.JTableValue(0,"ad"));
			            			statusOtobus = true;
									OtobusYenile(250);
								}
								else{
									Tools.Message(baseContext, getString(R.string.messageDurakNumarasiHatali));
								}							
							}catch(Exception ea){}
						}
					}
					if(action.equals("Otobusler")){
						if (http.JValue(0, "status").equals("TRUE")) {
							// Rows with a vehicle number (arac_no other than "-") come first, and
							// each is kept only if Tools.FindOr matches the bus filter against the
							// row's joined fields.
							otobusData.clear(); 
							String src = searchotobus.getText()+"";
							try{
								for(int d=0;d<http.jTable.length();d++){
									if (!http.JTableValue(d,"arac_no").equals("-")){
										String text = "";
										text+=http.JTableValue(d,"hat_kisa_kod")+" ";
										text+=http.JTableValue(d,"hat_ad")+" ";
										text+=http.JTableValue(d,"arac_no")+" ";
										text+=http.JTableValue(d,"sure")+" ";
										text+=http.JTableValue(d,"plaka_no")+" ";
										text+=http.JTableValue(d,"doluluk")+" ";
										text+=http.JTableValue(d,"konum")+" ";
										text+=http.JTableValue(d,"detay");
										if (Tools.FindOr(text,src)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("hatno", http.JTableValue(d,"hat_kisa_kod"));
											map.put("hatadi", http.JTableValue(d,"hat_ad"));
											map.put("arac", http.JTableValue(d,"arac_no"));
											map.put("sure", http.JTableValue(d,"sure"));
											
											map.put("plaka", http.JTableValue(d,"plaka_no"));
											map.put("hiz", http.JTableValue(d,"hiz"));
											map.put("aci", http.JTableValue(d,"aci"));
											map.put("yon", http.JTableValue(d,"yon"));
											map.put("lat", http.JTableValue(d,"lat"));
											map.put("lng", http.JTableValue(d,"lng"));
											
											map.put("doluluk", http.JTableValue(d,"doluluk"));
											map.put("durak", " ( "+http.JTableValue(d,"durak_sira_no")+"/"+http.JTableValue(d,"secili_durak_sira_no")+" )");
											map.put("durak_sira_no", http.JTableValue(d,"durak_sira_no"));
											map.put("secili_durak_sira_no", http.JTableValue(d,"secili_durak_sira_no"));
											map.put("konum", http.JTableValue(d,"konum"));
											map.put("detay", http.JTableValue(d,"detay"));
											map.put("saniye", http.JTableValue(d,"saniye"));
											
											map.put("hat_kod", http.JTableValue(d,"hat_kod"));
											map.put("hat_kisa_kod", http.JTableValue(d,"hat_kisa_kod"));
											map.put("hat_ad", http.JTableValue(d,"hat_ad"));
						        			otobusData.add(map);										
										}
									}
								}

								//Tabloya göre sırala
								HashMap<String, String> map1 = new HashMap<String, String>();
								HashMap<String, String> map2 = new HashMap<String, String>();
								// Exchange sort ascending by "saniye": for 300, 120, 60 the first
								// pass gives 60, 300, 120 and the second gives 60, 120, 300. A
								// non-numeric value throws and skips the rest of the block, the
								// markers and non-GPS rows included.
								for(int d1=0;d1<otobusData.size()-1;d1++)
								{
								    for (int d2 =  d1 + 1; d2 < otobusData.size(); d2++)
								    {
										map1 = otobusData.get(d1);
										map2 = otobusData.get(d2);
										if(Integer.parseInt(map1.get("saniye")) > Integer.parseInt(map2.get("saniye")))
										{
											otobusData.set(d1, map2);
											otobusData.set(d2, map1);
										}
								    }
								}
								//Tabloya göre sırala
							
								//Maps
								if (gMap != null)
								{
									// durakIlk is true only while durakMarker has never been set,
									// so the camera zooms to the stop only on the first draw.
									boolean durakIlk = false;
									
									try{
										if (durakMarker == null) durakIlk = true;
										
										DurakSil();
										LatLng point = new LatLng(Double.parseDouble(durakLat), Double.parseDouble(durakLng));
										// Two markers share the stop position with different
										// icons, and both are registered as "Durak" entries in
										// Markers.
										durakMarker = setMarker(durakKod, durakAdi+"\n"+durakKonum,"Durak","0", point, R.drawable.pin_bus_stop,true);
										durakSelectMarker = setMarker(durakKod, durakAdi+"\n"+durakKonum,"Durak","0", point, R.drawable.pin_bus_stop_select,true);
										
										if (durakIlk){
											setZoom(durakMarker.getPosition(),16);
											durakMarker.showInfoWindow();
										}
									}catch(Exception e){}		        		

									try{
										OtobusSil();
										if (otobusData.size()>0)
										{
											// Bus markers are built from the sorted rows before
											// the non-GPS rows are appended, so each marker index
											// equals its list row.
											otobuslerMarker = new Marker[otobusData.size()];
											
											for(int d=0;d<otobusData.size();d++)
											{
												HashMap<String, String> map = otobusData.get(d);

												// Icons 0 to 7 are chosen by the "yon" value; any
												// other value keeps the generic bus icon.
												int icon = R.drawable.bus_ego;
												if (map.get("yon").equals("0")) icon = R.drawable.bus_ego_0;
												if (map.get("yon").equals("1")) icon = R.drawable.bus_ego_1;
												if (map.get("yon").equals("2")) icon = R.drawable.bus_ego_2;
												if (map.get("yon").equals("3")) icon = R.drawable.bus_ego_3;
												if (map.get("yon").equals("4")) icon = R.drawable.bus_ego_4;
												if (map.get("yon").equals("5")) icon = R.drawable.bus_ego_5;
												if (map.get("yon").equals("6")) icon = R.drawable.bus_ego_6;
												if (map.get("yon").equals("7")) icon = R.drawable.bus_ego_7;
												
												String sure = getString(R.string.textTVSuresi)+" "+map.get("sure");
												sure+=" ( "+map.get("durak_sira_no")+" / "+map.get("secili_durak_sira_no")+" )";
												
												String title = map.get("hatno")+" - "+map.get("hatadi")+"\n";
												title += map.get("arac")+" - "+map.get("plaka")+"\n";
												title+=sure;

												// The snippet is speed and fullness, followed by
												// detail and location on their own lines when
												// present.
												String detay = getString(R.string.textHiz)+" "+map.get("hiz")+", "+map.get("doluluk");
												if (!map.get("detay").equals("")) {
													if (!detay.equals("")) detay+="\n";
													detay += map.get("detay");
												}
												if (!map.get("konum").equals("")) {
													if (!detay.equals("")) detay+="\n";
													detay += map.get("konum");
												}
												
												// Created with the transparent pin (-1) and then
												// given an icon that bears the row number d+1, so
												// the first row shows "1".
												otobuslerMarker[d] = setMarker(title, detay,"Otobus", d+"", 
													new LatLng(Double.parseDouble(map.get("lat")),Double.parseDouble(map.get("lng"))), -1, true);
		
												otobuslerMarker[d].setIcon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(icon,12,(d+1)+"")));
												
											}
										}
									}catch(Exception e){}		        		
								}	
								//Maps
								
								// GPS Olmayanlar ekleniyor.
								for(int d2=0;d2<http.jTable.length();d2++)
								{
									// Rows without a vehicle ("-") are matched on line code, name
									// and time only. They are appended after the map step, so they
									// get no marker, and their time text moves into "detay".
									if (http.JTableValue(d2,"arac_no").equals("-"))
									{
										String text = "";
										text+=http.JTableValue(d2,"hat_kisa_kod")+" ";
										text+=http.JTableValue(d2,"hat_ad")+" ";
										text+=http.JTableValue(d2,"sure");
										
										if (Tools.FindOr(text,src)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("hatno", http.JTableValue(d2,"hat_kisa_kod"));
											map.put("hatadi", http.JTableValue(d2,"hat_ad"));
											map.put("arac", http.JTableValue(d2,"arac_no"));
											map.put("sure", "");
											
											map.put("plaka", "");
											map.put("hiz", "");
											map.put("aci", "");
											map.put("yon", "");
											map.put("lat", "");
											map.put("lng", "");
											
											map.put("doluluk", "");
											map.put("durak", "");
											map.put("durak_sira_no", "");
											map.put("secili_durak_sira_no", "");
											map.put("konum", "");
											map.put("detay", http.JTableValue(d2,"sure"));
											map.put("saniye", "");
											
											map.put("hat_kod", http.JTableValue(d2,"hat_kod"));
											map.put("hat_kisa_kod", http.JTableValue(d2,"hat_kisa_kod"));
											map.put("hat_ad", http.JTableValue(d2,"hat_ad"));
											
						        			otobusData.add(map);										
										}
									}
								}
							}catch(Exception e){}
							// Runs even when parsing stopped early, so the list shows whatever
							// rows were built up to that point.
							adapterOtobus.notifyDataSetChanged();
						}
					}
				}catch(Exception e){}				
			}
			else {
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
        }
		try{
			// Runs for every "Otobusler" response, stale or failed ones included; while polling is
			// on, it queues the next poll at the configured interval, 250 ms from now.
			if(action.equals("Otobusler") && statusOtobus){
				new Handler().postDelayed(new Runnable(){@Override public void run(){ OtobusYenile(prmOtobusYenileme); }}, 250);
			}
		}catch(Exception ea){}				
      }
	//---------------------------------------------------------------------------------------------------------------------------------------------

	private void InitMap() {
        // The map is set up once; later tab switches reuse gMap.
        if (gMap == null) {
	        try	{
	    		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map);
	    		SupportMapFragment supportMapFragment = (SupportMapFragment) fragment;
	        	gMap = supportMapFragment.getMap(); 
	        }
	        catch (Exception e) {
	        	gMap = null;
	        }
	   
	        // If the map is unavailable, the activity shows a message and closes itself instead of
	        // running without a map.
	        if (gMap != null) {

	        	gMap.setMyLocationEnabled(true);

                gMap.setOnMyLocationButtonClickListener(this);
                gMap.setOnMyLocationChangeListener(this);
                setMapType(1);

				// Zero latitude and longitude mean no stored position, so the camera starts at the
				// Global centre point at zoom 16.
				if (Global.App_Location_Lat!=0 && Global.App_Location_Lng!=0)
					setZoom(new LatLng(Global.App_Location_Lat, Global.App_Location_Lng),16);
				else
					setZoom(new LatLng(Global.App_Merkez_Lat, Global.App_Merkez_Lng),16);

                gMap.setOnMapClickListener(this);
                gMap.setOnMapLongClickListener(this);
                gMap.setOnMarkerClickListener(this);
                
                gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
  					@Override
					public void onInfoWindowClick(Marker marker) {
						// Tapping an info window just closes it.
						marker.hideInfoWindow();
					}
  				});

  				gMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getLayoutInflater()));
  				
  				gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
  					@Override
					public void onCameraChange(CameraPosition position) {
  					}
  				});
  				
	        }
	        else {
	        	Tools.Message(baseContext, getString(R.string.messageHaritaServisineUlasilamadi));
	            this.finish();
	        }
        }
    }
	@Override
	public boolean onMarkerClick(Marker marker) {	
		try{
			// Returning true consumes the click and suppresses the default info window; a marker
			// with no MarkerInfo, or with a non-empty tag, returns false and gets the default
			// behaviour.
			MarkerInfo mi = Markers.get(marker);
			if (mi!=null) {
				if (mi.Tag.equals("")) return true;
			}
		}catch(Exception e){}
		return false;
	}
	@Override public void onMapLongClick(LatLng point) { }
	@Override public void onMapClick(LatLng point) { }
    @Override
    public boolean onMyLocationButtonClick() {
    	// Places the location marker at the last cached position with zoom -1, keeping the current
    	// zoom; returning false lets the map do its own move to the location.
    	if (Global.App_Location_Lat!=0 && Global.App_Location_Lng!=0)
    		setLocationMarker(new LatLng(Global.App_Location_Lat, Global.App_Location_Lng),-1);
        return false;
    }
    @Override public void onMyLocationChange(Location location) {
    	// Caches each position update in Global, which InitMap and the location button read later.
    	if (location!=null) {
	    	Global.App_Location_Lat = location.getLatitude();
	    	Global.App_Location_Lng = location.getLongitude();
    	}
    }
    private void setMapType(Integer index) {
    	// Index 0 is hybrid and 1 is normal; any other value leaves the map type unchanged.
    	if (index == 0)
    		gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    	else
	    	if (index == 1)
	    		gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

	private void setZoom(LatLng point, int zoom){
		// A zoom of 0 keeps the camera's current zoom and only recentres.
		if (zoom!=0) 
			gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
		else
			gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, gMap.getCameraPosition().zoom));
	}

	private Marker setMarker(String title,String snippet,String tag,String data,LatLng point, int icon){
		return setMarker(title,snippet,tag,data, point, icon, false);
	}
	private Marker setMarker(String title,String snippet,String tag,String data,LatLng point, int icon, boolean anchor){

		MarkerOptions mo = new MarkerOptions();
    	mo.position(point);
        mo.title(title);
        mo.snippet(snippet);

        // An icon of 0 keeps the default pin and -1 uses the transparent pin; any other value is a
        // drawable resource id.
        if (icon!=0){
        	if (icon==-1)
        		mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_transparent));
        	else
        		mo.icon(BitmapDescriptorFactory.fromResource(icon));
        }

        // Centres the icon on the point instead of anchoring its bottom edge there.
        if (anchor) mo.anchor(0.5f, 0.5f);
        
        Marker marker = gMap.addMarker(mo);

		// Only tagged markers get a MarkerInfo, with "-" placeholders for address and district
		// until reverse geocoding fills them.
		if (!tag.equals("")) {
	        MarkerInfo mi = new MarkerInfo(tag,data);
	        mi.Adres = "-"; mi.Ilce="-";
	        mi.Lat = marker.getPosition().latitude+""; 
	        mi.Lng = marker.getPosition().longitude+"";

			Markers.put(marker, mi);
		}
		
		return marker;
	}

	private void setMarkerDetail(Marker marker,HashMap<String, String> item){
        // The marker must be registered in Markers; an untagged one gives null here and the field
        // writes throw.
        MarkerInfo mi = Markers.get(marker);
        // Only the keys present in the geocoding item overwrite fields, so the rest keep their
        // earlier values.
        if (item.containsKey("kod")) mi.Kod = item.get("kod");
        if (item.containsKey("title")) mi.Title = item.get("title");
        if (item.containsKey("adres")) mi.Adres = item.get("adres");
        if (item.containsKey("ilce")) mi.Ilce = item.get("ilce");
        if (item.containsKey("lat")) mi.Lat = item.get("lat");
        if (item.containsKey("lng")) mi.Lng = item.get("lng");
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	
	private void setLocationMarker(LatLng point,int zoom){
		setLocationMarker(getString(R.string.textKonumum), getString(R.string.messageSuAndaBulundugumKonum), "Location", "", point, zoom);
	}

	private void setLocationMarker(String title,String snippet,String tag,String data,LatLng point, int zoom){
		// Keeps a single location marker by removing the previous one from the map and from
		// Markers first.
		if (locationMarker!=null) {
			try{Markers.remove(locationMarker);}catch(Exception ea){}
			locationMarker.remove();
		}

		locationMarker = setMarker(title, snippet, tag, data, point, R.drawable.pin_location, true);
	
		// Zoom -1 recentres at the current zoom, a positive value sets that zoom, and 0 leaves the
		// camera alone.
		if (zoom==-1) setZoom(point,0); //Zoom alma modu
    	if (zoom>0) setZoom(point,zoom);
    	
        // Starts a reverse lookup; the result comes back through the Geo callback to ActionGeo
        // with these action values.
        geo.Action = "Konum";
        geo.ActionItem = "locationMarker";
        geo.LatLng(point.latitude+"",point.longitude+"");
	}

	private void ActionGeo(String action, String actionItem, ArrayList<HashMap<String, String>> data) {
		try{
			// Only the first result item is used, since the loop breaks after one pass, and an
			// empty list changes nothing.
			if (action.equals("Konum")) {
				for (HashMap<String, String> item : data) {
					if (actionItem.equals("locationMarker")) {
						locationMarker.setSnippet(item.get("adres")+"\n"+item.get("ilce"));
						setMarkerDetail(locationMarker, item);
					}

					break;
				}
			}			
		}catch(Exception e){Tools.Message(baseContext, e.getMessage());}
	}

	private Bitmap writeTextOnDrawable(int drawableId, int size, String text) {
		 
		// The decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas can only
		// draw onto a mutable bitmap.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
		                .copy(Bitmap.Config.ARGB_8888, true);

		Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is given in dp and converted, so 12 becomes 24 px at density 2.0.
		paint.setTextSize(convertToPixels(baseContext, size));
		
		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);
		
		Canvas canvas = new Canvas(bm);
		
		//Calculate the positions
		int xPos = (canvas.getWidth() / 2);
		
		//"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;     

		canvas.drawText(text, xPos, yPos, paint);

		return  bm;
		
	}

	private int convertToPixels(Context context, int nDP)
	{
	    final float conversionScale = context.getResources().getDisplayMetrics().density;

	    // Adding 0.5 before truncation rounds to the nearest pixel: 12 dp at density 2.0 gives
	    // 24.5, stored as 24.
	    return (int) ((nDP * conversionScale) + 0.5f) ;

	}

	// zoom is 0 = world; 18 = building 
	private double zoomLevel(double zoom){
		// A zoom of 0 is replaced by the camera's current zoom, so world level 0 itself cannot be
		// requested.
		if (zoom==0) zoom = gMap.getCameraPosition().zoom;
		// The result halves with each zoom step: at zoom 16 the divisor is 128 × 65536 = 8388608,
		// giving about 2.389.
		return 2.003750834E07 / (128.0 * Math.pow(2, zoom));	
	}

}
