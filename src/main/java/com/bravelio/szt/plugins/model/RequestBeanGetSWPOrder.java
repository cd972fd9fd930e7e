/*
 * Request parameters for fetching an SWP order: card number, token, mobile and active type, plus
 * recharge system name and version, system brand and app version. Every field is a String tagged
 * with a @ParamName key and set through plain setters.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanGetSWPOrder implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;


    @ParamName("cardNo")
    private String mCardNo;
    @ParamName("token")
    private String mToken;
    @ParamName("mobile")
    private String mMobile;
    /**
     * Stored as a String with no list of allowed values in this class; the caller decides what to
     * send.
     */
    @ParamName("activeType")
    private String mActiveType;
    /**
     * These four keys match the ones of the same names in RequestBeanRechargeSave; the fields drop
     * the m prefix, so their accessors read getRechargeSystem and so on.
     */
    @ParamName("rechargeSystem")
    private String rechargeSystem;
    @ParamName("rechargeSystemVersion")
    private String rechargeSystemVersion;
    @ParamName("sysBrand")
    private String sysBrand;
    @ParamName("appVersion")
    private String appVersion;

    public String getRechargeSystem() {
        return rechargeSystem;
    }

    public void setRechargeSystem(String rechargeSystem) {
        this.rechargeSystem = rechargeSystem;
    }

    public String getRechargeSystemVersion() {
        return rechargeSystemVersion;
    }

    public void setRechargeSystemVersion(String rechargeSystemVersion) {
        this.rechargeSystemVersion = rechargeSystemVersion;
    }

    public String getSysBrand() {
        return sysBrand;
    }

    public void setSysBrand(String sysBrand) {
        this.sysBrand = sysBrand;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getmActiveType() {
        return mActiveType;
    }

    public void setmActiveType(String mActiveType) {
        this.mActiveType = mActiveType;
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

    public String getmCardNo() {
        return mCardNo;
    }

    public void setmCardNo(String mCardNo) {
        this.mCardNo = mCardNo;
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
