/*
 * Holds a user's name, id and access token as a mutable value object. The id and token getters
 * turn null into an empty string, but the name getter returns the stored value as it is, null
 * included.
 */
package com.app.common_mg.bean;

public class KyUserInfo {

    private String userName;  //用户名
    private String userId;   //用户id
    private String access_token;

    public KyUserInfo(String userName, String userId, String access_token) {
        this.userName = userName;
        this.userId = userId;
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token==null?"":access_token;
    }

    public String getUserId() {
        return userId==null?"":userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
