/*
 * Tests the venue search screen ForSquareAra against the third-party stub. The screen first shows
 * a category list, then venue searches near Global's location, and a per-venue menu that opens
 * maps, routes and nearby stops. Type sets a field and lets the main looper run for the given
 * time. Search also waits until the result count is reached and the progress dialog is gone.
 * Titles reads filterData only up to the adapter's count, so the two must stay aligned.
 */
package com.dorvolin.android;

import static com.dorvolin.android.KameralarTest.Click;
import static com.dorvolin.android.KameralarTest.Here;
import static com.dorvolin.android.KameralarTest.Next;
import static com.dorvolin.android.KameralarTest.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.lib.Tools;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class ForSquareAraTest {

	ForSquareAra f;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Stub.StartThirdParty();
		// Set before the build, so the screen starts from this point; the later Here call shows a
		// search following a change.
		Global.App_Location_Lat = 39.9208; // Kızılay
		Global.App_Location_Lng = 32.8541;
		f = Robolectric.buildActivity(ForSquareAra.class).setup().get();
		list = f.findViewById(R.id.List);
	}

	private void Type(int id, String text, long wait) {
		((EditText) f.findViewById(id)).setText(text);
		Wait(wait);
	}

	private List<String> Titles() {
		List<String> titles = new ArrayList<String>();
		for (int d = 0; d < list.getAdapter().getCount(); d++) {
			titles.add(f.filterData.get(d).get("title"));
		}
		return titles;
	}

	private int Icon(int row) {
		ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.icon);
		// getCreatedFromResId gives the drawable resource the icon was built from, so it can be
		// compared with R.drawable ids.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private void Search(String text, int count) {
		Type(R.id.SearchDetail, text, 1000);
		// Both conditions are needed: a matching count while the dialog still shows could belong
		// to a list still being filled.
		assertTrue(Stub.Until(() -> f.filterData.size() == count && !f.dialog.isShowing()));
	}

	@Test
	public void categoriesThenVenuesNearTheLocation() {
		// Twelve categories show before anything is typed, the first with fs_restoran.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(R.drawable.fs_restoran, Icon(0));
		// two letters in the venue box send nothing, so a tap still picks the category
		Type(R.id.SearchDetail, "ca", 1000);
		// A null view with position 0 picks the first row by position alone.
		list.performItemClick(null, 0, 0);
		assertEquals("Restoran", ((TextView) f.findViewById(R.id.Search)).getText().toString());
		// Typing in the Search box narrows the categories to Restoran; picking it again leaves the
		// list empty.
		Type(R.id.Search, "rest", 500);
		assertEquals(List.of("Restoran"), Titles());
		list.performItemClick(null, 0, 0);
		assertEquals("Restoran", ((TextView) f.findViewById(R.id.Search)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		Type(R.id.SearchDetail, "ca", 1000);
		// Two letters leave f.http null: no request object was made.
		assertNull(f.http);
		Search("caddesi", 2);
		assertEquals(List.of(Tools.Upper("Tunalı Kebap Salonu"), Tools.Upper("Ulus Köftecisi")), Titles());
		assertEquals(Tools.Upper("Tunalı Hilmi Caddesi No 88"), f.filterData.get(0).get("detail"));
		assertEquals(R.drawable.fs_restoran, Icon(0));

		// my location (Ulus) with the small radius
		Here(39.9415, 32.8546);
		// Tag "1" takes the phone's last known position into Global and searches again, now with
		// one venue in range.
		Click(f, "1");
		assertEquals(39.9415, Global.App_Location_Lat, 1e-9);
		assertTrue(Stub.Until(() -> f.filterData.size() == 1));
		assertEquals(List.of(Tools.Upper("Ulus Köftecisi")), Titles());
	}

	@Test
	public void skipsVenuesOfUnknownCategoriesOrWithoutAddress() {
		// "Kızılay Bankamatik" (an ATM category) and "Kızılay Seyyar Büfe" (no address) are left out
		Search("kızılay", 5);
		// The other five remain in the stub's order, each title upper-cased by Tools.Upper.
		assertEquals(List.of("Kızılay Lokantası", "Kızılay Eczanesi", "Kızılay Bankası", "Kızılay Alışveriş Merkezi", "Kızılay Sineması").stream().map(Tools::Upper).toList(), Titles());
	}

	@Test
	public void venueMenuMapsDirectionsAndNearbyStops() {
		Here(39.9415, 32.8546); // Ulus
		Search("eczane", 1);
		String[] labels = { f.getString(R.string.textKonumuGoster), f.getString(R.string.textYolTarifi), f.getString(R.string.textYakinDuraklar) };
		for (int item = 0; item < 3; item++) {
			list.performItemClick(null, 0, 0);
			ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(f.getString(R.string.messageYerMenusu), menu.getTitle().toString());
			assertEquals(labels[item], menu.getItems()[item].toString());
			menu.clickOnItem(item);
			if (item == 2) {
				// App_Adres_Lat carries the venue's latitude as text to the nearby-stops screen,
				// which lists stop 10103 first.
				assertEquals("39.9203", Global.App_Adres_Lat);
				YakinDuraklar y = Next(f, YakinDuraklar.class);
				assertEquals("", Global.App_Map_Function);
				assertTrue(Stub.Until(() -> y.filterData.size() > 0));
				assertEquals("10103", y.filterData.get(0).get("kod"));
				continue;
			}
			GlobalMap map = Next(f, GlobalMap.class);
			Marker venue = map.gMap.getMarkers().get(0);
			assertEquals(Tools.Upper("Kızılay Eczanesi"), venue.getTitle());
			assertEquals(R.drawable.fs_eczane, venue.getIcon().getResourceId());
			if (item == 1) {
				// the route from my location, its steps listed
				assertTrue(Stub.Until(() -> map.gMap.getPolylines().size() == 1));
				// The route starts at the phone's position set by Here, not at the venue.
				assertEquals(39.9415, map.gMap.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
				assertEquals("2,4 km, 5 dk", ((TextView) map.findViewById(R.id.Title)).getText().toString());
				assertEquals(2, ((ListView) map.findViewById(R.id.List)).getAdapter().getCount());
			} else {
				// Showing the location alone draws no route.
				assertEquals(0, map.gMap.getPolylines().size());
			}
		}

		// all found venues on the map; none gives the message
		Search("kızılay", 5);
		// Tag "2" puts every found venue on one map, with markers in filterData order.
		Click(f, "2");
		// no route after the menu's "Yol tarifi" above
		GlobalMap all = Next(f, GlobalMap.class);
		assertTrue(Stub.Until(() -> !all.dialog.isShowing()));
		// The route drawn for the earlier item 1 does not carry over to this map.
		assertEquals(0, all.gMap.getPolylines().size());
		List<Marker> markers = all.gMap.getMarkers();
		for (int d = 0; d < 5; d++) {
			assertEquals(f.filterData.get(d).get("title"), markers.get(d).getTitle());
		}
		f.getWindow().getDecorView().findViewWithTag("SearchDetail").performClick();
		Click(f, "2");
		// Once the SearchDetail-tagged view has been clicked, tag "2" gives the enter-criteria
		// toast instead of a map.
		assertEquals(f.getString(R.string.messageYerAramaKriteriGiriniz), ShadowToast.getTextOfLatestToast());
	}
}
