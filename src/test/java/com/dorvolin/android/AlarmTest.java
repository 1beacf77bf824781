/*
 * Robolectric tests that drive the alarm list, the alarm editor and the alarm settings screen,
 * each starting from the state setUp builds. The helpers start activities through their full
 * lifecycle, click views found by tag, type text, pick list rows and check the next started
 * activity, advancing the main looper after each action so posted work runs. Results between
 * screens are fed back by hand with receiveResult, since each screen is started on its own.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvolin.android.lib.Colors;
import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Fields are separated by pipes. The tests go on to treat this as alarm 1, with stored lead 2
	 * shown as 7 min, days Pzt, Cum shown as Mon, Fri, colour Mavi and status Aktif.
	 */
	static final String IS = "4130|413|ULUS - ÇANKAYA|10103|KIZILAY|İŞ|08:00|2|Pzt, Cum|Mavi|Aktif";
	/**
	 * Treated as alarm 2: inactive and with no days, which the list shows as Every day.
	 */
	static final String EV = "2260|226|DİKMEN - ULUS|10101|ULUS|EV|18:30|0||Kırmızı|Pasif";

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		// Static state is reset so no value from an earlier test leaks in.
		Global.Clear();
		Global.App_Alarm_Clear = "";
		// As EgoMenu does before any alarm screen opens.
		Colors.SetRenklerValues(new String[] { "Saydam", "Kırmızı", "Mavi" });
		Colors.SetRenklerOptions(new String[] { "Transparent", "Red", "Blue" });
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), "Alarm", Tools.DataToEdit("Alarm", "~1|" + EV, IS, ""));
	}

	static <T extends Activity> T Start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static Intent Next(Activity a, Class<?> cls) {
		// Asserts the class of the next started activity and returns its intent, which
		// receiveResult later needs to route a result back.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void Click(Activity a, String tag) {
		a.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void Type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// Advances the looper 250 ms so work scheduled that long after the text change, such as
		// the list filtering seen here, has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	static ListView List(Activity a, int rows) {
		ListView list = a.findViewById(R.id.List);
		// Waits through Stub.Until for the adapter to reach the expected count, since rows may
		// arrive after the activity starts.
		assertTrue(Stub.Until(() -> list.getAdapter().getCount() == rows));
		return list;
	}

	static void Pick(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, String> Row(ListView list, int pos) {
		return (HashMap<String, String>) list.getAdapter().getItem(pos);
	}

	static void Toast(Activity a, int id) {
		assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsFiltersAndOpensTheLineTheEditorAndTheSettings() {
		Alarm alarm = Start(Alarm.class);
		ListView list = List(alarm, 2);
		assertEquals("İŞ", Row(list, 0).get("title"));
		// The stored lead 2 shows as 7 min, and in the next test progress 3 shows 8 min and saves
		// 3, so the shown minutes are the stored value plus five.
		assertEquals("413 - ULUS - ÇANKAYA line, 10103 - KIZILAY stop, 7 min before arrival\nRepeat: Mon, Fri\n\nActive", Row(list, 0).get("detail"));
		assertTrue(Row(list, 1).get("detail").endsWith("Repeat: Every day\n\nInactive"));
		// The inactive alarm gets the grey background even though its colour is Kırmızı.
		assertEquals("#66CCCCCC", Row(list, 1).get("bgcolor"));
		assertEquals("#660050EF", Row(list, 0).get("bgcolor"));

		// Lower-case text still finds the KIZILAY stop, and only that alarm matches.
		Type(alarm, R.id.Search, "kizilay");
		assertEquals(1, list.getAdapter().getCount());
		alarm.Clear_OnClick(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(2, list.getAdapter().getCount());

		// Tapping a row opens the line screen for that alarm's line and stop, with no vehicle,
		// shown by "-".
		Pick(list, 1);
		Next(alarm, Hat.class);
		assertEquals("2260", Global.App_Hat_Kod);
		assertEquals("10101", Global.App_Hat_Durak);
		assertEquals("-", Global.App_Arac_No);

		// The row's own button edits alarm 1, while toolbar tag 1 starts a new alarm with function
		// and id cleared, and tag 2 opens the settings.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();
		Intent edit = Next(alarm, AlarmDuzenle.class);
		assertEquals("EDIT", Global.App_Alarm_Function);
		assertEquals("1", Global.App_Alarm_Id);
		Click(alarm, "1");
		Next(alarm, AlarmDuzenle.class);
		assertEquals("", Global.App_Alarm_Function);
		assertEquals("", Global.App_Alarm_Id);
		Click(alarm, "2");
		Next(alarm, AlarmAyarlar.class);

		// Storage is replaced with one alarm before result 90 arrives, so the reload shows as the
		// count dropping to one.
		Tools.SetSharedValue(alarm, "Alarm", "~1|" + IS);
		shadowOf(alarm).receiveResult(edit, 90, null);
		assertEquals(1, list.getAdapter().getCount());
		// 98 from a child is passed up and closes the list.
		shadowOf(alarm).receiveResult(edit, 98, null);
		assertEquals(98, shadowOf(alarm).getResultCode());
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void newAlarmTakesItsLineStopTimeAndDaysAndIsSaved() {
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), "Alarm", "");
		AlarmDuzenle a = Start(AlarmDuzenle.class);
		// A new alarm has no delete button.
		assertEquals(View.GONE, a.findViewById(R.id.ToolbarButton2).getVisibility());
		// Saving with no line chosen is refused with a message.
		Click(a, "1");
		Toast(a, R.string.messageHatNumarasiniGiriniz);

		Click(a, "3");
		Intent intent = Next(a, HatAra.class);
		assertEquals("SELECT", Global.App_Hat_Function);
		HatAra hatAra = Start(HatAra.class);
		Type(hatAra, R.id.Search, "dikmen");
		Pick(List(hatAra, 1), 0);
		// Set before the line result arrives; the stop-missing message below shows that choosing a
		// line does not take it as the stop.
		Global.App_Durak_Code = "10104"; // an earlier choice, not to be refilled
		shadowOf(a).receiveResult(intent, 90, null);
		assertEquals("226", Text(a, R.id.HatNo));
		assertEquals("DİKMEN - ULUS", Text(a, R.id.HatAdi));
		// Choosing a line opens the stop screen at once.
		intent = Next(a, HatDurak.class);
		Click(a, "1");
		Toast(a, R.string.messageDurakNumarasiniSeciniz);

		Pick(List(Start(HatDurak.class), 6), 3);
		shadowOf(a).receiveResult(intent, 90, null);
		assertEquals("10103", Text(a, R.id.DurakNo));
		assertEquals("KIZILAY", Text(a, R.id.DurakAdi));
		Click(a, "1");
		Toast(a, R.string.messageSaatiSeciniz);

		((EditText) a.findViewById(R.id.Baslik)).setText("İş");
		a.findViewById(R.id.Saat).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		TimePickerDialog time = (TimePickerDialog) a.df.getDialog();
		time.updateTime(8, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:05", Text(a, R.id.Saat));

		a.findViewById(R.id.Yineleme).performClick();
		AlertDialog days = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Positions 0 and 4 are checked, shown as Mon, Fri and saved as Pzt, Cum.
		for (int d : new int[] { 0, 4 }) {
			days.getListView().performItemClick(null, d, d);
		}
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mon, Fri", Text(a, R.id.Yineleme));

		((SeekBar) a.findViewById(R.id.Yaklasma)).setProgress(3);
		assertEquals("8 min", Text(a, R.id.YaklasmaText));
		((Spinner) a.findViewById(R.id.Renk)).setSelection(1);
		Click(a, "1");
		assertTrue(Stub.Until(a::isFinishing));
		assertEquals(90, shadowOf(a).getResultCode());
		assertEquals("True", Global.App_Alarm_Clear);
		// The title typed as İş is stored upper-cased as İŞ and colour position 1 as Kırmızı;
		// since storage started empty, the alarm takes id 1.
		assertEquals("~1|2260|226|DİKMEN - ULUS|10103|KIZILAY|İŞ|08:05|3|Pzt, Cum|Kırmızı|Aktif", Tools.GetSharedValue(a, "Alarm"));
	}

	@Test
	public void editChangesTheLineByAutocompleteRefusesAnUnknownLineAndDeletes() {
		Start(HatAra.class);
		// HatAra is started only to load the five lines that the editor's line suggestions search.
		assertTrue(Stub.Until(() -> Global.App_Hat_Data.size() == 5));
		Global.App_Alarm_Function = "EDIT";
		Global.App_Alarm_Id = "1";
		AlarmDuzenle a = Start(AlarmDuzenle.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ToolbarButton2).getVisibility());
		assertEquals("08:00", Text(a, R.id.Saat));
		assertEquals("7 min", Text(a, R.id.YaklasmaText));
		assertEquals(2, ((Spinner) a.findViewById(R.id.Renk)).getSelectedItemPosition());

		Type(a, R.id.HatNo, "114");
		ListView list = List(a, 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		Pick(list, 0);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("AŞTİ - DİKİMEVİ", Text(a, R.id.HatAdi));
		assertEquals("", Text(a, R.id.DurakNo));
		Intent intent = Next(a, HatDurak.class);
		assertEquals("1140", Global.App_Hat_Kod);
		Pick(List(Start(HatDurak.class), 8), 6);
		shadowOf(a).receiveResult(intent, 90, null);
		((ToggleButton) a.findViewById(R.id.DurumToggleButton)).setChecked(false);
		Click(a, "1");
		assertTrue(Stub.Until(a::isFinishing));
		// Only line, stop and status change; title, time, lead, days and colour are kept, and
		// alarm 2 is left untouched.
		String is = "~1|1140|114|AŞTİ - DİKİMEVİ|10111|CEBECİ|İŞ|08:00|2|Pzt, Cum|Mavi|Pasif";
		assertEquals(is + "~2|" + EV, Tools.GetSharedValue(a, "Alarm"));

		Global.App_Alarm_Function = "EDIT";
		Global.App_Alarm_Id = "2";
		a = Start(AlarmDuzenle.class);
		// typed over the saved line, without a suggestion
		Type(a, R.id.HatNo, "999");
		((EditText) a.findViewById(R.id.HatAdi)).setText("YOK");
		((EditText) a.findViewById(R.id.DurakNo)).setText("10103");
		// A line with no match in the loaded data is refused and the screen stays open, even with
		// a stop filled in.
		Click(a, "1");
		AlarmDuzenle b = a;
		assertTrue(Stub.Until(() -> b.getString(R.string.messageHatBulunamadi).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());

		Global.App_Alarm_Clear = "";
		// Delete asks first; confirming closes the editor with 90 and leaves only alarm 1.
		Click(a, "2");
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.messageAlarmiSilmekIstiyormusunuz), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, shadowOf(a).getResultCode());
		assertEquals("True", Global.App_Alarm_Clear);
		assertEquals(is, Tools.GetSharedValue(a, "Alarm"));
	}

	@Test
	public void settingsChangeIsReadBackByTheList() {
		Tools.SetSharedValue(RuntimeEnvironment.getApplication(), "AyarlarAlarmSesSeviyesi", "10");
		ActivityController<Alarm> controller = Robolectric.buildActivity(Alarm.class).setup();
		Click(controller.get(), "2");
		Next(controller.get(), AlarmAyarlar.class);
		AlarmAyarlar settings = Start(AlarmAyarlar.class);
		ListPreference volume = (ListPreference) settings.findPreference("AyarlarAlarmSesSeviyesi");
		// The summary shows the current level and follows a new value at once.
		assertEquals("Level ( 10 )", volume.getSummary().toString());
		volume.setValue("5");
		assertEquals("Level ( 5 )", volume.getSummary().toString());
		((CheckBoxPreference) settings.findPreference("AyarlarAlarmDurumu")).setChecked(false);
		settings.finish();

		// The list reads the settings back on resume, into the Global fields checked below.
		controller.pause().resume();
		assertFalse(Global.App_Alarm_Durumu);
		assertEquals(5, Global.App_Alarm_Ses_Seviyesi);
		assertFalse(Global.App_Ayarlar_Status);
	}
}
