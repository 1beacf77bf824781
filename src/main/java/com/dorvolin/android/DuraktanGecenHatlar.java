/*
 * Lists the lines that pass through one stop, taking the stop's code and title from Global and a
 * mode flag from Global.App_Durak_Function. onCreate sets up the toolbar, list and search box and
 * calls Ara(true), which sends the Http request. ActionHttp stores the parsed rows in allData and
 * then calls Ara(false), which copies them into filterData, the list the adapter shows, applying
 * any search text. A tapped line is either handed back to the caller with result 90 in
 * YAKIN_HAT_SELECT mode or opened in the Hat screen; results 98 and 99 close this screen and are
 * passed on upward.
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

import com.dorvolin.android.adapter.AdapterCodeTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class DuraktanGecenHatlar extends Activity {
	
	ProgressDialog dialog; 
	Http http;
	
	int httpActionId = 0;
	
	Context baseContext = this;	
	
	EditText search;
	
	AdapterCodeTitleDetail adapter;
	ListView list;
	
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();	
	
	/**
	 * Read by the field initializer, which runs before onCreate blanks the Global value, so the
	 * mode is used once; a later opening of this screen that does not set it again gets the normal
	 * mode.
	 */
	String Function = Global.App_Durak_Function;
	
	String durakKod = "";
	String durakAdi = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duraktangecenhatlar);		
		
		dialog = Views.Progress(DuraktanGecenHatlar.this);
		
		if (!Global.App_Map_Status.equals("")) {
			// Harita ekranından geldiyse Harita ekranına geri dönülecek
			Button button = findViewById(R.id.ToolbarButton2);
    		button.setVisibility(View.GONE);
		}
		
		Global.App_Durak_Function = "";
		
		// Copies of the stop used by the request, the toolbar actions and the favourite button, so
		// later writes to the shared Global stop fields do not change this screen.
		durakKod = Global.App_Durak_Kod;		
		durakAdi = Global.App_Durak_Title;
		
		// Toolbar
		TextView kod = findViewById(R.id.DurakKod);
		kod.setText(Global.App_Durak_Kod);
				
		TextView ad = findViewById(R.id.DurakAdi);
		ad.setText(Global.App_Durak_Title);
		
		list = findViewById(R.id.List);
		adapter = new AdapterCodeTitleDetail(DuraktanGecenHatlar.this, filterData, R.layout.list_title_detail_code, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				final HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				
				// Yakın Hat Seçiminden Gelindiyse seçilen hat geri döndürülür.
				// Seçilen hat ve 'durakKod' doldurulur ve önceki sayfaya geri dönülür.
				if (Function.equals("YAKIN_HAT_SELECT")) {
					// Select mode also sets App_Hat_Function to SELECT and returns result 90; the
					// normal branch below writes the same hat fields but leaves App_Hat_Function
					// as it was.
					Global.App_Hat_Function = "SELECT";
		        	Global.App_Hat_Code = o.get("code");
		        	Global.App_Hat_Kod = o.get("kod");
		        	Global.App_Hat_Title = o.get("title");
		        	Global.App_Hat_Durak = durakKod;
		        	setResult(90);
					finish();
				}
				else {
					// Normalde Hat Ekranı açılır...
					Global.App_Hat_Code = o.get("code");
		        	Global.App_Hat_Kod = o.get("kod");
		        	Global.App_Hat_Title = o.get("title");
		        	// App_Hat_Durak carries this stop into the Hat screen along with the chosen
		        	// line.
		        	Global.App_Hat_Durak = durakKod;
		        	Intent intent = new Intent(baseContext, Hat.class);
			        startActivityForResult(intent, 0);
				}
			}
		});
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {   
			public void afterTextChanged(Editable e) {
				String text = search.getText() + "";
				try {     
					if (text.length()>=0) {
						// Each edit posts its own delayed filter without cancelling earlier ones;
						// every run reads the box afresh, so the last run matches the final text.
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
		Tools.HideKeyboard(DuraktanGecenHatlar.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(DuraktanGecenHatlar.this);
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
			// The items have no ids, so they are matched by their localized titles; 98 means main
			// menu, 99 means exit.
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
		// A child that finished with 98 or 99 is echoed upward, so each screen in the chain that
		// handles results this way closes in turn.
		if (result==98 || result==99) {
			setResult(result);
			finish();
		}
	} 
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Button_OnClick(View v) {
    	// Opens the favourite-stop editor in add mode with this screen's copies of the stop.
    	Global.App_Favori_Function = "ADD";
    	Global.App_Favori_Kod = durakKod;
    	Global.App_Favori_Title = durakAdi;
    	Intent intent = new Intent(baseContext, FavoriDurakDuzenle.class);
        startActivityForResult(intent, 0);
    }
	public void Menu_Blank_OnClick(View view) {}
	public void Toolbar_OnClick(View v) {
		String tag = v.getTag().toString();
		if (tag.equals("1")) {
			// Seçili durak OtobüsNerede sayfasında açılır.
			Global.App_Durak_Kod = durakKod;
			Global.App_Durak_Title = durakAdi;
			Intent intent = new Intent(baseContext, OtobusNerede.class);
	        startActivityForResult(intent, 0);
		}
		else if (tag.equals("2")) {
			// Harita
			Global.App_Durak_Kod = durakKod;
			Intent intent = new Intent(baseContext, Map.class);
	        startActivityForResult(intent, 0);
		}
	}
	public void Clear_OnClick(View v) {
		// Empty text fires the search watcher, whose delayed Ara(false) then restores every row.
		search.setText("");		
	}
	public void Keyboard_OnClick(View v) {
		Button button = findViewById(R.id.KeyboardSearch);
		Tools.KeyboardChange(DuraktanGecenHatlar.this, button, search);
	}

	private void Ara(Boolean data) {
		if (data) {	
			http = new Http("Hatlar", "action.asp",
				new String[] {"FNC", "DuraktanGecenHatlar"},
				new String[] {"KOD", "" + durakKod}
			);
			// A fresh httpActionId lets ActionHttp ignore any older reply; the dialog shown here
			// is dismissed there.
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
	    			// Queries under two characters do not filter: "a" keeps every row, "ki" keeps
	    			// only rows whose "text" value Tools.Find matches.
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
					// otherwise the lists stay as they were.
					if (action.equals("Hatlar") && http.JValue(0, "status").equals("TRUE")) {
						try {
							// Only allData is refilled here; filterData is rebuilt by the
							// Ara(false) call at the end, so the current search text applies to
							// fresh data right after loading.
							allData.clear();
							try {
								// The loop has its own try: if reading a row throws, rows added
								// before it are kept, later ones are dropped, and the steps below
								// still run.
								for(int d=0; d<http.jTable.length(); d++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("code", http.JTableValue(d, "kisa_kod"));
									map.put("title", http.JTableValue(d, "ad"));
									map.put("detail", http.JTableValue(d, "detay"));
									// Only short code and name are searchable; the detail text is
									// shown but not matched.
									map.put("text", Tools.LowerENG(http.JTableValue(d, "kisa_kod") + " " + http.JTableValue(d, "ad")));
									map.put("id", http.JTableValue(d, "id"));
									map.put("tur", http.JTableValue(d, "tur"));
									map.put("kod", http.JTableValue(d, "kod"));
									map.put("kisa_kod", http.JTableValue(d, "kisa_kod"));
									map.put("ad", http.JTableValue(d, "ad"));
									map.put("kisa_ad", http.JTableValue(d, "kisa_ad"));
									map.put("detay", http.JTableValue(d, "detay"));
									allData.add(map);
								}
							}
							catch (Exception ex) {}
							// Ara(false) below rebuilds filterData and notifies the adapter again,
							// so the list shows the new rows even though this call comes before
							// filterData changes.
							adapter.notifyDataSetChanged();
							if (allData.size()>0) {
								list.setSelection(0);
							}
						}
						catch (Exception ex) {}
						Ara(false);
		            }					
				}
				catch (Exception ex) {}
			}
			else {
				// Any status other than 200 only shows the connection message and leaves the lists
				// unchanged.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
