/*
 * Checks the alarm service in two steps. First, Zamani is tried on fixed calendar moments. Then a
 * live EgoService is stepped one timer period at a time through the main looper. The shared state
 * lives in Global and the "Alarm" preference, which the test changes between ticks exactly where a
 * save would. Background tasks run inline, so each tick's notifications exist by the time the
 * looper idle returns.
 */
package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.dorvolin.android.lib.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EgoServiceTest {

	/** Monday 14 December 2026 at that time, or a day later. */
	private static Calendar At(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Day offsets count from the Monday: 1 is the next day, and 4 is four days on. Seconds and
		// milliseconds keep their current values, since this set call leaves them alone.
		c.set(2026, Calendar.DECEMBER, 14 + day, hour, minute);
		return c;
	}

	@Test
	public void alarmRunsOnItsDaysFromItsTimeForOneHour() {
		HashMap<String, String> alarm = Tools.DataToArray("~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|İŞ|08:00|0|Pzt, Cum|Mavi|Aktif").get(0);
		// The window runs from 08:00 inclusive to 09:00 exclusive: 07:59 and 09:00 fail, while
		// 08:00 and 08:59 pass.
		assertEquals(false, EgoService.Zamani(alarm, At(0, 7, 59)));
		assertEquals(true, EgoService.Zamani(alarm, At(0, 8, 0)));
		assertEquals(true, EgoService.Zamani(alarm, At(0, 8, 59)));
		assertEquals(false, EgoService.Zamani(alarm, At(0, 9, 0)));
		// col9 holds the day list. Offset 4 is in it and offset 1 is not, and an empty col9 admits
		// any day.
		assertEquals(true, EgoService.Zamani(alarm, At(4, 8, 30)));
		assertEquals(false, EgoService.Zamani(alarm, At(1, 8, 30)));
		alarm.put("col9", "");
		assertEquals(true, EgoService.Zamani(alarm, At(1, 8, 30)));
		// col11 "Pasif" turns the alarm off whatever the day or time.
		alarm.put("col11", "Pasif");
		assertEquals(false, EgoService.Zamani(alarm, At(1, 8, 30)));
	}

	/** Alarms for line 413 at KIZILAY (its bus is 6 minutes away) from now on every day. */
	private static String Alarms(String b) {
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// The start time is the current minute, so all three fall inside their hour at once. C is
		// Pasif and must never notify. A keeps col8 at 1, while B's col8 comes from the argument.
		return "~1|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|A|" + now + "|1||Mavi|Aktif"
				+ "~2|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|B|" + now + "|" + b + "||Mavi|Aktif"
				+ "~3|4130|413|ULUS - ÇANKAYA|10103|KIZILAY|C|" + now + "|10||Mavi|Pasif";
	}

	private static void Minute() {
		// Advances the main looper clock by one EgoService.SURE period, so one timer tick runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EgoService.SURE));
	}

	@Test
	public void serviceNotifiesOncePerAlarmWhenTheBusIsWithinItsMinutes() throws Exception {
		Stub.Start();
		Tools.preference = null;
		Application app = RuntimeEnvironment.getApplication();
		Tools.SetSharedValue(app, "Alarm", Alarms("0"));
		// AsyncTask work then runs on the calling thread, so the stub answer arrives within the
		// same idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Global.App_Alarm_State = true;
		// With App_Alarm_Durumu false, the first tick sends nothing, as the count of 0 shows.
		Global.App_Alarm_Durumu = false;
		Global.App_Alarm_Ses_Seviyesi = 10;
		Global.App_Alarm_Clear = "";

		// As EgoCepte: stopService, then startService.
		ServiceController<EgoService> service = Robolectric.buildService(EgoService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());

		Global.App_Alarm_Durumu = true;
		Minute();
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("A", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("413 - ULUS - ÇANKAYA line, 10103 - KIZILAY stop, 6 min before arrival", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Level 10 is taken out of 15 and scaled to the stream's maximum with integer division.
		assertEquals(10 * audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) / 15, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		// A has already fired, so a further tick adds nothing.
		Minute();
		assertEquals(1, notifications.size());

		// A save: B now allows 6 minutes, and what fired is forgotten.
		Tools.SetSharedValue(app, "Alarm", Alarms("1"));
		// "True" makes the next tick forget what fired and reset the flag to "". A fires again and
		// B now qualifies, taking the count from 1 to 3.
		Global.App_Alarm_Clear = "True";
		Minute();
		assertEquals("", Global.App_Alarm_Clear);
		assertEquals(3, notifications.size());
		assertEquals("B", notifications.getAllNotifications().get(2).extras.getString(Notification.EXTRA_TITLE));

		// After destroy no tick runs, so even a pending clear produces no new notification.
		service.destroy();
		Global.App_Alarm_Clear = "True";
		Minute();
		assertEquals(3, notifications.size());
	}
}
