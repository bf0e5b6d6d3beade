/*
 * Runs a timed slideshow that shows a picture, a text phrase and a zoom animation, and moves on to
 * the next ones on each timer tick. A java.util.Timer fires on its own thread and posts each tick
 * to the UI thread, where the tick does nothing while isPaused is set. A tap on the text or the
 * picture toggles the pause, and resuming rebuilds the timer with a period taken from the speed
 * seek bar. Phrases come from the ListIterator given to the constructor, and the phrase on screen
 * is the one that the favorite toggle and sharing act on.
 */
package com.galnovik.be;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galnovik.be.model.DBListIterator;
import com.galnovik.common.R;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.PausableAnimation;
import com.zennovik.common.helper.PhotoManager;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class GuideFragment extends MainActivity.PlaceholderFragment {
	private View rootView;

	private ImageView contentView;

	/**
	 * Source of phrases. It is advanced once per tick and is replaced with a new database iterator
	 * when the language changes.
	 */
	private ListIterator<ContentVO> contentIterator;

	private EditText mBodyText;

	/**
	 * Set by onPause and by taps, and cleared by onResume and taps. Ticks that find it set leave
	 * the picture, text and animation as they are, while the timer keeps firing.
	 */
	private boolean isPaused;

	private Timer timer;

	private PhotoManager photos;

	private PausableAnimation zoom;

	/**
	 * Starts false, so the first tick takes the 1.5f-first arguments. Each tick flips it, so
	 * consecutive animations alternate between the two argument sets.
	 */
	private boolean zoomOut;

	/**
	 * Milliseconds used both as the timer period and as the duration of each animation. It starts
	 * at 17000 and changes only when a tap resumes from pause, to calculateDuration of the seek
	 * bar position, so moving the bar has no effect until then.
	 */
	private int DURATION_ANIMATION = 17000;

	private FrameLayout pauseLayout;

	/**
	 * Null until onCreateOptionsMenu runs, which is why refreshFavorite checks it before setting
	 * the star icon.
	 */
	private MenuItem favoritesMI;

	/**
	 * Phrase last shown by updateBody. Favorite toggling and sharing act on it, and it stays at
	 * the last phrase once the iterator runs out.
	 */
	private ContentVO theContentVO;

	private SeekBar simpleSeekBar;

	private MenuItem languageMI;

	/**
	 * Used when the system recreates the fragment. The drawer then opens Home in its place, so it
	 * has no phrases of its own.
	 */
	public GuideFragment() {
		this(Collections.<ContentVO> emptyList().listIterator());
	}

	public GuideFragment(ListIterator<ContentVO> contentIterator) {
		super();
		this.contentIterator = contentIterator;
	}

	@Override
	public void onDestroy() {
		// Stops further ticks so that none post work to the UI after the fragment is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		getMusicManager().stop();
		// Pending and later ticks skip their work while this is set, although the timer itself
		// keeps running.
		isPaused = true;
		super.onPause();
	}

	private MusicManager getMusicManager() {
		return MusicManager.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(), "onResume  ");

		getMusicManager().playRandom();
		// Clears the pause without rescheduling the timer, so the slideshow goes on at the current
		// DURATION_ANIMATION.
		isPaused = false;
		pauseLayout.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ba_guide, container, false);
		pauseLayout = rootView.findViewById(R.id.pauseLayout);
		photos = new PhotoManager(getActivity());

		contentView = (ImageView) rootView.findViewById(R.id.fullscreen_content);
		// Lets onCreateOptionsMenu add this fragment's menu items.
		setHasOptionsMenu(true);

		// contentView must already be set, since initAnimation attaches the tap listener to it and
		// the first tick fires at once.
		initAnimation(rootView);
		initSpeedControl();
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.d(getClass().getSimpleName(), "onCreateOptionsMenu menu:" + menu.size());
		inflater.inflate(R.menu.be_main, menu);
		// Checked after inflating, so findItem is only called when the menu has items. The
		// language item is titled with the current language.
		if (menu.size() > 0) {
			favoritesMI = menu.findItem(R.id.favotiteToggle);
			languageMI = menu.findItem(R.id.language1);
			languageMI.setTitle(ContentsDBHelper.getCurrentLanguage(getActivity()));
		}
	}

	protected void initAnimation(View page) {
		mBodyText = (EditText) page.findViewById(R.id.body);
		// One listener serves both the text and the picture. Resuming cancels and purges the old
		// timer and schedules a new one with delay 0, so a tick runs at once with the new period.
		// Pausing only pauses music and zoom and shows the overlay.
		View.OnClickListener onClickDialog = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isPaused) {
					getMusicManager().start();

					// With the bar at its default of 50 this gives 1000 + 120 * 50 = 7000 ms.
					DURATION_ANIMATION = calculateDuration(simpleSeekBar.getProgress());
					timer.cancel();
					timer.purge();
					timer = new Timer();

					timer.schedule(getAnimationTask(), 0, DURATION_ANIMATION);
					zoom.resume();
					pauseLayout.setVisibility(View.GONE);
				} else {
					getMusicManager().pause();
					zoom.pause();
					pauseLayout.setVisibility(View.VISIBLE);
				}
				isPaused = !isPaused;

			}
		};
		mBodyText.setOnClickListener(onClickDialog);
		contentView.setOnClickListener(onClickDialog);

		// A view created again replaces the timer of the view before.
		if (timer != null) {
			timer.cancel();
		}
		// Delay 0 makes the first picture and phrase appear as soon as the view is created.
		timer = new Timer();
		timer.schedule(getAnimationTask(), 0, DURATION_ANIMATION);
	}

	private TimerTask getAnimationTask() {
		return new TimerTask() {

			@Override

			public void run() {

				// Timer tasks run on the timer's background thread, so view changes are posted to
				// the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isPaused) {
							// Shows the current picture first, then advances the PhotoManager by
							// one so the next tick shows the following picture.
							contentView.setImageDrawable(photos.getPictureDrawable());
							photos.moveNextOrPrevious(1);
							updateBody();
							if (zoomOut) {
								zoom = new PausableAnimation(1.0f, 1.5f, 1.0f, 1.5f);
							} else {
								zoom = new PausableAnimation(1.5f, 1.0f, 1.5f, 1.0f);
							}
							zoomOut = !zoomOut;
							// A new animation per tick uses the duration in force now, so it lasts
							// as long as the timer period.
							zoom.setDuration(DURATION_ANIMATION);
							contentView.startAnimation(zoom);
						}
					}
				});
			}
		};

	}

	private void updateBody() {
		Log.d(getClass().getSimpleName(), "updateBody  ");
		// When the iterator is exhausted, the text and the current phrase stay as they are.
		if (contentIterator.hasNext()) {
			theContentVO = contentIterator.next();
			mBodyText.setText(theContentVO.content);
			// Passing false only redraws the star for the new phrase, without changing its stored
			// state.
			refreshFavorite(false);
		}
	}

	/**
	 * Reads the stored favorite state of theContentVO and, when toggleFavorite is true, flips it
	 * in the DAO. newFavFlag holds the state after the call as 1 or 0. For example, a favorite (1)
	 * that is toggled is removed, and 1 ^ 1 gives 0, so the empty star is shown.
	 */
	private void refreshFavorite(boolean toggleFavorite) {
		final boolean isFavorite = ContentDAO.getInstance(getActivity()).isFavorite(theContentVO);
		int newFavFlag = isFavorite ? 1 : 0;
		if (toggleFavorite) {
			if (isFavorite) {
				ContentDAO.getInstance(getActivity()).removeFavorite(theContentVO);
			} else {
				ContentDAO.getInstance(getActivity()).addFavorite(theContentVO);
			}
			newFavFlag = newFavFlag ^ 1;
		}

		if (favoritesMI != null) {
			if (newFavFlag == 1) {
				favoritesMI.setIcon(android.R.drawable.star_big_on);
			} else {
				favoritesMI.setIcon(android.R.drawable.star_big_off);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Three ids are handled by name, and any other item id that reaches this method goes to
		// share. The superclass is called in every case.
		if (item.getItemId() == R.id.favotiteToggle) {
			refreshFavorite(true);
		} else {
			if (item.getItemId() == R.id.soundToggle) {
				getMusicManager().toggleSilentMode();
				if (!getMusicManager().isSilentMode()) {
					item.setIcon(android.R.drawable.ic_lock_silent_mode_off);
				} else {
					item.setIcon(android.R.drawable.ic_lock_silent_mode);
				}
			} else {
				if (item.getItemId() == R.id.language1) {
					changeLanguage();
				} else {
					share();
				}

			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void changeLanguage() {

		// Items are listed in the order getLanguages returns, and the chosen index is passed to
		// changeDatabase as it is.
		List<String> languages = ContentsDBHelper.getLanguages(getApplicationContext());
		CharSequence[] items = new CharSequence[languages.size()];
		items = languages.toArray(items);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.Language).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				ContentsDBHelper.changeDatabase(which, getApplicationContext());
				// A new iterator is built after the database switch, so the next tick reads
				// phrases in the chosen language. The phrase on screen stays until then.
				contentIterator = new DBListIterator(GuideFragment.this.getActivity());
				languageMI.setTitle(ContentsDBHelper.getCurrentLanguage(getApplicationContext()));
			}
		}).setCancelable(true).setNegativeButton(android.R.string.cancel, null).show();

	}

	/*
	 * share intent
	 */
	private Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	private String getPackageName() {
		return getActivity().getPackageName();
	}

	protected PackageManager getPackageManager() {
		return getActivity().getPackageManager();
	}

	// Storage Permissions
	private final static int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both permissions are requested together, while only the write permission is checked.
	 */
	private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Checks if the app has permission to write to device storage If the app does not has permission then the user will be prompted to grant permissions
	 * 
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// requestPermissions returns at once, without waiting for the user's answer.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	private String saveShareBitmap(Bitmap bm) {
		verifyStoragePermissions(getActivity());
		// Every share uses the same file name under the external storage root, so each share
		// overwrites the previous image.
		String FileName = Environment.getExternalStorageDirectory() + "/share.jpg";

		Log.d(getClass().getSimpleName(), "FileName:  " + FileName);
		try {
			FileOutputStream out = new FileOutputStream(FileName);

			// Quality 100 is the highest JPEG quality. If opening or writing fails, the error is
			// only printed and the path is still returned.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return FileName;
	}

	private void share() {

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");

		// The text body is the current phrase followed by a link.
		String shareBody = theContentVO.content + "\n\n http://www.guideapps.example/be/";

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to a fixed placeholder label when the package lookup fails.
		final String applicationName = (String) (applicationInfo != null ? getPackageManager().getApplicationLabel(applicationInfo) : "(unknown)");

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.shared_by) + " " + applicationName + " - " + "BeGuide Apps");
		// The shared image is a snapshot of the whole fragment view. It is saved to external
		// storage and exposed through a FileProvider content Uri so the receiving app can read it.
		String nameFile = saveShareBitmap(UIHelper.viewToBitmap(rootView));

		File shareFile = new File(nameFile);

		Log.d(getClass().getSimpleName(), "getAbsolutePath:  " + shareFile.getAbsolutePath());
		Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.galnovik.spiritualguide.fileprovider", shareFile);
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

		startActivity(Intent.createChooser(shareIntent, getApplicationContext().getString(R.string.share_using)));
	}

	/*
	 * ***************Velocidad*****************
	 */
	private void initSpeedControl() {
		simpleSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		// The bar spans 0 to 100 and starts in the middle.
		simpleSeekBar.setMax(100);// 100 is a maximum position
		simpleSeekBar.setProgress(50);// 50 is a current position
	}

	/**
	 * Maps seek bar progress to milliseconds, with a higher position giving a shorter period.
	 * Progress 0 gives 13000, 50 gives 7000 and 100 gives 1000.
	 */
	private int calculateDuration(int progress) {
		return 1000 + 120 * (100 - progress);
	}

}
