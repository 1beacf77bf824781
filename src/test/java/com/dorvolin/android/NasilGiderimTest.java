/*
 * Robolectric tests for the journey form NasilGiderim. They cover the day and time it fills from
 * the clock, choosing an end through the Adres screen or the device location, the time picker, and
 * the search that refuses a missing end. setUp starts the stub, clears Global and builds a fresh
 * form for every test. Click reaches a button by its position in the row of a field, and Text
 * reads a field. A valid search writes Global.App_Nereden_Data, App_Nereye_Data and
 * App_NasilGiderim_Data and starts NasilGiderimPlanlar, while a refused one writes none of them.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvolin.android.lib.TimePickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NasilGiderimTest {

	NasilGiderim form;

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Global.Clear();
		form = Robolectric.buildActivity(NasilGiderim.class).setup().get();
	}

	/** The button at index i (1 Adres, 2 Konumum) in the row of the end's field. */
	private void Click(int end, int i) {
		((ViewGroup) form.findViewById(end).getParent()).getChildAt(i).performClick();
	}

	private String Text(int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	@Test
	public void formFillsTheJourneyAndOpensThePlans() {
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), Text(R.id.Saat));
		// Maps Calendar's day to the spinner position: Sunday (1) gives (1+5)%7 = 6, Monday (2)
		// gives 0, so the list runs Monday to Sunday.
		assertEquals((now.get(Calendar.DAY_OF_WEEK) + 5) % 7, ((Spinner) form.findViewById(R.id.Gun)).getSelectedItemPosition());

		// from: a place found with Adres
		Click(R.id.Nereden, 1);
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(Adres.class.getName(), intent.getComponent().getClassName());
		Adres adres = Robolectric.buildActivity(Adres.class, intent).setup().get();
		((EditText) adres.findViewById(R.id.Search)).setText("tandogan");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		ListView list = adres.findViewById(R.id.List);
		// The address search is answered by the stub, so the list is filled only after Until sees
		// rows.
		assertTrue(Stub.Until(() -> list.getCount() > 0));
		shadowOf(list).performItemClick(0);
		// Hands the Adres result back as if that screen had finished, so the form's result
		// handling fills Nereden.
		shadowOf(form).receiveResult(intent, shadowOf(adres).getResultCode(), null);
		assertEquals("TANDOĞAN MEYDANI, ÇANKAYA", Text(R.id.Nereden));

		// to: the current location, named by the address server
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9209);
		location.setLongitude(32.8542);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Click(R.id.Nereye, 2);
		// The place name arrives through an address lookup on the stub, so the test waits for the
		// text instead of reading it at once.
		assertTrue(Stub.Until(() -> Text(R.id.Nereye).equals("ATATÜRK BULVARI KIZILAY, ÇANKAYA")));

		// Sunday 08:00, least walking
		((Spinner) form.findViewById(R.id.Gun)).setSelection(6);
		((Spinner) form.findViewById(R.id.Siralama)).setSelection(2);
		form.findViewById(R.id.Saat).performClick();
		// Idling lets the time picker dialog be shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:00", Text(R.id.Saat));

		// The search button is found by its tag "1".
		form.getWindow().getDecorView().findViewWithTag("1").performClick();
		assertEquals(NasilGiderimPlanlar.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Lat and Lng from the Adres choice keep five decimals, while the location's values keep
		// their own text, "39.9209".
		assertEquals(Map.of("Adres", "TANDOĞAN MEYDANI", "Ilce", "ÇANKAYA", "Lat", "39.93020", "Lng", "32.83300"), Global.App_Nereden_Data);
		assertEquals(Map.of("Adres", "ATATÜRK BULVARI KIZILAY", "Ilce", "ÇANKAYA", "Lat", "39.9209", "Lng", "32.8542"), Global.App_Nereye_Data);
		assertEquals(Map.of("Gun", "3", "Saat", "08:00", "Aktarma", "1", "Yurume", "500", "Siralama", "3"), Global.App_NasilGiderim_Data);
	}

	@Test
	public void theTimePickerFillsTheFieldOfTheScreenAfterARotation() {
		ActivityController<NasilGiderim> screen = Robolectric.buildActivity(NasilGiderim.class).setup();
		screen.get().findViewById(R.id.Saat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate stands in for a rotation, so the restored "TimePicker" fragment must write into
		// the new activity, not the destroyed one.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		((TimePickerFragment) screen.get().getSupportFragmentManager().findFragmentByTag("TimePicker")).onTimeSet(null, 9, 5);
		// The hour and minute are zero-padded, so 9 and 5 give "09:05".
		assertEquals("09:05", ((EditText) screen.get().findViewById(R.id.Saat)).getText().toString());
	}

	@Test
	public void aMissingEndIsRefusedWithItsMessage() {
		View ara = form.getWindow().getDecorView().findViewWithTag("1");
		ara.performClick();
		assertEquals("Choose where you start from", ShadowToast.getTextOfLatestToast());
		Click(R.id.Nereden, 1);
		Intent intent = shadowOf(form).getNextStartedActivity();
		// These Globals stand for what Adres leaves behind, and result code 90 tells the form a
		// place was chosen.
		Global.App_Adres_Adres = "ULUS MEYDANI";
		Global.App_Adres_Ilce = "ALTINDAĞ";
		Global.App_Adres_Lat = "39.94150";
		Global.App_Adres_Lng = "32.85460";
		shadowOf(form).receiveResult(intent, 90, null);
		ara.performClick();
		assertEquals("Choose where you are going", ShadowToast.getTextOfLatestToast());
		// No screen is started and nothing is written to App_Nereden_Data, so the journey maps are
		// filled only once both ends are present.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(Global.App_Nereden_Data.isEmpty());
	}
}
