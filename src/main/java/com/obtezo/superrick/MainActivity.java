/*
 * Builds the only screen: starts the house ad controller, then shows one button that asks a single
 * interstitial controller, kept for the activity's life, for an ad.
 */
package com.obtezo.superrick;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalnera.HouseAdsController;
import com.dalnera.InterstitialAdsController;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new HouseAdsController(this, false);
		final InterstitialAdsController interstitialAdsController = new InterstitialAdsController(this);

		Button buttonShowAd = new Button(this);
		buttonShowAd.setText("Show ad");
		buttonShowAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tests expect loadAd(true) to show nothing, so false is what lets an
				// interstitial appear.
				interstitialAdsController.loadAd(false);
			}
		});
		setContentView(buttonShowAd);
	}
}
