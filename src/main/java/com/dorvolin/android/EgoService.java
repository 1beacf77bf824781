package com.dorvolin.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dorvolin.android.lib.Http;
import com.dorvolin.android.lib.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The alarm engine. Every minute, while Global.App_Alarm_State and App_Alarm_Durumu, it takes the
 * saved "Alarm" rows whose time has come today and asks service.asp Otobusler for their stop; a
 * vehicle of the alarm's line at most (col8 + 5) minutes away gives one notification for that
 * alarm that day. App_Alarm_Clear "True" (set after a save) reloads the rows and forgets what
 * fired.
 */
public class EgoService extends Service {
	static final int SURE = 60000;
	/** Day codes of col9 by Calendar.DAY_OF_WEEK - 1. */
	static final String[] GUNLER = { "Paz", "Pzt", "Sal", "Çrş", "Per", "Cum", "Cmt" };

	Context baseContext = this;
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable handlerRunnable;
	boolean handlerStatus = false;
	int httpActionId = 0;
	int yukleActionId = 0;
	int bildirimId = 0;
	ArrayList<HashMap<String, String>> alarmData = new ArrayList<HashMap<String, String>>();
	/** Alarm id (col0) -> the day ("yyyyMMdd") it fired. */
	HashMap<String, String> calanlar = new HashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Yukle();
		handlerRunnable = new Runnable() {
			public void run() {
				Kontrol();
				handler.postDelayed(handlerRunnable, SURE);
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handlerStatus = true;
		handler.removeCallbacks(handlerRunnable);
		handler.post(handlerRunnable);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handlerStatus = false;
		handler.removeCallbacks(handlerRunnable);
		super.onDestroy();
	}

	private void Yukle() {
		alarmData = Tools.DataToArray(Tools.GetSharedValue(baseContext, "Alarm"));
		calanlar.clear();
		// Replies to requests made for the old rows are dropped.
		yukleActionId = httpActionId;
	}

	private void Kontrol() {
		if (Global.App_Alarm_Clear.equals("True")) {
			Global.App_Alarm_Clear = "";
			Yukle();
		}
		if (!Global.App_Alarm_State || !Global.App_Alarm_Durumu) {
			return;
		}
		Calendar simdi = Calendar.getInstance();
		String gun = new SimpleDateFormat("yyyyMMdd").format(simdi.getTime());
		for (HashMap<String, String> alarm : alarmData) {
			if (Zamani(alarm, simdi) && !gun.equals(calanlar.get(alarm.get("col0")))) {
				Otobusler(alarm, gun);
			}
		}
	}

	/** Active (col11 not "Pasif"), today in col9 or col9 empty, and now from col7 to less than an hour after it. */
	static boolean Zamani(HashMap<String, String> alarm, Calendar simdi) {
		try {
			String[] saat = alarm.get("col7").split(":");
			int fark = simdi.get(Calendar.HOUR_OF_DAY) * 60 + simdi.get(Calendar.MINUTE)
					- Integer.parseInt(saat[0]) * 60 - Integer.parseInt(saat[1]);
			return !alarm.get("col11").equals("Pasif")
					&& (alarm.get("col9").equals("") || alarm.get("col9").indexOf(GUNLER[simdi.get(Calendar.DAY_OF_WEEK) - 1]) != -1)
					&& fark >= 0 && fark < 60;
		} catch (Exception e) {
			return false;
		}
	}

	private void Otobusler(final HashMap<String, String> alarm, final String gun) {
		final Http http = new Http(
			"Otobusler",
			"service.asp",
			new String[] { "FNC", "Otobusler" },
			new String[] { "DURAK", alarm.get("col4") }
		);
		httpActionId += 1; http.ActionId = httpActionId;
		http.Listener(new Http.Callback() {
			public void onComplete(String action, String response, int responseCode, Boolean error, String errorMessage, int actionId) {
				ActionHttp(http, alarm, gun, responseCode, actionId);
			}
		});
		http.execute();
	}

	private void ActionHttp(Http http, HashMap<String, String> alarm, String gun, int http_status_code, int http_action_id) {
		if (!handlerStatus || http_action_id <= yukleActionId || http_status_code != 200 || !http.JValue(0, "status").equals("TRUE")) {
			return;
		}
		for (int r = 0; r < http.jTable.length(); r++) {
			try {
				int saniye = Integer.parseInt(http.JTableValue(r, "saniye"));
				if (http.JTableValue(r, "hat_kod").equals(alarm.get("col1")) && !http.JTableValue(r, "arac_no").equals("-")
						&& saniye <= (Integer.parseInt(alarm.get("col8")) + 5) * 60 && !gun.equals(calanlar.get(alarm.get("col0")))) {
					calanlar.put(alarm.get("col0"), gun);
					Bildir(alarm, (saniye + 59) / 60);
				}
			} catch (Exception e) { }
		}
	}

	/** The notification: title col6, the line, stop and minutes as the alarm list writes them, sound at the set volume (0-15). */
	private void Bildir(HashMap<String, String> alarm, int dakika) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Global.App_Alarm_Ses_Seviyesi * audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) / 15, 0);

		String text = alarm.get("col2") + " " + getString(R.string.textnolu) + " " + alarm.get("col3") + " " + getString(R.string.texthattinin)
				+ ", " + alarm.get("col4") + " " + getString(R.string.textnolu) + " " + alarm.get("col5") + " " + getString(R.string.textduragina)
				+ ", " + dakika + " " + getString(R.string.valuedk) + " " + getString(R.string.textkala);
		Notification notification = new Notification.Builder(baseContext)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(alarm.get("col6"))
				.setContentText(text)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(++bildirimId, notification);
	}
}
