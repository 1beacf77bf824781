/*
 * Lists cameras fetched from the server and narrows them by search text or by distance from the
 * device. It then hands the visible subset to Kamera or GlobalMap through Global fields. Ara(true)
 * starts an Http request whose reply reaches ActionHttp, which fills allData and filterData with
 * the same row maps, and the adapter displays filterData. Ara(false) and YakinKameralar rebuild
 * filterData from allData and refresh the adapter. Result codes 98 and 99 from child activities
 * are forwarded so that the chain closes.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.LM;
import com.dorvolin.android.lib.Maps;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class Kameralar extends Activity
{
	// Genel Değişkenler
	Context baseContext = this;
	EditText search;
	ListView list;
	AdapterTitleDetail adapter;
	LM lm;

	/**
	 * Every row from the server; filtering only reads it, and only ActionHttp replaces it.
	 */
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String,String>>();
	/**
	 * Rows currently shown; the adapter is bound to this list, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String,String>>();
 	
	// HTTP
	ProgressDialog dialog;
	Http http;
	/**
	 * Incremented for each request so that ActionHttp can drop replies to older requests.
	 */
	int httpActionId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kameralar);

		// Progress Dialog Oluştur
		dialog = Views.Progress(this);

		// List İşlemleri
		list = findViewById(R.id.List);
		adapter = new AdapterTitleDetail(this, filterData, R.layout.list_title_detail_m, new String[] {"title", "detail"}, new int[] {R.id.title, R.id.detail});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id)
			{
				@SuppressWarnings("unused")
				HashMap<String, String> hash = (HashMap<String, String>)l.getItemAtPosition(position);
				// position indexes filterData, which the adapter shows, so it becomes Kamera's
				// starting index into the copied list.
				Global.App_Kamera_Id = "" + position;
				// A shallow copy, so later filtering here does not change the list Kamera steps
				// through, while the row maps themselves stay shared.
				Global.App_Kamera_Data = (ArrayList<HashMap<String, String>>)filterData.clone();

        		Intent myIntent1 = new Intent(baseContext, Kamera.class);
        		startActivityForResult(myIntent1, 0);
			}
		});

		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher()
		{
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) { }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		    @Override
		    public void afterTextChanged(Editable s)
			{
		    	String key = search.getText() + "";

				try
				{
					(new Handler()).postDelayed(new Runnable() { public void run() { Ara(false); } }, 250);
				}
				catch (Exception e0)
				{
				}
		    }
		});

		// Verileri Yükle
		Ara(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Bağlantı Kapat
		if (lm != null)
		{
			// Closes the location connection and drops lm, so the next nearby search builds a new
			// one.
			lm.DisConnect();
			lm = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Klavyeyi Gizle
		Tools.HideKeyboard(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Klavyeyi Gizle
		Tools.HideKeyboard(this);
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));			
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getTitle().equals(getString(R.string.textAnaMenu)))
		{
			setResult(98);
			finish();
		}
		
		if (item.getTitle().equals(getString(R.string.textCikis)))
		{
			setResult(99);
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if ((resultCode == 98) || (resultCode == 99))
		{
			setResult(resultCode);
			finish();
		}
	}
	
	public void Back_Button_OnClick(View v)
	{
		finish();
	}
	
	public void Menu_Button_OnClick(View v)
	{
	}

	public void Menu_Blank_OnClick(View v)
	{
	}

	public void Toolbar_OnClick(View v)
	{
		String action = v.getTag().toString();
		
		if (action.equals("1")) // Yakındaki Kameralar
		{
			try
			{
				// LM is created and wired to ActionLocation only on the first nearby search.
				if (lm == null)
				{
					lm = new LM(baseContext);
					lm.Listener(new LM.Callback()
					{
						@Override
						public void onComplete(String action, String content, int statusCode, Boolean error, String errorMessage)
						{
							// lm Actions
							ActionLocation(action, content, statusCode, error, errorMessage);
						}
					});
					lm.Init();
				}

				if (lm != null)
				{
					if (!lm.IsConnect()) { lm.Connect(); }
					
					// When no location is known yet, the list is left unchanged.
					if (lm.CurrentLocation() != null)
					{
						YakinKameralar(lm.Lat(), lm.Lng());
					}
				}
			}
			catch (Exception e0)
			{
			}
		}
		else if (action.equals("2")) // Haritada Gör
		{
			Global.App_Map_Function = "Kameralar";
			// GlobalMap receives the mode string and its own copy of the visible rows.
			Global.App_Kamera_Data = (ArrayList<HashMap<String, String>>)filterData.clone();
			
			// GlobalMap Aç
			Intent myIntent1 = new Intent(baseContext, GlobalMap.class);
			startActivityForResult(myIntent1, 0);
		}
	}
	
	public void Clear_OnClick(View v)
	{
		search.setText("");
	}

	public void Ara(boolean load)
	{
		if (load)
		{
			// Kameraları Yükle
			http = new Http("Kameralar", "action.asp", new String[] {"FNC", "Kameralar"}, new String[] {});
			// For example, two loads get ids 1 and 2, and a late reply for request 1 is then
			// ignored in ActionHttp.
			httpActionId += 1;
			http.ActionId = httpActionId;
			http.Listener(new Http.Callback()
			{
				@Override
				public void onComplete(String action, String content, int statusCode, Boolean error, String errorMessage, int actionId)
				{
					// http Actions
					ActionHttp(action, content, statusCode, error, errorMessage, actionId);
				}
			});
			dialog.show();
			http.execute();
		}
		else
		{
			// Filtering
			try
			{
				String key = search.getText() + "";
				filterData.clear();
				Global.App_Kamera_Data.clear();
				
				for (int d = 0; d < allData.size(); d++)
				{
					// Aranan Kelimeyi İçeriyor mu ?
					if (key.length() >= 2)
					{
						if (Tools.Find(allData.get(d).get("text"), key, false))
						{
							filterData.add(allData.get(d));
						}
					}
					else
					{
						filterData.add(allData.get(d));
					}
				}
			
				adapter.notifyDataSetChanged();
				
				// Listenin İlk Elemanını Seç (Odaklan)
				if (filterData.size() > 0) { list.setSelection(0); }
			}
			catch (Exception e0)
			{
			}
		}
	}

	public void YakinKameralar(double lat, double lng)
	{
		try
		{
			filterData.clear();
			Global.App_Kamera_Data.clear();
			
			for (int d = 0; d < allData.size(); d++)
			{
				float distance = Maps.Distance(lat + "", lng + "", allData.get(d).get("lat"), allData.get(d).get("lng"));
				
				// Distance is in metres, matching the " m" label added below, so only rows within
				// 1000 m are kept.
				if (distance <= 1000f)
				{					
					// Clones each row so the distance appended to "detail" does not alter the map
					// shared with allData; for example, detail "X" for a camera about 350 m away
					// becomes "X (350 m)".
					filterData.add((HashMap<String, String>)allData.get(d).clone());
					filterData.get(filterData.size() - 1).put("detail", allData.get(d).get("detail") + " (" + Tools.DF(distance, "#0") + " m)");
				}
			}
			
			adapter.notifyDataSetChanged();
			
			// Listenin İlk Elemanını Seç (Odaklan)
			if (filterData.size() > 0)
			{
				list.setSelection(0);
				Tools.Message(baseContext, getString(R.string.message1KmIcinde) + " " + filterData.size() + " " + getString(R.string.messageKameraBulundu));
			}
		}
		catch (Exception e0)
		{
		}
	}


	private void ActionLocation(String action, String content, int statusCode, Boolean error, String errorMessage)
	{
	}

	private void ActionHttp(String action, String content, int statusCode, Boolean error, String errorMessage, int actionId)
	{
		// Drops replies from a superseded request before the dialog is touched.
		if (actionId != httpActionId) { return; }
		
		try { dialog.dismiss(); } catch (Exception e0) { }

		if (statusCode == 200)
		{
			try
			{
				if (action.equals("Kameralar"))
				{
					// Lists are rebuilt only when the status at index 0 of the reply is TRUE; any
					// other status leaves them as they were.
					if (http.JValue(0, "status").equals("TRUE"))
					{
						allData.clear();
						filterData.clear();
						
						for (int d = 0; d < http.jTable.length(); d++)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", http.JTableValue(d, "ad"));
							map.put("detail", http.JTableValue(d, "detay"));
							// Search key made of the name and the detail, lowercased with
							// Tools.LowerENG, which Ara(false) matches against.
							map.put("text", Tools.LowerENG(http.JTableValue(d, "ad") + " " + http.JTableValue(d, "detay")));
							map.put("id", http.JTableValue(d, "id"));
							map.put("sira", http.JTableValue(d, "sira"));
							map.put("ad", http.JTableValue(d, "ad"));
							map.put("detay", http.JTableValue(d, "detay"));
							
							map.put("lat", http.JTableValue(d, "lat"));
							map.put("lng", http.JTableValue(d, "lng"));

							map.put("link", http.JTableValue(d, "link"));
							
							allData.add(map);
							// The same map goes into both lists, so the full list is shown until
							// the user filters.
							filterData.add(map);
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			}
			catch (Exception e0)
			{
			}
		}
		else
		{
			// Any status other than 200 only shows a connection error message.
			Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
		}
	}
}
