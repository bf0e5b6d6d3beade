/*
 * Builds a large banner ad inside a layout supplied by the subclass and ties the ad view's
 * lifecycle to the activity's. initAds must run before any ad appears; until then adView is null
 * and the resume, pause and destroy hooks skip it. The container is shown when an ad loads and
 * hidden when loading fails.
 */
package com.zennovik.common;

import android.app.TabActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zennovik.common.helper.AdManager;

public abstract class AdMobActivity extends TabActivity {

	private RelativeLayout adLayout;
	public static String TAG = "AdMobActivity";
	private AdView adView;
	private AdRequest adMobRequest;
	
	/**
	 * The layout and ad unit id come from the subclass. The view is added before loading, and the
	 * listener is attached before loadAd so that the first result already toggles the container.
	 */
	public void initAds() {
		AdManager.getInstance(this).init();
		adLayout = getAdMobLayout();
		adView = new AdView(this);
		adView.setAdSize(AdSize.LARGE_BANNER);
		adView.setAdUnitId(getAdmobID());
		adMobRequest = buildAdMobRequest();
		adLayout.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(int errorId) {
				adLayout.setVisibility(View.GONE);
			}
		});
		adView.loadAd(adMobRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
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

	/**
	 * Both ids are registered as test devices, so a matching device receives test ads rather than
	 * live ones.
	 */
	public AdRequest buildAdMobRequest() {
		return new AdRequest.Builder().
				addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
				addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").
				build();
	}
	
	protected abstract RelativeLayout getAdMobLayout();
	protected abstract String getAdmobID();

}
