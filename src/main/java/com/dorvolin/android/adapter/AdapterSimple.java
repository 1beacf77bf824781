/*
 * Adds only a constructor to SimpleAdapter, so rows bind exactly as SimpleAdapter binds them.
 */
package com.dorvolin.android.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** A SimpleAdapter over rows of strings; an image column holds a decimal resource id. */
public class AdapterSimple extends SimpleAdapter {

	public AdapterSimple(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
