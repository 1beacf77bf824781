package com.dorvolin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.dorvolin.android.lib.Tools;

/**
 * Settings screen: the user's details (KullaniciBilgileri) and the settings the other screens
 * read, each list showing its value in its summary as in AlarmAyarlar.
 */
public class Ayarlar extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Context baseContext = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.App_Ayarlar_Status = true;
		setContentView(R.layout.ayarlar);
		addPreferencesFromResource(R.xml.ayarlar);
		Global.App_Ayarlar_Dialog_Back = true;

		// Fills in the summaries before any change event arrives.
		for (String key : new String[] { "AyarlarOtobusYenileme", "AyarlarYakinDurakMesafe",
				"AyarlarHaritaGorunum", "AyarlarHaritaYaklasim", "AyarlarDil" }) {
			updatePreference(key);
		}
	}

	protected void onStop() {
		Tools.HideKeyboard(Ayarlar.this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onBackPressed() {
		Tools.HideKeyboard(Ayarlar.this);

		// When the flag is false, a back press only resets it, so the next back press closes the
		// screen.
		if (Global.App_Ayarlar_Dialog_Back) {
			finish();
		} else {
			Global.App_Ayarlar_Dialog_Back = true;
		}
	}

	public void Back_Button_OnClick(View view) {
		finish();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		updatePreference(key);
	}

	private void updatePreference(String key) {
		try {
			Preference preference = findPreference(key);
			if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				CharSequence cs = listPreference.getEntry();
				if (cs.toString().length() > 0) {
					// "Label ( entry )": the part before "(" is kept, so entries do not stack.
					String tutucu[] = (("" + listPreference.getSummary()).split("\\("));
					listPreference.setSummary(tutucu[0].trim() + " ( "
							+ cs.toString() + " )");
				}
			}
		} catch (Exception ex) {
		}
		Tools.HideKeyboard(Ayarlar.this);
	}
}
