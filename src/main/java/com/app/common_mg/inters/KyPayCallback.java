/*
 * Receives a payment's success, or its failure with code and message.
 */
package com.app.common_mg.inters;

public interface KyPayCallback {

    void onPaySuccess();

    void onPayFailure(String code, String msg);
}
