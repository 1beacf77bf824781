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
import android.widget.EditText;
import android.widget.ListView;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Card dealers, loaded once into Global.App_AnkaraKart_Bayi_Data and filtered by the search box.
 */
public class AnkaraKartBayiler extends Activity {
	
	ProgressDialog dialog;
	Http http;
	int httpActionId = 0;
	Context baseContext = this;
	
	EditText search;
	ListView list;
	AdapterTitleDetail adapter;
	
	/**
	 * allData is the kept dealer list; filterData is the adapter's own list.
	 */
	ArrayList<HashMap<String, String>> allData = Global.App_AnkaraKart_Bayi_Data;
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ankarakartbayiler);
		
		dialog = Views.Progress(this);
		
		list = findViewById(R.id.List);
		adapter = new AdapterTitleDetail(this, filterData, R.layout.list_title_detail_m, new String[] { "title", "detail" }, new int[] { R.id.title, R.id.detail });
		list.setAdapter(adapter);
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable e) {
				try {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Ara(false);
						}
					}, 250);
				}
				catch (Exception ex) { }
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
		});
		
		// The dealers are asked for only once; later visits use the kept list.
		Ara(allData.size()==0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(AnkaraKartBayiler.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(AnkaraKartBayiler.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }
		if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (result==98 || result==99) { setResult(result); finish(); }
	}
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View v) {}
	public void Clear_OnClick(View v) {
		search.setText("");
	}
	
	private void Ara(boolean data) {
		if (data) {
			http = new Http("AnkaraKartBayiler", "action.asp",
				new String[] {"FNC", "AnkaraKartBayiler"},
				new String[] {}
			);
			http.ActionId = ++httpActionId;
			http.Listener(new Http.Callback() {
				public void onComplete(String action, String rval, int response, Boolean error, String message, int actionId) {
					ActionHttp(action, rval, response, error, message, actionId);
				}
			});
			dialog.show();
			http.execute();
		}
		else {
			try {
				String src = search.getText() + "";
				filterData.clear();
				for (int d=0; d<allData.size(); d++) {
					if (src.length()>=2) {
						if (Tools.Find(allData.get(d).get("text"), src, false)) {
							filterData.add(allData.get(d));
						}
					}
					else {
						filterData.add(allData.get(d));
					}
				}
				adapter.notifyDataSetChanged();
				if (filterData.size()>0) {
					list.setSelection(0);
				}
			}
			catch (Exception ex) { }
		}
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId) {
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					if (action.equals("AnkaraKartBayiler") && http.JValue(0, "status").equals("TRUE")) {
						allData.clear();
						for (int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", http.JTableValue(d, "ad"));
							map.put("detail", http.JTableValue(d, "adres") + "\n" + http.JTableValue(d, "ilce"));
							map.put("text", Tools.LowerENG(http.JTableValue(d, "ad") + " " + http.JTableValue(d, "adres") + " " + http.JTableValue(d, "ilce")));
							map.put("id", http.JTableValue(d, "id"));
							map.put("lat", http.JTableValue(d, "lat"));
							map.put("lng", http.JTableValue(d, "lng"));
							allData.add(map);
						}
						Ara(false);
					}
				}
				catch (Exception ex) {}
			}
			else {
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
