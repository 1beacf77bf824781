/*
 * Shows route rows where each entry either describes a running vehicle or holds a single info
 * line. getView first chooses the layout mode from the arac value, switching listLine2 and
 * listLine3 against listLine4. It then writes the route, vehicle and location fields, hides an
 * empty detay, and stripes the row before a non-empty bgcolor overrides it. Rows come by position
 * from mList, the list also given to SimpleAdapter, whose own binding runs first. Any exception
 * ends the styling early and is swallowed, so the row is returned as far as it got.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterHatOtobus extends SimpleAdapter{
    
	
	/**
	 * Same list object the superclass binds; getView reads each position's map from here.
	 */
	ArrayList<HashMap<String, String>> mList;
	
	
	public AdapterHatOtobus(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		// Key-value arraylist'e general scope'da erisim 
		// icin mList ArrayList'ine atama yapilir
    	mList = data;
	}
	

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        View view = super.getView(position, convertView, parent);
        
        HashMap<String, String> data = mList.get(position);
        
        try {
        	
        	LinearLayout listLine2 = view.findViewById(R.id.listLine2);
        	LinearLayout listLine3 = view.findViewById(R.id.listLine3);
        	LinearLayout listLine4 = view.findViewById(R.id.listLine4);
        	if (data.get("arac").equals("-")) {
        		// All three lines are set in both branches because recycled rows keep the previous
        		// visibility.
        		listLine2.setVisibility(View.GONE);
        		listLine3.setVisibility(View.GONE);
        		listLine4.setVisibility(View.VISIBLE);
        	} else {
        		listLine2.setVisibility(View.VISIBLE);
        		listLine3.setVisibility(View.VISIBLE);
        		listLine4.setVisibility(View.GONE);
        	}
        	
        	
            TextView hatno = view.findViewById(R.id.hatno);
            TextView hatadi = view.findViewById(R.id.hatadi);
            TextView arac = view.findViewById(R.id.arac);
            TextView sure = view.findViewById(R.id.sure);
            TextView plaka = view.findViewById(R.id.plaka);
            TextView hiz = view.findViewById(R.id.hiz);
            TextView doluluk = view.findViewById(R.id.doluluk);
            TextView durak = view.findViewById(R.id.durak);
            TextView konum = view.findViewById(R.id.konum);
            TextView detay = view.findViewById(R.id.detay);
            TextView bilgi = view.findViewById(R.id.bilgi);
            hatno.setText(data.get("hatno"));
            hatadi.setText(data.get("hatadi"));
        	arac.setText(data.get("arac"));
        	sure.setText(data.get("sure"));
        	plaka.setText(data.get("plaka"));
        	hiz.setText(data.get("hiz"));
        	doluluk.setText(data.get("doluluk"));
        	durak.setText(data.get("durak"));
        	konum.setText(data.get("konum"));
        	detay.setText(data.get("detay"));
        	// bilgi gets the detay value too, so the same text appears in whichever line layout is
        	// visible.
        	bilgi.setText(data.get("detay"));
           
        	// An empty detay is collapsed so it takes no space; the else branch restores it on
        	// recycled rows.
        	if (detay.getText().equals("") == true)
        		detay.setVisibility(View.GONE);
        	else
        		detay.setVisibility(View.VISIBLE);
            
            // Odd positions are lighter and even positions darker, so position 2 takes the darker
            // shade.
            if (position % 2 == 1)
                view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else
            	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));
            
            // A non-empty bgcolor replaces the stripe; if Color.parseColor rejects it, the catch
            // leaves the stripe.
            if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
            	view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));
            
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
