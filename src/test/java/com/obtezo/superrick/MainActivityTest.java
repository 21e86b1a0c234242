/*
 * Runs MainActivity against PromoServer and the ad stubs, judging the house ad and interstitials
 * only by dialogs shown, logs, started intents and saved preferences. Each test goes through
 * start(), which routes the JVM's HTTP to the local server and holds background tasks until it
 * releases them; stopPromo() undoes the routing after each test.
 */
package com.obtezo.superrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import example.promo.PromoServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder emptyCatalogue = new TemporaryFolder();
	private HttpServer promo;
	private Dialog houseAdDialog;

	/** Builds MainActivity as Android would, with the promo stand-in serving the catalogue, and lets it settle. */
	private MainActivity start(File catalogue) throws Exception {
		promo = PromoServer.start(catalogue);
		// Plain HTTP requests from the app now go through this proxy, so they reach the local
		// server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + promo.getAddress().getPort());
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTask work started during setup waits here; runAll finishes it before the idle
		// delivers its results and lets the ad stubs' loads fill.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@After
	public void stopPromo() {
		// Stops at once and clears the proxy so later tests in the same JVM don't send HTTP to a
		// closed port.
		promo.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The views of the house ad dialog, not of the "Please wait ..." one that shows first. */
	private ViewGroup houseAd() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!(dialog instanceof ProgressDialog)) {
				// Kept so tests can check isShowing after a click; the dialog's own layout is the
				// first child of its content frame, and null comes back when no other dialog is
				// up.
				houseAdDialog = dialog;
				return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			}
		}
		return null;
	}

	/** The networks whose interstitial was shown, in order. */
	public static List<String> shown() {
		List<String> tags = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// All three stubs log a message with this ending under their network's tag: AdMob,
			// StartApp or FacebookAds.
			if (item.msg.endsWith("interstitial shown")) {
				tags.add(item.tag);
			}
		}
		return tags;
	}

	@Test
	public void startShowsHouseAdAndInterstitialsInOrder() throws Exception {
		MainActivity activity = start(new File("stubs/promo/catalogue"));

		ViewGroup ad = houseAd();
		assertTrue(houseAdDialog.isShowing());
		// Expected layout: the promoted image first, then a row holding the install and close
		// buttons.
		assertTrue(((ImageView) ad.getChildAt(0)).getDrawable() != null);
		ViewGroup buttons = (ViewGroup) ad.getChildAt(1);
		assertEquals("Install Now", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals(" X ", ((Button) buttons.getChildAt(1)).getText().toString());

		Button showAd = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		showAd.performClick();
		// Runs AdMob's close, posted by its show; the second click is still expected to give
		// StartApp.
		shadowOf(Looper.getMainLooper()).idle();
		showAd.performClick();
		assertEquals(List.of("AdMob", "StartApp"), shown());
	}

	@Test
	public void installOpensTheMarketAndCloses() throws Exception {
		MainActivity activity = start(new File("stubs/promo/catalogue"));
		ViewGroup ad = houseAd();
		((ViewGroup) ad.getChildAt(1)).getChildAt(0).performClick();

		// PromoServer names the first landscape image without its .png, so this id comes from a
		// catalogue image named com.example.game.png.
		assertEquals("market://details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("houseAdsByQInstalled", false));
		assertFalse(houseAdDialog.isShowing());

		// The image still opens the same store page after the dialog closes;
		// getNextStartedActivity takes intents off a queue, so this sees a second start.
		ad.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeCountsTheCancel() throws Exception {
		MainActivity activity = start(new File("stubs/promo/catalogue"));
		((ViewGroup) houseAd().getChildAt(1)).getChildAt(1).performClick();

		assertFalse(houseAdDialog.isShowing());
		assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("houseAdsByQcancelCount", 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nothingToPromoteShowsNoAd() throws Exception {
		Activity activity = start(emptyCatalogue.getRoot());

		// With no images the feed answers NO_APP; the test expects no dialog at all, not even the
		// progress one, and no store page opened.
		assertTrue(ShadowLog.getLogsForTag("HouseAdsController").get(0).msg.startsWith("Downloading version Exception"));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
