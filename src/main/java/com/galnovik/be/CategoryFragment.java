/*
 * Lists the content categories from the content database and opens a GuideFragment for the tapped
 * one, pushing it on the back stack. Between onCreateView and onDestroyView the fragment holds an
 * open ContentsDbAdapter and the category cursor. The language dialog closes both and replaces
 * them with ones on the newly chosen database. The options menu holds a language item, titled with
 * the current language, and a favourites item whose star follows the favourite state of
 * theContentVO.
 */
package com.galnovik.be;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.be.helper.CategoryAdapter;
import com.galnovik.be.model.DBListIterator;
import com.galnovik.common.R;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import java.util.List;
import java.util.ListIterator;

/**
 * categories
 */
public class CategoryFragment extends MainActivity.PlaceholderFragment {
	/**
	 * Assigned only when a language is picked in the dialog.
	 */
	private ListIterator<ContentVO> contentIterator;
	private ContentsDbAdapter mDbHelper;
	private Cursor mItemsCursor;
	private EditText mBodyText;
	private ContentVO theContentVO;
	private MenuItem languageMI;

	ListView lv;
	private MenuItem favoritesMI;
	private View rootView;

	private void fillData() {

		// The activity manages this cursor until onDestroyView closes it. mDbHelper must already be
		// open.
		mItemsCursor = mDbHelper.fetchAllCategories();
		getActivity().startManagingCursor(mItemsCursor);

		String[] from = new String[] { "category" };
		int[] to = new int[] { R.id.title };

		// The adapter is built on the same cursor, so the list shows whichever database mDbHelper
		// was opened on.
		CategoryAdapter categories = new CategoryAdapter(getActivity(), mItemsCursor, 0);
		lv.setAdapter(categories);
	}

	@Override
	public void onDestroyView() {
		// The list's cursor and database go with the view they were opened for.
		getActivity().stopManagingCursor(mItemsCursor);
		mItemsCursor.close();
		mDbHelper.close();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(), "onResume  ");
		// Each time this list comes back to the front, the ad manager is told to show on pause.
		AdManager.getInstance(getActivity()).showOnPause(true);

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.categories, container, false);

		lv = (ListView) rootView.findViewById(R.id.listCategories);
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The category is taken from the tapped row's title text, not from the row id.
				TextView theTitleTextV = (TextView) view.findViewById(R.id.title);
				DBListIterator theIter =

				new DBListIterator(getActivity(), theTitleTextV.getText().toString());
				GuideFragment gf = new GuideFragment(theIter);

				// The list in the container is replaced, and the transaction is kept on the back
				// stack so Back returns to the categories.
				getFragmentManager().beginTransaction().replace(R.id.container, gf)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
			}
		});

		// The adapter is opened before fillData, which queries through it.
		mDbHelper = new ContentsDbAdapter(getApplicationContext());
		mDbHelper.open();
		fillData();
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.d(getClass().getSimpleName(), "onCreateOptionsMenu menu:" + menu.size());
		inflater.inflate(R.menu.be_main, menu);
		// The items are looked up only when inflation added any. Otherwise favoritesMI and
		// languageMI stay null.
		if (menu.size() > 0) {
			favoritesMI = menu.findItem(R.id.favotiteToggle);
			languageMI = menu.findItem(R.id.language1);
			languageMI.setTitle(ContentsDBHelper.getCurrentLanguage(getActivity()));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.language1) {
			changeLanguage();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the next item only when the iterator has one. At the end, the shown text and star stay
	 * as they are.
	 */
	private void updateBody() {
		Log.d(getClass().getSimpleName(), "updateBody  ");
		if (contentIterator.hasNext()) {
			theContentVO = contentIterator.next();
			mBodyText.setText(theContentVO.content);
			refreshFavorite(false);
		}
	}

	/**
	 * With toggle set, the stored favourite state of theContentVO is flipped first, and the star
	 * then shows the new state. If the menu has not been created yet, the method returns without
	 * touching any icon.
	 */
	private void refreshFavorite(boolean toggle) {
		boolean isfavorite = ContentDAO.getInstance(getActivity()).isFavorite(theContentVO);
		if (toggle) {
			if (isfavorite) {
				ContentDAO.getInstance(getActivity()).removeFavorite(theContentVO);
			} else {
				ContentDAO.getInstance(getActivity()).addFavorite(theContentVO);
			}
			isfavorite = !isfavorite;
		}
		if (favoritesMI == null) {
			return;
		}

		if (isfavorite) {
			favoritesMI.setIcon(android.R.drawable.star_big_on);

		} else {
			favoritesMI.setIcon(android.R.drawable.star_big_off);
		}
	}

	/**
	 * Offers the languages in a dialog. The tapped position is the index passed to
	 * ContentsDBHelper.changeDatabase.
	 */
	private void changeLanguage() {

		final List<String> databases = ContentsDBHelper.getLanguages(this.getApplicationContext());

		CharSequence[] cs = databases.toArray(new CharSequence[databases.size()]);

		new AlertDialog.Builder(getActivity()).setTitle(R.string.Language).setItems(cs, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				ContentsDBHelper.changeDatabase(which, getApplicationContext());
				contentIterator = new DBListIterator(getActivity());
				languageMI.setTitle(ContentsDBHelper.getCurrentLanguage(getApplicationContext()));
				// The old cursor and adapter are released before a new adapter is opened on the
				// chosen database and the list is refilled from it.
				getActivity().stopManagingCursor(mItemsCursor);
				mItemsCursor.close();
				mDbHelper.close();
				mDbHelper = new ContentsDbAdapter(getApplicationContext()).open();
				fillData();
			}

		}).setCancelable(true).setNegativeButton(android.R.string.cancel, null).show();
	}

	private Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

}
