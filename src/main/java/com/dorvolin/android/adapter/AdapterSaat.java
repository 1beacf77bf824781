/*
 * Presents time rows made of saat, dakika and an optional detail. Each call lets SimpleAdapter
 * build or recycle the row, then sets the three texts from the position's map in mList, which is
 * the list the superclass also holds. getView hides an empty detail, alternates two background
 * shades by position and lets a non-empty bgcolor override them. Exceptions are swallowed and the
 * row is returned as styled so far.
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

public class AdapterSaat extends SimpleAdapter{
    
	
	/**
	 * Points at the same list the superclass was built with, so positions line up.
	 */
	ArrayList<HashMap<String, String>> mList;
	
	
	public AdapterSaat(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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

            TextView saat = view.findViewById(R.id.saat);
            TextView dakika = view.findViewById(R.id.dakika);
            TextView detail = view.findViewById(R.id.detail);
        	saat.setText(data.get("saat"));
        	dakika.setText(data.get("dakika"));
        	detail.setText(data.get("detail"));

        	// GONE removes the empty detail's space; VISIBLE is needed too because views are
        	// recycled.
        	if (detail.getText().equals("") == true)
        		detail.setVisibility(View.GONE);
        	else
        		detail.setVisibility(View.VISIBLE);
            
            // Even positions such as 0 take the darker shade, and odd positions the lighter one.
            if (position % 2 == 1) 
            	view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else 
            	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));
            
            // A non-empty bgcolor replaces the stripe; a colour string Color.parseColor rejects
            // throws, and the stripe remains.
            if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
            	view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));
            
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
