package com.dorvolin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.android.lib.Tools;

import java.util.HashMap;

/**
 * Adds the line in Global.App_Favori_Kod/Code/Title to the favourite lines with a label, or edits
 * the label of its row or deletes it. Pref "FavoriHat" rows: kod|code|title|label.
 */
public class FavoriHatDuzenle extends Activity {
	
	Context baseContext = this;	
	
	EditText baslik;
	
	String favoriKod = Global.App_Favori_Kod;
	String favoriCode = Global.App_Favori_Code;
	String favoriTitle = Global.App_Favori_Title;
	/** col0 of the line's saved row, "" while it is not a favourite yet. */
	String favoriId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorihatduzenle);
		
		Global.App_Favori_Function = "";
		
		((TextView)findViewById(R.id.HatKod)).setText(favoriCode);
		((TextView)findViewById(R.id.HatAdi)).setText(favoriTitle);
		baslik = (EditText)findViewById(R.id.Baslik);
		
		HashMap<String, String> row = Tools.DataToFind(Tools.GetSharedValue(baseContext, "FavoriHat"), 1, favoriKod);
		if (row != null) {
			favoriId = row.get("col0");
			baslik.setText(row.get("col4"));
		}
		else {
			baslik.setText(favoriTitle);
			((Button)findViewById(R.id.ToolbarButton2)).setVisibility(View.GONE);
		}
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
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View view) {}
	public void Toolbar_OnClick(View v) {
		// "1" saves (a new row, or the old one replaced), "2" deletes the saved row.
		String tag = v.getTag().toString();
		String kayit = Tools.GetSharedValue(baseContext, "FavoriHat");
		if (tag.equals("1")) {
			String etiket = (baslik.getText() + "").replace("|", " ").replace("~", " ").trim();
			if (etiket.equals("")) {
				Tools.Message(baseContext, getString(R.string.messageHatEtiketGiriniz));
				return;
			}
			Tools.SetSharedValue(baseContext, "FavoriHat", Tools.DataToEdit("FavoriHat", kayit, favoriKod + "|" + favoriCode + "|" + favoriTitle + "|" + etiket, favoriId));
			Tools.Message(baseContext, getString(R.string.messageHatFavoriKaydedildi));
		}
		else if (tag.equals("2")) {
			Tools.SetSharedValue(baseContext, "FavoriHat", Tools.DataToEdit("FavoriHat", kayit, "", favoriId));
			Tools.Message(baseContext, getString(R.string.messageHatFavoriSilindi));
		}
		setResult(90);
		finish();
	}
	
}
