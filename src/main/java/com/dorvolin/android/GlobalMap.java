/*
 * Shows the rows of App_Kamera_Data or App_ForSquare_Data as markers. markers maps each marker
 * back to its row index, and the camera starts at the centre of their bounds at the saved zoom.
 * For a route request, MapsDirection runs with the progress dialog shown. Its callback,
 * ActionDirection, draws the route and the start marker and fills the step list under the map.
 * Results 98 and 99 are passed on.
 */
package com.dorvolin.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvolin.android.lib.LM;
import com.dorvolin.android.lib.MapsDirection;
import com.dorvolin.android.lib.Tools;
import com.dorvolin.android.lib.Views;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map of many points. "Kameralar": the cameras of App_Kamera_Data; an info window opens Kamera on
 * that camera. "ForSquare": the venues of App_ForSquare_Data; with App_Map_Direction "DIRECTION"
 * the route from the current location to the venue, drawn with its steps listed below.
 */
public class GlobalMap extends FragmentActivity
{
	// Genel Değişkenler
	Context baseContext = this;
	/**
	 * Both are copied when the object is built. onCreate later clears App_Map_Direction, but
	 * Direction keeps the value for this screen.
	 */
	String Function = Global.App_Map_Function;
	String Direction = Global.App_Map_Direction;
	ArrayList<HashMap<String, String>> mapData;
	/**
	 * Marker to its index in mapData. Rows that failed to parse have no marker, so the indexes can
	 * skip numbers.
	 */
	HashMap<Marker, Integer> markers = new HashMap<Marker, Integer>();
	ArrayList<HashMap<String, String>> stepsData = new ArrayList<HashMap<String, String>>();
	GoogleMap gMap;
	ListView list;
	SimpleAdapter adapter;
	TextView title;
	ProgressDialog dialog;
	MapsDirection md;
	/**
	 * Used when "AyarlarHaritaYaklasim" is missing or not a number.
	 */
	int zoom = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.globalmap);
		// The route is asked for this opening only, not for the next map of all venues.
		Global.App_Map_Direction = "";

		// Progress Dialog Oluştur
		dialog = Views.Progress(this);
		title = findViewById(R.id.Title);

		// Yol Tarifi Adımları
		list = findViewById(R.id.List);
		// The adapter is bound to stepsData, which ActionDirection refills in place.
		adapter = new SimpleAdapter(this, stepsData, android.R.layout.simple_list_item_1, new String[] {"address"}, new int[] {android.R.id.text1});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id)
			{
				HashMap<String, String> step = stepsData.get(position);
				// A tapped step moves the camera to its point at zoom 17.
				gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(step.get("lat")), Double.parseDouble(step.get("lng"))), 17));
			}
		});

		try { zoom = Integer.parseInt(Tools.GetSharedValue(this, "AyarlarHaritaYaklasim")); } catch (Exception e0) { }

		gMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		gMap.setMyLocationEnabled(true);
		// "Uydu" selects the hybrid map; any other value gives the normal map.
		gMap.setMapType(Tools.GetSharedValue(this, "AyarlarHaritaGorunum").equals("Uydu") ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
		gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				// Kamera Aç
				if (Function.equals("Kameralar") && markers.containsKey(marker))
				{
					// The Kamera id is the row's index in App_Kamera_Data as text; for example,
					// the third camera gives "2".
					Global.App_Kamera_Id = "" + markers.get(marker);
					Intent myIntent1 = new Intent(baseContext, Kamera.class);
					startActivityForResult(myIntent1, 0);
				}
			}
		});

		// Noktaları Yerleştir
		mapData = Function.equals("Kameralar") ? Global.App_Kamera_Data : Global.App_ForSquare_Data;
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		// A row whose lat or lng is not a number throws, lands in the catch and gets no marker and
		// no place in the bounds.
		for (int d = 0; d < mapData.size(); d++)
		{
			try
			{
				HashMap<String, String> hash = mapData.get(d);
				LatLng point = new LatLng(Double.parseDouble(hash.get("lat")), Double.parseDouble(hash.get("lng")));
				MarkerOptions mo = new MarkerOptions().position(point).title(hash.get("title")).snippet(hash.get("detail"));
				// The "icon" text is looked up as a drawable name. A missing key or an unknown
				// name gives 0, which keeps the default marker.
				int icon = hash.containsKey("icon") ? getResources().getIdentifier(hash.get("icon"), "drawable", getPackageName()) : 0;
				if (icon != 0) { mo.icon(BitmapDescriptorFactory.fromResource(icon)); }
				markers.put(gMap.addMarker(mo), d);
				bounds.include(point);
			}
			catch (Exception e0)
			{
			}
		}
		// The camera centres on the bounds' middle at the set zoom and does not fit all points;
		// two points show their midpoint at zoom 14. With no markers the builder has no points, so
		// build is skipped.
		if (markers.size() > 0) { gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), zoom)); }

		// Yol Tarifi: bulunulan konumdan (yoksa son bilinen konumdan) yere
		if (Function.equals("ForSquare") && Direction.equals("DIRECTION") && mapData.size() > 0)
		{
			// App_Location_Lat/Lng is the fallback start; it is replaced when LM has a current
			// location.
			LatLng start = new LatLng(Global.App_Location_Lat, Global.App_Location_Lng);
			LM lm = new LM(baseContext);
			lm.Init();
			Location location = lm.CurrentLocation();
			if (location != null) { start = new LatLng(location.getLatitude(), location.getLongitude()); }

			md = new MapsDirection();
			md.addObserver(new MapsDirection.Callback()
			{
				@Override
				public void onComplete(String action, ArrayList<HashMap<String, String>> result)
				{
					ActionDirection();
				}
			});
			dialog.show();
			// The destination is always the first row of mapData.
			md.GetDirection(start, new LatLng(Double.parseDouble(mapData.get(0).get("lat")), Double.parseDouble(mapData.get(0).get("lng"))));
		}
	}

	@Override
	protected void onStop()
	{
		// Closing the dialog fails quietly if it is not showing.
		super.onStop();

		// Progress Dialog Kapat
		try { dialog.dismiss(); } catch (Exception e0) { }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(getString(R.string.textAnaMenu));
		menu.add(getString(R.string.textCikis));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getTitle().equals(getString(R.string.textAnaMenu)))
		{
			setResult(98);
			finish();
		}

		if (item.getTitle().equals(getString(R.string.textCikis)))
		{
			setResult(99);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode == 98) || (resultCode == 99))
		{
			setResult(resultCode);
			finish();
		}
	}

	public void Back_Button_OnClick(View v)
	{
		finish();
	}

	public void Menu_Blank_OnClick(View v)
	{
	}

	private void ActionDirection()
	{
		// The dialog is closed whether or not the route came back.
		try { dialog.dismiss(); } catch (Exception e0) { }

		// When md.Status is false, only the message is shown; no line or steps are drawn.
		if (md.Status)
		{
			// Güzergah
			PolylineOptions po = new PolylineOptions().width(6).color(0xFF1E3C6E);
			for (HashMap<String, String> point : md.points)
			{
				po.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
			}
			gMap.addPolyline(po);
			// The start marker uses the coordinates and address the direction result returned.
			gMap.addMarker(new MarkerOptions().position(new LatLng(md.start_latitude, md.start_longitute)).title(getString(R.string.textKonumum)).snippet(md.start_address).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location)));

			// Adımlar
			title.setText(md.distance + ", " + md.duration);
			stepsData.clear();
			// stepsData keeps its identity because the adapter holds it.
			stepsData.addAll(md.stepsList);
			adapter.notifyDataSetChanged();
			// The step list appears only after a route has been drawn.
			list.setVisibility(View.VISIBLE);
		}
		else
		{
			Tools.Message(baseContext, getString(R.string.messageHaritaServisineUlasilamadi));
		}
	}
}
