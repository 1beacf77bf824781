/*
 * Fills rows that have an icon, a title and a detail, and can highlight one chosen row. After
 * SimpleAdapter inflates or recycles the row, getView sets both texts from the position's map in
 * mList. It then resolves the icon by drawable name and applies an alternating stripe. Callers set
 * the public selectedItem field: that row gets the colour Colors.Color gives for "Select", and
 * other rows may take a non-empty bgcolor. Errors inside getView are swallowed.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;
import com.dorvolin.android.lib.Colors;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterForSquare extends SimpleAdapter{
    
	
	ArrayList<HashMap<String, String>> mList;
	/**
	 * Defaults to -1, which no position equals, so no row is highlighted until a caller assigns
	 * one.
	 */
	public int selectedItem = -1;

	
	public AdapterForSquare(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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
        	
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.detail);
            ImageView icon = view.findViewById(R.id.icon);
        	title.setText(data.get("title"));
        	detail.setText(data.get("detail"));

         		// The lookup is by name within the hard-coded package, so an icon value such as a
         		// drawable's file name, not an integer id, is expected.
         		Resources res = view.getResources();
           		// The icon value is a drawable name, not an id. getIdentifier returns 0 when no
           		// drawable of that name exists in com.dorvolin.android.
           		icon.setImageResource(res.getIdentifier(data.get("icon"), "drawable", "com.dorvolin.android"));
        	
           	    // Position 0 gets the darker shade, 1 the lighter, and so on alternately.
           	    if (position % 2 == 1) 
                	view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
                else 
                	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));

        		// Only non-selected rows consult bgcolor, so the highlight cannot be hidden by a
        		// row colour.
        		if (selectedItem != position) {
                   
        			if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
        				view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));

        		} else {

        	    	// Applied last, after striping, so it replaces the stripe on the selected row.
        	    	view.setBackgroundColor(Color.parseColor(Colors.Color("Select")));

        		}
        	
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
