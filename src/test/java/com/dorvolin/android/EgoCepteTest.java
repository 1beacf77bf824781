/*
 * Starts the EgoCepte launch screen against the stub server and checks what it does with stored
 * preferences and the connect reply. It covers the language choice on first start, default
 * settings, the user id and profile copied from the server, and which screen or message follows.
 * Connect idles past the splash, then polls until start.http has finished, so assertions see the
 * reply already handled. Next takes the intent the screen just fired and builds that activity from
 * it. Tests that change the stub's data restore it in finally blocks, since that data lives on the
 * static Stub.server and would reach later tests.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EgoCepteTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		// EgoCepte keeps the user id in this file too (a path relative to the working folder).
		new java.io.File("EgoUser.txt").delete();
	}

	/**
	 * Reads one preference; the varargs overload below writes key and value pairs in order.
	 */
	static String Pref(String key) {
		return Tools.GetSharedValue(RuntimeEnvironment.getApplication(), key);
	}

	static void Pref(String... pairs) {
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), pairs);
	}

	/** Idles past the 1250 ms splash, then until the connect reply has been handled. */
	static void Connect(EgoCepte start) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
		assertTrue(Stub.Until(() -> start.http.getStatus() == AsyncTask.Status.FINISHED));
	}

	/** The screen EgoCepte opened, started as the host starts it. */
	static Activity Next(Activity parent, Class<? extends Activity> expected) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void firstStartAsksLanguageConnectsShowsHelpThenMenu() {
		EgoCepte start = Robolectric.buildActivity(EgoCepte.class).setup().get();
		// The language list is found by type inside the dialog's view.
		ListView languages = (ListView) Start.Find(start.dialogAlert.getWindow().getDecorView(), ListView.class);
		assertEquals(2, languages.getCount());
		ImageView flag = (ImageView) languages.getAdapter().getView(0, null, languages).findViewById(R.id.icon);
		assertEquals(R.drawable.flag_tr, shadowOf(flag.getDrawable()).getCreatedFromResId());
		flag = (ImageView) languages.getAdapter().getView(1, null, languages).findViewById(R.id.icon);
		assertEquals(R.drawable.flag_en, shadowOf(flag.getDrawable()).getCreatedFromResId());
		// Picking row 1, English, closes the dialog, stores "en" and writes the default map view.
		shadowOf(languages).performItemClick(1);
		assertFalse(start.dialogAlert.isShowing());
		assertEquals("en", Pref("AyarlarDil"));
		assertEquals("Harita", Pref("AyarlarHaritaGorunum"));

		Connect(start);
		String user = Pref("UserId");
		// Connecting gives a non-empty user id, which is also copied to Global.
		assertNotEquals("", user);
		assertEquals(user, Global.App_Set_UserId);
		assertEquals("TRUE", Pref("AyarlarGuncelleme"));
		// The help screen is shown once per app version; recording the version stops a later start
		// from showing it again.
		assertEquals(Global.App_Version, Pref("AyarlarHelp"));
		assertEquals(EgoService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Activity help = Next(start, Help.class);
		Start.Find(help.getWindow().getDecorView(), Button.class).performClick();
		assertTrue(help.isFinishing());
		// The help screen's result is handed back by hand, since Robolectric does not route it to
		// the parent.
		shadowOf(start).receiveResult(help.getIntent(), shadowOf(help).getResultCode(), null);
		Activity menu = Next(start, EgoMenu.class);
		menu.finish();
		shadowOf(start).receiveResult(menu.getIntent(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A cancelled menu finishes the launch screen; the 500 ms idle lets that posted work run.
		assertTrue(start.isFinishing());

		// A later start asks nothing, keeps the user and opens the menu at once.
		EgoCepte again = Robolectric.buildActivity(EgoCepte.class).setup().get();
		// With a language already stored, no language dialog is created.
		assertNull(again.dialogAlert);
		Connect(again);
		assertEquals(user, Pref("UserId"));
		Next(again, EgoMenu.class);
	}

	@Test
	public void connectRepliesServiceOffNoServerAndUpdate() throws Exception {
		// A stored language and the current help version skip the dialog and the help screen.
		Pref("AyarlarDil", "en", "AyarlarHelp", Global.App_Version);
		stub.Data data = Stub.server.data;
		data.Set("servis", "FALSE");
		try {
			EgoCepte start = Robolectric.buildActivity(EgoCepte.class).setup().get();
			Connect(start);
			assertEquals(start.getString(R.string.messageServisAktifDegil), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(start).getNextStartedActivity());
			// When the server reports the service off, only a toast is shown and the launch screen
			// neither moves on nor closes.
			assertFalse(start.isFinishing());
		} finally {
			data.Set("servis", "TRUE");
		}

		EgoCepte start = Robolectric.buildActivity(EgoCepte.class).setup().get();
		// Changed after the activity is built but before the connect runs, so the request cannot
		// reach a server.
		Global.App_HttpServer = "127.0.0.1:1";
		Connect(start);
		assertEquals(start.getString(R.string.messageInternetBaglantiniziKontrolEdiniz), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A failed connect shows the connection message and then finishes, opening nothing.
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());

		Stub.Start();
		data.Set("update", "TRUE");
		try {
			start = Robolectric.buildActivity(EgoCepte.class).setup().get();
			Connect(start);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(start.getString(R.string.messageGuncellemeVar), shadowOf(update).getMessage());
			// With an update announced, no screen opens until the dialog is answered; declining
			// still goes on to the menu.
			assertNull(shadowOf(start).getNextStartedActivity());
			update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Next(start, EgoMenu.class);
		} finally {
			data.Set("update", "FALSE");
		}
	}

	@Test
	public void defaultsOnlyWhenBothMapSettingsEmpty() {
		// Defaults are written only when both map settings are empty; here the zoom is "16", so
		// nothing is touched.
		Pref("AyarlarDil", "tr", "AyarlarHaritaGorunum", "", "AyarlarHaritaYaklasim", "16", "FavoriHat", "~1|4130|413|ULUS - ÇANKAYA|EV");
		Robolectric.buildActivity(EgoCepte.class).setup();
		assertEquals("~1|4130|413|ULUS - ÇANKAYA|EV", Pref("FavoriHat"));
		assertEquals("", Pref("AyarlarOtobusYenileme"));

		Pref("AyarlarHaritaYaklasim", "");
		Robolectric.buildActivity(EgoCepte.class).setup();
		// With both empty, the saved favourite lines are cleared and the map view, zoom 14 and bus
		// refresh 15000 defaults are written.
		assertEquals("", Pref("FavoriHat"));
		assertEquals("Harita", Pref("AyarlarHaritaGorunum"));
		assertEquals("14", Pref("AyarlarHaritaYaklasim"));
		assertEquals("15000", Pref("AyarlarOtobusYenileme"));
	}

	@Test
	public void profileCopiedFromServerOnlyUntilGuncellemeTrue() {
		// An empty AyarlarGuncelleme means the profile has not yet been copied from the server.
		Pref("AyarlarDil", "en", "AyarlarHelp", Global.App_Version, "AyarlarHaritaGorunum", "Harita", "UserId", "1001", "AyarlarGuncelleme", "");
		Map<String, String> user = Stub.server.data.Find("users", "userid", "1001");
		user.put("favoripanel", "~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|İŞ|08:00|5||Mavi|Aktif");
		try {
			Connect(Robolectric.buildActivity(EgoCepte.class).setup().get());
			assertEquals("Ayşe", Pref("AyarlarKullaniciAd"));
			assertEquals("Ayşe", Global.App_Set_Ad);
			assertEquals(user.get("favoripanel"), Pref("FavoriPanel"));
			// The server's name and favoripanel are copied in, and the flag is set to TRUE.
			assertEquals("TRUE", Pref("AyarlarGuncelleme"));

			Pref("AyarlarKullaniciAd", "Fatma", "FavoriPanel", "");
			Connect(Robolectric.buildActivity(EgoCepte.class).setup().get());
			assertEquals("Fatma", Pref("AyarlarKullaniciAd"));
			assertEquals("Fatma", Global.App_Set_Ad);
			// With the flag TRUE, the local name and the empty panel stay as they are.
			assertEquals("", Pref("FavoriPanel"));
		} finally {
			user.put("favoripanel", "");
		}
	}

	@Test
	public void staleConnectReplyIgnored() {
		Pref("AyarlarDil", "en", "AyarlarHelp", Global.App_Version);
		EgoCepte start = Robolectric.buildActivity(EgoCepte.class).setup().get();
		// The connect request is held back until a newer request is the one awaited.
		java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
		// Background tasks are queued in held instead of running, so the connect request waits.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
		// Raising the awaited id before the held request runs makes its reply stale.
		start.httpActionId++;
		held.forEach(Runnable::run);
		assertTrue(Stub.Until(() -> start.http.getStatus() == AsyncTask.Status.FINISHED));
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(start.dialog.isShowing());
		// The stale reply is ignored: no screen opens, the progress dialog stays up and no user id
		// is stored.
		assertEquals("", Pref("UserId"));
	}
}
