package com.zennovik.audioguides;

import android.app.Activity;
import android.os.Bundle;

import com.galnovik.audioguides.Mp3PlayerFragment;

/**
 * The tab app's Audio tab: hosts the audio player of Mp3PlayerFragment.
 */
public class MP3PlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new Mp3PlayerFragment(null)).commit();
		}
	}
}
