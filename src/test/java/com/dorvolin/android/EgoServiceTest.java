package com.dorvolin.android;

import static org.junit.Assert.assertEquals;

import com.dorvolin.android.lib.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EgoServiceTest {

	/** Monday 14 December 2026 at that time, or a day later. */
	private static Calendar At(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 14 + day, hour, minute);
		return c;
	}

	@Test
	public void alarmRunsOnItsDaysFromItsTimeForOneHour() {
		HashMap<String, String> alarm = Tools.DataToArray("~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|İŞ|08:00|0|Pzt, Cum|Mavi|Aktif").get(0);
		assertEquals(false, EgoService.Zamani(alarm, At(0, 7, 59)));
		assertEquals(true, EgoService.Zamani(alarm, At(0, 8, 0)));
		assertEquals(true, EgoService.Zamani(alarm, At(0, 8, 59)));
		assertEquals(false, EgoService.Zamani(alarm, At(0, 9, 0)));
		assertEquals(true, EgoService.Zamani(alarm, At(4, 8, 30)));
		assertEquals(false, EgoService.Zamani(alarm, At(1, 8, 30)));
		alarm.put("col9", "");
		assertEquals(true, EgoService.Zamani(alarm, At(1, 8, 30)));
		alarm.put("col11", "Pasif");
		assertEquals(false, EgoService.Zamani(alarm, At(1, 8, 30)));
	}
}
