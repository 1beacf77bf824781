/*
 * Fetches one announcement, chosen by Global.Duyuru, from the HttpServis host on a background
 * thread. Its date, category, title and body are then shown in a text view on the UI thread, with
 * a toast when the request or parsing fails. The menu and buttons close the screen, and the home
 * actions set result code 99 first.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuyurularDetay extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duyurulardetay);
	
		// The request runs off the UI thread; the view update and the toasts are posted back
		// through runOnUiThread.
		new Thread(new Runnable() { public void run() {
		final JSONArray duyurular;
		Tools tools = new Tools();		
		duyurular = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/duyurular.asp?Fnc=Duyuru&Id=" + Global.Duyuru);
		runOnUiThread(new Runnable() { public void run() {
		if (duyurular != null) {
			try {
				// An empty array throws JSONException here. It is logged and reported like a failed
				// connection, and the text view keeps its layout text.
				JSONObject json = duyurular.getJSONObject(0);
				// A field missing from the object throws JSONException, which is handled like a
				// failed connection.
				String detay = "Tarih : " + json.getString("tarih");
				detay += "\nKategori : " + json.getString("kategori");
				detay += "\nBaşlık : " + json.getString("baslik");
				detay += "\n\n" + json.getString("detay");
				((TextView)findViewById(R.id.DuyurularDetayBilgileri)).setText(detay);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
		}
		}});
		}}).start();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	        case R.id.item1:
	        	setResult(99);
	        	finish();
	        case R.id.item2:
	        	finish();
    	}
	    return super.onOptionsItemSelected(item); 
    }
	
	/**
	 * Result code 99 marks a home request for the caller, unlike Kapat, which only closes the
	 * screen.
	 */
	public void Home_OnClick(View v) {
		setResult(99);
		finish();
	}

	public void Kapat_OnClick(View v) {
		finish();
	}

}
