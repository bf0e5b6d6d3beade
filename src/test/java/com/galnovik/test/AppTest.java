package com.galnovik.test;

import com.zennovik.common.AppConfig;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.model.ContentDAO;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the host as a phone is. Robolectric keeps the app's static state from one
 * test to the next, where a phone starts a new process, so the singletons start empty here; the
 * host's MediaPlayer gets media info for each track, and a new player tolerates start() before
 * it has a track (a phone reports an error and goes on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class,
		RealTabShadows.RealParentActivity.class, RealTabShadows.RealActivityGroup.class,
		RealTabShadows.RealTabActivity.class, RealTabShadows.NoSdkSandbox.class })
public abstract class AppTest {

	@Before
	public void newProcess() {
		for (Class<?> type : new Class<?>[] { MusicManager.class, AdManager.class, ObservingService.class, AppConfig.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		ReflectionHelpers.setStaticField(ContentDAO.class, "instance", null);
		ReflectionHelpers.setStaticField(ContentsDBHelper.class, "dbs", null);
		ContentsDBHelper.localizedDBName = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
	}

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts an activity as the launcher or an intent does, and shows it. */
	protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
		started.add(0, controller);
		frame();
		return controller;
	}

	/** Ends the activities a test started, so their timers stop as when a user leaves the app. */
	@After
	public void leave() {
		for (ActivityController<?> controller : started) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper through the next frames, where views are laid out and menus built. */
	protected static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the app's Timer threads run for a while, then what they posted to the main looper. */
	protected static void waitMs(long millis) throws InterruptedException {
		Thread.sleep(millis);
		idle();
	}

	protected static MediaPlayer musicPlayer(Context context) {
		return ReflectionHelpers.getField(MusicManager.getInstance(context), "_mp3Player");
	}

	/** The options menu that the action bar shows. */
	protected static Menu optionsMenu(Activity activity) {
		frame();
		return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
	}

	/** Selects an item of the activity's options menu as a tap on it does. */
	protected static void clickMenu(Activity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(id));
		idle();
	}

	/** A quick horizontal swipe across the activity's window. */
	protected static void swipe(Activity activity, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	/** A finger lifted from a view, as the star's touch listeners wait for. */
	protected static void lift(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** The Intent inside the last chooser the activity started. */
	protected static Intent lastChosen(Activity activity) {
		Intent chooser = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			chooser = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser;
		}
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The first view of a type in a view tree. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The phrases of a copied database, read directly: all, or those of a category. */
	protected static List<String> phrases(Context context, String database, String category) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = category == null ? db.rawQuery("SELECT content FROM contents", null)
				: db.rawQuery("SELECT content FROM contents WHERE category = ?", new String[] { category });
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}
}
