/*
 * Each test sets Global fields directly, starts a screen and follows the intents it fires. Opened
 * pops the next started intent into the static last and checks its class. Next also builds that
 * screen from last, and Back hands a result for last to a parent as if the child had finished.
 * Screens pass choices to each other only through Global fields, so setUp clears them along with
 * the stub server and preferences. Wait advances the main looper in steps until a condition holds,
 * letting replies from background requests reach the lists and start the next screens.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.lib.Tools;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Stops, nearby stops, favourites and the stop map, through the screens as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class DurakTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		// Screens read and write Global fields across tests, so values from a previous test would
		// change which mode a screen starts in.
		Global.Clear();
	}

	/** Idles the main looper, moving its clock 100 ms a step, until the condition holds. */
	static boolean Wait(BooleanSupplier condition) {
		// 300 steps of 100 ms give up to 30 s of looper time before Wait gives up and returns
		// false.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The short real sleep gives background request threads time to deliver their
				// replies between looper steps.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure, which the caller's assertTrue reports.
				return false;
			}
		}
		return false;
	}

	static <T extends Activity> T Start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen an activity has just asked for, checking that it is the expected one. */
	static <T extends Activity> T Next(Activity from, Class<T> cls) {
		Opened(from, cls);
		// Opened must run first: it sets last, which is the intent the new screen is built from.
		return Robolectric.buildActivity(cls, last).setup().get();
	}

	/** The intent of the screen last opened, for handing its result back. */
	static Intent last;

	/**
	 * Overwrites last each time, so Back must follow the Opened or Next for the same child, with
	 * no other screen opened in between.
	 */
	static void Opened(Activity from, Class<?> cls) {
		last = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), last.getComponent().getClassName());
	}

	static ListView List(Activity a, int id, int rows) {
		ListView list = a.findViewById(id);
		// The adapter is set only once the reply is handled, so both its presence and an exact row
		// count are waited for; a count that never matches fails after Wait runs out.
		assertTrue(Wait(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
		return list;
	}

	static void Type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	static void Click(ListView list, int pos) {
		// The row view is built fresh from the adapter, and pos is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static void Tap(Activity a, String tag) {
		// Unlike Type, no idling follows, so callers that need posted work done must Wait
		// themselves.
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	static void Back(Activity parent, int result) {
		// The data intent is null because these screens pass their answers through Global fields;
		// 90 is the result code the tests use for a choice made.
		shadowOf(parent).receiveResult(last, result, null);
	}

	static String Text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static GoogleMap Map(FragmentActivity m) {
		return ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void stopSearchListsStopsKeepsHistoryAndFindsByLocationAndLine() {
		DurakAra a = Start(DurakAra.class);
		Type(a, R.id.Search, "kizilay");
		// Picking the only row for "kizilay" stores the stop's code and title in Global and opens
		// the lines through it.
		Click(List(a, R.id.List, 1), 0);
		Opened(a, DuraktanGecenHatlar.class);
		assertEquals("10103", Global.App_Durak_Kod);
		assertEquals("KIZILAY", Global.App_Durak_Title);
		// The pick is also saved to the history list, which becomes visible.
		ListView onceki = List(a, R.id.ListOnceki, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.OncekiContent).getVisibility());
		onceki.getAdapter().getView(0, null, onceki).findViewById(R.id.button).performClick();
		// Deleting the only history entry hides the history area and leaves the saved history
		// value empty.
		assertEquals(View.GONE, a.findViewById(R.id.OncekiContent).getVisibility());
		assertEquals("", Tools.GetSharedValue(a, "DurakAra"));

		// "1": the address of the current location, then its nearby stops.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// This fix is set as the GPS last-known location that tag "1" reads.
		here.setLatitude(39.9208);
		here.setLongitude(32.8541);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Tap(a, "1");
		// The address comes from a request, so the test waits until the screen has started its
		// next activity.
		assertTrue(Wait(() -> shadowOf(a).peekNextStartedActivity() != null));
		Opened(a, YakinDuraklar.class);
		assertEquals("ATATÜRK BULVARI KIZILAY", Global.App_Adres_Adres);
		// The stored address and latitude come from the stub's reply, not the device fix: 39.9208
		// was set, and 39.92090 is stored.
		assertEquals("39.92090", Global.App_Adres_Lat);

		// "3": a line, then its stop, then Hat for both.
		Tap(a, "3");
		HatAra hatAra = Next(a, HatAra.class);
		Type(hatAra, R.id.Search, "dikmen");
		Click(List(hatAra, R.id.List, 1), 0);
		// DurakAra answers HatAra's 90 by opening HatDurak for the chosen line.
		Back(a, 90);
		HatDurak hatDurak = Next(a, HatDurak.class);
		Click(List(hatDurak, R.id.List, 6), 3);
		// After HatDurak's 90, row 3's stop and the line go to Hat, with no vehicle number.
		Back(a, 90);
		Opened(a, Hat.class);
		assertEquals("2260", Global.App_Hat_Kod);
		assertEquals("10103", Global.App_Hat_Durak);
		assertEquals("", Global.App_Arac_No);
	}

	@Test
	public void linesThroughAStopFilterAndOpenLineBusesMapAndFavourite() {
		// The screen takes its stop from Global, so these must be set before it starts.
		Global.App_Durak_Kod = "10103";
		Global.App_Durak_Title = "KIZILAY";
		DuraktanGecenHatlar a = Start(DuraktanGecenHatlar.class);
		ListView list = List(a, R.id.List, 4);
		assertEquals("10103", Text(a.getWindow().getDecorView(), R.id.DurakKod));
		Type(a, R.id.Search, "dikmen");
		// "dikmen" leaves one of the four lines through the stop.
		assertEquals(1, list.getAdapter().getCount());
		Click(list, 0);
		Opened(a, Hat.class);
		// Picking a line fills the line fields and keeps the stop as the line's stop.
		assertEquals("2260", Global.App_Hat_Kod);
		assertEquals("226", Global.App_Hat_Code);
		assertEquals("DİKMEN - ULUS", Global.App_Hat_Title);
		assertEquals("10103", Global.App_Hat_Durak);
		Tap(a, "1");
		Opened(a, OtobusNerede.class);
		Tap(a, "2");
		Opened(a, Map.class);
		// The menu handler is called directly; it puts the editor in ADD mode with this stop's
		// code and title.
		a.Menu_Button_OnClick(null);
		Opened(a, FavoriDurakDuzenle.class);
		assertEquals("ADD", Global.App_Favori_Function);
		assertEquals("10103", Global.App_Favori_Kod);
		assertEquals("KIZILAY", Global.App_Favori_Title);
	}

	@Test
	public void nearbyStopsOfAnAddressWithTheLinesServingThem() {
		// The nearby distance setting is written before the screen starts.
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), "AyarlarYakinDurakMesafe", "1000");
		DurakAra durakAra = Start(DurakAra.class);
		Tap(durakAra, "2");
		// Tag "2" sets the address screen to SELECT before opening it.
		assertEquals("SELECT", Global.App_Adres_Function);
		Adres adres = Next(durakAra, Adres.class);
		assertEquals("TRUE", Global.App_Adres_Status);
		Type(adres, R.id.Search, "kizilay");
		Click(List(adres, R.id.List, 1), 0);
		// In SELECT mode a picked address finishes with 90 and is added to the address history as
		// "~1|address|district|lat|lng".
		assertEquals(90, shadowOf(adres).getResultCode());
		assertEquals("SELECT", Global.App_Adres_Function);
		assertEquals("ÇANKAYA", Global.App_Adres_Ilce);
		assertEquals("~1|ATATÜRK BULVARI KIZILAY|ÇANKAYA|39.92090|32.85420", Tools.GetSharedValue(adres, "AdresAra"));
		Back(durakAra, 90);
		// DurakAra clears the address mode when the result comes back, then opens the nearby
		// stops.
		assertEquals("", Global.App_Adres_Function);

		YakinDuraklar yakin = Next(durakAra, YakinDuraklar.class);
		ListView list = List(yakin, R.id.List, 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("KOCATEPE", Text(row, R.id.title));
		// A row's detail is the stop description, a blank line, then the lines serving it joined
		// by ", ".
		assertEquals("Kocatepe Camii önü\n\n226, 306", Text(row, R.id.detail));
		Click(list, 1);
		Opened(yakin, DuraktanGecenHatlar.class);
		assertEquals("10110", Global.App_Durak_Kod);
		Tap(yakin, "1");
		Opened(yakin, Map.class);
		yakin.Menu_Button_OnClick(null);
		Opened(yakin, FavoriKonumDuzenle.class);
		// A location favourite is keyed by "lat,lng" and titled with the address and district on
		// two lines.
		assertEquals("39.92090,32.85420", Global.App_Favori_Kod);
		assertEquals("ATATÜRK BULVARI KIZILAY\nÇANKAYA", Global.App_Favori_Title);
	}

	@Test
	public void favouritesAreAddedRelabelledDeletedAndPicked() {
		Global.App_Favori_Function = "ADD";
		FavoriDurakDuzenle bos = Start(FavoriDurakDuzenle.class);
		Type(bos, R.id.Baslik, "Ev");
		Tap(bos, "1");
		// ADD with no stop in Global is refused before anything is stored.
		assertEquals(bos.getString(R.string.messageDurakNumarasiniSeciniz), ShadowToast.getTextOfLatestToast());
		assertEquals("", Tools.GetSharedValue(bos, "FavoriDurak"));

		Global.App_Favori_Kod = "10103";
		Global.App_Favori_Title = "KIZILAY";
		FavoriDurakDuzenle ekle = Start(FavoriDurakDuzenle.class);
		// The second toolbar button stays hidden while adding a new favourite.
		assertEquals(View.GONE, ekle.findViewById(R.id.ToolbarButton2).getVisibility());
		// A label of one space counts as empty: a toast is shown and the screen stays open.
		Type(ekle, R.id.Baslik, " ");
		Tap(ekle, "1");
		assertEquals("Enter a label", ShadowToast.getTextOfLatestToast());
		assertFalse(ekle.isFinishing());
		Type(ekle, R.id.Baslik, "iş");
		Tap(ekle, "1");
		assertEquals(90, shadowOf(ekle).getResultCode());
		// The label is stored upper-cased with Turkish rules: "iş" becomes "İŞ", with a dotted
		// capital İ.
		assertEquals("~1|10103|10103|KIZILAY|İŞ", Tools.GetSharedValue(ekle, "FavoriDurak"));

		// The list's row button opens the favourite for editing.
		FavoriDurakAra ara = Start(FavoriDurakAra.class);
		ListView list = List(ara, R.id.List, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("İŞ", Text(row, R.id.title));
		row.findViewById(R.id.button).performClick();
		// The row button opens the editor on that favourite, with its label already filled in.
		FavoriDurakDuzenle duzelt = Next(ara, FavoriDurakDuzenle.class);
		assertEquals("İŞ", Text(duzelt.getWindow().getDecorView(), R.id.Baslik));
		Type(duzelt, R.id.Baslik, "Ev");
		Tap(duzelt, "1");
		// Relabelling replaces the entry for the same stop, so the list still holds one favourite.
		assertEquals("~1|10103|10103|KIZILAY|EV", Tools.GetSharedValue(duzelt, "FavoriDurak"));
		Back(ara, 90);
		// The list reloads when the editor's result comes back, showing the new label.
		assertEquals("EV", Text(list.getAdapter().getView(0, null, list), R.id.title));

		Global.App_Favori_Function = "SELECT";
		Click(list, 0);
		// In SELECT mode a row click finishes the list with 90 and leaves the stop code in Global.
		assertEquals(90, shadowOf(ara).getResultCode());
		assertEquals("SELECT", Global.App_Favori_Function);
		assertEquals("10103", Global.App_Favori_Kod);

		FavoriDurakDuzenle sil = Start(FavoriDurakDuzenle.class);
		// The editor starts on 10103, left in Global by the pick above, so tag "2" deletes that
		// favourite.
		Tap(sil, "2");
		assertEquals("Favourite deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("", Tools.GetSharedValue(sil, "FavoriDurak"));

		Global.App_Favori_Kod = "39.92090,32.85420";
		Global.App_Favori_Title = "ATATÜRK BULVARI KIZILAY\nÇANKAYA";
		FavoriKonumDuzenle konum = Start(FavoriKonumDuzenle.class);
		Tap(konum, "1");
		// With no label typed, the stored label is the first line of the title.
		assertEquals("~1|39.92090,32.85420|39.92090,32.85420|ATATÜRK BULVARI KIZILAY\nÇANKAYA|ATATÜRK BULVARI KIZILAY", Tools.GetSharedValue(konum, "FavoriKonum"));
	}

	@Test
	public void stopMapAndAddressMapOpenTheLinesOfAStop() {
		Global.App_Durak_Kod = "10103";
		DuraktanGecenHatlar hatlar = Start(DuraktanGecenHatlar.class);
		Tap(hatlar, "2");
		Map map = Next(hatlar, Map.class);
		// The map marks itself open in Global and clears the mark on destroy (checked at 522).
		assertEquals("TRUE", Global.App_Map_Status);
		GoogleMap g = Map(map);
		// The marker appears only after the stop's reply is handled.
		assertTrue(Wait(() -> g.getMarkers().size() == 1));
		Marker durak = g.getMarkers().get(0);
		assertTrue(durak.isInfoWindowShown());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, g.getMapType());
		// With preferences cleared in setUp, the map opens in normal view at zoom 14.
		assertEquals(14f, g.getCameraPosition().zoom, 0);
		View window = g.renderInfoWindow(durak);
		assertEquals("10103", Text(window, R.id.title));
		assertEquals("KIZILAY\nÇANKAYA", Text(window, R.id.detail));
		g.clickInfoWindow(durak);
		DuraktanGecenHatlar yine = Next(map, DuraktanGecenHatlar.class);
		// Opened from the map, the lines screen hides its second toolbar button.
		assertEquals(View.GONE, yine.findViewById(R.id.ToolbarButton2).getVisibility());

		// From YakinDuraklar: the address and its nearby stops, in the map settings.
		Tools.SetSharedValue(map, "AyarlarHaritaGorunum", "Uydu");
		// These settings are read when the map starts: "Uydu" gives MAP_TYPE_HYBRID and "16" gives
		// zoom 16.
		Tools.SetSharedValue(map, "AyarlarHaritaYaklasim", "16");
		Global.App_Adres_Adres = "KOCATEPE CAMİİ";
		Global.App_Adres_Lat = "39.91630";
		Global.App_Adres_Lng = "32.86070";
		ActivityController<Map> controller = Robolectric.buildActivity(Map.class);
		// The calling activity is set before setup so the map takes the YakinDuraklar path and
		// reads the address from Global when it is created.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(map, YakinDuraklar.class));
		GoogleMap y = Map(controller.setup().get());
		assertTrue(Wait(() -> y.getMarkers().size() == 2));
		assertEquals("KOCATEPE CAMİİ", y.getMarkers().get(0).getTitle());
		// The address marker comes first; each stop marker's snippet is its title, a newline, then
		// its lines.
		assertEquals("KOCATEPE\n226, 306", y.getMarkers().get(1).getSnippet());
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, y.getMapType());
		assertEquals(16f, y.getCameraPosition().zoom, 0);
		controller.destroy();
		assertEquals("", Global.App_Map_Status);
	}

	@Test
	public void selectModesHandTheStopBack() {
		Global.App_Durak_Kod = "10101";
		Global.App_Durak_Function = "SELECT";
		DurakAra a = Start(DurakAra.class);
		// In SELECT mode DurakAra clears the stop code as it starts, so an old value cannot be
		// handed back.
		assertEquals("", Global.App_Durak_Kod);
		Type(a, R.id.Search, "tunali");
		Click(List(a, R.id.List, 1), 0);
		// The pick finishes with 90 and fills the stop's code and latitude.
		assertEquals(90, shadowOf(a).getResultCode());
		assertEquals("SELECT", Global.App_Durak_Function);
		assertEquals("10106", Global.App_Durak_Code);
		assertEquals("39.90680", Global.App_Durak_Lat);

		// DurakAra in SELECT asks YakinDuraklar to pick too, and passes its stop up.
		Global.App_Durak_Function = "SELECT";
		DurakAra secim = Start(DurakAra.class);
		Tap(secim, "2");
		Opened(secim, Adres.class);
		Global.App_Adres_Lat = "39.90700";
		Global.App_Adres_Lng = "32.86050";
		Back(secim, 90);
		// After the address comes back, DurakAra switches the mode to YAKIN_DURAK_SELECT so the
		// nearby screen hands a stop back instead of opening its lines.
		assertEquals("YAKIN_DURAK_SELECT", Global.App_Durak_Function);
		YakinDuraklar yakin = Next(secim, YakinDuraklar.class);
		Click(List(yakin, R.id.List, 1), 0);
		assertEquals(90, shadowOf(yakin).getResultCode());
		// The nearby screen finishes with 90 and sets the mode back to SELECT for DurakAra.
		assertEquals("SELECT", Global.App_Durak_Function);
		assertEquals("10106", Global.App_Durak_Kod);
		Back(secim, 90);
		assertEquals(90, shadowOf(secim).getResultCode());
		// DurakAra then finishes with 90 itself, passing the stop on to its own caller.
		assertTrue(secim.isFinishing());

		// ... and HatDurak for a line's stop, passing it up only once HatDurak has answered.
		Global.App_Durak_Function = "SELECT";
		DurakAra hat = Start(DurakAra.class);
		Tap(hat, "3");
		Opened(hat, HatAra.class);
		Global.App_Hat_Kod = "2260";
		Back(hat, 90);
		// The line pick alone does not finish DurakAra; it opens HatDurak next.
		assertFalse(hat.isFinishing());
		Click(List(Next(hat, HatDurak.class), R.id.List, 6), 3);
		Back(hat, 90);
		assertTrue(hat.isFinishing());
		assertEquals("10103", Global.App_Durak_Kod);
	}
}
