/*
 * Builds rows with an optional code, a title and a detail, and can tag a per-row button. getView
 * starts from SimpleAdapter's inflated or recycled row and reads the position's map from mList,
 * the same list the superclass binds. It rewrites the three texts, collapses an empty code and
 * tags the button when the map has that key. It then stripes the row and applies a non-empty
 * bgcolor override. Any exception is ignored, and the row is returned as it stands.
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

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriAdapter extends SimpleAdapter{
    
	
	/**
	 * Kept so getView can fetch the map at a position from the list the superclass displays.
	 */
	ArrayList<HashMap<String, String>> mList;
	
	
	public FavoriAdapter(Context context, ArrayList<HashMap<String, String>> favori, int resource, String[] from, int[] to) {
		super(context, favori, resource, from, to);
		
		// Key-value arraylist'e general scope'da erisim 
		// icin mList ArrayList'ine atama yapilir
    	mList = favori;
	}
	

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        View view = super.getView(position, convertView, parent);
        
        HashMap<String, String> data = mList.get(position);
        
        try {

            TextView code = view.findViewById(R.id.code);
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.detail);
            code.setText(data.get("code"));
        	title.setText(data.get("title"));
        	detail.setText(data.get("detail"));
           
        	 // Both visibilities are set because a recycled row may arrive with the code hidden.
        	 if ((code.getText().equals(""))) 
            	    code.setVisibility(View.GONE);
             else 
            	    code.setVisibility(View.VISIBLE);
            
            if (data.containsKey("button") == true) {
            	
            	// The inner catch lets layouts without a button view continue to the striping
            	// steps below.
            	try {
               		Button button = view.findViewById(R.id.button);
               		button.setTag(data.get("button"));
            	} catch (Exception e) {}
        		
            }
            
            // Position 0 darker, 1 lighter, alternating down the list.
            if (position % 2 == 1) 
            	view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else 
            	view.setBackgroundColor(Color.parseColor("#33BBBBBB"));
            
            // Overrides the stripe only for a non-empty value; an unparseable colour throws and is
            // swallowed, leaving the stripe.
            if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
            	view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));
            
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
