/*
 * Request parameters for changing a password: token, new password, member id, login password and
 * mobile, each a String tagged with a @ParamName key and set through plain setters.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanPasswordEdit implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;
    @ParamName("token")
    private String mToken;
    /**
     * Unlike its neighbours, newPwd has no m prefix, so its accessors are getNewPwd and setNewPwd
     * while the others read getmLoginPwd and similar.
     */
    @ParamName("newPwd")
    private String newPwd;
    @ParamName("memberId")
    private String mMemberId;
    @ParamName("loginPwd")
    private String mLoginPwd;
    @ParamName("mobile")
    private String mMobile;

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmLoginPwd() {
        return mLoginPwd;
    }

    public void setmLoginPwd(String mLoginPwd) {
        this.mLoginPwd = mLoginPwd;
    }

    public String getmMemberId() {
        return mMemberId;
    }

    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    /**
     * Returning 0 reports that no file descriptors are in the parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {

    }
}
