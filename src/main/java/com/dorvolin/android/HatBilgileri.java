/*
 * Shows one bus line in three tabs (buses on the line, departure times and stops), all filled from
 * a single JSON request built from Global.Hat and Global.Durak. onCreate fetches the record on a
 * background thread and hands it, on the UI thread, to Otobusleri, HareketSaatleri and Duraklari.
 * Each of these turns one JSON array into a list of string maps for MyListAdapter. Tapping the
 * first tab, or picking a stop, calls Otobusleri_Yenile, which repeats the request but rebuilds
 * only the bus list. Bus and stop picks write into Global, which HatMap and the refresh then read.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HatBilgileri extends Activity {
	
	/**
	 * Kept as a field so Otobusleri_Yenile can switch back to the first tab; it is assigned in
	 * onCreate, so a refresh must not run before that.
	 */
	public TabHost tabs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.hatbilgileri);
	    
	    tabs = (TabHost)findViewById(R.id.HatBilgileritabhost);
	    // setup() must run before any addTab call on a TabHost that was found by id, or adding the
	    // tabs fails.
	    tabs.setup(); 
	    
	    TabHost.TabSpec tspec1 = tabs.newTabSpec("Tab1");
	    
	    tspec1.setIndicator("Otobüsler", getResources().getDrawable(R.drawable.bus));
	    tspec1.setContent(R.id.HatBilgileritabcontent1);
	    tabs.addTab(tspec1);

	    TabHost.TabSpec tspec2 = tabs.newTabSpec("Tab2");
	    tspec2.setIndicator("Hareket Saatleri", getResources().getDrawable(R.drawable.saat));
	    tspec2.setContent(R.id.HatBilgileritabcontent2);
	    tabs.addTab(tspec2);
	    
	    TabHost.TabSpec tspec3 = tabs.newTabSpec("Tab3");
	    tspec3.setIndicator("Durakları", getResources().getDrawable(R.drawable.durak));
	    tspec3.setContent(R.id.HatBilgileritabcontent3);
	    tabs.addTab(tspec3);
	    
	    // Child 0 of the tab widget is the bus tab's indicator. Its new listener replaces the
	    // default one, so every tap reloads the bus list, and Otobusleri_Yenile selects tab 0
	    // itself.
	    tabs.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Otobusleri_Yenile();
            }
        });
		
		// The network call runs off the UI thread. result is final so the Runnable posted through
		// runOnUiThread can read it.
		new Thread(new Runnable() { public void run() {
	    final JSONArray result;

		Tools tools = new Tools();
		// The query carries the line code and the current stop, both passed through tools.Encode.
		// Otobusleri_Yenile builds the same URL, so a stop change in Global.Durak takes effect on
		// the next refresh.
		String getUrl = "http://" + Global.HttpServis + "/mobil/hat.asp?Fnc=Hat&Query=" + tools.Encode(Global.Hat)  + "&Durak=" + tools.Encode(Global.Durak);
		
		// A null result counts as a failed connection and is reported with the toast below.
		result = tools.HttpConnect_JSONArray(getUrl);
		
		runOnUiThread(new Runnable() { public void run() {
		if(result!=null){
			try {
				// Only the first array element is read; it holds the header fields plus the nested
				// otobus, saat and durak arrays. A missing key throws JSONException, which stops
				// filling at that point and shows the same toast.
				JSONObject json_data_hat= result.getJSONObject(0);
				((TextView) findViewById(R.id.HatBilgileriHat)).setText(json_data_hat.getString("kod"));
				((TextView) findViewById(R.id.HatBilgileriHatAd)).setText(json_data_hat.getString("ad"));
				((TextView) findViewById(R.id.HatBilgileriHatSure)).setText(json_data_hat.getString("sure") + " dakika");
				((TextView) findViewById(R.id.HatBilgileriHatMesafe)).setText(json_data_hat.getString("mesafe") + " km" );
				
				// Otobüsler
				Otobusleri(json_data_hat.getJSONArray("otobus"));
				
				// Hareket Saatleri
				HareketSaatleri(json_data_hat.getJSONArray("saat"));
				
				// Duraklar
				Duraklari(json_data_hat.getJSONArray("durak"));
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !",Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !",Toast.LENGTH_SHORT).show();
		}
		}});
		}}).start();
	}

	@Override
	 protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	  super.onActivityResult(reqCode, resultCode, data);
	  // 99 is the code a child returns to close the whole chain of screens. Sending it on before
	  // finish lets each parent in turn do the same.
	  if(resultCode == 99) {
		  setResult(99);
		  finish();
	  }
	}
	
	@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.mainmenu, menu);
	        return true;

	    }
	 
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	            // item1 returns 99 so every screen back to the menu closes, while item2 closes
	            // only this screen.
	            case R.id.item1:
	             setResult(99);
	             finish();
	            case R.id.item2:
	             finish();
	            default:
	              break;
	        }
	        return super.onOptionsItemSelected(item);

	    }
	    
    /**
     * Acts like menu item1: returning 99 makes each parent's onActivityResult finish as well.
     */
    public void Home_OnClick(View v) { 
		setResult(99);
		finish();
	}
    
    /**
     * HatMap opens with whatever line, stop and bus Global holds. Request code 0 is never checked;
     * parents look only at the result code.
     */
    public void Harita_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), HatMap.class);
		startActivityForResult(MyIntent, 0);
	}  
    
    /**
     * Repeats onCreate's request but redraws only the bus tab, so the header, times and stops stay
     * as they were. A null result is ignored silently here, unlike in onCreate.
     */
    public void Otobusleri_Yenile() { 
    	tabs.setCurrentTab(0);
    	
		new Thread(new Runnable() { public void run() {
    	final JSONArray result;

		Tools tools = new Tools();
		String getUrl = "http://" + Global.HttpServis + "/mobil/hat.asp?Fnc=Hat&Query=" + tools.Encode(Global.Hat)  + "&Durak=" + tools.Encode(Global.Durak);
		
		result = tools.HttpConnect_JSONArray(getUrl);
		
		runOnUiThread(new Runnable() { public void run() {
		if(result!=null){
			try {
				JSONObject json_data_hat= result.getJSONObject(0);
				
				// Otobüsler
				Otobusleri(json_data_hat.getJSONArray("otobus"));
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !",Toast.LENGTH_SHORT).show();
			}
		}
		}});
		}}).start();
    }
    
    // Otobüsler
    public void Otobusleri(JSONArray json_data_otobus){
    	// Builds one map per bus with keys kod, plaka, hiz, sure and adres, which the adapter
    	// binds to five cells in that order.
    	ListView lsview = (ListView) findViewById(R.id.HatBilgileriOTListView);
		
		ArrayList<HashMap<String, String>> lstmap = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> obj = new HashMap<String, String>();
		
		if(json_data_otobus!=null){
			try {
				for (int i = 0; i < json_data_otobus.length(); i++) {
					JSONObject json_data = json_data_otobus.getJSONObject(i);
					
					// The first row reuses the map created above and each later row gets a new
					// one, so no two entries share a map; three buses give three maps.
					if(i>0) obj=new HashMap<String, String> ();
					
					obj.put("kod", json_data.getString("kod"));
					obj.put("plaka", json_data.getString("plaka"));
					obj.put("hiz", json_data.getString("hiz"));
					obj.put("sure", json_data.getString("sure"));
					obj.put("adres", json_data.getString("adres"));
					
					lstmap.add(obj);
				}
			} catch (JSONException e) {
				// Rows added before a JSONException are kept, and the adapter is still set, even
				// on an empty list; a null array also gives an empty list.
				e.printStackTrace();
			}
		}
		 
		MyListAdapter la = new MyListAdapter(this,lstmap,R.layout.listhatbilgileriot,
				new String[] { "kod", "plaka", "hiz", "sure", "adres"},
				new int[] { R.id.HatBilgileriOtCELL_1, R.id.HatBilgileriOtCELL_2, R.id.HatBilgileriOtCELL_3, R.id.HatBilgileriOtCELL_4, R.id.HatBilgileriOtCELL_5},false);
		lsview.setAdapter(la);
		// Picking a bus stores its kod in Global.OtobusKodu and opens HatMap.
		lsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ListView lsview = (ListView) findViewById(R.id.HatBilgileriOTListView);
				// Items are the HashMaps added to lstmap, so this cast matches what the adapter
				// holds.
				HashMap<String,String> map = (HashMap<String,String>)lsview.getItemAtPosition(position);
				
				String KodStr = (String)map.get("kod");
				
				Global.OtobusKodu = KodStr;
				
				Intent MyIntent = new Intent(view.getContext(), HatMap.class);
				startActivityForResult(MyIntent, 0);
			}
		});	
    }
    
    // Hareket Saatleri
    public void HareketSaatleri(JSONArray json_data_saat){
    	// Each departure row keeps its six strings unchanged and binds them to six cells in key
    	// order: his, hia, cms, cma, pzs, pza.
    	ListView lsview = (ListView) findViewById(R.id.HatBilgileriHSListView);
		
		ArrayList<HashMap<String, String>> lstmap = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> obj = new HashMap<String, String>();
		
		if(json_data_saat!=null){
			try {
				for (int i = 0; i < json_data_saat.length(); i++) {
					JSONObject json_data = json_data_saat.getJSONObject(i);
					
					if(i>0) obj=new HashMap<String, String> ();
					
					obj.put("his", json_data.getString("his"));
					obj.put("hia", json_data.getString("hia"));
					obj.put("cms", json_data.getString("cms"));
					obj.put("cma", json_data.getString("cma"));
					obj.put("pzs", json_data.getString("pzs"));
					obj.put("pza", json_data.getString("pza"));
					
					lstmap.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 
		MyListAdapter la = new MyListAdapter(this,lstmap,R.layout.listhatbilgilerihs,
				new String[] { "his", "hia", "cms", "cma", "pzs", "pza"},
				new int[] { R.id.HatBilgileriHsCELL_1, R.id.HatBilgileriHsCELL_2, R.id.HatBilgileriHsCELL_3, R.id.HatBilgileriHsCELL_4, R.id.HatBilgileriHsCELL_5, R.id.HatBilgileriHsCELL_6},false);
		lsview.setAdapter(la);
    }
    
    // Duraklari
    public void Duraklari(JSONArray json_data_durak){
    	// Besides building the stop list, this copies the location of the stop whose adi equals
    	// Global.Durak into Global.
    	ListView lsview = (ListView) findViewById(R.id.HatBilgileriDRListView);
		
		ArrayList<HashMap<String, String>> lstmap = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> obj = new HashMap<String, String>();
		
		if(json_data_durak!=null){
			try {
				for (int i = 0; i < json_data_durak.length(); i++) {
					JSONObject json_data = json_data_durak.getJSONObject(i);
					
					if(i>0) obj=new HashMap<String, String> ();
					
					// The matched stop's number is shown wrapped, so sno 12 becomes "< 12 >". Its
					// yer, lat and lng go into Global and Ilce is emptied. If no stop matches,
					// Global keeps its earlier values.
					if(Global.Durak.equals(json_data.getString("adi"))){
						obj.put("sno", "< " + json_data.getString("sno") + " >");
						
						Global.Adres=json_data.getString("yer");
						Global.Ilce="";
						Global.Lat=json_data.getString("lat");
						Global.Lng=json_data.getString("lng");
					}
					else obj.put("sno", json_data.getString("sno"));
					
					obj.put("yer", json_data.getString("yer"));
					obj.put("adi", json_data.getString("adi"));
					// Every row but the last shows that stop's sure and mesafe as an interval
					// text, and the last reads Son Durak; with four stops, rows 0 to 2 get the
					// interval and row 3 gets Son Durak.
					if(i!=json_data_durak.length()-1) obj.put("detay", "Durak Aralığı " + json_data.getString("sure") + " Saniye " + json_data.getString("mesafe") + " Metre");
					else obj.put("detay", "Son Durak");
					// These four values are bound to no cell; lat and lng are kept for the click
					// handler below.
					obj.put("lat", json_data.getString("lat"));
					obj.put("lng", json_data.getString("lng"));
					obj.put("sure", json_data.getString("sure"));
					obj.put("mesafe", json_data.getString("mesafe"));
					
					lstmap.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 
		MyListAdapter la = new MyListAdapter(this,lstmap,R.layout.listhatbilgileridr,
				new String[] { "sno", "yer", "detay"},
				new int[] { R.id.HatBilgileriDrCELL_1, R.id.HatBilgileriDrCELL_2, R.id.HatBilgileriDrCELL_3},false);
		lsview.setAdapter(la);
		lsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ListView lsview = (ListView) findViewById(R.id.HatBilgileriDRListView);
				HashMap<String,String> map = (HashMap<String,String>)lsview.getItemAtPosition(position);
				
				// The picked stop becomes the current stop, then the bus list reloads with it in
				// the URL. The stop list is not rebuilt, so the < > mark stays on the earlier
				// stop.
				Global.Durak = map.get("adi");
				
				Global.Adres=map.get("yer");
				Global.Ilce="";
				Global.Lat=map.get("lat");
				Global.Lng=map.get("lng");
				
				Otobusleri_Yenile();
				
				Toast.makeText(getApplicationContext(),"Seçilen Durak : \n" + map.get("yer"),Toast.LENGTH_LONG).show();
			}
		});	
    }
}
