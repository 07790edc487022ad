/*
 * Lists suggestions from SuggestionAdapter in a styled list without dividers. A tap on the
 * container view opens CreateBrowser, but only while the application reports an internet
 * connection; otherwise a long toast is shown.
 */
package com.belrorix.shot.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belrorix.shot.adapters.SuggestionAdapter;
import com.belrorix.shot.browser.CreateBrowser;
import com.belrorix.shot.core.ActivityHelper;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.free.R;

public class Suggestions extends Activity implements View.OnClickListener {
	
	ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);	
		actionBar=ActivityHelper.setupActionBar(getActionBar());
		actionBar.setDisplayShowTitleEnabled(true);		
		actionBar.setTitle("Suggestions");
		setContentView(R.layout.activity_suggestions);		
		ListView view=(ListView) findViewById(R.id.listView);		   
		view.setAdapter(new SuggestionAdapter(this));
		// Removing the divider, its height and the cache colour hint lets list items sit flush on
		// the background colour set below.
		view.setDivider(null);
		view.setDividerHeight(0);
		view.setCacheColorHint(0);
		view.setVerticalScrollBarEnabled(false);		
		// The colour is read through the application's stored context rather than this activity.
		view.setBackgroundColor(Application.inst().getContext().getResources().getColor(R.color.list_view_background));			
		View v=findViewById(R.id.container);
		v.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(Application.inst().hasInternet()){			
		    Intent createIntent=new Intent(this,CreateBrowser.class);			
		    startActivity(createIntent);		
		}else{
			Toast.makeText(this, "No internet connection detected.", Toast.LENGTH_LONG).show();			
		}
	}		
}
