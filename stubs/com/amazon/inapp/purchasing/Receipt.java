/*
 * Stand-in for the Amazon In-App Purchasing library: no app store is reached from here. The proof of
 * a purchase; entitlements have no subscription period.
 */
package com.amazon.inapp.purchasing;

public class Receipt {

	private final String sku;

	Receipt(String sku) {
		this.sku = sku;
	}

	public Item.ItemType getItemType() {
		return Item.ItemType.ENTITLED;
	}

	public String getSku() {
		return sku;
	}

	public String getSubscriptionPeriod() {
		return null;
	}
}
