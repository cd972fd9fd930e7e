package cn.alberio.protocol.iface.model.pakg;

import cn.alberio.protocol.common.util.ByteUtil;

/**
 * 7101 指令执行结果包（手机 -> 中心），回送 7102 指令包的公共字段和卡片应答。
 * 报文：总长度(4位十进制文本) + "7101" + 定长字段 + Rapdu长度(2字节) + Rapdu。
 * Rapdu 为每条应答的 2 字节长度 + 应答内容，依次拼接。
 */
public class Package7101 {
	private static final String TYPE = "7101";
	private static final int[] LENGTHS = { 1, 3, 1, 12, 5, 2, 3, 16, 1, 8, 4, 1, 5, 2, 1 };

	private byte[] retry;
	private byte[] businessType;
	private byte[] step;
	private byte[] centerSN;
	private byte[] sztPosSN;
	private byte[] tradeDate;
	private byte[] tradeTime;
	private byte[] lxrBusinessSN;// 业务流水号(订单号)
	private byte[] phyIDLen;
	private byte[] phyID;
	private byte[] chargeMoney;
	private byte[] encryption;
	private byte[] tpdu;
	private byte[] apduStatue;
	private byte[] apduSum;// 指令条数
	private byte[] rapdu;

	public byte[] getPackage() {
		byte[][] fields = { retry, businessType, step, centerSN, sztPosSN, tradeDate, tradeTime, lxrBusinessSN,
				phyIDLen, phyID, chargeMoney, encryption, tpdu, apduStatue, apduSum };
		byte[] data = rapdu == null ? new byte[0] : rapdu;
		return Package7100.pack(TYPE, fields, LENGTHS,
				ByteUtil.merge(ByteUtil.shortToBytes((short) data.length, false), data));
	}

	public void setRetry(byte[] retry) {
		this.retry = retry;
	}

	public void setBusinessType(byte[] businessType) {
		this.businessType = businessType;
	}

	public void setStep(byte[] step) {
		this.step = step;
	}

	public void setCenterSN(byte[] centerSN) {
		this.centerSN = centerSN;
	}

	public void setSztPosSN(byte[] sztPosSN) {
		this.sztPosSN = sztPosSN;
	}

	public void setTradeDate(byte[] tradeDate) {
		this.tradeDate = tradeDate;
	}

	public void setTradeTime(byte[] tradeTime) {
		this.tradeTime = tradeTime;
	}

	public void setLxrBusinessSN(byte[] lxrBusinessSN) {
		this.lxrBusinessSN = lxrBusinessSN;
	}

	public void setPhyIDLen(byte[] phyIDLen) {
		this.phyIDLen = phyIDLen;
	}

	public void setPhyID(byte[] phyID) {
		this.phyID = phyID;
	}

	public void setChargeMoney(byte[] chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public void setEncryption(byte[] encryption) {
		this.encryption = encryption;
	}

	public void setTpdu(byte[] tpdu) {
		this.tpdu = tpdu;
	}

	public void setApduStatue(byte[] apduStatue) {
		this.apduStatue = apduStatue;
	}

	public void setApduSum(byte[] apduSum) {
		this.apduSum = apduSum;
	}

	public void setRapdu(byte[] rapdu) {
		this.rapdu = rapdu;
	}
}
