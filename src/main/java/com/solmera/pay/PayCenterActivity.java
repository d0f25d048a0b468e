/*
 * Runs one Google Play in-app payment inside an Activity that start opens with an OrderPayInfo
 * extra. onCreate reads the order, then startPay configures a PayPresenter, asks it for the server
 * order with doGooglePay and connects a BillingManager. When the order arrives, onPayOrderSuccess
 * first queries existing purchases. A matching unconsumed purchase is sent and consumed; otherwise
 * the purchase flow starts, and onPurchasesUpdated sends and consumes the new purchase the same
 * way. A successful consume calls doCheckGooglePayOrder and reports success to the static
 * PayDelegate.mCallBack. Failures report a code string and finish the activity.
 */
package com.solmera.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.entity.pay.CurrencyBean;
import com.app.commom_ky.utils.OrderRecorder;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.settings.SdkSettings;
import com.app.pay_ky.base.PayBaseActivity;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.entity.PayOrderInfo;
import com.app.pay_ky.inters.PayDelegate;
import com.app.pay_ky.ui.presenter.PayPresenter;
import com.app.pay_ky.ui.view.PayView;
import com.solmera.pay.google.billing.BillingManager;

import java.util.List;

public class PayCenterActivity extends PayBaseActivity implements PayView {
    /**
     * Matching purchase from either the query or the purchase flow; its token is consumed and its
     * JSON and signature are sent.
     */
    private Purchase purchase;
    private OrderPayInfo orderPayInfo;
    private BillingManager billingManager;
    /**
     * Product id matched against each purchase's SKUs; onCreate fills it from the order before
     * anything reads it.
     */
    private String googlePayId = "";
    private PayPresenter presenter;
    /**
     * Cleared while a purchase is being sent and consumed, and set again when consuming succeeds
     * or gives up.
     */
    private boolean idle = true;
    /**
     * Counts failed consume results across retries; for example, results of fail, fail, fail give
     * counts 1 and 2 (each retried) and then 3, which ends the payment.
     */
    private int consumeFailCount = 0;

    private void initBilling() {
        // The loading view stays up until a failure path or onPause dismisses it.
        showLoadingView();
        billingManager = new BillingManager(this, billingUpdatesListener, serviceConnectedListener);
    }

    public static void start(Activity activity, OrderPayInfo orderInfo) {
        Intent intent = new Intent(activity, PayCenterActivity.class);
        // The key must match the one onCreate reads, or onCreate finds no order and fails with
        // 100010.
        intent.putExtra("order_info", orderInfo);
        activity.startActivity(intent);
        // Zero animation ids open the screen without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onPayError(String msg) {
    }

    private void notifyPaySuccess() {
        // The static callback may be unset, so success and failure are reported only when it
        // exists.
        if (PayDelegate.mCallBack != null) {
            PayDelegate.mCallBack.onPaySuccess();
        }
        // Only the success path finishes here; notifyPayFailure does not finish, so each failure
        // caller calls finish itself.
        finish();
    }

    private void notifyPayFailure(String code, String info) {
        if (PayDelegate.mCallBack != null) {
            PayDelegate.mCallBack.onPayFailure(code, info);
        }
    }

    public void startPay(String resId, String baseUrl) {
        // Either value being null or empty fails the payment before any order or billing work
        // starts.
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(baseUrl)) {
            notifyPayFailure("100010", "지불 정보 획득 실패, 다시 진행해 주세요");
            finish();
            return;
        }
        presenter.initResourceId(resId);
        presenter.initBaseUrl(baseUrl);
        // The server order is requested before billing connects; its result comes back through
        // onPayOrderSuccess or onPayOrderFailure.
        presenter.doGooglePay();
        initBilling();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId("ky_pay_center_activity"));
        presenter = new PayPresenter(this);
        orderPayInfo = (OrderPayInfo) getIntent().getSerializableExtra("order_info");
        idle = true;
        OrderRecorder.init();
        // Without an order there is nothing to pay, so the activity reports 100010 and closes
        // before startPay.
        if (orderPayInfo != null) {
            googlePayId = orderPayInfo.getGoogle_pay_id();
            presenter.initOrderInfo(orderPayInfo);
        } else {
            notifyPayFailure("100010", "지불 정보 획득 실패, 다시 진행해 주세요");
            finish();
            return;
        }
        startPay(SdkSettings.getPayResourceId(), SdkSettings.getPayBaseUrl());
        // Stage 1 of the start-pay event is reported here; onPayOrderSuccess reports stage 2 on
        // every branch.
        GameEvents.reportStartPay(1, orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, orderPayInfo.getApp_order_id(), "1", googlePayId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameEvents.reportClosePage();
        // The billing manager is released and cleared so no later billing callback reaches a
        // closed screen through it.
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Both loading views are dismissed whenever the activity pauses, not only when it
        // finishes.
        dismissLoadView();
        dismissSendLoadingDialog();
    }


    @Override
    public void onPayOrderFailure(String msg) {
        dismissLoadView();
        notifyPayFailure("100015", "결제 실패");
        finish();
    }

    @Override
    public void onPayOrderSuccess(PayOrderInfo order) {
        // A null manager means billing was never set up, which is reported as 100011 instead of
        // 100015.
        if (billingManager != null) {
            if (order != null && !TextUtils.isEmpty(order.getOrder_id())) {
                orderPayInfo.setMg_order_id(order.getOrder_id());
                GameEvents.reportStartPay(2, orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, order.getOrder_id(), "1", googlePayId);
                // Existing purchases are queried before any new purchase flow, so an earlier
                // unconsumed purchase of this product is delivered first.
                billingManager.queryPurchases();
            } else {
                GameEvents.reportStartPay(2, orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, "", "1", googlePayId);
                notifyPayFailure("100015", "결제 실패");
                finish();
            }
        } else {
            GameEvents.reportStartPay(2, orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, "", "1", googlePayId);
            notifyPayFailure("100011", "지불 초기화 실패");
            finish();
        }
    }


    BillingManager.ServiceConnectedListener serviceConnectedListener = new BillingManager.ServiceConnectedListener() {
        @Override
        public void onServiceConnected(int resultCode) {
            // Any nonzero code, not only a negative one, ends the payment with 100011.
            if (resultCode != 0) {
                dismissLoadView();
                notifyPayFailure("100011", "지불 초기화 실패");
                finish();
            }
        }
    };

    BillingManager.BillingUpdatesListener billingUpdatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // In Play Billing, response code 0 is OK; a null list with code 0 matches none of
            // these branches and reports nothing.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase item : purchases) {
                    if (item.getSkus().contains(googlePayId)) {
                        purchase = item;
                        GameEvents.reportPurchase(orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, orderPayInfo.getMg_order_id(), 1, googlePayId);
                        GameEvents.reportStartConsume(orderPayInfo.getMg_order_id(), CurrencyBean.KRW_TYPE, orderPayInfo.pay_amount);
                        // The purchase data is sent to the presenter before consuming starts, so
                        // it goes out even if consuming later fails.
                        presenter.doSendToGooogle(orderPayInfo.getMg_order_id(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                        showSendLoadingDailog();
                        idle = false;
                        billingManager.consumeAsync(item.getPurchaseToken(), orderPayInfo.getMg_order_id());
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                notifyPayFailure("100019", "결제가 취소되었습니다.");
                GameEvents.reportCancelPay(orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, 1, orderPayInfo.getMg_order_id(), googlePayId);
                finish();
            } else {
                // Any other response code is a payment failure, reported as 100009.
                GameEvents.reportPayFail(orderPayInfo.getPay_amount(), CurrencyBean.KRW_TYPE, orderPayInfo.getMg_order_id(), 1, googlePayId);
                notifyPayFailure("100009", "지불 실패");
                finish();
            }
        }

        @Override
        public void onQueryPurchasesFinished(List<Purchase> purchases) {
            if (null != purchases && purchases.size() > 0) {
                boolean isFound = false;
                for (Purchase item : purchases) {
                    // Every purchase is checked, so if several contain googlePayId the last one is
                    // used.
                    if (item.getSkus().contains(googlePayId)) {
                        isFound = true;
                        purchase = item;
                    }
                }
                if (isFound) {
                    GameEvents.reportStartConsume(orderPayInfo.getMg_order_id(), CurrencyBean.KRW_TYPE, orderPayInfo.pay_amount);
                    presenter.doSendToGooogle(orderPayInfo.getMg_order_id(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                    idle = false;
                    showSendLoadingDailog();
                    billingManager.consumeAsync(purchase.getPurchaseToken(), orderPayInfo.getMg_order_id());
                    return;
                }
            }
            // Reached for a null or empty list and for a list with no matching SKU; the new
            // purchase then arrives through onPurchasesUpdated.
            billingManager.initiatePurchaseFlow(googlePayId);
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            // Zero is success; any other result counts as a failed attempt.
            if (result == 0) {
                idle = true;
                dismissSendLoadingDialog();
                GameEvents.reportConsumeSuccess(orderPayInfo.getMg_order_id(), CurrencyBean.KRW_TYPE, orderPayInfo.getPay_amount());
                // The order check uses the purchase stored by the query or by the purchase flow;
                // notifyPaySuccess then finishes the activity.
                presenter.doCheckGooglePayOrder(orderPayInfo.getMg_order_id(), purchase.getOriginalJson(), purchase.getSignature());
                notifyPaySuccess();
            } else {
                consumeFailCount++;
                GameEvents.reportConsumeFailed(orderPayInfo.getMg_order_id(), CurrencyBean.KRW_TYPE, orderPayInfo.getPay_amount());
                // give up after three failed consume attempts
                if (consumeFailCount >= 3) {
                    idle = true;
                    dismissSendLoadingDialog();
                    notifyPayFailure("100014", "소비 실패, 다시 진행해 주세요");
                    finish();
                } else {
                    // Retries with the same purchase token and order id; onConsumeFinished runs
                    // again with the new result.
                    billingManager.consumeAsync(purchase.getPurchaseToken(), orderPayInfo.getMg_order_id());
                }
            }
        }
    };

    @Override
    public void onQueryUnConsumeOrderResult(int result) {

    }
}
