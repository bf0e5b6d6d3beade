/*
 * Drives the tab app through Robolectric, tab by tab, and checks what each screen shows and
 * stores. start launches MainActivity through the base class's launch and keeps its controller;
 * tab switches the host and returns that tab's activity; child picks a stacked activity of an
 * ActivityGroup by id. Expected phrases are read directly from the copied data_en.sqlite, so the
 * tests follow the data rather than fixed strings. Each test relies on the base class resetting
 * the app's singletons and giving every track a 3000 ms length.
 */
package com.zennovik.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galnovik.be.model.DBListIterator;
import com.galnovik.common.R;
import com.galnovik.test.AppTest;
import com.google.android.gms.ads.AdView;
import com.zennovik.audioguides.MP3PlayerActivity;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabAppTest extends AppTest {

	/**
	 * Set by each start call, so it holds the latest MainActivity launched; the alarm test pauses
	 * and ends it through this field.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity start(Intent intent) {
		controller = launch(MainActivity.class, intent);
		return controller.get();
	}

	/**
	 * Runs a frame after switching so the tab's activity is created and laid out before
	 * getCurrentActivity returns it.
	 */
	private static Activity tab(MainActivity activity, int index) {
		activity.getTabHost().setCurrentTab(index);
		frame();
		return activity.getCurrentActivity();
	}

	/**
	 * The group must be an ActivityGroup; an id that no activity was started under gives null.
	 */
	private static Activity child(Activity group, String id) {
		return ((ActivityGroup) group).getLocalActivityManager().getActivity(id);
	}

	/**
	 * Builds a fresh row from the adapter so the click listener gets a view, position and id as
	 * from a real tap; the frame lets a started child lay out.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		frame();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsSixTabsTheAudioTabAndTheBanner() {
		MainActivity activity = start(null);
		TabWidget tabs = activity.getTabWidget();
		String labels = "";
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each label is followed by a space, hence the trailing space in the expected string.
			labels += ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText() + " ";
		}
		assertEquals("Audio Frases Categories Favorites Info Config ", labels);
		Activity audio = activity.getCurrentActivity();
		assertTrue(audio instanceof MP3PlayerActivity);
		assertEquals("evening", ((ListView) audio.findViewById(R.id.listView1)).getAdapter().getItem(0));
		RelativeLayout banner = activity.findViewById(R.id.adMobContent);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void frasesTabShowsRandomPhrasesStarsSharesAndAnswers() {
		MainActivity activity = start(null);
		Activity frase = tab(activity, 1);
		List<String> all = phrases(activity, "data_en.sqlite", null);
		String shown = text(frase, R.id.body);
		// The body must be a stored phrase and also one of the category the title names, so the
		// title shows the phrase's category.
		assertTrue(all.contains(shown));
		assertTrue(phrases(activity, "data_en.sqlite", text(frase, R.id.title)).contains(shown));
		frase.findViewById(R.id.next).performClick();
		assertTrue(all.contains(text(frase, R.id.body)));
		shown = text(frase, R.id.body);

		// The star toggles on finger lift: the first lift adds the shown phrase as the first
		// favorite, the second removes it.
		lift(frase.findViewById(R.id.favorite));
		assertEquals(shown, ContentDAO.getInstance(activity).getFavorites().get(0).content);
		lift(frase.findViewById(R.id.favorite));
		assertEquals(0, ContentDAO.getInstance(activity).getFavorites().size());

		// The first menu item shares through a chooser, and the shared text starts with the
		// phrase.
		shadowOf(frase).clickMenuItem(Menu.FIRST);
		assertTrue(lastChosen(frase).getStringExtra(Intent.EXTRA_TEXT).startsWith(shown));

		frase.findViewById(R.id.answer).performClick();
		// The answer screen is built from the intent the phrase screen started. Its body is
		// compared with the answer in the phrase screen's theContentVO field.
		AnswerView answer = Robolectric.buildActivity(AnswerView.class, shadowOf(frase).getNextStartedActivity()).setup().get();
		ContentVO vo = ReflectionHelpers.getField(frase, "theContentVO");
		assertEquals(vo.answer, text(answer, R.id.body));
		assertTrue(vo.answer.length() > 0);
		answer.findViewById(R.id.back).performClick();
		assertTrue(answer.isFinishing());
	}

	@Test
	public void categoriesTabListsCategoriesThenPhrasesThenBrowsesThem() {
		MainActivity activity = start(null);
		Activity group = tab(activity, 2);
		ListView categories = child(group, "FirstStackActivity").findViewById(R.id.listCategories);
		assertEquals(3, categories.getAdapter().getCount());
		// The first row opens the Calm category: its list holds exactly that category's phrases,
		// and the search box is hidden.
		tap(categories, 0);
		Activity search = child(group, "CategorySearch");
		List<String> calm = phrases(activity, "data_en.sqlite", "Calm");
		assertEquals(calm.size(), ((ListView) search.findViewById(R.id.searchList)).getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.inputSearch).getVisibility());
		search.findViewById(R.id.backbutton).performClick();
		frame();
		// Back pops the stack to the category list.
		assertEquals("FirstStackActivity", ((ActivityGroup) group).getLocalActivityManager().getCurrentId());

		tap(categories, 0);
		tap((ListView) child(group, "CategorySearch").findViewById(R.id.searchList), 1);
		Activity frase = child(group, "SecondStackActivity");
		// Tapping row 1 shows Calm phrase 1. Next shows phrase 2 and then disables itself, since
		// phrase 2 is the last. A rightward swipe from x 100 to 300 steps back to phrase 1.
		assertEquals(calm.get(1), text(frase, R.id.body));
		frase.findViewById(R.id.next).performClick();
		assertEquals(calm.get(2), text(frase, R.id.body));
		assertFalse(frase.findViewById(R.id.next).isEnabled());
		swipe(frase, 100, 300);
		assertEquals(calm.get(1), text(frase, R.id.body));
	}

	@Test
	public void slideshowButtonRunsTheGuideOfTheCategory() throws Exception {
		MainActivity activity = start(null);
		CategoriesActivity categories = (CategoriesActivity) child(tab(activity, 2), "FirstStackActivity");
		ListView list = categories.findViewById(R.id.listCategories);
		// Row 1's button opens the guide for the Focus category.
		View row = list.getAdapter().getView(1, null, list);
		find(row, android.widget.Button.class).performClick();
		Intent open = shadowOf(categories).getNextStartedActivity();
		assertEquals("Focus", open.getStringExtra("category").toString());

		GuideActivity guide = launch(GuideActivity.class, open).get();
		List<String> focus = phrases(guide, "data_en.sqlite", "Focus");
		// The guide's Timer threads need real time: 100 ms for the first phrase and image, then
		// 7.5 s more for the second.
		waitMs(100);
		assertEquals(focus.get(0), text(guide, R.id.body));
		assertTrue(((ImageView) guide.findViewById(R.id.fullscreen_content)).getDrawable() != null);
		waitMs(7500);
		assertEquals(focus.get(1), text(guide, R.id.body));
		// Taps on the picture toggle the music: the first pauses it, the second plays it again.
		guide.findViewById(R.id.fullscreen_content).performClick();
		assertFalse(musicPlayer(guide).isPlaying());
		guide.findViewById(R.id.fullscreen_content).performClick();
		assertTrue(musicPlayer(guide).isPlaying());
		// The close button acts on finger lift.
		lift(guide.findViewById(R.id.close_button));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void searchGroupFiltersAllPhrasesByTypedText() throws Exception {
		SearchGroupActivity group = launch(SearchGroupActivity.class, null).get();
		Activity search = child(group, "FirstStackActivity");
		ListView list = search.findViewById(R.id.searchList);
		// Without a category the list holds every phrase, and the back button is hidden.
		assertEquals(phrases(group, "data_en.sqlite", null).size(), list.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.backbutton).getVisibility());
		((EditText) search.findViewById(R.id.inputSearch)).setText("someone");
		// The filtered list arrives later, so the count is polled every 20 ms for up to 200 tries,
		// about four seconds, until two matches remain.
		for (int tries = 0; tries < 200 && list.getAdapter().getCount() != 2; tries++) {
			waitMs(20);
		}
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void favoritesTabFollowsChangesAndBrowsesFromTheTappedOne() {
		MainActivity activity = start(null);
		Activity group = tab(activity, 3);
		ListView list = child(group, "FavoritesStackActivity").findViewById(R.id.searchList);
		// The list starts empty and follows DAO changes without a new tap: adding the three Calm
		// phrases gives three rows, each subtitled with its category.
		assertEquals(0, list.getAdapter().getCount());
		DBListIterator calm = new DBListIterator(activity, "Calm");
		while (calm.hasNext()) {
			ContentDAO.getInstance(activity).addFavorite(calm.next());
		}
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		List<ContentVO> favorites = ContentDAO.getInstance(activity).getFavorites();
		assertEquals(favorites.get(1).category, ((TextView) row.findViewById(R.id.subtitle)).getText().toString());

		// Browsing from a tapped favorite follows the favorites order, so next goes from favorite
		// 1 to favorite 2.
		tap(list, 1);
		Activity frase = child(group, "SecondStackActivity");
		assertEquals(favorites.get(1).content, text(frase, R.id.body));
		frase.findViewById(R.id.next).performClick();
		assertEquals(favorites.get(2).content, text(frase, R.id.body));
	}

	@Test
	public void infoTabShowsTheLabelAndVersion() {
		// The info tab's title joins the app label and version.
		assertEquals("Guides 1.0", text(tab(start(null), 4), R.id.title));
	}

	@Test
	public void configTabChangesTheMusicTheAlarmTimeAndTheLanguage() {
		MainActivity activity = start(null);
		DataSource track = shadowOf(musicPlayer(activity)).getDataSource();
		Activity config = tab(activity, 5);
		// Opening the config tab keeps the current track, the same DataSource object.
		assertSame(track, shadowOf(musicPlayer(activity)).getDataSource());
		Spinner music = config.findViewById(R.id.musicSpinner);
		// Spinner entry 2 stops the music, and entry 0 plays it again.
		music.setSelection(2);
		frame();
		assertFalse(musicPlayer(activity).isPlaying());
		music.setSelection(0);
		frame();
		assertTrue(musicPlayer(activity).isPlaying());
		config.findViewById(R.id.editTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The picker uses 24-hour form, and 6:30 shows without a leading zero on the hour.
		assertTrue(shadowOf(picker).getIs24HourView());
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("6:30", text(config, R.id.editTime));
		((RadioGroup) config.findViewById(R.id.radioBtnsLanguages)).getChildAt(1).performClick();
		// After the language click, the preferences hold the alarm hour and minute and language
		// index 1.
		SharedPreferences prefs = activity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		assertEquals(6, prefs.getInt(MainActivity.ALARM_HOUR_KEY, 0));
		assertEquals(30, prefs.getInt(MainActivity.ALARM_MINUTE_KEY, 0));
		assertEquals(1, prefs.getInt(MainActivity.SELECTED_DB_IDX, -1));
	}

	@Test
	public void audioTabPreparesAndPlaysATrack() {
		Activity audio = tab(start(null), 0);
		ListView tracks = audio.findViewById(R.id.listView1);
		tap(tracks, 1);
		// The base class's 3000 ms track length shows as 00:03 once tapping row 1 prepares the
		// track.
		assertEquals("00:03", text(audio, R.id.txtDuration));
		audio.findViewById(R.id.btnPlay).performClick();
		// Play disables itself and enables pause.
		assertFalse(audio.findViewById(R.id.btnPlay).isEnabled());
		assertTrue(audio.findViewById(R.id.btnPause).isEnabled());
	}

	@Test
	public void leavingSavesFavoritesWithTheirAnswersAndSetsTheDailyAlarm() {
		MainActivity activity = start(null);
		ContentVO saved = new DBListIterator(activity, "Focus").next();
		ContentDAO.getInstance(activity).addFavorite(saved);
		// Pausing saves the favorites, whose stored text contains their category, and sets a daily
		// repeating alarm for AlarmReceiver at a time still to come.
		controller.pause();
		assertTrue(activity.getSharedPreferences(MainActivity.PREFS_NAME, 0).getString(MainActivity.FAVORITES_KEY, "").contains("Focus"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		controller.stop().destroy();
		// Clearing the DAO singleton makes the next start reload favorites from the preferences,
		// as after a restart; the saved answer must come back with its phrase.
		ReflectionHelpers.setStaticField(ContentDAO.class, "instance", null);
		Activity group = tab(start(null), 3);
		tap((ListView) child(group, "FavoritesStackActivity").findViewById(R.id.searchList), 0);
		Activity frase = child(group, "SecondStackActivity");
		assertEquals(saved.content, text(frase, R.id.body));
		frase.findViewById(R.id.answer).performClick();
		AnswerView answer = Robolectric.buildActivity(AnswerView.class, shadowOf(frase).getNextStartedActivity()).setup().get();
		assertEquals(saved.answer, text(answer, R.id.body));
		assertTrue(saved.answer.length() > 0);
	}

	@Test
	public void alarmNotificationOpensTheFrasesTabAtItsPhrase() {
		Context context = RuntimeEnvironment.getApplication();
		// The receiver posts notification 0; launching its content intent opens the app with the
		// Frases tab showing the notified text.
		new AlarmReceiver().onReceive(context, new Intent());
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		MainActivity activity = start(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), text(tab(activity, 1), R.id.body));
	}
}
