package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's listener of purchase outcomes; purchases is null unless paid.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
