/*
 * Builds the absolute endpoint URLs of the SDK server, once, when the class is first initialized.
 * Each constant joins a base URL to a fixed path. getBaseUrl derives that base from an optional
 * manifest host override plus a regional path segment chosen by the configured country code.
 * Because these are static finals, they are computed during class initialization, and later
 * changes to the manifest or resources do not alter them. AppContext.context must therefore
 * already be set when any URL is first read.
 */
package com.app.commom_ky.network.url;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.NetworkInfo;
import com.app.commom_ky.utils.ResUtil;

public class ApiUrls {

    /**
     * Called separately by every constant below during class initialization, so the meta-data and
     * resource lookups run once per field.
     */
    private static String getBaseUrl() {
        // The manifest meta-data KY_SDK_HOST, when set, replaces the default host (e.g. a local server).
        String host = NetworkInfo.getMetaData(AppContext.context, "KY_SDK_HOST");
        // The host is used verbatim, so an override must include the scheme and have no trailing
        // slash, because every path joined below starts with a slash.
        String url = host != null ? host : "https://user.playsdk.example";
        // 根据资源ID获取字符串内容
        String countryCode = AppContext.context.getString(ResUtil.getResId("ky_country_code"));
        // Codes not listed, such as +1, add no segment and use the host root. For example, +852 on
        // the default host gives the default host, then /cht, then /sdk/config/sdkInit for the
        // init URL.
        switch (countryCode) {
            case "+82":
                url += "/kor";
                break;
            case "+86":
                url += "/zh_cn";
                break;
            // These three codes share the /cht segment through case fall-through.
            case "+886":
            case "+852":
            case "+853":
                url += "/cht";
                break;
        }

        return url;
    }

    /* SDK初始化 接口 */
    static final String sdkInitUrl = getBaseUrl() + "/sdk/config/sdkInit";
    /* 支付配置接口 */
    static final String payUrl = getBaseUrl() + "/sdk/config/pay";
    /* 账号登录接口 */
    static final String loginAccountUrl = getBaseUrl() + "/sdk/account/loginAccount";
    /* 账号注册接口 */
    static final String regAccountUrl = getBaseUrl() + "/sdk/account/regAccount";
    /* 第三方登录接口 */
    static final String thirdAuthorizeUrl = getBaseUrl() + "/third/authorize";
    /* 快速登录接口 */
    static final String guestLoginUrl = getBaseUrl() + "/sdk/guest/login";
    /* 二次登录接口 */
    static final String loginCodeUrl = getBaseUrl() + "/sdk/account/loginCode";
    /* 获取手机验证码接口 */
    static final String accountCodeUrl = getBaseUrl() + "/sdk/account/code";
    /* 获取邮箱验证码接口 */
    static final String emailSendCodeUrl = getBaseUrl() + "/sdk/email/sendCode";
    /* 绑定手机接口 */
    static final String bindMobileUrl = getBaseUrl() + "/sdk/account/bindMobile";
    /*快速登录账号升级接口*/
    static final String upgradeToAccountUrl = getBaseUrl() + "/sdk/guest/upgradeToAccount";
    /* 绑定账号接口 */
    static final String bindAccountUrl = getBaseUrl() + "/sdk/account/bindAccount";
    /*快速登录手机升级接口*/
    static final String upgradeToMobileUrl = getBaseUrl() + "/sdk/guest/upgradeToMobile";
    /* 邮箱找回密码接口 */
    static final String findPassByEmailUrl = getBaseUrl() + "/sdk/account/findPassByEmail";
    /*手机找回密码接口*/
    static final String findPassByMobileUrl = getBaseUrl() + "/sdk/account/findPassByMobile";
    /*根据原密码重设密码*/
    static final String updatePassByOldUrl = getBaseUrl() + "/sdk/account/updatePassByOld";
    /* 手机号状态检查接口 */
    static final String checkAccountExistUrl = getBaseUrl() + "/sdk/account/checkAccountExist";
    /*获取用户信息*/
    static final String userInfoUrl = getBaseUrl() + "/sdk/account/userInfo";
    /* 退出登录接口 */
    static final String logoutUrl = getBaseUrl() + "/sdk/account/logout";
    /*获取绑定信息接口*/
    static final String bindInfoUrl = getBaseUrl() + "/sdk/account/bindInfo";
    /* 设置密码*/
    static final String createPassUrl = getBaseUrl() + "/sdk/account/createPass";
    /*获取支付结果*/
    static final String payResultUrl = getBaseUrl() + "/pay/getResult";
    /* 提交支付订单信息 */
    static final String doPayUrl = getBaseUrl() + "/pay/doPay";
    /* 获取模块列表 */
    static final String moduleListUrl = getBaseUrl() + "/sdk/config/moduleList";
    /* 反馈类型 */
    static final String feedbackTypeUrl = getBaseUrl() + "/sdk/feedback/type";
    /* 提交反馈内容 */
    static final String postFeedbackUrl = getBaseUrl() + "/sdk/account/postFeedback";
    /* 获取反馈列表内容 */
    static final String feedbackUrl = getBaseUrl() + "/sdk/account/feedback";
    /* 检查密码正确性接口 */
    static final String checkPassUrl = getBaseUrl() + "/sdk/account/checkPass";
    /* 验证手机验证码接口 */
    static final String checkCodeUrl = getBaseUrl() + "/sdk/account/checkCode";
    /* 验证邮箱验证码接口 */
    static final String checkEmailCodeUrl = getBaseUrl() + "/sdk/email/checkCode";
    /* 第三方登录账号绑定 */
    static final String bindThirdAccountUrl = getBaseUrl() + "/sdk/account/bindThirdAccount";
    /* 第三方登录账号升级 */
    static final String upgradeToThirdAccountUrl = getBaseUrl() + "/sdk/guest/upgradeToThirdAccount";
}
