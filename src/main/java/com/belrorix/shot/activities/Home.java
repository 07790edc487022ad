/*
 * Hosts the main screen, which fills a full-screen frame with the snapshot list fragment and
 * handles the options menu. On creation it may show a purchase prompt, chosen from two preference
 * flags that Main resets on each of its resumes, and otherwise runs the rating or invite prompts.
 * Dialog buttons come back through onClick. A result carrying a "message" extra is shown as an
 * invite dialog. Leaving the screen reschedules every snapshot.
 */
package com.belrorix.shot.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrorix.shot.activities.preferences.GeneralPreferences;
import com.belrorix.shot.core.ActivityHelper;
import com.belrorix.shot.core.AppRater;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.fragments.SnapshotListFragment;
import com.belrorix.shot.free.R;
import com.belrorix.shot.notifications.ConfirmationDialog;

/**
 * Also acts as the listener for its own purchase dialog, so the dialog's positive and negative
 * buttons arrive in onClick below.
 */
public class Home extends Activity  implements DialogInterface.OnClickListener {
	
	ActionBar actionBar;
	Fragment snapshotFragment;
	Fragment favFragment;
	/**
	 * Tab index used by onBackPressed; setupView is the only shown place that sets it, always to
	 * 0.
	 */
	int CURRENT_TAB=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar=ActivityHelper.setupActionBar(getActionBar());
		FrameLayout frame=new FrameLayout(this);
		// The fixed id 1 is the container that setupView's fragment transaction replaces into, so
		// the two values must stay in step.
		frame.setId(1);		
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setupView();
		// "intro_time" defaults to true, so the expired-period prompt only appears once the flag
		// has been written as false; the "ending soon" prompt is checked only when the expired one
		// is not shown.
		if(!Preferences.get().getBoolean("intro_time", true)){			
			ConfirmationDialog.purchase(this,"Your free period has expired. \nSnapshots will cease to run until you purchase the full version. \nDon't worry though you will not lose any current Snapshots or favourited pages. \nPurchase Snapshot now?",this);			
		}else if(Preferences.get().getBoolean("ending very very soon", false)){			
			ConfirmationDialog.purchase(this,"Your free period is ending soon, Purchase Snapshot now?",this);								
		}	
		
		// The invite prompt is tried only when AppRater.app_launched returns false, so at most one
		// of the two prompts runs per launch.
		if(!AppRater.app_launched(this)){			
		   com.belrorix.shot.core.InviteFriends.app_launched(this);		
		}		
	}
	
	/**
	 * Builds a fresh SnapshotListFragment on every call and replaces whatever fragment is in
	 * container 1, then resets the tab to 0.
	 */
	private void setupView() {		
		actionBar.setTitle("Home");     
		snapshotFragment=new SnapshotListFragment();				
		FragmentTransaction ft =getFragmentManager().beginTransaction();
        ft.replace(1, snapshotFragment).commit();
        CURRENT_TAB=0;  
	}	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}	
	@Override
	public void onBackPressed() {		
		// With tab 0 the activity closes as normal; any higher tab first returns to the snapshot
		// list.
		if(CURRENT_TAB>0)
			setupView();
		else
			super.onBackPressed();
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		Intent intent;
		switch(item.getItemId()){	
		case R.id.inviteFriends:
			com.belrorix.shot.core.InviteFriends.issueInvite(this);
			break;		
		case R.id.settings:
			 intent=new Intent(this,GeneralPreferences.class);
			 startActivity(intent);
			 break;
		// The create and open items both open the same Suggestions screen.
		case R.id.create:
			 intent=new Intent(this,Suggestions.class);
			 startActivity(intent);
			 break;
		case R.id.open:
			 intent=new Intent(this,Suggestions.class);
			 startActivity(intent);
			 break;
		case R.id.feedback:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.surveymonkey.com/s/2F92VMV"));
			startActivity(browserIntent);
			break;		
	 }
	 // Returns false even after handling an item.
	 return false;
	}	
	@Override
	protected void onResume() {
		super.onResume();		
		Application.inst().setContext(this);
  	   	// Rebuilding the view on each resume reloads the snapshot list after returning from the
  	   	// settings or creation screens.
  	   	setupView();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                //follow link to market here
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrorix.shot")));
                break;
            case DialogInterface.BUTTON_NEGATIVE:                          
                break;
        }
	}
	@Override
	protected void onDestroy() {
		// Re-arms all snapshot schedules before the activity goes away, the same call Main makes
		// at startup.
		Snapshot.scheduleAll(this);
		super.onDestroy();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Reads the same "message" extra key that InviteFriends.onComplete puts in its result
		// intent.
		if (requestCode==101 && data !=null){					
			String facebookMessage	=data.getStringExtra("message");			  		  
			com.belrorix.shot.core.InviteFriends.showDialogMessage(this,facebookMessage);		    	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
