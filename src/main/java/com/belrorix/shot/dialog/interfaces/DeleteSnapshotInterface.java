/*
 * Confirms deleting one snapshot by id. Negative dismisses the dialog. Positive loads the
 * snapshot, deletes its record, refreshes the adapter if one was given, and reports the outcome in
 * a long toast.
 */
package com.belrorix.shot.dialog.interfaces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrorix.shot.adapters.SnapshotAdapter;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Snapshot;

public class DeleteSnapshotInterface implements DialogInterface.OnClickListener {
	SnapshotAdapter adapter;
	int id;
	
	public DeleteSnapshotInterface(int id, SnapshotAdapter adapter) {
		this.id = id;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case AlertDialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_POSITIVE:
				Snapshot s = (Snapshot)new Snapshot().get(id);
				if(s.delete()){
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					// The files are removed only after the record delete has succeeded, so a
					// failed delete leaves both the record and its files in place.
					s.deleteFiles();
					Toast.makeText(Application.inst().getContext(), "Snapshot has been deleted!", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(Application.inst().getContext(), "Snapshot could not be deleted!", Toast.LENGTH_LONG).show();
				}
				break;
		}
		
		
	}
}
