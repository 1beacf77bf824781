/*
 * Covers the line screens: HatAra search in normal and SELECT mode, stop picking in HatDurak, the
 * Hat screen with vehicles, timetable and stops, the pass-time list DuraklardanGecisSaatleri,
 * favourite editing in FavoriHatDuzenle, and an unknown line. The screens pass choices through
 * static Global fields and shared preferences rather than intent extras. For that reason, setUp
 * clears Global, and each test sets the fields an earlier screen would have left before building
 * the next one. The static helpers build an activity, wait for a list to reach a row count, type
 * with 250 ms of looper time, and click a row with its real row view.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HatTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		Global.Clear();
		// A fresh list keeps the size check of 5 below to what this test's HatAra loaded.
		Global.App_Hat_Data = new ArrayList<HashMap<String, String>>();
	}

	static <T extends Activity> T Start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static ListView List(Activity a, int id, int rows) {
		ListView list = a.findViewById(id);
		// The count must be exact, so a list that fills beyond it also fails.
		assertTrue(Stub.Until(() -> list.getAdapter().getCount() == rows));
		return list;
	}

	static void Type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// The screens' text watchers get 250 ms of main-looper time before any count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	static void Click(ListView list, int pos) {
		// The row's view is built and passed along, so listeners that read the view as well as the
		// position behave as on a device.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void selectModesHandTheLineAndTheStopBack() {
		// SELECT makes a row tap hand the line back: result 90 with the line written to Global,
		// where the next test's default mode opens Hat instead.
		Global.App_Hat_Function = "SELECT";
		HatAra hatAra = Start(HatAra.class);
		ListView list = List(hatAra, R.id.List, 5);
		// One row remains for a stop name, so the search also matches a line's stops.
		Type(hatAra, R.id.Search, "cebeci"); // a stop of 114's, as EgoMenu searches
		assertEquals(1, list.getAdapter().getCount());
		Type(hatAra, R.id.Search, "dikmen");
		assertEquals(1, list.getAdapter().getCount());
		Click(list, 0);
		assertEquals(90, shadowOf(hatAra).getResultCode());
		assertTrue(hatAra.isFinishing());
		assertEquals("SELECT", Global.App_Hat_Function);
		assertEquals("2260", Global.App_Hat_Kod);
		assertEquals("226", Global.App_Hat_Code);
		assertEquals("DİKMEN - ULUS", Global.App_Hat_Title);
		assertEquals("OTOBÜS", Global.App_Hat_Tur);
		// App_Hat_Durak stays empty because only a line was chosen.
		assertEquals("", Global.App_Hat_Durak);
		assertEquals(5, Global.App_Hat_Data.size());
		// The pick is also kept in the "HatAra" preference, in the order kod, Tur, title, code.
		assertTrue(Tools.GetSharedValue(hatAra, "HatAra").contains("2260|OTOBÜS|DİKMEN - ULUS|226"));
		// The history row's button removes it.
		HatAra again = Start(HatAra.class);
		ListView onceki = List(again, R.id.ListOnceki, 1);
		// Removing the only history row hides OncekiContent and empties the preference.
		onceki.getAdapter().getView(0, null, onceki).findViewById(R.id.button).performClick();
		assertEquals(android.view.View.GONE, again.findViewById(R.id.OncekiContent).getVisibility());
		assertEquals("", Tools.GetSharedValue(again, "HatAra"));

		// HatDurak returns SELECT even when opened with "" (DurakAra's browse mode).
		Global.App_Durak_Function = "";
		HatDurak hatDurak = Start(HatDurak.class);
		ListView stops = List(hatDurak, R.id.List, 6);
		// Row 2 of six is stop 10110. Its kod and code are the same string, and the coordinates
		// stay as text with five decimals.
		Click(stops, 2);
		assertEquals(90, shadowOf(hatDurak).getResultCode());
		assertEquals("SELECT", Global.App_Durak_Function);
		assertEquals("10110", Global.App_Durak_Kod);
		assertEquals("10110", Global.App_Durak_Code);
		assertEquals("KOCATEPE", Global.App_Durak_Title);
		assertEquals("39.91640", Global.App_Durak_Lat);
		assertEquals("32.86080", Global.App_Durak_Lng);
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, String> Row(ListView list, int pos) {
		return (HashMap<String, String>) list.getAdapter().getItem(pos);
	}

	@Test
	public void lineSearchOpensTheLineWithItsVehiclesTimetableAndStops() {
		HatAra hatAra = Start(HatAra.class);
		ListView list = List(hatAra, R.id.List, 5);
		Type(hatAra, R.id.Search, "413");
		Click(list, 0);
		Intent intent = shadowOf(hatAra).getNextStartedActivity();
		assertEquals(Hat.class.getName(), intent.getComponent().getClassName());

		// Opened from the search: no stop yet, so each vehicle's time is to its next stop.
		Global.App_Arac_No = "5012";
		Hat hat = Start(Hat.class);
		ListView otobus = List(hat, R.id.ListOtobus, 2);
		ListView durak = List(hat, R.id.ListDurak, 6);
		assertTrue(Stub.Until(() -> ((ListView) hat.findViewById(R.id.ListSaat)).getAdapter().getCount() > 0));
		assertEquals("", Row(otobus, 0).get("detay"));
		assertEquals("", Row(otobus, 0).getOrDefault("bgcolor", ""));
		assertEquals("#334d9dc8", Row(otobus, 1).get("bgcolor"));

		// A stop tapped in the stops tab becomes the line's stop: marked, and the times are to it.
		Click(durak, 2);
		assertTrue(Stub.Until(() -> Row(otobus, 0).get("detay").equals("KIZILAY")));
		assertEquals("6 dk", Row(otobus, 0).get("sure"));
		assertEquals("10103 KIZILAY", ((android.widget.TextView) hat.findViewById(R.id.DurakAdi)).getText().toString());

		// Tag "1" opens AlarmDuzenle, which fills in the line and the chosen stop.
		hat.findViewById(android.R.id.content).findViewWithTag("1").performClick();
		intent = shadowOf(hat).getNextStartedActivity();
		assertEquals(AlarmDuzenle.class.getName(), intent.getComponent().getClassName());
		AlarmDuzenle alarm = Start(AlarmDuzenle.class);
		assertEquals("413", ((EditText) alarm.findViewById(R.id.HatNo)).getText().toString());
		assertEquals("KIZILAY", ((EditText) alarm.findViewById(R.id.DurakAdi)).getText().toString());

		ListView saat = hat.findViewById(R.id.ListSaat);
		// Timetable row 0 sets App_Saat_Saat to that row's hour followed by ":00".
		Click(saat, 0);
		intent = shadowOf(hat).getNextStartedActivity();
		assertEquals(DuraklardanGecisSaatleri.class.getName(), intent.getComponent().getClassName());
		assertEquals(Row(saat, 0).get("saat") + ":00", Global.App_Saat_Saat);

		// The pass times of the line's stops from that hour on, filtered, a stop opening its lines.
		DuraklardanGecisSaatleri saatler = Start(DuraklardanGecisSaatleri.class);
		ListView gecis = List(saatler, R.id.List, 6);
		assertEquals("413", ((android.widget.TextView) saatler.findViewById(R.id.HatKod)).getText().toString());
		// detail is the stop's name, a blank line, then an hh:mm time and possibly more.
		assertTrue(Row(gecis, 2).get("detail").matches("Güvenpark önü\\n\\n\\d\\d:\\d\\d.*"));
		// Lower-case "kizilay" still finds the upper-case KIZILAY row.
		Type(saatler, R.id.Search, "kizilay");
		assertEquals(1, gecis.getAdapter().getCount());
		Click(gecis, 0);
		intent = shadowOf(saatler).getNextStartedActivity();
		assertEquals(DuraktanGecenHatlar.class.getName(), intent.getComponent().getClassName());
		assertEquals("10103", Global.App_Durak_Kod);
	}

	static void Save(Activity a, String label) {
		((EditText) a.findViewById(R.id.Baslik)).setText(label);
		a.findViewById(android.R.id.content).findViewWithTag("1").performClick();
	}

	@Test
	public void favouriteLineIsAddedRelabelledAndDeleted() {
		Global.App_Hat_Kod = "4130";
		Global.App_Hat_Code = "413";
		Global.App_Hat_Title = "ULUS - ÇANKAYA";
		DuraklardanGecisSaatleri saatler = Start(DuraklardanGecisSaatleri.class);
		// Three passes on one stored row: save "İş", relabel it "Ev", then delete it on the null
		// pass.
		for (String label : new String[] { "İş", "Ev", null }) {
			saatler.Menu_Button_OnClick(null);
			Intent intent = shadowOf(saatler).getNextStartedActivity();
			assertEquals(FavoriHatDuzenle.class.getName(), intent.getComponent().getClassName());
			FavoriHatDuzenle favori = Start(FavoriHatDuzenle.class);
			if (label == null) {
				// The editor loads the label as stored, already upper-cased, so "Ev" comes back as
				// "EV".
				assertEquals("EV", ((EditText) favori.findViewById(R.id.Baslik)).getText().toString());
				// ToolbarButton2 deletes the favourite, leaving the preference empty.
				favori.findViewById(R.id.ToolbarButton2).performClick();
			} else {
				// A label of one space is refused with a toast, and the editor stays open.
				Save(favori, " ");
				assertEquals("Enter a label", ShadowToast.getTextOfLatestToast());
				assertFalse(favori.isFinishing());
				Save(favori, label);
			}
			assertEquals(90, shadowOf(favori).getResultCode());
			assertTrue(favori.isFinishing());
			// One row kod|code|title|label; the sort upper-cases the label.
			assertEquals(label == null ? "" : "~1|4130|413|ULUS - ÇANKAYA|" + Tools.Upper(label), Tools.GetSharedValue(favori, "FavoriHat"));
		}
	}

	@Test
	public void unknownLineStopsAtItsMessage() {
		// A kod and code the stub does not know.
		Global.App_Hat_Kod = "9999";
		Global.App_Hat_Code = "999";
		Hat hat = Start(Hat.class);
		// Once the toast shows, the stops list must have stayed empty.
		assertTrue(Stub.Until(() -> "Line not found".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((ListView) hat.findViewById(R.id.ListDurak)).getAdapter().getCount());
	}
}
