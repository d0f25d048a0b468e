/*
 * Receives one SDK result as an int code and a message.
 */
package com.app.common_mg.inters;

public interface KySdkCallBack {

    void onCallBack(int code, String msg);
}
