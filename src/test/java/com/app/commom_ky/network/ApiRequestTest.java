/*
 * Checks ApiRequest against a LocalServer that serves a temporary folder. A test routes a path to
 * a handler, sends a request through ApiRequest with the presenter as the receiver, and waits in
 * waitForResult until the presenter has written to results. recordAndReply copies the parameters
 * the server decoded into received and answers with the JSON it was given. setUp sets
 * AppContext.context and starts the server, and tearDown stops it.
 */
package com.app.commom_ky.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.entity.AppCompatOperateBean;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.user.ReSetPwdBean;
import com.app.commom_ky.network.callback.JsonCallback;
import com.app.commom_ky.network.url.UrlMapper.RequestTag;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    /**
     * Parameters as the server decoded them; a later request with the same key overwrites the
     * value.
     */
    private final Map<String, String> received = new HashMap<>();
    private final List<String> results = new ArrayList<>();
    /**
     * The response from the last successful call, which a test reads for its typed data.
     */
    private BaseApiResponse reply;

    /** Writes down what reaches it: "ok" (keeping the reply) or "fail <status> <error>[, with body]". */
    private final BasePresenter<MvpView> presenter = new BasePresenter<MvpView>(new MvpView() {
    }) {
        @Override
        public void onLoadDataSuccess(RequestTag tag, BaseApiResponse apiResponse) {
            reply = apiResponse;
            results.add("ok");
        }

        @Override
        public void loadDataFail(RequestTag tag, int status, Map<String, String> params, String error) {
            results.add("fail " + status + " " + error);
        }

        @Override
        public void loadDataFail(RequestTag tag, int status, Map<String, String> params, String error, BaseApiResponse body) {
            // Adds "with body" after whatever the base handling records. The last test expects
            // this entry to follow "fail 3 wrong password".
            super.loadDataFail(tag, status, params, error, body);
            results.add("with body");
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        server = LocalServer.start(LocalServer.PORT, folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForResult() throws InterruptedException {
        // There are at most 500 turns of 20 ms, about 10 s. idle() runs the callbacks posted to
        // the main looper.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private LocalServer.Handler recordAndReply(final JSONObject data) {
        // The handler receives the decoded request parameters and returns data as the reply's
        // data.
        return params -> {
            received.putAll(params);
            return data;
        };
    }

    @Test
    public void signedPostReachesTheServerDecoded() throws Exception {
        server.route("/sdk/account/updatePassByOld",
                recordAndReply(new JSONObject().put("login_code", "c9").put("token", "t9")));
        Map<String, String> params = new HashMap<>();
        // The values hold Korean text, quotes, the form characters + / = & and a backslash; the
        // assertions show each one reaches the server unchanged.
        params.put("old_pass", "사용자 \"one\"");
        params.put("new_pass", "a+b/c=&d\\");

        // The sign and device checks read this same params map after the call and compare it with
        // what the server received.
        new ApiRequest().requestPost(params, RequestTag.Http_Tag_User_Password_Old_Pwd, ReSetPwdBean.class, presenter);
        waitForResult();

        assertEquals("[ok]", results.toString());
        assertEquals("c9", ((ReSetPwdBean) reply.getData()).getLogin_code());
        assertEquals("사용자 \"one\"", received.get("old_pass"));
        assertEquals("a+b/c=&d\\", received.get("new_pass"));
        // The request adds sdk_version itself; the caller never set it.
        assertEquals("1.3.0", received.get("sdk_version"));
        assertEquals(params.get("sign"), received.get("sign"));
        assertEquals(params.get("equip"), received.get("device_id"));
    }

    @Test
    public void getSendsItsParamsInTheQuery() throws Exception {
        server.route("/sdk/account/feedback", recordAndReply(new JSONObject()));
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");

        new ApiRequest().requestGet(params, RequestTag.Http_Tag_Check_FeedBack, AppCompatOperateBean.class, presenter);
        waitForResult();

        assertEquals("[ok]", results.toString());
        assertEquals("2", received.get("page"));
        // ApiRequest adds the app's package name to the query of a GET.
        assertEquals("com.alverex.tlgz", received.get("package_name"));
    }

    @Test
    public void garbledBodyAndErrorRetReachLoadDataFail() throws Exception {
        // A path the server has no route for, so that it serves this file as the reply.
        File existFile = new File(folder.getRoot(), "kor/sdk/account/checkAccountExist");
        // The parent folders must exist before the file under kor/... can be written.
        existFile.getParentFile().mkdirs();
        Files.write(existFile.toPath(), "<html>busy</html>".getBytes("UTF-8"));
        new ApiRequest().requestGet(new HashMap<String, String>(), RequestTag.HTTP_Tag_Check_Mobile_Exist,
                AppCompatOperateBean.class, presenter);
        waitForResult();
        // An HTML body cannot be parsed as the expected JSON, so it reaches loadDataFail with
        // status -2.
        assertEquals("[fail -2 Server data exception]", results.toString());

        results.clear(); // the body that cannot be read is an error, not a success with no body
        // The same body is fetched through OkGo with a bare JsonCallback, to show that the
        // callback itself routes it to onError and not to onSuccess.
        OkGo.<AppCompatOperateBean>get(server.baseUrl() + "/kor/sdk/account/checkAccountExist")
                .execute(new JsonCallback<AppCompatOperateBean>(AppCompatOperateBean.class) {
                    @Override
                    public void onSuccess(Response<AppCompatOperateBean> response) {
                        results.add("success");
                    }

                    @Override
                    public void onError(Response<AppCompatOperateBean> response) {
                        results.add("error");
                    }
                });
        waitForResult();
        assertEquals("[error]", results.toString());

        results.clear();
        server.route("/sdk/account/checkPass", params -> {
            // The server answers with an error ret of 3 and this message, and the presenter gets
            // the status, the message and the body.
            throw new LocalServer.Fail(3, "wrong password");
        });
        new ApiRequest().requestPost(new HashMap<String, String>(), RequestTag.Http_Tag_Check_Pwd,
                AppCompatOperateBean.class, presenter);
        waitForResult();
        assertEquals("[fail 3 wrong password, with body]", results.toString());
    }
}
