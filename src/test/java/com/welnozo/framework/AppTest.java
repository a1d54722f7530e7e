/*
 * Starts App under Robolectric and checks what reaches the game's native side and the screen. It
 * covers banner size, place and visibility, the interstitial cycle, controller keys and axes, and
 * billing. Shadows replace each native method with one that appends a line to the shared game log.
 * Ad answers and dismissals are posted to the main looper, so tests idle it before checking.
 */
package com.welnozo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.gamecontroller.GameController;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

/**
 * The jobs of com.welnozo.framework, run from App; the game's native methods are shadowed to
 * record what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.ShadowAppServices.class, AppTest.ShadowMogaController.class, AppTest.ShadowListener.class},
		instrumentedPackages = "com.welnozo.framework")
public class AppTest {

	// Static so that the static shadows can reach it; launch clears it before each test because it
	// outlives test instances.
	static final List<String> game = new ArrayList<String>();

	@Implements(AppServices.class)
	public static class ShadowAppServices {
		@Implementation
		protected static void androidBillingNotifySKUDetails(String sku, String price) {
			game.add("sku " + sku + " " + price);
		}

		@Implementation
		protected static void androidBillingNotifyPurchase(String sku, int purchased, int detail) {
			game.add("purchase " + sku + " " + purchased);
		}
	}

	@Implements(MogaController.class)
	public static class ShadowMogaController {
		@Implementation
		protected static void nativeOnControllerConnectionNotify(int state, int controller) {
			game.add("connection " + state);
		}
	}

	@Implements(MogaController.MogaControllerListener.class)
	public static class ShadowListener {
		@Implementation
		protected static void sendKey(boolean release, int keyCode) {
			game.add((release ? "up " : "down ") + keyCode);
		}
	}

	private App app;

	@Before
	public void launch() {
		game.clear();
		// setup() runs the activity through create, start and resume, so App.onResume has already
		// run once.
		app = Robolectric.buildActivity(App.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdLayout banner() {
		assertEquals(2, app.mFrameLayout.getChildCount());
		return (AdLayout) app.mFrameLayout.getChildAt(1);
	}

	@Test
	public void bannerIsPlacedShownMovedAndRebuilt() {
		AmazonAdBanner.showAds(false);
		AmazonAdBanner.setAdPosition(0);
		AmazonAdBanner.configureAds("key", 50);
		idle();
		AdLayout ad = banner();
		// Width is half the screen and height keeps the 320 by 50 ratio, so a 1280-pixel screen
		// gives a 640 by 100 banner.
		int width = app.getResources().getDisplayMetrics().widthPixels / 2;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(width, params.width);
		assertEquals((int) (width / 320.0f * 50.0f), params.height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
		assertEquals(View.GONE, ad.getVisibility());

		AmazonAdBanner.showAds(true);
		AmazonAdBanner.setAdPosition(1);
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Position 0 puts the banner at the top and 1 at the bottom, centred in both cases.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);

		// a reload shows the banner again when its ad arrives
		ad.setVisibility(View.GONE);
		AmazonAdBanner.reloadAds();
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());

		// on resume the banner is rebuilt in place of the old one
		app.onResume();
		idle();
		// Resuming builds a new banner at child index 1, and the old one is gone from the layout.
		assertNotSame(ad, banner());
	}

	@Test
	public void interstitialFetchesShowsAndReloadsAfterDismissal() {
		assertFalse(AmazonAdInterstitial.isInterstitialAvailable());
		AmazonAdInterstitial.initialize();
		AdRegistration.setAppKey(null);
		idle();
		// With no app key the request fails, so no interstitial is ready.
		assertFalse(AmazonAdInterstitial.isInterstitialAvailable());
		AdRegistration.setAppKey("0");
		AmazonAdInterstitial.fetch();
		idle();
		assertTrue(AmazonAdInterstitial.isInterstitialAvailable());

		AmazonAdInterstitial.showInterstitial();
		// Showing uses up the ad; the dismissal that idle runs then fetches a new one.
		assertFalse(AmazonAdInterstitial.isInterstitialAvailable());
		idle();
		assertTrue(AmazonAdInterstitial.isInterstitialAvailable());
	}

	// A one-pointer joystick move from input device 7, the id plugged in for player 1 below.
	private static MotionEvent stick(float x, float y, float rightTrigger) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, rightTrigger);
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
				new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	private static KeyEvent key(int action, int keyCode) {
		return new KeyEvent(0, 0, action, keyCode, 0, 0, 7, 0);
	}

	@Test
	public void controllerSendsConnectionsAxesAndButtons() {
		GameController.plugIn(1, 7);
		// Until the maker is Amazon, App leaves the controller out: the key goes to the activity's
		// default, which returns false, and the game hears nothing.
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(game.isEmpty());

		ShadowBuild.setManufacturer("Amazon");
		// A new App started on an Amazon device reports the controller already plugged in as
		// "connection 2".
		app = Robolectric.buildActivity(App.class).setup().get();
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(app.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
		app.onGenericMotionEvent(stick(0.02f, -0.7f, 0.8f));
		// The x offset of 0.02 is read as 0, and the y of -0.7 comes back as 0.7 with its sign
		// flipped.
		assertEquals(0.0f, AmazonGameController.leftStickX(), 0.0f);
		assertEquals(0.7f, AmazonGameController.leftStickY(), 0.0001f);
		app.onGenericMotionEvent(stick(0.6f, 0.0f, 0.0f));
		// Pushing past a threshold sends a key down and leaving it sends the key up. The first
		// event presses 902 and 105, the second presses 901 and releases both, and the third
		// releases 901 and presses 903.
		app.onGenericMotionEvent(stick(0.0f, 0.6f, 0.0f));

		GameController.unplug(1);
		// Once unplugged, key events are refused and "connection 0" is sent.
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_BUTTON_B, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
		assertEquals(Arrays.asList("connection 2", "down 96", "up 96",
				"down 902", "down 105",
				"down 901", "up 902", "up 105",
				"up 901", "down 903",
				"connection 0"), game);
	}

	@Test
	public void billingReportsPricesAndPurchases() {
		PurchasingManager.setProduct("gold", "$0.99");
		app.mBilling.RegisterProduct("gold");
		// silver has no price set, so only gold's SKU details reach the game.
		app.mBilling.RegisterProduct("silver");
		app.mBilling.restorePurchases();

		app.mBilling.purchaseProduct("gold");
		idle();
		PurchasingManager.setPaid("gold");
		// Once gold is paid, each of its purchases reports 1; silver, never paid, reports 0.
		app.mBilling.purchaseProduct("gold");
		idle();
		app.mBilling.purchaseProduct("gold");
		idle();
		app.mBilling.purchaseProduct("silver");
		idle();
		assertEquals(Arrays.asList("sku gold $0.99", "purchase gold 0", "purchase gold 1", "purchase gold 1",
				"purchase silver 0"), game);
	}
}
