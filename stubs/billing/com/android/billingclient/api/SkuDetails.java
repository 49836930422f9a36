/*
 * Stand-in for Google's Play Billing library, which no registry here serves: only the members the
 * app calls, in the library's shape. Not Google's code.
 */
package com.android.billingclient.api;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read from the store's JSON: productId, type, title, price, description.
 */
public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public String getTitle() {
        return parsedJson.optString("title");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public String getDescription() {
        return parsedJson.optString("description");
    }
}
