/*
 * Shows the chosen route as text read from Global: the first line with its boarding and leaving
 * stops, then, for transfer routes, the second line. Global.HatSekli picks the form: 0 and 1 are
 * direct routes (1 adds a walk step), and 2 and 3 are transfer routes (3 offers a walk or a
 * change). The two line buttons copy the route's start point and a line code into Global and open
 * HatBilgileri for that line.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class NasilGiderimDetay extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.nasilgiderimdetay);
	    
	    String Text1="";
	    
	    String Baslik="";
	    // Only 0 or 1 give Direk Hat; any other value, including an unexpected one, is labelled
	    // Aktarmalı Hat.
	    if(Global.HatSekli.equals("0") || Global.HatSekli.equals("1")) Baslik="Direk Hat";
	    else Baslik="Aktarmalı Hat";
	    
	    ((TextView) findViewById(R.id.NasilGiderimHatBilgileriBaslik)).setText(Baslik);
	    
	    // Direk Hat
		Text1 = "1.Hat No : " + Global.Hat1Bin.Kod + "\n";
		Text1 = Text1 + "Adı : " + Global.Hat1Bin.Ad + "\n\n";
		// With Hat1Bin.No 3 and Hat1In.No 8 this builds "3.Duraktan Binin, 8.Durakta İnin".
		Text1 = Text1 + Global.Hat1Bin.No + ".Duraktan Binin, ";
		Text1 = Text1 + Global.Hat1In.No + ".Durakta İnin\n";
		
		if(Global.HatSekli.equals("0")) Text1 = Text1 + "\nVarış Yerinize Ulaştınız.";
		if(Global.HatSekli.equals("1")) {
			Text1 = Text1 + "Varmak İstediğiz Yere Yürüyün\n";
			Text1 = Text1 + "\nVarış Yerinize Ulaştınız.";
		}
		
		// Aktarmalı Hat
		if(Global.HatSekli.equals("2") || Global.HatSekli.equals("3")){
			if(Global.HatSekli.equals("2")) Text1 = Text1 + "\nHat Değiştirin\n\n";
			if(Global.HatSekli.equals("3")) Text1 = Text1 + "\nVarmak İstediğiniz Yere Yürüyün veya Hat Değiştirin\n\n";
			Text1 = Text1 + "2.Hat No : " + Global.Hat2Bin.Kod + "\n";
			Text1 = Text1 + "Adı : " + Global.Hat2Bin.Ad + "\n\n";
			Text1 = Text1 + Global.Hat2Bin.No + ".Duraktan Binin, ";
			Text1 = Text1 + Global.Hat2In.No + ".Durakta İnin\n";
			
			Text1 = Text1 + "\nVarış Yerinize Ulaştınız.";
		}
		
		((TextView) findViewById(R.id.NasilGiderimHatBilgileri)).setText(Text1);
	}
	
	@Override
	 protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	  super.onActivityResult(reqCode, resultCode, data);
	  // Passes 99 up so the whole chain of screens closes.
	  if(resultCode == 99) {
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
	        // Handle item selection
	        switch (item.getItemId()) {
	            case R.id.item1:
	             setResult(99);
	             finish();
	            case R.id.item2:
	             finish();
	            default:
	              break;
	        }
	        return super.onOptionsItemSelected(item);

	    }
	    
    public void Home_OnClick(View v) { 
		setResult(99);
		finish();
	}
    
    public void Harita_OnClick(View v) {
		Intent MyIntent = new Intent(v.getContext(), NasilGiderimDetayMap.class);
		// Request code 99 here has no effect, because onActivityResult checks only resultCode.
		startActivityForResult(MyIntent, 99);
	}
    
    public void Hat_1_OnClick(View v) {
    	    	
		// HatBilgileri reads Global.Hat, Global.Durak and the location fields, so all of them are
		// set before it starts; emptying OtobusKodu drops any bus picked earlier.
		Global.Hat = Global.Hat1Bin.Kod;
		
		Global.Adres = Global.Nereden.Adres;
		Global.Ilce = Global.Nereden.Ilce;
		Global.Lat = Global.Nereden.Lat;
		Global.Lng = Global.Nereden.Lng;
		
		Global.Durak = "00000";
		Global.OtobusKodu = "";
		
		Intent MyIntent = new Intent(getBaseContext(), HatBilgileri.class);
		startActivityForResult(MyIntent, 0);
    		
    }  
    
    public void Hat_2_OnClick(View v) {
    	
		// A second line exists only for HatSekli 2 or 3. Otherwise a toast is shown and nothing
		// opens.
		if(!Global.HatSekli.equals("2") && !Global.HatSekli.equals("3")){
			Toast.makeText(getApplicationContext(), "Aktarmalı Hat Değil !",Toast.LENGTH_SHORT).show();
		}else{
			Global.Hat = Global.Hat2Bin.Kod;
			
			Global.Adres = Global.Nereden.Adres;
			Global.Ilce = Global.Nereden.Ilce;
			Global.Lat = Global.Nereden.Lat;
			Global.Lng = Global.Nereden.Lng;
			
			Global.Durak = "00000";
			Global.OtobusKodu = "";
			
			Intent MyIntent = new Intent(getBaseContext(), HatBilgileri.class);
			startActivityForResult(MyIntent, 0);
		}
    }  
}
