package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

/**
 * 教育版本的AVContext私有接口
 */
public class AVContextExtendForEdu extends AVContextExtend {

    /**
     * 设置SDK使用的票据类型
     *
     * @param authType 用户的登录票据类型。
     */
    public void setAuthType(int authType) {
        if (getContext() != null) {
            setAuthTypeNative(getContext(), authType);
        }
    }

    /**
     * setAuthType的JNI
     *
     * @param context  内部Context对象
     * @param authType 用户的登录票据类型
     */
    native void setAuthTypeNative(AVContext context, int authType);


    /**
     * 设置业务类型
     *
     * @param bizType 业务类型
     */
    public void setBussType(int bizType) {
        if (getContext() != null) {
            setBussTypeNative(getContext(), bizType);
        }
    }

    /**
     * setBussType的JNI
     */
    native void setBussTypeNative(AVContext context, int bizType);

    /**
     * 获取上次进入服务器的错误码
     *
     * @return 错误码
     */
    public int getLastEnterServerErrorCode() {
        if (getContext() != null) {
            return getLastEnterServerErrorCodeNative(getContext());
        } else {
            return 0;
        }
    }

    /**
     * getLastEnterServerErrorCode的JNI
     *
     * @param context 内部Context对象
     * @return 错误码
     */
    native int getLastEnterServerErrorCodeNative(AVContext context);

    /**
     * 获取上次进入服务器的错误描述
     *
     * @return 错误描述
     */
    public String getLastEnterServerRetMessage() {
        if (getContext() != null) {
            return getLastEnterServerRetMessageNative(getContext());
        } else {
            return "";
        }
    }

    /**
     * getLastEnterServerRetMessage JNI
     *
     * @param context 内部Context对象
     * @return 错误描述
     */
    native String getLastEnterServerRetMessageNative(AVContext context);


    /**
     * 设置开发者自定义数据
     *
     * @param extraData 自定义数据
     */
    public void setExtraData(byte[] extraData) {
        if (getContext() != null) {
            setExtraDataNative(getContext(), extraData);
        }
    }

    /**
     * 设置开发者自定义数据的JNI
     *
     * @param context   内部Context对象
     * @param extraData 自定义数据
     */
    native void setExtraDataNative(AVContext context, byte[] extraData);


    /**
     * 获取AVSDK日志路径
     *
     * @return 路径
     */
    public String getLogPath() {
        if (getContext() != null) {
            return getLogPathNative(getContext());
        } else {
            return "";
        }
    }

    /**
     * 获取AVSDK日志路径的JNI
     *
     * @param context 内部Context对象
     * @return 路径
     */
    native String getLogPathNative(AVContext context);
}
