/*
 * Sends one route-planning request built from the origin, destination and option values held in
 * Global, then turns the returned rows into two lists. Rows with a non-empty ozet_hat become
 * summary entries in the first tab, and rows with an empty ozet_hat are grouped by id into plans
 * in the second tab. Search text filters the plan list through Ara. Tapping a summary puts its hat
 * value into the search box and switches tabs. Tapping a plan copies that plan's rows into Global
 * and opens NasilGiderimPlan. Result codes 98 and 99 are passed back up, and the activity then
 * finishes.
 */
package com.dorvolin.android;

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
import android.widget.TabHost;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;

import java.util.ArrayList;
import java.util.HashMap;

public class NasilGiderimPlanlar extends Activity {
	//tanimlar
	Http http;	
	/**
	 * Raised before each request and compared in ActionHttp, so only the response to the latest
	 * request is handled.
	 */
	int httpActionId = 0;
	Context baseContext=this;
	TabHost tabhost;
	/**
	 * Holds "Özet" or "Planlar" and is updated on each tab switch made in this class.
	 */
	String tabSelect="Özet";//Özet, Planlar
	AdapterTitleDetail adapter;
	AdapterTitleDetail adapterOzet;	
	ProgressDialog dialog;
	ListView list;
	ListView listOzet;
	/**
	 * allData keeps every returned row. ozetData holds summary entries and planlarData one entry
	 * per plan. filterData is the visible subset of planlarData. The adapters keep references to
	 * these lists, so they must be changed in place and never reassigned.
	 */
	ArrayList<HashMap<String, String>> allData = new ArrayList<HashMap<String, String>>();	
	ArrayList<HashMap<String, String>> ozetData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> planlarData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	EditText search;//arama
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.nasilgiderimplanlar);
		
		//baslangic
		dialog = Views.Progress(this);//dialog        	
		tabhost = findViewById(R.id.tabhost);//tab
		// A TabHost found by id must have setup() called before tabs are added.
		tabhost.setup();
		tabhost.addTab(Views.AddTab(tabhost,"Tab1",getString(R.string.textOzet),R.id.tabcontent1));
		tabhost.addTab(Views.AddTab(tabhost,"Tab2",getString(R.string.textPlanlar),R.id.tabcontent2));	
		tabhost.setCurrentTab(0);/*0,1*/
		// Custom click listeners replace the default tab switching so the keyboard is hidden and
		// tabSelect stays in step with the tab shown.
		tabhost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Tools.HideKeyboard(NasilGiderimPlanlar.this);
				tabhost.setCurrentTab(0);
				tabSelect="Özet";
			} 
		}); 
		tabhost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Tools.HideKeyboard(NasilGiderimPlanlar.this);
				tabhost.setCurrentTab(1);
				tabSelect="Planlar";
			} 
		}); 	
		
		//list Ozet
		listOzet = findViewById(R.id.ListOzet);		
		adapterOzet = new AdapterTitleDetail(this, ozetData,R.layout.list_plan_ozet,
	    		new String[] { "title", "detail" },
	    		new int[] { R.id.title,R.id.detail			
	    	});
		listOzet.setAdapter(adapterOzet);
		listOzet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i,long id) {
				// Setting the search text below fires the TextWatcher, so the plan list is
				// filtered by this summary's hat value before the second tab is shown.
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>) a.getItemAtPosition(i);				
				//Seyahat Planlar tab'ina gec ve istenen hat degeri kadar filtrele...
				search.setText(o.get("hat"));
				Tools.HideKeyboard(NasilGiderimPlanlar.this);
				tabhost.setCurrentTab(1);
				tabSelect="Planlar";
			}
		});
		
		//list Planlar
		list = findViewById(R.id.List);		
		// The adapter is bound to filterData, so Ara and ActionHttp only need to change that list
		// and call notifyDataSetChanged.
		adapter = new AdapterTitleDetail(this, filterData,R.layout.list_title_detail_m,
	    		new String[] { "title", "detail" },
	    		new int[] { R.id.title,R.id.detail			
	    	});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i,long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>) a.getItemAtPosition(i);				
				// Global receives a reference to filterData, not a copy, along with the tapped
				// position.
				Global.App_NasilGiderim_Plan_Filter=filterData;
				Global.App_NasilGiderim_Plan_Filter_Position =i;
				// Collects the detail rows (empty ozet_hat) whose id matches the tapped plan. For
				// example, plan id "3" with three leg rows yields three entries for
				// NasilGiderimPlan.
				Global.App_NasilGiderim_Plan.clear();
				for (int d=0; d < allData.size(); d++) {
					if(allData.get(d).get("ozet_hat").equals("")){						
						if(allData.get(d).get("id").equals(o.get("id"))){
							Global.App_NasilGiderim_Plan.add(allData.get(d));
						}
					}
				}
				Intent intent = new Intent(baseContext,NasilGiderimPlan.class);
				// Request code 0; any result code the child returns is checked in
				// onActivityResult.
				startActivityForResult(intent, 0);				
			}
		});		

		search = findViewById(R.id.Search);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
			public void afterTextChanged(Editable s) {
				String text = "" + search.getText();
				try { 
					if (text.length() >= 0) {
						(new Handler()).postDelayed(new Runnable() {
								public void run() {
									Ara();
								}
							}, 250);
					}
				} catch (Exception e) { }
			}
		});
				
		//ızgara
		http =new Http("NasilGiderim","action.asp",new String[] { 					
					"FNC","NasilGiderim"
		},new String[] {
					"LAT1",Global.App_Nereden_Data.get("Lat")
					,"LNG1",Global.App_Nereden_Data.get("Lng")
					,"LAT2",Global.App_Nereye_Data.get("Lat")
					,"LNG2",Global.App_Nereye_Data.get("Lng")
					,"GUN",Global.App_NasilGiderim_Data.get("Gun")
					,"SAAT",Global.App_NasilGiderim_Data.get("Saat")
					,"AKTARMA",Global.App_NasilGiderim_Data.get("Aktarma")
					,"YURUME",Global.App_NasilGiderim_Data.get("Yurume")
					,"SIRALAMA",Global.App_NasilGiderim_Data.get("Siralama")
		});
		httpActionId++;
		// The callback hands this id back as actionId, which ActionHttp matches against
		// httpActionId.
		http.ActionId = httpActionId; 
		http.TimeOut = 60000;
		http.Listener(new Http.Callback(){
			public void onComplete(String action, String response, int responseCode,Boolean error, String errorMessage, int actionId) {
				ActionHttp(action,response,responseCode,error,errorMessage,actionId);
			}
		});  
		// The dialog is dismissed in ActionHttp, but only when the response's actionId matches.
		dialog.show();
		http.execute(); 
    }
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
		Tools.HideKeyboard(this);
    }
    @Override
    public void onPause(){
		super.onPause();
		Tools.HideKeyboard(this)	    ;	    
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu){ 
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu); 
	} 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Menu items are added without ids, so a selection is identified by comparing its title
		// with the string resources.
		if (item.getTitle().equals(getString(R.string.textAnaMenu))){
			// 98 asks the caller to return to the main menu and 99 asks it to exit;
			// onActivityResult here forwards the same codes upward.
			setResult(98);//tustaki ana menu secimi
			finish();
		};
		if (item.getTitle().equals(getString(R.string.textCikis))){
			setResult(99);//cikis yap
			finish();
		};
		return super.onOptionsItemSelected(item);
	} 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing 98 or 99 from the child onward lets the whole activity chain close in turn.
		if(resultCode==98 || resultCode==99){//ana menu veya çıkış secimi	
			setResult(resultCode);	
			finish();
		}
	}
    public void Back_Button_OnClick(View v) {
    	finish();
    }
	public void Menu_Button_OnClick(View v) {
		
	}
	public void Menu_Blank_OnClick(View v) {
		
	}
	public void Toolbar_OnClick(View v) {
		String type = v.getTag().toString();		
		if (type.equals("1")) {
			
		}
		if (type.equals("2")) {
			
		}
	}
	public void Clear_OnClick(View v) {
		// Clearing the text fires the TextWatcher, and Ara then restores the full plan list.
		search.setText("");
	}
	public void Keyboard_OnClick(View v) {
		Tools.KeyboardChange(this, findViewById(R.id.Keyboard),null);		
	}
	//fonks
	private void Ara() {
		// Rebuilds filterData from planlarData. A search of fewer than 2 characters keeps every
		// plan, while a longer one keeps the plans whose "text" passes Tools.Find. For example,
		// "1" shows all plans and "14" filters them. Any exception leaves filterData as far as it
		// was built.
		try {
			String src = "" + search.getText();
			filterData.clear();
			for (int d=0; d < planlarData.size(); d++) {				
				if (src.length() >= 2) {
					if (Tools.Find(planlarData.get(d).get("text"),src,false)) filterData.add(planlarData.get(d));
				} else {
					filterData.add(planlarData.get(d));
				}
			}						
			adapter.notifyDataSetChanged();
			// Scrolls back to the top after filtering, but only when at least one row remains.
			if(filterData.size()>0){
				list.setSelection(0);
			}
		} catch (Exception e) { }
	}
	private void ActionHttp(String action,String response,int responseCode,Boolean error,String errorMessage,int actionId){
		// Responses from older requests are ignored here, including the dialog dismissal.
		if(actionId==httpActionId){//son izgara istegi degerlendiriliyor...
			//dialog
			try{dialog.dismiss();}catch(Exception e){}				  				
			//status
			if(responseCode==200){				
	    		//response	    		
				try{				
					if(action.equals("NasilGiderim")){
						// Rows are read only when the first JSON value's status is "TRUE";
						// otherwise the no-plan message is shown.
						if(http.JValue(0,"status").equals("TRUE")){							
							try{								
								// Copies each jTable row field by field into a string map. allData
								// is appended to and not cleared first.
								for (int d=0; d< http.jTable.length(); d++){
									HashMap<String, String> addList = new HashMap<String, String>();
									addList.put("id", http.JTableValue(d,"id"));
									addList.put("sira", http.JTableValue(d,"sira"));							
									addList.put("aktarma", http.JTableValue(d,"aktarma"));								
									addList.put("hat_id", http.JTableValue(d,"hat_id"));								
									addList.put("hat_no", http.JTableValue(d,"hat_no"));								
									addList.put("hat_kisa_ad", http.JTableValue(d,"hat_kisa_ad"));								
									addList.put("hat_ad", http.JTableValue(d,"hat_ad"));								
									addList.put("durak_sira_1", http.JTableValue(d,"durak_sira_1"));								
									addList.put("durak_sira_2", http.JTableValue(d,"durak_sira_2"));								
									addList.put("durak_no_1", http.JTableValue(d,"durak_no_1"));								
									addList.put("durak_no_2", http.JTableValue(d,"durak_no_2"));								
									addList.put("durak_adi_1", http.JTableValue(d,"durak_adi_1"));								
									addList.put("durak_adi_2", http.JTableValue(d,"durak_adi_2"));								
									addList.put("lat_1", http.JTableValue(d,"lat_1"));								
									addList.put("lng_1", http.JTableValue(d,"lng_1"));								
									addList.put("lat_2", http.JTableValue(d,"lat_2"));								
									addList.put("lng_2", http.JTableValue(d,"lng_2"));								
									addList.put("sure", http.JTableValue(d,"sure"));								
									addList.put("mesafe",http.JTableValue(d,"mesafe"));								
									addList.put("toplam_sure", http.JTableValue(d,"toplam_sure"));								
									addList.put("toplam_mesafe", http.JTableValue(d,"toplam_mesafe"));								
									addList.put("yurume_sure", http.JTableValue(d,"yurume_sure"));								
									addList.put("yurume_mesafe", http.JTableValue(d,"yurume_mesafe"));								
									addList.put("toplam_yurume_sure", http.JTableValue(d,"toplam_yurume_sure"));								
									addList.put("toplam_yurume_mesafe", http.JTableValue(d,"toplam_yurume_mesafe"));								
									addList.put("ozet_hat", http.JTableValue(d,"ozet_hat"));								
									addList.put("ozet_aktarma", http.JTableValue(d,"ozet_aktarma"));								
									addList.put("ozet_hatlar", http.JTableValue(d,"ozet_hatlar"));
									allData.add(addList);//detayli degerler
								}
								// Global shares the same allData list, not a copy.
								Global.App_NasilGiderim_Plan_All=allData;
								//temizlik...
								String planId="";
								String planTitle="";
								String planDetay="";
								HashMap<String,String> value=new HashMap<String,String>();
								//allData icinde dolas...								
								for (int d=0; d< allData.size(); d++){
									value=allData.get(d);
									if(value.get("ozet_hat").equals("")){
										if(planId.equals("")) planId=value.get("id");//ilk id degeri
										if(!planId.equals(value.get("id"))){//diğer id degeri...
											HashMap<String, String> addList = new HashMap<String, String>();
											addList.put("id", planId);
											addList.put("title", planTitle);
											addList.put("detail", planDetay);
											addList.put("text",Tools.LowerENG(planTitle+" "+planDetay));//arama yapılacak text
											planlarData.add(addList);
											filterData.add(addList);
											//yeni degerler atandi...
											planId=value.get("id");
											planTitle="";
											planDetay="";
										}
										// Rows whose hat_id is "0" add nothing to the title or
										// detail.
										if(!value.get("hat_id").equals("0")){
											// Joins the short line names of a plan's legs, for
											// example "A > B".
											if(!planTitle.equals("")) planTitle+=" > ";
											planTitle+=value.get("hat_kisa_ad");
											// The detail is rewritten on every leg whose totals
											// are not "-1", so the last such leg of the plan
											// decides the text.
											if(!value.get("toplam_sure").equals("-1")){
												if(!value.get("toplam_mesafe").equals("-1")){							
													double y_sure=Double.parseDouble(value.get("toplam_yurume_sure"));
													double y_mesafe=Double.parseDouble(value.get("toplam_yurume_mesafe"));//metre
													double l_sure=Double.parseDouble(value.get("toplam_sure"));//saniye
													double l_mesafe=Double.parseDouble(value.get("toplam_mesafe"));//metre
													// The two durations are summed, divided by 60 and
													// rounded. For example, 300 + 1500 gives 1800, which
													// becomes 30 dk.
													double topDakika=y_sure+(l_sure);	
													topDakika=Math.round(topDakika/60);//toplam dakika
													// The distances in metres are summed and converted
													// to km. For example, 400 + 5600 gives 6.0 km.
													double topKM=y_mesafe+l_mesafe;
													topKM=topKM/1000;
													planDetay=getString(R.string.textToplamSeyahat)+"\n"+getString(R.string.textSuresi)+" "+Tools.DF(topDakika,"#0")+" "+getString(R.string.valuedk)+", "+getString(R.string.textMesafesi)+" "+Tools.DF(topKM,"#0.0")+" km";
												}
											}
										}
									}
								}
								// Adds the last plan, which has no following id change to trigger
								// it; this is skipped if its title is empty.
								if(!planTitle.equals("")) {
									HashMap<String, String> addList = new HashMap<String, String>();
									addList.put("id", planId);
									addList.put("title", planTitle);
									addList.put("detail", planDetay);
									addList.put("text",Tools.LowerENG(planTitle+" "+planDetay));//arama yapılacak text
									planlarData.add(addList);
									filterData.add(addList);
								}		
								adapter.notifyDataSetChanged();
								//ozet listesi												
								String ozetHat="";
								String detail="";
								String title="";
								// Summary rows are grouped the same way, by consecutive runs of
								// ozet_hat. The entries within a group are joined with blank lines
								// in detail.
								for(int d=0;d<allData.size();d++){
									value=allData.get(d);																		
									if(!value.get("ozet_hat").equals("")) {
										if(ozetHat.equals("")) ozetHat=value.get("ozet_hat");
										if(!ozetHat.equals(value.get("ozet_hat"))){//yeni ozet degeriyle karsilastirma..
											HashMap<String, String> addList = new HashMap<String, String>();
											addList.put("hat", ozetHat);
											addList.put("title", title);
											addList.put("detail", detail);
											ozetData.add(addList);
											//yeni degerler atandi...																						
											ozetHat=value.get("ozet_hat");
											detail="";
										}			
										// Baslik									 
										title=getString(R.string.textANAHAT)+" > "+ozetHat;
										//Detay
										if(!detail.equals("")) detail+="\n\n";									
										// [D] adds the direct-line text. [T], [1], [2] and [3] add
										// a transfer heading followed by the line list, with
										// spaces turned into ", ", so "12 34" becomes "12, 34".
										if(!value.get("ozet_aktarma").equals("")) {										
											if(value.get("ozet_aktarma").equals("[D]")) detail+=getString(R.string.textDIREKHAT);
											else {
												String hatlar=value.get("ozet_hatlar").replace(" ", ", ");											
												if(value.get("ozet_aktarma").equals("[T]")) detail+=getString(R.string.textTEKAKTARMA)+" >\n";
												if(value.get("ozet_aktarma").equals("[1]")) detail+=getString(R.string.textILKAKTARMA)+" >\n";
												if(value.get("ozet_aktarma").equals("[2]")) detail+="2."+getString(R.string.textAKTARMA)+" >\n";
												if(value.get("ozet_aktarma").equals("[3]")) detail+="3."+getString(R.string.textAKTARMA)+" >\n";
												if(!hatlar.equals("")) detail+=hatlar;
											}
										}
									}
								}
								// Adds the last summary group, which no later ozet_hat change
								// would trigger.
								if(!title.equals("")) {
									HashMap<String, String> addList = new HashMap<String, String>();
									addList.put("hat", ozetHat);
									addList.put("title", title);
									addList.put("detail", detail);
									ozetData.add(addList);
								}		
								adapterOzet.notifyDataSetChanged();
							}catch(Exception ex){adapter.notifyDataSetChanged();}						
							// The message depends only on the summary list, so it is shown when no
							// summaries were built even if plans exist.
							if(ozetData.size()==0){
								Tools.Message(baseContext,getString(R.string.messageUygunSeyahatPlaniBulunamadi));
							}
						}else 
							Tools.Message(baseContext,getString(R.string.messageUygunSeyahatPlaniBulunamadi));
					}
				}catch(Exception ex){}
			}else 
				Tools.Message(baseContext,getString(R.string.messageUygunSeyahatPlaniBulunamadi));
		}
	}
}
