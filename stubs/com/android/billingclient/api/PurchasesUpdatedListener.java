// Stand-in for Google Play Billing 4.0.0's PurchasesUpdatedListener: the purchase flow's result.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
