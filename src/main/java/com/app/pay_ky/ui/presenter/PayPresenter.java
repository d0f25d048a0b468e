/*
 * Builds request params from the stored order, resource id and base URL, and sends them through
 * ApiRequest to four paths under that base: /google/order and /google/reward create an order,
 * /google/notify sends a purchase receipt, /google/check has a consumed purchase checked. Order
 * answers reach the view as onPayOrderSuccess or onPayOrderFailure; receipt and check answers are
 * only logged on success and reach onPayError on failure. The three init methods must run first,
 * or the order params throw and the URL begins with "null".
 */
package com.app.pay_ky.ui.presenter;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.pay.OrderStatusBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.LogUtils;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.entity.PayOrderInfo;
import com.app.pay_ky.ui.view.PayView;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the pay server (base URL and resource id from the SDK config) about one Google Play
 * order: creates it (or a gift order), sends the purchase receipt and asks it to check and deliver.
 */
public class PayPresenter extends BasePresenter<PayView> {

    private OrderPayInfo orderInfo;
    private String resourceId;
    private String baseUrl;

    public PayPresenter(PayView mvpView) {
        super(mvpView);
    }

    public void initOrderInfo(OrderPayInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void initResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void initBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null becomes an empty string, so every key is always present; a null role_name is sent as
     * role_name=.
     */
    private static void put(Map<String, String> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    /**
     * Takes the Google Play id as an argument so the normal and gift orders share one map; every
     * other value comes from orderInfo, which must already be set.
     */
    private Map<String, String> orderParams(String googlePayId) {
        HashMap<String, String> map = new HashMap<>();
        put(map, "resource_id", resourceId);
        put(map, "product_id", orderInfo.getProduct_id());
        put(map, "product_name", orderInfo.getProduct_name());
        put(map, "google_pay_id", googlePayId);
        put(map, "pay_amount", orderInfo.getPay_amount());
        put(map, "notify_url", orderInfo.getNotify_url());
        put(map, "app_name", orderInfo.getApp_name());
        put(map, "role_id", orderInfo.getRole_id());
        put(map, "role_name", orderInfo.getRole_name());
        put(map, "openuid", orderInfo.getOpenuid());
        put(map, "server_id", orderInfo.getServer_id());
        put(map, "app_order_id", orderInfo.getApp_order_id());
        put(map, "app_extra1", orderInfo.getApp_extra1());
        put(map, "app_extra2", orderInfo.getApp_extra2());
        return map;
    }

    // 创建订单
    public void doGooglePay() {
        new ApiRequest().requestGetWithOrderLog(orderParams(orderInfo.getGoogle_pay_id()),
                UrlMapper.RequestTag.Http_Tag_Do_Get_Order, baseUrl + "/google/order", PayOrderInfo.class, this);
    }

    // 创建礼包订单(未消耗的购买)
    public void doRewardGooglePay(String googlePayId) {
        // Uses the same tag as a normal order, so a gift order's answer also goes to
        // onPayOrderSuccess or onPayOrderFailure and can't be told apart there.
        new ApiRequest().requestGetWithOrderLog(orderParams(googlePayId),
                UrlMapper.RequestTag.Http_Tag_Do_Get_Order, baseUrl + "/google/reward", PayOrderInfo.class, this);
    }

    /**
     * Shared by the notify and check requests; only notify adds google_order_id.
     */
    private Map<String, String> receiptParams(String mgOrderId, String purchaseData, String signature) {
        HashMap<String, String> map = new HashMap<>();
        put(map, "resource_id", resourceId);
        put(map, "order_id", mgOrderId);
        put(map, "purchase_data", purchaseData);
        put(map, "signature", signature);
        return map;
    }

    // 发送购买凭证
    public void doSendToGooogle(String mgOrderId, String purchaseData, String signature, String googleOrderId) {
        Map<String, String> map = receiptParams(mgOrderId, purchaseData, signature);
        put(map, "google_order_id", googleOrderId);
        new ApiRequest().requestGetWithOrderLog(map, UrlMapper.RequestTag.Htt_Tag_Send_Order,
                baseUrl + "/google/notify", OrderStatusBean.class, this);
    }

    // 消耗后检查订单, 服务器发货
    public void doCheckGooglePayOrder(String mgOrderId, String purchaseData, String signature) {
        new ApiRequest().requestGetWithOrderLog(receiptParams(mgOrderId, purchaseData, signature),
                UrlMapper.RequestTag.Htt_Tag_Check_Consume_Order, baseUrl + "/google/check", OrderStatusBean.class, this);
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse) {
        // The tag picks the cast: only the order tag's data is read as a PayOrderInfo, and every
        // other tag here as an OrderStatusBean.
        switch (tag) {
            case Http_Tag_Do_Get_Order:
                getMvpView().onPayOrderSuccess((PayOrderInfo) apiResponse.getData());
                break;
            default:
                OrderStatusBean status = (OrderStatusBean) apiResponse.getData();
                // A null status logs an empty result instead of throwing.
                LogUtils.log(tag + " result " + (status == null ? "" : status.getResult()));
                break;
        }
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error) {
        // Failures split the same way: order creation goes to onPayOrderFailure, receipts and
        // checks both to onPayError, and the status and params are dropped.
        if (tag == UrlMapper.RequestTag.Http_Tag_Do_Get_Order) {
            getMvpView().onPayOrderFailure(error);
        } else {
            getMvpView().onPayError(error);
        }
    }
}
