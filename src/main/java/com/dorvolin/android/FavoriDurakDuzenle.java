/*
 * Edits a single favourite row in the pref named by Key. The fields read the Global values when
 * the activity object is built. Subclasses then change Key, Baslik or favoriCode in instance
 * initializers, before onCreate uses them. onCreate looks up the row by kod: if it is found, its
 * id, title and label are loaded; if not, it is treated as new and the delete button is hidden.
 * Toolbar_OnClick saves or deletes and ends with 90, which makes the list screen reload.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.android.lib.Tools;

import java.util.HashMap;

/**
 * Adds, relabels or deletes the favourite row "kod|code|title|label" whose kod is
 * Global.App_Favori_Kod, in the pref named by Key. FavoriKonumDuzenle and FavoriHatDuzenle do the
 * same for places and lines.
 */
public class FavoriDurakDuzenle extends Activity {
	
	Context baseContext = this;
	
	EditText baslik;
	
	/**
	 * Subclass instance initializers run after these field initializers and before onCreate, so
	 * onCreate and Toolbar_OnClick see the subclass's key.
	 */
	String Key = "FavoriDurak";
	int Baslik = R.string.textFavoriDurak;
	
	/**
	 * The Global values are read when the activity is constructed, so the caller has to set them
	 * before starting this screen.
	 */
	String favoriKod = Global.App_Favori_Kod;
	/**
	 * The number shown and saved as col2: the stop code itself; a line's number for FavoriHatDuzenle.
	 */
	String favoriCode = Global.App_Favori_Kod;
	String favoriTitle = Global.App_Favori_Title;
	/**
	 * col0 of the saved row, "" while the favourite is new.
	 */
	String favoriId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriduzenle);
		
		((TextView)findViewById(R.id.Title)).setText(Baslik);
		baslik = findViewById(R.id.Baslik);
		
		// Column 1 holds the kod. col3 is the stored title and col4 the label.
		HashMap<String, String> row = Tools.DataToFind(Tools.GetSharedValue(baseContext, Key), 1, favoriKod);
		if (row != null) {
			favoriId = row.get("col0");
			favoriTitle = row.get("col3");
			baslik.setText(row.get("col4"));
		}
		else {
			// A new favourite is offered its name (a place its address line) as the label.
			baslik.setText(favoriTitle.split("\n")[0]);
			// A new favourite has no col0 id, so the delete button is hidden.
			findViewById(R.id.ToolbarButton2).setVisibility(View.GONE);
		}
		((TextView)findViewById(R.id.code)).setText(favoriCode);
		((TextView)findViewById(R.id.title)).setText(favoriTitle);
	}
	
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
	public void Menu_Blank_OnClick(View v) {}
	public void Toolbar_OnClick(View v) {
		String tag = v.getTag().toString();
		String data = Tools.GetSharedValue(baseContext, Key);
		if (tag.equals("1")) {
			// An empty kod means no stop was chosen; nothing is written.
			if (favoriKod.equals("")) {
				Tools.Message(baseContext, getString(R.string.messageDurakNumarasiniSeciniz));
				return;
			}
			// "|" and "~" would split the row, so they do not go into the label.
			String etiket = baslik.getText().toString().replace("|", " ").replace("~", " ").trim();
			if (etiket.equals("")) {
				Tools.Message(baseContext, getString(R.string.messageFavoriEtiketGiriniz));
				return;
			}
			// The old row (if any) is dropped and the edited one inserted in a single edit.
			Tools.SetSharedValue(baseContext, Key, Tools.DataToEdit(Key, data, favoriKod + "|" + favoriCode + "|" + favoriTitle + "|" + etiket, favoriId));
			Tools.Message(baseContext, getString(R.string.messageFavoriKaydedildi));
		}
		else if (tag.equals("2")) {
			// An empty row with the saved id removes that row.
			Tools.SetSharedValue(baseContext, Key, Tools.DataToEdit(Key, data, "", favoriId));
			Tools.Message(baseContext, getString(R.string.messageFavoriSilindi));
		}
		// Both save and delete end with 90, so FavoriDurakAra re-reads the pref. Only a failed
		// check returns earlier without a result.
		setResult(90);
		finish();
	}
}
