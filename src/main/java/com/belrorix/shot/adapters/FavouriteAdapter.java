/*
 * Feeds a ListView from a list of Favourite rows and binds each to the item_fav_snap layout. A
 * row's delete button hands that favourite's id and this adapter to a confirmation dialog.
 * notifyDataSetChanged swaps in a fresh read of all favourites before the views redraw, so after
 * its first call the list given to the constructor is no longer used.
 */
package com.belrorix.shot.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.shot.dialog.interfaces.DeleteFavouriteInterface;
import com.belrorix.shot.entities.Entity;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.free.R;
import com.belrorix.shot.notifications.ConfirmationDialog;

import java.util.List;

/**
 * Rows of the favourites list: a favourite each, with its image and name, and a delete control.
 */
public class FavouriteAdapter extends BaseAdapter {

	Context context;
	List<Entity> favourites;

	public FavouriteAdapter(Context context, List<Entity> favourites) {
		this.context = context;
		this.favourites = favourites;
	}

	@Override
	public int getCount() {
		return favourites.size();
	}

	@Override
	public Object getItem(int position) {
		return favourites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return favourites.get(position).getId();
	}

	/**
	 * Reads the favourites again, so a deleted one leaves the list.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Reloading comes before super so the redraw that super triggers already sees the new
		// list.
		favourites = Favourite.getAll();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is rebound in full below, its click listener included, so it never keeps
		// the previous favourite.
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_fav_snap, parent, false);
		final Favourite f = (Favourite) favourites.get(position);
		((TextView) view.findViewById(R.id.title)).setText(f.getName());
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// decodeFile gives null for a missing or unreadable file too, so both a null path and a
		// bad file show the logo.
		Bitmap image = f.getImageFile() == null ? null : BitmapFactory.decodeFile(f.getImageFile());
		if (image != null)
			icon.setImageBitmap(image);
		else
			icon.setImageResource(R.drawable.logo);
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmationDialog.confirm(context, new DeleteFavouriteInterface(f.getId(), FavouriteAdapter.this));
			}
		});
		return view;
	}
}
