package cn.alberio.protocol.iface.model.pakg;

import cn.alberio.protocol.common.util.ByteUtil;

/**
 * 7100 交易申请包（手机 -> 中心）。
 * 报文：总长度(4位十进制文本，含自身) + 包类型"7100" + 以下定长字段，按声明顺序；
 * 不足长度的字段右补0，超长截断。
 */
public class Package7100 {
	private static final String TYPE = "7100";
	// 字段长度，顺序即报文顺序
	private static final int[] LENGTHS = { 1, 3, 2, 4, 4, 16, 40, 1, 1, 1, 8, 1, 8, 4, 64, 4, 2, 4, 23, 20, 10, 10, 7,
			12, 5, 1 };

	private byte[] retry;// 重试类型
	private byte[] businessType;// 业务类型
	private byte[] companyCode;
	private byte[] esam;
	private byte[] esamid;
	private byte[] posID;// 终端号
	private byte[] hold;
	private byte[] hold1;
	private byte[] cardPhyType;// 卡物理类型
	private byte[] phyIDLen;
	private byte[] phyID;// 物理卡号
	private byte[] historicalByteslen;
	private byte[] historicalBytes;
	private byte[] chargemoney;// 交易金额(分)
	private byte[] paymentSN;// 订单号
	private byte[] sztCardNo;// 卡号
	private byte[] cardTransSeq;// 卡交易序号
	private byte[] balence;// 余额(分)
	private byte[] lastRecord;// 最后一条交易记录
	private byte[] phoneType;
	private byte[] osVersion;
	private byte[] appVersion;
	private byte[] dateTime;
	private byte[] centerSN;// 中心流水号
	private byte[] sztPosSN;
	private byte[] step;

	public byte[] getPackage() {
		byte[][] fields = { retry, businessType, companyCode, esam, esamid, posID, hold, hold1, cardPhyType, phyIDLen,
				phyID, historicalByteslen, historicalBytes, chargemoney, paymentSN, sztCardNo, cardTransSeq, balence,
				lastRecord, phoneType, osVersion, appVersion, dateTime, centerSN, sztPosSN, step };
		return pack(TYPE, fields, LENGTHS, null);
	}

	/**
	 * 长度前缀 + 包类型 + 各字段（补齐到定长）+ 变长尾部（可为 null）
	 */
	static byte[] pack(String type, byte[][] fields, int[] lengths, byte[] tail) {
		byte[] body = ByteUtil.getBytes(type);
		for (int i = 0; i < fields.length; i++) {
			body = ByteUtil.merge(body, Package7102.fit(fields[i], lengths[i]));
		}
		body = ByteUtil.merge(body, tail);
		return ByteUtil.merge(ByteUtil.getBytes(String.format("%04d", body.length + 4)), body);
	}

	public void setRetry(byte[] retry) {
		this.retry = retry;
	}

	public void setBusinessType(byte[] businessType) {
		this.businessType = businessType;
	}

	public void setCompanyCode(byte[] companyCode) {
		this.companyCode = companyCode;
	}

	public void setEsam(byte[] esam) {
		this.esam = esam;
	}

	public void setEsamid(byte[] esamid) {
		this.esamid = esamid;
	}

	public void setPosID(byte[] posID) {
		this.posID = posID;
	}

	public void setHold(byte[] hold) {
		this.hold = hold;
	}

	public void setHold1(byte[] hold1) {
		this.hold1 = hold1;
	}

	public void setCardPhyType(byte[] cardPhyType) {
		this.cardPhyType = cardPhyType;
	}

	public void setPhyIDLen(byte[] phyIDLen) {
		this.phyIDLen = phyIDLen;
	}

	public void setPhyID(byte[] phyID) {
		this.phyID = phyID;
	}

	public void setHistoricalByteslen(byte[] historicalByteslen) {
		this.historicalByteslen = historicalByteslen;
	}

	public void setHistoricalBytes(byte[] historicalBytes) {
		this.historicalBytes = historicalBytes;
	}

	public void setChargemoney(byte[] chargemoney) {
		this.chargemoney = chargemoney;
	}

	public void setPaymentSN(byte[] paymentSN) {
		this.paymentSN = paymentSN;
	}

	public void setSztCardNo(byte[] sztCardNo) {
		this.sztCardNo = sztCardNo;
	}

	public void setCardTransSeq(byte[] cardTransSeq) {
		this.cardTransSeq = cardTransSeq;
	}

	public void setBalence(byte[] balence) {
		this.balence = balence;
	}

	public void setLastRecord(byte[] lastRecord) {
		this.lastRecord = lastRecord;
	}

	public void setPhoneType(byte[] phoneType) {
		this.phoneType = phoneType;
	}

	public void setOsVersion(byte[] osVersion) {
		this.osVersion = osVersion;
	}

	public void setAppVersion(byte[] appVersion) {
		this.appVersion = appVersion;
	}

	public void setDateTime(byte[] dateTime) {
		this.dateTime = dateTime;
	}

	public void setCenterSN(byte[] centerSN) {
		this.centerSN = centerSN;
	}

	public void setSztPosSN(byte[] sztPosSN) {
		this.sztPosSN = sztPosSN;
	}

	public void setStep(byte[] step) {
		this.step = step;
	}
}
