/*
 * Loads the favourite stops from the shared value "FavoriDurak" into allData and shows the rows
 * that match the search box through filterData. Typing starts a refilter 250 ms later. A tap on a
 * row ends this screen with result 90. A row's button opens FavoriDurakDuzenle, and when that
 * screen returns 90 the pref is read again. Results 98 and 99 are passed on up the activity stack.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvolin.android.adapter.FavoriAdapter;
import com.dorvolin.android.lib.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the favourite stops (pref "FavoriDurak"). A tap returns the stop with 90,
 * App_Favori_Function "SELECT" and App_Favori_Kod; a row's button opens it in FavoriDurakDuzenle.
 */
public class FavoriDurakAra extends Activity {
	
	Context baseContext = this;
	
	EditText search;
	
	FavoriAdapter adapter;
	ListView list;
	
	/**
	 * allData holds every saved row as built by Ara(true). filterData is the list the adapter was
	 * built on, so Ara clears and refills this same object instead of assigning a new list.
	 */
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoridurakara);
		
		list = findViewById(R.id.List);
		// The adapter binds "code", "title" and "detail" of each filterData map. A refill of
		// filterData only shows after notifyDataSetChanged.
		adapter = new FavoriAdapter(FavoriDurakAra.this, filterData, R.layout.list_favori, new String[] { "code", "title", "detail" }, new int[] { R.id.code, R.id.title, R.id.detail });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				final HashMap<String, String> o = (HashMap<String, String>)parent.getItemAtPosition(position);
				Global.App_Favori_Function = "SELECT";
				// "kod" is col1 of the saved row, the key the caller uses to find the stop.
				Global.App_Favori_Kod = o.get("kod");
				setResult(90);
				finish();
			}
		});
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {   
			public void afterTextChanged(Editable e) {
				// Every edit posts its own delayed refilter, and none of the earlier ones is
				// cancelled. A quick burst of typing therefore runs several refilters, each
				// reading the box's text at that moment.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Ara(false);
					}
				}, 250);            
			}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}               
			public void onTextChanged (CharSequence arg0, int arg1, int arg2, int arg3) {}                            
		});		
		
		// The pref is read once before the first filter. The box is still empty then, so every row
		// is shown.
		Ara(true);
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
			// 98 and 99 close this screen with that code, and each caller's onActivityResult
			// repeats it, so the whole stack unwinds.
			setResult(98);
			finish();
		}
		if (item.getTitle().equals(getString(R.string.textCikis))) {
			setResult(99);
			finish();
		}				
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) { 
		super.onActivityResult(request, result, data); 
		// A 98 or 99 from the editor is forwarded the same way, closing this screen too.
		if (result==98 || result==99) {
			setResult(result);
			finish();
		}
		// FavoriDurakDuzenle changed or deleted a row.
		if (result==90) {
			Ara(true);
		}
	} 
	
	public void Back_Button_OnClick(View v) {
		finish();
	}
	public void Menu_Blank_OnClick(View v) {}
	public void List_Button_OnClick(View v) {
		// The button's tag is the row's stop code.
		Global.App_Favori_Function = "EDIT";
		Global.App_Favori_Kod = v.getTag().toString();
		Intent intent = new Intent(baseContext, FavoriDurakDuzenle.class);
		startActivityForResult(intent, 0);
	}
	public void Clear_OnClick(View v) {
		search.setText("");		
	}
	
	/**
	 * true reloads allData from the pref; both then refilter it by the search text.
	 */
	private void Ara(Boolean data) {
		if (data) {
			allData.clear();
			// Each row comes back as col0…col4. col1 is the kod, col2 the code, col3 the stop's
			// title and col4 the user's label, as FavoriDurakDuzenle saves them.
			ArrayList<HashMap<String, String>> al = Tools.DataToArray(Tools.GetSharedValue(baseContext, "FavoriDurak"));
			for (int d=0; d<al.size(); d++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("kod", al.get(d).get("col1"));
				map.put("code", al.get(d).get("col2"));
				// The label is shown as the title and the stop's own title as the detail.
				map.put("title", al.get(d).get("col4"));
				map.put("detail", al.get(d).get("col3"));
				// "button" holds the kod, so the row's button tag gives List_Button_OnClick the
				// stop to edit.
				map.put("button", al.get(d).get("col1"));
				// The search key joins code, label and title and passes them through
				// Tools.LowerENG.
				map.put("text", Tools.LowerENG(al.get(d).get("col2") + " " + al.get(d).get("col4") + " " + al.get(d).get("col3")));
				allData.add(map);
			}
		}
		String src = search.getText() + "";
		filterData.clear();
		for (int d=0; d<allData.size(); d++) {
			// Text shorter than 2 characters shows every row, so "a" lists all favourites while
			// "ab" filters.
			if (src.length()<2 || Tools.Find(allData.get(d).get("text"), src, false)) {
				filterData.add(allData.get(d));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
