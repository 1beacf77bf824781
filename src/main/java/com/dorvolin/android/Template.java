/*
 * Builds a list screen with a search box, menu, toolbar and keyboard button, plus an HTTP call in
 * Islem whose reply ActionHttp checks. The list is bound to filterData through AdapterTitleDetail,
 * and child activities start with request code 0. Result codes 98 and 99, from the menu or from a
 * child, close this screen and pass the same code to its caller. Islem and ActionHttp share the
 * http field and httpActionId, so only the reply to the most recent Islem call is handled.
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

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class Template extends Activity {
	
	ProgressDialog dialog;
	AdapterTitleDetail adapter;
	ListView list;
    EditText search;
	
    /**
     * httpActionId is raised before each request and compared in ActionHttp. A reply with an older
     * id is dropped without touching the dialog or the list.
     */
    int httpActionId = 0; Http http; Context baseContext = this;
    ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
    
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.template);
	    dialog = Views.Progress(this);
	    
        list = findViewById(R.id.List);
        // The adapter reads the "title" and "detail" keys of each map in filterData into the title
        // and detail views of list_title_detail_m.
        adapter = new AdapterTitleDetail(this, filterData, R.layout.list_title_detail_m, new String[]{"title", "detail"}, new int[]{R.id.title, R.id.detail});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	        		
        		@SuppressWarnings("unused") HashMap<String, String> row = (HashMap<String, String>)parent.getItemAtPosition(position);
        		}}
        );
        
        search = findViewById(R.id.Search);
        search.addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void afterTextChanged(Editable s) {	        	
	        	// A delayed task is posted 250 ms after an edit, but only when the box holds 3 or
	        	// more characters.
	        	String data = search.getText() + "";
	        	try { if (data.length() >= 3) { new Handler().postDelayed(new Runnable() { public void run() {  } }, 250); } } catch (Exception f) {}
	        }}
        );}
    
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
     * onCreateOptionsMenu. setResult runs before finish so the caller receives the code.
     */
    public boolean onOptionsItemSelected(MenuItem item) { 
    	if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }        	
    	if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
        return super.onOptionsItemSelected(item); } 
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding 98 or 99 unchanged lets a menu choice made in any child close this screen as
        // well.
        if (resultCode == 98 || resultCode == 99) { setResult(resultCode); finish(); } } 
    
    public void Back_Button_OnClick(View button) {
     	finish(); }
    public void Menu_Button_OnClick(View button) {  
    }     
    public void Menu_Blank_OnClick(View button) {}

    public void Toolbar_OnClick(View button) {
    	// The toolbar buttons share this handler and are told apart only by their tag string, "1"
    	// or "2".
    	String index = button.getTag().toString(); 
    	if (index.equals("1")) {  } 
    	if (index.equals("2")) {  }} 
 
    public void Clear_OnClick(View button) {  
    	search.setText(""); }
 
    public void Keyboard_OnClick(View button) {
    	Button keyboard = findViewById(R.id.Keyboard); 
    	// Passes null as the third argument. The KeyboardSearch button in YakinDuraklar passes its
    	// search box there instead.
    	Tools.KeyboardChange(this, keyboard, null); }
 
    public void Islem() {
		// Sends FNC=Islem to islem.asp with an empty second array. The action name "Islem" is what
		// ActionHttp checks to recognise the reply.
		http = new Http("Islem", "islem.asp", new String[]{"FNC", "Islem"}, new String[0]); // Islem --> ActionHttp()
		httpActionId ++; http.ActionId = httpActionId; 
		http.Listener(new Http.Callback() {
			public void onComplete(String actionName, String httpResponse, int responseCode, Boolean error, String errorText, int actionId) {
				ActionHttp(actionName, httpResponse, responseCode, error, errorText, actionId); } });
		http.execute(); }        
    private void ActionHttp(String name, String result, int code, Boolean error, String message, int actionId) { 
		// Only a 200 reply is parsed, and any other code shows messageBaglantiSaglanamadi. The
		// first element's "status" must be "TRUE" before the jTable rows are walked, and
		// exceptions while reading are swallowed.
		if (actionId == httpActionId) {
			try { dialog.dismiss(); } catch (Exception f) { }
    		if (code == 200) {
    			try {
    				if (name.equals("Islem")) {
    					if (http.JValue(0, "status").equals("TRUE")) {
    						for (int d = 0; d < http.jTable.length(); d ++) {    							
    							HashMap<String, String> map = new HashMap<String, String>();
    						}							
						} 
					}
    			} catch (Exception ex) {  }  
      		} else {  Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi)); }
		}}   
}
