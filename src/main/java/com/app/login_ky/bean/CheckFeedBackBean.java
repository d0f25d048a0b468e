/*
 * A parsed page of feedback entries, whose getters give empty values in place of an absent list or
 * text.
 */
package com.app.login_ky.bean;

import com.app.commom_ky.entity.BaseApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's feedback list.
 */
public class CheckFeedBackBean extends BaseApiResponse<CheckFeedBackBean> {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        // A missing list yields a fresh empty list on each call, so anything added to it is not
        // kept.
        return items == null ? new ArrayList<ItemsBean>() : items;
    }

    public static class ItemsBean {
        private int id;
        private String title;
        private String status; // "1": replied
        private long created_at; // seconds

        public int getId() {
            return id;
        }

        public String getTitle() {
            // A null title reads as an empty string, so callers need no null check.
            return title == null ? "" : title;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public long getCreated_at() {
            return created_at;
        }
    }
}
