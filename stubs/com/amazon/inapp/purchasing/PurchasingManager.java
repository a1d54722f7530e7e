/*
 * Stand-in for the Amazon In-App Purchasing library: no app store is reached from here. It answers each
 * request at once through the registered observer. The store holds no product and nobody pays,
 * unless a test's own call puts a product in it or pays for one: an SKU it does not hold is
 * unavailable, an unpaid purchase fails, a paid one is owned from then on.
 */
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchasingManager {

	private static BasePurchasingObserver observer;
	private static final Map<String, Item> products = new HashMap<String, Item>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();
	private static int requests = 0;

	/** Test call: the store sells this product at this price. */
	public static void setProduct(String sku, String price) {
		products.put(sku, new Item(sku, price));
	}

	/** Test call: the user pays for the next purchase of this product. */
	public static void setPaid(String sku) {
		paid.add(sku);
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		observer.onSdkAvailable(true);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = String.valueOf(++requests);
		observer.onGetUserIdResponse(new GetUserIdResponse(requestId));
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		String requestId = String.valueOf(++requests);
		Map<String, Item> found = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (products.containsKey(sku))
				found.put(sku, products.get(sku));
			else
				unavailable.add(sku);
		}
		observer.onItemDataResponse(new ItemDataResponse(requestId, found, unavailable));
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		String requestId = String.valueOf(++requests);
		PurchaseResponse.PurchaseRequestStatus status;
		if (!products.containsKey(sku))
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (owned.contains(sku))
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		else if (paid.remove(sku) && owned.add(sku))
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		else
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		observer.onPurchaseResponse(new PurchaseResponse(status));
		return requestId;
	}
}
