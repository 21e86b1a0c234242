/*
 * Checks how InterstitialAdsController orders and picks networks from a string holding a mode and
 * three numbers, judging only by logs: shown() gives the tags the ad stubs log per interstitial,
 * tried() the controller's "AdsController" messages. The stubs fill a load only when the main
 * looper runs its posted tasks, so where idle() is called decides which networks are ready at each
 * loadAd.
 */
package com.dalnera;

import static com.obtezo.superrick.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsControllerTest {

	private InterstitialAdsController controller(String order) {
		InterstitialAdsController controller = new InterstitialAdsController(
				Robolectric.buildActivity(Activity.class).setup().get());
		controller.parseStringAndSortNetworks(order);
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> tried() {
		List<String> networks = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsController")) {
			networks.add(item.msg);
		}
		return networks;
	}

	@Test
	public void fallbackStartsFromTheFirstAndPassesOverOneNotReady() {
		InterstitialAdsController controller = controller("fallback;1;2;3");
		idle();
		controller.loadAd(false);
		controller.loadAd(false); // AdMob's ad is not loaded again yet
		idle();
		controller.loadAd(false);
		assertEquals(List.of("AdMob", "StartApp", "AdMob"), shown());
	}

	@Test
	public void zeroDropsANetwork() {
		// By the expected shows, each number ranks the network in its field's place (AdMob,
		// StartApp, Facebook), 0 leaves it out, and sequence takes the rest in turn: Facebook
		// ranked 1, AdMob 2, Facebook again.
		InterstitialAdsController controller = controller("sequence;2;0;1");
		idle();
		for (int i = 0; i < 3; i++) {
			controller.loadAd(false);
			idle();
		}
		assertEquals(List.of("FacebookAds", "AdMob", "FacebookAds"), shown());
		assertTrue(!tried().contains("Loading StartApp"));
	}

	@Test
	public void wrongNumberOfFieldsKeepsTheOrder() {
		InterstitialAdsController controller = controller("fallback;3;2");
		idle();
		controller.loadAd(false);
		idle();
		controller.loadAd(false);
		// Beside the first test, AdMob is ready again after the idle yet StartApp shows second, so
		// too few fields are expected to change neither order nor mode.
		assertEquals(List.of("AdMob", "StartApp"), shown());
	}

	@Test
	public void badNumberIsLogged() {
		controller("sequence;1;x;3");
		assertTrue(tried().get(0).startsWith("Error parsing configuration file"));
	}

	@Test
	public void premiumShowsNothing() {
		InterstitialAdsController controller = controller("sequence;1;2;3");
		idle();
		controller.loadAd(true);
		assertEquals(List.of(), shown());
	}

	@Test
	public void noNetworkReadyTriesEachOnce() {
		// Without idle no load has filled, so the call must try each network once in rank order
		// and return showing nothing.
		controller("sequence;1;2;3").loadAd(false);
		assertEquals(List.of("Loading AdMob", "Loading StartApp", "Loading Facebook Audience Network"), tried());
		assertEquals(List.of(), shown());
	}
}
