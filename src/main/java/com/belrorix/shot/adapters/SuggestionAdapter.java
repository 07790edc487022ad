/*
 * Shows the suggested sites, read once when the adapter is built, each with an icon decoded from
 * the icon folder. When an icon cannot be decoded, the logo shows and a SuggestionImageService
 * task is started for it. When that task reports a file, notifyDataSetChanged redraws the rows,
 * which decode the icon again from disk. A tap passes the site's URL, name and icon path to
 * CreatePreferences.
 */
package com.belrorix.shot.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.shot.activities.preferences.CreatePreferences;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Entity;
import com.belrorix.shot.entities.Suggestion;
import com.belrorix.shot.free.R;
import com.belrorix.shot.services.SuggestionImageService;
import com.web.snap.lib.Util;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the suggested sites, each with its name and icon. An icon not yet on disk is fetched
 * once; a tap opens CreatePreferences for that site.
 */
public class SuggestionAdapter extends BaseAdapter {

	Context context;
	List<Entity> suggestions = Suggestion.getAll();
	/**
	 * Holds the image names a fetch has been started for. Entries are never removed, so a failed
	 * fetch is not retried while this adapter lives.
	 */
	Set<String> fetching = new HashSet<String>();

	public SuggestionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return suggestions.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_circle_image, parent, false);
		final Suggestion s = (Suggestion) suggestions.get(position);
		((TextView) view.findViewById(R.id.title)).setText(s.getName());
		final File icon = Util.toFilename(Application.DEFAULT_ICON_FOLDER, s.getImage());
		ImageView image = (ImageView) view.findViewById(R.id.iconimageView);
		Bitmap bitmap = BitmapFactory.decodeFile(icon.getPath());
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.logo);
			// add returns false for a name already present, so rows bound again before the fetch
			// ends start no second task.
			if (fetching.add(s.getImage())) {
				new SuggestionImageService() {
					@Override
					protected void onPostExecute(File result) {
						// Runs on the main thread; a null result leaves the logo in place.
						if (result != null) notifyDataSetChanged();
					}
				}.execute(s);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CreatePreferences.class);
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, s.getUrl());
				intent.putExtra(Intent.EXTRA_SUBJECT, s.getName());
				// The path is passed even when the icon is not on disk yet.
				intent.putExtra(CreatePreferences.IMAGE_URL, icon.getAbsolutePath());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
