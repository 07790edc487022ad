/*
 * Edits a saved snapshot job. initSnapshotTitleUrl loads the job by the id in the intent. onCreate
 * fills the time and day pickers from the stored cron through CronSummary, then binds each
 * preference to the job. Saving, scheduling and exit follow the same back-press flow in
 * SnapshotPreferences as for a new job.
 */
package com.belrorix.shot.activities.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belrorix.shot.entities.CronSummary;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.prefs.MultiSelectListPreference;
import com.belrorix.shot.prefs.TimePreference;
import com.belrorix.shot.services.CacheService;

public class EditPreferences extends SnapshotPreferences {

	CheckBoxPreference enabled;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		enabled = (CheckBoxPreference) findPreference("com.snaps.shot.repeat");
		enabled.setTitle("Enabled");
		enabled.setSummary("Disable, if you do not want it to run");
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

		// Splits the stored cron into hour, minute and days so that the pickers show the current
		// schedule.
		CronSummary c = new CronSummary(job.getCron());

		time = (TimePreference) findPreference("com.snaps.shot.specific");
		time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				specificTime = (String) newValue;
				return true;
			}
		});
		time.setHour(c.getHour());
		time.setMinute(c.getMinute());
		// Read back after setHour and setMinute so that an unchanged time rebuilds the same cron
		// on save.
		specificTime = time.getTime();

		days = (MultiSelectListPreference) findPreference("com.snaps.shot.days");
		days.setValue(c.getDays());

		follow = (CheckBoxPreference) findPreference("com.snaps.shot.follow");
		follow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Here unchecked stores depth 1, and the box shows checked only for a depth above
				// 1, so depth 1 and depth 0 both read as off.
				if ((Boolean) newValue)
					job.setMaxDepth(3);
				else
					job.setMaxDepth(1);
				return true;
			}
		});
		follow.setChecked(job.getMaxDepth() > 1);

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
	protected void initSnapshotTitleUrl() {
		int id = intent.getIntExtra(CacheService.ID, 0);

		// Only a nonzero id loads a job; title and url are copied from it because the save path
		// rebuilds the base file from url.
		if (id != 0) {
			job = (Snapshot) (new Snapshot()).get(id);
			title = job.getName();
			url = job.getUrl();
		}
	}

	@Override
	public void notEnabled() {
		// Called by SnapshotPreferences when a job is saved disabled or its cron fails to parse,
		// so the alarm set for this id is stopped.
		Snapshot.stopScheduledJob(job.getId());
	}

	@Override
	public String getMessage() {
		return "Save changes?";
	}

	@Override
	public void showDialog(DialogInterface.OnClickListener handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getMessage()).setPositiveButton("Yes", handler).setNegativeButton("No", handler)
				.setNeutralButton("Cancel", handler).show();
	}
}
