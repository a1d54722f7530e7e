/*
 * Stand-in for the Amazon In-App Purchasing library: no app store is reached from here. A product of
 * the store; the stand-in sells entitlements, titled by their SKU.
 */
package com.amazon.inapp.purchasing;

public class Item {

	public enum ItemType { ENTITLED }

	private final String sku;
	private final String price;

	Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getTitle() {
		return sku;
	}

	public ItemType getItemType() {
		return ItemType.ENTITLED;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
