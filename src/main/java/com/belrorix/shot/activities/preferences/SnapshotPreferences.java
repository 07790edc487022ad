/*
 * Shared base for the create and edit job screens. onCreate loads the snapshot preference layout,
 * asks the subclass to fill job, title and url from the intent, and titles the action bar with the
 * job's name. Subclasses bind the pickers to the fields here. On back press, the chosen time and
 * days become a Quartz-style cron, and the subclass's dialog decides whether to save and schedule,
 * leave without saving, or stay.
 */
package com.belrorix.shot.activities.preferences;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.belrorix.shot.activities.Home;
import com.belrorix.shot.core.ActivityHelper;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;
import com.belrorix.shot.prefs.MultiSelectListPreference;
import com.belrorix.shot.prefs.TimePreference;
import com.belrorix.shot.services.CacheService;
import com.belrorix.shot.util.CommonDateFormat;
import com.web.snap.lib.Util;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

public abstract class SnapshotPreferences extends PreferenceActivity {

	Intent intent;
	Snapshot job;
	CheckBoxPreference notify;
	CheckBoxPreference follow;
	MultiSelectListPreference days;
	TimePreference time;

	ActionBar actionBar;
	String title;
	String url;

	/**
	 * Default until a subclass copies the time picker's value in; getCronExpression splits it with
	 * TimePreference.
	 */
	String specificTime = "0:0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = ActivityHelper.setupActionBar(getActionBar());

		addPreferencesFromResource(R.xml.snapshot_create_prefs);

		intent = getIntent();
		if (intent != null) {
			// initSnapshotTitleUrl has to set job here, because the title line below and the
			// subclass onCreate both use it.
			initSnapshotTitleUrl();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(job.getName());
			actionBar.setLogo(R.color.selected);
		}
	}

	protected abstract void initSnapshotTitleUrl();

	/**
	 * With hour 14, minute 30 and days 1,3,5 checked, this builds "0 30 14 ? * 1,3,5 *";
	 * day-of-month is "?" because the days are given by weekday.
	 */
	protected String getCronExpression() {
		// seconds minutes hours day-of-month month day-of-week year
		return "0 " + TimePreference.getMinute(specificTime) + " " + TimePreference.getHour(specificTime) + " ? * " + getDaysOfWeek()
				+ " *";
	}

	/**
	 * Checked "1", "3", "5" give "1,3,5" once the trailing comma is cut; with nothing checked it
	 * gives "?", a cron that Quartz rejects, so the job is saved but never scheduled.
	 */
	protected String getDaysOfWeek() {
		String output = "";
		CharSequence[] vals = days.getCheckedValues();
		for (CharSequence seq : vals)
			output += seq + ",";
		int i = output.lastIndexOf(",");
		return i == -1 ? "?" : output.substring(0, i);
	}

	@Override
	public void onBackPressed() {
		DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String cronExpression = getCronExpression();
					job.setCron(cronExpression);
					if (job.isEnabled()) {
						// The first save yields the id, which names the job's own folder; the base
						// file is then moved under that folder and saved again, so the stored row
						// holds the final path.
						int id = job.save();

						job.setId(id);
						job.setBaseFile(Util.toFilename(Application.DEFAULT_FOLDER + File.separator + id, url).toString());
						job.save();
						// If the cron fails to parse (no day checked), n stays 0, the toast shows the
						// time for 0 and an alarm set before is cancelled as for a disabled job.
						long n = 0;
						try {
							n = job.scheduleJob(SnapshotPreferences.this);
						} catch (ParseException e) {
							e.printStackTrace();
							notEnabled();
						}
						CommonDateFormat cdf = new CommonDateFormat();
						Toast.makeText(getApplicationContext(), "Job will be ready " + cdf.format(new Date(n)), Toast.LENGTH_LONG)
								.show();
					} else {
						notEnabled();
						job.save();
					}
					resume();
					break;
				// No leaves without saving; Cancel matches no case and only closes the dialog.
				case DialogInterface.BUTTON_NEGATIVE:
					resume();
					break;
				}
			}

			// Closes this screen and brings Home forward; REORDER_TO_FRONT reuses an existing Home
			// in the task instead of stacking a new one.
			private void resume() {
				finish();
				Intent home = new Intent(SnapshotPreferences.this, Home.class);
				home.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(home);
			}

		};

		showDialog(handler);
	}

	/**
	 * Click listener that passes the job's id to CacheService as a started service.
	 */
	protected Preference.OnPreferenceClickListener runAction = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			int id = job.getId();
			Intent i = new Intent(SnapshotPreferences.this, CacheService.class);
			i.putExtra(CacheService.ID, id);
			startService(i);
			return true;
		}
	};

	/**
	 * Must show a dialog whose buttons all report to handler, since onBackPressed acts only
	 * through it.
	 */
	public abstract void showDialog(DialogInterface.OnClickListener handler);

	/**
	 * Called when a saved job ends up unscheduled, either because it is disabled or because its
	 * cron failed to parse.
	 */
	public abstract void notEnabled();

	public abstract String getMessage();
}
