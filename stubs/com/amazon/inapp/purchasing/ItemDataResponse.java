/*
 * Stand-in for the Amazon In-App Purchasing library: no app store is reached from here. The answer to
 * an item data request: the products found and the SKUs that the store does not hold.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {

	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final String requestId;
	private final Map<String, Item> itemData;
	private final Set<String> unavailableSkus;

	ItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus) {
		this.requestId = requestId;
		this.itemData = itemData;
		this.unavailableSkus = unavailableSkus;
	}

	public String getRequestId() {
		return requestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return unavailableSkus.isEmpty() ? ItemDataRequestStatus.SUCCESSFUL
				: ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
