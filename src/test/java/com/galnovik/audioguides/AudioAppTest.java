/*
 * Robolectric tests for the audio-guide app's MainActivity. They check the drawer's sections, the
 * MP3 player page with its controls and track switching, the categories, config and favorites
 * pages opened from the same drawer, and the About page. The drawer, page and select helpers come
 * from DrawerAppTest, so both apps are driven the same way.
 */
package com.galnovik.audioguides;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.be.CategoryFragment;
import com.galnovik.be.ConfigFragment;
import com.galnovik.be.GuideFragment;
import com.galnovik.common.R;
import com.galnovik.test.AppTest;

import com.galnovik.wellness.AboutUsFragment;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.galnovik.be.DrawerAppTest.drawer;
import static com.galnovik.be.DrawerAppTest.page;
import static com.galnovik.be.DrawerAppTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioAppTest extends AppTest {

	/**
	 * Launches MainActivity without an intent and returns the running activity.
	 */
	private MainActivity start() {
		return launch(MainActivity.class, null).get();
	}

	@Test
	public void drawerShowsTheSectionArrayAndHomeIsThePlayer() {
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		ListView drawer = drawer(activity);
		String[] sections = activity.getResources().getStringArray(R.array.section);
		// The drawer must hold five entries, and the loop checks that they follow the order of
		// R.array.section.
		assertEquals(5, drawer.getAdapter().getCount());
		for (int i = 0; i < sections.length; i++) {
			assertEquals(sections[i], drawer.getAdapter().getItem(i));
		}
		assertTrue(page(activity) instanceof Mp3PlayerFragment);
		// After recreation, Home must still be the player page.
		assertTrue(page(controller.recreate().get()) instanceof Mp3PlayerFragment);
	}

	@Test
	public void playerPreparesPlaysSeeksAsksBeforeSwitchingAndStopsAtTheEnd() throws Exception {
		MainActivity activity = start();
		Fragment player = page(activity);
		// The private MediaPlayer is read by reflection so that seek positions can be checked on
		// the player itself rather than on the labels.
		MediaPlayer media = ReflectionHelpers.getField(player, "_mp3Player");
		ListView tracks = activity.findViewById(R.id.listView1);
		TextView time = activity.findViewById(R.id.textView1);
		ImageButton play = activity.findViewById(R.id.btnPlay);
		ImageButton pause = activity.findViewById(R.id.btnPause);
		// The track list shows "evening" first and "morning" second.
		assertEquals("evening", tracks.getAdapter().getItem(0));
		assertEquals("morning", tracks.getAdapter().getItem(1));

		// Tapping the first track loads it. The elapsed label reads 00:00 and the duration label
		// reads 00:03.
		shadowOf(tracks).performItemClick(0);
		idle();
		assertEquals("00:00", time.getText().toString());
		assertEquals("00:03", ((TextView) activity.findViewById(R.id.txtDuration)).getText().toString());
		play.performClick();
		// While a track plays, play is disabled and pause is enabled. After a pause the two
		// buttons swap back.
		assertFalse(play.isEnabled());
		assertTrue(pause.isEnabled());
		activity.findViewById(R.id.btnFf).performClick();
		idle();
		// Fast-forward is expected to move the player to 1500 ms, and rewind to bring it back to
		// 0.
		assertEquals(1500, media.getCurrentPosition());
		activity.findViewById(R.id.btnRew).performClick();
		idle();
		assertEquals(0, media.getCurrentPosition());
		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		// The x of the middle of the bar's track, between its paddings. For example, with width
		// 200 and paddings of 10 on each side this gives 10 + 180 / 2 = 100. A touch down and up
		// there must set progress to 1500 and seek the player to 1500 ms.
		float half = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, 0, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, half, 0, 0));
		idle();
		assertEquals(1500, seekBar.getProgress());
		assertEquals(1500, media.getCurrentPosition());
		// Advances the main looper by one second, then calls waitMs, before the elapsed label is
		// expected to read 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitMs(1500);
		assertEquals("00:02", time.getText().toString());
		pause.performClick();
		assertTrue(play.isEnabled());
		assertFalse(pause.isEnabled());

		// Tapping another track while one is loaded opens a confirmation dialog. The negative
		// button keeps track 0 checked, and the positive button switches to track 1 and resets the
		// elapsed label to 00:00.
		shadowOf(tracks).performItemClick(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, tracks.getCheckedItemPosition());
		shadowOf(tracks).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, tracks.getCheckedItemPosition());
		assertEquals("00:00", time.getText().toString());

		play.performClick();
		// Toast count before playing to the end. After 3100 ms of looper time play is enabled
		// again, pause is disabled and exactly one more toast has been shown.
		int ads = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(play.isEnabled());
		assertFalse(pause.isEnabled());
		assertEquals(ads + 1, ShadowToast.shownToastCount());
		// The track plays again: from here the player takes a call out of order as a phone does.
		shadowOf(media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		play.performClick();
		idle();
		assertTrue(media.isPlaying());
	}

	@Test
	public void categoriesConfigAndSavedFavoritesOpenFromThisDrawer() throws Exception {
		MainActivity activity = start();
		// Read while Home still shows the player, so the test can check that leaving the page ends
		// this MediaPlayer.
		MediaPlayer player = ReflectionHelpers.getField(page(activity), "_mp3Player");
		assertTrue(select(activity, 1) instanceof CategoryFragment);
		// After switching to the categories page, the player's MediaPlayer must be in the END
		// state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		ContentVO liked = new ContentVO();
		liked.rowId = "1";
		liked.content = "Breathe in slowly and count to four.";
		liked.category = "Calm";
		ContentDAO.getInstance(activity).addFavorite(liked);
		ContentDAO.getInstance(activity).save();
		// Clearing the ContentDAO singleton by reflection makes the next getInstance build a new
		// one, so the favorites page must show what save() stored.
		ReflectionHelpers.setStaticField(ContentDAO.class, "instance", null);
		assertTrue(select(activity, 3) instanceof ConfigFragment);
		((RadioGroup) activity.findViewById(R.id.radioBtnsLanguages)).getChildAt(1).performClick();
		// A language is chosen on the config page first. The favorites page must still show the
		// saved phrase after that change.
		assertTrue(select(activity, 2) instanceof GuideFragment);
		waitMs(100);
		assertEquals(liked.content, ((TextView) activity.findViewById(R.id.body)).getText().toString());
	}

	@Test
	public void aboutPageShowsTheLabelAndVersion() {
		MainActivity activity = start();
		assertTrue(select(activity, 4) instanceof AboutUsFragment);
		// Title is the label, a space and the version name, as built by InfoFragment.createView.
		assertEquals("Guides 1.0", ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}
}
