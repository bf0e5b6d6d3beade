/*
 * Shows one phrase, with its category as title and its content as body, plus a favorite star,
 * swipe and button navigation and a share menu entry. It runs in one of two modes. Standalone, as
 * a tab, it loads from its own ContentsDbAdapter: a random row, or the row id from the "_id" extra
 * on the first load. Inside an ActivityStack parent, it reads the parent's contentVO, or the
 * parent's cursor at the parent's position. populateFields loads theContentVO and refreshes the
 * text and star; onCreate, onResume, moveNext and movePrevious call it after changing the source.
 */
package com.zennovik.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.galnovik.common.R;
import com.zennovik.common.base.DBActivity;
import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.helper.PhotoScroller;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

public class FraseView extends DBActivity {

	private Long mRowId;
	private ContentsDbAdapter mDbHelper;
	private EditText mTitleText;
	private EditText mBodyText;
	protected String answer;
	protected ImageView favoritesIV;
	private Button nextButton;
	protected Button answerButton;
	protected Button prevButton;
	private PhotoScroller photoScroller;

	private int notificationRowId=0;
	
	Cursor localCursor;
	protected ContentVO theContentVO;
	private GestureDetector mGestureDetector;

	/**
	 * Adds a single item with id Menu.FIRST, which onOptionsItemSelected handles as the share
	 * action.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.share).setIcon(
				android.R.drawable.ic_menu_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent shareIntent;
		switch (item.getItemId()) {
		case Menu.FIRST:
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The shared text is the body as currently shown in the EditText, followed by a store
			// link built from the package name; a package "p" gives "...details?id=p".
			String theMessageToShare = mBodyText.getText()
					+ "\n\nhttp://market.android.com/details?id="
					+ this.getPackageName();
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = getPackageManager().getApplicationInfo(this.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// When the package lookup fails, applicationInfo stays null and the subject falls back
			// to "(unknown)" as the app name.
			final String applicationName = (String) (applicationInfo != null ? getPackageManager()
					.getApplicationLabel(applicationInfo) : "(unknown)");

			shareIntent.putExtra(Intent.EXTRA_TEXT, theMessageToShare);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Shared By " + applicationName + " - Andoid App");
			// The chooser lets the user pick the receiving app, titled with R.string.share_using.
			startActivity(Intent.createChooser(shareIntent, getApplicationContext().getString(R.string.share_using)));

			return true;
		}

		// Any other item id is left to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns a mostly horizontal fling into moveNext or movePrevious; it always returns false, so
	 * the fling is never reported as consumed.
	 */
	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 75;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;
		private static final int SWIPE_MAX_OFF_PATH = 250;

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			try {
				// A fling drifting more than 250 px vertically is ignored. For example, from
				// (300,100) to (150,120) with velocityX -400: the drift is 20, the leftward
				// distance 150 is over 75 and the speed 400 is over 100, so moveNext runs.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					moveNext();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A left-to-right fling with the same distance and speed limits goes back one
					// item.
					movePrevious();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); 
		// The id is kept for the first standalone load in populateFields, which resets it to 0
		// afterwards.
		if(extras !=null && extras.containsKey("_id")){
		    notificationRowId = extras.getInt("_id");
		    Log.i(UIHelper.TAG, "onCreate rowId:"+notificationRowId);
		}
		
		setContentView(R.layout.frases);
					
		final ImageSwitcher is = (ImageSwitcher) findViewById(R.id.image);		
		// The scroller is given the switcher and the two overscroll views. moveNext and
		// movePrevious drive it with +1 or -1, or with a blocked move at either end.
		photoScroller = new PhotoScroller(this, is, findViewById(R.id.overscroll_left), findViewById(R.id.overscroll_right));
		
		mGestureDetector = new GestureDetector(this, new SwipeListener());
		// Every touch on the image goes to the gesture detector and is consumed by returning true.
		is.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		mTitleText = (EditText) findViewById(R.id.title);
		mBodyText = (EditText) findViewById(R.id.body);
		nextButton = (Button) findViewById(R.id.next);
		answerButton = (Button) findViewById(R.id.answer);
		prevButton = (Button) findViewById(R.id.previous);
		Button backNavigationButton = (Button) findViewById(R.id.back);

		Log.d("info", "activity independiente ");
		// Both buttons are hidden in either mode; in stack mode populateFields still enables or
		// disables prevButton.
		prevButton.setVisibility(View.GONE);
		backNavigationButton.setVisibility(View.GONE);

		favoritesIV = (ImageView) findViewById(R.id.favorite);
		// The star toggles only on ACTION_UP, so one tap flips it once, and all touches on it are
		// consumed.
		favoritesIV.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					refreshFavorite(true);
				}
				return true;
			}
		});

		// This must come after the findViewById calls above, because populateFields writes into
		// the title, body, buttons and star.
		populateFields();

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				moveNext();
			}
		});
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				movePrevious();
			}
		});
		backNavigationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				((ActivityStack) getParent()).pop();
			}
		});
		
		if (AppConfig.getInstance(this).hasAnswer()) {
			// The answer is read from theContentVO at click time, so it follows whichever phrase
			// is currently shown.
			answerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View view) {
					Intent intent = new Intent(FraseView.this, AnswerView.class);
					intent.putExtra("com.galnovik.common.MESSAGE", theContentVO.answer);
					startActivity(intent);
				}
			});
		} else {
			answerButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean superResult=super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return superResult;
	}

	private void populateFields() {
    	// An interstitial event is posted on every load, including the first one from onCreate.
    	ObservingService.getInstance().postNotification(
    			"NEW_EVENT_INTERSTITIAL", null);

    	if (isSubItem()) {
        	// In stack mode the parent's contentVO takes priority; otherwise the parent's cursor
        	// is moved to the parent's position, which must lie inside the cursor.
        	if (((ActivityStack) getParent()).contentVO == null) {
				localCursor = ((ActivityStack) getParent()).cursor;
				localCursor.moveToPosition(((ActivityStack) getParent()).position);
				startManagingCursor(localCursor);
				theContentVO = ContentsDbAdapter.record2VO(localCursor);
			} else {
				theContentVO = ((ActivityStack) getParent()).contentVO;
			}
			// Previous is enabled only past position 0, and next follows the parent's hasNext.
			prevButton.setEnabled(((ActivityStack) getParent()).position > 0);
			nextButton.setEnabled(((ActivityStack) getParent()).hasNext());
		} else {
			// The database and row of the load before are closed first.
			if (mDbHelper != null) {
				stopManagingCursor(localCursor);
				localCursor.close();
				mDbHelper.close();
			}
			mDbHelper = new ContentsDbAdapter(this);
		    mDbHelper.open();
		    // The notification row is shown once; resetting to 0 makes every later load random.
		    if(notificationRowId>0){
		    	localCursor = mDbHelper.fetchFrase(notificationRowId);
		    	notificationRowId=0;
		    }else{
		    	localCursor = mDbHelper.fetchRandomFrase();
		    }
			
			// The managed cursor follows the activity lifecycle; the next standalone load stops
			// managing it before closing it.
			startManagingCursor(localCursor);
			theContentVO = ContentsDbAdapter.record2VO(localCursor);
		}
		mTitleText.setText(theContentVO.category);
		mBodyText.setText(theContentVO.content);
		refreshFavorite();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("_id", mRowId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In stack mode the parent's whole stack is popped through UIHelper; standalone, the
		// database is reopened and a fresh phrase is loaded.
		if (localizationChanged()) {
			if (isSubItem()) {
				UIHelper.popAll((ActivityStack) getParent());
			} else {
				mDbHelper.close();
				mDbHelper = new ContentsDbAdapter(this);
		        mDbHelper.open();
				populateFields();
			}
		}
		
		// This runs on every resume, and each run shows the finger image once more.
		swipeTooltipAnimation();
	}

	/**
	 * Adds a finger image to frases_layout and slides it right to left across the screen for 2 s,
	 * at a fixed height 100 px above the middle; fillAfter leaves it at its end point. On a
	 * 1080x1920 screen it moves from x=1080 to x=-1080 at y=860.
	 */
	protected void swipeTooltipAnimation() {
		ImageView imv = new ImageView(this);
        imv.setImageResource(R.drawable.finger);
        
        imv.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        
        TranslateAnimation animate = new TranslateAnimation(screenWidth, -screenWidth, size.y/2 - 100, size.y/2.0f - 100.0f);
        animate.setDuration(2000);
        animate.setFillAfter(true);
        
        FrameLayout cl = (FrameLayout) findViewById(R.id.frases_layout);
        // The finger of the resume before is taken away.
        cl.removeView(cl.findViewWithTag(R.drawable.finger));
        // The drawable id is used as the tag so the next call can find this view and remove it.
        imv.setTag(R.drawable.finger);
        cl.addView(imv);
        imv.startAnimation(animate);
	}

	/**
	 * True only when the parent exists and is an ActivityStack or a subclass of it; this choice
	 * selects the mode everywhere else.
	 */
	private boolean isSubItem() {
		return getParent() != null
				&& ActivityStack.class.isAssignableFrom(getParent().getClass());
	}

	private void refreshFavorite() {
		refreshFavorite(false);
	}

	/**
	 * On a tap, the stored state is flipped through ContentDAO and isFav is flipped locally, so
	 * the star shows the new state without reading it again.
	 */
	private void refreshFavorite(final boolean isTap) {
		boolean isFav = ContentDAO.getInstance(FraseView.this).isFavorite(theContentVO);
		
		if (isTap) {
			if (isFav) {
				ContentDAO.getInstance(this).removeFavorite(theContentVO);
			} else {
				ContentDAO.getInstance(this).addFavorite(theContentVO);				
			}
			isFav = !isFav;
		}
		if (isFav) {
			favoritesIV.setImageResource(android.R.drawable.star_big_on);
		} else {
			favoritesIV.setImageResource(android.R.drawable.star_big_off);
		}
	}

	private void moveNext() {
		// In stack mode the parent's position advances before next() is called, then the scroller
		// animates and the phrase reloads; at the last item only the blocked animation plays.
		if (isSubItem()) {
			if (((ActivityStack) getParent()).hasNext()) {
				((ActivityStack) getParent()).position++;
				((ActivityStack) getParent()).next();
				photoScroller.moveNextOrPrevious(1);
				populateFields();
			} else {
				photoScroller.blockedNextOrPrevious(1);
			}
		} else { // cuando es otro item del tabs, siempre trae un random
	        // Standalone, LAST_NOTIF_ID is removed from the shared preferences before a random
	        // phrase is loaded; commit writes synchronously.
	        final SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	        final SharedPreferences.Editor editor = settings.edit();
	        
	        Log.w(this.getClass().getSimpleName(), "limpio SharedPreferences LAST_NOTIF_ID");
	        editor.remove(MainActivity.LAST_NOTIF_ID);
			editor.commit();
			
			photoScroller.moveNextOrPrevious(1);
			populateFields();
		}
	}

	private void movePrevious() {
		// Only stack mode has a previous item; standalone, a right swipe does nothing.
		if (isSubItem()) {
			if (((ActivityStack) getParent()).position > 0) {
				((ActivityStack) getParent()).position--;
				((ActivityStack) getParent()).previous();
				photoScroller.moveNextOrPrevious(-1);
				populateFields();
			} else {
				photoScroller.blockedNextOrPrevious(-1);
			}
		}
	}
}
