/*
 * Keeps user contact details for the reporting feature. At startup it reads a saved user id from
 * the private file EgoUser.txt, then fetches that user's details from the server into Global and
 * the form. Loading runs on a background thread in onCreate. SorunBilgiKaydet_OnClick validates
 * the three fields and posts them along with Global.UserId. On a reply containing "User Id:", it
 * saves the reply text to EgoUser.txt and the values to Global. The file and Global.UserId link
 * the two flows: the id read at startup is the one sent on save, and "0" means no known user.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
public class SorunBilgi extends Activity {
	//**************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorunbilgi);

		new Thread(new Runnable() { public void run() {
		// Declared final so the UI-thread runnable can read it; it is assigned only on the path
		// that queries the server.
		final JSONArray data;
		// Default id, kept when the file is missing, unreadable, or lacks the marker.
		Global.UserId = "0";
		
		//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		try {
			// The file does not exist on first use; the resulting FileNotFoundException is an
			// IOException, so the outer handler catches it and the form stays empty.
			InputStream inputSF = openFileInput("EgoUser.txt");
			InputStreamReader inputreader = new InputStreamReader(inputSF);
			BufferedReader buffreader = new BufferedReader(inputreader);        
			String readText;
			try {
				//- - - - - - - - - - - - - - - - - - - - - - - - - - - -
				// Only the first line holds the saved user id
				readText = buffreader.readLine();
				// The saved line is the server reply that SorunBilgiKaydet_OnClick wrote; for
				// example, "User Id:123" yields the id "123".
				if (readText.indexOf("User Id:") != -1) {
					Global.UserId = readText.replace("User Id:","");
					
					Tools tools = new Tools();
					// Encode is applied to the id before it goes into the query string.
					data = tools.HttpConnect_JSONArray("https://" + Global.HttpServis + "/mobil/sorun.asp?Fnc=User&UserId="+tools.Encode(Global.UserId));
					// Resets the id before the reply is parsed. Only a successful parse below sets
					// it again from "userid", so after a failed lookup a save is sent as "0".
					Global.UserId = "0";
					runOnUiThread(new Runnable() { public void run() {
					if (data != null) {
						try {
							//- - - - - - - - - - - - - - - - - - - -
							JSONObject user = data.getJSONObject(0);
							
							// The reply must be an array whose first object has all four keys. A
							// missing key throws and leaves the remaining fields and widgets
							// unchanged.
							Global.UserId       = user.getString("userid");
							Global.UserAdSoyad  = user.getString("adsoyad");
							Global.UserEPosta   = user.getString("eposta");
							Global.UserTelefon  = user.getString("telefon");
							//- - - - - - - - - - - - - - - - - - - -
							((EditText) findViewById(R.id.SorunBilgiAdSoyad)).setText(user.getString("adsoyad"));
							((EditText) findViewById(R.id.SorunBilgiEPosta)).setText(user.getString("eposta"));
							((EditText) findViewById(R.id.SorunBilgiTelefon)).setText(user.getString("telefon"));
						} catch (JSONException e) {
							e.printStackTrace();
						};
			  		} else {
			  			// A null reply means the server could not be reached, and the screen
			  			// closes rather than showing an empty form.
			  			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
	                    finish();
			  		}
					}});
				}
				//- - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			} catch (IOException e) {
				
			}
			inputSF.close();
		} catch (IOException e) {
			
		}
		}}).start();
	}
	//**************************************************************************
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			  super.onActivityResult(requestCode, resultCode, data);
			  
			  // Result 99 from a child is passed on to this screen's caller.
			  if (resultCode==99) {
					setResult(99);
					finish();
			  }
		    }
		//**************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater=getMenuInflater();
			inflater.inflate(R.menu.mainmenu,menu);
				return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		   case R.id.item1:
			   setResult(99);
			   finish();
		   case R.id.item2:	 
			     finish();
			   break;
		    default:
			       break;
		}
		return super.onOptionsItemSelected(item);
	}
  //**************************************************************************
	public void Home_OnClick(View v) {
		setResult(99);
		finish();
	}
	//**************************************************************************
	public void Kapat_OnClick(View v) {
		finish();
	}
	//**************************************************************************
	public void SorunBilgiKaydet_OnClick(View v) {
		// Read on the UI thread before the worker starts, because views must be touched only from
		// that thread; final so the worker can use them.
		final String AdSoyad = ((EditText) findViewById(R.id.SorunBilgiAdSoyad)).getText().toString();
		final String EPosta  = ((EditText) findViewById(R.id.SorunBilgiEPosta)).getText().toString();
		final String Telefon = ((EditText) findViewById(R.id.SorunBilgiTelefon)).getText().toString();
		
		// Checks run in this order and stop at the first empty field; only emptiness is checked,
		// not format.
		if (AdSoyad.equals("")) {
			Toast.makeText(getApplicationContext(), "Adınızı ve Soyadınızı Giriniz !", Toast.LENGTH_SHORT).show();
		} else if (EPosta.equals("")) {
			Toast.makeText(getApplicationContext(), "E-Posta Adresinizi Giriniz !", Toast.LENGTH_SHORT).show();
		} else if (Telefon.equals("")) {
			Toast.makeText(getApplicationContext(), "Telefon Numaranızı Giriniz !", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() { public void run() {
			HttpParams httpParameters = new BasicHttpParams();
			// Allows up to 15 s to connect and 30 s of socket inactivity. A timeout arrives as an
			// IOException and shows the connection toast.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			// With expect-continue, the client sends the headers first and waits for the server's
			// 100 Continue before sending the form body.
			HttpProtocolParams.setUseExpectContinue(httpParameters, true);
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://" + Global.HttpServis + "/mobil/sorun.asp?Fnc=Bilgi");
			try {
				//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				// This is the id left by onCreate: the loaded user's id, or "0" when none was
				// loaded.
				nameValuePairs.add(new BasicNameValuePair("userid" , Global.UserId));
				nameValuePairs.add(new BasicNameValuePair("adsoyad"  , AdSoyad));
				nameValuePairs.add(new BasicNameValuePair("eposta"   , EPosta));
				nameValuePairs.add(new BasicNameValuePair("telefon"  , Telefon));
				// Fields are URL-encoded as UTF-8 so non-ASCII letters in names and addresses are
				// kept.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	 				  
				HttpResponse response = httpclient.execute(httppost);
			    HttpEntity entity = response.getEntity();
			    if (entity != null) {
			    	String data = EntityUtils.toString(entity);
			    	
			    	// Success means the marker appears anywhere in the reply body. The whole body
			    	// minus the marker becomes the new id; for example, "User Id:57" yields "57".
			    	if (data.indexOf("User Id:") != -1) {
						Global.UserId       = data.replace("User Id:","");
						Global.UserAdSoyad  = AdSoyad;
						Global.UserEPosta   = EPosta;
						Global.UserTelefon  = Telefon;
						
						try {
							OutputStreamWriter outSF = new OutputStreamWriter(openFileOutput("EgoUser.txt", Context.MODE_PRIVATE));
							// The full reply, marker included, is saved so that onCreate's "User
							// Id:" check finds it next time.
							outSF.write(data);
							outSF.close();
						} catch (IOException e) {
					    	  
						}

						runOnUiThread(new Runnable() { public void run() {
						new AlertDialog.Builder(SorunBilgi.this)
							    .setTitle("Bilgi")
								.setMessage("Bilgileriniz Kaydedildi...")
								.setNeutralButton("Tamam", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												SorunBilgi.this.finish();
											}
										}).show();
						}});
							
							// Returning skips the failure toast below; the activity closes only
							// when the dialog button is pressed.
							return;
			    	}
			    }
			    // Reached when the reply has no body or lacks the marker.
			    runOnUiThread(new Runnable() { public void run() {
			    Toast.makeText(getApplicationContext(), "Bilgileriniz Kaydedilemedi !", Toast.LENGTH_LONG).show();
			    }});
			} catch (ClientProtocolException e) {
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show(); }});
			} catch (IOException e) {
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show(); }});
			}
			}}).start();
		}
	}
	//**************************************************************************
}
//------------------------------------------------------------------------------
