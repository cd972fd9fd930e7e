/*
 * Request parameters for a card order: token, mobile, card number, balance, type, status, id, code
 * and iccid, plus order amount, order type and remark, all Strings. Each field is tagged with a
 * @ParamName key and accessed through getters and setters that do no validation.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanCard implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;
    @ParamName("token")
    private String mToken;
    @ParamName("mobile")
    private String mMobile;
    @ParamName("cardMoney")
    private String mCardMoney;
    /**
     * The field is named mCardNo but its key is sztCardNo; renaming the field leaves the literal
     * key untouched.
     */
    @ParamName("sztCardNo")
    private String mCardNo;
    @ParamName("cardType")
    private String mCardType;
    @ParamName("cardStatus")
    private String mCardStatus;
    @ParamName("cardId")
    private String mCardId;
    @ParamName("remark")
    private String mRemark;
    /**
     * A String like every other field, so the amount keeps whatever format the caller used;
     * nothing here parses or range-checks it.
     */
    @ParamName("orderMoney")
    private String mOrderMoney;
    /**
     * Field and accessors use the name mBusiType while the key is orderType, so search for both
     * names when tracing this value.
     */
    @ParamName("orderType")
    private String mBusiType;
    @ParamName("iccid")
    private String mIccid;
    @ParamName("cardCode")
    private String mCardCode;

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

    public String getmOrderMoney() {
        return mOrderMoney;
    }

    public void setmOrderMoney(String mOrderMoney) {
        this.mOrderMoney = mOrderMoney;
    }

    public String getmBusiType() {
        return mBusiType;
    }

    public void setmBusiType(String mBusiType) {
        this.mBusiType = mBusiType;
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
