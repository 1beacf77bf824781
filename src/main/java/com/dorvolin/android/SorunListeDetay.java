/*
 * Loads the single record chosen in SorunListe, identified by Global.Sorun, and shows its fields
 * as one block of text. The request runs on a background thread, and its result is handled
 * entirely on the UI thread. A null response or a missing field shows a toast instead of the text.
 * The menu and the click handlers use result 99 so that the calling screens also finish.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SorunListeDetay extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorunlistedetay);
		
		new Thread(new Runnable() { public void run() {
		// The array is final so that the UI-thread Runnable can capture it.
		final JSONArray jArray;
		Tools tools			= new Tools();
		// Global.Sorun is appended without encoding, and it must already be set by SorunListe
		// before this screen starts.
		jArray				= tools.HttpConnect_JSONArray("http://"+ Global.HttpServis +"/mobil/sorun.asp?Fnc=Detay&Id=" + Global.Sorun);
		runOnUiThread(new Runnable() { public void run() {
		if (jArray != null)
		{
			try
			{
				// Only the first element is used, and an empty array throws JSONException, which
				// leads to the toast branch.
				JSONObject json_data	= jArray.getJSONObject(0);
				// Date and unit stay on their label lines, while subject, problem, location and
				// answer each start on their own line after a blank line.
				String s				= "Tarih : " + json_data.getString("tarih");
				s						= s + "\nBirim : " + json_data.getString("birim");
				s						= s + "\n\nKonu : ";
				s						= s + "\n" + json_data.getString("konu");
				s						= s + "\n\nSorun :";
				s						= s + "\n" + json_data.getString("sorun");
				s						= s + "\n\nKonum :";
				s						= s + "\n" + json_data.getString("konum");
				s						= s + "\n\nCevap :";
				s						= s + "\n" + json_data.getString("cevap");
				TextView tv				= (TextView) findViewById(R.id.SorunDetayBilgileri);
				tv.setText(s);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Ba\u011flant\u0131 Sa\u011flanamad\u0131 !", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast toast2 = Toast.makeText(getApplicationContext(), "Ba\u011flant\u0131 Sa\u011flanamad\u0131 !", Toast.LENGTH_SHORT);
			toast2.show();
		}
		}});
		}}).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// There is no break here, so setting result 99 also falls into item2's finish().
			case R.id.item1:
				setResult(99);
				finish();
			case R.id.item2:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Result 99 makes SorunListe finish too, and so on up the chain.
	 */
	public void Home_OnClick(View v)
	{
		setResult(99);
		finish();
	}
	
	public void Kapat_OnClick(View v)
	{
		finish();
	}
}
