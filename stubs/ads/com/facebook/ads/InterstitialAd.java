// Stand-in for the Facebook Audience Network SDK, an ad service that is not served here. With no ad
// server, every load fills a moment later, on the main looper; show() logs the interstitial, which
// the user closes at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener adListener;
	private boolean loaded;

	/**
	 * Context and placement id are ignored here, unlike the real SDK, which requests ads for that
	 * placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		adListener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				adListener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("FacebookAds", "Facebook interstitial shown");
		loaded = false;
		adListener.onInterstitialDisplayed(this);
		handler.post(new Runnable() {
			public void run() {
				adListener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}
}
