package com.belrorix.shot.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrorix.shot.adapters.FavouriteAdapter;
import com.belrorix.shot.core.Application;
import com.belrorix.shot.entities.Favourite;
import com.belrorix.shot.free.R;

/**
 * Class: FavouriteListFragment
 * 
 * This class shows the favourite list
 *
 */
public class FavouriteListFragment extends Fragment {
	ImageView emptyImage;
	RelativeLayout parent;
	ListView view;

	/**
	 * Function: onCreateView()
	 * 
	 * This function is called when the favourites list fragment is created. Called to have the fragment 
	 * instantiate its user interface view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Create the parent relative layout
		parent = new RelativeLayout(getActivity().getApplicationContext());
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//Create the list view to show fragment
		view = new ListView(getActivity().getApplicationContext());
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A transparent cache colour hint lets the background colour set below show through while
		// scrolling.
		view.setCacheColorHint(0);
		view.setDivider(getActivity().getApplicationContext().getResources().getDrawable(R.color.list_text_background));
		view.setVerticalScrollBarEnabled(false);
		view.setBackgroundColor(Application.inst().getContext().getResources().getColor(R.color.list_view_background));
		view.setAdapter(new FavouriteAdapter(getActivity(), Favourite.getAll()));
		
		//Create the image view which is used when the data loaded is empty
		emptyImage = new ImageView(getActivity().getApplicationContext());
		emptyImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyImage.setImageResource(R.drawable.ic_no_fav);
		emptyImage.setScaleType(ScaleType.FIT_XY);
		emptyImage.setVisibility(View.INVISIBLE);
		// The ListView now shows the image when the adapter is empty and hides it otherwise,
		// overriding the INVISIBLE set above. The image still has to be added to a parent to be
		// drawn.
		view.setEmptyView(emptyImage);
		
		parent.addView(view);
		// Added after the list, so it draws on top of it.
		parent.addView(emptyImage);
		
		return parent;
	}
	
	/**
	 * Function: onResume()
	 * 
	 * This function is called when the favourites fragment is first made visible, or after they
	 * were navigated away from previously and are being returned back to
	 */
	@Override
	public void onResume() {
		// The view is created in onCreateView, which runs before onResume. The adapter reads the
		// favourites again before it redraws.
		FavouriteAdapter adapter = (FavouriteAdapter) view.getAdapter();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
