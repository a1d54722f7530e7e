/*
 * Builds the game screen as a frame layout whose first child is the GL view, then starts the ad
 * banner, interstitial, controller and billing on it. Resume, pause and input events are passed on
 * to those parts.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity: a frame layout holding the game's GL view, with the Amazon ads, the game
 * controller and billing joined to it.
 */
public class App extends Activity {

	FrameLayout mFrameLayout;
	Cocos2dxGLSurfaceView mGLView;
	BillingAmazon mBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFrameLayout = new FrameLayout(this);
		mGLView = new Cocos2dxGLSurfaceView(this);
		// The GL view is added first so it stays child 0; AppTest expects the banner at index 1.
		mFrameLayout.addView(mGLView);
		setContentView(mFrameLayout);

		AmazonAdBanner.init(this);
		AmazonAdInterstitial.init(this, mGLView);
		AmazonGameController.init(this, mGLView);
		// onResume uses mBilling directly, so it depends on onCreate running first.
		mBilling = new BillingAmazon(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AmazonAdBanner.onResume();
		AmazonAdInterstitial.onResume();
		mBilling.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AmazonAdInterstitial.onPause();
		AmazonGameController.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets each event first, and the activity's default handling runs only when
		// it declines.
		return AmazonGameController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return AmazonGameController.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return AmazonGameController.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
	}
}
