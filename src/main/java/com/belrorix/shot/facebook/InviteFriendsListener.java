/*
 * Reacts to the outcome of a Facebook invite request with a toast. When enough friends were
 * invited, it records the unlock in preferences and changes the prompt thresholds, then logs out
 * of Facebook.
 */
package com.belrorix.shot.facebook;

import android.widget.Toast;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.InviteFriends;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.List;

public class InviteFriendsListener implements SimpleFacebook.OnInviteListener {

	@Override
	public void onException(Throwable throwable) {
		Toast.makeText(Application.inst().getContext(), "Network error occurred. Please try again later", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFail(String reason) {
		Toast.makeText(Application.inst().getContext(), "Network error occurred. Please try again later", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete(List<String> invitedFriends, String requestId) {
		int numInvites = invitedFriends.size();
		
		// The test is inclusive, so inviting exactly INVITE_BOUNDARY friends already takes the
		// unlock branch.
		if (numInvites >= InviteFriends.INVITE_BOUNDARY) {
			Preferences.editPreferences(Preferences.INVITED_FRIENDS, true);
			Preferences.editPreferences(Preferences.MAX_JOBS, Snapshot.MAX_JOB_LIMIT);
			// These assign shared static fields, so the new prompt counts live only in memory for
			// this process and are not written to preferences.
			InviteFriends.DAYS_UNTIL_PROMPT = 7;
			InviteFriends.LAUNCHES_UNTIL_PROMPT = 10;
			Toast.makeText(Application.inst().getContext(), "Great! You invited " + numInvites + " friends to Cloudster. Additional content has been unlocked", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(Application.inst().getContext(), "Thank you for inviting " + numInvites + " friends to Cloudster. To unlock additional content though you need to invite at least 5 friends to Cloudster", Toast.LENGTH_LONG).show();
		}
		
		// Logout runs after either branch, so each completed invite ends the Facebook session.
		SimpleFacebook.getInstance().logout(new LogoutListener());
	}

	@Override
	public void onCancel() {
		Toast.makeText(Application.inst().getContext(), "Invite requests cancelled", Toast.LENGTH_SHORT).show();
	}
}
