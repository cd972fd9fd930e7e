package cn.alberio.protocol.iface.model.pakg;

import cn.alberio.protocol.common.util.ByteUtil;
import cn.alberio.protocol.iface.model.IFacePackage;

import org.apache.commons.lang.ArrayUtils;

/**
 * 7102 中心应答包。包头：总长度(4位十进制文本) + "7102" + 包种类(1字节，'C' 指令包 / 'R' 结果包)
 * + 结果码(4) + 中心流水号(12) + 终端流水号(5) + 交易日期MMDD(2,BCD) + 交易时间hhmmss(3,BCD)，共 35 字节。
 * 结果包的包体为 RechargeConsume7102 的字段；指令包见 Command7102。
 * 结果码：0 成功，2 通讯失败/交易失败，其他为未知状态。
 */
public class Package7102 implements IFacePackage {

	private static final long serialVersionUID = 1L;

	public static final String TYPE = "7102";
	public static final byte KIND_COMMAND = 'C';
	public static final byte KIND_RESULT = 'R';
	protected static final int HEAD_LENGTH = 35;

	private byte[] result;
	private byte[] centerSN;
	private byte[] sztPosSN;
	private byte[] tradeDate;
	private byte[] tradeTime;
	private byte[] sztResult;// 卡片交易结果
	protected byte[] chargeMoney;

	public Package7102() {
	}

	public Package7102(byte[] response) {
		int start = 9;
		this.result = ArrayUtils.subarray(response, start, start += 4);
		this.centerSN = ArrayUtils.subarray(response, start, start += 12);
		this.sztPosSN = ArrayUtils.subarray(response, start, start += 5);
		this.tradeDate = ArrayUtils.subarray(response, start, start += 2);
		this.tradeTime = ArrayUtils.subarray(response, start, start += 3);
		if (response.length > 8 && response[8] == KIND_RESULT) {
			// 结果包体：phyIDLen(1) phyID(8) sztResult(4) sw(2) batchNo(12) centerTradeSN(4) sztCardNo(9) sztCardType(1) chargeMoney(4) ...
			this.sztResult = ArrayUtils.subarray(response, start + 9, start + 13);
			this.chargeMoney = ArrayUtils.subarray(response, start + 41, start + 45);
		}
	}

	/**
	 * 包头；子类在其后拼接包体，总长度取 getPackageLength()
	 */
	@Override
	public byte[] getPackage() {
		return ByteUtil.merge(ByteUtil.getBytes(String.format("%04d", getPackageLength())), ByteUtil.getBytes(TYPE),
				new byte[] { getKind() }, fit(result, 4), fit(centerSN, 12), fit(sztPosSN, 5), fit(tradeDate, 2),
				fit(tradeTime, 3));
	}

	@Override
	public short getPackageLength() {
		return HEAD_LENGTH;
	}

	@Override
	public String log() {
		return ByteUtil.bytesToHexString(getPackage());
	}

	protected byte getKind() {
		return KIND_RESULT;
	}

	/**
	 * 补齐到定长：右补0，超长截断
	 */
	protected static byte[] fit(byte[] field, int len) {
		byte[] b = new byte[len];
		if (field != null) {
			System.arraycopy(field, 0, b, 0, Math.min(len, field.length));
		}
		return b;
	}

	public byte[] getResult() {
		return result;
	}

	public byte[] getCenterSN() {
		return centerSN;
	}

	public byte[] getSztPosSN() {
		return sztPosSN;
	}

	public byte[] getTradeDate() {
		return tradeDate;
	}

	public byte[] getTradeTime() {
		return tradeTime;
	}

	public byte[] getSztResult() {
		return sztResult;
	}

	public byte[] getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(byte[] chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
}
