// Stand-in for the StartApp SDK, an ad service that is not served here: init only keeps the id.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	private static String appId;

	public static void init(Context context, String id, boolean returnAds) {
		appId = id;
	}
}
