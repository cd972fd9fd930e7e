/*
 * A request body that always passes the given string through GsonUtils.getSendJson, with a fixed
 * second argument, before storing it. The second constructor also sets the charset.
 */
package com.bravelio.szt.plugins.utils.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MyStringEntity extends StringEntity {
    public MyStringEntity(String param) throws UnsupportedEncodingException {
        super(cn.alberio.sign.GsonUtils.getSendJson(param, "1111111111111111"));
    }

    public MyStringEntity(String param, String cahrset) throws UnsupportedEncodingException {
        super(cn.alberio.sign.GsonUtils.getSendJson(param, "1111111111111111"), cahrset);
    }
}
