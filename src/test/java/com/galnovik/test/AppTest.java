package com.galnovik.test;

import com.zennovik.common.AppConfig;
import com.zennovik.common.helper.AdManager;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.model.ContentDAO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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
		ReflectionHelpers.setStaticField(ContentDAO.class, "currentUser", null);
		ReflectionHelpers.setStaticField(ContentsDBHelper.class, "dbs", null);
		ContentsDBHelper.localizedDBName = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
	}
}
