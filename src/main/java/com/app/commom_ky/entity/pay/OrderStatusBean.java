package com.app.commom_ky.entity.pay;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.h.NumberUtil;

public class OrderStatusBean extends BaseApiResponse<OrderStatusBean> {

    private String result; //	充值结果

    /**
     * Stored as text and returned as int through NumberUtil.toInt.
     */
    public int getResult() {
        return NumberUtil.toInt(result);
    }

    public void setResult(String result) {
        this.result = result;
    }
}
