/*
 * Request parameters for binding a card: token, two mobile values, card number, type, status,
 * balance, code and id, iccid and remark, all as Strings. Each field carries a @ParamName key and
 * has a plain getter and setter with no checks, so unset fields stay null.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * Describe: 绑卡
 */
@SuppressLint("ParcelCreator") public class RequestBeanBindCard implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;
    @ParamName("token")
    private String mToken;
    @ParamName("mobile")
    private String mMobile;
    /**
     * A separate key from mobile above; setting one does not fill the other, so each must be set
     * on its own.
     */
    @ParamName("mobileNo")
    private String mMobileNo;
    /**
     * The card number goes out under the key cardNo here, while RequestBeanCard tags its mCardNo
     * field with sztCardNo.
     */
    @ParamName("cardNo")
    private String mCardNo;
    @ParamName("cardType")
    private String mCardType;
    @ParamName("cardStatus")
    private String mCardStatus;
    /**
     * Kept as a String, so any amount is passed as the caller formatted it, with no numeric
     * parsing or checks in this class.
     */
    @ParamName("cardMoney")
    private String mCardMoney;
    @ParamName("cardCode")
    private String mCardCode;
    @ParamName("cardId")
    private String mCardId;
    @ParamName("iccid")
    private String mIccid;
    @ParamName("remark")
    private String mRemark;

    public String getmMobileNo() {
        return mMobileNo;
    }

    public void setmMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmCardMoney() {
        return mCardMoney;
    }

    public void setmCardMoney(String mCardMoney) {
        this.mCardMoney = mCardMoney;
    }

    public String getmCardNo() {
        return mCardNo;
    }

    public void setmCardNo(String mCardNo) {
        this.mCardNo = mCardNo;
    }

    public String getmCardType() {
        return mCardType;
    }

    public void setmCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getmCardStatus() {
        return mCardStatus;
    }

    public void setmCardStatus(String mCardStatus) {
        this.mCardStatus = mCardStatus;
    }

    public String getmCardId() {
        return mCardId;
    }

    public void setmCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    public String getmIccid() {
        return mIccid;
    }

    public void setmIccid(String mIccid) {
        this.mIccid = mIccid;
    }

    public String getmCardCode() {
        return mCardCode;
    }

    public void setmCardCode(String mCardCode) {
        this.mCardCode = mCardCode;
    }

    /**
     * Returning 0 tells Android that no special objects such as file descriptors are in the
     * parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {

    }
}
