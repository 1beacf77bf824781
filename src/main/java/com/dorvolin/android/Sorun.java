/*
 * Shows one complaint fetched from the server. onCreate sets the layout, makes the progress dialog
 * and calls Ara, which sends the request for the id captured when the activity object was built
 * and shows the dialog; ActionHttp then dismisses it and fills the views from the first table row.
 * Menu choices set result 98 or 99 and finish, and onActivityResult passes those same codes up, so
 * a main-menu or exit choice closes every screen on the way back.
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
import android.widget.TextView;

import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

/**
 * One complaint (Global.App_Sorun_Id) with its answer. The reply button returns 90 with
 * App_Sorun_Function "REPLAY", and Sorunlar then opens SorunBildir for it.
 */
public class Sorun extends Activity {
	
	ProgressDialog dialog;
	Http http;
	int httpActionId = 0;
	Context baseContext = this;
	
	/**
	 * Read once when the activity object is created, so changing Global.App_Sorun_Id later does
	 * not change what this screen loads.
	 */
	String id = Global.App_Sorun_Id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorun);
		
		dialog = Views.Progress(this);
		
		Ara();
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
			// Cevap yaz: Sorunlar compares this literal by reference.
			Global.App_Sorun_Function = "REPLAY";
			setResult(90);
			finish();
		}
	}
	
	private void Ara() {
		http = new Http("Sorun", "action.asp",
			new String[] {"FNC", "Sorun"},
			new String[] {"ID", id}
		);
		// Each request takes the next number, here 1; ActionHttp handles only the reply carrying
		// the latest one.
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
					// The first row is read only when the data status is TRUE and the table has a
					// row; otherwise the views keep their layout text, and any exception while
					// filling them is swallowed by the catch below.
					if (action.equals("Sorun") && http.JValue(0, "status").equals("TRUE") && http.jTable.length()>=1) {
						// The extra topic goes on its own line only when it is not empty: konu "X"
						// with konu_diger "Y" shows "X\nY", and with "" just "X".
						String konuDiger = http.JTableValue(0, "konu_diger");
						((TextView)findViewById(R.id.Konu)).setText(http.JTableValue(0, "konu") + (konuDiger.equals("") ? "" : "\n" + konuDiger));
						((TextView)findViewById(R.id.Birim)).setText(http.JTableValue(0, "birim"));
						((TextView)findViewById(R.id.Sorun)).setText(http.JTableValue(0, "sorun"));
						((TextView)findViewById(R.id.Tarih)).setText(http.JTableValue(0, "tarih"));
						// An empty responder means no answer yet, so the waiting message replaces
						// the answer; otherwise the answer, a blank line and the responder are
						// shown.
						if (http.JTableValue(0, "cevap_veren").equals("")) {
							((TextView)findViewById(R.id.Cevap)).setText(getString(R.string.messageCevapBekleniyor));
						} else {
							((TextView)findViewById(R.id.Cevap)).setText(http.JTableValue(0, "cevap") + "\n\n" + http.JTableValue(0, "cevap_veren"));
						}
					}
				}
				catch (Exception ex) {}
			}
			else {
				// Any code other than 200 lands here, including 0 when Http could not get a
				// response code at all.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
	
}
