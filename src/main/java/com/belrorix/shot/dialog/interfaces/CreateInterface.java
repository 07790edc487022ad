/*
 * Handles the three buttons of a dialog. Negative closes it, and neutral opens the Suggestions
 * screen. Positive opens CreateBrowser only when Application.inst().hasInternet() returns true,
 * and otherwise shows a long "No internet connection detected." toast.
 */
package com.belrorix.shot.dialog.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrorix.shot.activities.Suggestions;
import com.belrorix.shot.browser.CreateBrowser;
import com.belrorix.shot.core.Application;

public class CreateInterface implements DialogInterface.OnClickListener {
	/**
	 * The context is taken once from the Application singleton when the listener is built, so both
	 * screens are started from it rather than from the dialog's own context.
	 */
	Context context = Application.inst().getContext();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case AlertDialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_POSITIVE:
				if(Application.inst().hasInternet()){
					Intent createIntent = new Intent(context, CreateBrowser.class);
					context.startActivity(createIntent);
				}
				else{
					Toast.makeText(context, "No internet connection detected.", Toast.LENGTH_LONG).show();
				}
				break;
			case AlertDialog.BUTTON_NEUTRAL:
				Intent suggestions = new Intent(context, Suggestions.class);
				context.startActivity(suggestions);
				break;
		}
		
		
	}
}
