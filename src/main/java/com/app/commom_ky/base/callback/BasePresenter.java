package com.app.commom_ky.base.callback;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.network.url.UrlMapper;

import java.util.Map;

/**
 * Receives the replies of ApiRequest for its view. A reply counts as success only when it has a
 * body whose ret is 0; anything else goes to loadDataFail.
 */
public abstract class BasePresenter<V extends MvpView> {

    private final V mvpView;

    public BasePresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }

    /**
     * True when the view is set and the reply is a success. A missing body goes to loadDataFail
     * with -2, a non-zero ret to the server-error form with the reply's ret and msg.
     */
    public boolean isViewAttached(BaseApiResponse body, UrlMapper.RequestTag tag, Map<String, String> params) {
        if (mvpView == null) {
            return false;
        }
        if (body == null) {
            loadDataFail(tag, -2, params, "Server data exception");
            return false;
        }
        if (!body.isSuccess()) {
            loadDataFail(tag, body.getRet(), params, body.getMsg(), body);
            return false;
        }
        return true;
    }

    public abstract void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse);

    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse, Map<String, String> params) {
        onLoadDataSuccess(tag, apiResponse);
    }

    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error) {
        loadDataFail(error);
    }

    /** A reply whose ret is not 0; by default handled like any other failure. */
    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error, BaseApiResponse apiResponse) {
        loadDataFail(tag, status, params, error);
    }

    public void loadDataFail(String error) {
        getMvpView().showToast(error);
    }
}
