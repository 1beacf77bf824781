/*
 * Adapter for a list whose rows each show up to two side-by-side panels, filled from a map of
 * string keys for that row. getView lets SimpleAdapter bind its from/to columns first, then shows
 * or hides each panel according to its "id1"/"id2" value. A visible panel and its button are
 * tagged, and the panel gets a rounded, outlined background tinted by an optional colour string.
 * Rows themselves are disabled, so interaction goes through the tagged panels and buttons.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PanelAdapter extends SimpleAdapter {						
	
	/**
	 * The same list handed to the superclass; getView reads each row's keys from it by position.
	 */
	ArrayList<HashMap<String, String>> mList;						
	
	ShapeDrawable sd;
	RoundRectShape rrs;
	/**
	 * Reused across calls: each visible panel gets a fresh GradientDrawable assigned here before
	 * it is set as that panel's background.
	 */
	GradientDrawable gd;
	
	public PanelAdapter(Context context, ArrayList<HashMap<String, String>> data,
            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mList = data;
	}

	@Override
	public boolean isEnabled(int position) {
	    return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View view = super.getView(position, convertView, parent);
		final HashMap<String, String> o = mList.get(position);
		try {
			LinearLayout panel1 = view.findViewById(R.id.panel1);
			RelativeLayout layout1 = view.findViewById(R.id.layout1);			
			TextView title1 = view.findViewById(R.id.title1);
			TextView title11 = view.findViewById(R.id.title11);
			TextView detail1 = view.findViewById(R.id.detail1);
			Button button1 = view.findViewById(R.id.button1);			
			LinearLayout panel2 = view.findViewById(R.id.panel2);
			RelativeLayout layout2 = view.findViewById(R.id.layout2);			
			TextView title2 = view.findViewById(R.id.title2);
			TextView title22 = view.findViewById(R.id.title22);
			TextView detail2 = view.findViewById(R.id.detail2);
			Button button2 = view.findViewById(R.id.button2);					
			
			// Recycled row views may still show a subtitle from an earlier row, so both subtitles
			// are hidden first and re-shown only when the current row has a non-empty value.
			title11.setVisibility(View.GONE);
			title22.setVisibility(View.GONE);
			
			if (o.containsKey("id1")) {
				if (!o.get("id1").equals("")) {					
					// The tag holds the panel number and the item id, so id1 "42" gives "1|42" and
					// a shared click handler can tell which panel and item was hit.
					panel1.setTag("1|" + o.get("id1"));
					button1.setTag("1|" + o.get("id1"));
					panel1.setVisibility(View.VISIBLE);
					
					gd = new GradientDrawable();
					gd.setCornerRadius(8);  // could also create it with rounded corners this way
					gd.setColor(Color.TRANSPARENT);
					// The stroke width of 1 and the corner radius of 8 are in pixels.
					gd.setStroke(1, view.getResources().getColor(R.color.light_black)); 
					// If "bgcolor1" is absent or not in a format Color.parseColor accepts, the
					// exception is swallowed and the fill stays transparent.
					try {
						if (!o.get("bgcolor1").equals("")) {
							gd.setColor(Color.parseColor(o.get("bgcolor1")));
						}
					}
					catch (Exception e) {}				
					layout1.setBackgroundDrawable(gd);

					title1.setText(o.get("title1"));
					title11.setText(o.get("title11"));
					if (!o.get("title11").equals("")) {						
						title11.setVisibility(View.VISIBLE);
					}
					detail1.setText(o.get("detail1"));
				}
				else {
					// Clearing the tag keeps a recycled view from carrying the previous row's id.
					panel1.setTag("");
					panel1.setVisibility(View.GONE);
				}
			}
			else {
				panel1.setTag("");
				panel1.setVisibility(View.GONE);
			}
			
			if (o.containsKey("id2")) {
				if (!o.get("id2").equals("")) {					
					panel2.setTag("2|" + o.get("id2"));
					button2.setTag("2|" + o.get("id2"));
					panel2.setVisibility(View.VISIBLE);
					
					gd = new GradientDrawable();
					gd.setCornerRadius(8);  // could also create it with rounded corners this way
					gd.setColor(Color.TRANSPARENT);
					gd.setStroke(1, view.getResources().getColor(R.color.light_black)); 
					try {
						if (!o.get("bgcolor2").equals("")) {
							gd.setColor(Color.parseColor(o.get("bgcolor2")));
						}
					}
					catch (Exception e) {}				
					layout2.setBackgroundDrawable(gd);

					title2.setText(o.get("title2"));
					title22.setText(o.get("title22"));
					if (!o.get("title22").equals("")) {						
						title22.setVisibility(View.VISIBLE);
					}
					detail2.setText(o.get("detail2"));
				}
				else {
					panel2.setTag("");
					panel2.setVisibility(View.GONE);
				}
			}
			else {
				panel2.setTag("");
				panel2.setVisibility(View.GONE);
			}			
		}
		catch (Exception e) {}		
		return view;
	}
	
}
