/*
 * Renders alarm list rows on top of SimpleAdapter's own binding. The superclass inflates or
 * recycles each row, then getView rewrites the saat, title and detail texts, tags an optional
 * button, and paints an alternating stripe that a per-row bgcolor can override. Row maps are read
 * from mList, the same list object given to the superclass, so a position indexes the same map in
 * both. Any exception inside getView is swallowed, and the row is returned as far as it got.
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

public class AdapterAlarm extends SimpleAdapter{

    ArrayList<HashMap<String, String>> mList;


    public AdapterAlarm(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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

            // Reset first so that if a later step throws, a recycled row shows transparent rather
            // than the colour of the row it last displayed.
            view.setBackgroundColor(Color.TRANSPARENT);

            TextView saat = view.findViewById(R.id.saat);
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.detail);
            saat.setText(data.get("saat"));
            // A saat shorter than five characters, such as "7:5", shows the placeholder instead; a
            // missing saat key throws here, and the remaining fields keep the superclass binding.
            if (data.get("saat").length() < 5)
                saat.setText("--:--");
            title.setText(data.get("title"));
            detail.setText(data.get("detail"));

            if (data.containsKey("button") == true) {

                try {
                    Button button = view.findViewById(R.id.button);
                    // A layout without a button view throws here; the inner catch skips only the
                    // tagging, so striping still runs.
                    button.setTag(data.get("button"));
                } catch (Exception e) {
                }

            }

            // Positions 1, 3, 5 get the shade labelled light grey in the sibling adapters, and
            // positions 0, 2, 4 get the darker one.
            if (position % 2 == 1)
                view.setBackgroundColor(Color.parseColor("#33EEEEEE"));
            else
                view.setBackgroundColor(Color.parseColor("#33BBBBBB"));

            // Only a non-empty bgcolor replaces the stripe; a string Color.parseColor cannot read
            // throws, and the stripe stays.
            if (data.containsKey("bgcolor") == true && !data.get("bgcolor").equals(""))
                view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));
        } catch (Exception e) {
        }

        return view;
    }



}
