/*
 * Collects a complaint or a reply and sends it. onCreate shows the user's saved details and fills
 * the topic and unit spinners, fetching both lists only when either cached list in Global is
 * empty. Ara and Gonder each put a new request in the shared http field and hand it to Calistir,
 * which numbers it, shows the dialog and runs it. ActionHttp then dispatches on the action name,
 * refilling the spinners after a fetch or closing the screen after a successful send.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

/**
 * A new complaint, or a reply to Global.App_Sorun_Id. Topics and units come from the server
 * once (Global.App_Sorun_Konu / App_Sorun_Birim); the user's details come from the settings.
 * On success it returns 90 with App_Sorun_Function "EDIT" so Sorunlar reloads.
 */
public class SorunBildir extends Activity {
	
	ProgressDialog dialog;
	Http http;
	int httpActionId = 0;
	Context baseContext = this;
	
	Spinner konu, birim;
	EditText konuDiger, sorun;
	
	/**
	 * Captured at creation; an empty id means a new complaint, and either way it is sent as SID.
	 */
	String sid = Global.App_Sorun_Id;
	String ad = "", soyad = "", telefon = "", eposta = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorunbildir);
		
		dialog = Views.Progress(this);
		
		// A reply only changes the heading; the form and the request stay the same.
		if (!sid.equals("")) {
			((TextView)findViewById(R.id.Baslik)).setText(getString(R.string.textCevapYaz));
		}
		konu = findViewById(R.id.Konu);
		birim = findViewById(R.id.Birim);
		konuDiger = findViewById(R.id.KonuDiger);
		sorun = findViewById(R.id.Sorun);
		
		Kullanici();
		
		// The cached lists outlive this screen, so a later visit skips the fetch as long as both
		// have items.
		if (Global.App_Sorun_Konu.size()==0 || Global.App_Sorun_Birim.size()==0) {
			Ara();
		} else {
			Doldur();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, not just the first.
		Tools.HideKeyboard(SorunBildir.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }
		if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (result==98 || result==99) { setResult(result); finish(); }
	}
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View v) {}
	public void Toolbar_OnClick(View v) {
		if (v.getTag().toString().equals("1")) {
			Gonder();
		}
	}
	
	/** Reads the user's details from the settings and shows them. */
	private void Kullanici() {
		// Every value is trimmed, so a setting holding only spaces counts as missing in Gonder.
		ad = Tools.GetSharedValue(baseContext, "AyarlarKullaniciAd").trim();
		soyad = Tools.GetSharedValue(baseContext, "AyarlarKullaniciSoyad").trim();
		telefon = Tools.GetSharedValue(baseContext, "AyarlarKullaniciTelefon").trim();
		eposta = Tools.GetSharedValue(baseContext, "AyarlarKullaniciEPosta").trim();
		((TextView)findViewById(R.id.Kullanici)).setText(ad + " " + soyad + "\n" + telefon + "\n" + eposta);
	}
	
	private void Doldur() {
		// Also called after each fetch, so the spinners are rebuilt from the refreshed Global
		// lists.
		ArrayAdapter<String> konuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.App_Sorun_Konu);
		konuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		konu.setAdapter(konuAdapter);
		ArrayAdapter<String> birimAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Global.App_Sorun_Birim);
		birimAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		birim.setAdapter(birimAdapter);
	}
	
	private void Ara() {
		http = new Http("SorunBilgileri", "action.asp",
			new String[] {"FNC", "SorunBilgileri"},
			new String[] {}
		);
		Calistir();
	}
	
	private void Gonder() {
		String text = sorun.getText().toString().trim();
		// Re-read so that details changed in the settings since onCreate are the ones checked,
		// sent and shown.
		Kullanici();
		// Checks run in order: text, then the four details, then both selections. Only the first
		// failure is reported, and nothing is sent until all pass; a spinner has no selected item
		// when its list is empty, for example while the first fetch is still running.
		if (text.equals("")) {
			Tools.Message(baseContext, getString(R.string.messageSorunuYaziniz));
		} else if (ad.equals("") || soyad.equals("") || telefon.equals("") || eposta.equals("")) {
			Tools.Message(baseContext, getString(R.string.messageKullaniciBilgileriniGiriniz));
		} else if (konu.getSelectedItem()==null || birim.getSelectedItem()==null) {
			Tools.Message(baseContext, getString(R.string.messageKonuBirimSeciniz));
		} else {
			// Each array alternates name and value; KONU_DIGER goes trimmed and may be empty.
			http = new Http("SorunBildir", "action.asp",
				new String[] {"FNC", "SorunBildir"},
				new String[] {"UID", Global.App_Set_UserId, "SID", sid,
					"KONU", konu.getSelectedItem().toString(), "KONU_DIGER", konuDiger.getText().toString().trim(),
					"BIRIM", birim.getSelectedItem().toString(), "SORUN", text,
					"AD", ad, "SOYAD", soyad, "TELEFON", telefon, "EPOSTA", eposta}
			);
			Calistir();
		}
	}
	
	/**
	 * Because each call takes a new id, a reply to an earlier request that arrives after a later
	 * one has started is dropped.
	 */
	private void Calistir() {
		http.ActionId = ++httpActionId;
		http.Listener(new Http.Callback() {
			public void onComplete(String action, String rval, int response, Boolean error, String message, int actionId) {
				ActionHttp(action, rval, response, error, message, actionId);
			}
		});
		dialog.show();
		http.execute();
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId) {
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					if (action.equals("SorunBilgileri") && http.JValue(0, "status").equals("TRUE")) {
						// Both lists are emptied and rebuilt from rows by their tur field: rows
						// konu A, birim B, konu C give topics [A, C] and units [B], and rows of
						// any other tur are skipped.
						Global.App_Sorun_Konu.clear();
						Global.App_Sorun_Birim.clear();
						for (int d=0; d<http.jTable.length(); d++) {
							if (http.JTableValue(d, "tur").equals("konu")) { Global.App_Sorun_Konu.add(http.JTableValue(d, "ad")); }
							if (http.JTableValue(d, "tur").equals("birim")) { Global.App_Sorun_Birim.add(http.JTableValue(d, "ad")); }
						}
						Doldur();
					}
					if (action.equals("SorunBildir")) {
						// On a false status the server's own message is shown and the screen stays
						// open so the user can try again.
						if (http.JValue(0, "status").equals("TRUE")) {
							Tools.Message(baseContext, getString(R.string.messageSorunGonderildi));
							// Sorunlar compares this literal by reference.
							Global.App_Sorun_Function = "EDIT";
							setResult(90);
							finish();
						} else {
							Tools.Message(baseContext, http.JValue(0, "message"));
						}
					}
				}
				catch (Exception ex) {}
			}
			else {
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
