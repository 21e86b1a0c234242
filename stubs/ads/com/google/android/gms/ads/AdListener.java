// Stand-in for the AdMob SDK, an ad service that is not served here: the events the app listens to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
