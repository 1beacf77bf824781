/*
 * Robolectric tests for PanelDuzenle, the editor that adds, changes or deletes a home-screen panel
 * stored in the "FavoriPanel" preference. The editor is opened from EgoMenu's tag "1", and EgoMenu
 * shows the saved panel once the editor's result is handed back. Click and Type idle the main
 * looper after acting so that handlers and delayed text work finish. Save presses tag "1" and
 * waits until no request is running. The second test walks the checks in their order: line number,
 * stop, time, and then whether the server knows the line.
 */
package com.dorvolin.android;

import static com.dorvolin.android.EgoCepteTest.Next;
import static com.dorvolin.android.EgoCepteTest.Pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelDuzenleTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		Global.Clear();
		Global.App_Hat_Data.clear();
		// English is chosen because several assertions compare English toast and message texts.
		Pref("AyarlarDil", "en", "AyarlarHelp", Global.App_Version, "AyarlarHaritaGorunum", "Harita");
	}

	static void Click(PanelDuzenle panel, String tag) {
		panel.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void Type(PanelDuzenle panel, int id, String text) {
		((EditText) panel.findViewById(id)).setText(text);
		// The 250 ms idle runs the delayed work started by the text change, such as the line
		// suggestions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	/** Saves and waits for the server's answer on the line. */
	static void Save(PanelDuzenle panel) {
		Click(panel, "1");
		// A null http means Save sent no request (a check failed first); otherwise the wait lasts
		// until the task has finished.
		assertTrue(Stub.Until(() -> panel.http == null || panel.http.getStatus() == AsyncTask.Status.FINISHED));
	}

	@Test
	public void addPanelShowsItOnHomeThenEditAndDelete() {
		EgoMenu menu = EgoMenuTest.Menu();
		menu.getWindow().getDecorView().findViewWithTag("1").performClick();
		PanelDuzenle panel = (PanelDuzenle) Next(menu, PanelDuzenle.class);

		// The line by autocomplete; its stop from HatDurak.
		Type(panel, R.id.HatNo, "413");
		ListView suggestions = (ListView) panel.findViewById(R.id.List);
		assertEquals(1, suggestions.getCount());
		suggestions.performItemClick(null, 0, 0);
		HatDurak stops = (HatDurak) Next(panel, HatDurak.class);
		ListView stopList = (ListView) stops.findViewById(R.id.List);
		assertTrue(Stub.Until(() -> stopList.getCount() > 0));
		for (int d = 0; d < stopList.getCount(); d++) {
			// Clicks the row whose "code" is 10103, wherever the stub puts it in the stop list.
			if (((java.util.Map<?, ?>) stopList.getItemAtPosition(d)).get("code").equals("10103")) stopList.performItemClick(null, d, d);
		}
		assertTrue(stops.isFinishing());
		// Passes the HatDurak result to the editor by hand, as if that child had finished.
		shadowOf(panel).receiveResult(stops.getIntent(), shadowOf(stops).getResultCode(), null);
		assertEquals("KIZILAY", ((EditText) panel.findViewById(R.id.DurakAdi)).getText().toString());

		Type(panel, R.id.Baslik, "İŞ");
		Click(panel, "Saat");
		// Runs the pending fragment transaction, so the time picker dialog exists before
		// getLatestDialog reads it.
		panel.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) panel.findViewById(R.id.Renk)).setSelection(2);
		panel.findViewById(R.id.DurumToggleButton).performClick();
		Save(panel);
		// The saved record joins the fields with "|" in this order: line code 4130, line number
		// 413, line name, stop code, stop name, title, time, two further fields, colour and a
		// state that reads "Aktif" after the toggle.
		assertEquals("~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|İŞ|08:30|0||Mavi|Aktif", Pref("FavoriPanel"));
		assertTrue(panel.isFinishing());
		shadowOf(menu).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(), null);
		// Waits until EgoMenu has loaded at least one panel.
		assertTrue(Stub.Until(() -> menu.panelSira >= 1));
		ListView list = (ListView) menu.findViewById(R.id.List);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("İŞ", ((TextView) row.findViewById(R.id.title1)).getText().toString());
		// The arrival text must match what EgoMenuTest.Sure gives for the same stop and line.
		assertEquals(EgoMenuTest.Sure("10103", "4130"), ((TextView) row.findViewById(R.id.title11)).getText().toString());

		// A panel tap opens it in EDIT; delete asks, then removes it.
		row.findViewById(R.id.panel1).performClick();
		panel = (PanelDuzenle) Next(menu, PanelDuzenle.class);
		assertEquals("08:30", ((EditText) panel.findViewById(R.id.Saat)).getText().toString());
		assertEquals(2, ((Spinner) panel.findViewById(R.id.Renk)).getSelectedItemPosition());
		// Tag "2" deletes; the confirming button of the dialog removes the panel and closes the
		// editor.
		Click(panel, "2");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.isFinishing());
		shadowOf(menu).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(), null);
		// Once the result is back, the home list is empty again.
		assertEquals(0, list.getCount());
	}

	@Test
	public void missingLineStopOrTimeAndUnknownLineGiveTheirMessage() {
		EgoMenu menu = EgoMenuTest.Menu();
		menu.getWindow().getDecorView().findViewWithTag("1").performClick();
		PanelDuzenle panel = (PanelDuzenle) Next(menu, PanelDuzenle.class);
		// Each Save fills one more field and gets the next message, which shows the checks run in
		// a fixed order.
		Save(panel);
		assertEquals(panel.getString(R.string.messageHatNumarasiniGiriniz), ShadowToast.getTextOfLatestToast());
		Type(panel, R.id.HatNo, "999");
		Type(panel, R.id.HatAdi, "YOK");
		Save(panel);
		assertEquals(panel.getString(R.string.messageDurakNumarasiniSeciniz), ShadowToast.getTextOfLatestToast());
		Type(panel, R.id.DurakNo, "10103");
		Save(panel);
		assertEquals(panel.getString(R.string.messageSaatiSeciniz), ShadowToast.getTextOfLatestToast());
		Type(panel, R.id.Saat, "08:30");
		Save(panel);
		assertEquals(panel.getString(R.string.messageHatBulunamadi), ShadowToast.getTextOfLatestToast());
		// Nothing is stored while any check fails.
		assertEquals("", Pref("FavoriPanel"));

		// A line from "Hat" opens HatDurak and keeps no stop from an earlier choice.
		Global.App_Durak_Code = "10104";
		Click(panel, "3");
		Global.App_Hat_Code = "413";
		// Result 90 with App_Hat_Code set stands for a line chosen on the line screen.
		shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivity(), 90, null);
		Next(panel, HatDurak.class);
		assertEquals("", ((EditText) panel.findViewById(R.id.DurakNo)).getText().toString());
	}
}
