/*
 * Mutable holder for one recharge order: identifiers, cardholder and mobile data, how the payment
 * splits across account balance, voucher and third party, and the order's status and type. Each of
 * its 23 fields has one getter and one setter that read or write it directly, with no validation,
 * derived values or shared state. A field therefore holds whatever a caller last set, or null for
 * strings and 0 for numbers if never set.
 */
package com.bravelio.szt.plugins.model;

public class RecargeOrderDetails {
    private String transNo;
    private String userName;
    private String userCardNo;
    private String id;//订单id
    private String rechargeMobile;
    /**
     * An int here, while the request beans in this package carry cardType as a String, so copying
     * between them needs a conversion such as Integer.parseInt, which throws NumberFormatException
     * on null or non-numeric text.
     */
    private int cardType;
    private String orderTime;
    private String remark;
    /**
     * The explicit 0 equals the Java default for int; the flag stays 0 until setIsAccountPay is
     * called, and the setter accepts any int.
     */
    private int isAccountPay = 0;//是否使用余额支付
    private long accountPayMoney;//余额支付金额
    private int isVoucherPay = 0;//是否用优惠券支付
    /**
     * Unlike accountPayMoney and thirdpartyMoney, which are long, this amount is a String, so
     * adding up the three payment parts requires parsing it first.
     */
    private String voucherMoney;//消费优惠券金额
    private String voucherId;//使用的优惠券id
    private int isThirdparty = 0;//是否使用第三方支付
    private long thirdpartyMoney;//第三方支付金额
    private int orderStatus;//订单状态
    private int orderType;
    private String orderNo;
    /**
     * The class keeps no relation between this total and accountPayMoney, the voucher amount and
     * thirdpartyMoney; whoever sets them must keep them consistent.
     */
    private long orderMoney;
    private String sztCardNo;
    /**
     * Independent of isThirdparty: neither setter updates the other field, so both must be set
     * together to stay consistent.
     */
    private int thirdparty;
    private String userMobile;
    private String goodsNo;


    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCardNo() {
        return userCardNo;
    }

    public void setUserCardNo(String userCardNo) {
        this.userCardNo = userCardNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargeMobile() {
        return rechargeMobile;
    }

    public void setRechargeMobile(String rechargeMobile) {
        this.rechargeMobile = rechargeMobile;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsAccountPay() {
        return isAccountPay;
    }

    public void setIsAccountPay(int isAccountPay) {
        this.isAccountPay = isAccountPay;
    }

    public long getAccountPayMoney() {
        return accountPayMoney;
    }

    public void setAccountPayMoney(long accountPayMoney) {
        this.accountPayMoney = accountPayMoney;
    }

    public int getIsVoucherPay() {
        return isVoucherPay;
    }

    public void setIsVoucherPay(int isVoucherPay) {
        this.isVoucherPay = isVoucherPay;
    }

    public String getVoucherMoney() {
        return voucherMoney;
    }

    public void setVoucherMoney(String voucherMoney) {
        this.voucherMoney = voucherMoney;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public int getIsThirdparty() {
        return isThirdparty;
    }

    public void setIsThirdparty(int isThirdparty) {
        this.isThirdparty = isThirdparty;
    }

    public long getThirdpartyMoney() {
        return thirdpartyMoney;
    }

    public void setThirdpartyMoney(long thirdpartyMoney) {
        this.thirdpartyMoney = thirdpartyMoney;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(long orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getSztCardNo() {
        return sztCardNo;
    }

    public void setSztCardNo(String sztCardNo) {
        this.sztCardNo = sztCardNo;
    }

    public int getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(int thirdparty) {
        this.thirdparty = thirdparty;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }
}
