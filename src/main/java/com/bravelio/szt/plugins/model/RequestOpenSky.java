/*
 * Holds the text values of a request carrying app version, device, user, card and signature
 * details, each paired through @ParamName with its parameter name. Every field is null until its
 * setter stores a value, and nothing is validated on the way in.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator")
public class RequestOpenSky implements Parcelable {

    /**
     * appVersion
     * imei
     * mobile
     * cardType
     * phoneType
     * token
     * appSignature
     */

    @ParamName("appVersion")
    private String appVersion;
    @ParamName("imei")
    private String imei;
    @ParamName("mobile")
    private String mobile;
    /**
     * The field name has an m prefix, so its accessors are getmToken and setmToken, while the
     * paired parameter name is plain "token".
     */
    @ParamName("token")
    private String mToken;
    @ParamName("phoneType")
    private String phoneType;
    @ParamName("cardType")
    private String cardType;

    /**
     * The signature is stored as given, with no check of its format or length.
     */
    @ParamName("appSignature")
    private String appSignature;


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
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

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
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
