/*
 * Request parameters for saving a recharge order: mobile and recharge mobile, card, order amount
 * and type, how the payment splits across account balance, voucher and third party, order and
 * parent order numbers, referral, activity and client system details. All 27 fields are Strings
 * tagged with @ParamName keys and reached through plain getters and setters, so numbers and flags
 * travel as text that callers must format. Several keys match fields of RecargeOrderDetails, where
 * the same values are typed int or long.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator") public class RequestBeanRechargeSave implements Parcelable {

    /**
     * Holds 1, the same value as RESPONSE_OK in the other RequestBean classes.
     */
    public final static int RESPONSE_OK = 0x0001;

    @ParamName("mobile")
    private String mobile;
    @ParamName("rechargeMobile")
    private String rechargeMobile;
    @ParamName("cardType")
    private String cardType;
    /**
     * A String here but a long in RecargeOrderDetails; converting with Long.parseLong throws
     * NumberFormatException on null or on text with a decimal point such as "10.5".
     */
    @ParamName("orderMoney")
    private String orderMoney;
    @ParamName("orderType")
    private String orderType;
    @ParamName("sztCardNo")
    private String sztCardNo;
    @ParamName("remark")
    private String remark;
    /**
     * The payment flags are Strings here, while RecargeOrderDetails holds them as ints that
     * default to 0; an unset flag here is null rather than 0, so a copied bean only matches once
     * every flag is set.
     */
    @ParamName("isAccountPay")
    private String isAccountPay;
    @ParamName("accountPayMoney")
    private String accountPayMoney;
    @ParamName("isVoucherPay")
    private String isVoucherPay;
    @ParamName("voucherId")
    private String voucherId;
    @ParamName("voucherMoney")
    private String voucherMoney;
    @ParamName("isThirdparty")
    private String isThirdparty;
    /**
     * A separate key from isThirdparty; the setters do not derive one from the other, so both must
     * be set.
     */
    @ParamName("thirdparty")
    private String thirdparty;
    @ParamName("thirdpartyMoney")
    private String thirdpartyMoney;
    /**
     * Travels as a String under its own key; this class neither computes nor checks it.
     */
    @ParamName("mac")
    private String mac;
    @ParamName("activeId")
    private String activeId;
    /**
     * The field is named referrer but its key is recommodMobile; the key literal, not the field
     * name, is what the annotation carries.
     */
    @ParamName("recommodMobile")
    private String referrer;
    @ParamName("parentOrderNo")
    private String parentOrderNo;

    /**
     * From here on the fields mix prefixes: mToken and mOrderNo use m and get accessors like
     * getmOrderNo, while the rest, such as rechargeCardSeq, do not.
     */
    @ParamName("token")
    private String mToken;
    @ParamName("rechargeCardSeq")
    private String rechargeCardSeq;
    @ParamName("orderNo")
    private String mOrderNo;
    /**
     * These four system keys match those in RequestBeanGetSWPOrder.
     */
    @ParamName("rechargeSystem")
    private String rechargeSystem;
    @ParamName("rechargeSystemVersion")
    private String rechargeSystemVersion;
    @ParamName("sysBrand")
    private String sysBrand;
    @ParamName("appVersion")
    private String appVersion;
    @ParamName("orderSource")
    private String orderSource;

    public String getParentOrderNo() {
        return parentOrderNo;
    }

    public void setParentOrderNo(String parentOrderNo) {
        this.parentOrderNo = parentOrderNo;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmOrderNo() {
        return mOrderNo;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRechargeMobile() {
        return rechargeMobile;
    }

    public void setRechargeMobile(String rechargeMobile) {
        this.rechargeMobile = rechargeMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getIsAccountPay() {
        return isAccountPay;
    }

    public void setIsAccountPay(String isAccountPay) {
        this.isAccountPay = isAccountPay;
    }

    public String getAccountPayMoney() {
        return accountPayMoney;
    }

    public void setAccountPayMoney(String accountPayMoney) {
        this.accountPayMoney = accountPayMoney;
    }

    public String getIsVoucherPay() {
        return isVoucherPay;
    }

    public void setIsVoucherPay(String isVoucherPay) {
        this.isVoucherPay = isVoucherPay;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherMoney() {
        return voucherMoney;
    }

    public void setVoucherMoney(String voucherMoney) {
        this.voucherMoney = voucherMoney;
    }

    public String getIsThirdparty() {
        return isThirdparty;
    }

    public void setIsThirdparty(String isThirdparty) {
        this.isThirdparty = isThirdparty;
    }

    public String getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
    }

    public String getThirdpartyMoney() {
        return thirdpartyMoney;
    }

    public void setThirdpartyMoney(String thirdpartyMoney) {
        this.thirdpartyMoney = thirdpartyMoney;
    }

    public String getSztCardNo() {
        return sztCardNo;
    }

    public void setSztCardNo(String sztCardNo) {
        this.sztCardNo = sztCardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRechargeCardSeq() {
        return rechargeCardSeq;
    }

    public void setRechargeCardSeq(String rechargeCardSeq) {
        this.rechargeCardSeq = rechargeCardSeq;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Static, so it can be read without an instance; it just returns RESPONSE_OK, which is 1.
     */
    public static int getResponseOk() {
        return RESPONSE_OK;
    }

    /**
     * Returning 0 reports to Android that the parcel holds no special objects such as file
     * descriptors.
     */
    @Override public int describeContents() {
        return 0;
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

    /**
     * Sits between getAppVersion and setAppVersion; member order has no effect, so these accessors
     * can be rearranged without changing behaviour.
     */
    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {

    }
}
