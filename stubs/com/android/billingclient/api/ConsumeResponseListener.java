// Stand-in for Google Play Billing 4.0.0's ConsumeResponseListener: the result of a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
