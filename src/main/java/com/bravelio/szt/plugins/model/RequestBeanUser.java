/*
 * Holds the text values of a user-related request, each field paired through @ParamName with the
 * parameter name it goes by. Values are read and written only through plain getters and setters,
 * which do no checks, and every field stays null until its setter is called.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * Suppresses Android lint's ParcelCreator check for this class.
 */
@SuppressLint("ParcelCreator")
public class RequestBeanUser implements Parcelable {


    @ParamName("classType")
    private String classType;
    @ParamName("mobile")
    private String mMobile;
    /**
     * This field is separate from mMobile and has its own parameter name, so setting one never
     * fills the other.
     */
    @ParamName("mobileNo")
    private String   mMobileNo;
    @ParamName("loginPwd")
    private String  mLoginPwd;
    @ParamName("captchaType")
    private String  mCaptchaType;
    @ParamName("captcha")
    private String mCaptcha;
    @ParamName("token")
    private String mToken;
    /**
     * Paging values are kept as text, so page 2 with 20 rows is set as "2" and "20", with no
     * parsing or range check.
     */
    @ParamName("rows")
    private String lRows;
    @ParamName("page")
    private String lPage;
    @ParamName("orderType")
    private String mOrderType;
    @ParamName("orderNo")
    private String mOrderNo;
    @ParamName("memberId")
    private String mMemberId;
    @ParamName("memberType")
    private String memberType;
    @ParamName("orderSource")
    private String orderSource;

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Accessor names keep the field prefix, so this value is reached through getmMobile and
     * setmMobile.
     */
    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmMobileNo() {
        return mMobileNo;
    }

    public void setmMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    public String getmLoginPwd() {
        return mLoginPwd;
    }

    public void setmLoginPwd(String mLoginPwd) {
        this.mLoginPwd = mLoginPwd;
    }

    public String getmCaptchaType() {
        return mCaptchaType;
    }

    public void setmCaptchaType(String mCaptchaType) {
        this.mCaptchaType = mCaptchaType;
    }

    public String getmCaptcha() {
        return mCaptcha;
    }

    public void setmCaptcha(String mCaptcha) {
        this.mCaptcha = mCaptcha;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getlRows() {
        return lRows;
    }

    public void setlRows(String lRows) {
        this.lRows = lRows;
    }

    public String getlPage() {
        return lPage;
    }

    public void setlPage(String lPage) {
        this.lPage = lPage;
    }

    public String getmOrderType() {
        return mOrderType;
    }

    public void setmOrderType(String mOrderType) {
        this.mOrderType = mOrderType;
    }

    public String getmOrderNo() {
        return mOrderNo;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public String getmMemberId() {
        return mMemberId;
    }

    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public final static int RESPONSE_OK = 1;


    /**
     * Returns 0, the Parcelable value meaning the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
