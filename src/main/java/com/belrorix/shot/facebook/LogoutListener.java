/*
 * Shows a short toast through the application context when a SimpleFacebook logout completes.
 */
package com.belrorix.shot.facebook;

import android.widget.Toast;

import com.belrorix.shot.core.Application;
import com.sromku.simple.fb.SimpleFacebook;

public class LogoutListener implements SimpleFacebook.OnLogoutListener {

	@Override
	public void onLogout() {
		Toast.makeText(Application.inst().getContext(), "Logged Out of Facebook", Toast.LENGTH_SHORT).show();
	}
}
