/*
 * A parsed single feedback with its reply; each String getter returns an empty string in place of
 * null, and id and created_at stay at Java's default 0 unless set.
 */
package com.app.login_ky.bean;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * One feedback with the reply it got.
 */
public class FeedBackDetail extends BaseApiResponse<FeedBackDetail> {

    private int id;
    private String status; // "1": replied
    private String reply;
    private String title;
    private String description;
    private long created_at; // seconds

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getReply() {
        // A null reply reads as empty; status "1" is what marks a replied feedback.
        return reply == null ? "" : reply;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public long getCreated_at() {
        return created_at;
    }
}
