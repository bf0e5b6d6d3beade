package com.galnovik.be;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galnovik.common.R;
import com.galnovik.test.AppTest;
import com.google.android.gms.ads.AdView;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.model.ContentDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerAppTest extends AppTest {

	private ActivityController<MainActivity> controller;

	private MainActivity start(Intent intent) throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		waitMs(100);
		return controller.get();
	}

	private static ListView drawer(MainActivity activity) {
		return (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
	}

	private static void select(MainActivity activity, int position) {
		shadowOf(drawer(activity)).performItemClick(position);
		idle();
	}

	private static Fragment page(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private static String body(MainActivity activity) {
		return ((EditText) page(activity).getView().findViewById(R.id.body)).getText().toString();
	}

	@Test
	public void startListsFiveSectionsOpensHomeAndShowsTheBanner() throws Exception {
		MainActivity activity = start(null);
		assertEquals(5, drawer(activity).getAdapter().getCount());
		assertEquals("Categorias", drawer(activity).getAdapter().getItem(1));
		assertTrue(page(activity) instanceof GuideFragment);
		assertTrue(phrases(activity, "data_en.sqlite", null).contains(body(activity)));
		RelativeLayout banner = activity.findViewById(R.id.adMobContent);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void guideTicksAndATapPausesAndResumesAtTheSeekBarSpeed() throws Exception {
		MainActivity activity = start(null);
		String first = body(activity);
		View text = page(activity).getView().findViewById(R.id.body);
		text.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseLayout).getVisibility());
		assertFalse(musicPlayer(activity).isPlaying());
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
		text.performClick();
		waitMs(100);
		String second = body(activity);
		assertNotEquals(first, second);
		assertEquals(View.GONE, activity.findViewById(R.id.pauseLayout).getVisibility());
		assertTrue(musicPlayer(activity).isPlaying());
		waitMs(1000);
		assertNotEquals(second, body(activity));
	}

	@Test
	public void starTogglesTheShownPhraseWhichSurvivesARestart() throws Exception {
		MainActivity activity = start(null);
		String shown = body(activity);
		clickMenu(activity, R.id.favotiteToggle);
		clickMenu(activity, R.id.favotiteToggle);
		assertEquals(0, ContentDAO.getInstance(activity).getFavorites().size());
		clickMenu(activity, R.id.favotiteToggle);
		assertEquals(android.R.drawable.star_big_on,
				shadowOf(optionsMenu(activity).findItem(R.id.favotiteToggle).getIcon()).getCreatedFromResId());
		controller.pause();
		ReflectionHelpers.setStaticField(ContentDAO.class, "currentUser", null);
		assertEquals(shown, ContentDAO.getInstance(activity).getFavorites().get(0).content);
	}

	@Test
	public void soundItemTogglesSilentMode() throws Exception {
		MainActivity activity = start(null);
		assertTrue(musicPlayer(activity).isPlaying());
		clickMenu(activity, R.id.soundToggle);
		assertTrue(MusicManager.getInstance(activity).isSilentMode());
		assertFalse(musicPlayer(activity).isPlaying());
		clickMenu(activity, R.id.soundToggle);
		assertTrue(musicPlayer(activity).isPlaying());
	}
}
