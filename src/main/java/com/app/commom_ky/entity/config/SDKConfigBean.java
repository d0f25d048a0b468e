/*
 * Holds the data of the configuration reply: ids, the login ways, a notice, the float ball
 * position, the protocol texts, the callback values of each login platform and the pay settings.
 * As the class is its own data type, these values are read through getData(), the inner object.
 * The envelope object's own fields stay unset unless the top level carries the same keys.
 */
package com.app.commom_ky.entity.config;

import com.app.commom_ky.entity.BaseApiResponse;

import java.util.List;

/**
 * The SDK configuration the server replies to sdkInit with; AppContext saves it for SdkSettings.
 */
public class SDKConfigBean extends BaseApiResponse<SDKConfigBean> {

    /**
     * There are no setters, so the fields are filled only when the reply is deserialised; their
     * snake_case names must match the reply's keys.
     */
    private String client_id;
    private String game_id;
    /**
     * This is null when the reply has no login_ways key, so callers must check it before
     * iterating.
     */
    private List<SupportLoginBean> login_ways;
    private NoticeBean notice;
    /**
     * Kept as the raw text of the reply; nothing here parses or checks it.
     */
    private String float_ball_position;
    private String user_protocol;
    private String private_protocol;
    private String google_callback;
    private String line_callback;
    private String facebook_callback;
    private String upgrade_account_switch; // "1" turns the upgrade-account dialog on
    private String pay_resource_id;
    private String pay_base_url;

    public String getClient_id() {
        return client_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public List<SupportLoginBean> getLogin_ways() {
        return login_ways;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public String getFloat_ball_position() {
        return float_ball_position;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public String getPrivate_protocol() {
        return private_protocol;
    }

    public String getGoogle_callback() {
        return google_callback;
    }

    public String getLine_callback() {
        return line_callback;
    }

    public String getFacebook_callback() {
        return facebook_callback;
    }

    public String getUpgrade_account_switch() {
        return upgrade_account_switch;
    }

    public String getPay_resource_id() {
        return pay_resource_id;
    }

    public String getPay_base_url() {
        return pay_base_url;
    }

    /** A notice shown to players. */
    public static class NoticeBean {
        private String title;
        private String content;
    }

    /** One way to log in: account, google, facebook, line or naver. */
    public static class SupportLoginBean {
        private String type;
        private String name;

        /**
         * Lets an entry be made in code as well as from a reply.
         */
        public SupportLoginBean(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getType() {
            return type;
        }
    }
}
