/*
 * Posts URL-encoded form fields to one fixed web endpoint and returns the response body as a
 * string, or null on any failure.
 */
package com.bravelio.szt.service;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebService {

    public static String doPost(String action, List<NameValuePair> nvps) {
        String rs = null;
        System.out.println("doPost action=" + action + ",json=" + nvps);
        // A new client is created for every call.
        HttpClient hc = new DefaultHttpClient();
        try {
            // The action is appended unescaped as the last path segment.
            String url = "http://www.webhost.example:8080/WalkDaWeb/webservice/appClient/" + action;
            HttpPost hp = new HttpPost(url);
            hp.setHeader("Cache-Control", "no-cache");
            hp.setHeader("Content-Type", "application/x-www-form-urlencoded");
            hp.setHeader("Accept-Encoding", "UTF-8");
            HttpParams params = new BasicHttpParams();
            // Connecting and waiting for data each give up after 20 seconds.
            HttpConnectionParams.setConnectionTimeout(params, 20000);//连接超时
            HttpConnectionParams.setSoTimeout(params, 20000);//请求超时
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpClientParams.setRedirecting(params, true);
            hp.setParams(params);

            // The pairs are form-encoded as UTF-8 to match the Content-Type header.
            hp.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            System.out.println("HttpResponse HttpPost begin..." + hp.toString());
            HttpResponse hr = hc.execute(hp);
            System.out.println("HttpResponse status=" + hr.getStatusLine().getStatusCode());
            // Any status other than 200 leaves rs null without reading the body.
            if (hr.getStatusLine().getStatusCode() != 200) {
                System.out.println("HttpResponse error...");
            } else {
                rs = EntityUtils.toString(hr.getEntity(), "UTF-8");
                System.out.println("HttpResponse:"+ "======================" + rs);
            }
        } catch (Exception e) {
            // Exceptions, including timeouts, are printed and the method returns null.
            e.printStackTrace();
        }
        return rs;
    }
}
