/*
 * Holds the details of one order as plain fields with getters and setters, without @ParamName
 * pairing or Parcelable support. Numeric fields default to 0 and text fields to null until set.
 */
package com.bravelio.szt.plugins.model;

public class UpdateOrderDetails {


    /**
     * This is an int, so a value never set reads as 0 and cannot be told apart from an explicit 0.
     */
    private int isRecharge;
    private String spId;
    private String cardType;
    /**
     * The status is a bare int with no range check, so any value the caller passes is kept.
     */
    private int orderStatus;
    /**
     * id and orderNo are separate fields, and setting one never changes the other.
     */
    private String id;
    private String appletVersion;
    private String phoneType;
    private String appletType;
    private String orderTime;
    private String orderNo;
    private String userMobile;
    private String sztCardNo;
    /**
     * The amount is a long, unlike the String orderMoney in RequestCreateApplet, so a value
     * crossing between them needs explicit conversion. An unset amount reads as 0.
     */
    private long orderMoney;

    public int getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getAppletType() {
        return appletType;
    }

    public void setAppletType(String appletType) {
        this.appletType = appletType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getSztCardNo() {
        return sztCardNo;
    }

    public void setSztCardNo(String sztCardNo) {
        this.sztCardNo = sztCardNo;
    }

    public long getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(long orderMoney) {
        this.orderMoney = orderMoney;
    }
}
