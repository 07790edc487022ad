/*
 * Confirms deleting one favourite by id. Negative dismisses the dialog. Positive loads the
 * favourite, calls its delete, which also removes its linked URL rows, and reports success or
 * failure in a long toast. When an adapter was given, it is told its data changed, but only after
 * a successful delete.
 */
package com.belrorix.shot.dialog.interfaces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrorix.shot.adapters.FavouriteAdapter;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;

public class DeleteFavouriteInterface implements DialogInterface.OnClickListener {
	FavouriteAdapter adapter;
	int id;
	
	public DeleteFavouriteInterface(int id, FavouriteAdapter adapter) {
		this.id = id;
		this.adapter = adapter;
	}
	
	/**
	 * With this constructor the adapter stays null, so no list is refreshed after the delete.
	 */
	public DeleteFavouriteInterface(int id) {
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case AlertDialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_POSITIVE:
				Favourite s = (Favourite)new Favourite().get(id);
				if(s != null){
					if(s.delete()){
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(Application.inst().getContext(), "Favourite has been deleted!", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Application.inst().getContext(), "Favourite could not be deleted!", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
		
		
	}
}
