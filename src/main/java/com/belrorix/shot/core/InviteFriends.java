/*
 * Decides on each launch whether to show an invite-friends prompt, using a launch count and a
 * first-launch time kept in the "invitefriends" preferences file. app_launched bumps the count,
 * records the first launch, and shows the dialog once both the launch threshold and the day
 * threshold are met, unless dontshowagain is true. The dialog's positive button opens the
 * InviteFriends activity with request code 101. Its negative button resets the count to zero, so
 * the prompt waits for further launches.
 */
package com.belrorix.shot.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrorix.shot.entities.Snapshot;

public class InviteFriends {
	/**
	 * Mutable statics that hold their values only for the current process; app_launched changes
	 * LAUNCHES_UNTIL_PROMPT after the first prompt.
	 */
	public static int DAYS_UNTIL_PROMPT = 3;
	public static int LAUNCHES_UNTIL_PROMPT = 9;
	public static int INVITE_BOUNDARY = 5;
	
	public final static String MESSAGE = "invited you to try Cloudster. Surf the web when offline";

	private final static String APP_TITLE = "Cloudster";
	
	/**
	 * Returns true only when the dialog was shown on this launch.
	 */
	public static boolean app_launched(final Activity activity) {
		boolean dialogShown = true;
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("invitefriends", 0);

		if (prefs.getBoolean("dontshowagain", false)) dialogShown = false;
		else {
			SharedPreferences.Editor editor = prefs.edit();
			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}
			// Wait at least n days before opening
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// The day span is computed in int: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which
				// fits in an int for values up to 24 days.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					// After the first prompt, the threshold drops from 9 to 1. In the same
					// process, once "Not Now" resets the count to 0, the very next launch (count
					// 1) prompts again.
					LAUNCHES_UNTIL_PROMPT = LAUNCHES_UNTIL_PROMPT == 9 ? 1 : LAUNCHES_UNTIL_PROMPT;
					showDialog(activity, editor);
					// The dialog is shown asynchronously, so this commit of the incremented count
					// happens before any button click; a later "Not Now" then overwrites the count
					// with 0.
					editor.commit();
				} else {
					editor.commit();
					dialogShown = false;
				}
			} else {
				editor.commit();
				dialogShown = false;
			}
		}

		return dialogShown;
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through one of its two buttons.
	 */
	public static void showDialog(final Activity activity, final SharedPreferences.Editor editor) {
		String message = "If you enjoy using Cloudster, please invite your Facebook friends. Thanks for your support!";
		int limit = Preferences.get()
				.getInt(Preferences.MAX_JOBS, Snapshot.DEFAULT_JOB_LIMIT);
		
		// An unset limit also reads as the default, so the extra line appears until some other
		// code stores a different limit.
		if( limit == Snapshot.DEFAULT_JOB_LIMIT )
			message += "\n\nInvite 5 friends for additional sites";
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("Invite Friends to Cloudster");
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Invite Friends", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						issueInvite(activity);
						dialog.dismiss();
					}
				    })
				    .setNegativeButton("Not Now",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("invitefriends", 0);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("launch_count", 0);
						editor.commit();
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public static void issueInvite(Activity activity) {
		Intent intent = new Intent(activity, com.belrorix.shot.activities.InviteFriends.class);
		activity.startActivityForResult(intent,101);
	}
	
	/**
	 * Shows a plain message under the app title; the Ok button only dismisses the dialog.
	 */
	public static void showDialogMessage(Activity activity, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(APP_TITLE).setMessage(message)
				.setPositiveButton("Ok", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
}
