/*
 * Stand-in for Google's Play Billing library, which no registry here serves: only the members the
 * app calls, in the library's shape. Not Google's code.
 */
package com.android.billingclient.api;


import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
