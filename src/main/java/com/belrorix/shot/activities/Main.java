/*
 * Shows an intro layout while first-run setup and scheduling run off the main thread, then
 * forwards to the next screen. On creation it clears all notifications and zeroes the stored
 * notification count. Each resume resets the two trial flags that Home reads, and starts the task.
 * The task picks Home for an installed app, or installs and picks Tutorial, then reschedules every
 * snapshot before the UI thread switches screens.
 */
package com.belrorix.shot.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;
import com.belrorix.shot.services.Installation;

public class Main extends Activity {
	
	Intent forwardIntent;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);			
		setContentView(R.layout.intro);
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);		
		nm.cancelAll();
		Preferences.editPreferences("notifications",0);
		
	}
   
	@Override
	protected void onResume() {
		    // The application context is set before the task starts, since the background work
		    // runs with it in place.
		    Application.inst().setContext(this);
			Preferences.editPreferences("intro_time",true);			
			Preferences.editPreferences("ending very very soon",false);			
			InitialisationTask task=new InitialisationTask();
			task.execute();
				
		super.onResume();
	}
		
	private class InitialisationTask extends AsyncTask<Void, Integer, Boolean> {
		
		@Override
		protected void onPostExecute(Boolean result) {
			// forwardIntent is written in doInBackground, and AsyncTask makes that write visible
			// here on the UI thread.
			forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);		
			overridePendingTransition(0, 0);
			finish();
			startActivity(forwardIntent);	
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {	
			// The INSTALLED flag is written only after Installation.install returns, so setup is
			// repeated if it did not finish.
			if(Preferences.get().getBoolean(Preferences.INSTALLED,false)){
				forwardIntent=new Intent(Main.this,Home.class);	
			}else{
				Installation.install();	
				Preferences.editPreferences(Preferences.INSTALLED,true);
				forwardIntent=new Intent(Main.this,Tutorial.class);
			}
			Snapshot.scheduleAll(Main.this);						
			return true;
		}
	}
}
