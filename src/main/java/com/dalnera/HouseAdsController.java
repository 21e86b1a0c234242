/*
 * Fetches one promoted package name from a remote feed, downloads a landscape or portrait PNG
 * named after it, and shows that image in a full-screen dialog that cannot be cancelled. The
 * constructor starts a background task. The task parses the feed into packageNames, posts a
 * progress dialog, then loads the image and calls showDialog, whose click handlers later read
 * packageNames[displayIndex]. The task's onPostExecute dismisses the progress dialog. Clicks
 * record an install flag or a cancel count in the activity's private preferences.
 */
package com.dalnera;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HouseAdsController {

	/**
	 * Hosting activity: source of the preferences, target of UI-thread posts, parent of both
	 * dialogs and starter of the store intent.
	 */
	private Activity context;
	private boolean sameVersion = false;
	private SharedPreferences prefs;
	private String oldVersion;
	private String version;
	private boolean closeifnoad = false;
	// LandScape
	// Portrait
	private boolean isLandscape = true;
	/**
	 * Written on the background thread in loadImage and passed straight to showDialog.
	 */
	private Drawable draw;
	/**
	 * Assigned on the UI thread only after the feed is parsed, so it is still null if loadVersion
	 * fails before that point.
	 */
	private ProgressDialog simpleWaitDialog;

	/**
	 * Holds exactly one entry, the name parsed from the feed, and the click handlers index it with
	 * displayIndex.
	 */
	private String[] packageNames;
	private int displayIndex;

	/**
	 * The task is started through runOnUiThread because AsyncTask.execute must be called from the
	 * main thread.
	 */
	public HouseAdsController(Activity c, boolean closeIfNoAd) {
		context = c;
		closeifnoad = closeIfNoAd;
		prefs = context.getPreferences(Context.MODE_PRIVATE);
		oldVersion = prefs.getString("houseAdsByQOldVerion", "");

		// Start downloading the ad data
		c.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new downloadAsynchronous().execute();
			}

		});

	}

	/**
	 * Called from the background task, so all view work is posted to the UI thread. The image gets
	 * weight 1 to fill the space above a row holding a wide install button and a small close
	 * button.
	 */
	public void showDialog(String version, Drawable img) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(context);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				// The window attributes are copied here but applied only after setContentView, so
				// the dialog fills the screen.
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The back key cannot close the dialog; only the image or one of the buttons can.
				dialog.setCancelable(false);

				LinearLayout ll = new LinearLayout(context);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				ll.setOrientation(LinearLayout.VERTICAL);

				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				params.setMargins(20, 20, 20, 20);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageDrawable(img);
				ll.addView(image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the image acts exactly like the install button: it stores the
						// installed flag and opens the store page for packageNames[displayIndex].
						prefs.edit().putBoolean("houseAdsByQInstalled", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ packageNames[displayIndex])));
						dialog.dismiss();
					}
				});

				LinearLayout ll2 = new LinearLayout(context);
				Button buttonOK = new Button(context);
				buttonOK.setText("Install Now");
				buttonOK.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				buttonOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						prefs.edit().putBoolean("houseAdsByQInstalled", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ packageNames[displayIndex])));
						dialog.dismiss();
					}
				});
				ll2.addView(buttonOK);

				Button buttonClose = new Button(context);
				buttonClose.setText(" X ");
				buttonClose.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				buttonClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The cancel count starts at 0 when the key is absent, so the first close
						// stores 1.
						prefs.edit().putInt("houseAdsByQcancelCount", prefs.getInt("houseAdsByQcancelCount", 0) + 1)
								.commit();
					}
				});
				ll2.addView(buttonClose);

				ll.addView(ll2);
				dialog.setContentView(ll);
				dialog.getWindow().setAttributes(lp);
				dialog.show();
			}

		});

	}

	private class downloadAsynchronous extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			loadVersion();
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Wrapped in a catch because simpleWaitDialog may still be null if loading
					// failed.
					try {
						simpleWaitDialog.dismiss();
					} catch (Exception e) {
					}
				}

			});

		}

		/**
		 * Joins all response lines with no separator, then keeps the text between the two markers.
		 * For example, "xxAPI_DATA_BEGIN|com.a.b|API_DATA_END" gives "com.a.b". If the end marker
		 * is missing, indexOf returns -1, substring throws, and the exception is only logged, so
		 * no dialog appears.
		 */
		public void loadVersion() {
			try {
				URL url = new URL("http://promo.example/feed/default.php?os=android&calling_app="
						+ context.getPackageName());
				URLConnection conn = url.openConnection();

				conn.connect();

				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;
				String data = "";
				while ((inputLine = in.readLine()) != null) {
					data += inputLine;
				}
				in.close();
				Log.e("DATA OUTPUT", data);
				data = data.substring(
						data.indexOf("API_DATA_BEGIN|") + "API_DATA_BEGIN|".length(),
						data.indexOf("|API_DATA_END"));
				packageNames = new String[1];
				packageNames[0] = data;
				Log.e("DATA OUTPUT", "DUPA: " + packageNames[0]);
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Posted before the image download, so the wait dialog is visible while
						// loadImage blocks.
						simpleWaitDialog = ProgressDialog.show(context, "Please wait ...", "Loading data ...");
					}

				});
				displayIndex = 0;
				loadImage(packageNames[0]);

			} catch (Exception e) {
				Log.e("HouseAdsController", "Downloading version Exception\n " + e.getMessage());
			}

		}

		/**
		 * Builds the image path from the orientation folder plus imageName and ".png", then reads
		 * it through URL.getContent. Any failure is logged and showDialog is not reached.
		 */
		public void loadImage(String imageName) {
			try {
				String str = "";
				if (isLandscape) {
					str = "http://promo.example/feed/Android_PNG/Landscape/" + imageName + ".png";
				} else {
					str = "http://promo.example/feed/Android_PNG/Portrait/" + imageName + ".png";
				}

				InputStream is = (InputStream) new URL(str).getContent();
				draw = Drawable.createFromStream(is, str);
				is.close();

				showDialog(version, draw);
			} catch (Exception e) {
				Log.e("HouseAdsController", "Downloading Image Exception\n " + e.getMessage());
			}
		}

	}

}
