package com.app.pay_ky.ui.view;

import com.app.commom_ky.base.callback.MvpView;
import com.app.pay_ky.entity.PayOrderInfo;

public interface PayView extends MvpView {

    /** A receipt or an order check the pay server did not take. */
    void onPayError(String msg);

    void onPayOrderFailure(String msg);

    void onPayOrderSuccess(PayOrderInfo order);

    void onQueryUnConsumeOrderResult(int result);
}
