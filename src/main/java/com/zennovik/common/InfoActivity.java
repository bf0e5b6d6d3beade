package com.zennovik.common;

import android.app.Activity;
import android.os.Bundle;

import com.galnovik.be.InfoFragment;

/**
 * The tab app's Info tab: the info page of InfoFragment.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(InfoFragment.createView(this, getLayoutInflater(), null));
	}
}
