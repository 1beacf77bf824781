/*
 * Lists lines near Global.Lat and Global.Lng within a distance picked on a five-step SeekBar, and
 * refreshes the list whenever the distance or the location changes. YakinHatlariGoster stores the
 * distance in Global.Mesafe, fetches on a background thread and binds the rows on the UI thread.
 * AdresMap, started with REQ_CODE, can change the address, after which the list is redrawn with
 * the remembered distance. Tapping a row stores its code in Global.Hat and opens HatBilgileri, and
 * result 99 from a child or the home controls unwinds the chain.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YakinHatlar extends Activity {
	/**
	 * Only RESULT_OK together with this request code triggers the address and list refresh.
	 */
	static final int REQ_CODE	= 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yakinhatlar);
		
		((TextView) findViewById(R.id.YakinHatlarAdres)).setText(Global.Adres);
		((TextView) findViewById(R.id.YakinHatlarIlce)).setText(Global.Ilce);
		
		SeekBar seekBar = (SeekBar) findViewById(R.id.YakinHatlarMesafe);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// progress indexes this array, so the SeekBar max must be at most 4; for example,
				// progress 2 gives "500".
				String[] mesafe	= new String[] { "125", "250", "500", "750", "1000" };
				YakinHatlariGoster(mesafe[progress]);
			}
		});
		
		// The first load always uses 250 m, whatever the SeekBar's starting position.
		YakinHatlariGoster("250");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_CODE && resultCode == RESULT_OK) {
			((TextView) findViewById(R.id.YakinHatlarAdres)).setText(Global.Adres);
			((TextView) findViewById(R.id.YakinHatlarIlce)).setText(Global.Ilce);
			// The last chosen distance is reused, so a new location keeps the same radius.
			YakinHatlariGoster(Global.Mesafe);
		}
		// This is checked separately from the refresh above, so a 99 result always closes this
		// screen too.
		if(resultCode == 99)
		{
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
		switch (item.getItemId()) {
		// There is no break here, so after setting result 99 it also runs item2's finish().
		case R.id.item1:
			setResult(99);
			finish();
		case R.id.item2:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void Home_OnClick(View v)
	{
		setResult(99);
		finish();
	}
	
	public void Harita_OnClick(View v)
	{
		Intent intent	= new Intent(v.getContext(), AdresMap.class);
		startActivityForResult(intent, REQ_CODE);
	}
	
	public void YakinHatlariGoster(final String mesafe) {
		// The distance is stored before fetching so that onActivityResult can redraw with the same
		// radius.
		Global.Mesafe	= mesafe;
		((TextView) findViewById(R.id.YakinHatlarMesafeYazi)).setText("Yak\u0131nl\u0131k " + mesafe + " m");
		
		// INITIALLISE LISTVIEW/ARRAYLIST ETC
		final ListView list	= (ListView) findViewById(R.id.YakinHatlarListView);
		// Each call gets a new list and its own thread, so overlapping calls each bind their own
		// result and the last one to finish is shown.
		final ArrayList<HashMap<String,String>> lstmap = new ArrayList<HashMap<String,String>>();
		new Thread(new Runnable() { public void run() {
		HashMap<String, String> map = new HashMap<String, String>();

		JSONArray jArray	= new JSONArray();
		Tools tools			= new Tools();
		// Lat, Lng and the distance are appended without encoding.
		jArray				= tools.HttpConnect_JSONArray("http://"+ Global.HttpServis +"/mobil/hat.asp?Fnc=YakinHatlar&Lat=" + Global.Lat + "&Lng=" + Global.Lng + "&Mesafe=" + mesafe);
		if (jArray != null)
		{
			try
			{
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					// Row 0 uses the map created before the loop, and later rows get fresh maps.
					if (i > 0) map = new HashMap<String, String>();
					
					map.put("kod", json_data.getString("kod"));
					map.put("ad", json_data.getString("ad"));
					lstmap.add(map);
				}
				// A valid but empty response shows a "not found" toast, which is different from
				// the connection-failure toast.
				if (jArray.length() == 0)
				{
					runOnUiThread(new Runnable() { public void run() {
					Toast toast	= Toast.makeText(getApplicationContext(), "Uygun Hat Bulunamad\u0131 !", Toast.LENGTH_SHORT);
					toast.show();
					}});
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			runOnUiThread(new Runnable() { public void run() {
			Toast toast2 = Toast.makeText(getApplicationContext(), "Ba\u011flant\u0131 Sa\u011flanamad\u0131 !", Toast.LENGTH_SHORT);
			toast2.show();
			}});
		}
		
		// This runs even after a failure, binding an empty list that replaces the previous rows.
		runOnUiThread(new Runnable() { public void run() {
		MyListAdapter la = new MyListAdapter(YakinHatlar.this, lstmap, R.layout.listyakinhatlar, new String[] { "kod", "ad" }, new int[] { R.id.YakinHatlarCELL_1, R.id.YakinHatlarCELL_2 }, false);
		list.setAdapter(la); 
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				ListView list				= (ListView) findViewById(R.id.YakinHatlarListView);
				HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(i);
				Global.Hat					= map.get("kod");
				// The stop is reset to "00000" and the vehicle code is cleared before HatBilgileri
				// opens.
				Global.Durak				= "00000";
				Global.OtobusKodu			= "";
				
				Intent intent	= new Intent(v.getContext(), HatBilgileri.class);
				// Request code 1 equals REQ_CODE, so a RESULT_OK from HatBilgileri also refreshes
				// the address labels and the list.
				startActivityForResult(intent, 1);
			}
		});
		}});
		}}).start();
	}
}
