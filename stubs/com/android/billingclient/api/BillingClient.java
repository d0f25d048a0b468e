// Stand-in for Google Play Billing 4.0.0's BillingClient (com.android.billingclient:billing; the
// Play Store app it talks to is not on this machine). It keeps a store in memory for this process:
// the purchases owned and not yet consumed. It answers unpaid: a purchase
// flow ends as cancelled by the user, unless a test's own call (approvePurchases, grantPurchase)
// stands for the user who pays. Results come on the main thread, as from the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // ---- the store of this process ----
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approve;
    private static int consumeFailures;
    private static int purchaseCount;

    /** Test hook: while on, each purchase flow is approved and paid, as by a user. Off by default. */
    public static synchronized void approvePurchases(boolean on) {
        approve = on;
    }

    /** Test hook: the account owns an unconsumed purchase of sku (as one granted in the store). */
    public static synchronized Purchase grantPurchase(String sku, String packageName) {
        Purchase purchase = newPurchase(sku, packageName);
        owned.add(purchase);
        return purchase;
    }

    /** Test hook: the next count consumes fail with ERROR. */
    public static synchronized void failConsumes(int count) {
        consumeFailures = count;
    }

    /** Test hook: forget the store's purchases and switches. */
    public static synchronized void resetStore() {
        owned.clear();
        approve = false;
        consumeFailures = 0;
    }

    private static Purchase newPurchase(String sku, String packageName) {
        purchaseCount++;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + purchaseCount)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + purchaseCount + "-" + sku);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Purchase ownedPurchase(String sku) {
        for (Purchase p : owned) {
            if (p.getSkus().contains(sku)) {
                return p;
            }
        }
        return null;
    }

    // ---- the client ----
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Only returns this. The library's build throws when this was not called, and also when no
         * listener was set, while this stub builds either way.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK on the next main-loop turn and never calls onBillingServiceDisconnected.
     * The library binds the Play Store billing service, and that can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        // Once connected, every feature is reported unsupported whatever its name, where the
        // library asks the Play Store.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " not supported");
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
                    return;
                }
                // Every sku asked for is described, with only its id and type, where the library
                // returns only products the store knows.
                List<SkuDetails> details = new ArrayList<>();
                try {
                    for (String sku : params.getSkusList()) {
                        details.add(new SkuDetails(new JSONObject().put("productId", sku)
                                .put("type", params.getSkuType()).toString()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        final String sku = params.getSkuDetails().getSku();
        final BillingResult answer;
        final List<Purchase> bought = new ArrayList<>();
        // No purchase screen is shown: the outcome is decided here from the owned list and the
        // approve switch.
        synchronized (BillingClient.class) {
            if (ownedPurchase(sku) != null) {
                answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (approve) {
                Purchase purchase = newPurchase(sku, context.getPackageName());
                owned.add(purchase);
                bought.add(purchase);
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(BillingResponseCode.USER_CANCELED, "No Play Store on this machine: not paid.");
            }
        }
        Log.i(TAG, "purchase flow " + sku + " -> " + answer.getResponseCode());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(answer, answer.getResponseCode() == BillingResponseCode.OK ? bought : null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = null;
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase = p;
                }
            }
            if (!ready) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (purchase == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else if (consumeFailures > 0) {
                consumeFailures--;
                code = BillingResponseCode.ERROR;
            } else {
                owned.remove(purchase);
                code = BillingResponseCode.OK;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code, ""), params.getPurchaseToken());
            }
        });
    }

    /**
     * Only in-app purchases are ever returned. Any other type, subscriptions included, gives an
     * empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                    "inapp".equals(skuType) ? new ArrayList<>(owned) : new ArrayList<Purchase>());
        }
    }
}
