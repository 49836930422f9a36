/*
 * Holds billing constants: the Play product-ID strings listed in BillingUtils, and two enums that
 * map integer codes to named states with a fallback for unknown codes. The product IDs must stay
 * compile-time constants because BillingUtils also uses them as switch case labels.
 */
package com.tm.billing;

public class Consts {
    public static final String EMPTY_STRING = "";

    /**
     * Google Play ライセンス
     */
    public static final String base64EncodedPublicKey = EMPTY_STRING +
            "W+FpEwI9MG9A9SLgxzQ4ZXJjZEu7b05SCO9zQlTjOWtr8CebQZAAm6xzHeWRL0qqsuInTz6oZxHevH4aPtGu0u6650eIkLWqMfLWc8/sPClnJkP6EaJ+gQIaPoxf9SE0uxHRbFng4dagnATslNzYWHuk33VBHHxnDRlHZmCoSbLzR1HHnceNGvllrtJf6cOV2Ekgnu5IWfTCchp8HE2dKk/Na8j4EcsNMAaMgbZ1x8v+Wq2AnzSOs9k5ipGz/sZAafyX5COeIAU2DSouM9pQDX6ji4N6IAYyI22aiQYb/MqZuq1DYGRXgN+HVn32d651SuqyiCnMlfyXAqmCtnfYv1LDE8UoU5+X5hp3LHwZuIZxzWH67gHCS4WDgiQZmlXWeGFrMDIx";

    // SKU注文
    public static final String SKU_MONEY_010 = "bottakuri4_money240";
    public static final String SKU_MONEY_040 = "bottakuri4_money600";
    public static final String SKU_MONEY_150 = "bottakuri4_money1080";
    public static final String SKU_MONEY_850 = "bottakuri4_money6000";
    public static final String SKU_GEM_001 = "bottakuri4_gem_120";
    public static final String SKU_GEM_006 = "bottakuri4_gem_480";
    public static final String SKU_GEM_012 = "bottakuri4_gem_840";
    public static final String SKU_GEM_030 = "bottakuri4_gem_1700";
    public static final String SKU_GEM_060 = "bottakuri4_gem_3000";
    public static final String SKU_GEM_893 = "bottakuri4_gem_9800";

    public static final String SKU_AD_BLOCK = "bottakuri4_addelete";

    public enum PurchaseState
    {
        PURCHASED, CANCELED, REFUNDED;

        /**
         * Looks up by declaration order, so 0 gives PURCHASED, 1 CANCELED and 2 REFUNDED. Any
         * other index, for example -1 or 3, returns CANCELED instead of throwing, and reordering
         * the constants changes the mapping.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] states = PurchaseState.values();
            if (index < 0 || index >= states.length) {
                return PurchaseState.CANCELED;
            }
            return states[index];
        }
    };

    /**
     * Billing response codes.
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        /**
         * Uses the same ordinal lookup as PurchaseState: 0 is RESULT_OK and 6 is RESULT_ERROR, and
         * out-of-range codes such as 7 or -1 also return RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    };

}
