package com.welnozo.framework;

import android.os.Build;

/**
 * What the game asks of the platform, and the billing results handed to the game's native side.
 */
public class AppServices {

	/**
	 * True only on an Amazon device, as the platform names its maker.
	 */
	public static boolean isASB() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Hands a product's SKU and price to the game.
	 */
	public static native void androidBillingNotifySKUDetails(String sku, String price);

	/**
	 * Hands the result of a purchase to the game: 1 when the product is the user's, else 0.
	 */
	public static native void androidBillingNotifyPurchase(String sku, int purchased, int detail);
}
