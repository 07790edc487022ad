/*
 * Runs a Facebook invite flow through SimpleFacebook. On resume it logs in or sends invites
 * directly, and the login callback goes on to invite. Completion computes a thank-you message and
 * may raise the job limit in Preferences. That message is returned as the activity result, and the
 * session is then logged out. Every failure, cancel and logout path shows a toast, clears the busy
 * flag and finishes, while finish also logs out any session left open.
 */
package com.belrorix.shot.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belrorix.shot.core.Application;
import com.belrorix.shot.core.Preferences;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.List;

public class InviteFriends extends Activity implements View.OnClickListener,SimpleFacebook.OnLoginListener,SimpleFacebook.OnInviteListener,SimpleFacebook.OnLogoutListener {
	
	SimpleFacebook facebook;		
	/**
	 * Busy flag that stops onResume from starting a second login or invite when the activity
	 * resumes behind the SDK's own screens.
	 */
	boolean	executing=false;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle("Invite Friends");
		setContentView(R.layout.activity_invite_friends);
		findViewById(R.id.inviteFriends).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		// The SDK is initialised before getInstance is used here and in every later callback.
		SimpleFacebook.initialize(this);
		facebook=SimpleFacebook.getInstance();										
	}		
	
	@Override
	protected void onResume() {
		super.onResume();
		facebook=SimpleFacebook.getInstance();						
		if(!executing){
			executing=true;
			if(!facebook.isLogin()){ 
				facebook.login(this);
			}else{
				facebook.invite(com.belrorix.shot.core.InviteFriends.MESSAGE,this);
			}			
		}				
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish a login that ran in another activity; without
		// it onLogin would not be called.
		facebook.onActivityResult(this, requestCode, resultCode, data);
	}		
	
	@Override
	public void finish() {
		// Ensures no session outlives the screen whichever path calls finish.
		if(facebook!=null&&facebook.isLogin())
	    	  facebook.logout(this);		  
		super.finish();
	}
	
	@Override
	public void onThinking() {				
	}
	
	@Override
	public void onException(Throwable throwable) {
	   Toast.makeText(Application.inst().getContext(),"Sorry, An error occurred. Please try again later", Toast.LENGTH_LONG).show();
	   executing=false;
	   finish();
	}
	
	 @Override
	 public void onFail(String reason) {
	   Toast.makeText(Application.inst().getContext(),reason, Toast.LENGTH_SHORT).show();
	   executing=false;
	   finish(); 			   
	 }
	
	 @Override
	 public void onComplete(List<String> invitedFriends, String requestId) {		 		 
		 // Example: with maxJobs below MAX_JOB_LIMIT and numInvites at least INVITE_BOUNDARY, the
		 // limit is raised to MAX_JOB_LIMIT and the prompt counters become 7 days and 10 launches.
		 // With fewer invites, the default message asking for more invites is kept. If the limit
		 // is already at maximum, only a short thank-you is returned.
		 facebook=SimpleFacebook.getInstance();		 		 
		 int numInvites=invitedFriends.size(); 
		 
		 int maxJobs=Preferences.get().getInt(Preferences.MAX_JOBS,Snapshot.DEFAULT_JOB_LIMIT);	
		 String message="Thank you for inviting "+numInvites+ " friend(s) to Cloudster.\n\nInvite 5 friends for additional sites";
		 if(maxJobs==Snapshot.MAX_JOB_LIMIT){									
			  message="Thank you for inviting "+numInvites+ " friend(s) to Cloudster."; 
		 }else if(numInvites>=com.belrorix.shot.core.InviteFriends.INVITE_BOUNDARY ){			 
			 Preferences.editPreferences(Preferences.INVITED_FRIENDS, true);
			 Preferences.editPreferences(Preferences.MAX_JOBS,Snapshot.MAX_JOB_LIMIT);
			 com.belrorix.shot.core.InviteFriends.DAYS_UNTIL_PROMPT = 7;
		     com.belrorix.shot.core.InviteFriends.LAUNCHES_UNTIL_PROMPT = 10;				 				  			
			 message="Great! Thank You for inviting "+numInvites+ " friend(s) to Cloudster.\n\nYou can now add up to "+Snapshot.MAX_JOB_LIMIT+" sites";						  			
		 }		
		 
		Intent result = new Intent();							
		result.putExtra("message", message);
		// Result code 100 carries the message back to the caller. The logout that follows triggers
		// onLogout, which finishes the activity.
		setResult(100,result);		    	
		facebook.logout(this);
	 }
	
	@Override
	public void onCancel() {
		Toast.makeText(Application.inst().getContext(),"Invite requests cancelled",Toast.LENGTH_SHORT).show();
		executing=false;	
		finish();		
	}

	@Override
	public void onLogin() {
		facebook=SimpleFacebook.getInstance();
		executing=true;
		facebook.invite(com.belrorix.shot.core.InviteFriends.MESSAGE,this);					
	}

	@Override
	public void onNotAcceptingPermissions() {
		Toast.makeText(Application.inst().getContext(),"Invite requests cancelled",Toast.LENGTH_SHORT).show();
		executing=false;			   	  
		finish();		
	}

	@Override
	public void onLogout() {	
		facebook=SimpleFacebook.getInstance();		
		Toast.makeText(Application.inst().getContext(),"Logged Out of Facebook",Toast.LENGTH_SHORT).show();
		executing=false;
		finish();	
	}

	@Override
	public void onClick(View view) {
		executing=true;
		switch(view.getId()){	
		case R.id.inviteFriends:
			facebook.invite(com.belrorix.shot.core.InviteFriends.MESSAGE,this);
             break;
		case R.id.logout:			
	         facebook.logout(this);
			 break;
		case R.id.login:			
             facebook.login(this);
           	 break;	
		}
	}	
}
