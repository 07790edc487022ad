package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Facebook sign-in and invite library, which a sign-in service stands behind and
 * which is not rebuilt here. Login succeeds at once as a local user; an invite reaches only the
 * friends that a test's own call names through setInvitedFriends (none by default); logout reports
 * back. No network is used.
 */
public class SimpleFacebook {

	public interface OnLoginListener {
		void onThinking();

		void onException(Throwable throwable);

		void onFail(String reason);

		void onLogin();

		void onNotAcceptingPermissions();
	}

	public interface OnInviteListener {
		void onException(Throwable throwable);

		void onFail(String reason);

		void onComplete(List<String> invitedFriends, String requestId);

		void onCancel();
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	private static SimpleFacebook instance;
	private static List<String> friends = new ArrayList<String>();
	private static int requests = 0;
	private boolean login = false;

	public static void initialize(Activity activity) {
		getInstance();
	}

	public static SimpleFacebook getInstance() {
		if (instance == null) instance = new SimpleFacebook();
		return instance;
	}

	/**
	 * For tests only: the friends that the next invites reach.
	 */
	public static void setInvitedFriends(List<String> invited) {
		friends = new ArrayList<String>(invited);
	}

	public boolean isLogin() {
		return login;
	}

	public void login(OnLoginListener listener) {
		login = true;
		listener.onLogin();
	}

	public void invite(String message, OnInviteListener listener) {
		listener.onComplete(new ArrayList<String>(friends), "request-" + (++requests));
	}

	public void logout(OnLogoutListener listener) {
		login = false;
		listener.onLogout();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
