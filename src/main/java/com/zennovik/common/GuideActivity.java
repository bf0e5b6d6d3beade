/*
 * Plays a full-screen slideshow for one category. Every 7000 ms a Timer posts to the UI thread to
 * show the next photo from PhotoManager, advance the phrase cursor and start a 7 s zoom,
 * alternating 1.5→1.0 and 1.0→1.5. Tapping the text or the image toggles pause: the controls
 * slide, and the music and the current zoom pause or resume. The database opens in onCreate and
 * closes, with the timer canceled, in onDestroy.
 */
package com.zennovik.common;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnovik.common.R;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.PausableAnimation;
import com.zennovik.common.helper.PhotoManager;
import com.zennovik.common.model.ContentVO;

import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends Activity {
	private EditText mBodyText;
	private Cursor localCursor;
	private ContentsDbAdapter mDbHelper;
	private ContentVO theContentVO;
	private int cursorPosition;
	private Timer timer;
	private PausableAnimation zoom;
	/**
	 * The zoom lasts as long as the timer period, so each zoom ends as the next slide begins.
	 */
	private final static int DURATION_ANIMATION = 7000;
	private final static int DURATION_CONTROLS_ANIMATION = 40;
	private boolean zoomOut;
	private TimerTask contentSecuencerTask;
	private boolean isPaused;
	private String aCategory;

	@Override
	protected void onDestroy() {
		timer.cancel();
		mDbHelper.close();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		MusicManager.getInstance(this).stop();
		super.onPause();

	}
	@Override
	protected void onResume() {
		MusicManager.getInstance(this).playRandom();
		AdManager.getInstance(this).showOnPause(true);
		super.onResume();
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The category is null when there are no extras and is passed on as is to
		// fetchNotesForCategory.
		aCategory = extras != null ? extras.getString("category") : null;
		
		setContentView(R.layout.guide);

		
		mBodyText = (EditText) findViewById(R.id.body);

		
		initContentsFromDB();
		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		final ImageView contentView = (ImageView) findViewById(R.id.fullscreen_content);
		final PhotoManager photos = new PhotoManager(this);
		
		timer = new Timer();
		contentSecuencerTask = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Ticks keep firing while paused but do nothing, so photo and text stay
						// put.
						if (!isPaused) {
							contentView.setImageDrawable(photos
									.getPictureDrawable());
							photos.moveNextOrPrevious(1);
							updateBody();

							// zoomOut starts false, so the first slide zooms from 1.5 down to 1.0.
							if (zoomOut) {
								zoom = new PausableAnimation(1.0f, 1.5f, 1.0f, 1.5f);
							} else {
								zoom = new PausableAnimation(1.5f, 1.0f, 1.5f, 1.0f);
							}
							zoomOut = !zoomOut;
							zoom.setDuration(DURATION_ANIMATION);
							contentView.startAnimation(zoom);
						}
					}
				});
				}
			};
		// A zero delay shows the first slide at once.
		timer.schedule(contentSecuencerTask, 0, DURATION_ANIMATION);
		controlsView.animate().translationY(200).setDuration(DURATION_CONTROLS_ANIMATION);		

		final View.OnClickListener onButtonsClickListener = new View.OnClickListener() {
			public void onClick(final View view) {
				
				// isPaused is read before it flips: pausing slides the controls to 0, into view,
				// and resuming slides them down by their own height.
				controlsView.animate().translationY(!isPaused ? 0: controlsView.getHeight()).setDuration(DURATION_CONTROLS_ANIMATION);
				if (isPaused) {
					MusicManager.getInstance(GuideActivity.this).start();
					zoom.resume();
				} else {
					MusicManager.getInstance(GuideActivity.this).pause();
					zoom.pause();					
				}
				isPaused = !isPaused;
			}
		};
		mBodyText.setOnClickListener(onButtonsClickListener);
		contentView.setOnClickListener(onButtonsClickListener);
		// Any touch event, not only a release, closes the screen.
		findViewById(R.id.close_button).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent event) {
				finish();
				return true;
			}
		});
		
	}

	private void initContentsFromDB() {
		mDbHelper = new ContentsDbAdapter(this);
	    mDbHelper.open();
	    localCursor = mDbHelper.fetchNotesForCategory(aCategory);
		startManagingCursor(localCursor);
	}

	/**
	 * Shows the row at cursorPosition, then advances and wraps after the last row; with 3 rows it
	 * shows 0, 1, 2, 0 and so on.
	 */
	private void updateBody() {
		localCursor.moveToPosition(cursorPosition);
		cursorPosition++;
		if (cursorPosition >= localCursor.getCount()) {
			cursorPosition = 0;
		}
		theContentVO = ContentsDbAdapter.record2VO(localCursor);
		mBodyText.setText(theContentVO.content);
	}
}
