package com.welnozo.framework;

import android.content.Context;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

/**
 * Base observer that only logs responses; BillingAmazon overrides item-data and purchase handling.
 */
public class BillingAmazonObserver extends BasePurchasingObserver {

    private static final String TAG = "Amazon-IAP";

    private static final String START_DATE = "startDate";

    private static final String OFFSET = "offset";

    private final Context mContext;

    public BillingAmazonObserver(final Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Logs the item type, SKU and subscription period of a receipt.
     *
     * @param receipt the receipt
     */
    private void printReceipt(final Receipt receipt) {
        Log.v(
                TAG,
                String.format(
                        "Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
                        receipt.getItemType(),
                        receipt.getSku(), receipt.getSubscriptionPeriod())
        );
    }
    
    /**
     * Called when Amazon sends a response about product data (inventory)
     * to this application.
     *
     * @param getItemDataResponse the response to the {@link com.amazon.inapp.purchasing.GetItemDataRequest}
     */
    public void onItemDataResponse(final ItemDataResponse getItemDataResponse) {
        Log.v(TAG, "onItemDataResponse recieved");
        Log.v(TAG, "ItemDataRequestStatus" + getItemDataResponse.getItemDataRequestStatus());
        Log.v(TAG, "ItemDataRequestId" + getItemDataResponse.getRequestId());
    }

    /**
     * Called when information about an available user id is returned.
     *
     * @param response the response to the {@link com.amazon.inapp.purchasing.GetUserIdRequest}
     */
    public void onGetUserIdResponse(final GetUserIdResponse response) {
        Log.v(TAG, "onGetUserIdResponse recieved: Response -" + response);
        Log.v(TAG, "RequestId:" + response.getRequestId());
        Log.v(TAG, "IdRequestStatus:" + response.getUserIdRequestStatus());
    }

    /**
     * Called when the result of a sdk availability request has been received.
     * @param isSandboxModeEnabled true if it is in Amazon Sandbox mode
     */
    public void onSdkAvailable(final boolean isSandboxModeEnabled) {
        Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxModeEnabled);
        PurchasingManager.initiateGetUserIdRequest();
    }

    /**
     * Called after a purchase request. This will represent the success and failed cases.
     */
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

        Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus() );
        
    }   
    

}
