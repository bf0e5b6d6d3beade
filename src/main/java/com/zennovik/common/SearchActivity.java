/*
 * Shows database rows in a list, either those of the category passed in the launch intent's
 * "category" extra or all rows, and opens FraseView in the parent ActivityStack when a row is
 * tapped. Typing in the search field runs the adapter's filter, whose query provider swaps in a
 * cursor from fetchByText. A tap hands the current cursor and the row position to the parent
 * stack. mDbHelper is opened before fillData queries it and closed in onDestroy. onResume reloads
 * the list, or pops a category list, when the selected database has changed since the last resume.
 */
package com.zennovik.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.galnovik.common.R;
import com.zennovik.common.base.DBActivity;
import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.helper.UIHelper;

public class SearchActivity extends DBActivity {

	EditText inputSearch;
	private ContentsDbAdapter mDbHelper;

	/**
	 * Null means the full list with a search field and no back button; non-null means a category
	 * list with a back button and no search field.
	 */
	private String aCategory;
	ListView lv;
	private SimpleCursorAdapter notes;
	/**
	 * Cursor currently bound to the adapter; each filter query replaces it, so a tap hands the
	 * parent the filtered rows the user is looking at.
	 */
	private Cursor mItemsCursor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);

		Button backButton = (Button) findViewById(R.id.backbutton);

		UIHelper.setBackgroudImage(this);
		// The back button returns to the previous activity in the stack
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The host must be an ActivityStack; any other parent makes this cast throw
				// ClassCastException.
				ActivityStack parent = (ActivityStack) getParent();
				parent.pop();
			}
		});

		inputSearch = (EditText) findViewById(R.id.inputSearch);

		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// notes is created by fillData at the end of onCreate, before the user can type,
				// so the filter always has an adapter.
				notes.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lv = (ListView) findViewById(R.id.searchList);
		// The ListView's own type-to-filter is off, so filtering comes only from inputSearch.
		lv.setTextFilterEnabled(false);

		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.setClass(getParent(), FraseView.class);
				ActivityStack parentStack = (ActivityStack) SearchActivity.this
						.getParent();
				// The pushed screen and the stack's hasNext read this cursor and position, which
				// is the row index within the cursor at the moment of the tap.
				parentStack.cursor = mItemsCursor;
				parentStack.position = position;
				parentStack.push("SecondStackActivity", i);
			}
		});

		Bundle extras = getIntent().getExtras();
		// SearchGroupActivity starts this screen with a plain intent, so extras are absent there
		// and aCategory stays null.
		aCategory = extras != null ? extras.getString("category") : null;

		if (aCategory == null) {
			backButton.setVisibility(View.GONE);
		} else {
			inputSearch.setVisibility(View.GONE);
		}

		mDbHelper = new ContentsDbAdapter(this);
		mDbHelper.open();

		fillData();
	}

	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	private void fillData() {

		if (aCategory != null) {
			mItemsCursor = mDbHelper.fetchNotesForCategory(aCategory);
		} else {
			mItemsCursor = mDbHelper.fetchAll();
		}
		// Managed cursors follow the activity lifecycle, deactivated on stop and requeried on
		// restart.
		startManagingCursor(mItemsCursor);

		// Create an array to specify the fields we want to display in the list
		String[] from = new String[] { "category", "content" };

		// and an array of the views we want to bind those fields to
		int[] to = new int[] { R.id.subtitle, R.id.title };

		// Now create a simple cursor adapter and set it to display
		notes = new SimpleCursorAdapter(this, R.layout.content_row,
				mItemsCursor, from, to);

		// Each text change becomes a fetchByText query; the adapter swaps in the returned cursor,
		// and mItemsCursor follows it so taps index into the filtered rows.
		notes.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				// The adapter closes the cursor it replaces, so the activity must not requery it.
				stopManagingCursor(mItemsCursor);
				mItemsCursor = mDbHelper
						.fetchByText(constraint.toString());
				return mItemsCursor;
			}
		});

		lv.setAdapter(notes);

	}

	protected void onResume() {
		super.onResume();

		// localizationChanged is false on the first resume, since it only records the name then,
		// and true once the selected database name differs.
		if (localizationChanged()) {

			if (aCategory == null) {
				// The cursor is unmanaged before closing it so the activity does not later requery
				// a closed cursor; the helper is reopened so it points at the newly selected
				// database before fillData rebuilds the adapter.
				stopManagingCursor(mItemsCursor);
				mItemsCursor.close();
				mDbHelper.close();
				mDbHelper = new ContentsDbAdapter(this);
				mDbHelper.open();
				fillData();
			} else {
				// A category list is not reloaded; it is popped, returning to the previous screen
				// in the stack.
				ActivityStack parent = (ActivityStack) getParent();
				parent.pop();
			}
		}
	}

}
