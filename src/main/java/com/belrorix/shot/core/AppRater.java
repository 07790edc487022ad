package com.belrorix.shot.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating in the store once the app has been launched often enough over enough days.
 * Launches are counted the way InviteFriends counts them, in preferences of its own.
 */
public class AppRater {
	public static int DAYS_UNTIL_PROMPT = 2;
	public static int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Counts this launch and returns true only when the rate dialog was shown on it.
	 */
	public static boolean app_launched(final Activity activity) {
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) return false;

		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		editor.commit();

		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(activity);
			return true;
		}
		return false;
	}

	public static void showRateDialog(final Activity activity) {
		final SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("apprater", 0).edit();
		new AlertDialog.Builder(activity)
				.setTitle("Rate Cloudster")
				.setMessage("If you enjoy using Cloudster, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate Cloudster", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						editor.putBoolean("dontshowagain", true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Counting starts again, as with InviteFriends' "Not Now".
						editor.putLong("launch_count", 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						editor.putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
