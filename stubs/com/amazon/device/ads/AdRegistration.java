/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. It keeps the
 * app key and answers ad requests later on the main thread, as the service does: an ad while an
 * app key is registered, a request error without one.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRegistration {

	private static String appKey;

	/** An ad that asks for content; its listener is the one set when the answer comes. */
	interface Request extends Ad {
		DefaultAdListener listener();

		void answered(boolean loaded);
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	static void answer(final Request ad, final AdProperties.AdType type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean loaded = appKey != null;
				ad.answered(loaded);
				if (loaded)
					ad.listener().onAdLoaded(ad, new AdProperties(type));
				else
					ad.listener().onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key registered"));
			}
		});
	}
}
