package com.app.pay_ky.entity;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * The pay server's answer to an order: the order id it made.
 */
public class PayOrderInfo extends BaseApiResponse<PayOrderInfo> {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
