/*
 * Shows the stops of one route with their passing times, reading the route's code, name, type and
 * time parameters from the shared Global fields set by the calling screen. onCreate fills the
 * toolbar, wires the list and the search box, then calls Ara(true), which sends one Http request.
 * ActionHttp turns the returned JSON table into row maps held in allData and filterData. Each
 * later search edit runs Ara(false), which rebuilds filterData from allData. Tapping a stop hands
 * it to DuraktanGecenHatlar through Global, and result codes 98 and 99 close this screen and are
 * passed on to its caller.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterDurak;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class DuraklardanGecisSaatleri extends Activity {
	
	ProgressDialog dialog; 
	Http http;
	
	int httpActionId = 0;
	
	Context baseContext = this;	
	
	EditText search;
	
	AdapterDurak adapter;
	ListView list;
	
	/**
	 * The adapter is built over filterData itself, so both lists are changed in place with clear
	 * and add, never reassigned, and each change is followed by notifyDataSetChanged; allData
	 * keeps the full server result that every filter pass starts from.
	 */
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Copies of the Global route fields taken in onCreate. The request and the favourite button
	 * use these copies, so a child screen that writes Global.App_Hat_* (DuraktanGecenHatlar does
	 * so on a row tap) does not change what this screen sends or saves.
	 */
	String hatKod = "";
	String hatNo = "";
	String hatAdi = "";
	String hatTur = "";
	String saatTur = "";
	String saatSaat = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duraklardangecissaatleri);	
			
		dialog = Views.Progress(DuraklardanGecisSaatleri.this);
		
		hatKod = Global.App_Hat_Kod;
		hatNo = Global.App_Hat_Code;
		hatAdi = Global.App_Hat_Title;
		hatTur = Global.App_Hat_Tur;
		saatTur = Global.App_Saat_Tur;
		saatSaat = Global.App_Saat_Saat;
		
		// Toolbar
		TextView kod = findViewById(R.id.HatKod);
		kod.setText(Global.App_Hat_Code);		
		
		TextView ad = findViewById(R.id.HatAdi);
		ad.setText(Global.App_Hat_Title);
		
		// The type checks are separate ifs, not else-if, so a type text holding several keywords
		// gets the icon of the last match; a type matching none leaves the drawable untouched.
		if (hatTur.indexOf("OTOBÜS")!=-1) {
			TextView hat = findViewById(R.id.HatKod);
			hat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_bus, 0, 0, 0);
		}
		if (hatTur.indexOf("ANKARAY")!=-1 || hatTur.indexOf("METRO")!=-1) {
			TextView hat = findViewById(R.id.HatKod);
			hat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_underground, 0, 0, 0);
		}
		if (hatTur.indexOf("BANLİYO")!=-1) {
			TextView hat = findViewById(R.id.HatKod);
			hat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_train, 0, 0, 0);
		}
		if (hatTur.indexOf("TELEFERİK")!=-1) {
			TextView hat = findViewById(R.id.HatKod);
			hat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_cablecar, 0, 0, 0);
		}
		
		list = findViewById(R.id.List);
		adapter = new AdapterDurak(DuraklardanGecisSaatleri.this, filterData, R.layout.list_durak, new String[] { "no", "code", "title", "detail" }, new int[] { R.id.no, R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				final HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
	        	
				// Duraktan Geçen Hatlar Sayfası
	        	Global.App_Durak_Function = "";
	        	// DuraktanGecenHatlar reads the stop from these shared fields, not from Intent
	        	// extras; App_Durak_Function was just blanked, so it opens in its normal mode,
	        	// where tapping a line opens the Hat screen.
	        	Global.App_Durak_Kod = o.get("kod");
	        	Global.App_Durak_Title = o.get("title");
	        	Intent intent = new Intent(baseContext, DuraktanGecenHatlar.class);
		        startActivityForResult(intent, 0);
			}
		});
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {   
			public void afterTextChanged(Editable e) {
				String text = search.getText() + "";
				try {     
					if (text.length()>=0) {
						// Each edit posts its own delayed Ara(false) without cancelling earlier
						// ones, so fast typing filters several times; every run reads the box
						// afresh, so the last run reflects the final text.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Ara(false);
							}
						}, 250);            
					}
				}
				catch (Exception ex) { }
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}               
			public void onTextChanged (CharSequence arg0, int arg1, int arg2, int arg3) {}                            
		});		
		
		// This is the only server fetch; after it, the list changes only through local filtering.
		Ara(true);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();			
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(DuraklardanGecisSaatleri.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(DuraklardanGecisSaatleri.this);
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
		// The items are added without ids, so they are told apart by their localized titles; 98
		// means main menu, 99 means exit.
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
		// A child that finished with 98 or 99 is echoed upward, so the request unwinds each screen
		// in the chain that handles results this way.
		if (result==98 || result==99) {
			setResult(result);
			finish();
		}
	} 
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Button_OnClick(View v) {
    	// Opens the favourite-route editor in add mode with this screen's copies of the route, not
    	// the possibly changed Global route fields.
    	Global.App_Favori_Function = "ADD";
    	Global.App_Favori_Kod = hatKod;
    	Global.App_Favori_Code = hatNo;
    	Global.App_Favori_Title = hatAdi;
    	Intent intent = new Intent(baseContext, FavoriHatDuzenle.class);
        startActivityForResult(intent, 0);
    }
	public void Menu_Blank_OnClick(View view) {}
	public void Toolbar_OnClick(View v) {
		if (v.getTag().toString().equals("1")) {}	
	}
	public void Clear_OnClick(View v) {
		// Setting empty text fires the search watcher, whose delayed Ara(false) then shows every
		// row again.
		search.setText("");		
	}
	public void Keyboard_OnClick(View v) {
		Button button = findViewById(R.id.KeyboardSearch);
		Tools.KeyboardChange(DuraklardanGecisSaatleri.this, button, search);
	}

	/**
	 * The request takes a fresh httpActionId so ActionHttp can ignore any older reply, and shows
	 * the progress dialog that ActionHttp dismisses.
	 */
	private void Ara(boolean data) {
		if (data) {			
			http = new Http("Saatler", "action.asp",				
				new String[] {"FNC", "DuraklardanGecisSaatleri"},
				new String[] {"HAT", hatKod + "", "TUR", saatTur, "SAAT", saatSaat}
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
	    			// Queries under two characters do not filter: with "a" every row is copied,
	    			// with "ki" only rows whose "text" value Tools.Find matches.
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
			catch (Exception ex) {
			}
		}
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId ) {
		// A reply from a superseded request is dropped entirely, including the dialog dismissal.
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					// Rows are rebuilt only when the first JSON value reports status TRUE;
					// otherwise both lists stay as they were, and parse exceptions are swallowed.
					if (action.equals("Saatler") && http.JValue(0, "status").equals("TRUE")) {
						allData.clear();
						filterData.clear();
						for(int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("no", http.JTableValue(d, "sira"));
							map.put("code", http.JTableValue(d, "kod"));
							map.put("title", http.JTableValue(d, "ad"));
							// The displayed detail joins the stop's description and its times,
							// separated by a blank line.
							map.put("detail", http.JTableValue(d, "detay") + "\n\n" + http.JTableValue(d, "saat"));
							
							// The search key joins order number, code, name and description
							// through Tools.LowerENG; the times are not part of it.
							map.put("text", Tools.LowerENG(http.JTableValue(d, "sira") + " " + http.JTableValue(d, "kod") + " " + http.JTableValue(d, "ad") + " " + http.JTableValue(d, "detay")));
							
							map.put("id", http.JTableValue(d, "id"));
							map.put("kod", http.JTableValue(d, "kod"));
							map.put("ad", http.JTableValue(d, "ad"));
							map.put("konum", http.JTableValue(d, "konum"));
							map.put("lat", http.JTableValue(d, "lat"));
							map.put("lng", http.JTableValue(d, "lng"));
							
							allData.add(map);
							// Rows go into both lists without applying the current search text, so
							// every stop is listed until the next edit.
							filterData.add(map);
						}			
						adapter.notifyDataSetChanged();
					}
				}
				catch (Exception ex) { 
				}
			}
			else {
				// Any status other than 200 only shows the connection message and leaves the lists
				// unchanged.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}			
		}
	}	
	
}
