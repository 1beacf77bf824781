/*
 * Searches bus stops by typed text on a server, lists the matches, keeps a stored history of
 * picked stops, and either opens the lines-through-stop screen or hands the chosen stop back to
 * its caller. The mode is read once from Global.App_Durak_Function when the object is built, then
 * the global is cleared in onCreate. Results travel through static Global fields plus result
 * codes: 90 means something was selected, and 98 or 99 close the whole activity chain. The toolbar
 * starts location, address or line searches, and onActivityResult chains to further screens
 * according to which Global flags those screens left set.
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
import com.dorvolin.android.lib.Geo;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.LM;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In Function "" (browse) a tapped stop opens DuraktanGecenHatlar; in "SELECT" it is written to
 * Global and the activity finishes with 90.
 */
public class DurakAra extends Activity  {
	Geo geo;
    LM lm;
    Http http;
    ProgressDialog dialog;
    EditText search;
    ListView list,listOnceki;
    AdapterCodeTitleDetail adapter,adapterOnceki;
    /**
     * Incremented for each request; ActionHttp drops any response whose id differs, so only the
     * latest query fills the list.
     */
    int httpActionId = 0;
    /**
     * Lets the anonymous listeners below use the activity as a Context where "this" would mean the
     * listener.
     */
    Context baseContext=this;
    /**
     * Backs the results adapter; it is cleared and refilled in place so notifyDataSetChanged is
     * enough to redraw.
     */
    ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> oncekiData = new ArrayList<HashMap<String, String>>();
    /**
     * Field initializers run before onCreate, so this copy keeps the caller's mode even after
     * onCreate blanks the global.
     */
    String Function = Global.App_Durak_Function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.durakara);
		dialog = Views.Progress(this);
		
		Global.App_Durak_Function="";
		// In select mode, old selection fields are emptied so a caller never reads a stale stop if
		// the user backs out.
		if (Function.equals("SELECT")){
			Global.App_Durak_Kod="";Global.App_Durak_Code="";Global.App_Durak_Title="";
		}
		
		// With address status "TRUE" the second toolbar button is hidden, so the tag "2" branch of
		// Toolbar_OnClick cannot be reached.
		if (Global.App_Adres_Status.equals("TRUE")){
			Button Adres = findViewById(R.id.ToolbarButton2);
			Adres.setVisibility(View.GONE);
		}
		geo = new Geo();
		// Geo reports its lookup results to ActionGeo, which opens the nearby-stops screen.
		geo.Listener(new Geo.Callback() {
			public void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> list) {
				ActionGeo(action, actionItem, list);
			} 
		});
		
		list = findViewById(R.id.List);
		adapter = new AdapterCodeTitleDetail(this, filterData,R.layout.list_title_detail_code, 
				new String[] { "code","title", "detail" },
				new int[] { R.id.code,R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener( new android.widget.ListView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
	            HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(pos);
	            // Any exception in the history update is swallowed, but the mode handling below
	            // the try still runs, so navigation does not depend on history being saved.
	            try{
	        		boolean oncekiEkle=true;
		        	// A stop counts as already stored only when both kod and code match; rows from
		        	// ActionHttp fill both keys from the server's kod, so in practice this is a
		        	// kod comparison.
		        	for (int r=0;r<oncekiData.size();r++){
		        		if (oncekiData.get(r).get("kod").equals(o.get("kod")) && oncekiData.get(r).get("code").equals(o.get("code"))){
		        			oncekiEkle=false;break;
		        		}
		        	}
		        	if (oncekiEkle){
		        		// Builds kod|code|title|detail|lat|lng; OncekiAramalar reads these back as
		        		// col1..col6, so the order must stay aligned. A missing key becomes the
		        		// text "null" through string concatenation.
		        		String data="";
		        		data=data+o.get("kod");
		        		data=data+"|"+o.get("code");
		        		data=data+"|"+o.get("title");
		        		data=data+"|"+o.get("detail");
		        		data=data+"|"+o.get("lat");
		        		data=data+"|"+o.get("lng");
				    	Tools.SetSharedValue(baseContext, "DurakAra", Tools.DataToEdit("DurakAra", Tools.GetSharedValue(baseContext, "DurakAra"), data, ""));
				    	OncekiAramalar();
		        	}
				}catch(Exception ex){}
	        	// Browse mode: stop identity goes into Global for the next screen to read, and its
	        	// result comes back through onActivityResult.
	        	if (Function.equals("")){
	        		Global.App_Durak_Kod=o.get("kod");
	            	Global.App_Durak_Code=o.get("code");
	            	Global.App_Durak_Title=o.get("title");
	            	Intent intent=new Intent(baseContext,DuraktanGecenHatlar.class);
    		    	startActivityForResult(intent,0);
	            }
	        	// Select mode also passes lat and lng, which browse mode leaves untouched.
	        	if (Function.equals("SELECT")){
	        		Global.App_Durak_Function="SELECT";
	        		Global.App_Durak_Kod=o.get("kod");
	            	Global.App_Durak_Code=o.get("code");
	            	Global.App_Durak_Title=o.get("title");
	            	Global.App_Durak_Lat=o.get("lat");
	            	Global.App_Durak_Lng=o.get("lng");
		          	setResult(90);finish();
	        	}
	        }
	    });
		
		// History is drawn before any search so its section is visible or hidden from the start.
		OncekiAramalar();
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        // Each edit posts a search 250 ms later; Ara reads the field when it runs, so several
	        // posts all query the current text, and the id check keeps only the last reply.
	        public void afterTextChanged(Editable s) {
	        	String text=search.getText()+"";
	        	try{
		        	if (text.length()>=0){
		        		Handler handler = new Handler(); 
		        		handler.postDelayed(new Runnable() { 
		        		    public void run() { 
		        		    	Ara("");
		        	    	} 
		        		}, 250);
		        	}
			    }catch(Exception ex){}
	        }
	    });
		// With an empty field Ara sends nothing, since it needs at least two characters.
		Ara("");
	}
	@Override
	protected void onStart() {
	    super.onStart();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    // The location client is released when the screen is hidden; Toolbar_OnClick creates a new
	    // one on the next tap.
	    if (lm!=null){lm.DisConnect();lm=null;}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(this);
	}
	public void onPause() {
	    super.onPause();
	    Tools.HideKeyboard(this);
	}
	public boolean onCreateOptionsMenu(Menu menu){
    	menu.add(getString(R.string.textAnaMenu));
    	menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
    }
	public boolean onOptionsItemSelected(MenuItem item){
    	// 98 and 99 are passed to the caller, whose onActivityResult repeats them so every screen
    	// in the stack closes.
    	if(item.getTitle().equals(getString(R.string.textAnaMenu))){setResult(98);finish();}
    	if(item.getTitle().equals(getString(R.string.textCikis))){setResult(99);finish();}
    	return super.onOptionsItemSelected(item);
    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding 98 and 99 upward is what lets a main-menu or exit choice deep in the stack
		// unwind this screen too.
		if (resultCode==98 || resultCode==99){setResult(resultCode);finish();}
		// 90 from a child: the address flag opens nearby stops, the line flag opens HatDurak and
		// returns, and a stop pick is either passed up (select mode) or opened as a line view.
		if (resultCode==90){
		    if (Global.App_Adres_Function.equals("SELECT")){
		    	// Outside browse mode nearby stops is told to pick; in browse mode its mode is
		    	// blank.
		    	if (!Function.equals("")){Global.App_Durak_Function="YAKIN_DURAK_SELECT";}else{Global.App_Durak_Function="";}
			    Intent intent = new Intent(baseContext,YakinDuraklar.class);
			    startActivityForResult(intent,0);
		    }
		    Global.App_Adres_Function="";
        	if (Global.App_Hat_Function.equals("SELECT")){
        		if (!Function.equals("")){Global.App_Durak_Function="SELECT";}else{Global.App_Durak_Function="";}
			    Intent intent = new Intent(baseContext,HatDurak.class);
			    startActivityForResult(intent,0);
			    // The stop comes with HatDurak's own 90, not with this one.
			    Global.App_Hat_Function="";return;
		    }
		    Global.App_Hat_Function="";
		    if (Global.App_Durak_Function.equals("SELECT")){
		    	if (Function.equals("SELECT")){
		    		Global.App_Durak_Function="SELECT";
		        	setResult(90);finish();	
		        }else{
		        	// In browse mode the picked stop's kod becomes the stop for the Hat screen,
		        	// and the vehicle number is blanked.
		        	Global.App_Hat_Durak=Global.App_Durak_Kod;
		        	Global.App_Arac_No="";
	        		Intent intent = new Intent(baseContext,Hat.class);
	    		    startActivityForResult(intent,0);
	    		}
		    }
		}else{
			// Any other result clears both flags so a later 90 is not routed by a leftover value.
			Global.App_Hat_Function="";
        	Global.App_Durak_Function="";
		}
	}
	public void Back_Button_OnClick(View view){finish();}	  
	public void Menu_Button_OnClick(View view){}
	public void Menu_Blank_OnClick(View view){}
	
    /**
     * The row button's tag is passed to Tools.DataToEdit as the second key with no new data, and
     * the history list is then redrawn from storage.
     */
    public void List_Button_OnClick(View view) {
    	String tag=view.getTag().toString();
    	try{
	    	Tools.SetSharedValue(baseContext, "DurakAra", Tools.DataToEdit("DurakAra", Tools.GetSharedValue(baseContext, "DurakAra"), "", tag));
		    OncekiAramalar();
		}catch(Exception ex){}
    }
    public void Toolbar_OnClick(View view) {
    	String tag=view.getTag().toString();
		// Tag "1" creates and connects the location client once; only when a fix already exists is
		// it sent to geo, because ActionLocation does nothing with later updates.
		if (tag.equals("1")){
			try {
				if (lm == null) {
					lm = new LM(baseContext);
					lm.Listener(new LM.Callback() {
						public void onComplete(String action,String Resp,int RespCode,Boolean error,String errorMessage) {
							ActionLocation(action,Resp,RespCode,error,errorMessage);
						}
					});
					lm.Init();
				}
				if (lm != null) {
					if (lm.IsConnect() == false) {
						lm.Connect();
					}
					if (lm.CurrentLocation() != null) {
						geo.LatLng(lm.CurrentLocation());
					}
				}
			}catch(Exception ex){}
		}else if (tag.equals("2")){
			// The flag tells onActivityResult to open nearby stops when Adres returns 90.
			Global.App_Adres_Function="SELECT";
	        Intent intent=new Intent(baseContext,Adres.class);
		    startActivityForResult(intent,0);
		}else if (tag.equals("3")){
			// The flag makes a 90 from HatAra open HatDurak in onActivityResult.
			Global.App_Hat_Function="SELECT";
	        Intent intent=new Intent(baseContext,HatAra.class);
		    startActivityForResult(intent,0);
		}
    }
    public void Clear_OnClick(View view){search.setText("");}	  
	public void Keyboard_OnClick(View view){Button b=findViewById(R.id.KeyboardSearch);Tools.KeyboardChange(this, b, search);}
	private void Ara(String tur){
		if (tur.equals("")){
			String src=search.getText()+"";
			// Under two characters no request is made and the previous results stay on screen; for
			// example "a" sends nothing, "ab" sends a query.
			if (src.length()>=2){
				http = new Http("Duraklar", "action.asp", new String[] { "FNC", "Duraklar" }, new String[] { "QUERY",src });
				// The http field is replaced per request; because ActionHttp reads this field, the
				// id check also ensures it reads the object that matches the reply.
				httpActionId++;http.ActionId = httpActionId;
				http.Listener(new Http.Callback() {
					public void onComplete(String action, String resp,int responseCode, Boolean error,String errorMessage, int actionId) {
						ActionHttp(action,resp,responseCode,error,errorMessage,actionId);
					}
				});
				http.execute();
			}
		}
	}
	private void OncekiAramalar(){
		// History is rebuilt from shared storage on each call, with a new adapter rather than an
		// in-place update.
		oncekiData.clear();
		
		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();  
		HashMap<String, String> map = new HashMap<String, String>();
		al = Tools.DataToArray(Tools.GetSharedValue(baseContext, "DurakAra"));
		for (int r=0;r<al.size();r++){
	        map = new HashMap<String, String>();
	        map.put("kod", al.get(r).get("col1"));
	        map.put("code", al.get(r).get("col2"));
	        map.put("title", al.get(r).get("col3"));
	        map.put("detail", al.get(r).get("col4"));
	        map.put("lat", al.get(r).get("col5"));
	        map.put("lng", al.get(r).get("col6"));
	        // col0 is kept as "button" and is not read anywhere else in this class.
	        map.put("button", al.get(r).get("col0"));
	        oncekiData.add(map);
	    }
		listOnceki = findViewById(R.id.ListOnceki);
		adapterOnceki = new AdapterCodeTitleDetail(this, oncekiData,R.layout.list_title_detail_code_btn, 
				new String[] { "code","title", "detail" },
				new int[] { R.id.code, R.id.title, R.id.detail });
		listOnceki.setAdapter(adapterOnceki);
		// The click listener is attached only when there are rows; an empty history hides the
		// whole section.
		if (oncekiData.size() >0){
			LinearLayout icerik=findViewById(R.id.OncekiContent);
			icerik.setVisibility(View.VISIBLE);
			listOnceki.setOnItemClickListener( new android.widget.ListView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
		            HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(pos);
		            // Same mode handling as the results list, but here the history write is
		            // skipped because the row is already stored.
		            if (Function.equals("")){
		        		Global.App_Durak_Kod=o.get("kod");
		            	Global.App_Durak_Code=o.get("code");
		            	Global.App_Durak_Title=o.get("title");
		            	Intent intent=new Intent(baseContext,DuraktanGecenHatlar.class);
	    		    	startActivityForResult(intent,0);
		            }
		        	if (Function.equals("SELECT")){
		        		Global.App_Durak_Function="SELECT";
		        		Global.App_Durak_Kod=o.get("kod");
			        	Global.App_Durak_Code=o.get("code");
			        	Global.App_Durak_Title=o.get("title");
			        	Global.App_Durak_Lat=o.get("lat");
			        	Global.App_Durak_Lng=o.get("lng");
			          	setResult(90);finish();
		        	}
		        }
		    });
		}else{
			LinearLayout icerik=findViewById(R.id.OncekiContent);
			icerik.setVisibility(View.GONE);
		}
	}
	
    private void ActionHttp(String action,String resp,int responseCode,Boolean error,String errorMessage,int actionId){
		if (actionId==httpActionId){
			// The progress dialog is dismissed in a try because it may never have been shown.
			try{dialog.dismiss();}catch(Exception ex){}
			if (responseCode==200){
				try{
					if (action.equals("Duraklar")){
						String status=http.JValue(0, "status");
						// The status comes from the first value; the list is cleared only on
						// "TRUE", so a failed query leaves old results in place.
						if (status.equals("TRUE")){
							filterData.clear();
							HashMap<String, String> map;
							try {
								// If reading one row throws, the rows already added are kept and
								// the adapter is still notified.
								for(int d=0;d<http.jTable.length();d++) {
									map = new HashMap<String, String>();
									map.put("code", http.JTableValue(d, "kod"));
									map.put("title", http.JTableValue(d, "ad"));
									map.put("detail", http.JTableValue(d, "detay"));

									// A lowercase line of kod, name and detail is stored as
									// "text", which this class never reads.
									map.put("text", Tools.LowerENG(http.JTableValue(d, "kod")+" "+http.JTableValue(d, "ad")+" "+http.JTableValue(d, "detay")));
									map.put("id", http.JTableValue(d, "id"));
									map.put("kod", http.JTableValue(d, "kod"));
									map.put("ad", http.JTableValue(d, "ad"));
									map.put("konum", http.JTableValue(d, "konum"));
									map.put("lat", http.JTableValue(d, "lat"));
									map.put("lng", http.JTableValue(d, "lng"));
									filterData .add(map);
								}
							}catch(Exception ex){}
							adapter.notifyDataSetChanged();
							// Jumps back to the top so a new result set is not shown scrolled from
							// the old position.
							if (filterData.size()>0){list.setSelection(0);}
						}
					}
				}catch(Exception ex){}
			}else{
				// Any non-200 response shows a connection message and leaves the list unchanged.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
    private void ActionLocation(String action,String resp,int responseCode,Boolean error,String errorMessage){}
    /**
     * Only the first geo result is used: it fills the Global address fields, and nearby stops
     * opens; an empty list does nothing.
     */
    private void ActionGeo(String action,String actionItem,ArrayList<HashMap<String, String>> list){
	    try{
		    if (list.size()>=1){
		        Global.App_Adres_Adres=list.get(0).get("adres");
		        Global.App_Adres_Ilce=list.get(0).get("ilce");
		        Global.App_Adres_Lat=list.get(0).get("lat");
		        Global.App_Adres_Lng=list.get(0).get("lng");
		    	if (!Function.equals("")){Global.App_Durak_Function="YAKIN_DURAK_SELECT";}else{Global.App_Durak_Function="";}
			    Intent intent = new Intent(baseContext,YakinDuraklar.class);
			    startActivityForResult(intent,0);
		    }
	    }catch(Exception ex){}
	}
}
