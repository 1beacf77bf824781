/*
 * Shows the saved alarm entries as a searchable list and opens the screens that view, edit, add or
 * configure them. Ara(true) parses the shared value "Alarm" into display maps in allData, and each
 * call then copies matching maps into filterData, the list the adapter holds. Each search edit
 * schedules Ara(false) after 250 ms, which refilters without rereading storage. Child screens
 * return through onActivityResult: codes 98 and 99 are passed up to this screen's caller, and 90
 * triggers a full reload. Settings changed in AlarmAyarlar are read back into Global in onResume.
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

import com.dorvolin.android.adapter.AdapterAlarm;
import com.dorvolin.android.lib.ArrayValues;
import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class Alarm extends Activity {
	AdapterAlarm adapter;
	ProgressDialog dialog;
	ListView list;
	EditText search;
	Context baseContext = this;
	/**
	 * Every parsed alarm as a display map; filterData holds the subset currently shown.
	 */
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();
	/**
	 * The adapter keeps this exact list, so Ara clears and refills it in place and must never
	 * replace it with a new object.
	 */
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);

		dialog = Views.Progress(Alarm.this);

		list = findViewById(R.id.List);

		// The keys "saat", "title" and "detail" are bound, in order, to the matching view ids in
		// each row layout.
		adapter = new AdapterAlarm(this, filterData, R.layout.list_alarm_btn,
				new String[] { "saat", "title", "detail" }, new int[] {
						R.id.saat, R.id.title, R.id.detail });

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HashMap<String, String> o = (HashMap<String, String>) parent
						.getItemAtPosition(position);

				// A row click passes its "hat" and "durak" values to Hat through Global fields,
				// with App_Arac_No set to "-".
				Global.App_Hat_Kod = o.get("hat");
				Global.App_Hat_Durak = o.get("durak");
				Global.App_Arac_No = "-";

				Intent intent = new Intent(baseContext, Hat.class);
				startActivityForResult(intent, 0);

			}
		});

		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				String text = search.getText() + "";
				try {
					if (text.length() >= 0) {
						// Each edit posts its own delayed Ara(false), and earlier posts are not
						// cancelled. Every run reads the field's text as it is when it runs.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Ara(false);
							}
						}, 250);
					}
				} catch (Exception e) {
				}

			}
		});

		Ara(true); // set data

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Tools.HideKeyboard(Alarm.this);

		// AlarmAyarlar sets App_Ayarlar_Status in its onCreate, so these values are reread only
		// after that screen has been opened. A missing or non-numeric stored value falls back to
		// true and 10.
		if (Global.App_Ayarlar_Status == true) {
			try {
				Global.App_Alarm_Durumu = Tools.GetSharedValueBoolean(
						baseContext, "AyarlarAlarmDurumu");
				Global.App_Alarm_Ses_Seviyesi = Integer.parseInt(Tools
						.GetSharedValue(baseContext, "AyarlarAlarmSesSeviyesi"));
			} catch (Exception ex) {
				Global.App_Alarm_Durumu = true;
				Global.App_Alarm_Ses_Seviyesi = 10;
			}
		}
		// Clearing the flag means later resumes skip the reread until settings are opened again.
		Global.App_Ayarlar_Status = false;
	}

	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(Alarm.this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu items are matched by their title strings. Result 98 or 99 tells the caller which
		// item was chosen.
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

	protected void onActivityResult(int requestCode, int resultCode,
			Intent parameter) {
		super.onActivityResult(requestCode, resultCode, parameter);
		// Codes 98 and 99 finish every screen on the way back, because each one forwards the same
		// code. Code 90 makes this screen rebuild its list from storage.
		if (resultCode == 98 || resultCode == 99) {
			setResult(resultCode);
			finish();
		}

		if (resultCode == 90) {
			Ara(true);
		}
	}

	public void Back_Button_OnClick(View view) {
		finish();
	}

	public void Menu_Button_OnClick(View view) {
	}

	public void Menu_Blank_OnClick(View view) {
	}

	public void List_Button_OnClick(View view) {
		String tag = view.getTag().toString();
		try {

			// The view's tag becomes App_Alarm_Id, and the "EDIT" function tells AlarmDuzenle to
			// work on an existing entry.
			Global.App_Alarm_Id = tag;
			Global.App_Alarm_Function = "EDIT";
			Intent intent = new Intent(baseContext, AlarmDuzenle.class);
			startActivityForResult(intent, 0);

		} catch (Exception ex) {
		}
	}

	public void Toolbar_OnClick(View view) {
		String tag = view.getTag().toString();

		// Tag "1" opens AlarmDuzenle with an empty id and function, for a new entry. Tag "2" opens
		// settings, and any other tag does nothing.
		if (tag.equals("1")) {
			Global.App_Alarm_Id = "";
			Global.App_Alarm_Function = "";
			Intent intent = new Intent(baseContext, AlarmDuzenle.class);
			startActivityForResult(intent, 0);
		} else if (tag.equals("2")) {
			Intent intent = new Intent(baseContext, AlarmAyarlar.class);
			startActivityForResult(intent, 0);
		}
	}

	public void Clear_OnClick(View view) {
		search.setText("");
	}

	private void Ara(boolean data) {

		// The try encloses the whole loop, so a malformed record stops parsing there. Records
		// already added remain in allData.
		if (data == true) {
			try {
				allData.clear();
				filterData.clear();
				ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();

				String yenileme = "";
				String isaret = "";

				al = Tools.DataToArray(Tools.GetSharedValue(baseContext,
						"Alarm"));

				for (int r = 0; r < (al.size()); r++) {
					map = new HashMap<String, String>();

					yenileme = ArrayValues.GunlerToLng(baseContext, al.get(r)
							.get("col9"));
					isaret = al.get(r).get("col11");

					// When col11 is "Pasif" the row shows the passive label and the "Pasif" color.
					// Any other value shows the active label and the color named in col10.
					if (al.get(r).get("col11").equals("Pasif") == true) {
						isaret = getString(R.string.arrayPasif);
					} else {
						isaret = getString(R.string.arrayAktif);
					}

					map.put("id", al.get(r).get("col0"));
					map.put("saat", al.get(r).get("col7"));
					map.put("title", al.get(r).get("col6"));
					// The minute figure is col8 plus 5, so a stored "10" displays as 15. An empty
					// col9 shows the "every day" text instead of the converted day list.
					map.put(
							"detail",
							al.get(r).get("col2")
									+ " "
									+ getString(R.string.textnolu)
									+ " "
									+ al.get(r).get("col3")
									+ " "
									+ getString(R.string.texthattinin)
									+ ", "
									+ al.get(r).get("col4")
									+ " "
									+ getString(R.string.textnolu)
									+ " "
									+ al.get(r).get("col5")
									+ " "
									+ getString(R.string.textduragina)
									+ ", "
									+ (Integer.parseInt(al.get(r).get("col8")) + 5)
									+ " " + getString(R.string.valuedk)
									+ " " + getString(R.string.textkala)
									+ "\n" + getString(R.string.textYineleme)
									+ " "
									+ (al.get(r).get("col9").equals("") ? getString(R.string.texthergun):yenileme)
									+ "\n\n" + isaret);
					map.put("button", al.get(r).get("col0"));

					if (al.get(r).get("col11").equals("Pasif") == true) {
						map.put("bgcolor", Colors.Color("Pasif"));
					} else {
						map.put("bgcolor", Colors.Color(al.get(r).get("col10")));
					}

					// "text" joins the searchable fields, lowercased through Tools.LowerENG. Only
					// this field is matched by the filter below.
					map.put(
							"text",
							Tools.LowerENG(al.get(r).get("col2") + " "
									+ al.get(r).get("col3") + " "
									+ al.get(r).get("col4") + " "
									+ al.get(r).get("col5") + " "
									+ al.get(r).get("col6") + " " + yenileme
									+ " " + isaret));

					map.put("hat", al.get(r).get("col1"));
					map.put("durak", al.get(r).get("col4"));

					allData.add(map);
				}

			} catch (Exception ex) {
			}
		}

		try {
			int d = 0;
			String src = search.getText() + "";

			filterData.clear();
			for (d = 0; d < (allData.size()); d++) {

				// Search text shorter than two characters shows every entry, an empty field
				// included. Longer text keeps only the entries for which Tools.Find reports a
				// match.
				if (src.length() >= 2) {
					if (Tools.Find(allData.get(d).get("text"), src,
							false) == true) {
						filterData.add(allData.get(d));
					}
				} else {
					filterData.add(allData.get(d));
				}
			}

			adapter.notifyDataSetChanged();

			// After each refilter, the list scrolls back to the first row whenever rows remain.
			if (filterData.size() > 0)
				list.setSelection(0);

		} catch (Exception ex) {

		}
	}
}
