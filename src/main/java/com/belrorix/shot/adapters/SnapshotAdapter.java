/*
 * Feeds the home ListView from a list of Snapshot rows and binds each to the item_snapshot layout.
 * Each bound row gets three listeners that capture that row's snapshot. The row itself views its
 * saved HTML copy, edit opens EditPreferences with the id, and delete goes through a confirmation
 * dialog that is handed this adapter. notifyDataSetChanged replaces the list with a fresh read of
 * all snapshots before redrawing.
 */
package com.belrorix.shot.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.shot.activities.preferences.EditPreferences;
import com.belrorix.shot.dialog.interfaces.DeleteSnapshotInterface;
import com.belrorix.shot.entities.Entity;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;
import com.belrorix.shot.notifications.ConfirmationDialog;
import com.belrorix.shot.services.CacheService;
import com.belrorix.shot.util.CommonDateFormat;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Rows of the home list: a snapshot each, with its image, name, site and last run. Tapping a row
 * opens its saved copy; edit and delete act on that snapshot.
 */
public class SnapshotAdapter extends BaseAdapter {

	Context context;
	List<Entity> snapshots;

	public SnapshotAdapter(Context context, List<Entity> snapshots) {
		this.context = context;
		this.snapshots = snapshots;
	}

	@Override
	public int getCount() {
		return snapshots.size();
	}

	@Override
	public Object getItem(int position) {
		return snapshots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return snapshots.get(position).getId();
	}

	/**
	 * Reads the snapshots again, so a deleted one leaves the list.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Rereading comes before super so the redraw shows rows as stored now, not the
		// constructor's list.
		snapshots = Snapshot.getAll();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_snapshot, parent, false);
		final Snapshot s = (Snapshot) snapshots.get(position);
		((TextView) view.findViewById(R.id.title)).setText(s.getName());
		((TextView) view.findViewById(R.id.url)).setText(s.getUrl());
		// The status text is chosen in order: a last run above 0 shows "Last run", else an enabled
		// snapshot with a next time above 0 shows "Next run", else it is blank. With lastRun 0,
		// enabled set and next set, the row shows "Next run" and that time, read as epoch
		// milliseconds.
		CommonDateFormat cdf = new CommonDateFormat();
		((TextView) view.findViewById(R.id.lastRun)).setText(s.getLastRun() > 0 ? "Last run " + cdf.format(new Date(s.getLastRun()))
				: s.isEnabled() && s.getNext() > 0 ? "Next run " + cdf.format(new Date(s.getNext())) : "");
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		Bitmap image = s.getImageFile() == null ? null : BitmapFactory.decodeFile(s.getImageFile());
		if (image != null)
			icon.setImageBitmap(image);
		else
			icon.setImageResource(R.drawable.logo);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(s.getBaseFile())), "text/html");
				// Needed because context may not be an Activity, and starting an activity from
				// another context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditPreferences.class);
				// EditPreferences finds the snapshot by the id under CacheService.ID, the same key
				// the alarm intent in Snapshot uses.
				intent.putExtra(CacheService.ID, s.getId());
				context.startActivity(intent);
			}
		});
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmationDialog.confirm(context, new DeleteSnapshotInterface(s.getId(), SnapshotAdapter.this));
			}
		});
		return view;
	}
}
