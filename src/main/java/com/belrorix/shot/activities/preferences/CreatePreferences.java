/*
 * Sets up a new snapshot job, built from a share intent. The base onCreate calls
 * initSnapshotTitleUrl, which creates a fresh Snapshot with defaults. onCreate here then binds the
 * enabled, time, days, follow and notify preferences to that job. Each change listener writes
 * straight into the shared job or into specificTime, and SnapshotPreferences turns these into a
 * saved and scheduled job when back is pressed, using the dialog built here.
 */
package com.belrorix.shot.activities.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.prefs.MultiSelectListPreference;
import com.belrorix.shot.prefs.TimePreference;
import com.web.snap.lib.Util;

public class CreatePreferences extends SnapshotPreferences {

	public static final String IMAGE_URL = "image_url";

	CheckBoxPreference enabled;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstance) {
		// The base onCreate loads the preference screen and calls initSnapshotTitleUrl, so job
		// already exists when the image extra and the listeners below use it.
		super.onCreate(savedInstance);

		String imageFilename = getIntent().getStringExtra(IMAGE_URL);
		if (imageFilename != null && !imageFilename.isEmpty()) {
			job.setImageFile(imageFilename);
		}

		enabled = (CheckBoxPreference) findPreference("com.snaps.shot.repeat");
		enabled.setTitle("Enabled");
		enabled.setSummary("Disable, if you do not want it to run");
		// The listener touches days and time, which are only assigned further down; that works
		// because it runs on a user click, after onCreate has finished.
		enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				job.setEnabled((Boolean) newValue);
				days.setEnabled((Boolean) newValue);
				time.setEnabled((Boolean) newValue);
				return true;
			}
		});
		enabled.setChecked(job.isEnabled());

		time = (TimePreference) findPreference("com.snaps.shot.specific");
		time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				specificTime = (String) newValue;
				return true;
			}
		});
		// Seeds specificTime from the preference so that an untouched time still yields a cron on
		// save.
		specificTime = time.getTime();

		days = (MultiSelectListPreference) findPreference("com.snaps.shot.days");
		days.setDefaultValue(new String[] { "0", "1", "2", "3", "4", "5", "6" });

		follow = (CheckBoxPreference) findPreference("com.snaps.shot.follow");
		follow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Checked means depth 3 and unchecked means depth 0; the box starts checked
				// because a new job gets depth 3, and 3 > 0.
				if ((Boolean) newValue)
					job.setMaxDepth(3);
				else
					job.setMaxDepth(0);
				return true;
			}
		});
		follow.setChecked(job.getMaxDepth() > 0);

		notify = (CheckBoxPreference) findPreference("com.snaps.shot.notify");
		notify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				job.setNotify((Boolean) newValue);
				return true;
			}
		});
		notify.setChecked(job.isNotify());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initSnapshotTitleUrl() {
		job = new Snapshot();
		// Only an ACTION_SEND intent carrying EXTRA_TEXT supplies a url; if the share's subject is
		// empty or missing, the url is used as the title too.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND)) {
			if (intent.hasExtra(Intent.EXTRA_TEXT)) {
				url = intent.getStringExtra(Intent.EXTRA_TEXT);
				title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (title == null || title.length() == 0)
                    title = url;
			}
		}
        job.setUrl(url);
        job.setName(title);
        job.setEnabled(true);
        // This path under the default folder is provisional: after the first save,
        // SnapshotPreferences rebuilds it under a subfolder named by the new id.
        job.setBaseFile(Util.toFilename(Application.DEFAULT_FOLDER, url).toString());
        job.setIntervalId(0);
        job.setMaxDepth(3);
        job.setNotify(true);
	}

	@Override
	public void notEnabled() {
		
	}

	@Override
	public String getMessage() {
		return "Create job?";
	}

	@Override
	public void showDialog(DialogInterface.OnClickListener handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// All three buttons share one handler; the neutral button matches no case there, so Cancel
		// just closes the dialog and keeps the screen open.
		builder.setMessage(getMessage()).setPositiveButton("Yes", handler).setNegativeButton("No", handler)
				.setNeutralButton("Cancel", handler).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (data != null) {
				data.getStringExtra("message");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
