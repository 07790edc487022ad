/*
 * Receives text shared from other apps and forwards it to CreatePreferences. A send action with
 * EXTRA_TEXT supplies the text as url and EXTRA_SUBJECT as title; otherwise both are passed on as
 * null. The intent keeps the incoming action, and this activity finishes straight away.
 */
package com.belrorix.shot.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import com.belrorix.shot.activities.preferences.CreatePreferences;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.free.R;

public class Share extends Activity {
			
	Button save;
	TimePicker timePicker;
	String url;
	String title;
	
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_create);
		Application.inst().setContext(getApplicationContext());
		Intent intent=getIntent();
		if(intent!=null){
			// The action is compared without regard to case.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT)) {
	             url = intent.getStringExtra(Intent.EXTRA_TEXT);
	             title=intent.getStringExtra(Intent.EXTRA_SUBJECT); 	            
	        }
			Intent create = new Intent(this, CreatePreferences.class);			
			// The original action is passed on so CreatePreferences sees the same kind of request.
			create.setAction(getIntent().getAction());
			create.putExtra(Intent.EXTRA_TEXT , url);
			create.putExtra(Intent.EXTRA_SUBJECT, title);
			startActivity(create);
			finish();
			
		}		
		
	}
}
