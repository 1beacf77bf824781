/*
 * Runs a two-stage place search in one list. The first box filters the category list held by fs
 * locally; tapping a category records its id, copies its title into the box and moves the keyboard
 * to the second box. Typing at least three characters there sends a Foursquare venue search around
 * Global.App_Location_Lat/Lng, and the parsed venues replace the categories in filterData, which
 * backs the adapter for both stages while searchSelect records which stage it shows. Tapping a
 * venue copies it into Global and offers map, directions or nearby-stop screens. Counters discard
 * stale delayed searches and responses, and result codes 98 and 99 are passed up the chain.
 */
package com.dorvolin.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

import com.dorvolin.android.adapter.AdapterForSquare;
import com.dorvolin.android.lib.DialogMenu;
import com.dorvolin.android.lib.ForSquare;
import com.dorvolin.android.lib.Geo;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.LM;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForSquareAra extends Activity
{
	/**
	 * Shown when a venue request starts and dismissed only by the response whose action id is
	 * current, whatever its status code.
	 */
	ProgressDialog dialog;
	Http http;
	/**
	 * Incremented for each venue request and stamped on it; ActionHttp ignores any response whose
	 * id no longer equals this value, so only the latest request updates the list.
	 */
	int httpActionId = 0;
	AdapterForSquare adapter;
	ListView list;
	/**
	 * The activity itself, kept for use inside the anonymous listeners, where this would mean the
	 * listener.
	 */
	Context baseContext = this;
	/**
	 * Created lazily by the location toolbar button, then disconnected and dropped in onStop, so
	 * the next tap builds a new one.
	 */
	LM lm;
	Geo geo;
	EditText search;
	EditText searchDetail;
	/**
	 * Counters bumped on every edit of their box; a delayed search runs only if the id it captured
	 * still equals the counter.
	 */
	int searchId = 0;
	int searchDetailId = 0;
	/**
	 * True while a search started by the location button is pending; it shrinks the request radius
	 * from 100000 to 1500.
	 */
	boolean searchDetailLocation = false;
	/**
	 * While false the text watchers ignore edits, which lets code set the boxes without starting
	 * searches.
	 */
	boolean searchStatus = true;
	/**
	 * Either Search (list shows categories) or SearchDetail (list shows venues); decides what a
	 * list tap and the map button do.
	 */
	String searchSelect = "Search";
	/**
	 * Id of the chosen category, sent as categoryId; empty until one is tapped and again after the
	 * first box is cleared.
	 */
	String searchCategorie = "";
	/**
	 * Single list shared by both stages and by the adapter; every refill clears it in place and
	 * then calls notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	ForSquare fs = new ForSquare();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Eight-digit year, month, day string of the day the activity was created, sent as the v
	 * parameter of each venue request.
	 */
	String searchDate = df.format(new Date());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forsquareara);
		
		dialog  = Views.Progress(this);
		
		geo = new Geo();
		geo.Listener(new Geo.Callback()
		{
			public void onComplete(String action, String actionItem, ArrayList<HashMap<String, String>> list)
			{
				ActionGeo(action, actionItem, list);
			}
		});
		
		list = findViewById(R.id.List);
		// Each row reads the title, detail and icon keys of a map in filterData.
		adapter = new AdapterForSquare(this, filterData, R.layout.list_forsquare, new String[] { "title", "detail", "icon" }, new int[] { R.id.title, R.id.detail, R.id.icon });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
				// The two branches are separate ifs, but neither changes searchSelect, so at most
				// one runs per tap.
				if (searchSelect.equals("Search"))
				{
					// Watchers are muted while both boxes are set, so this tap starts no search;
					// the list stays empty until the user types in the second box.
					searchCategorie = o.get("categorie");
					searchStatus = false;
					search.setText(o.get("title"));
					searchDetail.setText("");
					filterData.clear();
					adapter.notifyDataSetChanged();
					Tools.ShowKeyboard(ForSquareAra.this, searchDetail);
					searchStatus = true;					
				}
				if (searchSelect.equals("SearchDetail"))
				{
					// The map and nearby-stop screens read the tapped venue from these Global
					// fields; App_ForSquare_Data is reduced to this one venue.
					Global.App_Adres_Adres = o.get("title");
					Global.App_Adres_Ilce = "";
					Global.App_Adres_Lat = o.get("lat");
					Global.App_Adres_Lng = o.get("lng");
					Global.App_Map_Function = "ForSquare";
					Global.App_ForSquare_Data.clear();
					Global.App_ForSquare_Data.add(o);
					DialogMenu dm = new DialogMenu(baseContext, "", "");
					dm.SetTitle(getString(R.string.messageYerMenusu));
					dm.SetItem(getString(R.string.textKonumuGoster), getString(R.string.textYolTarifi), getString(R.string.textYakinDuraklar));
					dm.OnClickListener(new DialogMenu.Callback()
					{
						public void onClick(String tag, int index, String item)
						{
							// All three choices use request code 0, so a 98 or 99 result from them
							// reaches onActivityResult. Index 0 opens the map with no direction
							// mode, 1 with DIRECTION, and 2 clears the map function before opening
							// the nearby-stop screen.
							if (index == 0)
							{
								Global.App_Map_Direction = "";
								Intent intent = new Intent(baseContext, GlobalMap.class);
								startActivityForResult(intent, 0);
							}
							if (index == 1)
							{
								Global.App_Map_Direction = "DIRECTION";
								Intent intent = new Intent(baseContext, GlobalMap.class);
								startActivityForResult(intent, 0);
							}
							if (index == 2)
							{
								Global.App_Map_Function = "";
								Intent intent = new Intent(baseContext, YakinDuraklar.class);
								startActivityForResult(intent, 0);
							}
						}
					});
	    			dm.Show();										
				}
			}
		});
		
		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				if (searchStatus)
				{
					try
					{
					    // Delayed search; only the most recent request id is acted upon
					    searchId += 1;
					    // A no-argument Handler posts to the looper of the thread running the
					    // watcher, so Ara runs on that same thread. init stores the id at post
					    // time, because searchId will have moved on by the time the runnable runs.
					    // Typing a then b quickly posts ids 1 and 2; after 500 ms Ara(1) finds
					    // searchId 2 and does nothing, and Ara(2) filters.
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() 
					    {
					        int rid; 
							public void run() 
					        {
					        	Ara(rid);
					        }
					        public Runnable init(int rid) 
					        {
					            this.rid = rid;
					            return this;
					        }
					    }.init(searchId), 500);
					}
					catch (Exception e) {
					}					
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		
		searchDetail = findViewById(R.id.SearchDetail);
		searchDetail.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				if (searchStatus)
				{
					try
					{
					    // Same id-stamped debounce as the first box, with a 1000 ms wait; the
					    // surviving call reaches AraDetail, which may send a network request.
					    searchDetailId += 1;
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() 
					    {
					        int rid; 
							public void run() 
					        {
					        	AraDetail(rid);
					        }
					        public Runnable init(int rid) 
					        {
					            this.rid = rid;
					            return this;
					        }
					    }.init(searchDetailId), 1000);
					}
					catch (Exception e) {
					}					
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		
		// Initial fill: the first box is empty, so having fewer than two characters lists every
		// category.
		Ara(searchId);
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
		try
		{
			// Dropping the reference makes the next location tap create, init and connect a fresh
			// LM.
			if (lm != null)
			{
				lm.DisConnect();
				lm = null;
			}			
		}
		catch (Exception e) {
		}
	}	

	@Override
	protected void onResume()
	{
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items are matched by the titles added in onCreateOptionsMenu; the first returns 98 and
		// the second 99 to the caller before finishing.
		if (item.getTitle().equals(getString(R.string.textAnaMenu)))
		{
			setResult(98);
			finish();
		}
		if (item.getTitle().equals(getString(R.string.textCikis)))
		{
			setResult(99);
			finish();
		}	    
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that finished with 98 or 99 closes this one with the same code, so the
		// code travels up through every activity started for result.
		if (resultCode == 98 || resultCode == 99)
		{			
			setResult(resultCode);
			finish();
		}
	}
	
	public void Back_Button_OnClick(View target) 
	{
		finish();
	}

	public void Menu_Button_OnClick(View target) 
	{
	}
	
	public void Menu_Blank_OnClick(View target) 
	{
	}	
	
	public void Toolbar_OnClick(View target)
	{
		String tag = target.getTag().toString();
		if (tag.equals("1"))
		{
			try
			{
				// The LM is built and initialised once; later taps reuse it and only reconnect
				// when it reports no connection.
				if (lm == null)
				{
					lm = new LM(baseContext);
					lm.Listener(new LM.Callback()
					{
						public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage)
						{
							ActionLocation(action, response, responseCode, error, errorMessage);
	    				}
					});
					lm.Init();
				}
				if(lm != null)
				{
					if (!lm.IsConnect())
					{
						lm.Connect();
					}
					// Only when a location is already available: it replaces the Global search
					// centre, switches to the 1500 radius and runs the venue search at once
					// without the debounce delay. AraDetail still needs three characters in the
					// second box; with no location yet, nothing is searched.
					if (lm.CurrentLocation() != null)
					{
						Global.App_Location_Lat = lm.Lat();
						Global.App_Location_Lng = lm.Lng();
						searchDetailLocation = true;
						searchDetailId = searchDetailId + 1;
						AraDetail(searchDetailId);
					}
				}				
			}
			catch (Exception e) {
			}			
		}
		else if (tag.equals("2"))
		{
			if (searchSelect.equals("SearchDetail"))
			{
				// Only a non-empty venue list opens the map; ArrayList.clone gives a new list
				// holding the same venue maps.
				if (filterData.size() > 0)
				{
					Global.App_Map_Function = "ForSquare";
					Global.App_ForSquare_Data = (ArrayList<HashMap<String, String>>) filterData.clone();
					Intent intent = new Intent(baseContext, GlobalMap.class);
					startActivityForResult(intent, 0);
				}
				else
				{
					Tools.Message(baseContext, getString(R.string.messageYerAramaKriteriGiriniz));
				}
			}
			else
			{
				Tools.Message(baseContext, getString(R.string.messageYerAramaKriteriGiriniz));
			}
		}
	}	
	
	public void Clear_OnClick(View target)
	{
		String tag = target.getTag().toString();		
		if (tag.equals("Search"))
		{	
			// Both boxes are reset with watchers muted, then the bumped id cancels any pending
			// delayed Ara and the immediate call lists every category again.
			searchStatus = false;
			searchDetail.setText("");			
			search.setText("");
			searchCategorie = "";
			Tools.ShowKeyboard(this, search);
			searchStatus = true;
			searchId = searchId + 1;
			Ara(searchId);
		}
		if (tag.equals("SearchDetail"))
		{	
			searchStatus = false;
			searchDetail.setText("");			
			Tools.ShowKeyboard(this, searchDetail);
			searchStatus = true;
			// With the box empty, AraDetail sends no request. The old venues are then removed
			// from the list.
			searchDetailId = searchDetailId + 1;
			AraDetail(searchDetailId);
			filterData.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void Ara(int rid)
	{
		if (searchId == rid)
		{
			// Set before filtering, so list taps from now on choose a category.
			searchSelect = "Search";
			try
			{
				String src = "" + search.getText();
				filterData.clear();
				for(int d = 0; d < fs.Categories.size(); d++)
				{
					// Two or more characters filter by title through Tools.Find; fewer list every
					// category. A single letter shows the full list, while two letters keep only
					// titles Tools.Find accepts.
					if (src.length() >= 2)
					{
						if (Tools.Find(fs.Categories.get(d).get("title"), src, true))
						{
							filterData.add(fs.Categories.get(d));
						}						
					}
					else
					{
						filterData.add(fs.Categories.get(d));
					}
				}
				adapter.notifyDataSetChanged();
				if (filterData.size() > 0)
				{
					// Scrolls back to the first row of the new results.
					list.setSelection(0);
				}
			}
			catch (Exception e) {
			}			
		}
	}
	
	public void AraDetail(int rid)
	{
		if (searchDetailId == rid)
		{
			String src = "" + searchDetail.getText();
			// Under three characters nothing is sent and the list keeps its current rows; two
			// letters do nothing and the third starts a request.
			if (src.length() >= 3)
			{
				// The mode switches to venues when the request is sent, not when the response
				// arrives.
				searchSelect = "SearchDetail";
				SearchDetail();
			}
		}
	}
	
	private void SearchDetail()
	{
		// The first array alternates parameter names and values. The centre comes from
		// Global.App_Location_Lat/Lng, the category from searchCategorie, and spaces in the query
		// become plus signs; the radius is 1500 after the location button and 100000 otherwise.
		http = new Http("SearchDetail", "https://api.foursquare.com/v2/venues/search?ll=" + Global.App_Location_Lat + "," + Global.App_Location_Lng + "&v=" + searchDate, 
			new String[]{"client_id","YOUR_FOURSQUARE_CLIENT_ID", 
					     "client_secret","YOUR_FOURSQUARE_CLIENT_SECRET",
					     "categoryId", searchCategorie,
					     "limit","100", 
					     "radius", searchDetailLocation ? "1500" : "100000", 
					     "query", ("" + searchDetail.getText()).replaceAll(" ", "+")},
					     new String[0]);
		// The new id is stamped on the request so its callback can be matched against
		// httpActionId.
		httpActionId = httpActionId + 1;
		http.ActionId = httpActionId;
		http.jName = "";
		http.Listener(new Http.Callback()
		{
			public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId)
			{
				ActionHttp(action, response, responseCode, error, errorMessage, actionId);
    		}
		});
		dialog.show();
		http.execute();		
	}
	
	private void ActionHttp(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId)
	{
		if (actionId == httpActionId)
		{
			try
			{
				// Dismissed before the status check, so a failed current request also closes the
				// dialog.
				dialog.dismiss();
			}
			catch (Exception e) {
			}
			
			if (responseCode == 200)
			{
				try
				{
					if (action.equals("SearchDetail"))
					{
		                HashMap<String, String> map = new HashMap<String, String>();
		                // Cleared before parsing, so a body that cannot be parsed leaves an empty
		                // list.
		                filterData.clear();
						try
						{
                            JSONObject item = null;
                            JSONObject itemlocation = null;
                            String categorieId = "";
                            
                            // Parses the body held by the http field rather than the response
                            // argument; they agree because only the current id gets here and http
                            // always refers to the latest request.
                            JSONObject jobj = new JSONObject(http.Response);
							JSONArray venues = (JSONArray) ((JSONObject) jobj.get("response")).get("venues");
							for (int i = 0; i < venues.length(); i++)
							{
								try
								{
									item = (JSONObject) venues.get(i);
									itemlocation = (JSONObject) item.get("location");
                                    // A venue without categories throws here and is skipped by the
                                    // catch below; only its first category is used.
                                    categorieId = ((JSONObject) ((JSONArray) item.get("categories")).get(0)).get("id").toString();
									// Venues whose category id gives an empty string from
									// fs.Categorie are left out.
									if (!fs.Categorie(categorieId).equals(""))
									{
										map = new HashMap<String, String>();
										try
										{
											// Id is the index in the venues array, not in the
											// list. With three venues where the second lacks an
											// address, the detail put throws, that venue is
											// dropped and the list holds Ids 0 and 2.
											map.put("Id", "" + i);
											map.put("title", Tools.Upper(item.get("name").toString()));
											map.put("detail", Tools.Upper(itemlocation.get("address").toString()));
											map.put("icon", fs.Icon(categorieId));
											map.put("categorie", categorieId);
											map.put("lat", itemlocation.get("lat").toString());
											map.put("lng", itemlocation.get("lng").toString());
											map.put("adres", "");
											map.put("ilce", "");					
											filterData.add(map);	
										}
										catch (Exception e3) {
										}	
									}
								}
								catch (Exception e2) {
								}
							}
			            } 
			            catch (Exception e) {					
						}
						adapter.notifyDataSetChanged();
						if (filterData.size() > 0)
						{
							list.setSelection(0);
						}						
					}
					// Restores the 100000 radius for later searches; this line runs only for a
					// current response with status 200.
					searchDetailLocation = false;
				}
				catch (Exception e) {
				}						
			}
		}		
	}
	
	private void ActionLocation(String action, String response, int responseCode, Boolean error, String errorMessage)
	{	
	}
	
	private void ActionGeo(String action, String actionItem, ArrayList<HashMap<String, String>> list)
	{
		try
		{
			if (action.equals("Konum"))
			{
				for(HashMap<String, String> item : list )
				{
					String adres = item.get("adres");
					String ilce = item.get("ilce");
					break;
				}
			}
		}
		catch (Exception e) {
		}
	}	
}
