package com.dorvolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.adapter.AdapterTitleDetail;
import com.dorvolin.android.lib.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class NasilGiderimPlan extends Activity {
	//tanimlar
	AdapterTitleDetail adapter;
	ListView list;
	ArrayList<HashMap<String, String>> filterData = new ArrayList<HashMap<String, String>>();
	// NasilGiderimPlanlar's filtered plan list and the tapped plan in it
	ArrayList<HashMap<String, String>> planData = Global.App_NasilGiderim_Plan_Filter;
	int position = Global.App_NasilGiderim_Plan_Filter_Position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.nasilgiderimplan);

		list = findViewById(R.id.List);
		adapter = new AdapterTitleDetail(this, filterData,R.layout.list_title_detail_m,
	    		new String[] { "title", "detail" },
	    		new int[] { R.id.title,R.id.detail
	    	});
		list.setAdapter(adapter);
		Goster();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.textAnaMenu))){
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
		if(resultCode==98 || resultCode==99){//ana menu veya çıkış secimi
			setResult(resultCode);
			finish();
		}
	}
    public void Back_Button_OnClick(View v) {
    	finish();
    }
	public void Menu_Blank_OnClick(View v) {

	}
	public void Toolbar_OnClick(View v) {
		String type = v.getTag().toString();
		if (type.equals("1")) {//Önceki
			position--;
			if (position < 0) position = planData.size() - 1;
		}
		if (type.equals("2")) {//Sonraki
			position++;
			if (position >= planData.size()) position = 0;
		}
		// The legs of the new plan are collected from all rows as NasilGiderimPlanlar does.
		Global.App_NasilGiderim_Plan_Filter_Position = position;
		Global.App_NasilGiderim_Plan.clear();
		for (int d=0; d < Global.App_NasilGiderim_Plan_All.size(); d++) {
			HashMap<String, String> value = Global.App_NasilGiderim_Plan_All.get(d);
			if(value.get("ozet_hat").equals("") && value.get("id").equals(planData.get(position).get("id"))){
				Global.App_NasilGiderim_Plan.add(value);
			}
		}
		Goster();
	}
	//fonks
	private void Goster() {
		((TextView) findViewById(R.id.Title)).setText(planData.get(position).get("title"));
		((TextView) findViewById(R.id.Detail)).setText(planData.get(position).get("detail"));
		int prev = position - 1 < 0 ? planData.size() - 1 : position - 1;
		int next = position + 1 >= planData.size() ? 0 : position + 1;
		((Button) findViewById(R.id.ToolbarButton1)).setText(getString(R.string.textOnceki) + "\n" + planData.get(prev).get("title"));
		((Button) findViewById(R.id.ToolbarButton2)).setText(getString(R.string.textSonraki) + "\n" + planData.get(next).get("title"));
		filterData.clear();
		for (int d=0; d < Global.App_NasilGiderim_Plan.size(); d++) {
			HashMap<String, String> value = Global.App_NasilGiderim_Plan.get(d);
			HashMap<String, String> addList = new HashMap<String, String>();
			// "-1" is an unknown time: only the distance is shown.
			String sure = value.get("sure").equals("-1") ? "" : Tools.DF(Math.round(Double.parseDouble(value.get("sure")) / 60), "#0") + " " + getString(R.string.valuedk) + ", ";
			double mesafe = Double.parseDouble(value.get("mesafe"));
			if (value.get("hat_id").equals("0")) {//yurume
				// A walk with no stop at its end goes to the destination.
				String yer = value.get("durak_no_2").equals("") ? "" + Global.App_Nereye_Data.get("Adres") : value.get("durak_adi_2") + " (" + value.get("durak_no_2") + ")";
				addList.put("title", getString(R.string.textYuruyun));
				addList.put("detail", yer + "\n" + sure + Tools.DF(mesafe, "#0") + " m");
			} else {
				addList.put("title", value.get("hat_kisa_ad") + " " + value.get("hat_ad"));
				addList.put("detail", getString(R.string.textBinin) + ": " + value.get("durak_adi_1") + " (" + value.get("durak_no_1") + ")\n" + getString(R.string.textInin) + ": " + value.get("durak_adi_2") + " (" + value.get("durak_no_2") + ")\n" + sure + Tools.DF(mesafe / 1000, "#0.0") + " km");
			}
			filterData.add(addList);
		}
		adapter.notifyDataSetChanged();
	}
}
