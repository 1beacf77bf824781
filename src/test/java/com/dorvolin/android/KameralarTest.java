/*
 * Tests the camera list Kameralar, the single-camera view Kamera and the camera map, and provides
 * helpers the other tests reuse. Wait moves the main looper clock, Click presses a view by its
 * tag, Next builds the activity a screen launched last from that same intent, and Here grants
 * location permission and stores a last known GPS position. Open waits for the five stub cameras,
 * which every test needs first. The chosen camera reaches Kamera through Global.App_Kamera_Id.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KameralarTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		// App_Kamera_Data is static; emptying it makes Open load the five cameras again.
		Global.App_Kamera_Data.clear();
	}

	static void Wait(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void Click(Activity a, String tag) {
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	/** Starts the activity the screen started last, as the program does. */
	static <T extends Activity> T Next(Activity a, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each launch can be taken
		// only once.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the launched intent keeps whatever the screen put in it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The phone's last known position. */
	static void Here(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Both fine and coarse location are granted before the position is stored.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private Kameralar Open() {
		Kameralar k = Robolectric.buildActivity(Kameralar.class).setup().get();
		// Five is the stub's full set; the tests address cameras by positions 0 to 4.
		assertTrue(Stub.Until(() -> k.filterData.size() == 5));
		return k;
	}

	private static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listFilterNearbyAndMap() {
		Kameralar k = Open();
		ListView list = k.findViewById(R.id.List);
		((EditText) k.findViewById(R.id.Search)).setText("ulus");
		Wait(250);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("ULUS MEYDANI", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("title"));

		// between Kızılay and Sıhhiye: those two cameras are within 1 km
		Here(39.9262, 32.8560);
		// Tag "1" keeps the cameras within 1 km, appends the distance in metres to detail, and
		// toasts the count.
		Click(k, "1");
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(k.filterData.get(0).get("detail").matches("Atatürk Bulvarı - Ziya Gökalp \\(\\d+ m\\)"));
		assertEquals(k.getString(R.string.message1KmIcinde) + " 2 " + k.getString(R.string.messageKameraBulundu), ShadowToast.getTextOfLatestToast());

		Click(k, "2");
		// Tag "2" sets App_Map_Function before launching, and the map shows only the two filtered
		// cameras.
		assertEquals("Kameralar", Global.App_Map_Function);
		GlobalMap map = Next(k, GlobalMap.class);
		List<Marker> markers = map.gMap.getMarkers();
		assertEquals(2, markers.size());
		assertEquals("KIZILAY MEYDANI", markers.get(0).getTitle());
	}

	@Test
	public void oneKilometreFilter() {
		Kameralar k = Open();
		// the Kızılay camera stands at 39.92070, 32.85400: 0.0089 degrees south is 988 m, 0.0091 is 1010 m
		k.YakinKameralar(39.92070 - 0.0089, 32.85400);
		// 988 m is inside 1 km and 1010 m outside, so the limit lies between them; an empty result
		// shows no toast.
		assertEquals(1, k.filterData.size());
		assertEquals("KIZILAY MEYDANI", k.filterData.get(0).get("title"));
		assertTrue(k.filterData.get(0).get("detail").endsWith(" (988 m)"));
		ShadowToast.reset();
		k.YakinKameralar(39.92070 - 0.0091, 32.85400);
		assertEquals(0, k.filterData.size());
		assertNull(ShadowToast.getTextOfLatestToast());
		// the distance went only to the copy: the text filter starts from the original detail
		k.Ara(false);
		assertEquals("Atatürk Bulvarı - Ziya Gökalp", k.filterData.get(0).get("detail"));
	}

	private static Bitmap Image(Activity a, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void cameraViewStepsWrapsAndGoesFullScreen() {
		Kameralar k = Open();
		ListView list = k.findViewById(R.id.List);
		// Row 4 is the last camera, and its position becomes App_Kamera_Id as text.
		list.performItemClick(null, 4, 4);
		assertEquals("4", Global.App_Kamera_Id);
		Kamera c = Next(k, Kamera.class);
		assertEquals("DİKİMEVİ KAVŞAĞI", Text(c, R.id.Title));
		Wait(250);
		assertTrue(Stub.Until(() -> Image(c, R.id.Kamera) != null));
		int w = c.getResources().getDisplayMetrics().widthPixels;
		int h = c.getResources().getDisplayMetrics().heightPixels;
		assertEquals(w, Image(c, R.id.Kamera).getWidth());
		// The image takes the screen width at a 1.333 ratio: a 480-pixel-wide screen would give
		// round(480 / 1.333) = 360 pixels of height.
		assertEquals(Math.round(w / 1.333), Image(c, R.id.Kamera).getHeight());

		// next wraps to the first camera; previous comes back
		assertEquals(k.getString(R.string.textSonraki) + "\nKIZILAY MEYDANI", ((Button) c.findViewById(R.id.ToolbarButton2)).getText().toString());
		Click(c, "2");
		assertEquals("KIZILAY MEYDANI", Text(c, R.id.Title));
		Click(c, "1");
		assertEquals("DİKİMEVİ KAVŞAĞI", Text(c, R.id.Title));
		// a swipe to the right goes back one, any other release forward one
		View image = c.findViewById(R.id.Kamera);
		long t = SystemClock.uptimeMillis();
		// Moving from x 100 to 300 is a right swipe, going back from DİKİMEVİ to TANDOĞAN; the
		// reverse release goes forward again.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals("TANDOĞAN KAVŞAĞI", Text(c, R.id.Title));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals("DİKİMEVİ KAVŞAĞI", Text(c, R.id.Title));

		// full screen asks for the rotated size; the timer's next load fills it
		c.FullScreen_OnClick(null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.FullScreen).getVisibility());
		// 1250 ms lets the image timer tick after the switch.
		Wait(1250);
		assertTrue(Stub.Until(() -> Image(c, R.id.FullKamera) != null));
		assertEquals(w, Image(c, R.id.FullKamera).getWidth());
		// Full screen uses the full width and height, not the 1.333 ratio.
		assertEquals(h, Image(c, R.id.FullKamera).getHeight());
	}

	@Test
	public void cameraMapOpensTheCameraOfAMarker() {
		Kameralar k = Open();
		Click(k, "2");
		GlobalMap map = Next(k, GlobalMap.class);
		List<Marker> markers = map.gMap.getMarkers();
		assertEquals(5, markers.size());
		assertEquals("SIHHİYE KÖPRÜSÜ", markers.get(2).getTitle());
		assertEquals("Talatpaşa Bulvarı", markers.get(2).getSnippet());
		// Tapping marker 2's info window sets App_Kamera_Id to "2" and starts Kamera from the map.
		map.gMap.clickInfoWindow(markers.get(2));
		assertEquals("2", Global.App_Kamera_Id);
		ActivityController<Kamera> screen = Robolectric.buildActivity(Kamera.class, shadowOf(map).getNextStartedActivity()).setup();
		Kamera c = screen.get();
		assertEquals("SIHHİYE KÖPRÜSÜ", Text(c, R.id.Title));
		// leaving the app and coming back starts the image timer again
		screen.pause().stop();
		screen.restart().start().resume();
		Wait(1000);
		assertTrue(Stub.Until(() -> Image(c, R.id.Kamera) != null));
	}
}
