package com.app.login_ky.bean;

import com.app.commom_ky.entity.BaseApiResponse;

import java.util.List;

/**
 * A feedback question type. The type-list reply's data is a JSON array of these, so the reply
 * parses as BaseApiResponse&lt;List&lt;QuestionType&gt;&gt;.
 */
public class QuestionType extends BaseApiResponse<List<QuestionType>> {

    private String id;
    private String name;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
