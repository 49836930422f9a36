/*
 * Turns Play Billing into LiveData that screens observe. The constructor makes one LiveData per
 * known in-app and subscription SKU and starts the connection. A successful setup loads SKU
 * details and stored purchases. Purchases from a query or a finished billing flow pass through
 * processPurchaseList, which flips the purchased flags, reports new ones and consumes auto-consume
 * ones. The consume callback flips them back. The details, purchased and token maps are the state
 * shared by all these paths and read by the getters. A billing flow can only start once that SKU's
 * details have arrived.
 */
package com.tm.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Keeps the store's SKU details and this device's purchases as LiveData. There is one instance,
 * made by getInstance; it connects the billing client as soon as it is made, then loads the details
 * of the SKUs it was given and the purchases the store holds. The billing client answers on the
 * main thread, where the LiveData values are set.
 */
public class BillingDataSource implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    private static final String LOG_TAG = "BillingDataSource";

    /**
     * Volatile so that in the double-checked locking below, another thread never sees a half-built
     * instance.
     */
    private static volatile BillingDataSource sInstance;

    private final BillingClient billingClient;
    private final List<String> knownInappSKUs;
    private final List<String> knownSubscriptionSKUs;
    private final List<String> knownAutoConsumeSKUs;

    /**
     * Holds entries only for the in-app and subscription SKUs, made up front so getters can hand
     * out the same LiveData before any details arrive; a SKU listed only as auto-consume has no
     * entry here.
     */
    private final Map<String, MutableLiveData<SkuDetails>> skuDetailsMap = new HashMap<>();
    /**
     * Each flag starts false and is set by processPurchaseList and cleared by a successful
     * consume.
     */
    private final Map<String, MutableLiveData<Boolean>> skuPurchasedMap = new HashMap<>();
    /** Purchases the store reported and that are not consumed yet, by purchase token. */
    private final Map<String, Purchase> purchasesByToken = new HashMap<>();

    /**
     * Package-private and a SingleMediatorLiveEvent, so an observer that subscribes later does not
     * receive a purchase reported before it came.
     */
    final SingleMediatorLiveEvent<Purchase> purchaseUpdateEvent = new SingleMediatorLiveEvent<>();
    /**
     * Carries the SKU list of each purchase the store confirmed as consumed.
     */
    private final SingleMediatorLiveEvent<List<String>> purchaseConsumedEvent = new SingleMediatorLiveEvent<>();
    /**
     * True from a successful launchBillingFlow until onPurchasesUpdated runs.
     */
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>(false);

    /**
     * Only the first call's SKU arrays are used; later calls return the existing instance and
     * ignore their arguments.
     */
    public static BillingDataSource getInstance(Application application, String[] inappSkus,
                                                String[] subscriptionSkus, String[] autoConsumeSkus) {
        if (sInstance == null) {
            synchronized (BillingDataSource.class) {
                if (sInstance == null) {
                    sInstance = new BillingDataSource(application, inappSkus, subscriptionSkus, autoConsumeSkus);
                }
            }
        }
        return sInstance;
    }

    private BillingDataSource(Application application, String[] inappSkus, String[] subscriptionSkus,
                              String[] autoConsumeSkus) {
        // Arrays.asList gives fixed-size list views backed by the caller's arrays.
        knownInappSKUs = Arrays.asList(inappSkus);
        knownSubscriptionSKUs = Arrays.asList(subscriptionSkus);
        knownAutoConsumeSKUs = Arrays.asList(autoConsumeSkus);
        // Auto-consume SKUs are not looped over here; they must also appear among the in-app or
        // subscription SKUs to get LiveData entries.
        for (List<String> skus : Arrays.asList(knownInappSKUs, knownSubscriptionSKUs)) {
            for (String sku : skus) {
                skuDetailsMap.put(sku, new MutableLiveData<>());
                skuPurchasedMap.put(sku, new MutableLiveData<>(false));
            }
        }
        // Registering this as the listener routes billing-flow results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous; nothing is queried until onBillingSetupFinished reports
        // OK.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On a failed setup nothing is loaded: details stay null, so canPurchase stays false and
        // launchBillingFlow refuses every SKU.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(LOG_TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
            return;
        }
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, knownInappSKUs);
        querySkuDetailsAsync(BillingClient.SkuType.SUBS, knownSubscriptionSKUs);
        refreshPurchasesAsync();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs; the connection is not restarted here.
        Log.w(LOG_TAG, "onBillingServiceDisconnected");
    }

    private void querySkuDetailsAsync(String skuType, List<String> skus) {
        // An empty list, for example no subscription SKUs given, skips the store call.
        if (skus.isEmpty()) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A null list is handled like an error response, leaving every detail LiveData
            // unchanged.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Log.e(LOG_TAG, "querySkuDetailsAsync: " + billingResult.getDebugMessage());
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                // SKUs the store did not return keep a null value.
                skuDetailsMap.get(skuDetails.getSku()).setValue(skuDetails);
            }
        });
    }

    /**
     * Starts two independent queries whose callbacks may come in either order; each passes its own
     * list with isNew false, so stored purchases never reach purchaseUpdateEvent.
     */
    public void refreshPurchasesAsync() {
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            billingClient.queryPurchasesAsync(skuType, (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    processPurchaseList(purchases, false);
                } else {
                    Log.e(LOG_TAG, "queryPurchasesAsync: " + billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Ends the billing flow: a bought purchase goes to purchaseUpdateEvent.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK result with a null list, is only logged and changes
        // no purchase state.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchaseList(purchases, true);
        } else {
            Log.d(LOG_TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
        // Cleared on every outcome, so the flag cannot stay true after the store answers.
        billingFlowInProcess.setValue(false);
    }

    /**
     * Marks the SKUs of each completed purchase as purchased; one made of auto-consume SKUs only is
     * consumed.
     */
    private void processPurchaseList(List<Purchase> purchases, boolean isNew) {
        for (Purchase purchase : purchases) {
            // Pending or other non-purchased states are skipped completely: they are not stored,
            // not flagged and not consumed.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Keyed by token, so the same purchase reported by both query and flow overwrites
            // itself instead of being stored twice.
            purchasesByToken.put(purchase.getPurchaseToken(), purchase);
            setSkusPurchased(purchase, true);
            if (isNew) {
                // Only purchases from a billing flow are reported as new.
                purchaseUpdateEvent.setValue(purchase);
            }
            // Every SKU of the purchase must be auto-consume: with auto-consume list [gem], a
            // purchase of [gem] is consumed, while [gem, adblock] stays owned.
            if (knownAutoConsumeSKUs.containsAll(purchase.getSkus())) {
                consumePurchase(purchase);
            }
        }
    }

    /**
     * Used with true on purchase and false after consume.
     */
    private void setSkusPurchased(Purchase purchase, boolean purchased) {
        for (String sku : purchase.getSkus()) {
            MutableLiveData<Boolean> skuPurchased = skuPurchasedMap.get(sku);
            if (skuPurchased == null) {
                // A SKU not given to the constructor has no flag to set and is only logged.
                Log.e(LOG_TAG, "Unknown SKU: " + sku);
            } else {
                skuPurchased.setValue(purchased);
            }
        }
    }

    /**
     * Only tokens stored by processPurchaseList and not yet consumed are accepted; any other token
     * is logged and nothing is sent to the store.
     */
    public void consumeInappPurchase(String purchaseToken) {
        Purchase purchase = purchasesByToken.get(purchaseToken);
        if (purchase == null) {
            Log.e(LOG_TAG, "Unknown purchase token: " + purchaseToken);
            return;
        }
        consumePurchase(purchase);
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The local state changes only inside the callback, after the store confirms; on failure
        // the purchase stays stored and marked purchased.
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(LOG_TAG, "consumeAsync: " + billingResult.getDebugMessage());
                return;
            }
            // Removing by the token the store returns means a later consumeInappPurchase with that
            // token is refused.
            purchasesByToken.remove(purchaseToken);
            setSkusPurchased(purchase, false);
            purchaseConsumedEvent.setValue(purchase.getSkus());
        });
    }

    /**
     * Sends the given token straight to the store without checking purchasesByToken, and changes
     * no local state either way.
     */
    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(LOG_TAG, "acknowledgePurchase: " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Sets the flow-in-process flag until the store answers through onPurchasesUpdated. A SKU whose
     * details have not come yet is not offered.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        // Details come from the earlier SKU query; before they arrive the value is null.
        SkuDetails skuDetails = skuDetailsMap.get(sku).getValue();
        if (skuDetails == null) {
            Log.e(LOG_TAG, "No SkuDetails for: " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The result is returned at once and only says whether the flow could be shown; the
        // purchase itself arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingFlowInProcess.setValue(true);
        } else {
            Log.e(LOG_TAG, "launchBillingFlow: " + billingResult.getDebugMessage());
        }
    }

    public LiveData<List<String>> observeConsumedPurchases() {
        return purchaseConsumedEvent;
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingFlowInProcess;
    }

    /**
     * Returns the same shared LiveData on every call.
     */
    public LiveData<Boolean> isPurchased(String sku) {
        return skuPurchasedMap.get(sku);
    }

    /**
     * True once the SKU's details have come and while it is not purchased.
     */
    public LiveData<Boolean> canPurchase(String sku) {
        // A new mediator on each call; like any MediatorLiveData it follows its sources only while
        // it has an active observer.
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        LiveData<SkuDetails> skuDetails = skuDetailsMap.get(sku);
        LiveData<Boolean> purchased = skuPurchasedMap.get(sku);
        // One observer serves both sources and reads both current values whichever one changed:
        // details present and purchased false gives true, and a later purchase flips it to false.
        Observer<Object> update = ignored -> result.setValue(skuDetails.getValue() != null && !purchased.getValue());
        result.addSource(skuDetails, update);
        result.addSource(purchased, update);
        return result;
    }

    public LiveData<String> getSkuTitle(String sku) {
        return skuDetail(sku, SkuDetails::getTitle);
    }

    public LiveData<String> getSkuPrice(String sku) {
        return skuDetail(sku, SkuDetails::getPrice);
    }

    public LiveData<String> getSkuDescription(String sku) {
        return skuDetail(sku, SkuDetails::getDescription);
    }

    /**
     * Shared by the three getters above; the field function picks which text of the details to
     * publish.
     */
    private LiveData<String> skuDetail(String sku, Function<SkuDetails, String> field) {
        MediatorLiveData<String> result = new MediatorLiveData<>();
        result.addSource(skuDetailsMap.get(sku), skuDetails -> {
            // The result stays unset until details arrive, so observers see no value rather than
            // null.
            if (skuDetails != null) {
                result.setValue(field.apply(skuDetails));
            }
        });
        return result;
    }
}
