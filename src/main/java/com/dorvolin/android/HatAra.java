/*
 * Lists every line and filters them locally. The full list is downloaded with "Hatlar" only while
 * Global.App_Hat_Data is empty. Typing refilters 250 ms later. A chosen line is also stored in the
 * "HatAra" pref and shown in the history list, whose buttons delete entries. Sec puts the line
 * into Global and either returns it with 90 or opens Hat.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvolin.android.adapter.AdapterCodeTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches all lines by number and name. The lines are loaded once with "Hatlar" and kept in
 * Global.App_Hat_Data. A chosen line opens Hat, or in SELECT mode goes back to the caller with 90.
 */
public class HatAra extends Activity {
	
	ProgressDialog dialog; 
	Http http;
	/**
	 * Only a reply carrying the latest id is handled.
	 */
	int httpActionId = 0;
	
	Context baseContext = this;	
	
	EditText search;
	
	AdapterCodeTitleDetail adapter, adapterOnceki;
	ListView list, listOnceki;
	
	/**
	 * These hold the same map objects as App_Hat_Data, not copies.
	 */
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> oncekiData = new ArrayList<HashMap<String, String>>();	
	
	/**
	 * Read before onCreate clears the global: "SELECT" returns the line, "" opens it.
	 */
	String Function = Global.App_Hat_Function;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hatara);		
		
		dialog = Views.Progress(HatAra.this);
		
		// Cleared so that a later opening defaults to opening Hat unless its caller sets "SELECT"
		// again.
		Global.App_Hat_Function = "";
		
		list = findViewById(R.id.List);
		adapter = new AdapterCodeTitleDetail(HatAra.this, filterData, R.layout.list_title_detail_code, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				// A line already in the history is not stored again.
				if (Tools.DataToFind(Tools.GetSharedValue(baseContext, "HatAra"), 1, o.get("kod")) == null) {
					// kod|tur|title|code|detail; "HatAra" rows are sorted by col4, the line number.
					String data = o.get("kod") + "|" + o.get("tur") + "|" + o.get("title") + "|" + o.get("code") + "|" + o.get("detail");
					// An empty id adds the line as a new history row.
					Tools.SetSharedValue(baseContext, "HatAra", Tools.DataToEdit("HatAra", Tools.GetSharedValue(baseContext, "HatAra"), data, ""));
					// The history list is rebuilt so the new entry shows.
					OncekiAramalar();
				}
				Sec(o);
			}
		});
		
		OncekiAramalar();
		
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
		
		// The lines are asked for only once while the program runs.
		Ara(Global.App_Hat_Data.size()==0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is hidden both when the screen shows and when it leaves.
		Tools.HideKeyboard(HatAra.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(HatAra.this);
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
	
	@Override
    protected void onActivityResult(int request, int result, Intent data) { 
		super.onActivityResult(request, result, data); 
		if (result==98 || result==99) {
			setResult(result);
			finish();
		}
	} 
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View view) {}
	public void List_Button_OnClick(View view) {
		// The tag is the history row's col0.
		Tools.SetSharedValue(baseContext, "HatAra", Tools.DataToEdit("HatAra", Tools.GetSharedValue(baseContext, "HatAra"), "", view.getTag().toString()));
		OncekiAramalar();
	}
	public void Clear_OnClick(View v) {
		search.setText("");		
	}
	public void Keyboard_OnClick(View v) {
		Button button = findViewById(R.id.KeyboardSearch);
		Tools.KeyboardChange(HatAra.this, button, search);
	}
	
	/**
	 * SELECT hands the line back with 90; otherwise the line opens in Hat with no stop.
	 */
	private void Sec(HashMap<String, String> o) {
		Global.App_Hat_Kod = o.get("kod");
		Global.App_Hat_Code = o.get("code");
		Global.App_Hat_Title = o.get("title");
		Global.App_Hat_Tur = o.get("tur");
		// No stop is set, so Hat marks no stop and asks for vehicles with an empty stop.
		Global.App_Hat_Durak = "";
		if (Function.equals("SELECT")) {
			Global.App_Hat_Function = "SELECT";
			setResult(90);
			finish();
		}
		else {
			// Cleared so that Hat highlights no vehicle.
			Global.App_Arac_No = "";
			Intent intent = new Intent(baseContext, Hat.class);
			startActivityForResult(intent, 0);
		}
	}
	
	private void OncekiAramalar() {
		oncekiData.clear();
		ArrayList<HashMap<String, String>> al = Tools.DataToArray(Tools.GetSharedValue(baseContext, "HatAra"));
		for (int r=0; r<al.size(); r++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kod", al.get(r).get("col1"));
			map.put("tur", al.get(r).get("col2"));
			map.put("title", al.get(r).get("col3"));
			map.put("code", al.get(r).get("col4"));
			map.put("detail", al.get(r).get("col5"));
			map.put("button", al.get(r).get("col0"));
			oncekiData.add(map);
		}
		// The adapter and click listener are created again on every call, so the list always shows
		// the freshly read rows.
		listOnceki = findViewById(R.id.ListOnceki);
		adapterOnceki = new AdapterCodeTitleDetail(HatAra.this, oncekiData, R.layout.list_title_detail_code_btn, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		listOnceki.setAdapter(adapterOnceki);
		listOnceki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				Sec(o);
			}
		});
		LinearLayout icerik = findViewById(R.id.OncekiContent);
		// The history panel is hidden while the history is empty.
		icerik.setVisibility(oncekiData.size()>0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * true loads the lines from the server into Global.App_Hat_Data; false refilters them by the
	 * search text (every line under 2 characters).
	 */
	private void Ara(boolean data) {
		if (data) {	
			http = new Http("Hatlar", "action.asp",
				new String[] {"FNC", "Hatlar"},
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
			String src = search.getText() + "";
			filterData.clear();	
			for (int d=0; d<Global.App_Hat_Data.size(); d++) {
				// Text shorter than 2 characters shows every line.
				if (src.length()<2 || Tools.Find(Global.App_Hat_Data.get(d).get("text"), src, false)) {
					filterData.add(Global.App_Hat_Data.get(d));
				}
			}   		
			adapter.notifyDataSetChanged();
			if (filterData.size()>0) {
				// After a refilter the list scrolls back to its first row.
				list.setSelection(0);
			}
		}
	}
	
	/**
	 * The lines of a "Hatlar" answer, as App_Hat_Data keeps them; "text", the search text, holds
	 * the number, the name and the stops. EgoMenu loads them the same way.
	 */
	static ArrayList<HashMap<String, String>> Hatlar(Http http) {
		ArrayList<HashMap<String, String>> hatlar = new ArrayList<HashMap<String, String>>();
		for(int d=0; d<http.jTable.length(); d++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", http.JTableValue(d, "kisa_kod"));
			map.put("title", http.JTableValue(d, "ad"));
			map.put("detail", http.JTableValue(d, "detay"));
			// "text" is the only field the search reads, so a match can come from the number, the
			// name or the detail.
			map.put("text", Tools.LowerENG(http.JTableValue(d, "kisa_kod") + " " + http.JTableValue(d, "ad") + " " + http.JTableValue(d, "detay")));
			map.put("id", http.JTableValue(d, "id"));
			map.put("tur", http.JTableValue(d, "tur"));
			map.put("kod", http.JTableValue(d, "kod"));
			hatlar.add(map);
		}
		return hatlar;
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId ) {
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					// A status other than "TRUE" leaves App_Hat_Data empty, so the next opening
					// asks again.
					if (action.equals("Hatlar") && http.JValue(0, "status").equals("TRUE")) {
						// The global list is replaced as a whole and filtered at once by the
						// current text.
						Global.App_Hat_Data = Hatlar(http);
						Ara(false);
		            }					
				}
				catch (Exception ex) {}
			}
			else {
				// Any HTTP status other than 200 shows the connection message and loads nothing.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
