/*
 * Maps each RequestTag to an endpoint URL held in ApiUrls, so callers name a request by tag
 * instead of by address. getUrl covers the tags that have a fixed path. The feedback-detail tag
 * needs a key appended, which getFeedbackDetailUrl does. The order tags are handled only by
 * filterOrderId, which passes their key through. Each lookup returns an empty string for a tag it
 * does not handle rather than throwing. Reading any URL triggers ApiUrls class initialization, so
 * the app context must be ready before the first call.
 */
package com.app.commom_ky.network.url;

public class UrlMapper {

    /* 请求网络类型 */
    public enum RequestTag {
        Http_Tag_Sdk_Init,//sdk初始化
        Http_Tag_User_Login,//用户登录
        Http_Tag_User_Register,//注册
        Http_Tag_User_Quick_Login,//快速登录
        Http_Tag_Third_Login,//第三方登录
        Http_Tag_User_Second_Login,//二次登录
        Http_Tag_Phone_Get_Verify_Code,//手机获取验证码
        Http_Tag_Email_Get_Verify_Code,//邮箱获取验证码
        Http_Tag_Phone_Bind,//绑定手机号
        Http_Tag_Set_Pwd,//创建密码
        Http_Tag_User_Account_Bind,
        Http_Tag_User_Account_Bind_Upgrade,
        Http_Tag_User_Mobile_Bind,
        Http_Tag_User_Password_Email,//邮箱找回密码
        Http_Tag_User_Password_Phone,//手机号找回密码
        Http_Tag_User_Password_Old_Pwd,//原密码重设
        HTTP_Tag_Check_Mobile_Exist,//查询用户手机是否存在
        Http_Tag_User_Info_Detail,//获取用户详细信息
        Http_Tag_LogOut,//注销登录
        Http_Tag_DO_PAY,//提交订单
        Http_Tag_Get_ModuleList,//获取模块列表
        Http_Tag_Get_TypeList,//获取反馈类型
        Http_Tag_Post_FeedBack,//提交反馈
        Http_Tag_Check_FeedBack,//查询反馈列表
        /**
         * Has no case in getUrl; its URL depends on a record key, so getFeedbackDetailUrl builds
         * it from feedbackUrl.
         */
        Http_Tag_FeedBack_Detail,//反馈详情
        Http_Tag_Email_Bind_Info,//绑定信息
        Http_Tag_Check_Pwd,
        Http_Tag_Check_Phone_Verify_Code,
        Http_Tag_Check_Email_Verify_Code,
        Http_Tag_Account_Bind_Third,
        Http_Tag_Account_Bind_Third_Upgrade,
        /**
         * These three order tags have no URL in getUrl, which returns an empty string for them;
         * filterOrderId is the only method that acts on them.
         */
        Htt_Tag_Check_Consume_Order,//检查消耗订单
        Htt_Tag_Send_Order,//发送订单
        Http_Tag_Do_Get_Order,//获取订单
    }

    /**
     * 根据http请求tag获取对应的url
     * @param tag 请求类型
     * @return 网络请求url
     */
    public static String getUrl(RequestTag tag) {
        // Starts empty, so tags without a case reach the default branch and yield an empty string
        // instead of null; an empty result means the tag has no fixed endpoint.
        String url = "";

        // Switching on a null tag throws NullPointerException; each case only copies one
        // precomputed ApiUrls constant, so no URL is built here.
        switch (tag) {
            case Http_Tag_Sdk_Init:
                url = ApiUrls.sdkInitUrl;
                break;
            case Http_Tag_User_Login:
                url = ApiUrls.loginAccountUrl;
                break;
            case Http_Tag_Third_Login://第三方登录
                url = ApiUrls.thirdAuthorizeUrl;
                break;
            case Http_Tag_User_Register:
                url = ApiUrls.regAccountUrl;
                break;
            case Http_Tag_User_Quick_Login:
                url = ApiUrls.guestLoginUrl;
                break;
            case Http_Tag_User_Second_Login:
                url = ApiUrls.loginCodeUrl;
                break;
            case Http_Tag_Phone_Get_Verify_Code://手机获取验证码
                url = ApiUrls.accountCodeUrl;
                break;
            case Http_Tag_Email_Get_Verify_Code://邮箱获取验证码
                url = ApiUrls.emailSendCodeUrl;
                break;
            case Http_Tag_Phone_Bind://绑定手机号
                url = ApiUrls.bindMobileUrl;
                break;
            case Http_Tag_User_Account_Bind:
                url = ApiUrls.bindAccountUrl;
                break;
            case Http_Tag_User_Account_Bind_Upgrade:
                url = ApiUrls.upgradeToAccountUrl;
                break;
            // Maps to the guest upgrade-to-mobile path, while Http_Tag_Phone_Bind above maps to
            // bindMobileUrl.
            case Http_Tag_User_Mobile_Bind:
                url = ApiUrls.upgradeToMobileUrl;
                break;
            case Http_Tag_User_Password_Email://邮箱找回密码
                url = ApiUrls.findPassByEmailUrl;
                break;
            case Http_Tag_User_Password_Phone://手机找回密码
                url = ApiUrls.findPassByMobileUrl;
                break;
            case Http_Tag_User_Password_Old_Pwd://旧密码重设密码
                url = ApiUrls.updatePassByOldUrl;
                break;
            case HTTP_Tag_Check_Mobile_Exist://查询用户手机是否存在
                url = ApiUrls.checkAccountExistUrl;
                break;
            case Http_Tag_User_Info_Detail://获取用户详细信息
                url = ApiUrls.userInfoUrl;
                break;
            case Http_Tag_LogOut:
                url = ApiUrls.logoutUrl;
                break;
            case Http_Tag_Set_Pwd://设置密码
                url = ApiUrls.createPassUrl;
                break;
            case Http_Tag_DO_PAY:
                url = ApiUrls.doPayUrl;
                break;
            case Http_Tag_Get_ModuleList://获取模块列表
                url = ApiUrls.moduleListUrl;
                break;
            case Http_Tag_Get_TypeList://获取反馈类型
                url = ApiUrls.feedbackTypeUrl;
                break;
            case Http_Tag_Post_FeedBack://提交反馈
                url = ApiUrls.postFeedbackUrl;
                break;
            // The list and detail requests share feedbackUrl; detail requests go through
            // getFeedbackDetailUrl instead.
            case Http_Tag_Check_FeedBack://查询反馈列表
                url = ApiUrls.feedbackUrl;
                break;
            case Http_Tag_Email_Bind_Info://查询绑定信息
                url = ApiUrls.bindInfoUrl;
                break;
            case Http_Tag_Check_Pwd://检查当前密码
                url = ApiUrls.checkPassUrl;
                break;
            case Http_Tag_Check_Email_Verify_Code://检查邮箱验证码是否正确
                url = ApiUrls.checkEmailCodeUrl;
                break;
            case Http_Tag_Check_Phone_Verify_Code://检查手机验证码是否正确
                url = ApiUrls.checkCodeUrl;
                break;
            case Http_Tag_Account_Bind_Third:
                url = ApiUrls.bindThirdAccountUrl;
                break;
            case Http_Tag_Account_Bind_Third_Upgrade:
                url = ApiUrls.upgradeToThirdAccountUrl;
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * 根据http请求tag和路径参数获取对应的url
     * @param tag 请求类型
     * @param key 追加到url末尾的值
     * @return 网络请求url
     */
    public static String getFeedbackDetailUrl(RequestTag tag, String key) {
        // Only Http_Tag_FeedBack_Detail produces a URL; any other tag returns an empty string.
        String url = "";

        switch (tag) {
            case Http_Tag_FeedBack_Detail://反馈详情
                // The key is appended after a slash as given, so key 42 gives feedbackUrl followed
                // by /42; a null key is concatenated as the text null.
                url = ApiUrls.feedbackUrl+"/"+key;
                break;
            default:
                break;
        }
        return url;
    }

    /* 仅订单相关的请求返回传入的值，其余返回空串 */
    public static String filterOrderId(RequestTag tag, String key) {
        // Holds the key, not a URL: for the three order tags the key is returned unchanged, null
        // included, and every other tag yields an empty string.
        String url = "";

        // Fall-through groups the three order cases onto one assignment.
        switch (tag) {
            case Htt_Tag_Send_Order://发送订单
            case Http_Tag_Do_Get_Order://获取订单
            case Htt_Tag_Check_Consume_Order://检查消耗订单
                url = key;
                break;
            default:
                break;
        }
        return url;
    }


}
