/*
 * Robolectric tests for the complaint screens: the list Sorunlar, the detail Sorun, the form
 * SorunBildir and the settings Ayarlar. Open sets the user id, builds the list and waits for its
 * dialog to close. Next records the intent it checks in `started`, so Back can send result 90 to
 * the list through that intent; Back must follow the Next that opened the same child. Send submits
 * a form and waits for the list to reload. The stub's complaint table is shared between tests, so
 * the test that adds a reply removes it in finally.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SorunlarTest {

	Sorunlar sorunlar;

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
	}

	void Open(String uid) {
		Global.App_Set_UserId = uid;
		sorunlar = Robolectric.buildActivity(Sorunlar.class).setup().get();
		Loaded(sorunlar);
	}

	static void Loaded(Sorunlar a) {
		// The list's dialog stays up while a request runs, so its closing marks the end of a load.
		assertTrue(Stub.Until(() -> !a.dialog.isShowing()));
	}

	static void Click(Activity a, String tag) {
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Holds only the most recent intent from Next, which Back reuses.
	 */
	Intent started;

	<T extends Activity> T Next(Activity from, Class<T> screen) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** The child's result goes back to the list, as when the child finishes. */
	void Back(Activity child) {
		assertTrue(child.isFinishing());
		assertEquals(90, shadowOf(child).getResultCode());
		// Passes result 90 with the child's intent to the list, as when the child finishes.
		shadowOf(sorunlar).receiveResult(started, 90, null);
	}

	@Test
	public void myComplaintsNewestFirstAnsweredGreenFilteredAndReloaded() {
		Open("1001");
		// Row 0 is the newer complaint, and the answered one is coloured light green and marked "(
		// Answered )" at the end of its detail.
		assertEquals(2, sorunlar.filterData.size());
		assertEquals("Durak bakımı", sorunlar.filterData.get(0).get("title"));
		Map<String, String> answered = sorunlar.filterData.get(1);
		assertEquals(Colors.Color("Açık Yeşil"), answered.get("bgcolor"));
		assertTrue(answered.get("detail").endsWith("10.12.2026 08:50 ( Answered )"));
		sorunlar.search.setText("tunali");
		// Idling 250 ms lets the search filter run before the size is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(1, sorunlar.filterData.size());
		ArrayList<View> reload = new ArrayList<View>();
		// The reload button has no tag, so it is found by its text.
		sorunlar.getWindow().getDecorView().findViewsWithText(reload, sorunlar.getString(R.string.buttonGuncelle), View.FIND_VIEWS_WITH_TEXT);
		reload.get(0).performClick();
		Loaded(sorunlar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// The request counter reads 2 after the reload, and the reload brings back both rows.
		assertEquals(2, sorunlar.httpActionId);
		assertEquals(2, sorunlar.filterData.size());
	}

	void User() {
		// The form needs all four user detail values before it will send.
		Tools.SetSharedValue(sorunlar, "AyarlarKullaniciAd", "Ali", "AyarlarKullaniciSoyad", "Kaya", "AyarlarKullaniciTelefon", "05001112233", "AyarlarKullaniciEPosta", "ali@example.com");
	}

	SorunBildir Send(SorunBildir form) {
		Click(form, "1");
		// The form closes only after the server has answered, so the test waits for isFinishing.
		assertTrue(Stub.Until(() -> form.isFinishing()));
		// After a send, App_Sorun_Function is "EDIT" when control returns to the list.
		assertEquals("EDIT", Global.App_Sorun_Function);
		Back(form);
		Loaded(sorunlar);
		return form;
	}

	@Test
	public void detailAndReplyToIt() {
		Open("1001");
		User();
		ListView list = sorunlar.findViewById(R.id.List);
		// Position 1 is the answered complaint.
		list.performItemClick(null, 1, 0);
		Sorun sorun = Next(sorunlar, Sorun.class);
		assertTrue(Stub.Until(() -> !sorun.dialog.isShowing()));
		assertEquals("Otobüs gecikmesi", Text(sorun, R.id.Konu));
		assertEquals("Otobüs İşletme Dairesi", Text(sorun, R.id.Birim));
		assertEquals("10.12.2026 08:50", Text(sorun, R.id.Tarih));
		assertTrue(Text(sorun, R.id.Sorun).startsWith("413 numaralı"));
		assertEquals("Sefer saatleri düzenlenmiştir, teşekkür ederiz.\n\nEGO Çağrı Merkezi", Text(sorun, R.id.Cevap));
		Click(sorun, "1");
		// The reply button sets "REPLAY", and going back clears it to "" before the list opens the
		// form.
		assertEquals("REPLAY", Global.App_Sorun_Function);
		Back(sorun);
		assertEquals("", Global.App_Sorun_Function);
		SorunBildir reply = Next(sorunlar, SorunBildir.class);
		// Waits for the four subjects loaded from the stub before the form is used.
		assertTrue(Stub.Until(() -> ((Spinner) reply.findViewById(R.id.Konu)).getCount() == 4));
		assertEquals(sorun.getString(R.string.textCevapYaz), Text(reply, R.id.Baslik));
		((EditText) reply.findViewById(R.id.Sorun)).setText("Hâlâ geç geliyor.");
		Send(reply);
		List<Map<String, String>> rows = Stub.server.data.Table("complaints");
		try {
			assertEquals(3, sorunlar.filterData.size());
			// The reply is the newest row, and its sid "1" ties it to the complaint it answers.
			assertEquals("1", sorunlar.filterData.get(0).get("sid"));
			assertTrue(sorunlar.filterData.get(0).get("detail").contains("Hâlâ geç geliyor."));
		} finally {
			// Removed in finally so the other tests see the table as it was.
			rows.removeIf(row -> row.get("sid").equals("1"));
		}
	}

	@Test
	public void newComplaintNeedsTextAndUserDetails() {
		Open("2001");
		assertEquals(0, sorunlar.filterData.size());
		// Set beforehand to show that a new complaint does not take a leftover id: its sid is ""
		// below.
		Global.App_Sorun_Id = "7";
		Click(sorunlar, "1");
		SorunBildir form = Next(sorunlar, SorunBildir.class);
		Spinner konu = form.findViewById(R.id.Konu);
		assertTrue(Stub.Until(() -> konu.getCount() == 4 && ((Spinner) form.findViewById(R.id.Birim)).getCount() == 3));
		int sent = form.httpActionId;
		Click(form, "1");
		assertEquals(form.getString(R.string.messageSorunuYaziniz), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.Sorun)).setText("Durakta\nışık yok.");
		Click(form, "1");
		assertEquals(form.getString(R.string.messageKullaniciBilgileriniGiriniz), ShadowToast.getTextOfLatestToast());
		// The unchanged request counter and the closed dialog show that both checks stop the send
		// before any request is made.
		assertEquals(sent, form.httpActionId);
		assertFalse(form.dialog.isShowing());
		User();
		konu.setSelection(2);
		((Spinner) form.findViewById(R.id.Birim)).setSelection(1);
		Send(form);
		assertEquals(1, sorunlar.filterData.size());
		Map<String, String> row = sorunlar.filterData.get(0);
		assertEquals("Durak bakımı", row.get("title"));
		// The detail reads unit, blank line, text, blank line, date; the line break in the typed
		// text becomes a space ("Durakta ışık yok.").
		assertTrue(row.get("detail").startsWith("Raylı Sistemler Dairesi\n\nDurakta ışık yok.\n\n"));
		assertEquals("", row.get("sid"));
		assertEquals("Ali", Stub.server.data.Find("complaints", "id", row.get("id")).get("ad"));
	}

	@Test
	public void longTextIsCutAt100Characters() {
		List<Map<String, String>> rows = Stub.server.data.Table("complaints");
		// The first text is 98 + 2 + 50 = 150 characters and the second exactly 100, which tests
		// both sides of the limit.
		for (String text : new String[] { "a".repeat(98) + "\n\n" + "b".repeat(50), "c".repeat(100) }) {
			// Each new row is a copy of an existing one, so the template row itself is not
			// changed.
			Map<String, String> row = new LinkedHashMap<String, String>(rows.get(1));
			// The ids come from the text length, 1050 and 1000, so the two rows do not clash.
			row.put("id", String.valueOf(900 + text.length()));
			row.put("uid", "3001");
			row.put("sorun", text);
			rows.add(row);
		}
		Open("3001");
		// The first 100 characters end with the two line breaks, and those leave no trace before "
		// ..." is added.
		assertEquals("Otobüs İşletme Dairesi\n\n" + "a".repeat(98) + " ...\n\n12.12.2026 14:20", sorunlar.filterData.get(0).get("detail"));
		// A text of exactly 100 characters is shown whole, without " ...".
		assertEquals("Otobüs İşletme Dairesi\n\n" + "c".repeat(100) + "\n\n12.12.2026 14:20", sorunlar.filterData.get(1).get("detail"));
	}

	@Test
	public void settingsEditUserDetailsAndShowValues() {
		Open("1001");
		Tools.SetSharedValue(sorunlar, "AyarlarOtobusYenileme", "30000", "AyarlarHaritaGorunum", "Uydu", "AyarlarDil", "en");
		Click(sorunlar, "2");
		Ayarlar ayarlar = Next(sorunlar, Ayarlar.class);
		ListPreference yenileme = (ListPreference) ayarlar.findPreference("AyarlarOtobusYenileme");
		// Each summary shows the current value in words, e.g. 30000 ms as "Seconds ( 30 )", and it
		// changes when the value is set.
		assertEquals("Seconds ( 30 )", yenileme.getSummary());
		assertEquals("View ( Satellite )", ayarlar.findPreference("AyarlarHaritaGorunum").getSummary());
		assertEquals("Language ( English )", ayarlar.findPreference("AyarlarDil").getSummary());
		yenileme.setValue("60000");
		assertEquals("Seconds ( 60 )", yenileme.getSummary());
		KullaniciBilgileri user = (KullaniciBilgileri) ayarlar.findPreference("KullaniciBilgileri");
		// Clicking item 0 of the preference screen opens the user details dialog.
		ayarlar.getPreferenceScreen().onItemClick(null, null, 0, 0);
		AlertDialog dialog = (AlertDialog) user.getDialog();
		((EditText) dialog.findViewById(R.id.editTextAdi)).setText("Zeynep");
		((EditText) dialog.findViewById(R.id.editTextSoyadi)).setText("Demir");
		((EditText) dialog.findViewById(R.id.editTextTelefonu)).setText("05559998877");
		((EditText) dialog.findViewById(R.id.editTextEPosta)).setText("zeynep@example.com");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing the positive button writes the four fields to the shared values.
		assertEquals("Zeynep", Tools.GetSharedValue(ayarlar, "AyarlarKullaniciAd"));
		assertEquals("zeynep@example.com", Tools.GetSharedValue(ayarlar, "AyarlarKullaniciEPosta"));
		assertFalse(ayarlar.isFinishing());
		ayarlar.onBackPressed();
		// Only the back press closes the settings; saving the dialog leaves them open.
		assertTrue(ayarlar.isFinishing());
	}
}
