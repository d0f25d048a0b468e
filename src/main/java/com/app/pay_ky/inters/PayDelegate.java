package com.app.pay_ky.inters;

/**
 * Hands the caller's pay callback to the pay page, which is started by an Intent.
 */
public class PayDelegate {

    public static PayCallBack mCallBack;
}
