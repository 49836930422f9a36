/*
 * Stand-in for Google's Play Billing library, which no registry here serves: only the members the
 * app calls, in the library's shape. Not Google's code. It talks to PlayStore, not to a store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Answers on the main thread after the call has returned, as the library does.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library uses it to reach the store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, while the library's build throws when no listener is set or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports OK without connecting and never calls onBillingServiceDisconnected, unlike
     * the library.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        answer(BillingResponseCode.OK, stateListener::onBillingSetupFinished);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (PlayStore.isOfType(sku, params.getSkuType())) {
                found.add(PlayStore.products.get(sku));
            }
        }
        answer(BillingResponseCode.OK, result -> detailsListener.onSkuDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : PlayStore.purchases.values()) {
            if (PlayStore.isOfType(purchase.getSkus().get(0), skuType)) {
                found.add(purchase);
            }
        }
        answer(BillingResponseCode.OK, result -> purchasesListener.onQueryPurchasesResponse(result, found));
    }

    /**
     * The flow ends USER_CANCELED unless PlayStore.approveNextFlow was called.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and the activity is unused, where the library shows the store's
        // screen over it.
        if (PlayStore.approveNextFlow) {
            PlayStore.approveNextFlow = false;
            List<Purchase> bought = Collections.singletonList(PlayStore.holdPurchase(params.skuDetails.getSku()));
            answer(BillingResponseCode.OK, result -> listener.onPurchasesUpdated(result, bought));
        } else {
            answer(BillingResponseCode.USER_CANCELED, result -> listener.onPurchasesUpdated(result, null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String purchaseToken = params.getPurchaseToken();
        boolean owned = PlayStore.purchases.remove(purchaseToken) != null;
        answer(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED,
                result -> consumeListener.onConsumeResponse(result, purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        boolean owned = PlayStore.purchases.containsKey(params.getPurchaseToken());
        if (owned) {
            PlayStore.acknowledged.add(params.getPurchaseToken());
        }
        answer(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ackListener::onAcknowledgePurchaseResponse);
    }

    private void answer(int responseCode, Consumer<BillingResult> callback) {
        BillingResult result = new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "stand-in store: " + responseCode);
        mainHandler.post(() -> callback.accept(result));
    }
}
