/*
 * Builds the OkHttpClient that OkGo uses for requests: a logging interceptor that prints bodies
 * only when the TEST_TYPE meta-data is present, 30-second timeouts, and TLS checked against the
 * platform's default trust store, then hands it to OkGo with cache and retry settings from
 * HttpConfig. init must run before any request is sent. Any exception is printed and swallowed, so
 * setup can stop part-way without telling the caller.
 */
package com.app.commom_ky.network;

import android.app.Application;

import com.app.commom_ky.network.config.HttpConfig;
import com.app.commom_ky.network.config.TrustSocketFactory;
import com.app.commom_ky.utils.NetworkInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientConfig {

    //使用系统默认的证书校验
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // authorities.
            factory.init((KeyStore) null);
            // The first X509 manager found is returned; the result is null if none exists or setup
            // throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init(Application app) {
        // 初始化 okgo

        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //log信息拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("==================");
            //打印等级：配置了TEST_TYPE元数据时打印完整日志
            boolean isDebug = NetworkInfo.getMetaData(app, "TEST_TYPE") != null;
            loggingInterceptor.setPrintLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
            //超时时间设置为30秒
            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
            builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
            builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);

            X509TrustManager trustManager = systemTrustManager();
            // Without a trust manager the builder keeps OkHttp's default TLS socket setup.
            if (trustManager != null) {
                builder.sslSocketFactory(new TrustSocketFactory(trustManager), trustManager);
            }

            HttpConfig httpConfig = new HttpConfig();

            // OkGo's init runs first in the chain, before the client and the cache and retry
            // settings are applied.
            OkGo.getInstance().init(app)                          //必须调用初始化
                    .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                    .setCacheTime(httpConfig.getCacheTime())
                    .setRetryCount(httpConfig.getRetryCount())
                    .setCacheMode(httpConfig.getCacheMode());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
