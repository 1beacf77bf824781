/*
 * Robolectric tests for the journey plans screen, NasilGiderimPlanlar. Each test fills the three
 * Global journey maps (from, to, options), builds the screen and waits for its progress dialog to
 * close. It then reads the summary list (ListOzet) and the plan list (List). Planlar is the single
 * way in, and Row and Titles turn list items into "title|detail" strings so a whole list can be
 * checked as one string. setUp starts the stub server and clears Global before every test, so the
 * maps begin empty. One test points Global.App_HttpServer at its own StubServer before the screen
 * is built, which replaces the stub's plan reply with a hand-made one.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NasilGiderimPlanlarTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		// Planlar adds keys with putAll, so the maps must be emptied here or an earlier test's
		// keys would remain.
		Global.Clear();
	}

	/** The Globals the form fills, then the plans screen once its reply has come. */
	private NasilGiderimPlanlar Planlar(String lat1, String lng1, String lat2, String lng2, String gun, String saat, String adres) {
		Global.App_Nereden_Data.putAll(Map.of("Lat", lat1, "Lng", lng1));
		Global.App_Nereye_Data.putAll(Map.of("Lat", lat2, "Lng", lng2, "Adres", adres));
		Global.App_NasilGiderim_Data.putAll(Map.of("Gun", gun, "Saat", saat, "Aktarma", "1", "Yurume", "500", "Siralama", "1"));
		// setup() drives create, start and resume, so the plan request is already under way when
		// the activity is returned.
		NasilGiderimPlanlar planlar = Robolectric.buildActivity(NasilGiderimPlanlar.class).setup().get();
		// Stub.Until polls until the dialog has closed, meaning the reply has been handled; a
		// false result (the wait ran out) fails the test here rather than on a half-filled list.
		assertTrue(Stub.Until(() -> !planlar.dialog.isShowing()));
		return planlar;
	}

	/**
	 * Casts the adapter item to a string map and joins its two fields, e.g. title "114" and detail
	 * "Total journey…" give "114|Total journey…"; a row of another type fails with
	 * ClassCastException.
	 */
	private static String Row(ListView list, int i) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> row = (HashMap<String, String>) list.getItemAtPosition(i);
		return row.get("title") + "|" + row.get("detail");
	}

	private static String Titles(ListView list) {
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Keeps only the part before the first "|" and ends each title with ";", so five plans
			// read "114;306 > 226;…;" in list order; an empty list gives "".
			s += Row(list, i).split("\\|")[0] + ";";
		}
		return s;
	}

	@Test
	public void summaryRowsGroupByLineAndFilterThePlans() {
		// Tandoğan -> Kızılay, weekday 08:00: line 114 direct, or changing to another line
		NasilGiderimPlanlar planlar = Planlar("39.93020", "32.83300", "39.92090", "32.85420", "1", "08:00", "ATATÜRK BULVARI KIZILAY");
		ListView ozet = planlar.findViewById(R.id.ListOzet);
		ListView list = planlar.findViewById(R.id.List);
		// consecutive summary rows of one line make one entry; walking legs add no line to a title
		assertEquals(2, ozet.getCount());
		assertEquals("MAIN LINE > 114|DIRECT LINE\n\nONE TRANSFER >\nA1", Row(ozet, 0));
		assertEquals("MAIN LINE > 306|ONE TRANSFER >\n226, 413, A1", Row(ozet, 1));
		assertEquals("114;306 > 226;306 > 413;114 > A1;306 > A1;", Titles(list));
		assertEquals("114|Total journey\nDuration 28 min, Distance 2.2 km", Row(list, 0));

		shadowOf(ozet).performItemClick(1);
		// Idling 250 ms runs the delayed main-looper work, so the filtered plan list is read only
		// after the search has been applied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("306", ((EditText) planlar.findViewById(R.id.Search)).getText().toString());
		assertEquals(1, ((TabHost) planlar.findViewById(R.id.tabhost)).getCurrentTab());
		// Of the five plans, only the three whose title has 306 remain, in their original order.
		assertEquals("306 > 226;306 > 413;306 > A1;", Titles(list));
	}

	@Test
	public void detailTakesTheTotalsOfTheLastLegThatHasBoth() {
		// AŞTİ -> Kocatepe on Sunday: line 306 has no Sunday timetable, so its legs' time totals are
		// "-1" and each plan's detail comes from its first line's leg.
		NasilGiderimPlanlar planlar = Planlar("39.91820", "32.81100", "39.91630", "32.86070", "3", "09:00", "KOCATEPE CAMİİ");
		ListView list = planlar.findViewById(R.id.List);
		assertEquals("A1 > 306|Total journey\nDuration 66 min, Distance 3.2 km", Row(list, 0));
		assertEquals("114 > 306|Total journey\nDuration 130 min, Distance 3.5 km", Row(list, 1));
	}

	@Test
	public void noPlanGivesItsMessage() {
		// A weekday at 23:50 gives no plan, so the screen's only output is the toast.
		Planlar("39.91820", "32.81100", "39.91630", "32.86070", "1", "23:50", "KOCATEPE CAMİİ");
		assertEquals("No suitable travel plan found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLegWithNoWalkingTotalStillListsThePlansBeforeIt() throws Exception {
		StubServer own = StubServer.Start();
		// The second leg has an empty toplam_yurume_sure and no walking distance, which is the
		// case this test covers.
		own.Add("action.asp", "NasilGiderim", request -> StubServer.Reply.Json("{\"data\":[{\"status\":\"TRUE\"}],\"table\":["
				+ "{\"id\":\"1\",\"hat_id\":\"5\",\"hat_kisa_ad\":\"114\",\"toplam_sure\":\"600\",\"toplam_mesafe\":\"1000\",\"toplam_yurume_sure\":\"60\",\"toplam_yurume_mesafe\":\"100\"},"
				+ "{\"id\":\"2\",\"hat_id\":\"6\",\"hat_kisa_ad\":\"A1\",\"toplam_sure\":\"600\",\"toplam_mesafe\":\"1000\",\"toplam_yurume_sure\":\"\"}]}"));
		// Must be set before Planlar builds the screen, because that build sends the request.
		Global.App_HttpServer = own.Host();
		NasilGiderimPlanlar planlar = Planlar("39.93020", "32.83300", "39.92090", "32.85420", "1", "08:00", "ATATÜRK BULVARI KIZILAY");
		// Stopping after the screen has been built is enough, since the reply has already been
		// handled by then.
		own.Stop();
		// Only the first leg becomes a plan, and the no-plan message is still shown for the rest.
		assertEquals("114;", Titles(planlar.findViewById(R.id.List)));
		assertEquals("No suitable travel plan found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void planShowsItsLegsAndStepsThroughTheFilteredPlans() {
		NasilGiderimPlanlar planlar = Planlar("39.93020", "32.83300", "39.92090", "32.85420", "1", "08:00", "ATATÜRK BULVARI KIZILAY");
		shadowOf((ListView) planlar.findViewById(R.id.List)).performItemClick(0);
		Intent intent = shadowOf(planlar).getNextStartedActivity();
		assertEquals(NasilGiderimPlan.class.getName(), intent.getComponent().getClassName());
		// Building NasilGiderimPlan from the started intent gives it the same extras the click
		// sent.
		NasilGiderimPlan plan = Robolectric.buildActivity(NasilGiderimPlan.class, intent).setup().get();
		ListView legs = plan.findViewById(R.id.List);
		assertEquals("114", ((TextView) plan.findViewById(R.id.Title)).getText().toString());
		assertEquals(3, legs.getCount());
		assertEquals("Walk|TANDOĞAN (10105)\n0 min, 20 m", Row(legs, 0));
		assertEquals("114 AŞTİ - DİKİMEVİ|Get on: TANDOĞAN (10105)\nGet off: KIZILAY (10103)\n28 min, 2.2 km", Row(legs, 1));
		assertEquals("Walk|ATATÜRK BULVARI KIZILAY\n0 min, 14 m", Row(legs, 2));

		// ToolbarButton2 moves to the next plan in list order, index 0 "114" to index 1 "306 >
		// 226".
		plan.findViewById(R.id.ToolbarButton2).performClick();
		assertEquals("306 > 226", ((TextView) plan.findViewById(R.id.Title)).getText().toString());
		assertEquals(4, legs.getCount());
		assertEquals("226 DİKMEN - ULUS|Get on: KOCATEPE (10110)\nGet off: KIZILAY (10103)\n6 min, 0.8 km", Row(legs, 2));
		plan.findViewById(R.id.ToolbarButton1).performClick();
		// Two steps back from index 1 go to index 0 and then wrap to the last plan, index 4 "306 >
		// A1".
		plan.findViewById(R.id.ToolbarButton1).performClick();
		assertEquals("306 > A1", ((TextView) plan.findViewById(R.id.Title)).getText().toString());
		// From the last plan, the next-button label wraps forward to index 0, "114".
		assertEquals("Next\n114", ((TextView) plan.findViewById(R.id.ToolbarButton2)).getText().toString());
	}
}
