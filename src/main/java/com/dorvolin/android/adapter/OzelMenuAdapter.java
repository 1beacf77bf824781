/*
 * Lays out a grid-like menu where each list row carries up to two entries, slot 1 and slot 2.
 * getView reads the position's map from mList, which it shares with SimpleAdapter, and for each
 * slot with a non-empty id shows it with its icon and title. It tags that slot with the slot
 * number and id. Slots with an empty id are hidden and untagged, and the row ends on a black
 * background. isEnabled reports no row as enabled, so the list itself treats no row as clickable.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OzelMenuAdapter extends SimpleAdapter{
    
	
	ArrayList<HashMap<String, String>> mList;
	
	public OzelMenuAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		// Key-value arraylist'e general scope'da erisim 
		// icin mList ArrayList'ine atama yapilir
    	mList = data;
	}

    @Override
    public boolean isEnabled(int position){
        // Returns false for every position, so whole-row clicks and selection are disabled,
        // whatever the row contains.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        View view = super.getView(position, convertView, parent);
        
        HashMap<String, String> data = mList.get(position);
        
        try {
        	
            LinearLayout menu1 = view.findViewById(R.id.menu1);
            ImageView icon1 = view.findViewById(R.id.icon1);
            TextView title1 = view.findViewById(R.id.title1);
            LinearLayout menu2 = view.findViewById(R.id.menu2);
            ImageView icon2 = view.findViewById(R.id.icon2);
            TextView title2 = view.findViewById(R.id.title2);
           
            // A non-empty id1 such as "7" gives the tag "1|7"; the icon value must parse as an
            // integer resource id, or parseInt throws, and the rest of the row is skipped.
            if (data.get("id1").equals("") == false) {
            	menu1.setTag("1|" + data.get("id1"));
            	menu1.setVisibility(View.VISIBLE);
                icon1.setImageResource(Integer.parseInt(data.get("icon1")));
                title1.setText(data.get("title1"));
            } else {
            	// The tag is cleared along with hiding so a recycled row does not keep the
            	// previous item's tag.
            	menu1.setTag("");
            	menu1.setVisibility(View.GONE);
            }
            // Slot 2 follows the same rule, for example id2 "12" gives "2|12"; a missing id key
            // throws at the equals call.
            if (data.get("id2").equals("") == false) {
            	menu2.setTag("2|" + data.get("id2"));
            	menu2.setVisibility(View.VISIBLE);
                icon2.setImageResource(Integer.parseInt(data.get("icon2")));
                title2.setText(data.get("title2"));
            } else {
        		menu2.setTag("");
            	menu2.setVisibility(View.GONE);
            }
            
        	// Reached only when both slots were handled without an exception.
        	view.setBackgroundResource(R.color.black);
            
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
