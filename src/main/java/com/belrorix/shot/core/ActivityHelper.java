/*
 * Sets up a platform action bar to show the app logo and a null title, with the home button off,
 * and returns the same bar for chaining.
 */
package com.belrorix.shot.core;

import android.app.ActionBar;

import com.belrorix.shot.free.R;

public class ActivityHelper {
	public static ActionBar setupActionBar(ActionBar actionBar) {
		actionBar.setLogo(R.drawable.logo);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setTitle(null);
		actionBar.setHomeButtonEnabled(false);
		return actionBar;
	}
}
