package com.app.pay_ky;

import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;

/**
 * A pay channel: pays an order, and checks and sends gifts (purchases made but not yet delivered).
 */
public abstract class PayAnchor {

    public abstract void pay(OrderPayInfo orderInfo, PayCallBack mCallBack);

    public abstract void checkReward(String productId, CheckCallBack callBack);

    public abstract void sendReward(OrderPayInfo orderInfo, CheckCallBack callBack);
}
