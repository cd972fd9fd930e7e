/*
 * Holds one payment order request as a mutable bean of string fields, covering merchant and order
 * identity, amounts, timing, description, routing and the MD5 check value. Every setter stores its
 * argument unchanged and every getter returns it. No length, format, unit or character rule from
 * the field notes is enforced here. Amounts are text in fen, so any arithmetic needs the caller to
 * parse them first. Each field stays null until its setter runs.
 */
package com.bravelio.szt.plugins.model;

/**
 * No constructor is declared, so the implicit no-argument one yields an object with every field
 * null.
 */
public class BestPayInfo {

	private String MERCHANTID; // 商户号

	private String SUBMERCHANTID; // 子商户号

	private String MERCHANTPWD;

	private String ORDERSEQ;// 订单号

	/**
	 * Example: an order of 10.00 yuan is stored as the text 1000, since the unit is the fen.
	 */
	private String ORDERAMOUNT; // 订单总额 单位分

	private String ORDERTIME; // 订单发送时间 长度范围：14位 格式：YYYYMMDDHHMMSS

	/**
	 * The 1440-minute default equals 24 hours, but this class does not fill it in, so the field
	 * reads null until set.
	 */
	private String ORDERVALIDITYTIME;// 订单有效期，非负整数，单位为分钟，默认为1440

	private String PRODUCTDESC; // 商品描述 UTF8编码，不超过100个字符

	private String CUSTOMERID;// 付款方标识，不超过15个字符或数字。

	private String PRODUCTAMOUNT;// 商品金额，单位为分‘不参与MD5’

	private String ATTACHAMOUNT;// 附加金额，不参与MD5‘单位为分’

	private String CURTYPE;// 交易币种 默认为“CNY”人民币 :CNY DR美元：USD

	private String BACKMERCHANTURL; // 接收商户号后台通知信息的URL，不超过256字节

	/**
	 * The rule against the | character is not checked by the setter, so such text is stored as
	 * given.
	 */
	private String ATTACH;// 商户备注信息 UTF8编码，不能含有“|”符合，否则报错

	private String PRODUCTID;// 商品标识。不超过20个字符或数字

	private String USERIP;// 用户IP，用于风险控制

	/**
	 * The caret-joined string is stored as given; this class neither splits it nor checks that its
	 * parts sum to ORDERAMOUNT.
	 */
	private String DIVDETAILS;// 分账串，各子账户间使用^连接，参与MD5，单位为分。

	/**
	 * Kept as plain text and returned unchanged by its getter; nothing here computes it from the
	 * other fields.
	 */
	private String KEY;// 请求MD5校验域

	private String ACCOUNTID;// 付款账号，非必填

	private String BUSITYPE;// 00默认（无需填写）

	private String ORDERREQTRANSEQ;// 商户的请求唯一标示，用于商户区别是否是同一笔交易消息的重复提交。代表商户发起的一笔交易请求，订单号可能一样但是交易消息不一样

	/**
	 * This is the only field with a lower-case name, so its accessors are getMac and setMac and
	 * bean introspection sees the property as mac.
	 */
	private String mac;

	/**
	 * Accessor names keep the upper-case field names; JavaBeans decapitalization leaves a name
	 * whose first two letters are capitals unchanged, so this property reads as MERCHANTID.
	 */
	public String getMERCHANTID() {
		return MERCHANTID;
	}

	/**
	 * Setter parameters are the field names with only the first letter lowered, which lets the
	 * assignment omit this.
	 */
	public void setMERCHANTID(String mERCHANTID) {
		MERCHANTID = mERCHANTID;
	}

	public String getSUBMERCHANTID() {
		return SUBMERCHANTID;
	}

	public void setSUBMERCHANTID(String sUBMERCHANTID) {
		SUBMERCHANTID = sUBMERCHANTID;
	}

	public String getMERCHANTPWD() {
		return MERCHANTPWD;
	}

	public void setMERCHANTPWD(String mERCHANTPWD) {
		MERCHANTPWD = mERCHANTPWD;
	}

	public String getORDERSEQ() {
		return ORDERSEQ;
	}

	public void setORDERSEQ(String oRDERSEQ) {
		ORDERSEQ = oRDERSEQ;
	}

	public String getORDERAMOUNT() {
		return ORDERAMOUNT;
	}

	public void setORDERAMOUNT(String oRDERAMOUNT) {
		ORDERAMOUNT = oRDERAMOUNT;
	}

	public String getORDERTIME() {
		return ORDERTIME;
	}

	public void setORDERTIME(String oRDERTIME) {
		ORDERTIME = oRDERTIME;
	}

	public String getORDERVALIDITYTIME() {
		return ORDERVALIDITYTIME;
	}

	public void setORDERVALIDITYTIME(String oRDERVALIDITYTIME) {
		ORDERVALIDITYTIME = oRDERVALIDITYTIME;
	}

	public String getPRODUCTDESC() {
		return PRODUCTDESC;
	}

	public void setPRODUCTDESC(String pRODUCTDESC) {
		PRODUCTDESC = pRODUCTDESC;
	}

	public String getCUSTOMERID() {
		return CUSTOMERID;
	}

	public void setCUSTOMERID(String cUSTOMERID) {
		CUSTOMERID = cUSTOMERID;
	}

	public String getPRODUCTAMOUNT() {
		return PRODUCTAMOUNT;
	}

	public void setPRODUCTAMOUNT(String pRODUCTAMOUNT) {
		PRODUCTAMOUNT = pRODUCTAMOUNT;
	}

	public String getATTACHAMOUNT() {
		return ATTACHAMOUNT;
	}

	public void setATTACHAMOUNT(String aTTACHAMOUNT) {
		ATTACHAMOUNT = aTTACHAMOUNT;
	}

	public String getCURTYPE() {
		return CURTYPE;
	}

	public void setCURTYPE(String cURTYPE) {
		CURTYPE = cURTYPE;
	}

	public String getBACKMERCHANTURL() {
		return BACKMERCHANTURL;
	}

	public void setBACKMERCHANTURL(String bACKMERCHANTURL) {
		BACKMERCHANTURL = bACKMERCHANTURL;
	}

	public String getATTACH() {
		return ATTACH;
	}

	public void setATTACH(String aTTACH) {
		ATTACH = aTTACH;
	}

	public String getPRODUCTID() {
		return PRODUCTID;
	}

	public void setPRODUCTID(String pRODUCTID) {
		PRODUCTID = pRODUCTID;
	}

	public String getUSERIP() {
		return USERIP;
	}

	public void setUSERIP(String uSERIP) {
		USERIP = uSERIP;
	}

	public String getDIVDETAILS() {
		return DIVDETAILS;
	}

	public void setDIVDETAILS(String dIVDETAILS) {
		DIVDETAILS = dIVDETAILS;
	}

	public String getKEY() {
		return KEY;
	}

	public void setKEY(String kEY) {
		KEY = kEY;
	}

	public String getACCOUNTID() {
		return ACCOUNTID;
	}

	public void setACCOUNTID(String aCCOUNTID) {
		ACCOUNTID = aCCOUNTID;
	}

	public String getBUSITYPE() {
		return BUSITYPE;
	}

	public void setBUSITYPE(String bUSITYPE) {
		BUSITYPE = bUSITYPE;
	}

	public String getORDERREQTRANSEQ() {
		return ORDERREQTRANSEQ;
	}

	public void setORDERREQTRANSEQ(String oRDERREQTRANSEQ) {
		ORDERREQTRANSEQ = oRDERREQTRANSEQ;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}
