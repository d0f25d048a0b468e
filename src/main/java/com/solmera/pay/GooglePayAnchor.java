/*
 * Connects the PayAnchor API to Google Play billing for gift-pack rewards, and hands ordinary
 * payments to PayCenterActivity. checkReward stores the product id and callback, then builds a
 * BillingManager; once its setup finishes, the listener queries purchases and keeps any matching
 * Purchase in a field. sendReward starts a reward order through a PayPresenter; when the order
 * succeeds it consumes that stored Purchase, and onConsumeFinished reports the outcome and hands
 * the purchase data to doCheckGooglePayOrder. The product id, Purchase, callbacks and order info
 * sit in instance fields shared by these asynchronous steps. Delivery therefore needs an earlier
 * purchase query to have found the Purchase.
 */
package com.solmera.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.settings.SdkSettings;
import com.app.pay_ky.PayAnchor;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.entity.PayOrderInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;
import com.app.pay_ky.inters.PayDelegate;
import com.app.pay_ky.ui.presenter.PayPresenter;
import com.app.pay_ky.ui.view.PayView;
import com.solmera.pay.google.billing.BillingManager;

import java.util.List;

/**
 * 对外提供API
 */
public class GooglePayAnchor extends PayAnchor {

    /**
     * Shared by checkReward and sendReward; sendReward builds one only when this is still null, so
     * it reuses the manager from an earlier checkReward.
     */
    BillingManager billingManager;
    /**
     * Set by checkReward and matched against each purchase's SKU list in onQueryPurchasesFinished.
     */
    private String productId;
    /**
     * Set only by onQueryPurchasesFinished; sendReward consumes it and onConsumeFinished reads its
     * JSON and signature.
     */
    private Purchase purchase;
    private CheckCallBack checkCallBack;
    private CheckCallBack sendCallBack;
    private PayPresenter presenter;
    private OrderPayInfo orderPayInfo;

    BillingManager.ServiceConnectedListener serviceConnectedListener = new BillingManager.ServiceConnectedListener() {
        @Override
        public void onServiceConnected(int resultCode) {
            // Only negative codes count as a failed connection and report 100011; zero and
            // positive codes produce no callback here.
            if (resultCode < 0) {
                checkCallBack.onCallBack(100011, "지불 초기화 실패");
            }
        }
    };

    @Override
    public void checkReward(String productId, CheckCallBack callBack) {
        Activity activity = ActivityTracker.getCurrentActivity();
        this.productId = productId;
        this.checkCallBack = callBack;
        // BillingManager needs an Activity, so with none in front the caller gets 10001 at once.
        if (activity != null) {
            // Each call replaces any earlier manager; the answer comes later through
            // billingUpdatesListener, not from this method.
            billingManager = new BillingManager(activity, billingUpdatesListener, serviceConnectedListener);
        } else {
            if (this.checkCallBack != null) {
                this.checkCallBack.onCallBack(10001, "선물팩이 없습니다.");
            }
        }
    }

    @Override
    public void pay(OrderPayInfo orderInfo, PayCallBack mCallBack) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            // The callback goes into a static field so PayCenterActivity can report to it; with no
            // current activity nothing starts and the callback is never called.
            PayDelegate.mCallBack = mCallBack;
            PayCenterActivity.start(activity, orderInfo);
        }
    }

    @Override
    public void sendReward(OrderPayInfo orderInfo, CheckCallBack callBack) {
        this.orderPayInfo = orderInfo;
        this.sendCallBack = callBack;
        if (null == billingManager) {
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                // No service listener is passed here, so a failed connection on this path produces
                // no callback.
                billingManager = new BillingManager(activity, billingUpdatesListener, null);
            } else {
                if (this.sendCallBack != null) {
                    this.sendCallBack.onCallBack(10005, "선물팩 발송실패");
                }
            }
        }
        // The view's loading and toast methods do nothing; only the two failure methods and
        // onPayOrderSuccess reach sendCallBack.
        presenter = new PayPresenter(new PayView() {
            @Override
            public void showLoadingView() {

            }

            @Override
            public void dismissLoadView() {

            }

            @Override
            public void showToast(int msg) {

            }

            @Override
            public void showToast(String msg) {

            }

            @Override
            public void onPayError(String msg) {
                if (sendCallBack != null) {
                    sendCallBack.onCallBack(10006, "결제 실패");
                }
            }

            @Override
            public void onPayOrderFailure(String msg) {
                if (sendCallBack != null) {
                    sendCallBack.onCallBack(10006, "결제 실패");
                }
            }

            @Override
            public void onPayOrderSuccess(PayOrderInfo order) {
                // The new order id is kept on orderPayInfo so onConsumeFinished can pass it on
                // after consuming.
                orderPayInfo.setMg_order_id(order.getOrder_id());
                //如果本地拿到purchase则实时发货
                if (purchase != null) {
                    billingManager.consumeAsync(purchase.getPurchaseToken(), order.getOrder_id());
                } else {
                    if (sendCallBack != null) {
                        sendCallBack.onCallBack(10003, "보낼 선물팩이 없습니다.");
                    }
                }
            }

            @Override
            public void onQueryUnConsumeOrderResult(int totalCount) {

            }
        });
        presenter.initOrderInfo(orderPayInfo);
        presenter.initResourceId(SdkSettings.getPayResourceId());
        presenter.initBaseUrl(SdkSettings.getPayBaseUrl());
        // Starts the reward order; the outcome returns through the PayView methods above.
        presenter.doRewardGooglePay(orderInfo.getGoogle_pay_id());
    }

    BillingManager.BillingUpdatesListener billingUpdatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            // Purchases are queried only after setup reports finished, so the query runs on a
            // connected client.
            billingManager.queryPurchases();
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        }

        @Override
        public void onQueryPurchasesFinished(List<Purchase> purchases) {
            if (null != purchases && purchases.size() > 0) {
                boolean isFound = false;
                for (Purchase item : purchases) {
                    // The loop does not stop at the first hit, so when several purchases contain
                    // productId the last one is kept.
                    if (item.getSkus().contains(productId)) {
                        purchase = item;
                        isFound = true;
                    }
                }
                if (isFound) {
                    if (checkCallBack != null) {
                        checkCallBack.onCallBack(10002, "선물팩이 있습니다.");
                    }
                    // With a match, the method returns here, so the 10001 at the end is not also
                    // sent.
                    return;
                }
                if (checkCallBack == null) {
                    return;
                }
            } else if (checkCallBack == null) {
                return;
            }
            // Reached when the list is null or empty, or when no SKU matched; each of those cases
            // sends 10001 if a callback is set.
            checkCallBack.onCallBack(10001, "선물팩이 없습니다.");
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            // Zero is the success result; any other value reports 10005.
            if (result == 0) {
                GameEvents.reportGetGift();
                if (sendCallBack != null) {
                    sendCallBack.onCallBack(10004, "선물팩 발송성공");
                }
                // Runs only after the success callback, using the order id saved in
                // onPayOrderSuccess and the stored purchase.
                presenter.doCheckGooglePayOrder(orderPayInfo.getMg_order_id(), purchase.getOriginalJson(), purchase.getSignature());
            } else {
                if (sendCallBack != null) {
                    sendCallBack.onCallBack(10005, "선물팩 발송실패");
                }
            }
        }
    };
}
