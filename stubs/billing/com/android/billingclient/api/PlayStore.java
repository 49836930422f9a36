/*
 * Stand-in for the Play store behind the billing stand-in. Not Google's code. Only tests (or a
 * start that wants products) call it.
 */
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Knows only the products registered with addProduct, and holds no purchase until holdPurchase or
 * an approved billing flow makes one: it answers unpaid.
 */
public final class PlayStore {
    static final Map<String, SkuDetails> products = new HashMap<>();
    /** Purchases not yet consumed, by purchase token. */
    static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    static final Set<String> acknowledged = new HashSet<>();
    static boolean approveNextFlow = false;
    private static int orderCount = 0;

    private PlayStore() {}

    public static void addProduct(String sku, String skuType, String title, String price, String description) {
        try {
            products.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", skuType)
                    .put("title", title).put("price", price).put("description", description).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next billing flow ends with a purchase instead of USER_CANCELED. */
    public static void approveNextFlow() {
        approveNextFlow = true;
    }

    /** The store holds a new purchase of sku, as one made on another device. */
    public static Purchase holdPurchase(String sku) {
        orderCount++;
        try {
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.STAND-IN." + orderCount)
                    .put("productId", sku).put("purchaseToken", "token-" + orderCount).put("purchaseState", 0)
                    .toString(), "unsigned");
            purchases.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean holds(String purchaseToken) {
        return purchases.containsKey(purchaseToken);
    }

    public static boolean isAcknowledged(String purchaseToken) {
        return acknowledged.contains(purchaseToken);
    }

    public static void reset() {
        products.clear();
        purchases.clear();
        acknowledged.clear();
        approveNextFlow = false;
    }

    static boolean isOfType(String sku, String skuType) {
        SkuDetails details = products.get(sku);
        return details != null && details.getType().equals(skuType);
    }
}
