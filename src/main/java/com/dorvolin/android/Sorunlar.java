/*
 * Shows a searchable list of records fetched from action.asp with FNC=Sorunlar and the user id,
 * and opens Sorun or SorunBildir for them. Ara(true) sends the request, ActionHttp turns the JSON
 * table into row maps in allData, and Ara(false) copies the rows that match the search box into
 * filterData, which the adapter displays. The item click and the toolbar pass their choice to the
 * next activity through Global fields. Result codes from child activities decide whether this
 * screen closes, reloads or opens SorunBildir.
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
import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class Sorunlar extends Activity {
	
	ProgressDialog dialog;
	AdapterTitleDetail adapter;
	ListView list;
    EditText search;
	
    /**
     * httpActionId counts requests. Each reply carries the id it was sent with, and ActionHttp
     * ignores any reply that is not the latest. For example, if requests 1 and 2 are in flight and
     * reply 1 arrives last, it is dropped, so it cannot overwrite newer data.
     */
    int httpActionId = 0; Http http; Context baseContext = this;
    /**
     * allData holds every row of the last accepted reply. filterData is handed to the adapter and
     * is only cleared and refilled before notifyDataSetChanged, never reassigned.
     */
    ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();    
    ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
    	
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sorunlar);
	    dialog = Views.Progress(this);
	    	    
        list = findViewById(R.id.List);
        adapter = new AdapterTitleDetail(this, filterData, R.layout.list_title_detail_m, new String[]{"title", "detail"}, new int[]{R.id.title, R.id.detail});
        list.setAdapter(adapter);  
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener (){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
        		// The row is one of the maps built in ActionHttp. Its "id" reaches Sorun through
        		// Global.App_Sorun_Id, and every child activity is started with request code 0.
        		HashMap<String, String> row = (HashMap<String, String>)parent.getItemAtPosition(position);
        		Global.App_Sorun_Id = row.get("id");        		
        		Intent intent = new Intent(baseContext, Sorun.class);
            	startActivityForResult(intent, 0);               	        		
        	}        
        });  
        
        search = findViewById(R.id.Search);
        search.addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        // Every edit posts Ara(false) to run 250 ms later. That pass reads the box when it
	        // runs, so quick typing queues several passes, and each one filters against the latest
	        // text.
	        public void afterTextChanged(Editable s) {	        	
	        	String data = search.getText() + ""; 
	        	try { if (data.length() >= 0) { new Handler().postDelayed(new Runnable() { public void run() { Ara(false); } }, 250); } } catch (Exception f) {}
	        }
        });
        
        Ara(true); }
    
    protected void onStart() {
    	super.onStart();}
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
    /**
     * Menu items are matched by title against the same string resources added in
     * onCreateOptionsMenu. setResult comes before finish so the caller receives 98 or 99.
     */
    public boolean onOptionsItemSelected(MenuItem item) { 
    	if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }        	
    	if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
        return super.onOptionsItemSelected(item); } 
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a child that finishes with 99 makes this activity finish with 99 too, so the
        // choice unwinds through each parent that forwards the code the same way. Code 90 then
        // branches on App_Sorun_Function: "EDIT" reloads and "REPLAY" opens SorunBildir. The
        // function is cleared afterwards so a later 90 does not repeat the action.
        if (resultCode == 98 || resultCode == 99) { setResult(resultCode); finish(); }  
        if (resultCode == 90) {
	        if (Global.App_Sorun_Function == "EDIT") { Ara(true); }
	        if (Global.App_Sorun_Function == "REPLAY") {
		    	Intent intent = new Intent(baseContext, SorunBildir.class);
		       	startActivityForResult(intent, 0);   
				
			}
			Global.App_Sorun_Function = "";
		}}
       
   public void Back_Button_OnClick(View button) {
     	finish(); }

   public void Menu_Button_OnClick(View button) {  
       // Clearing the box also fires the text watcher, so a local filter pass is posted on top of
       // the reload that Ara(true) starts.
       search.setText("");
       Ara(true); }
   
   public void Menu_Blank_OnClick(View button) {  
   }

   public void Toolbar_OnClick(View button) {
   		// Toolbar buttons are told apart by their view tag. Tag "1" empties the Global id and
   		// function before opening SorunBildir, so that activity sees empty values. Tag "2" opens
   		// Ayarlar.
   		String index = button.getTag().toString(); 
    	if (index.equals("1")) { 
    		Global.App_Sorun_Function = "";
    		Global.App_Sorun_Id = "";
       		Intent intent = new Intent(baseContext, SorunBildir.class);
           	startActivityForResult(intent, 0); }  
    	if (index.equals("2")) {
    		Intent intent = new Intent(baseContext, Ayarlar.class);
           	startActivityForResult(intent, 0); }
   }
       
   public void Clear_OnClick(View button) {  
	   search.setText("");
   }
   
   public void Ara(boolean ara) {
   		if (ara) {
	   		// Sends FNC=Sorunlar with UID taken from Global.App_Set_UserId. The progress dialog is
	   		// shown before execute and is dismissed in ActionHttp only when a reply with the
	   		// current id arrives.
	   		http = new Http("Sorunlar", "action.asp", new String[]{"FNC", "Sorunlar"}, new String[]{"UID", Global.App_Set_UserId});
			httpActionId ++; http.ActionId = httpActionId; 
			http.Listener(new Http.Callback() {
				public void onComplete(String actionName, String httpResponse, int responseCode, Boolean error, String errorText, int actionId) {
					ActionHttp(actionName, httpResponse, responseCode, error, errorText, actionId); } });
			dialog.show(); // Ara --> ActionHttp()
			http.execute();
   		} else {
   			try {
   				String src = search.getText() + "";
   								
   				filterData.clear();
   				Global.App_Kamera_Data.clear();
   				
   				for (int d = 0; d < allData.size(); d ++) {
   					// Example: an empty box or "a" lists every row in allData, while "ab" keeps
   					// only the rows whose "text" key Tools.Find matches. If an exception is
   					// thrown, the list keeps whatever was added before it.
   					if (src.length() >= 2) { // en az 2 karakter ise arama yapılır
   						if (Tools.Find(allData.get(d).get("text"), src, false)) { filterData.add(allData.get(d)); } 
   					} else { filterData.add(allData.get(d)); }
   				}
   				// After the refresh, the list jumps back to the first row whenever at least one
   				// row remains.
   				adapter.notifyDataSetChanged(); if (filterData.size() > 0) { list.setSelection(0); }
   			} catch (Exception ex) { }
   		}
	}
   
   private void ActionHttp(String name, String result, int code, Boolean error, String message, int actionId) { 
		if (actionId == httpActionId) {
			try { dialog.dismiss(); } catch (Exception f) { }
    		if (code == 200) {
    			try {
    				if (name.equals("Sorunlar")) {
    					// Rows are rebuilt, then filtered by the search box, only when the first
    					// status is "TRUE". Otherwise the previous list stays on screen.
    					if (http.JValue(0, "status").equals("TRUE")) {
							allData.clear();    
							for (int d = 0; d < http.jTable.length(); d ++) {
																
								// The detail text is built in this order: an optional konu_diger
								// line, birim, a blank line, the sorun summary, a blank line,
								// tarih, and finally a note from messageCevapVerildi when
								// cevap_veren is non-empty.
								String text = "";
								String konuDiger = http.JTableValue(d, "konu_diger"); if (!konuDiger.equals("")) { text += konuDiger + "\n"; }
								String birim = http.JTableValue(d, "birim"); text += birim + "\n\n";												
								// Example: a 150-character sorun keeps its first 100 characters,
								// with line breaks turned into spaces, then "..." is added. Each
								// pair of spaces becomes one in a single pass, so three spaces
								// become two. Shorter text gets the same replacements without the
								// cut.
								String sorun = http.JTableValue(d, "sorun"); if (sorun.length() > 100) { text += sorun.substring(0, 100).replaceAll("\n", " ").replaceAll("  ", " ") + "..." + "\n\n"; } else { text += sorun.replaceAll("\n", " ").replaceAll("  ", " ") + "\n\n"; }
								String tarih = http.JTableValue(d, "tarih"); text += tarih;
								String cevapVeren = http.JTableValue(d, "cevap_veren"); if (!cevapVeren.equals("")) { text += " ( " + getString(R.string.messageCevapVerildi) + " )"; }
								
								HashMap<String, String> map = new HashMap<String, String>();								
								// "text" is the search key. It is Tools.LowerENG of konu plus the
								// whole detail, so the filter also matches birim, the date and the
								// reply note.
								map.put("title", http.JTableValue(d, "konu")); map.put("detail", text); map.put("text", Tools.LowerENG(http.JTableValue(d, "konu") + " " +  text)); 
								// Rows with a non-empty cevap_veren get a bgcolor from
								// Colors.Color. All other rows store an empty string.
								if (!cevapVeren.equals("")) { map.put("bgcolor", Colors.Color("Açık Yeşil")); } else { map.put("bgcolor", ""); } 
								// "id" is read by the item click. "sid" is stored alongside it.
								map.put("id", http.JTableValue(d, "id")); map.put("sid", http.JTableValue(d, "sid"));															
								
								allData.add(map); }
							
							Ara(false);
						} else { Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi)); }
					}
    			} catch (Exception ex) {  }  
      		} else {  Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi)); }
		}}
   
}
