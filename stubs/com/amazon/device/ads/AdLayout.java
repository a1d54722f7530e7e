/*
 * Stand-in for the Amazon Mobile Ads library: no ad service is reached from here. The banner is
 * a plain grey view that the app places itself.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdLayout extends View implements AdRegistration.Request {

	private DefaultAdListener listener = new DefaultAdListener();

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd() {
		return loadAd(new AdTargetingOptions());
	}

	public boolean loadAd(AdTargetingOptions options) {
		AdRegistration.answer(this, AdProperties.AdType.IMAGE_BANNER);
		return true;
	}

	/** A destroyed banner reports nothing more; it stays in its parent until the app removes it. */
	public void destroy() {
		listener = new DefaultAdListener();
	}

	public DefaultAdListener listener() {
		return listener;
	}

	public void answered(boolean loaded) {
	}
}
