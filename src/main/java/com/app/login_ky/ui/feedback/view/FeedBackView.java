/*
 * Contract the feedback screen implements for FeedBackPresenter: it receives question types, a
 * page of feedback items, one item's detail, and notice of a successful submission.
 */
package com.app.login_ky.ui.feedback.view;

import com.app.commom_ky.base.callback.MvpView;
import com.app.login_ky.bean.CheckFeedBackBean;
import com.app.login_ky.bean.FeedBackDetail;
import com.app.login_ky.bean.QuestionType;

import java.util.List;

public interface FeedBackView extends MvpView {

    public void showQuestionTypes(List<QuestionType> types);

    public void showFeedBackList(List<CheckFeedBackBean.ItemsBean> data);

    public void showFeedBackDetail(FeedBackDetail detail);

    public void onSubmitSuccess();
}
