/*
 * Main menu screen: it resets Global when created and again whenever a child screen returns, shows
 * a running date and time, and opens each feature screen for result. The clock runs on its own
 * thread and posts a text update to the UI thread every 15 seconds until onDestroy interrupts it.
 * On creation it also shows an update notice when Global.Version differs from
 * Global.CurrentVersion, and shows Global.Message when it is not empty.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class MainMenu extends Activity {
	
	/**
	 * Indexed by Date.getDay(), where 0 is Sunday, so Pazar must stay first.
	 */
	String[] dayString={"Pazar","Pazartesi","Salı","Çarşamba","Perşembe","Cuma","Cumartesi"}; 
	/**
	 * Indexed by Date.getMonth(), which runs from 0 for January to 11.
	 */
	String[] monthString={"Ocak","Şubat","Mart","Nisan","Mayıs","Haziran","Temmuz","Ağustos","Eylül","Ekim","Kasım","Aralık"}; 
	/**
	 * Held so onDestroy can interrupt the clock loop.
	 */
	Thread myThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.mainmenu);
	    
	    // Global.Clear runs here and again in onActivityResult, so each feature screen starts from
	    // the same Global state.
	    Global.Clear();
	    
	    Runnable runnable = new DisplayDateTime();
	    myThread = new Thread(runnable);
	         myThread.start();  
	         
	    // Versiyon Kontrolü
	    if(!Global.Version.equals(Global.CurrentVersion))
	    {
	    	// Tamam only closes the dialog; Güncelle opens a download address in the browser.
	    	new AlertDialog.Builder(this) 
	    	.setTitle("Bilgi") 
	    	.setMessage("Uygulamamın\nYeni Bir Sürümü Var...") 
	    	.setPositiveButton("Tamam", null) 
	    	.setNeutralButton("Güncelle", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id) {
			    	  final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.transit-app.example/mobil/BusLines.apk"));
			    	  startActivity (browserIntent); 
			      } 
			}) 
	    	.show();
	    }
	    
	    if(!Global.Message.equals("")){
	    	 new AlertDialog.Builder(this) 
	    	    	.setTitle("Mesaj") 
	    	    	.setMessage(Global.Message) 
	    	    	
	    	    	.setNeutralButton("Tamam", null) 
	    	    	.show();
	    }
	}

	class DisplayDateTime implements Runnable {
		public void run(){    
			while (!Thread.currentThread().isInterrupted()) {
				try {
					runOnUiThread(new Runnable() { public void run() {
					Date time = new Date(System.currentTimeMillis());
					int dayInt=time.getDay();
					int dateInt=time.getDate();
					int monthInt=time.getMonth();
					
					// The three spaces between year and time mark where replace inserts the day
					// name; on day 5, month index 2, a Monday, at 09:30 the text reads "5 Mart
					// <year> Pazartesi, 09:30".
					SimpleDateFormat sdf=new SimpleDateFormat ("yyyy   HH:mm") ; 
					((TextView) findViewById(R.id.MainMenuDateTime)).setText(dateInt + " " + monthString[monthInt] + " " + sdf.format(time).replace("   ", " " + dayString[dayInt] + ", "));
					}});
					// Updates come 15 seconds apart, so the minute shown can lag by up to that
					// long.
					Thread.sleep(15000); 
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws, so setting it again is what
					// ends the while loop.
					Thread.currentThread().interrupt();
				} catch(Exception e) {	
					
				}     
			}    
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	  super.onActivityResult(reqCode, resultCode, data);
	  
	  // Any child result, including 99, only resets Global; this screen stays open.
	  Global.Clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock thread, which would otherwise keep posting updates after the screen is
		// gone.
		myThread.interrupt();
	}

	@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the value matched in onOptionsItemSelected.
		menu.add(0, 1, 1,"Çıkış");
	    return true;

	    }
	 
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	            case 1:
	             setResult(99);
	             finish();
	            default:
	              break;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	    
	/**
	 * Each feature opens for result so that onActivityResult can reset Global when it returns.
	 */
	public void OtobusNerede_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), OtobusNerede.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void HatAra_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), HatAra.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void AdresAra_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), AdresAra.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void OnemliYerler_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), OnemliYerler.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void NasilGiderim_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), NasilGiderim.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void Neredeyim_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), Neredeyim.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void Duyurular_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), Duyurular.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void SorunIslem_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), SorunIslem.class);
		startActivityForResult(MyIntent, 0);
	}
	
	public void Cikis_OnClick(View v) { 
		setResult(99);
		finish();
	}
}
