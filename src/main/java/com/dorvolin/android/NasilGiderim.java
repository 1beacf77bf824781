package com.dorvolin.android;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvolin.android.lib.Geo;
import com.dorvolin.android.lib.LM;
import com.dorvolin.android.lib.TimePickerFragment;
import com.dorvolin.android.lib.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NasilGiderim extends FragmentActivity {
	//tanimlar
	Context baseContext=this;
	Geo geo;
	LM lm;
	DialogFragment df;
	EditText nereden, nereye, saat;
	Spinner gun, aktarma, yurume, siralama;
	HashMap<String, String> neredenData = new HashMap<String, String>();
	HashMap<String, String> nereyeData = new HashMap<String, String>();
	String adresSecim = "";//Nereden, Nereye
	// The server values of the walking distance items (arrayYurume)
	String[] yurumeValues = new String[] { "250", "500", "750", "1000" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nasilgiderim);

		nereden = findViewById(R.id.Nereden);
		nereye = findViewById(R.id.Nereye);
		saat = findViewById(R.id.Saat);
		gun = Secenekler(R.id.Gun, new String[] { getString(R.string.arrayPazartesi), getString(R.string.arraySali), getString(R.string.arrayCarsamba), getString(R.string.arrayPersembe), getString(R.string.arrayCuma), getString(R.string.arrayCumartesi), getString(R.string.arrayPazar) });
		aktarma = Secenekler(R.id.Aktarma, getResources().getStringArray(R.array.arrayAktarma));
		yurume = Secenekler(R.id.Yurume, getResources().getStringArray(R.array.arrayYurume));
		siralama = Secenekler(R.id.Siralama, getResources().getStringArray(R.array.arraySiralama));
		// Defaults: today, now, one transfer, 500 m
		Calendar c = Calendar.getInstance();
		gun.setSelection((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);//Pazartesi 0 ... Pazar 6
		saat.setText(new DecimalFormat("00").format(c.get(Calendar.HOUR_OF_DAY)) + ":" + new DecimalFormat("00").format(c.get(Calendar.MINUTE)));
		aktarma.setSelection(1);
		yurume.setSelection(1);

		geo = new Geo();
		geo.Listener(new Geo.Callback() {
			public void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> list) {
				ActionGeo(action, actionItem, list);
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (lm!=null){lm.DisConnect();lm=null;}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))){
			setResult(98);//tustaki ana menu secimi
			finish();
		};
		if (item.getTitle().equals(getString(R.string.textCikis))){
			setResult(99);//cikis yap
			finish();
		};
		return super.onOptionsItemSelected(item);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==98 || resultCode==99){setResult(resultCode);finish();}
		// 90 from Adres: the chosen place becomes the end that asked for it.
		if (resultCode==90 && Global.App_Adres_Function.equals("SELECT")){
			Yer(adresSecim, Global.App_Adres_Adres, Global.App_Adres_Ilce, Global.App_Adres_Lat, Global.App_Adres_Lng);
		}
		Global.App_Adres_Function="";
	}
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View v) {

	}
	public void Toolbar_OnClick(View v) {
		String type = v.getTag().toString();
		if (type.equals("1")) {//Plan ara
			if (neredenData.isEmpty()) {
				Tools.Message(baseContext, getString(R.string.messageNeredenSeciniz));
			} else if (nereyeData.isEmpty()) {
				Tools.Message(baseContext, getString(R.string.messageNereyeSeciniz));
			} else {
				Global.App_Nereden_Data.clear();
				Global.App_Nereden_Data.putAll(neredenData);
				Global.App_Nereye_Data.clear();
				Global.App_Nereye_Data.putAll(nereyeData);
				// Day types of the timetables: 1 weekdays, 2 Saturday, 3 Sunday
				int g = gun.getSelectedItemPosition();
				Global.App_NasilGiderim_Data.clear();
				Global.App_NasilGiderim_Data.put("Gun", g < 5 ? "1" : g == 5 ? "2" : "3");
				Global.App_NasilGiderim_Data.put("Saat", "" + saat.getText());
				Global.App_NasilGiderim_Data.put("Aktarma", "" + aktarma.getSelectedItemPosition());
				Global.App_NasilGiderim_Data.put("Yurume", yurumeValues[yurume.getSelectedItemPosition()]);
				Global.App_NasilGiderim_Data.put("Siralama", "" + (siralama.getSelectedItemPosition() + 1));
				Intent intent = new Intent(baseContext, NasilGiderimPlanlar.class);
				startActivityForResult(intent, 0);
			}
		}
	}
	// Tags "Nereden", "Nereye": the end to choose with Adres
	public void Search_OnClick(View v) {
		adresSecim = v.getTag().toString();
		Global.App_Adres_Function = "SELECT";
		Intent intent = new Intent(baseContext, Adres.class);
		startActivityForResult(intent, 0);
	}
	// Tags "Nereden", "Nereye": the end is the current location; Geo names it.
	public void Location_OnClick(View v) {
		try {
			if (lm == null) {
				lm = new LM(baseContext);
				lm.Init();
			}
			if (lm.IsConnect() == false) {
				lm.Connect();
			}
			// With no fix yet, nothing is set until the user taps again.
			Location location = lm.CurrentLocation();
			if (location != null) {
				Yer(v.getTag().toString(), getString(R.string.textKonumum), "", "" + location.getLatitude(), "" + location.getLongitude());
				geo.Action = v.getTag().toString();
				geo.LatLng(location);
			}
		} catch (Exception ex) { }
	}
	public void TimePicker_OnClick(View v) {
		String[] saatDegeri = saat.getText().toString().split(":");
		df = TimePickerFragment.newInstance(saat, getString(R.string.textSaat), saatDegeri[0], saatDegeri[1]);
		df.show(getSupportFragmentManager(), "TimePicker");
	}
	//fonks
	private Spinner Secenekler(int id, String[] options) {
		Spinner spinner = findViewById(id);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		return spinner;
	}
	private void Yer(String tur, String adres, String ilce, String lat, String lng) {
		HashMap<String, String> data = tur.equals("Nereden") ? neredenData : nereyeData;
		data.put("Adres", adres);
		data.put("Ilce", ilce);
		data.put("Lat", lat);
		data.put("Lng", lng);
		(tur.equals("Nereden") ? nereden : nereye).setText(adres + (ilce.equals("") ? "" : ", " + ilce));
	}
	private void ActionGeo(String action, String actionItem, ArrayList<HashMap<String, String>> list) {
		// The nearest place names the location (unless another place was chosen since); the
		// location's own point is kept.
		HashMap<String, String> data = action.equals("Nereden") ? neredenData : nereyeData;
		if (list.size() >= 1 && getString(R.string.textKonumum).equals(data.get("Adres"))) {
			Yer(action, list.get(0).get("adres"), list.get(0).get("ilce"), data.get("Lat"), data.get("Lng"));
		}
	}
}
