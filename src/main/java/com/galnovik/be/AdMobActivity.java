/*
 * Shows a smart-banner ad in a layout that each subclass supplies, and ties the ad view to the
 * activity lifecycle. A subclass calls initAds once its layout exists. The ad listener then shows
 * that layout when an ad loads and hides it when loading fails. The resume, pause and destroy
 * overrides reach the ad view only after initAds has created it.
 */
package com.galnovik.be;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zennovik.common.helper.AdManager;

public abstract class AdMobActivity extends Activity {

	public static String TAG = "AdMobActivity";
	protected abstract String getAdmobID();
	protected abstract RelativeLayout getAdMobLayout();
	private AdView adView;
	private RelativeLayout adLayout;
	private AdRequest adMobRequest;

	/**
	 * getAdMobLayout must return a layout that already exists, because the new ad view is added to
	 * it before the request is sent.
	 */
	public void initAds() {
		AdManager.getInstance(this).init();
		
		adLayout = getAdMobLayout();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getAdmobID());
		adMobRequest = buildAdMobRequest();
		//add the admob view layout
		adLayout.addView(adView);
		
		adView.setAdListener(new AdListener(){
			

			@Override
			public void onAdLoaded() {
				AdMobActivity.this.adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				AdMobActivity.this.adLayout.setVisibility(View.GONE);
			}
			
		});

		adView.loadAd(adMobRequest);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adView stays null until initAds runs, so an activity that never shows ads passes through
		// these lifecycle calls untouched.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	public AdRequest buildAdMobRequest()
	{
		return new AdRequest.Builder()
		.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB"       )
		.addTestDevice( "INSERT_YOUR_HASHED_DEVICE_ID_HERE"		 )
		.build();
	}
	
	

}
