/*
 * Binds title and detail rows, with optional button tags and a caller-selected highlight. getView
 * sets the two texts from the position's map in mList, which is shared with the SimpleAdapter
 * superclass, then applies the stripe and tags the button if the map has a button key. Finally it
 * colours the row: the Colors.Color value for "Select" when the position equals selectedItem,
 * otherwise any non-empty bgcolor. Exceptions are swallowed.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;
import com.dorvolin.android.lib.Colors;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterTitleDetail extends SimpleAdapter{
    
	
	ArrayList<HashMap<String, String>> mList;
	/**
	 * Stays -1, matching no position, until a caller assigns the row to highlight.
	 */
	public int selectedItem = -1;

	
	public AdapterTitleDetail(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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
        	title.setText(data.get("title"));
        	detail.setText(data.get("detail"));

        	    // Parity stripe: position 1 lighter, position 2 darker.
        	    if (position % 2 == 1) 
                	view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
                else 
                	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));

                if (data.containsKey("button") == true) {
                	
                	// Guarded separately so a layout without a button view still gets its final
                	// colouring.
                	try {
                   		Button button = view.findViewById(R.id.button);
                   		button.setTag(data.get("button"));
                	} catch (Exception e) {}
            		
                }
                
        		// The selected row skips bgcolor, so its highlight always replaces the stripe.
        		if (selectedItem != position) {
                   
        			if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
        				view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));

        		} else {

        	    	// Set last in the method, so nothing after it can change the selected row's
        	    	// colour.
        	    	view.setBackgroundColor(Color.parseColor(Colors.Color("Select")));

        		}

        	
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
