/*
 * Robolectric tests for the drawer app's MainActivity and its ContentActivity. They cover the
 * drawer and banner, the guide's pause and resume, favorites, sound, language and share menu
 * items, category browsing, config settings, the info page, the daily alarm, alarm notifications,
 * phrase browsing with swipes, the interstitial count and how the database language is chosen. The
 * static helpers drawer, select and page are public so that the audio-guide app's tests can drive
 * their own drawer the same way.
 */
package com.galnovik.be;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galnovik.common.R;
import com.galnovik.test.AppTest;
import com.google.android.gms.ads.AdView;
import com.zennovik.common.AnswerView;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerAppTest extends AppTest {

	private ActivityController<MainActivity> controller;

	/**
	 * Keeps the controller so that tests can later pause, resume, recreate the activity or send it
	 * a new intent.
	 */
	private MainActivity start(Intent intent) throws InterruptedException {
		controller = launch(MainActivity.class, intent);
		waitMs(100);
		return controller.get();
	}

	/** The drawer's list of sections; the audio-guide app's tests use it too. */
	public static ListView drawer(MainActivity activity) {
		// The drawer fragment's view is the ListView created in
		// NavigationDrawerFragment.onCreateView, hence the cast.
		return (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
	}

	/** Taps a section in the drawer and returns the page it opens. */
	public static Fragment select(MainActivity activity, int position) {
		// The click goes through the list's item listener to selectItem and the activity's
		// callback. frame() runs before the page is read, so the replaced fragment is the one
		// returned.
		shadowOf(drawer(activity)).performItemClick(position);
		frame();
		return page(activity);
	}

	/**
	 * Taps an item of the latest AlertDialog, then returns that dialog so its items can be
	 * checked.
	 */
	private static AlertDialog chooseInDialog(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		frame();
		return dialog;
	}

	private static String title(ListView list, int row) {
		// Builds the row view straight from the adapter with no view to reuse, so the title can be
		// read without laying the list out.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	public static Fragment page(MainActivity activity) {
		// The page is the fragment currently held in R.id.container. The drawer fragment sits in
		// its own container.
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private static String body(MainActivity activity) {
		// The guide's body view is read as an EditText.
		return ((EditText) page(activity).getView().findViewById(R.id.body)).getText().toString();
	}

	@Test
	public void startListsFiveSectionsOpensHomeAndShowsTheBanner() throws Exception {
		MainActivity activity = start(null);
		assertEquals(5, drawer(activity).getAdapter().getCount());
		// Entry 1 is the categories section, labelled "Categorias".
		assertEquals("Categorias", drawer(activity).getAdapter().getItem(1));
		assertTrue(page(activity) instanceof GuideFragment);
		// Home is the guide, showing a phrase from the English database. The ad banner's first
		// child is an AdView and the banner is visible.
		assertTrue(phrases(activity, "data_en.sqlite", null).contains(body(activity)));
		RelativeLayout banner = activity.findViewById(R.id.adMobContent);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
		// The home menu item reaches NavigationDrawerFragment.onOptionsItemSelected, which opens
		// the drawer at START. Twenty frames, each with a computeScroll call, let the drawer's
		// slide settle before isDrawerOpen is checked.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		for (int step = 0; step < 20; step++) {
			frame();
			drawerLayout.computeScroll();
		}
		assertTrue(drawerLayout.isDrawerOpen(Gravity.START));

		// After recreation, Home must again be the guide with an English phrase.
		MainActivity recreated = controller.recreate().get();
		waitMs(100);
		assertTrue(page(recreated) instanceof GuideFragment);
		assertTrue(phrases(recreated, "data_en.sqlite", null).contains(body(recreated)));
	}

	@Test
	public void guideTicksAndATapPausesAndResumesAtTheSeekBarSpeed() throws Exception {
		MainActivity activity = start(null);
		String first = body(activity);
		assertNotNull(((ImageView) activity.findViewById(R.id.fullscreen_content)).getDrawable());
		View text = page(activity).getView().findViewById(R.id.body);
		// The first tap on the phrase pauses the guide. The pause layout shows and the music
		// stops.
		text.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseLayout).getVisibility());
		assertFalse(musicPlayer(activity).isPlaying());
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
		// With the seek bar at 100, a second tap resumes the guide. A new phrase shows, the pause
		// layout is gone and the music plays again. After waitMs(1400) the phrase has changed once
		// more.
		text.performClick();
		waitMs(100);
		String second = body(activity);
		assertNotEquals(first, second);
		assertEquals(View.GONE, activity.findViewById(R.id.pauseLayout).getVisibility());
		assertTrue(musicPlayer(activity).isPlaying());
		waitMs(1400);
		assertNotEquals(second, body(activity));
	}

	@Test
	public void starTogglesTheShownPhraseWhichSurvivesARestart() throws Exception {
		MainActivity activity = start(null);
		String shown = body(activity);
		clickMenu(activity, R.id.favotiteToggle);
		// Two taps on the star add the phrase and then remove it again, leaving no favorites. A
		// third tap stars it and sets the star_big_on icon.
		clickMenu(activity, R.id.favotiteToggle);
		assertEquals(0, ContentDAO.getInstance(activity).getFavorites().size());
		clickMenu(activity, R.id.favotiteToggle);
		assertEquals(android.R.drawable.star_big_on,
				shadowOf(optionsMenu(activity).findItem(R.id.favotiteToggle).getIcon()).getCreatedFromResId());
		controller.pause();
		// The pause comes before the singleton is cleared, so the reloaded favorites show that the
		// starred phrase was stored when the activity paused.
		ReflectionHelpers.setStaticField(ContentDAO.class, "instance", null);
		assertEquals(shown, ContentDAO.getInstance(activity).getFavorites().get(0).content);
	}

	@Test
	public void soundItemTogglesSilentMode() throws Exception {
		MainActivity activity = start(null);
		assertTrue(musicPlayer(activity).isPlaying());
		// From here the player takes a call out of order as a phone does: it goes to its error state.
		shadowOf(musicPlayer(activity)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		clickMenu(activity, R.id.soundToggle);
		// The sound item switches on silent mode, stops the music and sets the silent-mode icon.
		// Selecting it again brings the music back.
		assertTrue(MusicManager.getInstance(activity).isSilentMode());
		assertFalse(musicPlayer(activity).isPlaying());
		assertEquals(android.R.drawable.ic_lock_silent_mode,
				shadowOf(optionsMenu(activity).findItem(R.id.soundToggle).getIcon()).getCreatedFromResId());
		// Checked before the looper runs the host's late error report for the stop() on the reset
		// player, which stops it here; on a phone that report only reaches the listeners.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(R.id.soundToggle));
		assertTrue(musicPlayer(activity).isPlaying());
	}

	@Test
	public void languageItemSwitchesTheDatabaseInTheGuideAndOnTheCategoriesPage() throws Exception {
		MainActivity activity = start(null);
		clickMenu(activity, R.id.language1);
		// The language dialog lists en and es. Choosing index 1 sets the menu item's title to
		// "es".
		assertEquals("[en, es]", Arrays.toString(shadowOf(chooseInDialog(1)).getItems()));
		assertEquals("es", optionsMenu(activity).findItem(R.id.language1).getTitle().toString());
		View text = page(activity).getView().findViewById(R.id.body);
		// Two taps pause and resume the guide, so the next phrase comes from the Spanish database.
		text.performClick();
		text.performClick();
		waitMs(100);
		assertTrue(phrases(activity, "data_es.sqlite", null).contains(body(activity)));

		select(activity, 1);
		ListView categories = activity.findViewById(R.id.listCategories);
		assertEquals("Bondad", title(categories, 0));
		// Changing the language while the categories page is open must update that same list, from
		// "Bondad" back to "Calm", and set the title back to "en".
		clickMenu(activity, R.id.language1);
		chooseInDialog(0);
		assertEquals("Calm", title(categories, 0));
		assertEquals("en", optionsMenu(activity).findItem(R.id.language1).getTitle().toString());
	}

	@Test
	public void shareItemSendsThePhraseTheSubjectAndAScreenshotUri() throws Exception {
		MainActivity activity = start(null);
		clickMenu(activity, R.id.share);
		Intent send = lastChosen(activity);
		// The shared text starts with the shown phrase. The subject is fixed, and the stream is
		// the screenshot's content URI under the app's file provider.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(body(activity)));
		assertEquals("Shared by Guides - BeGuide Apps", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.galnovik.spiritualguide.fileprovider/external/share.jpg", screenshot.toString());
	}

	@Test
	public void categoryTapOpensTheGuideOfThatCategoryOnly() throws Exception {
		MainActivity activity = start(null);
		select(activity, 1);
		ListView categories = activity.findViewById(R.id.listCategories);
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("Focus", title(categories, 1));
		// The categories page's database is read by reflection before the tap, so the test can
		// check afterwards that opening a category closed it.
		SQLiteDatabase listed = ReflectionHelpers.getField(ReflectionHelpers.getField(page(activity), "mDbHelper"), "mDb");
		shadowOf(categories).performItemClick(1);
		waitMs(100);
		assertFalse(listed.isOpen());
		// The guide shows a phrase of the tapped category. Its iterator must have at least one
		// more phrase, and every remaining phrase must be in "Focus".
		assertTrue(phrases(activity, "data_en.sqlite", "Focus").contains(body(activity)));
		ListIterator<ContentVO> rest = ReflectionHelpers.getField(page(activity), "contentIterator");
		assertTrue(rest.hasNext());
		while (rest.hasNext()) {
			assertEquals("Focus", rest.next().category);
		}
	}

	@Test
	public void favoritesWarnWhenEmptyAndOpenAfterALanguageChangeInConfig() throws Exception {
		MainActivity activity = start(null);
		Fragment home = page(activity);
		select(activity, 2);
		// With no favorites yet, choosing the favorites section shows a dialog with the
		// no_favorites title and the choose_favorites message. The same Home fragment stays in the
		// container.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_favorites), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.choose_favorites), shadowOf(dialog).getMessage());
		assertSame(home, page(activity));

		String liked = body(activity);
		clickMenu(activity, R.id.favotiteToggle);
		// The shown phrase is starred, then the config page switches the language to the second
		// choice. The favorites page must still open on the starred phrase, and the language item
		// must read "es".
		select(activity, 3);
		((RadioGroup) activity.findViewById(R.id.radioBtnsLanguages)).getChildAt(1).performClick();
		select(activity, 2);
		waitMs(100);
		assertEquals(liked, body(activity));
		assertEquals("es", optionsMenu(activity).findItem(R.id.language1).getTitle().toString());
	}

	@Test
	public void configChangesTheMusicTheAlarmTimeAndTheLanguage() throws Exception {
		MainActivity activity = start(null);
		select(activity, 3);
		Spinner music = activity.findViewById(R.id.musicSpinner);
		assertEquals("OFF", music.getAdapter().getItem(2));
		assertEquals("morning", music.getAdapter().getItem(1));
		// Item 2 of the music spinner is OFF. The music must stay off after leaving the config
		// page for the info page and coming back. Choosing "morning" at item 1 starts it again.
		music.setSelection(2);
		frame();
		assertFalse(musicPlayer(activity).isPlaying());
		select(activity, 4);
		select(activity, 3);
		assertFalse(musicPlayer(activity).isPlaying());
		music = activity.findViewById(R.id.musicSpinner);
		music.setSelection(1);
		frame();
		assertTrue(musicPlayer(activity).isPlaying());

		Button time = activity.findViewById(R.id.editTime);
		// The default alarm time is 10:00. The minute shows unpadded, as "10:0".
		assertEquals("10:0", time.getText().toString());
		time.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(picker).getIs24HourView());
		assertEquals(10, shadowOf(picker).getHourOfDay());
		// Setting the 24-hour picker to 21:45 must update the button and store 21 and 45 under the
		// same preference keys that the alarm helper reads.
		picker.updateTime(21, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("21:45", time.getText().toString());
		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
		assertEquals(21, prefs.getInt("ALARM_TIME_KEY", 0));
		assertEquals(45, prefs.getInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", 0));

		((RadioGroup) activity.findViewById(R.id.radioBtnsLanguages)).getChildAt(1).performClick();
		// The second language button stores database index 1, and the categories page then starts
		// with "Bondad".
		assertEquals(1, prefs.getInt("SELECTED_DB_IDX", -1));
		select(activity, 1);
		assertEquals("Bondad", title((ListView) activity.findViewById(R.id.listCategories), 0));
	}

	@Test
	public void infoPageShowsTheLabelAndVersion() throws Exception {
		MainActivity activity = start(null);
		select(activity, 4);
		assertTrue(page(activity) instanceof InfoFragment);
		assertEquals("Guides 1.0", ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void leavingSetsTheDailyAlarmTodayOrTomorrow() throws Exception {
		MainActivity activity = start(null);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Each round stores an alarm time and then pauses and resumes the activity. A time one
		// minute ago must fire tomorrow, and a time two minutes ahead must fire today.
		for (int minutes : new int[] { -1, 2 }) {
			Calendar time = Calendar.getInstance();
			time.add(Calendar.MINUTE, minutes);
			activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("ALARM_TIME_KEY", time.get(Calendar.HOUR_OF_DAY))
					.putInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", time.get(Calendar.MINUTE)).commit();
			controller.pause().resume();
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			// Compared in whole minutes, because the alarm helper sets the seconds to zero but
			// keeps the milliseconds. For example, at 12:00 the -1 round stores 11:59 and expects
			// 11:59 plus 24 * 60 minutes, while the +2 round expects 12:02 today.
			long expected = time.getTimeInMillis() / 60000 + (minutes < 0 ? 24 * 60 : 0);
			assertEquals(expected, alarm.getTriggerAtMs() / 60000);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// Only one alarm may be scheduled after each round, because the alarm helper cancels
			// the previous PendingIntent, which has the same request code, before it sets a new
			// one.
			assertEquals(1, alarms.getScheduledAlarms().size());
		}
	}

	private static Intent notificationIntent() {
		// Calls the receiver directly, takes notification 0 and its content intent, and copies the
		// notification's text into a "text" extra so that tests can compare it with the page's
		// body.
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		return open.putExtra("text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void alarmNotificationOpensHomeAtItsPhrase() throws Exception {
		Intent open = notificationIntent();
		// The notification's intent must carry a row id greater than zero, and starting Home with
		// it must show that phrase.
		assertTrue(open.getIntExtra("_id", -1) > 0);
		MainActivity activity = start(open);
		assertEquals(open.getStringExtra("text"), body(activity));

		Intent again = notificationIntent();
		// Makes more notifications, at most 50 more, until one has text that differs from the
		// shown phrase, so the new-intent check can only pass if the page changes.
		for (int tries = 0; again.getStringExtra("text").equals(body(activity)) && tries < 50; tries++) {
			again = notificationIntent();
		}
		// Delivers the intent to the running activity rather than starting a new one.
		controller.newIntent(again);
		waitMs(100);
		assertEquals(again.getStringExtra("text"), body(activity));
	}

	private ContentActivity content(String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class);
		// A null category is passed as the extra as it stands. The interstitial test uses null to
		// browse all phrases.
		return launch(ContentActivity.class, intent.putExtra(ContentActivity.KEY_CATEGORY, category)).get();
	}

	@Test
	public void contentActivityBrowsesACategoryStarsSharesAndAnswers() throws Exception {
		ContentActivity activity = content("Calm");
		List<String> calm = phrases(activity, "data_en.sqlite", "Calm");
		TextView body = activity.findViewById(R.id.body);
		Button previous = activity.findViewById(R.id.previous);
		Button next = activity.findViewById(R.id.next);
		// Browsing starts at the first Calm phrase with previous disabled. A swipe from x 300 to
		// 100 moves forward, and one from 100 to 300 moves back.
		assertEquals(calm.get(0), body.getText().toString());
		assertEquals("Calm", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertFalse(previous.isEnabled());
		next.performClick();
		assertEquals(calm.get(1), body.getText().toString());
		swipe(activity, 300, 100);
		assertEquals(calm.get(2), body.getText().toString());
		assertFalse(next.isEnabled());
		swipe(activity, 300, 100);
		// At the last phrase a forward swipe keeps the phrase and shows overscroll_right. At the
		// first phrase a backward swipe shows overscroll_left.
		assertEquals(calm.get(2), body.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overscroll_right).getVisibility());
		previous.performClick();
		swipe(activity, 100, 300);
		assertEquals(calm.get(0), body.getText().toString());
		assertFalse(previous.isEnabled());
		swipe(activity, 100, 300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overscroll_left).getVisibility());

		lift(activity.findViewById(R.id.favorite));
		// Each lift on the star toggles the shown phrase in the favorites: the first adds it and
		// the second removes it.
		assertEquals(calm.get(0), ContentDAO.getInstance(activity).getFavorites().get(0).content);
		lift(activity.findViewById(R.id.favorite));
		assertEquals(0, ContentDAO.getInstance(activity).getFavorites().size());

		clickMenu(activity, Menu.FIRST);
		Intent send = lastChosen(activity);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(calm.get(0)));

		activity.findViewById(R.id.answer).performClick();
		Intent answer = shadowOf(activity).getNextStartedActivity();
		// The intent started by the answer button is used to build an AnswerView, which must show
		// the answer text for the first Calm phrase.
		AnswerView answerView = Robolectric.buildActivity(AnswerView.class, answer).setup().get();
		assertEquals("Slow breathing tells the body that it is safe.",
				((TextView) answerView.findViewById(R.id.body)).getText().toString());

		ActivityController<ContentActivity> all = launch(ContentActivity.class, new Intent(activity, ContentActivity.class));
		all.get().findViewById(R.id.next).performClick();
		all.pause();
		// The database is switched while this second activity is paused, so on resume it must show
		// a phrase from the Spanish database.
		ContentsDBHelper.changeDatabase(1, activity);
		all.resume();
		String shown = ((TextView) all.get().findViewById(R.id.body)).getText().toString();
		assertTrue(phrases(activity, "data_es.sqlite", null).contains(shown));
	}

	@Test
	public void everyFifthPhraseShownShowsTheLoadedInterstitial() throws Exception {
		start(null);
		ContentActivity activity = content(null);
		Button next = activity.findViewById(R.id.next);
		next.performClick();
		next.performClick();
		// Toasts are counted from the moves. The third move shows "Ad", four more moves show none,
		// and the previous button after them shows the second toast. That puts the toasts at moves
		// 3 and 8, five moves apart.
		assertEquals(0, ShadowToast.shownToastCount());
		next.performClick();
		assertEquals("Ad", ShadowToast.getTextOfLatestToast());
		for (int shown = 4; shown < 8; shown++) {
			next.performClick();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		activity.findViewById(R.id.previous).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	@Config(qualifiers = "es")
	public void databaseFollowsTheDeviceLanguageUntilOneIsChosen() {
		Context context = RuntimeEnvironment.getApplication();
		// With the device language set to es and nothing chosen yet, Spanish is current. Index 0
		// chooses en and index 1 chooses es.
		assertEquals("es", ContentsDBHelper.getCurrentLanguage(context));
		ContentsDBHelper.changeDatabase(0, context);
		assertEquals("en", ContentsDBHelper.getCurrentLanguage(context));
		ContentsDBHelper.changeDatabase(1, context);
		assertEquals("es", ContentsDBHelper.getCurrentLanguage(context));
		context.getSharedPreferences("MyPrefsFile", 0).edit().clear().commit();
		// Clears the stored choice and the static localizedDBName, so with a French device the
		// language falls back to en.
		ContentsDBHelper.localizedDBName = null;
		RuntimeEnvironment.setQualifiers("fr");
		assertEquals("en", ContentsDBHelper.getCurrentLanguage(context));
	}
}
