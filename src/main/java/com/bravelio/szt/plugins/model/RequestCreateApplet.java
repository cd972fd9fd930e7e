/*
 * Holds the text values of a request to create an applet order for a card, each paired through
 * @ParamName with its parameter name. Setters store values as given without checks, and unset
 * fields stay null.
 */
package com.bravelio.szt.plugins.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravelio.szt.plugins.view.ioc.ParamName;

@SuppressLint("ParcelCreator")
public class RequestCreateApplet implements Parcelable {

    /**
     * imei
     * cardType
     * orderMoney
     * sztCardNo
     * appletType
     * userMobile
     * appletVersion
     * phoneType
     * token
     *
     */
    @ParamName("imei") //设备编号
    private String imei;
    @ParamName("cardType")//  卡类型
    private String cardType;
    /**
     * The amount is kept as a String, unlike the long orderMoney in UpdateOrderDetails. No numeric
     * parsing or range check happens when it is set, so a caller must supply it already formatted.
     */
    @ParamName("orderMoney")//  金额
    private String orderMoney;
    /**
     * The card number is paired with "sztCardNo" here, while RequestCheckApplet pairs its card
     * number with "cardNo". Code that fills both classes must use the matching name for each.
     */
    @ParamName("sztCardNo")// 卡号
    private String sztCardNo;
    @ParamName("appletType")//  小程序类型
    private String appletType;
    @ParamName("userMobile")// 手机号码
    private String userMobile;
    @ParamName("appletVersion")//  小程序版本
    private String appletVersion;
    @ParamName("phoneType")//  手机类型
    private String phoneType;
    /**
     * The field name has an m prefix, but the paired parameter name is "token".
     */
    @ParamName("token")// 钱包返标识
    private String mToken;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getAppletType() {
        return appletType;
    }

    public void setAppletType(String appletType) {
        this.appletType = appletType;
    }

    public String getSztCardNo() {
        return sztCardNo;
    }

    public void setSztCardNo(String sztCardNo) {
        this.sztCardNo = sztCardNo;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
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
