package com.dorvolin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterDurak;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the stops of the line in Global.App_Hat_*, the stop in App_Durak_Kod marked. A chosen stop
 * always goes back to the caller with 90 and App_Durak_Function "SELECT".
 */
public class HatDurak extends Activity {
	
	ProgressDialog dialog; 
	Http http;
	int httpActionId = 0;
	
	Context baseContext = this;	
	
	EditText search;
	
	AdapterDurak adapter;
	ListView list;
	
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	
	String hatKod = Global.App_Hat_Kod;
	String durakKod = Global.App_Durak_Kod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hatdurak);	
			
		dialog = Views.Progress(HatDurak.this);
		
		Global.App_Durak_Function = "";
		
		TextView hatNo = findViewById(R.id.HatKod);
		hatNo.setText(Global.App_Hat_Code);		
		TextView hatAdi = findViewById(R.id.HatAdi);
		hatAdi.setText(Global.App_Hat_Title);
		
		list = findViewById(R.id.List);
		adapter = new AdapterDurak(HatDurak.this, filterData, R.layout.list_durak, new String[] { "no", "code", "title", "detail" }, new int[] { R.id.no, R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				Global.App_Durak_Function = "SELECT";
				Global.App_Durak_Kod = o.get("kod");
				Global.App_Durak_Code = o.get("code");
				Global.App_Durak_Title = o.get("title");
				Global.App_Durak_Lat = o.get("lat");
				Global.App_Durak_Lng = o.get("lng");
				setResult(90);
				finish();
			}
		});
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {   
			public void afterTextChanged(Editable e) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Ara(false);
					}
				}, 250);            
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}               
			public void onTextChanged (CharSequence arg0, int arg1, int arg2, int arg3) {}                            
		});		
		
		Ara(true);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(HatDurak.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(HatDurak.this);
	}
	
	// * Menu Butonu *************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) {
			setResult(98);
			finish();
		}
		if (item.getTitle().equals(getString(R.string.textCikis))) {
			setResult(99);
			finish();
		}				
		return super.onOptionsItemSelected(item);
	}
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View view) {}
	public void Clear_OnClick(View v) {
		search.setText("");		
	}
	public void Keyboard_OnClick(View v) {
		Button button = findViewById(R.id.KeyboardSearch);
		Tools.KeyboardChange(HatDurak.this, button, search);
	}

	/**
	 * true fetches the stops; false refilters allData by the search text and marks the given stop.
	 */
	private void Ara(boolean data) {
		if (data) {			
			http = new Http("HatDuraklari", "action.asp",				
				new String[] {"FNC", "HatDuraklari"},
				new String[] {"HAT", hatKod}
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
			String src = search.getText() + "";
			filterData.clear();	
			adapter.selectedItem = -1;
			for (int d=0; d<allData.size(); d++) {
				if (src.length()<2 || Tools.Find(allData.get(d).get("text"), src, false)) {
					if (allData.get(d).get("kod").equals(durakKod)) {
						adapter.selectedItem = filterData.size();
					}
					filterData.add(allData.get(d));
				}
			}   		
			adapter.notifyDataSetChanged();	
			if (filterData.size()>0) {
				list.setSelection(Math.max(adapter.selectedItem, 0));
			}	    		
		}
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId ) {
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					if (action.equals("HatDuraklari") && http.JValue(0, "status").equals("TRUE")) {
						allData.clear();
						for(int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("no", http.JTableValue(d, "sira"));
							map.put("code", http.JTableValue(d, "kod"));
							map.put("title", http.JTableValue(d, "ad"));
							map.put("detail", http.JTableValue(d, "detay"));
							map.put("text", Tools.LowerENG(http.JTableValue(d, "sira") + " " + http.JTableValue(d, "kod") + " " + http.JTableValue(d, "ad") + " " + http.JTableValue(d, "detay")));
							map.put("kod", http.JTableValue(d, "kod"));
							map.put("lat", http.JTableValue(d, "lat"));
							map.put("lng", http.JTableValue(d, "lng"));
							allData.add(map);
						}			
						Ara(false);
					}
				}
				catch (Exception ex) { 
				}
			}
			else {
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}			
		}
	}	
	
}
