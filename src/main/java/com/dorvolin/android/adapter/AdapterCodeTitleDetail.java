/*
 * Binds rows that have an optional code, a title and a detail, over SimpleAdapter's default
 * binding. getView looks up the row map by position in mList, which is the list object passed to
 * the superclass, and sets the three texts. It then collapses an empty code, stripes odd and even
 * rows, tags an optional button and applies a per-row bgcolor override, in that order. A failure
 * in any step is swallowed, and the partly styled row is returned.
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

public class AdapterCodeTitleDetail extends SimpleAdapter{

    /**
     * Same list reference the superclass binds from; getView reads row maps from it by position.
     */
    ArrayList<HashMap<String, String>> mList;

    public AdapterCodeTitleDetail(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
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
            TextView code = view.findViewById(R.id.code);
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.detail);
            code.setText(data.get("code"));

            title.setText(data.get("title"));
            detail.setText(data.get("detail"));

            // Both branches set visibility because recycled rows keep the state of the row they
            // last showed; GONE also removes the code's space from the layout.
            if ((code.getText().equals("")))
                code.setVisibility(View.GONE);
            else
                code.setVisibility(View.VISIBLE);

            // For example, position 0 takes the darker shade and position 1 the lighter one, so
            // neighbouring rows always differ.
            if (position % 2 == 1)
                view.setBackgroundColor(Color.parseColor("#33EEEEEE"));       // Acik Gri
            else
                view.setBackgroundColor(Color.parseColor("#33BBBBBB"));       // Koyu Gri

            if (data.containsKey("button")) {
                // The inner try keeps a layout without a button view from aborting the bgcolor
                // step that follows.
                try {
                    Button button = view.findViewById(R.id.button);
                    button.setTag(data.get("button"));
                } catch (Exception e) {
                }
            }

            // Runs after striping so a non-empty bgcolor wins; an unparseable colour throws into
            // the outer catch and leaves the stripe in place.
            if (data.containsKey("bgcolor") && !data.get("bgcolor").equals(""))
                view.setBackgroundColor(Color.parseColor(data.get("bgcolor")));

        } catch (Exception e) {
        }

        return view;
    }


}
