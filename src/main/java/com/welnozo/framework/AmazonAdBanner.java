/*
 * Places a single Amazon 320x50 banner in the activity's frame layout and controls its visibility,
 * position and reloading. The public static calls only record settings and post message codes to
 * the shared handler, which then runs createAdView, positionView or a visibility change on the
 * handler's thread. All state lives in static fields. init must supply the activity, which is cast
 * to App for its mFrameLayout, and configureAds must supply the app key before any banner exists.
 * showAds and adPosition may be set before the banner is built, because createAdView reads them
 * when it builds.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;

public class AmazonAdBanner {
	/**
	 * The one live banner. It is null until createAdView succeeds or after init clears it, and
	 * each handler case checks it because it can change between posting a message and handling it.
	 */
	private static AdLayout adView = null;
	
	private static Activity mContext = null;
	private static String amazonAdsID = null;
	/**
	 * Banner width as a percentage of screen width; createAdView derives the height from it.
	 */
	private static int widthSizePercent = 60;
	
	/**
	 * Compared only with adPositionBottom: 1 places the banner at the bottom, and every other
	 * value places it at the top.
	 */
	private static int adPosition = 0;
	/**
	 * Remembered even while no banner exists, so a later createAdView or onResume applies it.
	 */
	private static boolean showAds = false;
	
	private static FrameLayout.LayoutParams layoutParams = null;
	           
	private static final int adPositionTop = 0, adPositionBottom = 1;
			
	private static final int HANDLER_SHOW_ADVIEW = 1;
	private static final int HANDLER_HIDE_ADVIEW = 2;
	private static final int HANDLER_RELOAD_ADVIEW = 3;
	private static final int HANDLER_CONFIGURE_ADVIEW = 4;
	private static final int HANDLER_REPOSITION = 5;
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that first initializes this class; all view work is routed through it.
	 */
	public static Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_SHOW_ADVIEW:	
            	if (adView != null) {
            		adView.setVisibility(View.VISIBLE);
            	}
            	break;
            	
            case HANDLER_HIDE_ADVIEW:
            	if (adView != null) {
            		adView.setVisibility(View.GONE);
            	}
            	break;
            	
            case HANDLER_RELOAD_ADVIEW:
            	
            	if (adView != null) adView.loadAd();
            	break;
            	
            case HANDLER_CONFIGURE_ADVIEW:
            	createAdView();
            	break;
            	
            case HANDLER_REPOSITION:
            	positionView();
            	break;
           }
        }
	};
	
	public static void init(Activity context) {
		mContext = context;
			
		// Destroys and forgets any earlier banner, so the next createAdView starts with none to
		// remove.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
	
	public static void configureAds(String ID, int widthSize) {
		amazonAdsID = ID;
		widthSizePercent = widthSize;
		
		handler.sendEmptyMessage(HANDLER_CONFIGURE_ADVIEW);
	}
	
	public static void showAds(boolean flag) {

		showAds = flag;

		if (adView != null) {
			if (flag) handler.sendEmptyMessage(HANDLER_SHOW_ADVIEW);
			else handler.sendEmptyMessage(HANDLER_HIDE_ADVIEW);
		}

	}

	public static void reloadAds() {
		if (adView != null) handler.sendEmptyMessage(HANDLER_RELOAD_ADVIEW);
	}
		
	public static void setAdPosition(int position) {
		adPosition = position;
		handler.sendEmptyMessage(HANDLER_REPOSITION);
	}
	
	public static void onResume() {
		// Rebuilds the banner on resume only when ads are wanted and a key is known; otherwise
		// nothing is posted.
		if ((showAds) && (amazonAdsID != null)) {
			handler.sendEmptyMessage(HANDLER_CONFIGURE_ADVIEW);
		}
	}
	
	/**
	 * Removes and destroys any previous banner first so repeated configure or resume calls leave
	 * one view attached. Returns with no view when no ID is set.
	 */
	public static void createAdView() {

		if (adView != null) {
			((App) mContext).mFrameLayout.removeView(adView);
			adView.destroy();
			adView = null;
		}
		
		if (amazonAdsID == null) return;
				
		AdRegistration.setAppKey(amazonAdsID);
		adView = new AdLayout(mContext, AdSize.SIZE_320x50);
		
		DisplayMetrics display = mContext.getApplicationContext().getResources().getDisplayMetrics();
		
		int width = display.widthPixels;
		
		// Dividing by 100.0 keeps the percentage in floating point, where int division would turn
		// any value under 100 into zero. Example: a 1080 px wide screen at 60 gives 648 px.
		float layoutWidth = (float) (width * (widthSizePercent / 100.0));
		// Keeps the 320:50 aspect ratio: 648 / 320 * 50 = 101.25, which the int cast below
		// truncates to 101 px.
		float layoutHeight = ( layoutWidth / 320.0f) * 50.0f;
		    
		layoutParams =
		    new FrameLayout.LayoutParams((int) layoutWidth, (int) layoutHeight, Gravity.NO_GRAVITY);
		if (adPosition == adPositionBottom) {
        	layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        }
        else {
        	layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        }
		
		final AdTargetingOptions adOptions = new AdTargetingOptions();
		
		adView.setLayoutParams(layoutParams);
		
		adView.loadAd(adOptions);
		
		adView.setListener(new DefaultAdListener() {
			
		    @Override
		    public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
		        Log.i("AmazonAds", adProperties.getAdType().toString() + " ad loaded successfully.");
		        // Shows the banner on load only while ads are wanted, so a hidden banner still
		        // loads but stays gone.
		        if ((adView != null) && (showAds)) {
		        	adView.setVisibility(View.VISIBLE);
		        	App app = (App) mContext;
		        	app.mFrameLayout.requestLayout();
		        }
		    }
		    
		    @Override
		    public void onAdFailedToLoad(final Ad ad, final AdError error) {
		        Log.w("AmazonAds", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
		    }
		    
		    @Override
		    public void onAdExpanded(final Ad ad) {
		        Log.i("AmazonAds", "Ad expanded.");
		    }
		    
		    @Override
		    public void onAdCollapsed(final Ad ad) {
		        Log.i("AmazonAds", "Ad collapsed.");
		    }
		    
		});
		
		App app = (App) mContext;
		
		app.mFrameLayout.addView(adView, layoutParams);
		
		// Applies the gravity again and requests a layout now that the view is attached to the
		// frame.
		positionView();
		
		// Visibility is set last, so a banner built while ads are off is added but stays gone
		// until showAds(true).
		if (showAds) adView.setVisibility(View.VISIBLE);
		else adView.setVisibility(View.GONE);

	}

	public static void positionView() {
		/*
		 * Gravity.CENTER_HORIZONTAL -> 1
		 * Gravity.TOP -> 48
		 * Gravity.BOTTOM -> 80
		 */
		
		if ((adView == null) || (layoutParams == null)) return;
				
		// Reached only once a banner exists; before that, setAdPosition just stores the position
		// and createAdView applies it later.
		if (adPosition == adPositionBottom) {
        	layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        }
        else {
        	layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        }
		adView.setLayoutParams(layoutParams);
		
		App app = (App) mContext;
		app.mFrameLayout.requestLayout();
	}
}
