/*
 * Opens a Facebook invite dialog with the shared invite message whenever any broadcast reaches it,
 * and passes the result to an invite listener.
 */
package com.belrorix.shot.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrorix.shot.core.InviteFriends;
import com.sromku.simple.fb.SimpleFacebook;

public class InviteFriendsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleFacebook.getInstance().invite(
				InviteFriends.MESSAGE,
				new InviteFriendsListener()
		);
	}
}
