/*
 * Handles Facebook login callbacks. Failures and refused permissions show a short toast, while a
 * successful login sends a broadcast that opens the invite dialog.
 */
package com.belrorix.shot.facebook;

import android.content.Intent;
import android.widget.Toast;

import com.belrorix.shot.core.Application;
import com.sromku.simple.fb.SimpleFacebook;

public class LoginListener implements SimpleFacebook.OnLoginListener {

	@Override
	public void onNotAcceptingPermissions() {
		Toast.makeText(Application.inst().getContext(), "Login cancelled by user", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onException(Throwable throwable) {
		Toast.makeText(Application.inst().getContext(), "Could not log you in", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFail(String reason) {
		Toast.makeText(Application.inst().getContext(), reason, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLogin() {
		// The intent names InviteFriendsBroadcastReceiver directly, so the broadcast goes to that
		// receiver and starts the invite flow.
		Intent intent = new Intent(Application.inst().getContext(), InviteFriendsBroadcastReceiver.class);
		Application.inst().getContext().sendBroadcast(intent);
	}

	@Override
	public void onThinking() {
		//Nothing to do while logging in
	}
}
