/*
 * Carries the common request parameters for a client: token, phone type and brand, OS version and
 * config name. Each field is tagged with a @ParamName key and exposed through a plain getter and
 * setter.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanBaseInfo implements Parcelable {
    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;
    @ParamName("token")
    private String mToken;
    @ParamName("phoneType")
    private String phoneType;
    @ParamName("phoneBrand")
    private String phoneBrand;
    @ParamName("osVersion")
    private String osVersion;
    @ParamName("configName")
    private String mConfigName;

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

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getmConfigName() {
        return mConfigName;
    }

    public void setmConfigName(String mConfigName) {
        this.mConfigName = mConfigName;
    }

    /**
     * Returning 0 reports to Android that the parcel holds no special objects such as file
     * descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {

    }
}
