/*
 * Lists places of the type named in Global.OnemliYerlerTuru and opens YakinHatlar for the place
 * the user taps. The list is fetched as a JSON array from the Global.HttpServis service on a
 * background thread. Each JSON row becomes a HashMap of strings that backs the list adapter. A tap
 * copies that row's name, place and coordinates into Global fields, which is how YakinHatlar
 * receives them. Result code 99 is passed up the chain so a close request reaches every screen.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
public class OnemliYerlerListe extends Activity {
	//**************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onemliyerlerliste);
		final ListView list = (ListView) findViewById(R.id.OnemliYerlerListeListView);

		// Filled only by the worker thread and handed to the adapter afterwards on the UI thread,
		// so the adapter never sees it while it is changing.
		final ArrayList<HashMap<String, String>> lstmap = new ArrayList<HashMap<String, String>>();
		new Thread(new Runnable() { public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray data = new JSONArray();
		Tools tools = new Tools();
		data = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/onemliyerler.asp?Fnc=YerAra&Tur=" + Global.OnemliYerlerTuru);
		if (data != null) {
			try {
				for (int i=0; i<data.length(); i++) {
					JSONObject row = data.getJSONObject(i);
					// The first row reuses the map created above; every later row gets a new map,
					// so list entries stay distinct.
					if (i>0) {
						map = new HashMap<String, String>();
					}
					map.put("ad", row.getString("ad"));
					map.put("yer", row.getString("yer"));
					map.put("tur", row.getString("tur"));
					map.put("lat", row.getString("lat"));
					map.put("lng", row.getString("lng"));
					// A JSONException ends the loop, leaving the rows already read in the list.
					lstmap.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			};
		} else {
			runOnUiThread(new Runnable() { public void run() {
  			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
			}});
		}

		// Runs even after a failed request, which gives an empty list.
		runOnUiThread(new Runnable() { public void run() {
		// Only "ad" and "tur" are displayed; "yer", "lat" and "lng" stay in each map for the click
		// handler.
		MyListAdapter adapter = new MyListAdapter(
				OnemliYerlerListe.this, 
				lstmap, 
				R.layout.listonemliyerlerliste, 
				new String[] { "ad","tur" },
				new int[] { R.id.OnemliYerlerListeCELL_1,R.id.OnemliYerlerListeCELL_2 },
				false
				);

		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//------------------------------------------------------------------
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				
				ListView list = (ListView) findViewById(R.id.OnemliYerlerListeListView);
				// The item is the HashMap built from the JSON row.
				final HashMap<String, String> o = (HashMap<String, String>) list.getItemAtPosition(position);

				Global.Adres = o.get("ad");
				Global.Ilce = o.get("yer");
				Global.Lat = o.get("lat");
				Global.Lng = o.get("lng");
				// A radius of "250" is passed to YakinHatlar with the coordinates, the same value
				// Harita_OnClick uses.
				Global.Mesafe = "250";
				
				Intent intent = new Intent(v.getContext(), YakinHatlar.class);
				startActivityForResult(intent,99);
			}
			//------------------------------------------------------------------
		});
		
		Toast.makeText(
				getApplicationContext(),
				Global.OnemliYerlerTuru,
				Toast.LENGTH_SHORT).show();
		}});
		}}).start();
	}
	//**************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  
		  // A 99 from a child means close; passing it on lets this screen's parent close too.
		  if (resultCode==99) {
				setResult(99);
				finish();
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
		setResult(99);
		finish();
	}
	//**************************************************************************
	public void Kapat_OnClick(View v) {
		finish();
	}
	//**************************************************************************
}
//------------------------------------------------------------------------------
