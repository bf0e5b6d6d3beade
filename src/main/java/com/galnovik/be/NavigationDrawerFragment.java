/*
 * Builds the drawer's section list in code and reports each selection to the host activity through
 * NavigationDrawerCallbacks. onAttach stores the host as the callback. onCreateView creates the
 * ListView. setUp then fills the list, enables the action bar's home button and selects position
 * 0. This order is required because setUp writes to the list that onCreateView made, and its first
 * selection already calls the host. The home button toggles the drawer through
 * onOptionsItemSelected.
 */
package com.galnovik.be;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Lists the sections in the navigation drawer. A tap on one reports its position to the activity
 * and closes the drawer. The action bar's home button opens and closes the drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the activity that hosts the drawer.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement NavigationDrawerCallbacks, or this cast throws
		// ClassCastException when the fragment attaches.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list itself is the fragment's view, so code that calls getView() on this fragment
		// gets this ListView.
		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// Without this call the fragment would not receive onOptionsItemSelected, and the home
		// button would not toggle the drawer.
		setHasOptionsMenu(true);
		return mDrawerListView;
	}

	/**
	 * Lists the sections and selects Home (position 0).
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, String[] sections) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, sections));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		// Reports position 0 to the host during setUp, so the host's first page opens as soon as
		// the drawer is set up.
		selectItem(0);
	}

	public boolean isDrawerOpen() {
		// Returns false before setUp has stored the drawer layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	private void selectItem(int position) {
		// With single choice mode, checking this row unchecks the row checked before, so only one
		// section is highlighted.
		mDrawerListView.setItemChecked(position, true);
		// Null only before setUp. A selection then still checks the row and reports to the host.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isDrawerOpen()) {
				// Closes by gravity START, while selectItem closes the drawer by its container
				// view.
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
			// Returning true marks the home tap as handled. Every other item goes on to the
			// superclass.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
