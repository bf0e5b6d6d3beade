/*
 * Builds the root tab host. It loads favorites through ContentDAO, keeps the screen on and reads
 * the AdMob key from manifest meta-data. The tabs are audio (only when AppConfig has audio), the
 * daily phrase, guide categories, favorites, info and config. A notification row id in the "_id"
 * extra is taken off the launching intent and passed only to the phrase tab. It also holds
 * preference names and keys used by other screens. Music resumes in onResume; onPause pauses it,
 * reschedules the alarm and saves the favorites.
 */
package com.zennovik.common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.galnovik.common.R;
import com.zennovik.audioguides.MP3PlayerActivity;
import com.zennovik.common.favorites.FavoritesGroupActivity;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentDAO;

public class MainActivity extends AdMobActivity {
	public static final String FAVORITES_KEY = "FAVORITES_KEY";
	/**
	 * Preference file shared with FraseView, which clears LAST_NOTIF_ID in it.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String LAST_NOTIF_ID = "LAST_NOTIF_ID";
	public static final String SELECTED_DB_IDX = "SELECTED_DB_IDX";
	public static final String ALARM_HOUR_KEY = "ALARM_TIME_KEY";
	public static final String ALARM_MINUTE_KEY = "ALARM_MINUTE_KEYALARM_MINUTE_KEY";
	private RelativeLayout bannerLayout;
	private String admobID;
	private int notificationRowId=0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null && extras.containsKey("_id")){
		    notificationRowId = extras.getInt("_id");
		    // Removing the extra keeps later reads of this intent from seeing the id again.
		    getIntent().removeExtra("_id");
		    Log.i(UIHelper.TAG, "MainActivity onCreate rowId:"+notificationRowId+" extras "+extras);
		}
		
		ContentDAO.getInstance(this).load();
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		
		try {
            // If the meta-data bundle or the key is missing, the exception is logged and admobID
            // stays null, which getAdmobID then returns.
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA);
            admobID = ai.metaData.getString("admob_key");
            Log.i("ads", "admob: "+admobID);
        } catch (Exception e) {
            Log.e("error", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
	            
		Resources res = getResources(); // Resource object to get Drawables
		final TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		if (AppConfig.getInstance(this).hasAudio()) {
			intent = new Intent().setClass(this, MP3PlayerActivity.class);
			spec = tabHost.newTabSpec("audio")
					.setIndicator(getString(R.string.Audio), res.getDrawable(android.R.drawable.ic_lock_silent_mode_off)).setContent(intent);
			tabHost.addTab(spec);
		}

		intent = new Intent().setClass(this, FraseView.class);
		// Only a positive id is forwarded, since FraseView treats 0 as a request for a random
		// phrase.
		if (notificationRowId>0) {
			intent.putExtra("_id", notificationRowId);
		}
		spec = tabHost
				.newTabSpec("Frases")
				.setIndicator(getString(R.string.daily), res.getDrawable(android.R.drawable.ic_menu_today)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, CategoriesGroupActivity.class);
		spec = tabHost
				.newTabSpec("categories")
				.setIndicator(getString(R.string.Guides), res.getDrawable(android.R.drawable.ic_menu_slideshow)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FavoritesGroupActivity.class);
		spec = tabHost
				.newTabSpec("favoritos")
				.setIndicator(getString(R.string.Favorites), res.getDrawable(android.R.drawable.star_big_on)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, InfoActivity.class);
		spec = tabHost
				.newTabSpec("Info")
				.setIndicator("Info", res.getDrawable(android.R.drawable.ic_menu_info_details)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ConfigActivity.class);
		spec = tabHost
				.newTabSpec("Config")
				.setIndicator("Config", res.getDrawable(android.R.drawable.ic_menu_preferences)).setContent(intent);
		tabHost.addTab(spec);

		// Assigned just before initAds; getAdMobLayout returns this field.
		bannerLayout = (RelativeLayout) findViewById(R.id.adMobContent);		
		initAds();
	}
	
	@Override
	protected String getAdmobID() {
		return admobID;
	}
	
	@Override
	protected RelativeLayout getAdMobLayout() {
		return bannerLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Music starts here and pauses in onPause.
		MusicManager.getInstance(this).start();
	}

	@Override
	public void onPause() {
		MusicManager.getInstance(this).pause();
		
		// The daily alarm moves to tomorrow when the stored time (10:00 by default) has passed today.
		com.galnovik.be.helper.AlarmManager.setAlarm(this, AlarmReceiver.class);

    	// Favorites are saved on each pause, the counterpart of load() in onCreate.
    	ContentDAO.getInstance(this).save();
		
		super.onPause();
	}
}
