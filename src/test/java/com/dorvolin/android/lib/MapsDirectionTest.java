/*
 * Tests MapsDirection in two ways. One is a full GetDirection call whose third-party request
 * reaches the stub server through StartThirdParty; its completion is awaited through the observer,
 * and every parsed field is then checked. The other calls the private Decode directly by
 * reflection and checks only the polyline decoding.
 */
package com.dorvolin.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvolin.android.Stub;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MapsDirectionTest {

	@Test
	public void readsTheRouteFromTheDirectionsPage() throws Exception {
		Stub.StartThirdParty();
		MapsDirection md = new MapsDirection();
		// A one-element array, because the lambda can change a captured value only through an
		// object.
		boolean[] done = { false };
		md.addObserver((action, result) -> done[0] = true);
		// Ulus to Kızılay: south, then west (negative deltas)
		md.GetDirection(new LatLng(39.94170, 32.85480), new LatLng(39.92070, 32.85400));
		assertTrue(Stub.Until(() -> done[0]));
		// md.Error is the failure message, so a failed request shows its error text.
		assertTrue(md.Error, md.Status);
		assertEquals("2,4 km", md.distance);
		assertEquals("5 dk", md.duration);
		assertEquals(39.9417, md.start_latitude, 1e-9);
		assertEquals(32.854, md.end_longitute, 1e-9);
		assertEquals("ULUS MEYDANI, ALTINDAĞ", md.start_address);
		assertEquals("ATATÜRK BULVARI KIZILAY, ÇANKAYA", md.end_address);
		// Steps are numbered from 1, with CC before each step's distance and time and RR between
		// steps. The last step carries the destination after a line break.
		assertEquals("1.güney yönüne ilerleyinCCMesafe 2,3 km, Süre 5 dkRR2.batı yönüne ilerleyin\nVarış: ATATÜRK BULVARI KIZILAYCCMesafe 68 m, Süre 1 dk", md.steps);
		// In stepsList the CC separator becomes a line break.
		assertEquals("batı yönüne ilerleyin\nVarış: ATATÜRK BULVARI KIZILAY\nMesafe 68 m, Süre 1 dk", md.stepsList.get(1).get("address"));
		assertEquals("39.9207", md.stepsList.get(1).get("lat"));
		// Coordinates come back as their shortest decimal strings, so 39.94170 reads 39.9417 and
		// 32.85400 reads 32.854. The middle point has the end latitude and the start longitude,
		// matching the move south and then west.
		String[][] points = { { "39.9417", "32.8548" }, { "39.9207", "32.8548" }, { "39.9207", "32.854" } };
		assertEquals(3, md.points.size());
		for (int d = 0; d < 3; d++) {
			assertEquals(points[d][0], md.points.get(d).get("lat"));
			assertEquals(points[d][1], md.points.get(d).get("lng"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void decodesTheStandardPolylineExample() throws Exception {
		// getDeclaredMethod finds the private method, and setAccessible lets invoke call it.
		Method decode = MapsDirection.class.getDeclaredMethod("Decode", String.class);
		decode.setAccessible(true);
		ArrayList<HashMap<String, String>> points = (ArrayList<HashMap<String, String>>) decode.invoke(new MapsDirection(), "_p~iF~ps|U_ulLnnqC_mqNvxq`@");
		// The expected text follows HashMap iteration order, which prints lng before lat whatever
		// order Decode put the keys in.
		assertEquals("[{lng=-120.2, lat=38.5}, {lng=-120.95, lat=40.7}, {lng=-126.453, lat=43.252}]", points.toString());
	}
}
