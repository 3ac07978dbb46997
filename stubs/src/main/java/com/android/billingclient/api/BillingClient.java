package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's client, which no registry serves. It knows the product types
 * only; the store itself is not rebuilt.
 */
public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
