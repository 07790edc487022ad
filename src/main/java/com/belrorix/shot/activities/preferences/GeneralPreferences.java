/*
 * Shows the app-wide settings screen. Four checkboxes mirror boolean flags in the shared
 * Preferences store, and two plain entries open a feedback web page and the tutorial. Each
 * checkbox starts from its stored value: wifi, charging and sound default to on, and vibrate
 * defaults to off. Each change goes back through Preferences.editPreferences.
 */
package com.belrorix.shot.activities.preferences;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.belrorix.shot.activities.Tutorial;
import com.belrorix.shot.core.ActivityHelper;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.free.R;

public class GeneralPreferences extends PreferenceActivity {

	ActionBar actionBar;
	CheckBoxPreference wifi;
	CheckBoxPreference charge;
	CheckBoxPreference sound;
	CheckBoxPreference vibrate;
	Preference feedback;
	Preference tutorial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = ActivityHelper.setupActionBar(getActionBar());
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Settings");
		
		// addPreferencesFromResource must run before any findPreference below, which cannot find
		// these keys until the XML is loaded.
		addPreferencesFromResource(R.xml.general_prefs);

		wifi = (CheckBoxPreference) findPreference("com.belrorix.shot.wifi");
		wifi.setChecked(Preferences.get().getBoolean(Preferences.WIFI, true));
		wifi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning the result of editPreferences lets the store decide: false makes the
				// checkbox keep its old state.
				return Preferences.editPreferences(Preferences.WIFI, (Boolean) newValue);
			}
		});

		charge = (CheckBoxPreference) findPreference("com.belrorix.shot.charge");
		charge.setChecked(Preferences.get().getBoolean(Preferences.CHARGING, true));
		charge.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return Preferences.editPreferences(Preferences.CHARGING, (Boolean) newValue);
			}
		});

		vibrate = (CheckBoxPreference) findPreference("com.belrorix.shot.vibrate");
		vibrate.setChecked(Preferences.get().getBoolean(Preferences.VIBRATE, false));
		vibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return Preferences.editPreferences(Preferences.VIBRATE, (Boolean) newValue);
			}
		});

		sound = (CheckBoxPreference) findPreference("com.belrorix.shot.sound");
		sound.setChecked(Preferences.get().getBoolean(Preferences.SOUND, true));
		sound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return Preferences.editPreferences(Preferences.SOUND, (Boolean) newValue);
			}
		});

		feedback = findPreference("com.belrorix.shot.feedback");
		// Feedback and tutorial are not stored settings; they only react to clicks.
		feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// ACTION_VIEW with a web URI hands the feedback page to whatever app views web
				// links.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.surveymonkey.com/s/2F92VMV"));
				startActivity(browserIntent);
				return true;
			}
		});

		tutorial = findPreference("com.belrorix.shot.tutorial");
		tutorial.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Explicit intent to the Tutorial activity; returning true marks the click as
				// handled.
				Intent tutorialIntent = new Intent(GeneralPreferences.this, Tutorial.class);
				startActivity(tutorialIntent);
				return true;
			}

		});
	}
}
