/*
 * Saved login record for one account. It is filled either from a LoginBean by syncLogin or from an
 * AccountBean by syncMGInfo. Its identity for equals and hashCode is the pair user_id and
 * account_type, so the same user id under another account type is a separate entry. compareTo
 * orders records by loginTime, newest first. Every String getter turns null into "", so equals and
 * hashCode can call methods on their results without null checks.
 */
package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.login.LoginBean;
import com.app.commom_ky.h.NumberUtil;

public class LoginInfoBean extends BaseApiResponse<LoginInfoBean> implements Comparable<LoginInfoBean> {

    private String token;
    private String user_id;
    private String username;
    private String access_token;
    private String login_code;
    private String realname_flag;
    private String pass_flag;
    private String bind_mobile;
    private String upgraded;
    private String account_type;
    private String announcement;
    private String show_name;

    /**
     * Neither sync method touches loginCount; it changes only through setLoginCount.
     */
    private int loginCount;
    /**
     * Milliseconds from System.currentTimeMillis when set by syncLogin and 0 when set by
     * syncMGInfo; compareTo orders on this alone.
     */
    private long loginTime;

    public String getAccess_token() {
        return access_token == null ? "" : access_token;
    }

    public String getAccount_type() {
        return account_type == null ? "" : account_type;
    }

    public String getAnnouncement() {
        return announcement == null ? "" : announcement;
    }

    public String getBind_mobile() {
        return bind_mobile == null ? "" : bind_mobile;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLogin_code() {
        return login_code == null ? "" : login_code;
    }

    public int getPass_flag() {
        return NumberUtil.toInt(pass_flag);
    }

    public int getRealname_flag() {
        return NumberUtil.toInt(realname_flag);
    }

    public String getShow_name() {
        return show_name == null ? "" : show_name;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public int getUpgraded() {
        return NumberUtil.toInt(upgraded);
    }

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public String getUsername() {
        return username == null ? "" : username;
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

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }

    public void setPass_flag(String pass_flag) {
        this.pass_flag = pass_flag;
    }

    public void setRealname_flag(String realname_flag) {
        this.realname_flag = realname_flag;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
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

    /**
     * 按登录时间倒序排列
     */
    @Override
    public int compareTo(LoginInfoBean loginInfoBean) {
        // Compares with > and == rather than casting a long difference to int, which could
        // overflow. With this at 2000 and the other at 1000 it returns -1, so the later login
        // sorts first.
        if (this.getLoginTime() > loginInfoBean.getLoginTime())
            return -1;
        if (this.getLoginTime() == loginInfoBean.getLoginTime())
            return 0;
        else
            return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof LoginInfoBean))
            return false;

        LoginInfoBean loginInfoBean = (LoginInfoBean) obj;
        // Goes through the getters, so a null user_id equals an empty one. The token, the time and
        // the flags are ignored, so two syncs of the same account compare equal.
        if (loginInfoBean.getUser_id().equals(this.getUser_id())
                && loginInfoBean.getAccount_type().equals(this.getAccount_type()))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // The fields that equals compares.
        return 31 * getUser_id().hashCode() + getAccount_type().hashCode();
    }

    public void syncLogin(LoginBean loginBean) {

        user_id = loginBean.getUser_id();
        username = loginBean.getUsername();
        // token, login_code and username may be null from LoginBean and are stored as null; this
        // class's getters then return "".
        token = loginBean.getToken();
        login_code = loginBean.getLogin_code();
        access_token = loginBean.getAccess_token();
        // Stores the decimal text of the int LoginBean produced, so the saved value is the
        // converted number (for example "1"), not the reply's original text.
        realname_flag = "" + loginBean.getRealname_flag();
        pass_flag = "" + loginBean.getPass_flag();
        bind_mobile = loginBean.getBind_mobile();
        upgraded = "" + loginBean.getUpgraded();
        account_type = loginBean.getAccount_type();
        // Stamped at sync time, so the record just synced sorts first under compareTo.
        loginTime = System.currentTimeMillis();
        announcement = loginBean.getAnnouncement();
        show_name = loginBean.getShow_name();
    }

    /**
     * Only the id, name, token and phone come from the AccountBean; every other field gets a fixed
     * value, and account_type "10" is the code that LoginBean's field comment lists as trial.
     */
    public void syncMGInfo(AccountBean mgPlayerBean) {
        user_id = mgPlayerBean.getUserUID();
        username = mgPlayerBean.getUserName();
        token = mgPlayerBean.getUserToken();
        login_code = "";
        access_token = "";
        realname_flag = "0";
        pass_flag = "1";
        bind_mobile = mgPlayerBean.getUserPhone();
        upgraded = "0";
        account_type = "10";
        // A loginTime of 0 makes these records sort after records stamped by syncLogin.
        loginTime = 0;
        announcement = "";
        // show_name repeats the user name, since no separate display name is taken from the
        // AccountBean.
        show_name = mgPlayerBean.getUserName();
    }
}
