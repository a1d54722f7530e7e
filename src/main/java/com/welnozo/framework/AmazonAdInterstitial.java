/*
 * Keeps one Amazon interstitial ad loaded and shows it on demand. init stores the context, which
 * must be an Activity, and initialize then builds the ad once, sets its listener and starts the
 * first load. The adAvailable flag ties the calls together: a finished load sets it, showing or
 * dismissing clears it, and dismissal starts the next load. fetch and showInterstitial start loads
 * on the UI thread only when no ad is ready.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AmazonAdInterstitial {
	private static Context mContext;
	private static Cocos2dxGLSurfaceView mGLView;
	
	private static String keyID = "0";
			
	private static InterstitialAd interstitialAd = null;
	private static boolean adAvailable = false;
	
	public static void init(Context context, Cocos2dxGLSurfaceView view) {
		mContext = context;
		mGLView = view;
	}
	
	public static void initialize() {
				
		// Runs once; later calls leave the existing ad and its listener in place.
		if (interstitialAd == null) {
		
			AdRegistration.setAppKey(keyID);
			interstitialAd = new InterstitialAd((Activity) mContext);
			
			// Listener for the Interstitial Ad
			interstitialAd.setListener(new DefaultAdListener() {
			    @Override
			    public void onAdLoaded(Ad ad, AdProperties adProperties) {
			        adAvailable = true;
			    }
			    
			    @Override
			    public void onAdFailedToLoad(Ad ad, AdError error) {
			    }
			    
			    @Override
			    public void onAdDismissed(Ad ad) {
			    	adAvailable = false;
			    	interstitialAd.loadAd();
			    }
			});
			
			interstitialAd.loadAd();
	}
}

	public static void fetch() {
	
		if (interstitialAd != null) {
	    
			if (!adAvailable) {
	    		// Skips a new request while one is in flight, so repeated calls start at most one
	    		// load.
	    		if (!interstitialAd.isLoading()) {

	    			((Activity) mContext).runOnUiThread(new Runnable() {
	    		        public void run() {
	    		        	interstitialAd.loadAd();
	    		        }
	    		    });
	    		    		    
	    		}
	    	}
	    }
	}

	public static void onResume() {
		
	}	
	
	public static void onPause() {
		
	}
	
	public static boolean isInterstitialAvailable() {
		if (interstitialAd == null) return false;
		return adAvailable;
	}
	
	public static void showInterstitial() {
		
		if (interstitialAd != null) {
			// When nothing is ready this only starts a load, and the caller must call again after
			// the load finishes.
			if (!adAvailable) {
				fetch();
			}
    		
    		else {
    			((Activity) mContext).runOnUiThread(new Runnable() {
    		        public void run() {
    		        	interstitialAd.showAd();
    		        	adAvailable = false;
    		        }
    		    });
    		}
		}
	}
}
