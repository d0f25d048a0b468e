/*
 * Holds a payment configuration reply: whether WeChat and Alipay are offered, how many channels
 * each has, a resource id, a pay URL and a callback URL. The show and channel values are kept as
 * text and converted to int on each read. apple_show is a plain int. Only callback_url has its
 * null turned into "", so resource_id and pay_url can come back null.
 */
package com.app.commom_ky.entity.pay;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.h.NumberUtil;

public class PayConfigBean extends BaseApiResponse<PayConfigBean> {

    private String wx_show; //	是否有微信	Int	0-停用	1-启用
    private String alipay_show; //	是否有支付宝	Int	0-停用	1-启用
    private String wx_channel; //	微信支付渠道数	Int	0-0个	1-1个
    private String alipay_channel;//	支付宝支付渠道数	Int	0-0个	1-1个
    private String resource_id;//	支付订单渠道ID
    /**
     * The only flag stored as an int, so its setter takes int while the other show and channel
     * setters take String; it reads 0 when never set.
     */
    private int apple_show;//	是否显示apple pay
    private String pay_url;//	支付URL
    private String callback_url;//  支付回调

    /**
     * Read from text through NumberUtil.toInt, like the other show and channel getters.
     */
    public int getWx_show() {
        return NumberUtil.toInt(wx_show);
    }

    public void setWx_show(String wx_show) {
        this.wx_show = wx_show;
    }

    public int getAlipay_show() {
        return NumberUtil.toInt(alipay_show);
    }

    public void setAlipay_show(String alipay_show) {
        this.alipay_show = alipay_show;
    }

    public int getWx_channel() {
        return NumberUtil.toInt(wx_channel);
    }

    public void setWx_channel(String wx_channel) {
        this.wx_channel = wx_channel;
    }

    public int getAlipay_channel() {
        return NumberUtil.toInt(alipay_channel);
    }

    public void setAlipay_channel(String alipay_channel) {
        this.alipay_channel = alipay_channel;
    }

    /**
     * Returns the stored value unchanged, which may be null.
     */
    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public int getApple_show() {
        return apple_show;
    }

    public void setApple_show(int apple_show) {
        this.apple_show = apple_show;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Unlike getPay_url, this never returns null.
     */
    public String getCallback_url() {
        return callback_url == null ? "" : callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }
}
