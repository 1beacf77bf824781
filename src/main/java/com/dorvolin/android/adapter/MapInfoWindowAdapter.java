/*
 * Supplies the contents of a marker's info window from a custom layout, with the title on top and
 * the snippet below, hiding the snippet line when it has no text.
 */
package com.dorvolin.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.android.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window contents that keep the line breaks of a marker's title and snippet.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	
	LayoutInflater inflater;
	
	public MapInfoWindowAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	// null keeps the map's own frame around getInfoContents.
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		View view = inflater.inflate(R.layout.map_info_window, null);
		((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
		TextView detail = view.findViewById(R.id.detail);
		detail.setText(marker.getSnippet());
		// A null or empty snippet removes the detail view from the layout, so no empty line is
		// left under the title.
		if (marker.getSnippet() == null || marker.getSnippet().equals("")) detail.setVisibility(View.GONE);
		return view;
	}
}
