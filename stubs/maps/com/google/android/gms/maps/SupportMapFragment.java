// Part of the plain Google Maps v2 stand-in (draws nothing) for builds and Robolectric tests.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A support-library fragment that shows a plain light view in place of the map. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFEFEBE3);
        return view;
    }

    /** The old synchronous API: this fragment's one GoogleMap; never null. */
    public final GoogleMap getMap() {
        if (map == null) map = new GoogleMap();
        return map;
    }
}
