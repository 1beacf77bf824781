/*
 * Robolectric tests for OtobusNerede, which lists the vehicles approaching a stop, soonest first.
 * The stop is picked through Global.App_Durak_Kod, the search field, a favourite or the stop
 * search. Most steps use DurakTest's helpers to start screens, wait for list sizes, tap tags, type
 * and pass results back. The main test follows one stop through a timed refresh, filtering, the
 * map tab and opening a vehicle's line. The others check the info row shown for a line with no
 * vehicle, and that only a five-character code is looked up.
 */
package com.dorvolin.android;

import static com.dorvolin.android.DurakTest.Back;
import static com.dorvolin.android.DurakTest.Click;
import static com.dorvolin.android.DurakTest.List;
import static com.dorvolin.android.DurakTest.Map;
import static com.dorvolin.android.DurakTest.Next;
import static com.dorvolin.android.DurakTest.Opened;
import static com.dorvolin.android.DurakTest.Start;
import static com.dorvolin.android.DurakTest.Tap;
import static com.dorvolin.android.DurakTest.Text;
import static com.dorvolin.android.DurakTest.Type;
import static com.dorvolin.android.DurakTest.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorvolin.android.lib.Tools;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Where is my bus: a stop's approaching vehicles, soonest first, in the list and on the map. */
@RunWith(RobolectricTestRunner.class)
public class OtobusNeredeTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		// Reset before every test, together with Global, so stored values set in one test are not
		// seen through a leftover object in the next.
		Tools.preference = null;
		Global.Clear();
	}

	/**
	 * Asks the adapter for a new view (no view to reuse) at the position and reads one TextView,
	 * so each value is checked as it would be drawn.
	 */
	static String Row(ListView list, int pos, int id) {
		return Text(list.getAdapter().getView(pos, null, list), id);
	}

	@Test
	public void busesOfAStopRefreshFilterMapAndOpenTheLine() {
		// Set before Start so the screen's refresh timer uses 5000 ms.
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), "AyarlarOtobusYenileme", "5000");
		Global.App_Durak_Kod = "10103";
		Global.App_Durak_Title = "KIZILAY";
		OtobusNerede a = Start(OtobusNerede.class);
		ListView list = List(a, R.id.ListOtobus, 5);
		assertEquals("KIZILAY", Text(a.getWindow().getDecorView(), R.id.DurakAdi));
		assertEquals("5022", Row(list, 0, R.id.arac));
		assertEquals("1 dk", Row(list, 0, R.id.sure));
		assertEquals(" ( 4/5 )", Row(list, 0, R.id.durak));
		assertEquals("5031", Row(list, 4, R.id.arac));

		// The next poll, AyarlarOtobusYenileme ms later, drops the bus that has passed the stop.
		Map<String, String> bus = Stub.server.data.Find("vehicles", "arac", "5022");
		// The stub's data is changed in place so the next poll sees this bus past the stop; the
		// finally block puts 4100 back even if the assertion fails, because the stub data is kept
		// between tests.
		bus.put("metre", "4500");
		try {
			// Idling exactly the 5000 ms interval lets one refresh run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
			List(a, R.id.ListOtobus, 4);
		} finally {
			bus.put("metre", "4100");
		}
		Tap(a, "3");
		List(a, R.id.ListOtobus, 5);
		Type(a, R.id.SearchOtobus, "413");
		List(a, R.id.ListOtobus, 1);
		assertEquals("5011", Row(list, 0, R.id.arac));
		Type(a, R.id.SearchOtobus, "");

		// The map tab: the stop twice (pin and selected pin) and one numbered marker per bus.
		Tap(a, "Konum");
		GoogleMap g = Map(a);
		// Seven markers: two for the stop (pin and selected pin) plus one for each of the five
		// buses.
		assertTrue(Wait(() -> g.getMarkers().size() == 7));
		assertEquals("10103", g.getMarkers().get(0).getTitle());
		assertEquals("114 - AŞTİ - DİKİMEVİ\n5022 - 06 EGO 022\nArrives in 1 dk ( 4 / 5 )", g.getMarkers().get(2).getTitle());
		assertTrue(g.getMarkers().get(2).getIcon().getBitmap() != null);
		// the device's position is kept for the my-location button
		Location here = new Location("gps");
		here.setLatitude(39.9415);
		here.setLongitude(32.8546);
		// Moving the map's my-location dot must update Global.App_Location_Lat, which the
		// my-location button reads.
		g.changeMyLocation(here);
		assertEquals(39.9415, Global.App_Location_Lat, 1e-9);
		Tap(a, "Otobus");

		Click(list, 0);
		Opened(a, Hat.class);
		// Opening a vehicle passes its line code, the stop and the vehicle number through Globals,
		// not through intent extras.
		assertEquals("1140", Global.App_Hat_Kod);
		assertEquals("10103", Global.App_Hat_Durak);
		assertEquals("5022", Global.App_Arac_No);
		a.Menu_Button_OnClick(null);
		Opened(a, FavoriDurakDuzenle.class);
		assertEquals("10103", Global.App_Favori_Kod);

		// "1" picks a favourite stop, "2" a stop from the stop search.
		Tools.SetSharedValue(a, "FavoriDurak", "~1|10110|10110|KOCATEPE|OKUL");
		Tap(a, "1");
		FavoriDurakAra favori = Next(a, FavoriDurakAra.class);
		Click(List(favori, R.id.List, 1), 0);
		Back(a, 90);
		// Returning with result 90 clears App_Favori_Function and loads the chosen stop.
		assertEquals("", Global.App_Favori_Function);
		assertTrue(Wait(() -> Text(a.getWindow().getDecorView(), R.id.DurakAdi).equals("KOCATEPE")));
		Tap(a, "2");
		DurakAra durakAra = Next(a, DurakAra.class);
		Type(durakAra, R.id.Search, "tunali");
		Click(List(durakAra, R.id.List, 1), 0);
		Back(a, 90);
		assertTrue(Wait(() -> Text(a.getWindow().getDecorView(), R.id.DurakAdi).equals("TUNALI")));
		List(a, R.id.ListOtobus, 2);
	}

	@Test
	public void busesSortBySecondsAndLinesWithoutOneGetAnInfoRow() {
		Global.App_Durak_Kod = "10110";
		OtobusNerede a = Start(OtobusNerede.class);
		// Stop 10110 has one vehicle (5031) and one line, 306, with none approaching, which shows
		// as a second row.
		ListView list = List(a, R.id.ListOtobus, 2);
		assertEquals("5031", Row(list, 0, R.id.arac));
		View info = list.getAdapter().getView(1, null, list);
		assertEquals("306", Text(info, R.id.hatno));
		assertEquals("Durağa yaklaşan araç yok", Text(info, R.id.bilgi));
		// The info row hides the vehicle line and shows the message line.
		assertEquals(View.GONE, info.findViewById(R.id.listLine2).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.listLine4).getVisibility());
	}

	@Test
	public void onlyAFiveCharacterCodeIsLookedUp() {
		OtobusNerede a = Start(OtobusNerede.class);
		// Four characters are refused on the spot, and an empty field gets its own message.
		Type(a, R.id.Search, "1010");
		a.Search_OnClick(a.getWindow().getDecorView().findViewWithTag("Search"));
		assertEquals("Invalid stop number", ShadowToast.getTextOfLatestToast());
		Type(a, R.id.Search, "");
		a.Search_OnClick(a.getWindow().getDecorView().findViewWithTag("Search"));
		assertEquals("Enter the stop number", ShadowToast.getTextOfLatestToast());
		// Cleared so that Wait reacts only to the toast from the lookup that follows.
		ShadowToast.reset();
		Type(a, R.id.Search, "99999");
		// A five-character code is sent to the server, so the refusal of an unknown stop comes
		// later and has to be waited for.
		assertTrue(Wait(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Invalid stop number", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.ListOtobus)).getAdapter().getCount());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
