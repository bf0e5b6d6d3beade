/*
 * Shows the content items of one category one at a time, with title, body, favourite star and an
 * optional answer button. A DBListIterator built for the category supplies the items. The next and
 * previous buttons and horizontal flings all move through it, and the photo scroller moves along
 * with them. Each move refreshes the fields, buttons and star. If the localization changed while
 * the activity was away, resuming rebuilds the iterator and shows its first item. Each resume also
 * slides a finger image across the screen as a swipe hint, and the menu offers to share the shown
 * text.
 */
package com.galnovik.be;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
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

import com.galnovik.be.model.DBListIterator;
import com.galnovik.common.R;
import com.zennovik.common.AnswerView;
import com.zennovik.common.AppConfig;
import com.zennovik.common.base.DBActivity;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.helper.PhotoScroller;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

public class ContentActivity extends DBActivity {
	/**
	 * The launching intent passes the category under this extra key.
	 */
	public static String KEY_CATEGORY;
	private Button nextButton;
	protected Button answerButton;
	protected ImageView favoritesIV;

	private GestureDetector mGestureDetector;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id Menu.FIRST is the case handled in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.share).setIcon(android.R.drawable.ic_menu_share);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// The shared text is the shown body followed by a store link built from this package
			// name.
			String shareBody = mBodyText.getText() + "\n\nhttp://market.android.com/details?id="
					+ getPackageName();

			ApplicationInfo applicationInformation = null;
			try {
				applicationInformation = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Falls back to "(unknown)" when the package info lookup failed and left the info
			// null.
			final String appName = (String) (applicationInformation != null ? getPackageManager().getApplicationLabel(
					applicationInformation) : "(unknown)");

			share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Shared By " + appName + " - Andoid App");
			startActivity(Intent.createChooser(share, getApplicationContext().getString(R.string.share_using)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected String theCategory;
	protected ContentVO theContentVO;

	DBListIterator contentIterator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.frases);
		
		ImageSwitcher is = (ImageSwitcher) this.findViewById(R.id.image);
		photoScroller = new PhotoScroller(this, is, this.findViewById(R.id.overscroll_left), this.findViewById(R.id.overscroll_right));
		mGestureDetector = new GestureDetector(this, new SwipeListener());
		// Every touch on the image goes to the gesture detector and is consumed, so flings on the
		// image move through the items.
		is.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pass touch events to the gesture detector
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		// The category is null when the intent carries no extras, and it is read before
		// initIterator builds the iterator for it.
		theCategory = extras != null ? extras.getString(KEY_CATEGORY) : null;
		initIterator();

		mTitleText = (EditText) findViewById(R.id.title);
		mBodyText = (EditText) findViewById(R.id.body);

		nextButton = (Button) findViewById(R.id.next);
		answerButton = (Button) findViewById(R.id.answer);
		prevButton = (Button) findViewById(R.id.previous);
		Button backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.GONE);

		// This needs contentIterator from initIterator and both navigation buttons to be found
		// already.
		refreshButtons();

		favoritesIV = (ImageView) this.findViewById(R.id.favorite);
		favoritesIV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					refreshFavorite(true);
				}
				return true;
			}
		});

		// The first item is taken before populateFields, which reads theContentVO.
		theContentVO = contentIterator.next();

		populateFields();

		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				moveNext();

			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				movePrevious();
			}
		});

		// The answer button appears only when the app config says items have answers. It then
		// opens AnswerView with the current item's answer.
		if (AppConfig.getInstance(this).hasAnswer()) {
			answerButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					Intent answerIntent = new Intent(ContentActivity.this, AnswerView.class);

					answerIntent.putExtra("com.galnovik.common.MESSAGE", theContentVO.answer);

					startActivity(answerIntent);
				}
			});
		} else {
			answerButton.setVisibility(View.GONE);
		}

	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The views get the event first and the detector second, and the views' result is
		// returned. This way swipes are seen anywhere while buttons still get their touches.
		boolean superTouchEvent = super.dispatchTouchEvent(ev);
		// let the swipe detector see every touch as well
		mGestureDetector.onTouchEvent(ev);
		return superTouchEvent;
	}

	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 75;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;
		private static final int SWIPE_MAX_OFF_PATH = 250;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					ContentActivity.this.moveNext();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					ContentActivity.this.movePrevious();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private EditText mBodyText;

	private EditText mTitleText;
	private PhotoScroller photoScroller;
	protected Button prevButton;

	protected String answer;

	private void populateFields() {
		// An interstitial event is posted each time an item is shown, before the fields change.
		ObservingService.getInstance().postNotification("NEW_EVENT_INTERSTITIAL", null);
			mTitleText.setText(theContentVO.category);
			mBodyText.setText(theContentVO.content);
			refreshButtons();
			refreshFavorite(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(localizationChanged()){
			initIterator();
			// The first item of the new language, when its category has any.
			if (contentIterator.hasNext()) {
				theContentVO = contentIterator.next();
			}
			populateFields();
		}
		swipeTooltipAnimation();
	}

	protected void swipeTooltipAnimation() {
		ImageView fingerImage = new ImageView(this);
		fingerImage.setImageResource(R.drawable.finger);
		ViewGroup.LayoutParams theparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fingerImage.setLayoutParams(theparams);
		
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
	    int width = size.x;
	    int height = size.y;
		
		// The finger moves from one screen width to the right over to one width to the left, at a
		// fixed height 100 above the middle, over 2000 ms. With a width of 1080 it goes from x
		// 1080 to x -1080. Fill-after keeps it at the end position.
		TranslateAnimation mAnimation = new TranslateAnimation(width, -width, height/2-100, height/2f-100);
		mAnimation.setDuration(2000);
		mAnimation.setFillAfter(true);
		FrameLayout frasesLayout = (FrameLayout) this.findViewById(R.id.frases_layout);
		// Each resume shows one finger: the one of the resume before is taken away.
		frasesLayout.removeView(frasesLayout.findViewWithTag(R.drawable.finger));
		fingerImage.setTag(R.drawable.finger);
		frasesLayout.addView(fingerImage);
		fingerImage.startAnimation(mAnimation);
	}

	private void initIterator() {
		contentIterator = new DBListIterator(this, theCategory);
	}

	private void refreshFavorite() {
		refreshFavorite(false);

	}

	/**
	 * Each button is enabled only while the iterator can still move in its direction.
	 */
	private void refreshButtons() {
		prevButton.setEnabled(contentIterator.hasPrevious());
		nextButton.setEnabled(contentIterator.hasNext());
	}

	/**
	 * With toggle set, the stored favourite state and the local flag flip together, so the star
	 * shows the state just written.
	 */
	private void refreshFavorite(boolean toggle) {
		boolean isfavorite = ContentDAO.getInstance(this).isFavorite(theContentVO);
		if (toggle) {
			if (isfavorite) {
				ContentDAO.getInstance(this).removeFavorite(theContentVO);
			} else {
				ContentDAO.getInstance(this).addFavorite(theContentVO);
			}
			isfavorite = !isfavorite;
		}

		if (isfavorite) {
			favoritesIV.setImageResource(android.R.drawable.star_big_on);
		} else {
			favoritesIV.setImageResource(android.R.drawable.star_big_off);
		}

	}

	private void moveNext() {
		// The scroller slides only when the iterator has a next item. At the end it runs its
		// blocked effect instead, and the shown item stays.
		if (contentIterator.hasNext()) {
			photoScroller.moveNextOrPrevious(1);
			theContentVO = contentIterator.next();
			
			populateFields();
		}else{
			photoScroller.blockedNextOrPrevious(1);
		}

	}

	private void movePrevious() {
		// At the first item the scroller runs its blocked effect backwards, and the shown item
		// stays.
		if (contentIterator.hasPrevious()) {
			theContentVO = contentIterator.previous();
			photoScroller.moveNextOrPrevious(-1);
			
			populateFields();
		}else{
			photoScroller.blockedNextOrPrevious(-1);
		}

	}

}
