/*
 * Draws rows with no, code, title and detail fields and marks one chosen row. After SimpleAdapter
 * builds the row, getView rewrites the four texts from the position's map in mList, hides an empty
 * code and applies the stripe. The public selectedItem field, set by callers, decides whether the
 * row takes the bgcolor override or the colour Colors.Color returns for "Select". Exceptions
 * inside getView are swallowed.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.R;
import com.dorvolin.android.lib.Colors;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterDurak extends SimpleAdapter{
    
	
	ArrayList<HashMap<String, String>> mList;
	/**
	 * Position to highlight; the default -1 matches no row because list positions start at 0.
	 */
	public int selectedItem = -1;

	
	public AdapterDurak(Context context, ArrayList<HashMap<String, String>> sdurak, int resource, String[] from, int[] to) {
		super(context, sdurak, resource, from, to);
		
		// Key-value arraylist'e general scope'da erisim 
		// icin mList ArrayList'ine atama yapilir
    	mList = sdurak;
	}
	

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        View view = super.getView(position, convertView, parent);
        
        HashMap<String, String> data = mList.get(position);
        
        try {

            // Cleared first so a row that throws before striping does not keep a recycled row's
            // colour.
            view.setBackgroundColor(Color.TRANSPARENT);
        	
            TextView no = view.findViewById(R.id.no);
            TextView code = view.findViewById(R.id.code);
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.detail);
            no.setText(data.get("no"));
            code.setText(data.get("code"));
        	title.setText(data.get("title"));
        	detail.setText(data.get("detail"));

            // The visibility is set both ways because recycled rows may arrive with the code
            // hidden.
            if ((code.getText().equals("")))
                code.setVisibility(View.GONE);
            else
                code.setVisibility(View.VISIBLE);

            // Odd positions get the lighter shade and even positions the darker one.
            if (position % 2 == 1)
                view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else
                view.setBackgroundColor(Color.parseColor("#33BBBBBB"));


            // The selected row ignores bgcolor entirely: the highlight replaces the stripe, while
            // other rows may still have the stripe replaced by a non-empty bgcolor.
            if (selectedItem != position) {

                if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
                    view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));


            } else {

                // An unparseable value returned here would throw and leave the stripe colour on
                // the selected row.
                view.setBackgroundColor(Color.parseColor(Colors.Color("Select")));

            }
        	
        } catch (Exception e) {
        }
        return view;
    }
    
	
}
