// Stand-in for the StartApp SDK, an ad service that is not served here: init has nothing to do.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String id, boolean returnAds) {
	}
}
