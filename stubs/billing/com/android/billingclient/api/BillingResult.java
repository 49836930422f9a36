/*
 * Stand-in for Google's Play Billing library, which no registry here serves: only the members the
 * app calls, in the library's shape. Not Google's code.
 */
package com.android.billingclient.api;


public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
