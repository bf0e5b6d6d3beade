/*
 * Binds rows of a Cursor to content_row views, filling only each row's title with the category
 * column. newView inflates a row, and bindView fills it for the cursor's current position,
 * including when the list reuses a row.
 */
package com.galnovik.be.helper;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galnovik.common.R;
import com.zennovik.common.helper.ContentsDbAdapter;

/**
 * Shows each row's category in the title of a content row.
 */
public class CategoryAdapter extends CursorAdapter {

	public CategoryAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.content_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.title);
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no category
		// column. Other views in content_row keep the values from the layout.
		title.setText(cursor.getString(cursor.getColumnIndexOrThrow(ContentsDbAdapter.KEY_CATEGORY)));
	}
}
