/*
 * Drives the home screen EgoMenu end to end under Robolectric. setUp resets shared static state
 * and preferences. Menu() reaches the screen through the real EgoCepte start, and the single test
 * checks the favourite panels, the slide-in menu and what each entry launches, and the result
 * codes the screen handles. Sure asks the same stub service the screen uses, so arrival texts are
 * compared against whatever the stub answers rather than fixed strings. Global and
 * Tools.preference are static and outlive each test, which is why setUp clears them before every
 * run.
 */
package com.dorvolin.android;

import static com.dorvolin.android.EgoCepteTest.Connect;
import static com.dorvolin.android.EgoCepteTest.Next;
import static com.dorvolin.android.EgoCepteTest.Pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EgoMenuTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		// Nulling the cached preference object keeps values from an earlier test from carrying
		// over into the Pref writes below.
		Tools.preference = null;
		// App_Hat_Data is static; the size checks of 5 below rely on it starting empty.
		Global.App_Hat_Data.clear();
		// AyarlarDil "en" is why the colour option below reads "Blue" rather than its stored
		// value.
		Pref("AyarlarDil", "en", "AyarlarHelp", Global.App_Version, "AyarlarHaritaGorunum", "Harita");
	}

	/** The home screen as the real start opens it, once its first requests are answered. */
	static EgoMenu Menu() {
		EgoCepte start = Robolectric.buildActivity(EgoCepte.class).setup().get();
		Connect(start);
		EgoMenu menu = (EgoMenu) Next(start, EgoMenu.class);
		// The screen is ready once its request task is absent or FINISHED and panelSira has walked
		// past every entry of allData; returning earlier would let the panel texts race the stub
		// answers.
		assertTrue(Stub.Until(() -> (menu.http == null || menu.http.getStatus() == android.os.AsyncTask.Status.FINISHED) && menu.panelSira >= menu.allData.size()));
		return menu;
	}

	/** The soonest arrival text the server gives for the line at the stop. */
	static String Sure(String durak, String hat) {
		Http http = new Http("Otobusler", "service.asp", new String[] { "FNC", "Otobusler" }, new String[] { "DURAK", durak });
		boolean[] done = { false };
		http.Listener((action, response, code, error, message, id) -> done[0] = true);
		http.execute();
		assertTrue(Stub.Until(() -> done[0]));
		// Takes the first row whose hat_kod matches; a missing line gives "", which would only
		// equal an empty panel text.
		for (int r = 0; r < http.jTable.length(); r++) {
			if (http.JTableValue(r, "hat_kod").equals(hat)) return http.JTableValue(r, "sure");
		}
		return "";
	}

	@Test
	public void panelsTwoToARowWithNextArrivalAndMenuOpensEveryScreen() {
		Pref("FavoriPanel", "~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|AKŞAM|18:00|5||Mavi|Aktif"
				+ "~2|3060|306|TANDOĞAN - KOCATEPE|10104|MALTEPE|OKUL|07:30|0||Sarı|Pasif~3|1140|114|AŞTİ - DİKİMEVİ|10103|KIZILAY|İŞ|08:00|0||Kırmızı|Aktif");
		EgoMenu menu = Menu();
		assertEquals(5, Global.App_Hat_Data.size());
		assertEquals("Mavi", Colors.RenklerValues[2]);
		assertEquals("Blue", Colors.RenklerOptions[2]);
		ListView list = (ListView) menu.findViewById(R.id.List);
		// Three favourites at two panels per row give two rows: row 0 holds entries 1 and 2, and
		// row 1 holds entry 3 alone.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("AKŞAM", ((TextView) row.findViewById(R.id.title1)).getText().toString());
		assertEquals("413 - ULUS - ÇANKAYA\n10103 - KIZILAY", ((TextView) row.findViewById(R.id.detail1)).getText().toString());
		assertEquals(Sure("10103", "4130"), ((TextView) row.findViewById(R.id.title11)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.title11)).getText().toString().endsWith(" dk"));
		assertEquals("Durağa yaklaşan araç yok", ((TextView) row.findViewById(R.id.title22)).getText().toString());
		assertEquals("2|2", row.findViewById(R.id.panel2).getTag());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(Sure("10103", "1140"), ((TextView) row.findViewById(R.id.title11)).getText().toString());
		// With an odd count, the second panel of the last row is hidden rather than left blank.
		assertEquals(View.GONE, row.findViewById(R.id.panel2).getVisibility());

		// The menu button slides the menu in and out.
		View menuContent = menu.findViewById(R.id.MenuContent);
		View menuButton = Start.Find(menu.getWindow().getDecorView(), android.widget.Button.class);
		menuButton.performClick();
		// Idling runs the queued main-looper work, so the visibility reflects the click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menuContent.getVisibility());
		menuButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, menuContent.getVisibility());

		Class<?>[] screens = { OtobusNerede.class, DurakAra.class, HatAra.class, NasilGiderim.class, Kameralar.class, ForSquareAra.class, AnkaraKart.class, Alarm.class, Sorunlar.class, Ayarlar.class, Help.class };
		ListView entries = (ListView) menu.findViewById(R.id.MenuList);
		for (int d = 0; d < screens.length; d++) {
			// Entries sit two per row. Entry d is in row d/2, on the left (menu1) when d is even
			// and on the right (menu2) when d is odd. For example, d = 5, ForSquareAra, is row 2
			// on the right.
			View entry = entries.getAdapter().getView(d / 2, null, entries).findViewById(d % 2 == 0 ? R.id.menu1 : R.id.menu2);
			assertEquals(menu.getString(new int[] { R.string.menuOtobusNerede, R.string.menuDurakAra, R.string.menuHatAra, R.string.menuNasilGiderim, R.string.menuKameralar, R.string.menuForSquareAra, R.string.menuAnkaraKart, R.string.menuAlarm, R.string.menuSorunlar, R.string.menuAyarlar, R.string.menuYardim }[d]),
					((TextView) entry.findViewById(d % 2 == 0 ? R.id.title1 : R.id.title2)).getText().toString());
			// App_Hat_Kod is set before each click so the assertion after it shows that every
			// launch clears it.
			Global.App_Hat_Kod = "4130";
			entry.performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[d].getName(), intent.getComponent().getClassName());
			assertEquals("", Global.App_Hat_Kod);
		}

		// 98 from a screen comes back here with the hand-over state cleared; 99 closes the app.
		Global.App_Hat_Kod = "4130";
		// receiveResult delivers the given intent and result code to the screen's
		// onActivityResult.
		shadowOf(menu).receiveResult(new Intent(menu, HatAra.class), 98, null);
		assertEquals("", Global.App_Hat_Kod);
		assertFalse(menu.isFinishing());
		shadowOf(menu).receiveResult(new Intent(menu, HatAra.class), 99, null);
		assertTrue(menu.isFinishing());
		// The finishing screen reports 99 as its own result.
		assertEquals(99, shadowOf(menu).getResultCode());

		// A second start from scratch still gives 5 entries, so loading again does not add to what
		// the first start left.
		EgoMenu again = Menu();
		assertEquals(5, Global.App_Hat_Data.size());
		// Only the item's title is set, so the exit action is chosen by its text.
		again.onOptionsItemSelected(new RoboMenuItem(again).setTitle(again.getString(R.string.textCikis)));
		assertTrue(again.isFinishing());
		assertEquals(99, shadowOf(again).getResultCode());
	}
}
