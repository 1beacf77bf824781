/*
 * Lists stops near a stored address and lets the user filter them by text. The stops come from
 * action.asp with FNC=YakinDuraklar, the address coordinates and a distance setting. onCreate
 * copies the address from Global fields and calls Ara(true), ActionHttp fills allData and
 * filterData from the JSON table, and later edits to the search box run Ara(false), which rebuilds
 * filterData from allData. A tap opens DuraktanGecenHatlar, or in "YAKIN_DURAK_SELECT" mode
 * returns the chosen stop through Global fields and result 90.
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
import java.util.concurrent.locks.ReentrantLock;

public class YakinDuraklar extends Activity {
	
	ProgressDialog dialog;
	AdapterCodeTitleDetail adapter; 
	ListView list;
    EditText search;
    
	int httpActionId = 0; Http http; Context baseContext = this;	
    ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();    
    ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
    
	/**
	 * These are copies of the Global.App_Adres_* values taken in onCreate. The request, the label
	 * and the favorite entry use these copies, not the Global fields at the time of use.
	 */
	String adresAdres = "";
	String adresIlce = "";
    String adresLat = "";
    String adresLng = ""; 
	
	/**
	 * Field initializers run when the activity object is created, before onCreate, so the mode is
	 * fixed from Global.App_Durak_Function at that moment. The item click later sets that Global
	 * to "" or "SELECT", but this field keeps its starting value.
	 */
	String Function = Global.App_Durak_Function;
	
	ReentrantLock lock = new ReentrantLock();
    	
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.yakinduraklar);
	    dialog = Views.Progress(this);    	   
	    
	    adresAdres = Global.App_Adres_Adres; adresIlce = Global.App_Adres_Ilce; adresLat = Global.App_Adres_Lat; adresLng = Global.App_Adres_Lng;
		// Example: an empty district shows only the address, while a non-empty one puts the
		// district on a second line below it.
		if (adresIlce.equals("")) { TextView konum = findViewById(R.id.Konum); konum.setText(adresAdres); } else { TextView konum = findViewById(R.id.Konum); konum.setText(adresAdres + "\n" + adresIlce); }
	    
	    list = findViewById(R.id.List);
        // Each row shows its "code", "title" and "detail" keys in the matching views of
        // list_title_detail_code.
        adapter = new AdapterCodeTitleDetail(this, filterData, R.layout.list_title_detail_code, new String[]{"code", "title", "detail"}, new int[]{R.id.code, R.id.title, R.id.detail});
        list.setAdapter(adapter);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener (){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	        		
        		HashMap<String, String> row = (HashMap<String, String>)parent.getItemAtPosition(position); 
        		// Any value other than "YAKIN_DURAK_SELECT", including "", takes the browsing
        		// branch.
        		if (! Function.equals("YAKIN_DURAK_SELECT")) {
        			// Duraktan Geçen Hatlar Aktivitesi için
        			Global.App_Durak_Function = "";
            		// App_Durak_Function is cleared, and the stop's kod and title reach
            		// DuraktanGecenHatlar through Global fields.
            		Global.App_Durak_Kod = row.get("kod");
            		Global.App_Durak_Title = row.get("title");            		
            		Intent intent = new Intent(baseContext, DuraktanGecenHatlar.class);
                   	startActivityForResult(intent, 0); } else {
                   		
            		// Seçim işlemleri
            		Global.App_Durak_Function = "SELECT";
                    // ActionHttp fills both "kod" and "code" from the kod column, so App_Durak_Kod
                    // and App_Durak_Code receive the same value. Result 90 is set before finish so
                    // the caller receives it.
                    Global.App_Durak_Kod = row.get("kod");
                    Global.App_Durak_Code = row.get("code");
                    Global.App_Durak_Title = row.get("title");                    
        			setResult(90); finish(); } 
        		}});
         
        search = findViewById(R.id.Search);
        search.addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void afterTextChanged(Editable s) {	        	
	        	String data = search.getText() + ""; 
	        	// Every edit posts Ara(false) to run 250 ms later. That pass reads the box when it
	        	// runs, not the text as it was at the moment of the edit.
	        	try { if (data.length() >= 0) { new Handler().postDelayed(new Runnable() { public void run() { Ara(false); } }, 250); } } catch (Exception f) {}
	        }
        });
        
        Ara(true); }
    
    protected void onStart() { 
    	super.onStart(); }
    protected void onStop() { 
    	super.onStop(); }
    protected void onResume() {
	    super.onResume();
	    Tools.HideKeyboard(this); }   
	public void onPause() { 
        super.onPause(); 
        Tools.HideKeyboard(this); }

    public boolean onCreateOptionsMenu(Menu menu) { 
        menu.add(getString(R.string.textAnaMenu));
        menu.add(getString(R.string.textCikis)); 
        return super.onCreateOptionsMenu(menu); }
    public boolean onOptionsItemSelected(MenuItem item) { 
    	if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }        	
    	if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
        return super.onOptionsItemSelected(item); } 

    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 98 || resultCode == 99) { setResult(resultCode); finish(); } }
        
   public void Back_Button_OnClick(View button) {
     	finish(); }

   public void Menu_Button_OnClick(View button) {

	   Global.App_Favori_Function = "ADD";
	   // Example: lat "41.01" and lng "28.97" give the favorite key "41.01,28.97". The title
	   // always joins address and district with a line break, even when the district is empty,
	   // unlike the label set in onCreate.
	   Global.App_Favori_Kod = adresLat + "," + adresLng;
	   Global.App_Favori_Title = adresAdres + "\n" + adresIlce; 

	   Intent intent = new Intent(baseContext, FavoriKonumDuzenle.class); 
       startActivityForResult(intent, 0);   
       }
   
   public void Menu_Blank_OnClick(View button) {  
   }

   public void Toolbar_OnClick(View button) {
   		String index = button.getTag().toString();
		// Only tag "1" is handled, and it opens Map.
		if (index.equals("1")) { 
			Intent intent = new Intent(baseContext, Map.class);
		   	startActivityForResult(intent, 0); }}
       
   public void Clear_OnClick(View button) {  
	   search.setText("");
   }
   
   public void Keyboard_OnClick(View button) {
	   Button keyboard = findViewById(R.id.KeyboardSearch); 
	   // Passes both the KeyboardSearch button and the search box to Tools.KeyboardChange.
	   Tools.KeyboardChange(this, keyboard, search); }
	   
   private void Ara(boolean ara) {
   		if (ara) {
	   		// MSF comes from the shared value "AyarlarYakinDurakMesafe", and LAT and LNG are the
	   		// strings copied in onCreate. No progress dialog is shown here, though ActionHttp
	   		// still calls dismiss.
	   		http = new Http("Duraklar", "action.asp", new String[]{"FNC", "YakinDuraklar"}, new String[]{"LAT", adresLat + "", "LNG", adresLng + "", "MSF", Tools.GetSharedValue(baseContext, "AyarlarYakinDurakMesafe")});
			httpActionId ++; http.ActionId = httpActionId; 
			http.Listener(new Http.Callback() {
				public void onComplete(String actionName, String httpResponse, int responseCode, Boolean error, String errorText, int actionId) {
					ActionHttp(actionName, httpResponse, responseCode, error, errorText, actionId); } });
			http.execute(); } else {
   			try {
   				String src = search.getText() + "";
   								
   				filterData.clear();
   				
   				for (int d = 0; d < allData.size(); d ++) {
   					// With fewer than 2 characters every row is kept. From 2 characters on, a row
   					// stays only if Tools.Find matches the box against its "text" key.
   					if (src.length() >= 2) { // en az 2 karakter ise arama yapılır
   						if (Tools.Find(allData.get(d).get("text"), src, false)) { filterData.add(allData.get(d)); } 
   					} else { filterData.add(allData.get(d)); }
   				}
   				adapter.notifyDataSetChanged(); if (filterData.size() > 0) { list.setSelection(0); }
   			} catch (Exception ex) { }
   		}
	}       
	
    private void ActionHttp(String name, String result, int code, Boolean error, String message, int actionId) { 
		if (actionId == httpActionId) {
			try { dialog.dismiss(); } catch (Exception f) { }			
    		// A non-200 reply shows messageBaglantiSaglanamadi. A 200 reply whose first status is
    		// not "TRUE" leaves both lists as they were, and exceptions while reading are
    		// swallowed.
    		if (code == 200) {
    			try {
    				if (name.equals("Duraklar")) {
    					if (http.JValue(0, "status").equals("TRUE")) {							
    						// Both lists are cleared and refilled with the same map objects. After
    						// a reload, every row is therefore shown whatever the search box
    						// holds, until the next edit runs Ara(false).
    						allData.clear();
							filterData.clear();
    						for (int d = 0; d < http.jTable.length(); d ++) {
    							    							
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("code", http.JTableValue(d, "kod"));
								map.put("title", http.JTableValue(d, "ad"));
								map.put("detail", http.JTableValue(d, "detay") + "\n\n" + http.JTableValue(d, "hatlar")); 
								// "text" is the search key: Tools.LowerENG of kod, ad, detay and
								// hatlar joined with spaces.
								map.put("text", Tools.LowerENG(http.JTableValue(d, "kod") + " " + http.JTableValue(d, "ad") + " " + http.JTableValue(d, "detay") + " " + http.JTableValue(d, "hatlar"))); 
								
								// These keys keep the raw columns next to the display keys. The
								// tap handler reads "kod", "code" and "title" from them.
								map.put("id", http.JTableValue(d, "id"));
								map.put("kod", http.JTableValue(d, "kod"));
								map.put("ad", http.JTableValue(d, "ad"));
								map.put("konum", http.JTableValue(d, "konum"));
								map.put("lat", http.JTableValue(d, "lat"));
								map.put("lng", http.JTableValue(d, "lng"));																								
								
								allData.add(map); filterData.add(map); }
							
							adapter.notifyDataSetChanged(); 						
    					} 
    				} 
    			} catch (Exception ex) { }  
      		} else { Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi)); }
		}}   
}
