package com.dorvolin.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Usage history of the card in Global.App_AnkarKart_No, newest first as the server sends it.
 */
public class AnkaraKartKullanim extends Activity {
	
	ProgressDialog dialog;
	Http http;
	int httpActionId = 0;
	Context baseContext = this;
	
	ListView list;
	AdapterTitleDetail adapter;
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();
	
	String kart = Global.App_AnkarKart_No;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ankarakartkullanim);
		
		dialog = Views.Progress(this);
		
		((TextView)findViewById(R.id.KartNo)).setText(kart);
		
		list = findViewById(R.id.List);
		adapter = new AdapterTitleDetail(this, allData, R.layout.list_title_detail_m, new String[] { "title", "detail" }, new int[] { R.id.title, R.id.detail });
		list.setAdapter(adapter);
		
		Ara();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Tools.HideKeyboard(AnkaraKartKullanim.this);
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
	
	private void Ara() {
		http = new Http("AnkaraKartKullanim", "action.asp",
			new String[] {"FNC", "AnkaraKartKullanim"},
			new String[] {"KART", kart}
		);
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
					if (action.equals("AnkaraKartKullanim") && http.JValue(0, "status").equals("TRUE")) {
						allData.clear();
						for (int d=0; d<http.jTable.length(); d++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", http.JTableValue(d, "islem") + "  " + http.JTableValue(d, "tutar") + " TL");
							map.put("detail", http.JTableValue(d, "tarih") + "  ( " + http.JTableValue(d, "bakiye") + " TL )");
							allData.add(map);
						}
						adapter.notifyDataSetChanged();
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
