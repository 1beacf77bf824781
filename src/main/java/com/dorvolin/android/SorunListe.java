/*
 * Shows the current user's list of records. A background thread reads a user id from the private
 * file EgoUser.txt, asks the server to confirm it, then fetches the list for the confirmed id and
 * binds it to a ListView on the UI thread. Global.UserId is the shared state: it is reset to "0"
 * at start and becomes something else only when the server returns a user object. If it is still
 * "0" after these checks, the screen shows a dialog and closes. Tapping a row stores its id in
 * Global.Sorun and opens SorunListeDetay, and result code 99 from a child or from the home
 * controls is passed back up so every screen in the chain finishes.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SorunListe extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorunliste);
		
		// Starting from "0" means a missing file or an unusable first line leaves the user treated
		// as unknown.
		Global.UserId	= "0";
		
		// File and network I/O run off the main thread, and every view change below is posted back
		// with runOnUiThread.
		new Thread(new Runnable() { public void run() {
		try
		{
			InputStream inputSF	= openFileInput("EgoUser.txt");
			InputStreamReader inputreader	= new InputStreamReader(inputSF);
			BufferedReader buffreader		= new BufferedReader(inputreader);
			String readstring;
			
			try
			{
				readstring			= buffreader.readLine();
				// Only the first line is read and it must contain the marker "User Id:"; removing
				// the marker leaves the rest, so "User Id:42" gives "42".
				if (readstring != null && readstring.indexOf("User Id:")!=-1)
				{
					Global.UserId		= readstring.replace("User Id:","");						
					JSONArray jArray = new JSONArray();
					Tools tools		= new Tools();
					jArray = tools.HttpConnect_JSONArray("https://"+ Global.HttpServis +"/mobil/sorun.asp?Fnc=User&UserId=" + tools.Encode(Global.UserId));
					// The id is reset before parsing, so a null response, an empty array or a
					// JSONException before "userid" is read all leave it at "0".
					Global.UserId		= "0";
					if (jArray != null)
					{
						try
						{
							JSONObject json_data = jArray.getJSONObject(0);
							Global.UserId		= json_data.getString("userid");
							Global.UserAdSoyad	= json_data.getString("adsoyad");
							Global.UserEPosta	= json_data.getString("eposta");
							Global.UserTelefon	= json_data.getString("telefon");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else Global.UserId	= "0";

				}
				else Global.UserId	= "0";
			}
			catch(IOException e){}
			// If openFileInput throws because the file is absent, the outer catch skips this close
			// and goes straight to the "0" check.
			inputSF.close();
		}
		catch (IOException e){}
		
		// "0" here means the file, the marker, the server call or the user record failed, and the
		// dialog's only button finishes the activity.
		if (Global.UserId.equals("0"))
		{
			runOnUiThread(new Runnable() { public void run() {
			new AlertDialog.Builder(SorunListe.this).setTitle("\u0130kaz").setMessage("Bilgilerinize Ula\u015f\u0131lamad\u0131 !\nBilgilerinizi Giriniz...").setNeutralButton("Tamam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SorunListe.this.finish();	
					}
				}).show();
			}});
		}
		else
		{
			// INITIALLISE LISTVIEW/ARRAYLIST ETC
			final ListView list	= (ListView) findViewById(R.id.SorunListeListView);
			final ArrayList<HashMap<String,String>> lstmap = new ArrayList<HashMap<String,String>>();
			// This first map is used for row 0, and each later row gets a fresh map so that rows
			// never share one object.
			HashMap<String, String> map = new HashMap<String, String>();

			JSONArray jArray = new JSONArray();
			Tools tools		= new Tools();
			jArray = tools.HttpConnect_JSONArray("http://"+ Global.HttpServis +"/mobil/sorun.asp?Fnc=Liste&UserId=" + tools.Encode(Global.UserId));
			if (jArray != null)
			{
				try
				{
					// A JSONException ends the loop early, but the rows already added are still
					// bound below.
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						if (i > 0) map = new HashMap<String, String>();
						map.put("id", json_data.getString("id"));
						map.put("tarih", json_data.getString("tarih"));
						// The second cell shows the subject and the problem text separated by a
						// blank line.
						map.put("konu", json_data.getString("konu")+"\n\n"+json_data.getString("sorun"));
						lstmap.add(map);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// On a failed connection a toast is shown, and the empty list is still bound
				// below.
				runOnUiThread(new Runnable() { public void run() {
				Toast toast2	= Toast.makeText(getApplicationContext(), "Ba\u011flant\u0131 Sa\u011flanamad\u0131 !", Toast.LENGTH_SHORT);
				toast2.show();
				}});
			}
			
			runOnUiThread(new Runnable() { public void run() {
			// The keys "tarih" and "konu" fill the two cell views in that order.
			MyListAdapter la = new MyListAdapter(SorunListe.this, lstmap, R.layout.listsorunliste, new String[] { "tarih", "konu" }, new int[] { R.id.SorunListeCELL_1, R.id.SorunListeCELL_2 }, false);
			list.setAdapter(la); 
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i, long id)
				{
					ListView list				= (ListView) findViewById(R.id.SorunListeListView);
					// The clicked item is one of the maps built above, so its "id" is the record
					// id that SorunListeDetay will request.
					HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(i);
					Global.Sorun				= map.get("id");
					
					Intent intent	= new Intent(v.getContext(), SorunListeDetay.class);
					// Request code 0 is not checked later, because onActivityResult only looks at
					// the result code.
					startActivityForResult(intent, 0);
				}
			});
			}});
		}
		}}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 99 is the unwind code: this activity forwards it to its own caller and closes.
		if(resultCode == 99)
		{
			setResult(99);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// item1 has no break, so after setting result 99 it also runs item2's finish().
		case R.id.item1:
			setResult(99);
			finish();
		case R.id.item2:
			finish();
			break;
		}
		// The superclass result is returned even when an item was handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Does the same as the home menu item: result 99 closes this screen and its callers.
	 */
	public void Home_OnClick(View v)
	{
		setResult(99);
		finish();
	}
	
	/**
	 * Closes only this screen and sets no result code.
	 */
	public void Kapat_OnClick(View v)
	{
		finish();
	}
}
