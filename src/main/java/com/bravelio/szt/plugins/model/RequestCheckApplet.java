/*
 * Holds the text values of a request about a card and its applet, each paired through @ParamName
 * with its parameter name. Every field starts as null and changes only through its setter.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator")
public class RequestCheckApplet implements Parcelable {

    /**
     * cardNo
     * phoneType
     * appletVersion
     * token
     * mobile
     */
    @ParamName("cardNo") //卡号
    private String cardNo;
    @ParamName("phoneType")//  手机类型
    private String phoneType;
    @ParamName("appletVersion")//  小程序版本
    private String appletVersion;
    /**
     * The field is named mToken but paired with "token", so its accessors are getmToken and
     * setmToken while the parameter name has no prefix.
     */
    @ParamName("token")// 钱包返标识
    private String mToken;
    @ParamName("mobile")// 手机号码
    private String mobile;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    /**
     * Each request class in this package declares this same constant with the value 1.
     */
    public final static int RESPONSE_OK = 1;


    /**
     * Returns 0, meaning the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
