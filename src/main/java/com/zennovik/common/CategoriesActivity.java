/*
 * Lists the categories returned by fetchAllCategories. Tapping a row pushes a SearchActivity for
 * that category onto the parent ActivityStack, so it opens inside the same group. A separate click
 * handler opens GuideActivity as a normal activity instead. On each resume, the screen posts a
 * NEW_EVENT_LOAD_INTERSTITIAL notification and, if localizationChanged reports true, reopens the
 * database and rebuilds the list.
 */
package com.zennovik.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galnovik.common.R;
import com.zennovik.common.base.DBActivity;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.helper.UIHelper;

public class CategoriesActivity extends DBActivity {

	private ContentsDbAdapter mDbHelper;
    private Cursor mItemsCursor;
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.categories);
        UIHelper.setBackgroudImage((ImageView)findViewById(R.id.backgroud_image), this);

        lv = (ListView) findViewById(R.id.listCategories);
        lv.setTextFilterEnabled(false);
        // The parent must be an ActivityStack or the cast fails. The category is read from the
        // row's title view, not from the cursor.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.title);
				Intent searchIntent = new Intent(view.getContext(), SearchActivity.class);
				searchIntent.putExtra("category", textView.getText());
				((ActivityStack)getParent()).push("CategorySearch", searchIntent);	
				
			}
		});
        mDbHelper = new ContentsDbAdapter(this);
        mDbHelper.open();
        fillData();
    }
    
    /**
     * The activity manages the cursor, and the category column is bound to the title view of each
     * guides_row. SimpleCursorAdapter requires the cursor to include an _id column.
     */
    @SuppressWarnings("deprecation")
	private void fillData() {
        // Get all of the categories from the database and create the item list
       mItemsCursor = mDbHelper.fetchAllCategories();
       startManagingCursor(mItemsCursor);
       String[] from = new String[] { "category"};
       int[] to = new int[] { R.id.title };
       
       // Now create a cursor adapter and set it to display using our row
       SimpleCursorAdapter items =
           new SimpleCursorAdapter(this, R.layout.guides_row, mItemsCursor, from, to);
       lv.setAdapter(items);
    }

	/**
	 * Expects a view whose parent holds a title view, such as a button inside a list row.
	 * showOnPause(false) is set before startActivity pauses this activity.
	 */
	public void myClickHandler (View v) {
    	View parent = (View)v.getParent();
    	TextView textView = (TextView) parent.findViewById(R.id.title);
    	Intent searchIntent = new Intent(this, GuideActivity.class);
		searchIntent.putExtra("category", textView.getText());
		AdManager.getInstance(this).showOnPause(false);
    	startActivity(searchIntent);
    }
    
    @Override
    protected void onResume() {
    	ObservingService.getInstance().postNotification("NEW_EVENT_LOAD_INTERSTITIAL", null);
    	super.onResume();
    	 // When localization is unchanged, the current cursor is kept. Otherwise the old cursor is
    	 // unmanaged before it is closed, and a fresh adapter is opened for fillData to read
    	 // again.
    	 if(!localizationChanged()){
         	return;
         }
    	stopManagingCursor(mItemsCursor);
    	mItemsCursor.close();
    	mDbHelper.close();
    	mDbHelper = new ContentsDbAdapter(this);
        mDbHelper.open();
        fillData();
    }
    ListView lv;
}
