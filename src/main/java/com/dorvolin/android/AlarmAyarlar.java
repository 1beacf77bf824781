/*
 * Shows the alarm preference screen defined in R.xml.alarmayarlar and keeps each preference's
 * summary in step with its stored value. onCreate sets Global.App_Ayarlar_Status, which makes
 * Alarm reload its alarm settings on its next resume. The change listener is registered only
 * between onResume and onPause, and each change it receives refreshes the summary of that one key.
 * Global.App_Ayarlar_Dialog_Back decides whether Back closes the screen and whether edit fields
 * are reloaded from storage.
 */
package com.dorvolin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorvolin.android.lib.Tools;

public class AlarmAyarlar extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Context baseContext = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.App_Ayarlar_Status = true;
		setContentView(R.layout.alarmayarlar);
		addPreferencesFromResource(R.xml.alarmayarlar);
		Global.App_Ayarlar_Dialog_Back = true;

		updatePreference("AyarlarAlarmSesSeviyesi");
	}

	protected void onStop() {
		Tools.HideKeyboard(AlarmAyarlar.this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * With the flag false, the first Back only sets it to true, and a second Back finishes.
	 */
	public void onBackPressed() {
		Tools.HideKeyboard(AlarmAyarlar.this);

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
			if (preference instanceof EditTextPreference) {
				EditTextPreference editTextPreference = (EditTextPreference) preference;
				// While the flag is false, the field's text is first reloaded from default shared
				// preferences under the same key.
				if (!Global.App_Ayarlar_Dialog_Back) {
					editTextPreference.setText(PreferenceManager
							.getDefaultSharedPreferences(getBaseContext())
							.getString(key, ""));
				}
				// A non-empty value becomes the summary. Empty text leaves the summary as it was,
				// and null text throws, which the outer catch absorbs.
				if (editTextPreference.getText().length() > 0) {
					editTextPreference.setSummary(editTextPreference.getText());
				} else {
					editTextPreference.setSummary(editTextPreference
							.getSummary());
				}
			}
			if (preference instanceof ListPreference) {
				// For "AyarlarOzelMenuItem" the summary is never rewritten.
				if (key.equals("AyarlarOzelMenuItem") == false) {
					ListPreference listPreference = (ListPreference) preference;
					CharSequence cs = listPreference.getEntry();
					if (cs.toString().length() > 0) {
						try {
							// Only the text before the first "(" is kept, so repeated changes
							// replace the shown entry rather than adding another. Summary "Level (
							// 5 )" with entry "7" becomes "Level ( 7 )".
							String tutucu[] = (("" + listPreference.getSummary()).split("\\("));
							listPreference.setSummary(tutucu[0].trim() + " ( "
									+ cs.toString() + " )");
						} catch (Exception exo) {
							listPreference.setSummary(listPreference.getSummary() + " ( "
											+ cs.toString() + " )");
						}
					}
				}
			}

		} catch (Exception ex) {
		}
		// The keyboard is hidden after every update, including the one made from onCreate.
		Tools.HideKeyboard(AlarmAyarlar.this);
	}
}
