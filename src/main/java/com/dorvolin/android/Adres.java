package com.dorvolin.android;

import android.app.Activity;
import android.content.Context;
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

import com.dorvolin.android.adapter.AdapterCodeTitleDetail;
import com.dorvolin.android.lib.Geo;
import com.dorvolin.android.lib.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds places by words through Geo. The chosen place goes into the history (pref "AdresAra") and
 * back to the caller with 90 in Global.App_Adres_Adres/Ilce/Lat/Lng; App_Adres_Function keeps the
 * caller's "SELECT". App_Adres_Status is "TRUE" while this screen is open.
 */
public class Adres extends Activity {
	Geo geo;
	EditText search;
	ListView list, listOnceki;
	AdapterCodeTitleDetail adapter, adapterOnceki;
	Context baseContext = this;
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> oncekiData = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adres);
		Global.App_Adres_Status = "TRUE";
		
		geo = new Geo();
		geo.Listener(new Geo.Callback() {
			public void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> list) {
				ActionGeo(list);
			}
		});
		
		list = findViewById(R.id.List);
		adapter = new AdapterCodeTitleDetail(this, filterData, R.layout.list_title_detail_code, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(pos);
				// A place already in the history is not stored again.
				if (!OncekiVar(o)) {
					Tools.SetSharedValue(baseContext, "AdresAra", Tools.DataToEdit("AdresAra", Tools.GetSharedValue(baseContext, "AdresAra"), o.get("adres") + "|" + o.get("ilce") + "|" + o.get("lat") + "|" + o.get("lng"), ""));
				}
				Sec(o);
			}
		});
		listOnceki = findViewById(R.id.ListOnceki);
		listOnceki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Sec((HashMap<String, String>) parent.getItemAtPosition(pos));
			}
		});
		OncekiAramalar();
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Ara();
					}
				}, 250);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.App_Adres_Status = "";
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) {setResult(98);finish();}
		if (item.getTitle().equals(getString(R.string.textCikis))) {setResult(99);finish();}
		return super.onOptionsItemSelected(item);
	}
	public void Back_Button_OnClick(View view) {finish();}
	public void Menu_Blank_OnClick(View view) {}
	public void Clear_OnClick(View view) {search.setText("");}
	public void List_Button_OnClick(View view) {
		// The tag is the history row's col0.
		Tools.SetSharedValue(baseContext, "AdresAra", Tools.DataToEdit("AdresAra", Tools.GetSharedValue(baseContext, "AdresAra"), "", view.getTag().toString()));
		OncekiAramalar();
	}
	private void Sec(HashMap<String, String> o) {
		Global.App_Adres_Adres = o.get("adres");
		Global.App_Adres_Ilce = o.get("ilce");
		Global.App_Adres_Lat = o.get("lat");
		Global.App_Adres_Lng = o.get("lng");
		setResult(90);
		finish();
	}
	private boolean OncekiVar(HashMap<String, String> o) {
		for (HashMap<String, String> row : oncekiData) {
			if (row.get("lat").equals(o.get("lat")) && row.get("lng").equals(o.get("lng"))) {
				return true;
			}
		}
		return false;
	}
	private void Ara() {
		String src = search.getText() + "";
		// Under two characters nothing is asked and the last results stay.
		if (src.length() >= 2) {
			geo.Adres(src);
		}
	}
	private void ActionGeo(ArrayList<HashMap<String, String>> data) {
		filterData.clear();
		for (HashMap<String, String> item : data) {
			HashMap<String, String> map = new HashMap<String, String>(item);
			map.put("code", "");
			map.put("title", item.get("adres"));
			map.put("detail", item.get("ilce"));
			filterData.add(map);
		}
		adapter.notifyDataSetChanged();
		if (filterData.size() > 0) {list.setSelection(0);}
	}
	private void OncekiAramalar() {
		oncekiData.clear();
		ArrayList<HashMap<String, String>> al = Tools.DataToArray(Tools.GetSharedValue(baseContext, "AdresAra"));
		for (int r = 0; r < al.size(); r++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", "");
			map.put("title", al.get(r).get("col1"));
			map.put("detail", al.get(r).get("col2"));
			map.put("adres", al.get(r).get("col1"));
			map.put("ilce", al.get(r).get("col2"));
			map.put("lat", al.get(r).get("col3"));
			map.put("lng", al.get(r).get("col4"));
			map.put("button", al.get(r).get("col0"));
			oncekiData.add(map);
		}
		adapterOnceki = new AdapterCodeTitleDetail(this, oncekiData, R.layout.list_title_detail_code_btn, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		listOnceki.setAdapter(adapterOnceki);
		findViewById(R.id.OncekiContent).setVisibility(oncekiData.size() > 0 ? View.VISIBLE : View.GONE);
	}
}
