/*
 * Wraps BillingDataSource for the app: it declares the product-ID arrays the data source is
 * created with, forwards purchase, refresh, consume and acknowledge calls to it, and passes its
 * LiveData streams through unchanged. AppContainer builds the data source first and then hands it
 * to this constructor, so both hold the same instance. The purchaseUpdateEvent stream is shared
 * state: observePurchaseUpdate hands it out and releasePurchaseUpdate posts null into it, so
 * observers must treat null as no pending purchase. The constructor subscribes to consumed
 * purchases for the whole life of the object.
 */
package com.tm.billing;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.Purchase;

/**
 * AppContainer passes INAPP_SKUS, SUBSCRIPTION_SKUS and AUTO_CONSUME_SKUS to
 * BillingDataSource.getInstance. The subscription list is empty, and the auto-consume list is
 * INAPP_SKUS minus SKU_AD_BLOCK, so a new consumable product ID has to be added to both arrays.
 */
public class BillingUtils {
    /**
     * サブスクリプションSKUリスト
     */
    public static final String[] SUBSCRIPTION_SKUS = new String[]{
    };

    /**
     * アプリ内課金SKUリスト
     */
    public static final String[] INAPP_SKUS = new String[]{
            Consts.SKU_MONEY_010,
            Consts.SKU_MONEY_040,
            Consts.SKU_MONEY_150,
            Consts.SKU_MONEY_850,
            Consts.SKU_GEM_001,
            Consts.SKU_GEM_006,
            Consts.SKU_GEM_012,
            Consts.SKU_GEM_030,
            Consts.SKU_GEM_060,
            Consts.SKU_GEM_893,
            Consts.SKU_AD_BLOCK
    };

    /**
     * 自消化用プロダクトリスト
     */
    public static final String[] AUTO_CONSUME_SKUS = new String[]{
            Consts.SKU_MONEY_010,
            Consts.SKU_MONEY_040,
            Consts.SKU_MONEY_150,
            Consts.SKU_MONEY_850,
            Consts.SKU_GEM_001,
            Consts.SKU_GEM_006,
            Consts.SKU_GEM_012,
            Consts.SKU_GEM_030,
            Consts.SKU_GEM_060,
            Consts.SKU_GEM_893
    };

    final SingleMediatorLiveEvent<Integer> allMessages = new SingleMediatorLiveEvent<Integer>();
    final BillingDataSource billingDataSource;

    public BillingUtils(final BillingDataSource billingDataSource) {
        this.billingDataSource = billingDataSource;

        // observeForever takes no lifecycle owner and nothing here removes the observer, so this
        // BillingUtils stays reachable from the data source's LiveData. Each emission is a list
        // that may name several product IDs.
        this.billingDataSource.observeConsumedPurchases().observeForever(productIdList -> {
            for (String str: productIdList) {
               switch (str) {
                   case Consts.SKU_MONEY_010:
                       break;
                   case Consts.SKU_MONEY_040:
                       break;
                   case Consts.SKU_MONEY_150:
                       break;
                   case Consts.SKU_MONEY_850:
                       break;
                   case Consts.SKU_GEM_001:
                       break;
                   case Consts.SKU_GEM_006:
                       break;
                   case Consts.SKU_GEM_012:
                       break;
                   case Consts.SKU_GEM_030:
                       break;
                   case Consts.SKU_GEM_060:
                       break;
                   case Consts.SKU_GEM_893:
                       break;
               }
            }
        });
    }

    // +--------------------------------------------------------------------------------
    // | 自作メソッド
    // +--------------------------------------------------------------------------------
    public void buySku(Activity activity, String sku) {
        billingDataSource.launchBillingFlow(activity, sku);
    }

    public LiveData<Boolean> isPurchased(String SkuId) {
        return billingDataSource.isPurchased(SkuId);
    }

    public LiveData<Boolean> canPurchase(String SkuId) {
        return billingDataSource.canPurchase(SkuId);
    }

    // +--------------------------------------------------------------------------------
    // | BillingDataSourceから取得したメソッド
    // +--------------------------------------------------------------------------------
    public final void refreshPurchases() {
        billingDataSource.refreshPurchasesAsync();
    }

    public final LifecycleObserver getBillingLifecycleObserver() {
        // The data source itself is the observer, and it gets lifecycle callbacks only after the
        // caller adds the returned object to a Lifecycle.
        return billingDataSource;
    }

    public final LiveData<String> getSkuTitle(String skuId) {
        return billingDataSource.getSkuTitle(skuId);
    }

    public final LiveData<String> getSkuPrice(String skuId) {
        return billingDataSource.getSkuPrice(skuId);
    }

    public final LiveData<String> getSkuDescription(String skuId) {
        return billingDataSource.getSkuDescription(skuId);
    }

    public final LiveData<Integer> getMessages() {
        return allMessages;
    }

    public final LiveData<Boolean> getBillingFlowInProcess() {
        return billingDataSource.getBillingFlowInProcess();
    }

    public final void releasePurchaseUpdate() {
        // postValue applies the value on the main thread later, so reading the value right after
        // this call can still return the old Purchase.
        billingDataSource.purchaseUpdateEvent.postValue(null);    // 新しい Purchase が通知された後、このメソッドを呼び出すことで null にしておく
    }

    public final LiveData<Purchase> observePurchaseUpdate() {
        return billingDataSource.purchaseUpdateEvent;
    }

    public final void consumePurchase(String purchasesToken) {
        // Takes the token string of a Purchase, for example one delivered through
        // observePurchaseUpdate.
        billingDataSource.consumeInappPurchase(purchasesToken);
    }

    public final void acknowledgePurchase(String purchasesToken) {
        billingDataSource.acknowledgePurchase(purchasesToken);
    }

}
