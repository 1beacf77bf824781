/*
 * Startup activity that picks the interface language, seeds default preferences, contacts the
 * server and then hands off to either Help or EgoMenu. On first run a non-cancelable list dialog
 * asks for a language; otherwise InitApplication runs at once, shows a progress dialog and after
 * 1250 ms calls ConnectApplication, which sends a "Connect" request. ActionHttp reads the reply
 * into Global and shared preferences, then either offers an update dialog or calls
 * StartApplication. httpActionId filters out stale responses, handlerStatus lets the delayed
 * connect run once per InitApplication, and helpStatus tells onActivityResult whether Help or the
 * menu just returned.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.android.adapter.AdapterSimple;
import com.dorvolin.android.lib.File;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class EgoCepte extends Activity {
	/**
	 * Incremented for each request; ActionHttp handles only a callback whose actionid equals the
	 * current value, so a response to an older request is ignored.
	 */
	int httpActionId = 0;
	/**
	 * Created in InitApplication and shown again by ConnectApplication, so InitApplication must
	 * run before any connect.
	 */
	ProgressDialog dialog;
	Context baseContext = this;
	Dialog dialogAlert;
	Http http;
	Handler handler = new Handler();
	Runnable handlerRunnable;
	/**
	 * One-shot guard that the delayed runnable clears before connecting, so a repeated run of it
	 * does not send a second request.
	 */
	boolean handlerStatus = true;
	/**
	 * Set when Help is launched, so that the next activity result opens the menu instead of
	 * closing the app.
	 */
	boolean helpStatus = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egocepte);
		
		// An empty stored language marks a first run, which goes through the selection dialog
		// before InitApplication.
		Global.App_Language = Tools.GetSharedValue(baseContext, "AyarlarDil");
		if(Global.App_Language.equals("")) {
			// Turkish is set as the default while the dialog is open; a click replaces it with the
			// chosen code.
			Global.App_Language = "tr";
			@SuppressWarnings("deprecation")
			LinearLayout ll = Views.CreateLinearLayout(baseContext, android.R.color.black);
			final ListView listView = new ListView(baseContext);
			final ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Title", "Türkçe");
			// The resource id is stored as a string because every map value is a String; "Title"
			// and "Icon" are bound to R.id.title and R.id.icon, while "Language" is only read back
			// on click.
			map.put("Icon", R.drawable.flag_tr + "");
			map.put("Language", "tr");
			listItem.add(map);
			map = new HashMap<String, String>();
			map.put("Title", "English");
			map.put("Icon", R.drawable.flag_en + "");
			map.put("Language", "en");
			listItem.add(map);
			final AdapterSimple simpleAdapter = new AdapterSimple(this, listItem, R.layout.list_language, new String[] {"Title","Icon"}, new int[] {R.id.title, R.id.icon});
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> item =(HashMap<String, String>) parent.getItemAtPosition(position);
					Global.App_Language = item.get("Language");
					Tools.SetSharedValue(baseContext, "AyarlarDil", Global.App_Language);
					// The picker is dismissed before InitApplication so that the progress dialog
					// is not shown beneath it.
					dialogAlert.dismiss();
					InitApplication();
				}
			});
			listView.setBackgroundColor(getResources().getColor(android.R.color.black));
			ll.addView(listView);
			@SuppressWarnings("deprecation")
			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
			alert.setTitle("Select Language");
			alert.setIcon(R.drawable.dark_menu);
			alert.setView(ll);
			// Without a cancel path the user must pick a language; otherwise InitApplication would
			// never run.
			alert.setCancelable(false);
			dialogAlert = alert.create();
			dialogAlert.show();
		}
		else {
			InitApplication();
		}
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
		Tools.HideKeyboard(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Help and EgoMenu are both started with request code 0, so every return lands here. After
		// Help the menu is opened once; any other return ends the app.
		if(helpStatus == true) {
			helpStatus = false;
			Intent intent = new Intent(baseContext, EgoMenu.class);
			startActivityForResult(intent, 0);
		}
		else {
			CloseApplication();
		}
	}
	
	private void InitApplication() {
		// Applies the stored language before any localized strings are used.
		Tools.SelectLanguage(baseContext);
		
		dialog = Views.Progress(this);
		try {
			// Defaults are written only when both map settings are empty, i.e. before the
			// preferences have ever been seeded; an exception skips seeding and startup goes on.
			if(Tools.GetSharedValue(this, "AyarlarHaritaGorunum").equals("") && Tools.GetSharedValue(this, "AyarlarHaritaYaklasim").equals("")) {
				@SuppressWarnings("deprecation")
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(baseContext);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("AyarlarInit", "True");
				editor.putString("AyarlarGuncelleme", "");
				editor.putString("AyarlarReklam", "");
				editor.putString("AyarlarBilgilendirme", "");
				editor.putString("FavoriHat", "");
				editor.putString("FavoriDurak", "");
				editor.putString("FavoriKonum", "");
				editor.putString("Alarm", "");
				editor.putString("AnkaraKart", "");
				editor.putString("Location_Lat", "");
				editor.putString("Location_Lng", "");
				editor.putString("HatAra", "");
				editor.putString("DurakAra", "");
				editor.putString("AdresAra", "");
				editor.putString("AyarlarKullaniciAd", "");
				editor.putString("AyarlarKullaniciSoyad", "");
				editor.putString("AyarlarKullaniciTelefon", "");
				editor.putString("AyarlarKullaniciEPosta", "");
				editor.putString("AyarlarHaritaGorunum", "Harita");
				editor.putString("AyarlarHaritaYaklasim", "14");
				editor.putBoolean("AyarlarHatGuzergah", true);
				editor.putBoolean("AyarlarHatDurak", true);
				editor.putBoolean("AyarlarHatOtobus", true);
				editor.putBoolean("AyarlarOtobusTakip", true);
				editor.putString("AyarlarOtobusYenileme", "15000");
				editor.putBoolean("AyarlarOtobusBilgi", true);
				editor.putBoolean("AyarlarYakinDurakGoster", true);
				editor.putString("AyarlarYakinDurakMesafe", "500");
				editor.putBoolean("AyarlarAlarmDurumu", true);
				editor.putString("AyarlarAlarmSesSeviyesi", "10");
				editor.putBoolean("AyarlarOzelMenuGoster", false);
				editor.putString("AyarlarOzelMenuItem", "");
				editor.commit();
			}
		}
		catch (Exception e) {}
		Global.App_Alarm_State = true;
		
		try {
			Global.App_Alarm_Durumu = Tools.GetSharedValueBoolean(baseContext, "AyarlarAlarmDurumu");
			// parseInt throws on an empty or non-numeric value; the catch then uses true and 10,
			// the same values the seeding writes.
			Global.App_Alarm_Ses_Seviyesi = Integer.parseInt(Tools.GetSharedValue(baseContext, "AyarlarAlarmSesSeviyesi"));
		}
		catch (Exception e) {
			Global.App_Alarm_Durumu = true;
			Global.App_Alarm_Ses_Seviyesi = 10;
		}
		
		// Dismisses the progress dialog, removes any pending copy of itself, and connects only
		// while handlerStatus is still true.
		handlerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					dialog.dismiss();
				}
				catch (Exception e) {}
				try {
					handler.removeCallbacks(handlerRunnable);
				}
				catch (Exception e) {}
				if(handlerStatus) {
					handlerStatus = false;
					ConnectApplication();
				}
			}
		};
		dialog.show();
		handlerStatus = true;
		// The 1250 ms delay keeps the progress dialog on screen before the request starts.
		handler.postDelayed(handlerRunnable, 1250);
	}
	
    private void CloseApplication() {
    	// This local handler shadows the field; finish runs 500 ms later.
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// The location is saved only when both coordinates are nonzero, so a coordinate of
				// exactly 0 is never stored. Commas become dots so StartApplication can parse the
				// value with Double.parseDouble, e.g. "39,9" becomes "39.9".
				if(Global.App_Location_Lat != 0 && Global.App_Location_Lng != 0) {
					String surce = "";
					surce = (Global.App_Location_Lat + "").replace(",", ".");
					Tools.SetSharedValue(baseContext, "Location_Lat", surce);
					surce = "";
					surce = (Global.App_Location_Lng + "").replace(",", ".");
					Tools.SetSharedValue(baseContext, "Location_Lng", surce);
				}
				finish();
			}
		}, 500);
    }
    
	private void ConnectApplication() {
		String userid = "";
		// Falls back to EgoUser.txt when the preference is empty: a file holding "User Id:123"
		// gives "123"; a failed read leaves the id empty.
		userid = Tools.GetSharedValue(baseContext, "UserId");
		if(userid.equals("")) {
			String surce = "";
			try {
				surce = new File().ReadFile("EgoUser.txt");
			}
			catch (Exception e) {}
			surce = surce.replace("User Id:", "");
			userid = surce;
		}
		String ups = "";
		// Sent as UPS; it holds "TRUE" once ActionHttp has copied the profile from the server.
		ups = Tools.GetSharedValue(baseContext, "AyarlarGuncelleme");
		
		Global.App_Set_UserId = userid;
		// The profile fields are cleared here and filled again from preferences after a successful
		// connect.
		Global.App_Set_UserName = "";
		Global.App_Set_Ad = "";
		Global.App_Set_Soyad = "";
		Global.App_Set_Telefon = "";
		Global.App_Set_EPosta = "";
		
		http = new Http("Connect", "connect.asp", new String[] { "FNC", "Connect" }, new String[] { "UID", Global.App_Set_UserId, "UPS", ups });
		// The id is bumped before the listener is attached, so only this request's callback passes
		// the check in ActionHttp.
		httpActionId += 1;
		http.ActionId = httpActionId;
		http.Listener(new Http.Callback() {
			@Override
			public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionid) {
				ActionHttp(action, response, responseCode, error, errorMessage, actionid);	
			}
		});
		dialog.show();
		http.execute();
	}
	
	private void StartApplication() {
		// Restores the last saved location; empty values or a parse failure leave the Global
		// coordinates unchanged.
		String lat = Tools.GetSharedValue(getApplicationContext(), "Location_Lat");
		String lng = Tools.GetSharedValue(getApplicationContext(), "Location_Lng");
		try {
			if(!lat.equals("") && !lng.equals("")) {
				lat = lat.replace(",", ".");
				lng = lng.replace(",", ".");
				Global.App_Location_Lat = Double.parseDouble(lat);
				Global.App_Location_Lng = Double.parseDouble(lng);
			}
		}
		catch (Exception e) {}
		// Stopping before starting restarts EgoService on each launch.
		stopEgoService();
		startEgoService();
		String version = Tools.GetSharedValue(baseContext, "AyarlarHelp");
		// Help is shown once per app version: the stored version is compared with
		// Global.App_Version and then overwritten, so later launches go straight to EgoMenu.
		if(!version.equals(Global.App_Version)) {
			helpStatus = true;
			Intent intent = new Intent(baseContext, Help.class);
			startActivityForResult(intent, 0);
			Tools.SetSharedValue(baseContext, "AyarlarHelp", Global.App_Version);
		}
		else {
			Intent intent = new Intent(baseContext, EgoMenu.class);
			startActivityForResult(intent, 0);
		}
	}
	
	private void ActionHttp(String action, String response, int responseCode, Boolean error, String errorMessage, int actionid) {
    	// A stale callback returns here without touching the progress dialog.
    	if(actionid == httpActionId) {
    		try {
				dialog.dismiss();
			}
			catch (Exception e) {}
    		if(responseCode == 200) {
    			try {
					if (action.equals("Connect")) {
						// JValue(0, key) reads a field of the first record of the JSON reply.
						if(http.JValue(0, "status").equals("TRUE")) {
							if (!http.JValue(0, "message").equals("")) {
								Tools.Message(baseContext, http.JValue(0, "message"));
							}
							// When the service flag is not "TRUE" only a message is shown; the app
							// neither closes nor continues.
							if(!http.JValue(0, "servis").equals("TRUE")) {
								Tools.Message(baseContext, getString(R.string.messageServisAktifDegil));
							}
							else {
								Global.App_HttpServer = http.JValue(0, "server");
								Global.App_Ankarakart_Url = http.JValue(0, "ankarakart");
								try {
									if(!http.JValue(0, "geoserver").equals("")) {
										Global.App_GeoServer = http.JValue(0, "geoserver");
									}
								}
								catch (Exception e) {}
								
								String UserId = Tools.GetSharedValue(baseContext, "UserId");
								
								// If the server returns a different id it is adopted; the file is
								// written only when no id was stored in preferences yet.
								if (!http.JValue(0, "userid").equals(Global.App_Set_UserId)) {
									if(UserId.equals("")) {
										try {
											String file_write = "User Id:" + http.JValue(0, "userid");
											File file = new File();
											file.WriteFile("EgoUser.txt", file_write);
										}
										catch (Exception e) {}
									}
									Global.App_Set_UserId = http.JValue(0, "userid");
								}
								if(!UserId.equals(Global.App_Set_UserId)) {
									Tools.SetSharedValue(baseContext, "UserId", Global.App_Set_UserId);
								}
								// Profile and favorites are copied from the server only until
								// AyarlarGuncelleme becomes "TRUE"; empty favorite values do not
								// overwrite local ones.
								if(!Tools.GetSharedValue(baseContext, "AyarlarGuncelleme").equals("TRUE")) {
									Tools.SetSharedValue(baseContext, "AyarlarKullaniciAd", http.JValue(0, "ad"));
									Tools.SetSharedValue(baseContext, "AyarlarKullaniciSoyad", http.JValue(0, "soyad"));
									Tools.SetSharedValue(baseContext, "AyarlarKullaniciTelefon", http.JValue(0, "telefon"));
									Tools.SetSharedValue(baseContext, "AyarlarKullaniciEPosta", http.JValue(0, "eposta"));
									if(!http.JValue(0, "favorihat").equals("")) {
	        							Tools.SetSharedValue(baseContext, "FavoriHat", http.JValue(0, "favorihat"));
	        						}
	        						if(!http.JValue(0, "favoridurak").equals("")) {
	        							Tools.SetSharedValue(baseContext, "FavoriDurak", http.JValue(0, "favoridurak"));
	        						}
	        						if(!http.JValue(0, "favoripanel").equals("")) {
	        							Tools.SetSharedValue(baseContext, "FavoriPanel", http.JValue(0, "favoripanel"));
	        						}
	        						try {
										String sUrl = "";
										String sUrlCdn = "";
										try {
											File file = new File();
											sUrlCdn = file.ReadFile("EgoAnkaraKart.txt");
										}
										catch (Exception e) {}
										if(!sUrlCdn.equals("")) {
											// Rows are split on "||" and columns on ";;"; each
											// two-column row is appended as "~index|col0|col1"
											// with a 1-based index. Example: "a;;b||c;;d" gives
											// "~1|a|b~2|c|d". A row with another column count is
											// skipped but still uses up its index number. Nothing
											// is stored when the file is empty or unreadable.
											String[] rows = sUrlCdn.split("\\|\\|");
											for (int i = 0; i < rows.length; i++) {
												String[] cols = rows[i].split("\\;\\;");
												if(cols.length == 2) {
													sUrl += "~";
													sUrl += (i + 1) + "|";
													sUrl += cols[0] + "|";
													sUrl += cols[1];
												}
											}
											Tools.SetSharedValue(baseContext, "AnkaraKart", sUrl);
										} 
									}
	        						catch (Exception e) {}
									// Marks the one-time profile sync as done, so later connects
									// keep the local values.
									Tools.SetSharedValue(baseContext, "AyarlarGuncelleme", "TRUE");
								}
								Global.App_Set_Ad = Tools.GetSharedValue(baseContext, "AyarlarKullaniciAd");
								Global.App_Set_Soyad = Tools.GetSharedValue(baseContext, "AyarlarKullaniciSoyad");
								Global.App_Set_Telefon = Tools.GetSharedValue(baseContext, "AyarlarKullaniciTelefon");
								Global.App_Set_EPosta = Tools.GetSharedValue(baseContext, "AyarlarKullaniciEPosta");
								// When an update is flagged, the positive button opens the store
								// page and closes the app, and the negative button continues
								// startup.
								if(http.JValue(0, "update").equals("TRUE")) {
				        			@SuppressWarnings("deprecation")
				        			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
				        			alert.setTitle(getString(R.string.messageBilgilendirme));
				        			alert.setIcon(R.drawable.dark_about);
				        			alert.setMessage(getString(R.string.messageGuncellemeVar));
				        			alert.setPositiveButton(getString(R.string.buttonGuncelle), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterFace, int whichButton) {
											String url = "https://play.google.com/store/apps/details?id=com.dorvolin.android&feature=top-free#?t=W251bGwsMSwyLDIwNSwiY29tLmVnby5hbmRyb2lkIl0.";
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.setData(Uri.parse(url));
											startActivity(i);
											CloseApplication();
										}
									});
				        			alert.setNegativeButton(getString(R.string.buttonKapat), new DialogInterface.OnClickListener() {
				        				@Override
				        				public void onClick(DialogInterface dialogInterFace, int whichButton) {
				        					StartApplication();
				        				}
				        			});
				        			// The message view exists only after show, so centering is
				        			// done afterwards; this local dialog shadows the progress
				        			// dialog field.
				        			AlertDialog dialog = alert.show();
				        			@SuppressWarnings("deprecation")
									TextView messageText = dialog.findViewById(android.R.id.message);
				        			messageText.setGravity(android.view.Gravity.CENTER);
				        			dialog.show();
								}
								else {
									StartApplication();
								}
							}
						}
						else {
							Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
							CloseApplication();
						}
					}
				}
				catch (Exception e) {
					Tools.Message(baseContext, getString(R.string.messageInternetBaglantiniziKontrolEdiniz), Toast.LENGTH_LONG);
					CloseApplication();
				}
    		}
    		else {
    			// Any status other than 200 closes the app after a long toast.
    			Tools.Message(baseContext, getString(R.string.messageInternetBaglantiniziKontrolEdiniz), Toast.LENGTH_LONG);
    			CloseApplication();
    		}
    	}
    }
    
    private void startEgoService() {
    	try {
    		// Failures to start or stop the service are ignored so startup goes on.
    		startService(new Intent(this, EgoService.class));
    	}
    	catch (Exception e) {}
    }
	
    private void stopEgoService() {
    	try {
    		stopService(new Intent(this, EgoService.class));
    	}
    	catch (Exception e) {}
    }
}
