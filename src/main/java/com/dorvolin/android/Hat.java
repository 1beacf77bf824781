/*
 * Shows one line through three lists fed by a chain of requests. Ara sends a request and
 * ActionHttp handles the reply: "Hat" starts "HatDuraklari", that starts "HatOtobusler", and that
 * starts "HatSaatleri" only while saatData is empty. Each request gets a fresh httpActionId, and a
 * reply with an older id is dropped, so only the newest request counts. Tapping a stop changes
 * durakKod and asks for the vehicles again. HatGlobal writes this screen's line and stop back to
 * Global before another screen opens.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterDurak;
import com.dorvolin.android.adapter.AdapterOtobus;
import com.dorvolin.android.adapter.AdapterSaat;
import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One line at one stop (Global.App_Hat_Kod, App_Hat_Durak): its vehicles (App_Arac_No marked), its
 * timetable by hour for today's day type and its stops (the stop marked), each in a tab. The
 * requests run one after another: Hat, HatDuraklari, HatOtobusler, HatSaatleri.
 */
public class Hat extends Activity {
	
	ProgressDialog dialog; 
	Http http;
	/**
	 * Ara raises this for every request. After two quick stop taps with ids 4 and 5, the reply to
	 * 4 is ignored.
	 */
	int httpActionId = 0;
	
	Context baseContext = this;	
	
	TabHost tabhost;
	ListView listOtobus, listSaat, listDurak;
	AdapterOtobus adapterOtobus;
	AdapterSaat adapterSaat;
	AdapterDurak adapterDurak;
	
	ArrayList<HashMap<String, String>> otobusData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> saatData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> durakData = new ArrayList<HashMap<String, String>>();	
	
	String hatKod = Global.App_Hat_Kod;
	String hatNo = Global.App_Hat_Code;
	String hatAdi = Global.App_Hat_Title;
	String hatTur = Global.App_Hat_Tur;
	String durakKod = Global.App_Hat_Durak;
	/**
	 * Filled by DurakIsaretle from the stop list, so it stays "" until that list arrives.
	 */
	String durakAdi = "";
	String aracNo = Global.App_Arac_No;
	/**
	 * onCreate sets it from today's weekday.
	 */
	String saatTur = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hat);
		
		dialog = Views.Progress(Hat.this);
		
		// Day type of the timetable: 1 weekdays, 2 Saturday, 3 Sunday.
		int gun = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// A Saturday gives "2", a Sunday "3", any other day "1".
		saatTur = gun==Calendar.SATURDAY ? "2" : gun==Calendar.SUNDAY ? "3" : "1";
		
		tabhost = findViewById(R.id.tabhost);
		tabhost.setup();
		tabhost.addTab(Views.AddTab(tabhost, "Tab1", getString(R.string.textHatOtobusler), R.id.ListOtobus));
		tabhost.addTab(Views.AddTab(tabhost, "Tab2", getString(R.string.textHatSaatler), R.id.ListSaat));
		tabhost.addTab(Views.AddTab(tabhost, "Tab3", getString(R.string.textHatDuraklar), R.id.ListDurak));
		tabhost.setCurrentTab(0);
		
		listOtobus = findViewById(R.id.ListOtobus);
		adapterOtobus = new AdapterOtobus(Hat.this, otobusData, R.layout.list_otobus, new String[] { "arac", "sure", "plaka", "hiz", "doluluk", "durak", "konum", "detay" }, new int[] { R.id.arac, R.id.sure, R.id.plaka, R.id.hiz, R.id.doluluk, R.id.durak, R.id.konum, R.id.detay });
		listOtobus.setAdapter(adapterOtobus);
		
		listSaat = findViewById(R.id.ListSaat);
		adapterSaat = new AdapterSaat(Hat.this, saatData, R.layout.list_saat, new String[] { "saat", "dakika", "detail" }, new int[] { R.id.saat, R.id.dakika, R.id.detail });
		listSaat.setAdapter(adapterSaat);
		listSaat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				Global.App_Saat_Tur = saatTur;
				// Only the hour is passed; an hour of "7" becomes "7:00".
				Global.App_Saat_Saat = o.get("saat") + ":00";
				HatGlobal();
				Intent intent = new Intent(baseContext, DuraklardanGecisSaatleri.class);
				startActivityForResult(intent, 0);
			}
		});
		
		listDurak = findViewById(R.id.ListDurak);
		adapterDurak = new AdapterDurak(Hat.this, durakData, R.layout.list_durak, new String[] { "no", "code", "title", "detail" }, new int[] { R.id.no, R.id.code, R.id.title, R.id.detail });
		listDurak.setAdapter(adapterDurak);
		listDurak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped stop becomes this screen's stop; the vehicles are asked for again.
				durakKod = durakData.get(position).get("kod");
				DurakIsaretle();
				// The timetable is not asked for again, because saatData is already filled by
				// then.
				Ara("HatOtobusler");
			}
		});
		
		Baslik();
		// This starts the request chain.
		Ara("Hat");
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
	public void Toolbar_OnClick(View v) {
		// "1" adds an alarm and "2" a panel for this line and stop.
		String tag = v.getTag().toString();
		if (tag.equals("1")) {
			Global.App_Alarm_Function = "ADD";
			HatGlobal();
			Intent intent = new Intent(baseContext, AlarmDuzenle.class);
			startActivityForResult(intent, 0);
		}
		else if (tag.equals("2")) {
			Global.App_Panel_Function = "ADD";
			HatGlobal();
			Intent intent = new Intent(baseContext, PanelDuzenle.class);
			startActivityForResult(intent, 0);
		}
	}
	
	/** Hands this line and stop to the next screen. */
	private void HatGlobal() {
		Global.App_Hat_Kod = hatKod;
		Global.App_Hat_Code = hatNo;
		Global.App_Hat_Title = hatAdi;
		Global.App_Hat_Tur = hatTur;
		Global.App_Durak_Kod = durakKod;
		Global.App_Durak_Title = durakAdi;
	}
	
	private void Baslik() {
		((TextView)findViewById(R.id.HatKod)).setText(hatNo);
		((TextView)findViewById(R.id.HatAdi)).setText(hatAdi);
		((TextView)findViewById(R.id.DurakAdi)).setText(durakKod.equals("") ? "" : durakKod + " " + durakAdi);
	}
	
	private void DurakIsaretle() {
		// -1 leaves no row marked when the stop is not on this line. If the kod appears more than
		// once, the last match wins.
		adapterDurak.selectedItem = -1;
		durakAdi = "";
		for (int d=0; d<durakData.size(); d++) {
			if (durakData.get(d).get("kod").equals(durakKod)) {
				adapterDurak.selectedItem = d;
				durakAdi = durakData.get(d).get("title");
			}
		}
		adapterDurak.notifyDataSetChanged();
		// The header is refreshed so it shows the stop's name just found.
		Baslik();
	}
	
	private void Ara(String fnc) {
		// This default is used by "HatDuraklari".
		String[] param = new String[] {"HAT", hatKod};
		if (fnc.equals("Hat")) {
			param = new String[] {"KOD", hatKod, "KISA_KOD", hatNo};
		}
		else if (fnc.equals("HatOtobusler")) {
			param = new String[] {"HAT", hatKod, "DURAK", durakKod};
		}
		else if (fnc.equals("HatSaatleri")) {
			param = new String[] {"HAT", hatKod, "TUR", saatTur};
		}
		// "HatOtobusler" goes to "service.asp" and everything else to "action.asp". http is
		// replaced on every call, and ActionHttp reads this latest object.
		http = new Http(fnc, fnc.equals("HatOtobusler") ? "service.asp" : "action.asp", new String[] {"FNC", fnc}, param);
		http.ActionId = ++httpActionId;
		http.Listener(new Http.Callback() {
			public void onComplete(String action, String rval, int response, Boolean error, String message, int actionId) {
				ActionHttp(action, rval, response, error, message, actionId);
			}
		});
		dialog.show();
		http.execute();
	}
	
	private void ActionHttp(String action, String rval, int response, Boolean error, String message, int actionId ) {
		// Stale replies are dropped before the dialog or any error message is touched.
		if (actionId==httpActionId) {
			try { dialog.dismiss(); } catch (Exception ex) {}
			if (response==200) {
				try {
					// A status other than "TRUE" ends the chain without a message.
					if (!http.JValue(0, "status").equals("TRUE")) {
						return;
					}
					if (action.equals("Hat")) {
						// No line found: a message is shown and the chain stops.
						if (http.jTable.length()==0) {
							Tools.Message(baseContext, getString(R.string.messageHatBulunamadi));
							return;
						}
						// Callers that know only the line's kod (Alarm, OtobusNerede) get its number,
						// name and type here.
						hatKod = http.JTableValue(0, "kod");
						hatNo = http.JTableValue(0, "kisa_kod");
						hatAdi = http.JTableValue(0, "ad");
						hatTur = http.JTableValue(0, "tur");
						Baslik();
						// The stop list is asked for only once the line's fields are known.
						Ara("HatDuraklari");
					}
					else if (action.equals("HatDuraklari")) {
						durakData.clear();
						for(int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("no", http.JTableValue(d, "sira"));
							map.put("code", http.JTableValue(d, "kod"));
							map.put("title", http.JTableValue(d, "ad"));
							map.put("detail", http.JTableValue(d, "detay"));
							map.put("kod", http.JTableValue(d, "kod"));
							durakData.add(map);
						}
						// Marking first sets durakAdi before the vehicles are asked for.
						DurakIsaretle();
						Ara("HatOtobusler");
					}
					else if (action.equals("HatOtobusler")) {
						otobusData.clear();
						for(int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							for (String key : new String[] {"arac", "sure", "plaka", "hiz", "doluluk", "durak", "konum", "detay"}) {
								map.put(key, http.JTableValue(d, key));
							}
							// The vehicle given by App_Arac_No gets the "Select" background.
							if (map.get("arac").equals(aracNo)) {
								map.put("bgcolor", Colors.Color("Select"));
							}
							otobusData.add(map);
						}
						adapterOtobus.notifyDataSetChanged();
						// The timetable is requested only on the first vehicle reply.
						if (saatData.size()==0) {
							Ara("HatSaatleri");
						}
					}
					else if (action.equals("HatSaatleri")) {
						saatData.clear();
						for(int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("saat", http.JTableValue(d, "saat"));
							map.put("dakika", http.JTableValue(d, "dakika"));
							map.put("detail", http.JTableValue(d, "detail"));
							saatData.add(map);
						}
						adapterSaat.notifyDataSetChanged();
					}
				}
				catch (Exception ex) {}
			}
			else {
				// Any HTTP status other than 200 shows the connection message.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
