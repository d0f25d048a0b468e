/*
 * Sends API calls through OkGo and reports results to a presenter. The plain GET, POST and suffix
 * GET methods first add shared device, app and login fields to the caller's map and sign it, then
 * send the request or, offline, report failure at once; the order method sends the map as given
 * and keeps an OrderRecorder log for two order tags. Failures reach loadDataFail with -2 when no
 * body was parsed and -1 otherwise or when offline; success reaches onLoadDataSuccess only if
 * isViewAttached agrees.
 */
package com.app.commom_ky.network;

import android.os.Build;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.network.callback.JsonCallback;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.DeviceInfo;
import com.app.commom_ky.utils.NetworkUtils;
import com.app.commom_ky.utils.OrderRecorder;
import com.app.commom_ky.utils.SignUtils;
import com.app.commom_ky.utils.UrlParamJoiner;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.sign.SignParams;
import com.app.commom_ky.storage.LoginCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

// 网络请求工具类

public class ApiRequest {

    /**
     * The caller's map is changed in place, so the presenter callbacks later receive it with the
     * added fields and the signature.
     */
    public <M extends BaseApiResponse> void requestGet(final Map<String, String> params, final UrlMapper.RequestTag tag, Class<M> clazz, final BasePresenter presenter) {

        params.put("appid", SdkSettings.getAppId());
        params.put("equip", LoginCache.getQuickLoginEquip());
        // device_id carries the same value as equip.
        params.put("device_id", LoginCache.getQuickLoginEquip());
        params.put("device_name", android.os.Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", SdkSettings.getAdId());
        params.put("app_version", SdkSettings.getAppVersion());
        params.put("sdk_version", "1.3.0");
        params.put("token", LoginCache.getToken());
        params.put("package_name", DeviceInfo.getInstance().getPackageName(AppContext.context));
        // The signature covers every field put so far but not itself, so a field added after this
        // line would not be signed.
        String sig = SignUtils.sign(params);
        params.put("sign", sig);

        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {

            // Tagging with this ApiRequest lets OkGo cancel requests by the instance that sent
            // them.
            GetRequest request = OkGo.get(UrlMapper.getUrl(tag)).tag(this);
            request.params(params).execute(new JsonCallback<M>(clazz) {

                @Override
                public void onError(Response<M> response) {
                    super.onError(response);


                    // With no presenter the result is dropped.
                    if (presenter != null) {
                        if (response.body() == null) {
                            presenter.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            presenter.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (presenter != null) {
                        // The presenter decides from the body, tag and params whether the result
                        // is delivered; if not, it is dropped without notice.
                        if (presenter.isViewAttached(response.body(), tag, params)) {
                            presenter.onLoadDataSuccess(tag, response.body(), params);

                        }
                    }
                }
            });
        } else {
            // No request is made, and the code is the same -1 used when a failed call has a body,
            // so callers cannot tell the two apart by code.
            if (presenter != null) {
                presenter.loadDataFail(tag, -1, params, "网络走丢啦");
            }
        }
    }

    /**
     * Unlike the other methods it adds no shared fields and no signature, and the URL comes from
     * orderUrl filtered by tag rather than from the tag alone.
     */
    public <M extends BaseApiResponse> void requestGetWithOrderLog(final Map<String, String> params, final UrlMapper.RequestTag tag, String orderUrl, Class<M> clazz, final BasePresenter presenter) {
        // Only these two order tags are logged; any other tag is sent without a log entry.
        if (tag == UrlMapper.RequestTag.Htt_Tag_Check_Consume_Order || tag == UrlMapper.RequestTag.Htt_Tag_Send_Order) {
            String urlTmp = UrlMapper.filterOrderId(tag, orderUrl);
            String toLogUrl;
            // The joined params go after & when the filtered URL already has a query, else after
            // ?; for example "p?a=1" becomes "p?a=1&" plus the joined string, while "p" becomes
            // "p?" plus it.
            if (urlTmp.contains("?")) {
                toLogUrl = urlTmp + "&" + UrlParamJoiner.join(params);
            } else {
                toLogUrl = urlTmp + "?" + UrlParamJoiner.join(params);
            }

            // Keyed by the map's order_id value, which is also the key removed on success.
            OrderRecorder.record(params.get("order_id"), toLogUrl);

        }

        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {

            // Filtered with the same call as the logged URL, so both share the same base.
            GetRequest request = OkGo.get(UrlMapper.filterOrderId(tag, orderUrl)).tag(this);
            request.params(params).execute(new JsonCallback<M>(clazz) {

                @Override
                public void onError(Response<M> response) {
                    super.onError(response);


                    if (presenter != null) {
                        if (response.body() == null) {
                            presenter.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            presenter.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }

                    // Any failure of an order call clears the whole log, not just this order's
                    // entry.
                    if (tag == UrlMapper.RequestTag.Htt_Tag_Check_Consume_Order || tag == UrlMapper.RequestTag.Htt_Tag_Send_Order) {
                        //订单相关请求失败，清空订单日志
                        OrderRecorder.clearAll();
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (presenter != null) {
                        if (presenter.isViewAttached(response.body(), tag, params)) {
                            presenter.onLoadDataSuccess(tag, response.body(), params);
                        }
                    }
                    if (tag == UrlMapper.RequestTag.Htt_Tag_Check_Consume_Order || tag == UrlMapper.RequestTag.Htt_Tag_Send_Order) {
                        //移除该订单的日志
                        OrderRecorder.remove(params.get("order_id"));
                    }
                }
            });
        } else {

            if (presenter != null) {
                presenter.loadDataFail(tag, -1, params, "网络走丢啦");
            }

            // Offline also clears every log entry even though nothing was sent.
            if (tag == UrlMapper.RequestTag.Htt_Tag_Check_Consume_Order || tag == UrlMapper.RequestTag.Htt_Tag_Send_Order) {
                //订单相关请求失败，清空订单日志
                OrderRecorder.clearAll();
            }
        }
    }


    /**
     * Same field and signing steps as requestGet, but sent as a POST body.
     */
    public <M extends BaseApiResponse> void requestPost(final Map<String, String> params, final UrlMapper.RequestTag tag, Class<M> clazz, final BasePresenter presenter) {
        params.put("appid", SdkSettings.getAppId());
        params.put("equip", LoginCache.getQuickLoginEquip());
        params.put("device_id", LoginCache.getQuickLoginEquip());
        params.put("device_name", Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", SdkSettings.getAdId());
        params.put("app_version", SdkSettings.getAppVersion());
        params.put("sdk_version", "1.3.0");
        params.put("token", LoginCache.getToken());
        params.put("package_name",DeviceInfo.getInstance().getPackageName(AppContext.context));
        String sig = SignUtils.sign(params);
        params.put("sign", sig);

        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {

            // The body comes from SignParams.buildSignedParams(params) rather than the map itself,
            // while the presenter still gets the map; isMultipart(false) sends a url-encoded form
            // instead of multipart.
            PostRequest request = OkGo.post(UrlMapper.getUrl(tag))
                    .tag(this)
                    .params(SignParams.buildSignedParams(params))
                    .headers("Accept", "application/json")
                    .headers("encrypt-type", "xxtea")
                    .isMultipart(false);
            request.execute(new JsonCallback<M>(clazz) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (presenter != null) {
                        if (response.body() == null) {
                            presenter.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            presenter.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (presenter != null) {
                        if (presenter.isViewAttached(response.body(), tag, params)) {
                            presenter.onLoadDataSuccess(tag, response.body(), params);
                        }
                    }
                }
            });
        } else {
            if (presenter != null) {
                presenter.loadDataFail(tag, -1, params, "网络走丢啦");
            }
        }

    }

    //请求地址需要拼接后缀的GET请求
    public <M extends BaseApiResponse> void requestGetWithSuffix(final Map<String, String> params, final UrlMapper.RequestTag tag, String suffix, Class<M> clazz, final BasePresenter presenter) {

        params.put("appid", SdkSettings.getAppId());
        params.put("equip", LoginCache.getQuickLoginEquip());
        params.put("device_id", LoginCache.getQuickLoginEquip());
        params.put("device_name", Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", SdkSettings.getAdId());
        params.put("app_version", SdkSettings.getAppVersion());
        params.put("sdk_version", "1.3.0");
        params.put("token", LoginCache.getToken());
        params.put("package_name", DeviceInfo.getInstance().getPackageName(AppContext.context));
        String sig = SignUtils.sign(params);
        params.put("sign", sig);

        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {

            // The URL is built by UrlMapper.getFeedbackDetailUrl from the tag and the suffix;
            // otherwise this matches requestGet step for step.
            GetRequest request = OkGo.get(UrlMapper.getFeedbackDetailUrl(tag, suffix)).tag(this);
            request.params(params).execute(new JsonCallback<M>(clazz) {

                @Override
                public void onError(Response<M> response) {
                    super.onError(response);


                    if (presenter != null) {
                        if (response.body() == null) {
                            presenter.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            presenter.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (presenter != null) {
                        if (presenter.isViewAttached(response.body(), tag, params)) {
                            presenter.onLoadDataSuccess(tag, response.body(), params);

                        }
                    }
                }
            });
        } else {
            if (presenter != null) {
                presenter.loadDataFail(tag, -1, params, "网络走丢啦");
            }
        }

    }
}
