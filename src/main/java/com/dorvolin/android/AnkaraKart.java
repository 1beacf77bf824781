/*
 * Looks up the balance and expiry of a 16-character card number over HTTP, keeps a list of saved
 * cards in the shared value "AnkaraKart", and opens usage, top-up and dealer screens for a
 * confirmed card. Typing exactly 16 characters posts a delayed Ara(false), which sends a request
 * stamped with a fresh httpActionId. ActionHttp drops replies whose id is stale, and on success
 * sets kart and calls Ara(true). Ara(true) rebuilds the list and sets kartId when a saved entry
 * matches kart. The toolbar adds, edits and deletes saved entries, and result codes 98 and 99 from
 * child screens are passed on to the caller.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class AnkaraKart extends Activity {	
	
	/**
	 * Shown while a balance request runs; only the reply for the newest request dismisses it.
	 */
	ProgressDialog dialog;
	EditText search;
	ListView list;
	TextView sonKullanimTarih, kartBakiye;
	/**
	 * Rows use the keys "title" and "detail"; selectedItem is the highlighted row, and -1 means
	 * none.
	 */
	AdapterTitleDetail adapter;
	/**
	 * Raised once per request, so a late reply for an older request is ignored. For example, two
	 * quick lookups get ids 1 and 2, and the reply stamped 1 is dropped.
	 */
	int 
		httpActionId = 0;
	/**
	 * ActionHttp reads the parsed reply through this field, so it always refers to the newest
	 * request.
	 */
	Http 
		http;
	Context 
		baseContext = this;
	/**
	 * Refilled in place by Ara(true), and the adapter is notified after each refill.
	 */
	ArrayList<HashMap<String, String>>
		allData = new ArrayList<HashMap<String, String>>();
	/**
	 * kart holds a number only after the server confirmed it, and empty means no confirmed card.
	 * kartId is the id (col0) of the saved entry for kart, or of the row just tapped.
	 */
	String 
		kart = "", kartId = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Setting content
        setContentView(R.layout.ankarakart);
        
        // Create progress
		dialog = Views.Progress(this);
		
		// List
		list = findViewById(R.id.List);
		adapter =
				new AdapterTitleDetail(this, 
						allData, R.layout.list_title_detail_m, 
			            new String[] { "title", "detail" }, new int[] { R.id.title, R.id.detail });
		list.setAdapter(adapter);
		// Tapping a row highlights it and copies its code into the search box. A 16-character code
		// then fires the watcher and starts a lookup.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
				kartId = o.get("id");
				search.setText(o.get("code"));
	        	adapter.selectedItem = position;
	        	adapter.notifyDataSetChanged();
            }
        });
		
		// Search text change
		search = findViewById(R.id.Search);
		// Set before the watcher is attached, so this initial text starts no lookup.
		search.setText("50285006");
		// The watcher uses sonKullanimTarih and kartBakiye, which are found further down; it only
		// runs on later edits, after they are assigned.
		search.addTextChangedListener(new TextWatcher() {         
		    public void afterTextChanged(Editable s) {
		    	String t = ""+search.getText();
		    	try {
			    	// Each edit that leaves exactly 16 characters posts its own lookup 250 ms
			    	// later.
			    	if (t.length()==16) {
	    	    		// Search
		    	    	Handler handler;
						handler = new Handler(); 
						handler.postDelayed(new Runnable() { 
    						public void run() {
    							Ara(false);
    						} 
						}, 250);
			    	} else if (!kart.equals("")) {
			    		kart = "";
				        // Others
			    		sonKullanimTarih.setText("");
			    		kartBakiye.setText("");
			    	}
		    	} catch (Exception ex) {}
		    } 
			public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void  onTextChanged(CharSequence s, int start, int before, int count) {}
		});   
		
		// Others
		sonKullanimTarih = findViewById(R.id.SonKullanildigiTarih);
		kartBakiye = findViewById(R.id.KartBakiye);
		
        // List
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

	   Tools.HideKeyboard(AnkaraKart.this);
	   
	}
	
	@Override
	public void onPause() {
		super.onPause();
	 
		Tools.HideKeyboard(AnkaraKart.this);
		
	}
	
	/* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(getString(R.string.textAnaMenu));
    	menu.add(getString(R.string.textCikis));
        return super.onCreateOptionsMenu(menu);
    }
 
    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Items are matched by their title text. A result of 98 or 99 is set before closing.
	    if (item.getTitle().equals(getString(R.string.textAnaMenu))) { 
	    	setResult(98); finish(); 
	    }
	    if (item.getTitle().equals(getString(R.string.textCikis))) { 
	    	setResult(99); finish(); 
	    }
	    return super.onOptionsItemSelected(item);
    }
    
    /* Activity result */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Exit or Menu Selection
		if (resultCode == 98 || resultCode == 99) {
			setResult(resultCode);  
			finish();
		}
		
	}
    
	public void Back_Button_OnClick(View v) {
		// Close (go back) activity
    	finish();
    	
	}
	
	public void Menu_Button_OnClick(View v) {
		
	}
	
	public void Menu_Blank_OnClick(View v) {
		
	}
	
	public void Toolbar_OnClick(View v) {
    	// The tag selects the action: "1" adds or edits, "2" deletes, "3" shows information. A
    	// view without a tag would throw here.
    	String tag = v.getTag().toString();
    	// Ekle
    	if (tag.equals("1")) {
    		if (!kart.equals("")) {
	    		HashMap<String, String> dt = new HashMap<String, String>();
	    		// Looks up a saved entry for the current card. A non-null result switches the
	    		// dialog to editing, with the label (col2) prefilled and the entry id (col0) kept
	    		// in the tag.
	    		dt = Tools.DataToFind(Tools
					.GetSharedValue(baseContext, "AnkaraKart"), 1, kart);
				// Setup AlertDialog
				AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
				alert.setIcon(R.drawable.dark_card);
				// Setup EditText
				final LinearLayout ll = Views.CreateLinearLayout(baseContext, 0);
				final EditText input = Views.CreateEditText(baseContext, ll, 
						getString(R.string.textKartTanimi), "");
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				// Setup whether adding or editing
				if (dt!=null) { 
					alert.setTitle(getString(R.string.messageKartDuzelt));
					input.setText(dt.get("col2")); input.setTag(dt.get("col0"));
				} else {
					alert.setTitle(getString(R.string.messageKartEkle));
					// An empty tag tells DataToEdit to add a new entry instead of replacing one.
					input.setTag("");
				}
				alert.setView(ll);
				// Setup positive button
				alert.setPositiveButton((dt!=null?getString(R.string.textDuzelt):getString(R.string.textEkle)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterFace, int whichButton) 
						{
							// Add or update the card in the saved card list
							String id = input.getTag().toString();
							String value = input.getEditableText().toString();
							// The stored record is card and label joined by "|", e.g. kart "X"
							// with label "HOME" gives "X|HOME". The list is then rebuilt from the
							// updated value.
							String data = kart;
							// Create data text
							data = data + "|" +value;
							// Save to shared values
							Tools.SetSharedValue(baseContext, 
								"AnkaraKart", Tools
								.DataToEdit("AnkaraKart", 
										Tools.GetSharedValue(baseContext, "AnkaraKart"),
												data, id));
							// List
							Ara(true);
						}
					});
				// Setup negative button
				alert.setNegativeButton(getString(R.string.buttonKapat), null);
				// Show dialog
				alert.show();
    		} else {
    			Tools.Message(baseContext, getString(R.string.messageKartNumarasiniGiriniz));
    		}
    	}
    	// Sil
    	else if (tag.equals("2")) {
    		// Deleting needs kartId, which a list rebuild sets when a saved entry matches the
    		// confirmed card.
    		if (!kartId.equals("")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
				alert.setTitle(getString(R.string.messageOnay));
				alert.setIcon(R.drawable.dark_help);
				// Message
				alert.setMessage(getString(R.string.messageKartiSilmekIstiyormusunuz));
				alert.setPositiveButton(getString(R.string.buttonEvet),
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialogInterFace, int whichButton) 
						{
							// Remove from shared values
							Tools.SetSharedValue(baseContext, 
								"AnkaraKart", Tools
								.DataToEdit("AnkaraKart", 
										Tools.GetSharedValue(baseContext, "AnkaraKart"),
												"", kartId));
							// Dialog
							Tools.Message(baseContext, getString(R.string.messageKartSilindi));
							// Clear
							search.setText("");
							// Others
					    		sonKullanimTarih.setText("");
					    		kartBakiye.setText("");
							kart = ""; kartId = "";
							// List
							Ara(true);
						}
					});
				alert.setNegativeButton(getString(R.string.buttonHayir), null);
				// The message view can only be found once the dialog is shown, so its gravity is
				// set after show().
				AlertDialog d = alert.show();
	            TextView messageTextView = d.findViewById(android.R.id.message);
	            messageTextView.setGravity(Gravity.CENTER);
				d.show();
    		} else {
    			Tools.Message(baseContext, getString(R.string.messageKartSecmelisiniz));
    		}
    	}
    	// Bilgilendirme
    	else if (tag.equals("3")) {
			// Setup Dialog Window
    		final Dialog dialogBox = new Dialog(this);
    		dialogBox.setTitle(getString(R.string.messageBilgilendirme));
    		// Android requires window features to be requested before setContentView. The heading
    		// is shown instead through the layout's Title view.
    		dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialogBox.setContentView(R.layout.dialog);
    		Window window = dialogBox.getWindow();
    		// Copies the current window attributes and widens the dialog to full width, placed at
    		// the top.
    		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    		lp.copyFrom(dialogBox.getWindow().getAttributes());
    		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    		dialogBox.getWindow().setAttributes(lp);
    		window.setGravity(Gravity.TOP);
    		dialogBox.setCanceledOnTouchOutside(true);
    		// back button
    		ImageView backButton = dialogBox.findViewById(R.id.BackButton);
    		backButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialogBox.dismiss(); 
    			}
    		});
    		// The four information parts are joined with no separator.
    		String msg = "";
    		msg = msg + getString(R.string.messageAnkaraKartBilgilendirme1);
    		msg = msg + getString(R.string.messageAnkaraKartBilgilendirme2);
    		msg = msg + getString(R.string.messageAnkaraKartBilgilendirme3);
    		msg = msg + getString(R.string.messageAnkaraKartBilgilendirme4);
    		// Continue
    		((TextView) dialogBox.findViewById(R.id.Title)).setText(getString(R.string.textBilgilendirme));
    		((TextView) dialogBox.findViewById(R.id.Detail)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    		((TextView) dialogBox.findViewById(R.id.Detail)).setText(msg);
    		// Show
    		dialogBox.show();
    	}
	}
	
	public void Clear_OnClick(View v) {
		// Clear
		search.setText("50285006");
		
	}
	
	public void Search_OnClick(View v) {
		// Only the view tagged "Search" starts a lookup.
		if (v.getTag().toString().equals("Search")) {
			Ara(false);
		}
	}
	
	public void Tab_Button_OnClick(View v) {
		String tag = v.getTag().toString();
		// All three tabs need a confirmed card, even the dealer list, which does not use it.
		if (kart.equals("")) {
			Tools.Message(baseContext, getString(R.string.messageKartNumarasiniGirinizveyaSeciniz));
		} else {
			// Kart kullanim
			if (tag.equals("KartKullanim")) { 
				Global.App_AnkarKart_No = kart;
				Intent intent = new Intent(baseContext, AnkaraKartKullanim.class);
				startActivityForResult(intent, 0);
			}
			// Kart yukle
			if (tag.equals("KartYukle")) { 
				Global.App_AnkarKart_No = kart;
				// The top-up page address is the base URL followed by the card number, handed over
				// through Global.
				Global.App_Web_Url = Global.App_Ankarakart_Url + kart;
				// Show AnkaraKart
				Intent intent = new Intent(baseContext, Web.class);
				startActivityForResult(intent, 0);
			}
			// Bayiler
			if (tag.equals("KartBayiler")) { 
				// Show AnkaraKart Bayiler
				Intent intent = new Intent(baseContext, AnkaraKartBayiler.class);
				startActivityForResult(intent, 0);
			}
		}
		
	}

	/************************************************************
	 * FUNCTIONS
	 ************************************************************/
	
	public void Ara(boolean List) {
		// true rebuilds the saved-card list from shared values; false validates the search text
		// and starts a lookup.
		if (List) {
			int row = -1;
    		try {
    			// Reset before the scan, so kartId stays empty when no saved entry matches kart.
    			// If several entries match, the last one wins: codes A, B, A with kart A give the
    			// third id and row 2.
    			kartId = "";
	    		allData.clear();
				ArrayList<HashMap<String, String>>
		    		al = new ArrayList<HashMap<String, String>>();
					HashMap<String, String>
		    		o = new HashMap<String, String>();
				al = Tools.DataToArray(Tools
					.GetSharedValue(baseContext, "AnkaraKart"));
				for (int r=0; r<al.size(); r++) {
					o = new HashMap<String, String>();
					o.put("id", al.get(r).get("col0"));
					o.put("code", al.get(r).get("col1"));
					o.put("title", al.get(r).get("col1"));
					o.put("detail", al.get(r).get("col2"));
					allData.add(o);
					if (!kart.equals("")) {
						if (kart.equals(al.get(r).get("col1"))) {
							kartId = al.get(r).get("col0");
							row = r;
						}
					} 
				}
    		} catch (Exception e) {
	    		
	    	}
    		adapter.selectedItem = row;
    		adapter.notifyDataSetChanged();
	        if (allData.size()>0) {
	        	list.setSelection(0);
	        }
	        
		} else {
			String src = ""+search.getText();
			// Only exactly 16 characters are sent. The old card and its fields are cleared first,
			// so they are never shown during the lookup.
			if (src.length()==16) {
				Tools.HideKeyboard(AnkaraKart.this);
				kart = ""; sonKullanimTarih.setText(""); kartBakiye.setText("");
				// Http
				http = new Http("AnkaraKartBakiye", "action.asp",
						new String[]{"FNC", "AnkaraKartBakiye"}, new String[]{"KART", src});
				// The stamp travels with the request and returns as actionId in the callback.
				httpActionId++; http.ActionId = httpActionId;
				
				// Listener
				http.Listener(
						new Http.Callback() {
							public void onComplete(String action, String response, int responseCode, 
									Boolean error, String errorMessage, int actionId) {
								ActionHttp(action, response, responseCode, 
										error, errorMessage, actionId);
							}
				});
				// Dialog
				dialog.show();
				// Execute
				http.execute();
			} else if (src.length()==0) {
				Tools.Message(baseContext, getString(R.string.messageKartNumarasiniGiriniz));
			} else {
				Tools.Message(baseContext, getString(R.string.messageKartNumarasiHatali));
			}
		}
	}
	
	/**********************************************************
	 * HTTP: ActionHttp
	 **********************************************************/
	
	private void ActionHttp(String action, String response, int responseCode, 
			Boolean error, String errorMessage, int actionId) {
		// Stale replies skip everything, including the dismiss, because the dialog belongs to the
		// newest request.
		if (actionId == httpActionId) {
			// Dialog
			try { dialog.dismiss(); } catch (Exception e) { }
			// Connection Status
			if (responseCode == 200) {
				// Failures while reading the status are ignored silently
				try {
					// A status other than "TRUE" shows a message. A reply whose status cannot be
					// read ends quietly.
					if (!action.equals("AnkaraKartBakiye")) {
						return;
					}
					if (!http.JValue(0, "status").equals("TRUE")) {
						Tools.Message(baseContext, getString(R.string.messageKartBilgisineUlasilamadi));
						return;
					}
				} catch (Exception e) {
					return;
				}
				try {
					if (http.jTable.length()>=1) {
						// The returned card must still equal the search text, so a reply for a
						// number the user has since changed is rejected.
						if (search.getText().toString().equals(http.JTableValue(0, "kart"))) {
							// A result of "1" confirms the card: its expiry and balance (with "
							// TL") are shown, and the list is rebuilt so kartId and the highlight
							// follow the card.
							if (http.JTableValue(0, "result").equals("1")) {
								kart = search.getText().toString();
								sonKullanimTarih.setText(http.JTableValue(0, "tarih"));
								kartBakiye.setText(http.JTableValue(0, "bakiye")+" TL");
								// kartId now follows the confirmed card
								Ara(true);
							}
							else {
								// The server's own message is shown when it is not empty.
								if (http.JTableValue(0, "message").equals("")) {
									Tools.Message(baseContext, getString(R.string.messageKartBilgisineUlasilamadi));
								} else {
									Tools.Message(baseContext, http.JTableValue(0, "message"));
								}
							}
						} else {
							Tools.Message(baseContext, getString(R.string.messageKartBilgisineUlasilamadi));
						}
					} else {
						// An empty result table is reported as an invalid card number.
						Tools.Message(baseContext, getString(R.string.messageKartNumarasiHatali));
					}
				} catch (Exception e) { 
					// JSON message
					try {
						Tools.Message(baseContext, getString(R.string.messageKartBilgisineUlasilamadi));
					} catch (Exception ex) {}
				}
			} else {
				// Any response code other than 200 is reported as a connection failure.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
