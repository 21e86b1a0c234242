/*
 * Rotates interstitial ads across AdMob, StartApp and Audience Network wrappers, whose order and
 * enabled state come from a semicolon-separated config string. Because downloadFromWeb is false,
 * that string is read from a string resource; a remote text file is the other source. The
 * constructor initializes every wrapper into networksInit and copies them into networks.
 * parseStringAndSortNetworks then reorders networks and nulls disabled slots. loadAd asks the
 * network at currentAdIndex to show. A ready wrapper shows its ad and advances the index. One that
 * isn't ready calls loadNextNetwork. The index and displayAttempts are mutable state shared by all
 * wrappers.
 */
package com.dalnera;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.obtezo.superrick.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class InterstitialAdsController{
	private String TAG = "AdsController";
	private Activity activity;
	private int counter = 0;
	
	//VARIABLES TO SET AT THE BEGINNING// YOU SHOULD MARK HERE SWITCHES THAT U WANT TO BE DISPLAYED
	private boolean downloadFromWeb = false;
	/**
	 * Starts at the total of 3 and drops by one per disabled network. It is the modulo base for
	 * every index step and the cap on fallback attempts per loadAd call.
	 */
	private int activeNetworks = 3;
	/**
	 * Stays SEQUENCE if the config is rejected for having the wrong field count.
	 */
	private DisplayType displayType = DisplayType.SEQUENCE;
	
	/**
	 * In SEQUENCE mode this carries over between loadAd calls; FALLBACK resets it to 0 on each
	 * call.
	 */
	private int currentAdIndex=0;
	private int displayAttempts=0; 
	/**
	 * Counts non-premium loadAd calls, starting from 1.
	 */
	public int displayCount = 1;
	/**
	 * networksInit keeps construction order (0 AdMob, 1 StartApp, 2 Audience Network), which
	 * config fields refer to; networks is the display order.
	 */
	private adNetwork[] networks;
	private adNetwork[] networksInit;
	
	//ads IDs
	private String adMobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private String facebookID = "YOUR_FACEBOOK_PLACEMENT_ID";
	private String startAppID="YOUR_STARTAPP_APP_ID";
	public InterstitialAdsController(Activity a){
		activity = a;
		
		//Inizialize all possible networks
		networks = new adNetwork[3]; //Change this value to the number of possible networks
		networksInit = new adNetwork[3]; //Change this value to the number of possible networks
		networksInit[0] = new admobAdNetwork();
		networksInit[1] = new startAppNetwork();
		networksInit[2] = new fbAudienceNetwork();
		// Each init starts preloading its ad, so ads may be ready by the first loadAd call.
		for (int i=0; i<networks.length; i++){
			networksInit[i].init();
			networks[i] = networksInit[i];
		}
		if (downloadFromWeb){
			new downloadAsynchronous().execute();
		}
		else{
			parseStringAndSortNetworks(activity.getString(R.string.interstitial_ads_control));	
		}
	
	}
	
	/**
	 * Does nothing for premium users. Resetting displayAttempts gives each call a fresh budget of
	 * at most activeNetworks tries.
	 */
	public void loadAd(boolean isPremium){
		
		//YOU CALL THIS ME TO INITIALIZE ADD DISPLAY::::::::::::::::::::::::::::::::::::::
		if (!isPremium){
			displayAttempts=0;
			Log.e("aa","aa  "+displayType);
			if (displayType==DisplayType.SEQUENCE){
				networks[currentAdIndex].loadAd();
			}
			//It depends on how you mark your networks in the configuration in res/strings.xml file
			//It can be also modified via the network
			else if (displayType == DisplayType.FALLBACK){
				currentAdIndex= 0;
				networks[currentAdIndex].loadAd();
			}
			displayCount++;
		}
	}
	
	//----------------------------------------------------------------------------------------------
	public void parseStringAndSortNetworks(String input){
		try{
			input = input.toLowerCase();
			String[] stringArray= input.split(";");
			//If there is a mistake and number of series don't match, don't invoke further rules.
			if (stringArray.length != (networks.length+1)){
				return;
			}
			Log.e("sekwencja",""+stringArray[0]);
			//This one, reads the type of series, topics are marked as string
			if (stringArray[0].equals("sequence")){
				displayType = DisplayType.SEQUENCE;
			}
			else{
				displayType = DisplayType.FALLBACK;
			}

			//And below there is the rule

			//after initializing all networks in constructor
			//This is a rule of removing.
			//Networks that are marked with 0 are removed from the main array
			//if we check the entire string and have less networks that
			//current dump one array declaration we have few empty network.
			//It's fine, since application knows the length - number_0_entries and can access only these.
			//The trick is to not allow to attempt of displaying a null - clear variable
			//to achieve that we have to for an optimiziation remember if entry was 0 (null)
			//and each consecutive number which is > 0 and not marked as 0 has to replace the start
			//while the end i decrement. Not awesome but will work :)
			//length of active networks informs the system how many do we have
			int iNumber=networks.length-1;
			for (int i=0; i <networks.length; i++){
				if (Integer.parseInt(stringArray[i+1]) >0){
					networks[Integer.parseInt(stringArray[i+1])-1] = networksInit[i];
				}
				else{
					networks[iNumber] = null;
					activeNetworks--;
					iNumber--;
				}
			}
		} catch (Exception e) { 
			Log.e(TAG,"Error parsing configuration file:\n"+e.toString());
		}
		
	}
	//----------------------------------------------------------------------------------------------
	private interface IAdNetwork{
		void init();
		void loadAd();
		void loadNextNetwork();
	}
	
	/**
	 * loadNextNetwork counts this failure, then steps currentAdIndex modulo activeNetworks, skips
	 * null slots and tries the next network. With 3 active networks starting at index 0, a call
	 * whose networks all fail tries 0, 1 and 2, then stops when displayAttempts reaches 3.
	 */
	private abstract class adNetwork implements IAdNetwork{
		public void init(){};
		public void loadNextNetwork(){
			displayAttempts++;
			if (displayAttempts<activeNetworks){
				for (int i=0;i<networks.length; i++){
					currentAdIndex = (currentAdIndex + 1) % activeNetworks;
					if (networks[currentAdIndex] != null){
						networks[currentAdIndex].loadAd();
						return;
					}
				}
			}
		};
		public abstract void loadAd();
	}
	
	private class admobAdNetwork extends adNetwork {
		private com.google.android.gms.ads.InterstitialAd admobInterstitial;

		public void init(){
			super.init();
			// The close listener requests a fresh ad so a later show finds one loaded, and init
			// preloads the first.
			admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
			admobInterstitial.setAdUnitId(adMobID);
			admobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Load the next interstitial.
					requestNewInterstitial();
				}
				@Override
				public void onAdFailedToLoad(int errorCode){
					super.onAdFailedToLoad(errorCode);
				}
			});

			requestNewInterstitial();
		}

		/**
		 * If the ad is loaded, shows it and advances the index so the next SEQUENCE call moves on.
		 * If not, requests an ad for next time and falls back to the next network.
		 */
		public void loadAd() {
			Log.e(TAG, "Loading AdMob");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Display the interstitial if it is loaded
					if (admobInterstitial.isLoaded()) {
						admobInterstitial.show();
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
					}
					// It's not ready... Load the next in line
					else{
						requestNewInterstitial();
						loadNextNetwork();
					}
				}
			});
		}
		
		public void requestNewInterstitial(){
			AdRequest adRequest = new AdRequest.Builder().build();
			admobInterstitial.loadAd(adRequest);
		}
	}

	private class fbAudienceNetwork extends adNetwork{

		private com.facebook.ads.InterstitialAd interstitialAd;

		public void init(){
			super.init();
			// Reloads after dismissal, mirroring the AdMob close handling.
			interstitialAd = new com.facebook.ads.InterstitialAd(activity, facebookID);
			interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					//interstitial is given focus
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Load the next interstitial.
					interstitialAd.loadAd();
				}
			});
			interstitialAd.loadAd();
		}

		public void loadAd(){
			Log.e(TAG, "Loading Facebook Audience Network");
			// Advances the index before show; otherwise it requests a reload and falls back.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (interstitialAd.isAdLoaded()){
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
						interstitialAd.show();
					}
					else{
						interstitialAd.loadAd();
						loadNextNetwork();
					}
				}
			});
		}
	}


	private class startAppNetwork extends adNetwork{
		private StartAppAd  startAppAd;

		public void init(){
			super.init();
			// The SDK is initialized before the ad object is created. After showAd, loadAd
			// immediately preloads the next ad.
			StartAppSDK.init(activity, startAppID, false);
			startAppAd = new StartAppAd(activity);
			startAppAd.loadAd();
			

		}
		public void loadAd(){
			Log.e(TAG, "Loading StartApp");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (startAppAd.isReady()){
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
						startAppAd.showAd();
						startAppAd.loadAd();
					}
					else{
						loadNextNetwork();
					}
				}
			});
		}
	}
    
	
	/**
	 * Only the first line of the remote file is read, and it is parsed on the worker thread.
	 */
	private class downloadAsynchronous extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			loadRemoteOrder();
			return null;
		}
 
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		public void loadRemoteOrder(){
			try{
				URL url = new URL("https://config.example/AndroidAdServer/ad_order.txt");

				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));     

				String line = in.readLine();
				Log.e(TAG, "Version: "+line);

				parseStringAndSortNetworks(line);

				in.close();

		    	}
		    	catch (Exception e){
		    		Log.e(TAG, "Downloading order Exception\n "+e.getMessage());
		    	}
	    }
	}
	
	/**
	 * SEQUENCE keeps rotating from the last position across calls; FALLBACK always starts from the
	 * first configured network.
	 */
	public enum DisplayType {
		SEQUENCE,
		FALLBACK,
	}

}
