// Stand-in for the AdMob SDK, an ad service that is not served here. With no ad server, every load
// fills a moment later, on the main looper; show() logs the interstitial, which the user closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * The request is ignored and the listener never hears of the load; the real SDK reports its
	 * result.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("AdMob", "AdMob interstitial shown");
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				adListener.onAdClosed();
			}
		});
	}
}
