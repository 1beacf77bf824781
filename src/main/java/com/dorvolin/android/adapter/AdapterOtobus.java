/*
 * Binds vehicle rows showing arac, sure, plaka, hiz, doluluk, durak, konum and detay.
 * SimpleAdapter inflates or recycles each row and binds its from/to keys. getView then rewrites
 * all eight texts from the position's map in mList, which is the same list passed to the
 * superclass. An empty detay collapses, rows alternate between two shades, and a non-empty bgcolor
 * overrides the shade. An exception in any step is caught and ignored, and the view is returned
 * unchanged from that point on.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterOtobus extends SimpleAdapter{
    
	
	/**
	 * Reference to the constructor's list, kept so getView can read a row's map by position.
	 */
	ArrayList<HashMap<String, String>> mList;
	
	
	public AdapterOtobus(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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

            TextView arac = view.findViewById(R.id.arac);
            TextView sure = view.findViewById(R.id.sure);
            TextView plaka = view.findViewById(R.id.plaka);
            TextView hiz = view.findViewById(R.id.hiz);
            TextView doluluk = view.findViewById(R.id.doluluk);
            TextView durak = view.findViewById(R.id.durak);
            TextView konum = view.findViewById(R.id.konum);
            TextView detay = view.findViewById(R.id.detay);
        	arac.setText(data.get("arac"));
        	sure.setText(data.get("sure"));
        	plaka.setText(data.get("plaka"));
        	hiz.setText(data.get("hiz"));
        	doluluk.setText(data.get("doluluk"));
        	durak.setText(data.get("durak"));
        	konum.setText(data.get("konum"));
        	// If detay is absent from the map, the text set here is the one the emptiness check
        	// below reads.
        	detay.setText(data.get("detay"));

        	// Visibility is restored explicitly because a recycled row may have hidden its detail
        	// for an earlier item.
        	if (detay.getText().equals("") == true)
        		detay.setVisibility(View.GONE);
        	else
        		detay.setVisibility(View.VISIBLE);
            
            // Alternation by parity, for example position 3 lighter and position 4 darker.
            if (position % 2 == 1) 
            	view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else 
            	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));
            
            // Checked after striping so a non-empty bgcolor wins; an unparseable colour throws
            // into the catch, leaving the stripe.
            if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
            	view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));
            
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
