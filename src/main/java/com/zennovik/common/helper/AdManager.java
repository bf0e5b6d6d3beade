/*
 * Singleton that starts Mobile Ads and one interstitial ad, reading the ad unit id, the show
 * threshold and the app id from the app's manifest metadata. Its one concrete subclass,
 * AdmobManager, loads an interstitial in init and observes two ObservingService events: each
 * NEW_EVENT_INTERSTITIAL raises a counter and shows the ad once the threshold is reached and an ad
 * is loaded, and NEW_EVENT_LOAD_INTERSTITIAL requests a load. mustLoad is shared between the ad
 * listener and the event observer to retry a load on the next event. The constructor does not call
 * init, so init must run before showInterstitial.
 */
package com.zennovik.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Observable;
import java.util.Observer;

public abstract class AdManager {

	/**
	 * Created once with the first context passed to getInstance; later contexts are ignored.
	 */
	private static AdManager instance;

	public static final String NEW_EVENT_INTERSTITIAL = "NEW_EVENT_INTERSTITIAL";

	public static final String NEW_EVENT_LOAD_INTERSTITIAL = "NEW_EVENT_LOAD_INTERSTITIAL";

	/**
	 * Defaults to 5 and is overwritten by the constructor when the manifest gives a positive
	 * value.
	 */
	public static int EVENT_MAX_INTERSTITIAL = 5;

	 /**
	  * Set when a load fails or an ad has just been shown; cleared by every loadInterstitial call.
	  */
	 boolean mustLoad = false;
	
	protected String adIDInterstitial;
	
	/**
	 * Starts at 1, so with a threshold of 5 the first show comes on the 4th event; after a show it
	 * restarts at 0, so the next show needs 5 more events.
	 */
	protected int eventCount = 1;

	protected Context context;

	protected boolean showOnPause = true;


	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance  = new AdmobManager(context); 
		}
		return instance;
	}

	private static class AdmobManager extends AdManager {

		private InterstitialAd interstitialAd;

		
		public AdmobManager(Context context) {
			super(context);
		}

		public void init() {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(adIDInterstitial);
			
			interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						Log.d(getClass().toString(), "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Marks a retry, so the next interstitial event reloads.
						mustLoad = true;
						String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
						Log.d(getClass().toString(), message);
					}
				});

			
			loadInterstitial();
			


			ObservingService.getInstance().addObserver(NEW_EVENT_INTERSTITIAL, new Observer() {

				@Override
				public void update(Observable observable, Object data) {
					eventCount++;
					Log.i(getClass().toString(), "me notificaron, count" + eventCount + " max:" + EVENT_MAX_INTERSTITIAL);

					// Example with threshold 5: the count goes 2, 3, 4, 5, and at 5 a loaded ad is
					// shown and the count restarts at 0.
					if (eventCount >= EVENT_MAX_INTERSTITIAL
							&& interstitialAd.isLoaded()) {
						interstitialAd.show();
						eventCount = 0;
						//por las dudas hago la carga de la otra aca.
						mustLoad = true;
						
					}else{
						//si es que se burlo ese intento, reintenarlo en el siguiente.
						if(mustLoad || eventCount >= EVENT_MAX_INTERSTITIAL * 2)
						{
							// Reloads when a retry is pending or the count reaches twice the
							// threshold (10 by default), e.g. when no ad has become loaded;
							// loadInterstitial itself skips the request if one is already loaded.
							loadInterstitial();
						}
					}
				}
			});
			
			ObservingService.getInstance().addObserver(NEW_EVENT_LOAD_INTERSTITIAL, new Observer() {

				@Override
				public void update(Observable observable, Object data) {
					loadInterstitial();
				}
			});
			
		}

		public void loadInterstitial() {
			// Cleared before the loaded check, so a pending retry is dropped when an ad is already
			// loaded.
			mustLoad = false;
			if (!interstitialAd.isLoaded()) {
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("62B41A88000BB448C6BC67097C744E65")
						.addTestDevice("F88E33DF88A073C5AAC919DF44B99A51")
						.build();
				

				interstitialAd.loadAd(adRequest);
			}

		}

		@Override
		public void showInterstitial() {

			Log.i(getClass().toString(), "show interstitial " + adIDInterstitial);
			// Shows regardless of eventCount and does not reset it.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.d(getClass().toString(), "Interstitial ad was not ready to be shown.");
			}

		}
		
		private String getErrorReason(int errorCode) {
			String errorReason = "";
			// Codes not listed give an empty reason.
			switch(errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					errorReason = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorReason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					errorReason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					errorReason = "No fill";
					break;
			}
			return errorReason;
		}
		
	}



	public AdManager(Context context) {

		this.context = context;

		ApplicationInfo ai = null;
	    try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	    adIDInterstitial = ai.metaData.getString("ad_id_intertitial");
		Log.i(getClass().toString(), "admob: " + adIDInterstitial);

		// getInt gives 0 when the key is missing, which fails the check below and keeps the
		// default.
		int maxInterstitial = ai.metaData.getInt("admob_max_intertitial");
		if(maxInterstitial > 0){
			EVENT_MAX_INTERSTITIAL = maxInterstitial;
		}

		// Starts the Mobile Ads SDK with the app id taken from the same manifest metadata.
		MobileAds.initialize(context, ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));


		
	}

	public abstract void init();

	public abstract void showInterstitial();
	

	/**
	 * Getter and setter share this name; the flag is true by default.
	 */
	public boolean showOnPause() {
		return showOnPause;
	}

	public void showOnPause(boolean showOnPause) {
		this.showOnPause = showOnPause;
	}
}
