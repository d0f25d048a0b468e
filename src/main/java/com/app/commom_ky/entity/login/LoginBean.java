/*
 * Carries one login reply as plain properties, with no logic beyond null handling and reading the
 * flag text as int on each call. LoginInfoBean.syncLogin copies twelve of these values into a
 * saved account record. callback_url, bind_zone, is_register, show_validate, error_time,
 * app_user_id and equip are not copied and stay only here. Because the flag setters take String
 * while the flag getters return int, a get followed by a set does not round-trip without
 * converting the value back to text.
 */
package com.app.commom_ky.entity.login;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.h.NumberUtil;

/**
 * Login response. Most String fields read back as "" when null, but token, login_code and username
 * may return null. Flag fields are kept as text and returned as int through NumberUtil.toInt.
 */
public class LoginBean extends BaseApiResponse<LoginBean> {

    private String token;
    private String user_id;
    private String username;
    private String access_token;
    private String login_code;
    private String callback_url;
    /**
     * Held as text and read as int, like pass_flag, show_validate and upgraded, so each of these
     * fields has a String setter but an int getter.
     */
    private String realname_flag;
    private String pass_flag;
    private String bind_zone;   //绑定的手机区号
    /**
     * getBind_mobile turns null into "", so a caller testing for a bound phone must treat both ""
     * and "0" as not bound.
     */
    private String bind_mobile; //是否有绑定手机号(不为空则表示有绑定), 0或者空为没有绑定手机
    private String upgraded;
    private String account_type;//账号类型，10-试玩	20-会员	30-代理
    private String announcement;//	公告
    private String is_register;//是否注册 0:否 1：是
    private String show_validate; //是否显示验证码 0:否 1：是
    /**
     * error_time is the only primitive field, so it reads 0 both when the reply said zero and when
     * it was never set.
     */
    private int error_time; //密码错误次数
    private String app_user_id;//用户id
    private String show_name;//用户显示名字(第三方会员姓名)
    private String equip; //	是否为设备账号

    public String getAccess_token() {
        return access_token == null ? "" : access_token;
    }

    public String getAccount_type() {
        return account_type == null ? "" : account_type;
    }

    public String getAnnouncement() {
        return announcement == null ? "" : announcement;
    }

    public String getApp_user_id() {
        return app_user_id == null ? "" : app_user_id;
    }

    public String getBind_mobile() {
        return bind_mobile == null ? "" : bind_mobile;
    }

    public String getBind_zone() {
        return bind_zone == null ? "" : bind_zone;
    }

    public String getCallback_url() {
        return callback_url == null ? "" : callback_url;
    }

    public String getEquip() {
        return equip == null ? "" : equip;
    }

    /**
     * Returns the stored int directly; no text conversion is involved here.
     */
    public int getError_time() {
        return error_time;
    }

    public String getIs_register() {
        return is_register == null ? "" : is_register;
    }

    /**
     * LoginInfoBean.getLogin_code does turn null into "" after syncLogin copies this value, so the
     * two classes answer differently for the same missing code.
     */
    public String getLogin_code() {
        return login_code;
    }

    public int getPass_flag() {
        // pass_flag, realname_flag, show_validate and upgraded are all read through NumberUtil.toInt.
        // LoginInfoBean.syncLogin stores this int back as text.
        return NumberUtil.toInt(pass_flag);
    }

    public int getRealname_flag() {
        return NumberUtil.toInt(realname_flag);
    }

    public String getShow_name() {
        return show_name == null ? "" : show_name;
    }

    public int getShow_validate() {
        return NumberUtil.toInt(show_validate);
    }

    /**
     * syncLogin copies this value as is, so a null token here becomes a null field in
     * LoginInfoBean, whose own getter then yields "".
     */
    public String getToken() {
        return token;
    }

    public int getUpgraded() {
        return NumberUtil.toInt(upgraded);
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public void setBind_zone(String bind_zone) {
        this.bind_zone = bind_zone;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public void setEquip(String equip) {
        this.equip = equip;
    }

    public void setError_time(int error_time) {
        this.error_time = error_time;
    }

    public void setIs_register(String is_register) {
        this.is_register = is_register;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }

    /**
     * The text is only stored here and is converted by NumberUtil.toInt on every getPass_flag
     * call.
     */
    public void setPass_flag(String pass_flag) {
        this.pass_flag = pass_flag;
    }

    public void setRealname_flag(String realname_flag) {
        this.realname_flag = realname_flag;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setShow_validate(String show_validate) {
        this.show_validate = show_validate;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpgraded(String upgraded) {
        this.upgraded = upgraded;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
