/*
 * Adds or edits one saved panel entry (line, stop, title, time, approach minutes, repeat days,
 * colour and on/off state) kept as a pipe-separated record inside the shared value "FavoriPanel".
 * The mode comes from Global.App_Panel_Function, captured when the activity object is built: EDIT
 * loads the record named by Global.App_Panel_Id, and ADD prefills the line and stop from Global
 * fields. Typing a line number filters Global.App_Hat_Data into a suggestion list, and picking a
 * line or returning from HatAra or HatDurak with result 90 fills the fields through shared Global
 * values. Saving first confirms the line over HTTP, and only the reply to the newest request
 * writes the record and finishes with result 90.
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

public class PanelDuzenle extends FragmentActivity {
	/**
	 * Counter stamped on each save request; ActionHttp acts only on the reply whose id equals the
	 * latest value, so an earlier reply arriving late is dropped.
	 */
	int httpActionId = 0;
	Http http;
	ProgressDialog dialog;
	DialogFragment df;
	Context baseContext = this;
	AdapterCodeTitleDetail actvAdapter;
	ListView actvList;
	/**
	 * When false, the next hatNo text change is one the code made itself, so the watcher skips the
	 * search; the watcher sets it back to true after every change.
	 */
	boolean actvChanged = true;
	ArrayList<HashMap<String, String>> actvListItem = new ArrayList<HashMap<String, String>>();
	EditText hatNo, hatAdi, durakNo, durakAdi, baslik, saat;
	Spinner renk;
	SeekBar yaklasma;
	EditText yineleme;
	TextView yaklasmaText;
	ToggleButton durum;
	/**
	 * Whole stored panel string, read once in onCreate; both save and delete build the new shared
	 * value from this copy.
	 */
	String Set_Panel = "";
	String panelId = "";
	String hatKod = "";
	String hatTur = "";
	/**
	 * Read at construction, before onCreate clears the global, so the mode survives that reset.
	 */
	String Function = Global.App_Panel_Function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panelduzenle);
		dialog = Views.Progress(PanelDuzenle.this);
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
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    	// The label shows progress plus five, so progress 0 reads as 5.
		    	YaklasmaYenile();
		    }						 
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }						 
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }
		});
		renk = findViewById(R.id.Renk);
		ArrayAdapter<String> arrayAdapterRenk = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Colors.RenklerOptions);
        arrayAdapterRenk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        renk.setAdapter(arrayAdapterRenk);
        durum = findViewById(R.id.DurumToggleButton);	
        durum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}	
        });
        Set_Panel = Tools.GetSharedValue(baseContext, "FavoriPanel");
        HashMap<String, String> find = new HashMap<String, String>();
        // Cleared once captured so a later screen does not inherit this mode.
        Global.App_Panel_Function = "";
        durum.setChecked(false);
        if (Function.equals("EDIT")) {
        	panelId = Global.App_Panel_Id;
            // Fields col1 to col11 follow the order ActionHttp writes them: line key, short code,
            // name, stop number, stop name, title, time, approach, repeat days, colour, status.
            find = Tools.DataToFind(Set_Panel, panelId);										
        	hatKod = find.get("col1");
        	hatNo.setText(find.get("col2"));
        	hatAdi.setText(find.get("col3"));
        	durakNo.setText(find.get("col4"));
        	durakAdi.setText(find.get("col5"));
        	baslik.setText(find.get("col6"));
        	saat.setText(find.get("col7"));
        	// Holds the raw SeekBar progress as saved, not the displayed value; a non-numeric col8
        	// throws here.
        	yaklasma.setProgress(Integer.parseInt(find.get("col8")));
        	yineleme.setText(ArrayValues.GunlerToLng(baseContext, find.get("col9")));
        	renk.setSelection(Colors.Id(find.get("col10")));
        	// Only the exact value "Pasif" leaves the toggle off; any other status turns it on.
        	if (find.get("col11").equals("Pasif")) {
        		durum.setChecked(false);
        	} else {
        		durum.setChecked(true);
        	}        	
        } else {
        	// Outside edit mode there is no saved record to act on, so this toolbar button is
        	// hidden.
        	findViewById(R.id.ToolbarButton2).setVisibility(View.GONE);
        }
        if (Function.equals("ADD")) {
        	hatKod = Global.App_Hat_Kod;
        	hatTur = Global.App_Hat_Tur;
          	hatNo.setText(Global.App_Hat_Code);
          	hatAdi.setText(Global.App_Hat_Title);
          	durakNo.setText(Global.App_Durak_Kod);
          	durakAdi.setText(Global.App_Durak_Title);
          	Tools.ShowKeyboard(PanelDuzenle.this, baslik);
        }        
        // Needed because setProgress does not fire the listener when the value is unchanged,
        // leaving the label unset for progress 0.
        YaklasmaYenile();
    	actvList = findViewById(R.id.List);
		actvAdapter = new AdapterCodeTitleDetail(PanelDuzenle.this, actvListItem, R.layout.list_title_detail_code, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		actvList.setAdapter(actvAdapter);
		actvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps built in Hat(), so "kod" and "tur" are present alongside the
				// displayed keys.
				HashMap<String,String> o = (HashMap<String,String>) parent.getItemAtPosition(position);
				actvList.setVisibility(View.GONE);
				// Stops the setText below from restarting the search and wiping the hatKod just
				// taken from the row.
				actvChanged = false;
				hatKod = o.get("kod");
				hatTur = o.get("tur");
				hatNo.setText(o.get("code"));
				hatAdi.setText(o.get("title"));
				durakNo.setText("");
				durakAdi.setText("");
				Tools.HideKeyboard(PanelDuzenle.this);
				Global.App_Hat_Kod = o.get("kod");
				Global.App_Hat_Code = o.get("code");
				Global.App_Hat_Title = o.get("title");
				Global.App_Hat_Tur = o.get("tur");
				Global.App_Durak_Function = "SELECT";
				// The stop fields were just cleared, so this passes an empty stop code to the stop
				// picker.
				Global.App_Durak_Kod = durakNo.getText()+"";
				Intent intent = new Intent(baseContext, HatDurak.class);
				startActivityForResult(intent, 0);
			}
		});
    	hatNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				actvList.setVisibility(View.GONE);
				if (actvChanged) {
					// A typed number is no longer the chosen line, so Kaydet looks it up by number.
					hatKod = ""; hatTur = "";
					try {
						String search = hatNo.getText()+"";
						if (search.length() >= 0) {
							// Each keystroke posts its own call; Hat reads the field when it runs,
							// 250 ms later, so it always filters on the current text.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() { Hat(); }
							}, 250);						
						}
					} catch (Exception e) { }
				}
				actvChanged = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});           
	} //onCreate

	@Override
    protected void onStart() {
    	super.onStart();
    }

	@Override
    protected void onStop() {
    	super.onStop();
    }	

	@Override
	protected void onResume() {
		super.onResume();
		// Hidden on both resume and pause so the keyboard does not stay up across screen changes.
		Tools.HideKeyboard(PanelDuzenle.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Tools.HideKeyboard(PanelDuzenle.this);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(getString(R.string.textAnaMenu));
        menu.add(getString(R.string.textCikis));
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Codes 98 and 99 also pass straight up through onActivityResult, so these menu choices
		// close every screen of the chain that forwards them.
		if (item.getTitle().equals(getString(R.string.textAnaMenu))) { setResult(98); finish(); }
    	if (item.getTitle().equals(getString(R.string.textCikis))) { setResult(99); finish(); }
    	return super.onOptionsItemSelected(item);
    }

	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == 98 || resultCode == 99) { setResult(resultCode); finish(); }
		// Result 90 comes back both from HatAra (line picked) and from HatDurak (stop picked); the
		// two SELECT flags tell them apart.
		if (resultCode == 90) {
			if (Global.App_Hat_Function.equals("SELECT")) {
				Global.App_Hat_Function = "";
				actvList.setVisibility(View.GONE);
				// Keeps the setText below from being treated as typing, which would clear hatKod
				// and reopen the list.
				actvChanged = false;
				hatKod = Global.App_Hat_Kod;
				hatTur = Global.App_Hat_Tur;
				hatNo.setText(Global.App_Hat_Code);
				hatAdi.setText(Global.App_Hat_Title);
				durakNo.setText("");
				durakAdi.setText("");
				Global.App_Durak_Function = "SELECT";
				// An empty App_Hat_Durak means the line came without a stop, so the stop picker
				// opens next. Otherwise the stop already chosen is used.
				if (Global.App_Hat_Durak.equals("")) {
					Global.App_Durak_Kod = durakNo.getText()+"";
					Intent intent = new Intent(baseContext, HatDurak.class);
					startActivityForResult(intent, 0);					
					// The stop comes with HatDurak's own 90, not with this one.
					return;
				} else {
					durakNo.setText(Global.App_Durak_Code);
					durakAdi.setText(Global.App_Durak_Title);
					Tools.ShowKeyboard(PanelDuzenle.this, baslik);
				}
				// Reset after a line that carried its own stop; the early return above skips this,
				// but there it is already empty.
				Global.App_Hat_Durak = "";
			}
			// Also true right after the line branch set it at the top, so a line with its own stop
			// writes the same stop values again here.
			if (Global.App_Durak_Function.equals("SELECT")) {
				Global.App_Durak_Function = "";
				durakNo.setText(Global.App_Durak_Code);
				durakAdi.setText(Global.App_Durak_Title);
				Tools.ShowKeyboard(PanelDuzenle.this, baslik);
			}
		}
    }

	public void Back_Button_OnClick(View target) { // Geri Butonu
		finish();
	}

	public void Menu_Button_OnClick(View target) {
	}

	public void Menu_Blank_OnClick(View target) {
	}
	
	public  void Toolbar_OnClick(View target) {
		// Tag 1 saves, 2 deletes, 3 opens the line search with the SELECT flag so its result is
		// handled in onActivityResult.
		String tag = target.getTag().toString();
		if (tag.equals("1")) { Kaydet(); }
		if (tag.equals("2")) { Sil(); }
		if (tag.equals("3")) { 
			Global.App_Hat_Function = "SELECT";
			Intent intent = new Intent(baseContext, HatAra.class);
			startActivityForResult(intent, 0);
		}
	}

	public void Clear_OnClick(View target) {
		String tag = target.getTag().toString();
		// A stop belongs to its line, so clearing the line clears the stop too; the emptied hatNo
		// also fires the watcher, and Hat then empties the list.
		if (tag.equals("HatNo")) { hatKod = ""; hatTur = ""; hatNo.setText(""); hatAdi.setText(""); durakNo.setText(""); durakAdi.setText(""); }
		if (tag.equals("Baslik")) { baslik.setText(""); }
		if (tag.equals("Saat")) { saat.setText(""); }
	}

	public void Keyboard_OnClick(View target) {
		Tools.KeyboardChange(PanelDuzenle.this, findViewById(R.id.KeyboardHat), hatNo);
	}
	
	public void Search_OnClick(View target) {
		String tag = target.getTag().toString();
		if (tag.equals("Durak")) {
			String msg = "";
			if (hatNo.getText().toString().equals("")) msg = getString(R.string.messageHatNumarasiniGiriniz);
			else if (hatAdi.getText().toString().equals("")) msg = getString(R.string.messageHatNumarasiniGiriniz);
			if (!msg.equals("")) Tools.Message(baseContext, msg);
			else {
				Global.App_Durak_Function = "SELECT";
				// Passes the line currently on screen, typed or picked, so the stop picker works
				// on that line.
				Global.App_Hat_Kod = hatKod;
				Global.App_Hat_Tur = hatTur;
				Global.App_Hat_Code = hatNo.getText()+"";
				Global.App_Hat_Title = hatAdi.getText()+"";
				Global.App_Durak_Kod = durakNo.getText()+"";
				Intent intent = new Intent(baseContext, HatDurak.class);
				startActivityForResult(intent, 0);
			}
		}
	}
	
	public void TimePicker_OnClick(View target) {
		String tag = target.getTag().toString();
		if (tag.equals("Saat")) {
			String h ="";
			String m = "";
			try { 
				// Expects "HH:MM"; the placeholder "--:--" splits into "--" and "--", and text
				// with no colon throws on s[1], leaving both parts empty.
				String[] s = saat.getText().toString().split(":");
				h = s[0];
				m = s[1];
			} catch (Exception e) { h = ""; }
			df = TimePickerFragment.newInstance(saat, getString(R.string.textSaat), h, m);
			df.show(getSupportFragmentManager(), "TimePicker"); 
		}
	}

	public void MultiSelect_OnClick(View target) {
		final CharSequence[] Options;
		// The dialog writes each tick into this array, which is why the item listener can stay
		// empty and the OK handler can read it.
		boolean[] Selections = new boolean  [7];
		String select = "";
		String tag = target.getTag().toString();
		if (tag.equals("Yineleme")) {
			// Converts the displayed day names back to short codes before matching; for "Pzt, Cum"
			// only slots 0 and 4 start checked.
			select = ArrayValues.GunlerLngTo(baseContext, yineleme.getText().toString());
			Selections[0] = select.indexOf("Pzt") != -1;
			Selections[1] = select.indexOf("Sal") != -1;
			Selections[2] = select.indexOf("Çrş") != -1;
			Selections[3] = select.indexOf("Per") != -1;
			Selections[4] = select.indexOf("Cum") != -1;
			Selections[5] = select.indexOf("Cmt") != -1;
			Selections[6] = select.indexOf("Paz") != -1;
			Options = new CharSequence[] {getString(R.string.arrayPazartesi), getString(R.string.arraySali), getString(R.string.arrayCarsamba), getString(R.string.arrayPersembe), getString(R.string.arrayCuma), getString(R.string.arrayCumartesi), getString(R.string.arrayPazar)};
			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
			alert.setTitle(getString(R.string.messageYineleme));
			alert.setIcon(R.drawable.dark_menu);
			alert.setMultiChoiceItems(Options, Selections, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				}
			});	
			alert.setPositiveButton(getString(R.string.buttonTamam), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String select = "";
					// Builds a comma-separated list in week order, e.g. Monday and Wednesday
					// ticked give "Pzt, Çrş", then converts it for display.
					if (Selections[0]) select += (select.equals("") ? "" : ", ") + "Pzt";
					if (Selections[1]) select += (select.equals("") ? "" : ", ") + "Sal";
					if (Selections[2]) select += (select.equals("") ? "" : ", ") + "Çrş";
					if (Selections[3]) select += (select.equals("") ? "" : ", ") + "Per";
					if (Selections[4]) select += (select.equals("") ? "" : ", ") + "Cum";
					if (Selections[5]) select += (select.equals("") ? "" : ", ") + "Cmt";
					if (Selections[6]) select += (select.equals("") ? "" : ", ") + "Paz";
					yineleme.setText(ArrayValues.GunlerToLng(baseContext, select));
				}
			});			 
			alert.create();
			alert.show();
		}
	}
	
    public void Kaydet() {
    	String msg = "";
		// Checks run in order and only the first failure is shown; a time of "--:--" counts as
		// unset.
		if (hatNo.getText().toString().equals("")) msg = getString(R.string.messageHatNumarasiniGiriniz);
		else if (hatAdi.getText().toString().equals("")) msg = getString(R.string.messageHatNumarasiniGiriniz);
		else if (durakNo.getText().toString().equals("")) msg = getString(R.string.messageDurakNumarasiniSeciniz);
		else if (saat.getText().toString().equals("--:--") || saat.getText().toString().equals("")) msg = getString(R.string.messageSaatiSeciniz);
		if (!msg.equals("")) Tools.Message(baseContext, msg);
		else {
	    	// hatKod is empty when the number was typed rather than picked, so the server gets the
	    	// short code to find the line; its reply supplies the key, code and name that are
	    	// saved.
	    	http = new Http("Kaydet", "action.asp", new String[] {"FNC", "Hat"}, new String[] {"KOD", hatKod, "KISA_KOD", hatNo.getText().toString()});
	    	http.ActionId = ++httpActionId;
	    	http.Listener(new Http.Callback() {
				@Override
				public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
					ActionHttp(action, response, responseCode, error, errorMessage, actionId);
				}
			});
	    	// The progress dialog stays until ActionHttp handles the matching reply.
	    	dialog.show();
	    	http.execute();  
		}
    }
    
    public void Sil() {
		// Only an existing record can be deleted; in ADD mode panelId stays empty and nothing
		// happens.
		if (!panelId.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(baseContext);
			alert.setTitle(getString(R.string.messageOnay));
			alert.setMessage(getString(R.string.messagePaneliSilmekIstiyormusunuz));
			alert.setPositiveButton(getString(R.string.buttonEvet), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialogInterFace, int whichButton) { 
					// Passes empty data for panelId to DataToEdit and stores the result back as
					// the whole panel string.
					Tools.SetSharedValue(baseContext, "FavoriPanel", Tools.DataToEdit("FavoriPanel", Set_Panel, "", panelId));
					Tools.Message(baseContext, getString(R.string.messagePanelSilindi));
					Global.App_Panel_Function = "EDIT";
					setResult(90);
					finish();
			    }
			});
			alert.setNegativeButton(getString(R.string.buttonHayir), null);
			// The message view exists only once the dialog is shown, so show() comes before
			// centring the text.
			AlertDialog dialog = alert.show();
			TextView messageText = dialog.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			dialog.show();
		}    	
    }

	private void Hat() {
		try {
			String search = hatNo.getText()+"";
			actvListItem.clear();
			// Fewer than two characters leaves the list empty, and the adapter refresh below
			// clears old suggestions.
			if (search.length() >= 2) {
				for (int d = 0; d < Global.App_Hat_Data.size(); d++) {
					if (Tools.Find(Global.App_Hat_Data.get(d).get("text"), search, false)) {							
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
			// The list only opens here; the text watcher hides it again on the next change.
			if (actvListItem.size() > 0) {
				actvList.setVisibility(View.VISIBLE);
				actvList.setSelection(0);
			}
		} catch (Exception e) { }
	}
	
	public void YaklasmaYenile() {
		yaklasmaText.setText((yaklasma.getProgress() + 5) + " " + getString(R.string.valuedk));
	}
	
	private void ActionHttp(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
		// Replies to superseded requests are ignored, including their dialog dismissal.
		if (actionId == httpActionId) {
			try { dialog.dismiss(); } catch (Exception e) { }					
			if (responseCode == 200) {
				// A reply counts only when row 0 has status "TRUE"; anything else reports a
				// connection failure, and parse errors are swallowed.
				try { if (action.equals("Kaydet")) { if (http.JValue(0, "status").equals("TRUE")) {
					try {
						// An empty result table means the server knew no such line, so nothing is
						// saved.
						if (http.jTable.length() >= 1) {
							String data = http.JTableValue(0, "kod");
							data += "|" + http.JTableValue(0, "kisa_kod");
							data += "|" + http.JTableValue(0, "ad");
							data += "|" + durakNo.getText().toString();
							data += "|" + durakAdi.getText().toString();
							data += "|" + baslik.getText().toString();
							data += "|" + saat.getText().toString();
							// Raw progress is stored, not the plus-five display value, matching
							// how onCreate restores col8.
							data += "|" + yaklasma.getProgress();
							data += "|" + ArrayValues.GunlerLngTo(baseContext, yineleme.getText().toString());
							// Colour and status are stored as the values at the selected
							// positions, which onCreate maps back through Colors.Id and the
							// "Pasif" check.
							data += "|" + Colors.RenklerValues[renk.getSelectedItemPosition()];
							data += "|" + ArrayValues.Durum[durum.isChecked() ? 0 : 1];
							// In ADD mode panelId is empty, so DataToEdit receives an empty id
							// together with the new record.
							Tools.SetSharedValue(baseContext, "FavoriPanel", Tools.DataToEdit("FavoriPanel", Set_Panel, data, panelId));
							Tools.Message(baseContext, getString(R.string.messagePanelKaydedildi));
							Global.App_Panel_Function = "EDIT";
							Global.App_Alarm_Clear = "True";
							setResult(90);
							finish();
						} else Tools.Message(baseContext, getString(R.string.messageHatBulunamadi));
					} catch (Exception e) { try { Tools.Message(baseContext, getString(R.string.messageHatBulunamadi)); } catch (Exception ee) { }}
				} else Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi)); } } catch (Exception e) { } 
			} else Tools.Message(baseContext, getString(R.string.messageBaglantiSaglanamadi));
		} 
	} 
	
	
	
	
	
	
}
