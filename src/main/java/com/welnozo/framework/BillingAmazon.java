/*
 * Connects the app's purchase requests to the Amazon in-app purchasing service and reports the
 * results to AppServices. The constructor builds the handler and an observer subclass, registers
 * the observer and requests the user ID, so it must run before any other call. A purchase goes
 * from purchaseProduct through the handler, which records the SKU in currentPurchaseItem and
 * starts the request, to onPurchaseResponse, which passes that SKU and the status to
 * PurchaseStateChanged. restorePurchases sends the registered SKUs as an item data request, and
 * each item in the reply is forwarded with its price.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingAmazon {

	private List<String> availableProducts;
	private List<String> consumableProductIds;
	
	private final int MESSAGE_PURCHASE_PRODUCT=100;
	public Handler handler;
	
	private Context mContext;

	public boolean isBillingSupported() {
		return true;
	}

	private void restoreTransactions() {
		Toast toast = Toast.makeText(mContext, "Restoring transactions...", Toast.LENGTH_LONG);
		toast.show();
	}
	
		/**
		 * Holds a single SKU, so a second purchase started before the first response overwrites
		 * it, and both responses then report the later SKU.
		 */
		private String currentPurchaseItem=null;

		private BillingAmazonObserver observer;

		public BillingAmazon(Context context) {
			// Created with the no-argument constructor, so purchase requests run on the looper of
			// the thread that constructs this object.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
				
						case MESSAGE_PURCHASE_PRODUCT: {
									final String productId = (String) msg.obj;
									currentPurchaseItem=productId;
									// The purchase request is started inside the log call, so the
									// request ID it returns is only logged.
									Log.d("Amazon-IAP","productId: "+"'"+productId+"'"+" requestId : "+PurchasingManager.initiatePurchaseRequest(productId));
									break;
						}
			
					}
				
				}
			};

			mContext = context;
			
			consumableProductIds = new ArrayList<String>();
			availableProducts = new ArrayList<String>();
			
			observer = new BillingAmazonObserver(mContext){
	    
			@Override
			public void onItemDataResponse(final ItemDataResponse response) {

				switch (response.getItemDataRequestStatus()) {

				case SUCCESSFUL: {

					final Map<String, Item> items = response.getItemData();

					for (final String key : items.keySet()) {
						final Item item = items.get(key);
						Log.d("Amazon-IAP", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n",
								item.getTitle(), item.getItemType(), item.getSku(), item.getPrice()));
		            	AppServices.androidBillingNotifySKUDetails(item.getSku(), item.getPrice());
					}

					break;
				}

				// Unavailable SKUs are only logged, and the items that were found are forwarded
				// just as in the SUCCESSFUL case.
				case SUCCESSFUL_WITH_UNAVAILABLE_SKUS: {
					for (final String sku : response.getUnavailableSkus()) {
						Log.d("Amazon-IAP", "Unavailable SKU:" + sku);
					}

					final Map<String, Item> items = response.getItemData();

					for (final String key : items.keySet()) {
						final Item item = items.get(key);
						Log.d("Amazon-IAP", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n",
								item.getTitle(), item.getItemType(), item.getSku(), item.getPrice()));
		            	AppServices.androidBillingNotifySKUDetails(item.getSku(), item.getPrice());
					}

					break;
				}

				// A failed request only logs, so AppServices receives no price details for any
				// SKU.
				case FAILED:
					Log.d("Amazon-IAP", "ItemDataRequestStatus: FAILED");

					break;

				}
			}
			
		    
			@Override
			public void onPurchaseResponse(final PurchaseResponse response) {
				
			    Log.v("Amazon-IAP", "onPurchaseResponse recieved");
			    Log.v("Amazon-IAP", "PurchaseRequestStatus:" + response.getPurchaseRequestStatus() );
			    
			    // Uses the stored SKU rather than one from the response, so it reports whatever
			    // purchaseProduct last requested.
			    PurchaseStateChanged(currentPurchaseItem,response.getPurchaseRequestStatus());
			}
				
	    }; 	

		Log.d("Amazon-IAP", "Observer : " + observer);
		
		    /**
		     * We then need to register the observer
		     */
		    
		    PurchasingManager.registerObserver(observer);
		    
		    /**
		     * Now that the Observer is registered, we can initiate Amazon In-App Purchasing service
		     */
	    	PurchasingManager.initiateGetUserIdRequest();
	        
	    }

		public void onResume() {
	            // Repeats the user ID request that the constructor made.
	            PurchasingManager.initiateGetUserIdRequest();
		}
		
		public void MarkConsumable(String ProductID) {
			consumableProductIds.add(ProductID);
		}
		
		public void RegisterProduct(String ProductID) {
			availableProducts.add(ProductID);
		}
		
		public void UpdatePurchasedItems() {
			
		}

		public void PurchaseStateChanged(String itemSku, PurchaseResponse.PurchaseRequestStatus status) {
			// No purchase has been recorded yet, so there is no SKU to report.
			if (itemSku == null) return;
			
			// SUCCESSFUL and ALREADY_ENTITLED both report 1, so buying an item already owned still
			// counts as purchased; every other status reports 0.
			if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				AppServices.androidBillingNotifyPurchase(itemSku, 1, 0);
	        }
			else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
	        	AppServices.androidBillingNotifyPurchase(itemSku, 1, 0);
	        }
			else {
	        	AppServices.androidBillingNotifyPurchase(itemSku, 0, 0);
	        }		
		}
		
		public void purchaseProduct(String product) {
	        // Posts to the handler instead of calling the SDK directly, so the request runs on the
	        // handler's thread.
	        Message.obtain(handler, MESSAGE_PURCHASE_PRODUCT, product).sendToTarget();
	    }
		public void restorePurchases() {
			try {
				((Activity) mContext).runOnUiThread(new Runnable() {
				
			        public void run() {
			        	// Any failure while building or sending the request is swallowed, and the
			        	// caller gets no signal.
			        	try {
							// The HashSet drops repeated registrations, so a SKU registered twice
							// is sent once; with no registered SKUs no request is made.
							if (availableProducts != null) {
								Set<String> items = new HashSet<String>();
								for (int i = 0; i < availableProducts.size(); i++ ) {
					        		items.add(availableProducts.get(i));
					        	}
									if (items.size() > 0) {
										Log.d("Amazon-IAP", "Validating SKUs with Amazon");
										PurchasingManager.initiateItemDataRequest(items);
									}
							}
				        } catch (Exception e) {}
			        }
			    });
			} catch (Exception e) {}
		}
}
