/*
 * Drives the AnkaraKart screen under Robolectric against the stub server. Each test types or picks
 * a card number, waits for the lookup's progress dialog to close, then checks the balance fields,
 * toasts, the saved-card list and the screens opened from the toolbar. Lookup is the shared step:
 * Type sets the search box and advances the main looper, then the test polls until kart.dialog is
 * no longer showing. Open checks the intent AnkaraKart last started and builds that screen from
 * it, so the matching button must be clicked first.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnkaraKartTest {

	/**
	 * Two 16-character numbers the stub knows; the asserts below show A with a balance of 23,50 TL
	 * and B with 4,75 TL.
	 */
	static final String A = "1234567890123456", B = "6543210987654321";
	AnkaraKart kart;

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		// This static field is cleared before the activity is built, so preference state held
		// there by an earlier test does not carry over.
		Tools.preference = null;
		// setup() runs create, start and resume, so the search box and toolbar buttons are ready
		// to use.
		kart = Robolectric.buildActivity(AnkaraKart.class).setup().get();
	}

	void Type(EditText box, String text) {
		box.setText(text);
		// Moving the main looper clock 250 ms lets delayed work posted by the text change run
		// before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	void Lookup(String card) {
		Type(kart.search, card);
		// A lookup is over only when its progress dialog has closed; asserting the wait's result
		// fails the test instead of checking a half-updated screen.
		assertTrue(Stub.Until(() -> !kart.dialog.isShowing()));
	}

	static void Click(Activity a, String tag) {
		// Toolbar buttons are found by view tag; idling afterwards runs whatever the click posted
		// to the main thread.
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String Text(int id) {
		return ((TextView) kart.findViewById(id)).getText().toString();
	}

	<T extends Activity> T Open(Class<T> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be opened only once.
		Intent intent = shadowOf(kart).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void balanceOfATypedCard() {
		Lookup(A);
		assertEquals("14.12.2026 08:42", Text(R.id.SonKullanildigiTarih));
		assertEquals("23,50 TL", Text(R.id.KartBakiye));
		// For this card the stub's own error text is shown as a toast, and the balance is emptied
		// rather than left showing A's value.
		Lookup("1111222233334444");
		assertEquals("Bu kart kayıp olarak bildirilmiştir.", ShadowToast.getTextOfLatestToast());
		assertEquals("", Text(R.id.KartBakiye));
		Lookup("9999888877776666");
		// A number the stub does not know ends in the app's invalid-number message, not in the
		// stub's text.
		assertEquals(kart.getString(R.string.messageKartNumarasiHatali), ShadowToast.getTextOfLatestToast());
		// The 16-character rule: other lengths are refused before any request.
		ShadowToast.reset();
		Type(kart.search, "123456789012345");
		// Typing a short number alone raises nothing; the refusal comes only when Search is
		// pressed.
		assertEquals(0, ShadowToast.shownToastCount());
		Click(kart, "Search");
		assertEquals(kart.getString(R.string.messageKartNumarasiHatali), ShadowToast.getTextOfLatestToast());
		Type(kart.search, "");
		Click(kart, "Search");
		assertEquals(kart.getString(R.string.messageKartNumarasiniGiriniz), ShadowToast.getTextOfLatestToast());
		// An empty box is refused with its own message and the progress dialog never opens.
		assertTrue(!kart.dialog.isShowing());
	}

	EditText Label(AlertDialog d) {
		// Index 1 relies on the dialog's layout order: the label box is the second child of its
		// LinearLayout.
		return (EditText) ((LinearLayout) shadowOf(d).getView()).getChildAt(1);
	}

	@Test
	public void savedCardsAreAddedEditedChosenAndDeleted() {
		Lookup(A);
		// Tag "1" offers to add the card in the box; once A is saved, the same button opens the
		// edit dialog instead (checked at 111).
		Click(kart, "1");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(kart.getString(R.string.messageKartEkle), shadowOf(d).getTitle());
		Label(d).setText("İŞ");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = kart.findViewById(R.id.List);
		assertEquals(1, list.getAdapter().getCount());
		Click(kart, "1");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(kart.getString(R.string.messageKartDuzelt), shadowOf(d).getTitle());
		assertEquals("İŞ", Label(d).getText().toString());
		Label(d).setText("EV");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Editing replaces the entry for A rather than adding a second one, so the stored list
		// stays "~1|" plus one card and its new label, and the count stays 1.
		assertEquals("~1|" + A + "|EV", Tools.GetSharedValue(kart, "AnkaraKart"));
		assertEquals(1, list.getAdapter().getCount());

		Type(kart.search, "");
		assertEquals("", Text(R.id.KartBakiye));
		// A freshly built row view is handed to performItemClick; picking saved row 0 puts its
		// number in the box and runs a lookup.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(Stub.Until(() -> !kart.dialog.isShowing()));
		assertEquals(A, Text(R.id.Search));
		assertEquals("23,50 TL", Text(R.id.KartBakiye));
		// another card typed after the saved one is not the one deleted
		Lookup(B);
		Click(kart, "2");
		// Tag "2" deletes only the card in the box when it is a saved one; B was never saved, so
		// the delete is refused.
		assertEquals(kart.getString(R.string.messageKartSecmelisiniz), ShadowToast.getTextOfLatestToast());
		Lookup(A);

		Click(kart, "2");
		// The delete asks for confirmation; only the positive button removes the entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(kart.getString(R.string.messageKartSilindi), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		Click(kart, "3");
		TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.Detail);
		// Tag "3" shows an information dialog whose Detail text begins with the first information
		// string.
		assertTrue(info.getText().toString().startsWith(kart.getString(R.string.messageAnkaraKartBilgilendirme1)));
	}

	@Test
	public void usageOfTheConfirmedCard() {
		Click(kart, "KartKullanim");
		// Usage needs a card that has been looked up; with none, the button only shows a toast.
		assertEquals(kart.getString(R.string.messageKartNumarasiniGirinizveyaSeciniz), ShadowToast.getTextOfLatestToast());
		Lookup(A);
		Click(kart, "KartKullanim");
		AnkaraKartKullanim usage = Open(AnkaraKartKullanim.class);
		// The usage screen fills allData after its own request, so the test polls until all four
		// rows are there.
		assertTrue(Stub.Until(() -> usage.allData.size() == 4));
		assertEquals(A, ((TextView) usage.findViewById(R.id.KartNo)).getText().toString());
		assertEquals("Biniş 413  -4,25 TL", usage.allData.get(0).get("title"));
		assertEquals("12.12.2026 08:30  ( 12,00 TL )", usage.allData.get(3).get("detail"));
	}

	@Test
	public void dealersAreKeptAndSearched() {
		// The global dealer list is emptied first so the screen must fetch it; afterwards it keeps
		// all 5 rows however the search narrows filterData.
		Global.App_AnkaraKart_Bayi_Data.clear();
		Lookup(B);
		Click(kart, "KartBayiler");
		AnkaraKartBayiler dealers = Open(AnkaraKartBayiler.class);
		assertTrue(Stub.Until(() -> dealers.filterData.size() == 5));
		Type(dealers.search, "çankaya");
		assertEquals(3, dealers.filterData.size());
		// A two-word query narrows the list to the single row titled ULUS KİOSK.
		Type(dealers.search, "ulus meydani");
		assertEquals("ULUS KİOSK", dealers.filterData.get(0).get("title"));
		assertEquals(1, dealers.filterData.size());
		assertEquals(5, Global.App_AnkaraKart_Bayi_Data.size());
	}

	/**
	 * Response code from the last Run; -1 means the listener has not fired yet.
	 */
	int code;

	Http Run(Http http) {
		code = -1;
		// The listener records only the response code; the reply itself is read from the Http
		// object afterwards.
		http.Listener((action, response, responseCode, error, errorMessage, actionId) -> code = responseCode);
		http.execute();
		// execute() is asynchronous, so the wait ends when the listener has set code.
		assertTrue(Stub.Until(() -> code != -1));
		return http;
	}

	@Test
	public void topUpPageOpensInWeb() {
		// A connect request to the stub supplies the top-up address prefix, read from the reply's
		// ankarakart value.
		Global.App_Ankarakart_Url = Run(new Http("Connect", "connect.asp", new String[] { "FNC", "Connect" }, new String[] { "UID", "1001" })).JValue(0, "ankarakart");
		Lookup(A);
		Click(kart, "KartYukle");
		Web web = Open(Web.class);
		String url = shadowOf((WebView) web.findViewById(R.id.Web)).getLastLoadedUrl();
		// The page loaded in the WebView is that prefix with the card number appended, e.g. prefix
		// + "1234567890123456".
		assertEquals(Global.App_Ankarakart_Url + A, url);
		Http page = new Http("", url, new String[0], new String[0]);
		page.jName = "";
		Run(page);
		assertEquals(200, code);
		// The stub's page names the card it was asked for, so this proves the number reached the
		// server.
		assertTrue(page.Response.contains("AnkaraKart " + A));
	}

	@Test
	public void repliesForAnotherCardOrAnOlderRequestAreDropped() {
		// No idling between the steps, so no reply is handled before the next step.
		View go = kart.getWindow().getDecorView().findViewWithTag("Search");
		// Echo check: the box changed while the lookup ran.
		kart.search.setText(A);
		go.performClick();
		// The box is changed before the reply is handled, so the reply no longer matches the card
		// on screen and is shown as unreachable.
		kart.search.setText(A + "7");
		assertTrue(Stub.Until(() -> !kart.dialog.isShowing()));
		assertEquals(kart.getString(R.string.messageKartBilgisineUlasilamadi), ShadowToast.getTextOfLatestToast());
		assertEquals("", Text(R.id.KartBakiye));
		// Stale: the first lookup's reply comes after a second one was sent and is ignored.
		ShadowToast.reset();
		kart.search.setText(A);
		go.performClick();
		// The first request is kept so the test can wait for it to finish after it has been
		// superseded.
		Http first = kart.http;
		kart.search.setText(B);
		go.performClick();
		// Waiting for the first request as well ensures its late reply has had its chance to be
		// handled.
		assertTrue(Stub.Until(() -> first.getStatus() == AsyncTask.Status.FINISHED && !kart.dialog.isShowing()));
		assertEquals("4,75 TL", Text(R.id.KartBakiye));
		// B's balance is shown and no toast appears, so the older reply for A changed nothing.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
