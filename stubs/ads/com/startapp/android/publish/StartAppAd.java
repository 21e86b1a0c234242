// Stand-in for the StartApp SDK, an ad service that is not served here. With no ad server, every
// load fills a moment later, on the main looper; showAd() logs the interstitial, which the user
// closes at once.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd {
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				ready = true;
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		Log.i("StartApp", "StartApp interstitial shown");
		ready = false;
	}
}
