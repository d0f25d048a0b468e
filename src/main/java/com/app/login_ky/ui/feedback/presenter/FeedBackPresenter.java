/*
 * Runs the feedback screen's network calls and routes their results to a FeedBackView. Each
 * request method shows the loading view, builds string parameters and starts an ApiRequest with
 * this presenter as the callback. onLoadDataSuccess dispatches on the request tag, dismissing
 * loading and handing the cast data to the view. loadDataFail dismisses loading after the base
 * handling.
 */
package com.app.login_ky.ui.feedback.presenter;

import android.text.TextUtils;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.AppCompatOperateBean;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.login_ky.bean.CheckFeedBackBean;
import com.app.login_ky.bean.FeedBackDetail;
import com.app.login_ky.bean.QuestionType;
import com.app.login_ky.ui.feedback.view.FeedBackView;

import java.util.HashMap;
import java.util.List;

public class FeedBackPresenter extends BasePresenter<FeedBackView> {


    public FeedBackPresenter(FeedBackView mvpView) {
        super(mvpView);
    }

    public void loadQuestionTypes(){
        getMvpView().showLoadingView();
        HashMap<String,String> map = new HashMap<>();
        // An empty map sends no parameters, and the response data is cast to a list of
        // QuestionType on success.
        new ApiRequest().requestGet(map, UrlMapper.RequestTag.Http_Tag_Get_TypeList, QuestionType.class,this);
    }

    public void loadFeedBackDetail(int id){
        getMvpView().showLoadingView();
        HashMap<String,String> map = new HashMap<>();
        // The id becomes the URL suffix as a string; for example, id 42 gives "42".
        new ApiRequest().requestGetWithSuffix(map, UrlMapper.RequestTag.Http_Tag_FeedBack_Detail,""+id, FeedBackDetail.class,this);
    }

    /**
     * With needShowLoadingView false, no loading view is shown, yet a successful response still
     * calls dismissLoadView.
     */
    public void loadFeedBackList(int page,int pageSize,boolean needShowLoadingView){
        if(needShowLoadingView){
            getMvpView().showLoadingView();
        }
        HashMap<String,String> map = new HashMap<>();
        // Numbers go out as strings; for example, page 2 and pageSize 20 give "2" and "20".
        map.put("page",page+"");
        map.put("pageSize",pageSize+"");
        new ApiRequest().requestGet(map, UrlMapper.RequestTag.Http_Tag_Check_FeedBack, CheckFeedBackBean.class, this);
    }

    public void submitFeedBack(String type,String title,String desc,String contact){
        // Title is checked first, then description, before any request or loading view. The first
        // empty one shows its toast and stops. Type and contact are sent unchecked, even if null
        // or empty.
        if(TextUtils.isEmpty(title)){
            getMvpView().showToast(ResUtil.getString("ky_feed_back_title_not_empty"));
            return;
        }
        if(TextUtils.isEmpty(desc)){
            getMvpView().showToast(ResUtil.getString("ky_feed_back_desc_not_empty"));
            return;
        }
        getMvpView().showLoadingView();
        HashMap<String,String> map = new HashMap<>();
        map.put("type",type);
        map.put("title",title);
        map.put("description",desc);
        map.put("contact",contact);
        map.put("server","1");
        map.put("role_name","测试角色");
        new ApiRequest().requestPost(map, UrlMapper.RequestTag.Http_Tag_Post_FeedBack,AppCompatOperateBean.class,this);
    }

    @Override
    public void loadDataFail(String errorMsg) {
        // Base handling runs first, then loading is dismissed so a failed request does not leave
        // it showing.
        super.loadDataFail(errorMsg);
        getMvpView().dismissLoadView();
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse result) {
        switch (requestTag){
            case Http_Tag_Get_TypeList:
                getMvpView().dismissLoadView();
                // This is an unchecked cast, and a null list is passed to the view as is.
                List<QuestionType> types = (List<QuestionType>) result.getData();
                getMvpView().showQuestionTypes(types);
                break;
            case Http_Tag_Post_FeedBack:
                getMvpView().dismissLoadView();
                getMvpView().onSubmitSuccess();
                break;
            case Http_Tag_Check_FeedBack:
                getMvpView().dismissLoadView();
                CheckFeedBackBean bean = (CheckFeedBackBean) result.getData();
                // A null bean skips the view call, though loading is already dismissed. The detail
                // case below does the same.
                if(bean != null){
                    getMvpView().showFeedBackList(bean.getItems());
                }
                break;
            case Http_Tag_FeedBack_Detail:
                getMvpView().dismissLoadView();
                FeedBackDetail detail = (FeedBackDetail) result.getData();
                if(detail != null){
                    getMvpView().showFeedBackDetail(detail);
                }
                break;
        }
    }
}
