/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. There is no
 * screen to show an interstitial on, so a shown ad is reported dismissed at once, as if the user
 * had closed it.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements AdRegistration.Request {

	private DefaultAdListener listener = new DefaultAdListener();
	private boolean loading = false;
	private boolean loaded = false;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	/** Refused while a load is under way. */
	public boolean loadAd() {
		if (loading)
			return false;
		loading = true;
		AdRegistration.answer(this, AdProperties.AdType.INTERSTITIAL);
		return true;
	}

	/** Shows the loaded ad once; without one, nothing is shown. */
	public boolean showAd() {
		if (!loaded)
			return false;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdDismissed(InterstitialAd.this);
			}
		});
		return true;
	}

	public DefaultAdListener listener() {
		return listener;
	}

	public void answered(boolean loaded) {
		loading = false;
		this.loaded = loaded;
	}
}
