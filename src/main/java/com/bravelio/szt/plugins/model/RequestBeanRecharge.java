/*
 * Request parameters for a recharge: card type, order number, pay flag, recharge mobile, token,
 * member id and mobile, all Strings with @ParamName keys and plain accessors.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanRecharge implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;


    @ParamName("cardType")
    private String mCardType;
    /**
     * With the prefix written in lowercase, the accessor names capitalise it, giving getMorderNo
     * and getMpayFlag rather than getmOrderNo.
     */
    @ParamName("orderNo")
    private String morderNo;
    @ParamName("payFlag")
    private String mpayFlag;
    /**
     * Sent under its own key, separate from mMobile tagged mobile; setting one does not set the
     * other.
     */
    @ParamName("rechargeMobile")
    private String rechargeMobile;
    @ParamName("token")
    private String mToken;
    @ParamName("memberId")
    private String mMemberId;
    @ParamName("mobile")
    private String mMobile;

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

    public String getmMemberId() {
        return mMemberId;
    }

    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getMorderNo() {
        return morderNo;
    }

    public void setMorderNo(String morderNo) {
        this.morderNo = morderNo;
    }

    public String getMpayFlag() {
        return mpayFlag;
    }

    public void setMpayFlag(String mpayFlag) {
        this.mpayFlag = mpayFlag;
    }

    public String getmCardType() {
        return mCardType;
    }

    public void setmCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getRechargeMobile() {
        return rechargeMobile;
    }

    public void setRechargeMobile(String rechargeMobile) {
        this.rechargeMobile = rechargeMobile;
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
