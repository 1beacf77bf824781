/*
 * Provides the screen for adding or editing one alarm record that is kept as a string in shared
 * preferences under "Alarm". The mode is read from Global.App_Alarm_Function when the activity is
 * constructed and then cleared in onCreate. A line can be picked from a suggestion list that fills
 * as the number is typed, or through the HatAra screen, and its stop through HatDurak; those
 * screens hand their choice back through Global fields together with result code 90. Saving first
 * sends the line code and number to action.asp, and only a 200 reply with status TRUE and at least
 * one row writes the pipe-joined record and finishes with 90.
 */
package com.dorvolin.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvolin.android.adapter.AdapterCodeTitleDetail;
import com.dorvolin.android.lib.ArrayValues;
import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.TimePickerFragment;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDuzenle extends FragmentActivity {
	
	EditText hatNo, hatAdi, durakNo, durakAdi, baslik, saat, yineleme;
	TextView yaklasmaText;
	SeekBar yaklasma;
	DialogFragment df;
	Spinner renk;
	ToggleButton durum;
	
	Http http;
	/**
	 * Raised for every request; ActionHttp drops any callback whose id is not the latest, so an
	 * older save reply cannot close the screen.
	 */
	int httpActionId = 0;
	Context baseContext = this;
	ProgressDialog dialog;
	AdapterCodeTitleDetail actvAdapter;
	ListView actvList;
	/**
	 * Set to false just before code writes into hatNo, so the watcher skips one lookup and keeps
	 * hatKod; the watcher sets it back to true after every change.
	 */
	boolean actvChanged = true;
	ArrayList<HashMap<String, String>> actvListItem = new ArrayList<HashMap<String,String>>();
	
	/**
	 * Snapshot of the stored alarm string taken in onCreate; both save and delete edit this
	 * snapshot, not a fresh read.
	 */
	String Set_Alarm = "";
	String alarmId = "";
	/**
	 * Empty when no line has been chosen from a list; Kaydet still sends it, together with the
	 * typed number.
	 */
	String hatKod = "";
	String hatTur = "";
	/**
	 * Captured when the activity is constructed, before onCreate clears the global, so it keeps
	 * the mode: "EDIT" loads a record, "ADD" prefills from Global, and any other value leaves the
	 * form blank.
	 */
	String Function = Global.App_Alarm_Function;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmduzenle);
        
        dialog = Views.Progress(this);
        
        hatKod = "";
        hatNo = findViewById(R.id.HatNo);
        hatAdi = findViewById(R.id.HatAdi);
        durakNo = findViewById(R.id.DurakNo);
        durakAdi = findViewById(R.id.DurakAdi);
        baslik = findViewById(R.id.Baslik);
        saat = findViewById(R.id.Saat);
        yineleme = findViewById(R.id.Yineleme);
        yaklasmaText = findViewById(R.id.YaklasmaText);
        yaklasma = findViewById(R.id.Yaklasma);
        yaklasma.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) { }
			public void onStartTrackingTouch(SeekBar seekBar) { }
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { YaklasmaYenile(); }
		});
        renk = findViewById(R.id.Renk);
        ArrayAdapter<String> arrayAdapterRenk = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Colors.RenklerOptions);
        arrayAdapterRenk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        renk.setAdapter(arrayAdapterRenk);
        
		durum = findViewById(R.id.DurumToggleButton);
		durum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { }
		});
		
		Set_Alarm = Tools.GetSharedValue(baseContext, "Alarm");
        HashMap<String, String> Data = new HashMap<String, String>();
		
        // Cleared so a later launch does not inherit this mode; the Function field still holds it.
        Global.App_Alarm_Function = "";
        
        durum.setChecked(true);
        
        // Columns col1 to col11 follow the order in which ActionHttp builds the record (kod, short
        // code, line name, stop number, stop name, title, time, approach, days, colour, state), so
        // the two places must change together.
        if(Function.equals("EDIT"))
        {
        	alarmId = Global.App_Alarm_Id;
        	Data = Tools.DataToFind(Set_Alarm, alarmId);
        	hatKod = Data.get("col1");
        	hatNo.setText(Data.get("col2"));
            hatAdi.setText(Data.get("col3"));
            durakNo.setText(Data.get("col4"));
            durakAdi.setText(Data.get("col5"));
            baslik.setText(Data.get("col6"));
            saat.setText(Data.get("col7"));
            // col8 must hold an integer; a non-numeric value makes parseInt throw here.
            yaklasma.setProgress(Integer.parseInt(Data.get("col8")));
            yineleme.setText(ArrayValues.GunlerToLng(baseContext, Data.get("col9")));
            renk.setSelection(Colors.Id(Data.get("col10")));
            // Only the exact value "Pasif" unchecks the toggle; any other value leaves it checked.
            if(Data.get("col11").equals("Pasif"))
	        	durum.setChecked(false);
	        else
	        	durum.setChecked(true);
        }
        else
        {
        	// Delete needs alarmId, which is only set in edit mode, so the button is hidden
        	// otherwise.
        	Button ToolbarButton2 = findViewById(R.id.ToolbarButton2);
        	ToolbarButton2.setVisibility(View.GONE);
        }
        
        if(Function.equals("ADD"))
        {
	        // hatTur is only filled here or when a line is chosen; in edit mode it stays empty
	        // until the user picks one.
	        hatKod = Global.App_Hat_Kod;
	        hatTur = Global.App_Hat_Tur;
	        hatNo.setText(Global.App_Hat_Code);
	        hatAdi.setText(Global.App_Hat_Title);
	        durakNo.setText(Global.App_Durak_Kod);
	        durakAdi.setText(Global.App_Durak_Title);
	        
	        Tools.ShowKeyboard(this, baslik);
        }
        
        // Run explicitly because a progress of 0 may fire no change event, and the label would
        // then stay unset.
        YaklasmaYenile();
        
        actvList = findViewById(R.id.List);
        actvAdapter = new AdapterCodeTitleDetail(
			this, actvListItem, R.layout.list_title_detail_code,
			new String[] { "code", "title", "detail" },
			new int[] { R.id.code, R.id.title, R.id.detail }
		);
		actvList.setAdapter(actvAdapter);
		actvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int index, long id)
			{	
				HashMap<String, String> o = (HashMap<String, String>) a.getItemAtPosition(index);
				
				actvList.setVisibility(View.GONE);
        		// Stops the setText calls below from clearing hatKod and hatTur and starting
        		// another search.
        		actvChanged = false;
				hatKod = o.get("kod");
				hatTur = o.get("tur");
	            hatNo.setText(o.get("code"));
	            hatAdi.setText(o.get("title"));
	            durakNo.setText("");
	            durakAdi.setText("");
	            
	            Tools.HideKeyboard(AlarmDuzenle.this);
	            
	            // Mirrored into Global so HatDurak lists the stops of this line.
	            Global.App_Hat_Kod = o.get("kod");
	    		Global.App_Hat_Code = o.get("code");
	    		Global.App_Hat_Title = o.get("title");
	    		Global.App_Hat_Tur = o.get("tur");
	    		
	    		// With this flag set, a 90 result from HatDurak fills the stop fields in
	    		// onActivityResult.
	    		Global.App_Durak_Function = "SELECT";
            	Global.App_Durak_Kod = "" + durakNo.getText();
				Intent myIntent = new Intent(baseContext, HatDurak.class);
	        	startActivityForResult(myIntent, 0);
			}
		});
		
		hatNo.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void afterTextChanged(Editable s) {
				actvList.setVisibility(View.GONE);
				if(actvChanged)
	        	{
					// A typed number is no longer the chosen line, so Kaydet looks it up by number.
					hatKod = ""; hatTur = "";
			        try {
						String term = "" + hatNo.getText();
						// The length test passes for any text, so every user edit schedules Hat()
						// 250 ms later; Hat itself needs two characters.
						if(term.length() >= 0)
			        	{
			        		// Earlier posts are not cancelled, so each keystroke runs its own
			        		// Hat(), and each run reads the text as it is by then.
			        		Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
			    					Hat();
			    				}
							}, 250);
			        	}
					} catch (Exception e) { }
			    }
				actvChanged = true;
			}
		});
    }
    
    @Override
    protected void onStart()
    {
      super.onStart();
    }

    @Override
    protected void onStop()
    {
       super.onStop();
    }
    
    @Override 
    protected void onResume() {
    	super.onResume();
    	
    	Tools.HideKeyboard(this);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();

    	Tools.HideKeyboard(this);
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals(getString(R.string.textAnaMenu))) {
			// 98 and 99 are passed to the caller; onActivityResult passes the same codes up when a
			// child screen returns them.
			setResult(98);
			finish();
		}
		
		if(item.getTitle().equals(getString(R.string.textCikis))) {
			setResult(99);
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        if (resultCode == 98 || resultCode == 99)
        {
        	setResult(resultCode);
			finish();
        }
    	
        // 90 comes back from HatAra or HatDurak; the Global function flags, not the request code,
        // decide which block applies.
        if(resultCode == 90)
        {
        	if(Global.App_Hat_Function.equals("SELECT"))
            {
		        Global.App_Hat_Function = "";
		        
		        actvList.setVisibility(View.GONE);
        		actvChanged = false;
        		hatKod = Global.App_Hat_Kod;
        		hatTur = Global.App_Hat_Tur;
	            hatNo.setText(Global.App_Hat_Code);
	            hatAdi.setText(Global.App_Hat_Title);
	            durakNo.setText("");
	            durakAdi.setText("");
	            
	            Global.App_Durak_Function = "SELECT";
	        	
	        	// An empty App_Hat_Durak means the line came without a stop, so the stop picker is
	        	// opened next.
	        	if(Global.App_Hat_Durak.equals(""))
	        	{
	        		Global.App_Durak_Kod = "" + durakNo.getText();
					Intent myIntent = new Intent(baseContext, HatDurak.class);
		        	startActivityForResult(myIntent, 0);
		        	// The stop comes with HatDurak's own 90, not with this one.
		        	return;
	        	}
	        	else
	        	{
	        		durakNo.setText(Global.App_Durak_Code);
	                durakAdi.setText(Global.App_Durak_Title);
	        		
	        		Tools.ShowKeyboard(this, baslik);
	        	}
	        	
	        	// Reset so the next line choice is not taken to carry this stop.
	        	Global.App_Hat_Durak = "";
            }
        	
        	// After a line that came with its stop, the line block above sets App_Durak_Function to
        	// "SELECT", so this block also runs in the same call and clears it.
        	if(Global.App_Durak_Function.equals("SELECT"))
            {
		        Global.App_Durak_Function = "";
		        
                durakNo.setText(Global.App_Durak_Code);
                durakAdi.setText(Global.App_Durak_Title);
                
                Tools.ShowKeyboard(this, baslik);
            }
        }
    }
    
	public void Back_Button_OnClick(View v) {
		finish();  
	}
	public void Menu_Button_OnClick(View v) { }
	public void Menu_Blank_OnClick(View v) { }
	public void Toolbar_OnClick(View v) {
		// Tags: "1" saves, "2" deletes, "3" opens the line search.
		String tag = v.getTag().toString();
		
		if(tag.equals("1"))
    	{
			Kaydet();
    	}
		else if(tag.equals("2"))
    	{
			Sil();
    	}
		else if(tag.equals("3"))
    	{
			Global.App_Hat_Function = "SELECT";
	    	Intent myIntent = new Intent(baseContext, HatAra.class);
	    	startActivityForResult(myIntent, 0);
    	}
	}
	
	public void Clear_OnClick(View v) {
		String tag = v.getTag().toString();
		
		if(tag.equals("HatNo"))
    	{
			// Clearing the line also clears its stop, because a stop only belongs to one line.
			hatKod = "";
			hatTur = "";
			hatNo.setText("");
			hatAdi.setText("");
			durakNo.setText("");
			durakAdi.setText("");
    	}
		
		if(tag.equals("Baslik"))
    	{
			baslik.setText("");
    	}
		
		if(tag.equals("Saat"))
    	{
			saat.setText("");
    	}
	}
	
	public void Keyboard_OnClick(View v) {
		Tools.KeyboardChange(this, findViewById(R.id.KeyboardHat), hatNo);
	}
	
	public void Search_OnClick(View v) {
		String tag = v.getTag().toString();
		
		// A stop can only be searched once a line number and name are present; either gap shows
		// the same message.
		if(tag.equals("Durak"))
    	{
			String message = "";
			if(hatNo.getText().toString().equals(""))
				message=getString(R.string.messageHatNumarasiniGiriniz);
			else if(hatAdi.getText().toString().equals(""))
				message=getString(R.string.messageHatNumarasiniGiriniz);
			
			if(!message.equals(""))
			{
				Tools.Message(baseContext, message);
			}
			else
			{
				// The current line is pushed to Global so that HatDurak opens on it, and the
				// current stop is passed so it can be preselected.
				Global.App_Durak_Function = "SELECT";
				Global.App_Hat_Kod = hatKod;
				Global.App_Hat_Tur = hatTur;
		        Global.App_Hat_Code = "" + hatNo.getText();
		        Global.App_Hat_Title = "" + hatAdi.getText();
		        Global.App_Durak_Kod = "" + durakNo.getText();
				Intent myIntent = new Intent(baseContext, HatDurak.class);
	        	startActivityForResult(myIntent, 0);
			}
    	}
	}
	
	public void TimePicker_OnClick(View v) {
		String tag = v.getTag().toString();
		
		if(tag.equals("Saat"))
    	{
			String Hour = "", Minute = "";
			try {
				// Expects "HH:MM"; text without a colon throws on index 1, and the catch then
				// leaves both parts empty.
				String[] SaatDegeri = saat.getText().toString().split(":");
				Hour = SaatDegeri[0];
				Minute = SaatDegeri[1];
			}
			catch (Exception e) { Hour = ""; }

			df = TimePickerFragment.newInstance(saat, getString(R.string.textSaat), Hour, Minute);
			df.show(getSupportFragmentManager(), "TimePicker");
    	}
	}
	
	public void MultiSelect_OnClick(View v) {
		String tag = v.getTag().toString();
		
		if(tag.equals("Yineleme"))
    	{
			// The localized text is turned back into Turkish day abbreviations, and each day is
			// ticked by a substring test.
			String select = ArrayValues.GunlerLngTo(baseContext, yineleme.getText().toString());
			
			final boolean[] Selections = {
			    select.indexOf("Pzt") != -1 ? true : false,
			    select.indexOf("Sal") != -1 ? true : false,
			    select.indexOf("Çrş") != -1 ? true : false,
			    select.indexOf("Per") != -1 ? true : false,
			    select.indexOf("Cum") != -1 ? true : false,
			    select.indexOf("Cmt") != -1 ? true : false,
			    select.indexOf("Paz") != -1 ? true : false
			};
			
			final CharSequence[] Options = {
				getString(R.string.arrayPazartesi),
				getString(R.string.arraySali),
				getString(R.string.arrayCarsamba),
				getString(R.string.arrayPersembe),
				getString(R.string.arrayCuma),
				getString(R.string.arrayCumartesi),
				getString(R.string.arrayPazar)
			};
			
			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
	        alert.setTitle(getString(R.string.messageYineleme));
			alert.setIcon(R.drawable.dark_menu);
			// The dialog writes each tick into the Selections array it was given, so the positive
			// button reads the final choice from it.
			alert.setMultiChoiceItems(Options, Selections, new DialogInterface.OnMultiChoiceClickListener() {
			    public void onClick(DialogInterface dialog, int which, boolean isChecked) { }
			});
			alert.setPositiveButton(getString(R.string.buttonTamam), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	// Rebuilt in Monday-to-Sunday order with ", " between days; for example,
			    	// ticking Monday and Friday gives "Pzt, Cum" before it is localized.
			    	String select = "";
			    	if (Selections[0] == true) select += (select.equals("") ? "" : ", ") + "Pzt";
				    if (Selections[1] == true) select += (select.equals("") ? "" : ", ") + "Sal";
				    if (Selections[2] == true) select += (select.equals("") ? "" : ", ") + "Çrş";
				    if (Selections[3] == true) select += (select.equals("") ? "" : ", ") + "Per";
				    if (Selections[4] == true) select += (select.equals("") ? "" : ", ") + "Cum";
				    if (Selections[5] == true) select += (select.equals("") ? "" : ", ") + "Cmt";
				    if (Selections[6] == true) select += (select.equals("") ? "" : ", ") + "Paz";
				    yineleme.setText(ArrayValues.GunlerToLng(baseContext, select));
			    }
			});
			alert.create();
			alert.show();
    	}
	}
	
	public void Kaydet()
	{
		// Checks run in order and only the first failure is shown; a time of "--:--" counts as not
		// set.
		String message = "";
		if(hatNo.getText().toString().equals(""))
			message=getString(R.string.messageHatNumarasiniGiriniz);
		else if(hatAdi.getText().toString().equals(""))
			message=getString(R.string.messageHatNumarasiniGiriniz);
		else if(durakNo.getText().toString().equals(""))
			message=getString(R.string.messageDurakNumarasiniSeciniz);
		else if(saat.getText().toString().equals("--:--") || saat.getText().toString().equals(""))
			message=getString(R.string.messageSaatiSeciniz);
		
		if(!message.equals(""))
		{
			Tools.Message(baseContext, message);
		}
		else
		{
			// "Kaydet" is echoed back as the action name in the callback, which is how ActionHttp
			// tells this request apart.
			http = new Http(
				"Kaydet",
				"action.asp",
				new String[] { "FNC", "Hat" },
				new String[] { "KOD", hatKod, "KISA_KOD", hatNo.getText().toString() }
			);
			// Must be set before execute so the callback carries this request's id.
			httpActionId += 1; http.ActionId = httpActionId;
			http.Listener(new Http.Callback() {
				public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
					ActionHttp(action, response, responseCode, error, errorMessage, actionId);
				}
			});
			// Dismissed in ActionHttp only for the current request id.
			dialog.show();
			http.execute();
		}
	}
	
	public void Sil()
	{
		// Works only in edit mode; in add mode there is no record to remove.
		if(!alarmId.equals(""))
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
			alert.setTitle(getString(R.string.messageOnay));
			alert.setMessage(getString(R.string.messageAlarmiSilmekIstiyormusunuz));
			alert.setPositiveButton(getString(R.string.buttonEvet), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterFace, int whichButton) {
					// Passing empty data for alarmId is the delete path; the save path passes the
					// built record instead.
					Tools.SetSharedValue(
						baseContext,
						"Alarm",
						Tools.DataToEdit(
							"Alarm",
							Set_Alarm,
							"",
							alarmId
						)
					);
					
					Tools.Message(baseContext, getString(R.string.messageAlarmSilindi));

					// Sends the same signals back to the caller as a successful save.
					Global.App_Alarm_Function = "EDIT";
					Global.App_Alarm_Clear = "True";
					setResult(90);
					finish();
				}
			});
			alert.setNegativeButton(getString(R.string.buttonHayir), null);
			AlertDialog dialog = alert.show();
			// The message view exists only after show(), so it is centered after that call.
			TextView messageText = dialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			dialog.show();
		}
	}
	
	private void Hat()
    {
		try {
			String search = "" + hatNo.getText();
			
			// Cleared before the length test, so fewer than two characters leaves the list empty.
			actvListItem.clear();
			
			if(search.length() >= 2)
	    	{
				for (int d = 0; d < Global.App_Hat_Data.size(); d++)
				{
					// Matching is done on the "text" key, and all seven keys are copied so the
					// click handler can read kod, tur, code and title.
					if(Tools.Find(Global.App_Hat_Data.get(d).get("text"), search, false))
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("code", Global.App_Hat_Data.get(d).get("code"));
						map.put("title", Global.App_Hat_Data.get(d).get("title"));
						map.put("detail", Global.App_Hat_Data.get(d).get("detail"));
						map.put("text", Global.App_Hat_Data.get(d).get("text"));
						map.put("id", Global.App_Hat_Data.get(d).get("id"));
						map.put("tur", Global.App_Hat_Data.get(d).get("tur"));
						map.put("kod", Global.App_Hat_Data.get(d).get("kod"));
						actvListItem.add(map);
					}
				}
	    	}
			
			actvAdapter.notifyDataSetChanged();
		
			if(actvListItem.size() > 0)
			{
				actvList.setVisibility(View.VISIBLE);
		    	actvList.setSelection(0);
			}
		} catch (Exception e) { }
    }
	
	public void YaklasmaYenile()
	{
		// The label shows progress plus 5, so progress 10 reads as 15 followed by the unit string,
		// while the record stores the raw progress.
		yaklasmaText.setText("" + (yaklasma.getProgress()+5) + " " + getString(R.string.valuedk));
	}
	
	@SuppressWarnings("unused")
	private void ActionHttp(String action, String http_result, int http_status_code, Boolean error, String error_content, int http_action_id)
	{
		// Replies to earlier requests are ignored, and the progress dialog is left to the latest
		// one.
		if(http_action_id == httpActionId)
		{
			try
			{
				dialog.dismiss();
			}
	        catch (Exception e) { }
			
			if(http_status_code == 200)
			{
				try
				{
					if(action.equals("Kaydet"))
					{
						if(http.JValue(0, "status").equals("TRUE"))
						{
							try
							{
								// The line fields are taken from the server row, not from the
								// form, so the record holds the server's code, short code and
								// name.
								if(http.jTable.length() >= 1)
								{
									// Alarm record: fields joined with "|"
									String new_data = "";
									
									new_data += http.JTableValue(0, "kod");
									new_data += "|" + http.JTableValue(0, "kisa_kod");
									new_data += "|" + http.JTableValue(0, "ad");
									new_data += "|" + durakNo.getText().toString();
									new_data += "|" + durakAdi.getText().toString();
									new_data += "|" + baslik.getText().toString();
									new_data += "|" + saat.getText().toString();
									new_data += "|" + yaklasma.getProgress();
									new_data += "|" + ArrayValues.GunlerLngTo(baseContext, yineleme.getText().toString());
									// The colour is stored by spinner position; edit mode turns it
									// back into a position with Colors.Id.
									new_data += "|" + Colors.RenklerValues[renk.getSelectedItemPosition()];
									// Index 0 is written when the toggle is checked, index 1 when
									// it is not.
									new_data += "|" + ArrayValues.Durum[durum.isChecked() ? 0 : 1];
							
									// In add mode alarmId is empty, and the record is passed with
									// it to DataToEdit.
									Tools.SetSharedValue(
										baseContext,
										"Alarm",
										Tools.DataToEdit(
											"Alarm",
											Set_Alarm,
											new_data,
											alarmId
										)
									);
									
									Tools.Message(baseContext, getString(R.string.messageAlarmKaydedildi));
										
									Global.App_Alarm_Function = "EDIT";
									Global.App_Alarm_Clear = "True";
									setResult(90);
									finish();
								}
								else
								{
									// A TRUE status with no rows, or any exception while building
									// the record, ends here.
									Tools.Message(baseContext, getString(R.string.messageHatBulunamadi));
								}
							} catch (Exception e) { Tools.Message(baseContext, getString(R.string.messageHatBulunamadi)); }
						}
						else
						{
							// The server answered but did not report TRUE.
							Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
						}
					}
				} catch (Exception e) { }
			}
			else
			{
				// Any HTTP status other than 200 is reported as a connection failure.
				Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
			}
		}
	}
}
