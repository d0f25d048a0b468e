package com.app.pay_ky.inters;

public interface PayCallBack {

    void onPaySuccess();

    void onContactService();

    void onPayFailure(String code, String msg);
}
