package com.app.commom_ky.entity.pay;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.h.o;

public class OrderStatusBean extends BaseApiResponse<OrderStatusBean> {

    private String result; //	充值结果

    /**
     * Stored as text and returned as int through o.a.
     */
    public int getResult() {
        return o.a(result);
    }

    public void setResult(String result) {
        this.result = result;
    }
}
