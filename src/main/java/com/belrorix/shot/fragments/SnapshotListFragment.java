package com.belrorix.shot.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrorix.shot.activities.Suggestions;
import com.belrorix.shot.adapters.SnapshotAdapter;
import com.belrorix.shot.entities.Snapshot;
import com.belrorix.shot.free.R;

/**
 * Class: SnapshotListFragment
 * 
 * This class is responsible to create the snapshot list fragment
 */
public class SnapshotListFragment extends Fragment implements OnClickListener {
	/**
	 * Set in onCreateView and read again later by onClick. Being the application context, it
	 * outlives the activity.
	 */
	Context context;
	ImageView emptyImage;
	RelativeLayout parent;
	ListView view;
	
	/**
	 * Function: onCreateView()
	 * 
	 * This function is called when a snapshot list fragment is created. Called to have the fragment 
	 * instantiate its user interface view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Set the context to be used
		context = getActivity().getApplicationContext();
		
		//Create the parent relative layout
		parent = new RelativeLayout(context);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//Create the list view to show fragment
		view = new ListView(context);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setCacheColorHint(0);
		view.setDivider(context.getResources().getDrawable(R.color.list_text_background));
		view.setVerticalScrollBarEnabled(false);
		view.setBackgroundColor(context.getResources().getColor(R.color.list_view_background));
		// The activity, not the application context, so that the rows' delete can show its dialog.
		view.setAdapter(new SnapshotAdapter(getActivity(), Snapshot.getAll()));
		
		//Create the image view which is used when the data loaded is empty
		emptyImage = new ImageView(context);
		emptyImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyImage.setImageResource(R.drawable.ic_no_snaps);
		emptyImage.setScaleType(ScaleType.FIT_XY);
		// The empty-view handling from setEmptyView decides visibility from here on; GONE just
		// covers the time before that.
		emptyImage.setVisibility(View.GONE);
		// The image is visible only while the snapshot list is empty, so this tap is the only way
		// this fragment opens Suggestions.
		emptyImage.setOnClickListener(this);
		view.setEmptyView(emptyImage);
		
		parent.addView(view);
        // Added after the list, so the empty image draws above it.
        parent.addView(emptyImage);
		
		return parent;
	}
	
	/**
	 * Function: onResume()
	 * 
	 * This function is called when the fragment is first made visible, or after it was 
	 * navigated away from previously and is being returned back to
	 */
	@Override
	public void onResume() {
		// The adapter reads the snapshots again before it redraws.
		SnapshotAdapter adapter = (SnapshotAdapter) view.getAdapter();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * Function: onClick()
	 * 
	 * This function is called if the image shown when no items are in the list is clicked.
	 * An intent is created which points towards the suggestions list which is then started.
	 */
	@Override
	public void onClick(View v) {
		Intent snapsIntent = new Intent(context, Suggestions.class);
    	// Started through the fragment's host activity; the application context in the intent only
    	// names the target class.
    	startActivity(snapsIntent);
	}
}
