/*
 * Lazily builds and caches one shared AsyncHttpClient for the app. It is set up with the system
 * proxy, a 10-second timeout, the application's cookie store and a mobile-number header. Callers
 * get it from client(), which returns null when there is no network. clearHttpClient() drops the
 * cached instance so the next call rebuilds it, which is how a changed login or proxy takes
 * effect.
 */
package com.bravelio.szt.plugins.utils.http;

import android.content.Intent;
import android.net.Proxy;

import com.loopj.android.http.AsyncHttpClient;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.NetworkUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;

/**
 * 请求封装类
 */
public class BaseHttp {
    private static AsyncHttpClient asyncClient;
    private final static int HTTP_TIME_OUT = 10 * 1000;
    private static String CLIENT_SESSION_ID_KEY = "SZTSESSID";

    /**
     * Synchronized so that concurrent first calls build a single instance. The connectivity check
     * runs on every call, even when a client is already cached.
     */
    public synchronized static AsyncHttpClient client() {
        if (NetworkUtils.isNetworkConnected(BaseApplication.baseApp)) {
            try {
                if (asyncClient != null) {
                    return asyncClient;
                }

                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();

                // Copies the platform default proxy into JVM properties before the client is
                // created. A port of -1 means no proxy is set, so the properties are left alone.
                if (proxyHost != null && proxyPort != -1) {
                    System.getProperties().setProperty("proxySet", "true");
                    System.setProperty("http.proxyHost", proxyHost);
                    System.setProperty("http.proxyPort", Integer.toString(proxyPort));
                }

                asyncClient = new AsyncHttpClient();
                asyncClient.setTimeout(HTTP_TIME_OUT);
                asyncClient.setCookieStore(BaseApplication.baseApp.mCookieStore);
                AppSaveConfig.readAppConfig();
                // The header is fixed when the client is built, so a later login is only sent
                // after clearHttpClient(). With no saved number, a not-logged-in broadcast goes
                // out, but the client is still cached and returned.
                if (StringUtil.isNotEmpty(AppSaveConfig.phoneNum)) {
                    asyncClient.addHeader("mobile", AppSaveConfig.phoneNum);
                } else {
                	BaseApplication.baseApp.sendBroadcast(new Intent("com.bravelio.szt.plugins.noLogin.action"));
                }
            } catch (Exception e) {
                LogUtil.doException(e);
                if (asyncClient != null) {
                    if (asyncClient.getHttpClient().getConnectionManager() != null) {
                        asyncClient.getHttpClient().getConnectionManager().shutdown();
                    }
                }

            }
        } else {
            ToastUtil.showShort("网络异常,请检查您的网络是否连接");
            asyncClient = null;
        }
        return asyncClient;
    }

    public static void clearHttpClient() {
        if (asyncClient != null) {
            if (asyncClient.getHttpClient().getConnectionManager() != null) {
                asyncClient.getHttpClient().getConnectionManager().shutdown();
            }
        }
        asyncClient = null;
    }
}
