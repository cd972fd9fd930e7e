package cn.alberio.protocol.iface.model.pakg.p7102;

import cn.alberio.protocol.common.util.ByteUtil;
import cn.alberio.protocol.iface.model.pakg.Package7102;

import org.apache.commons.lang.ArrayUtils;

/**
 * 7102 指令包：中心下发给卡片执行的 APDU 批次。
 * 包体：retry(1) businessType(3) step(1) lxrBusinessSN(16) phyIDLen(1) phyID(8) chargeMoney(4)
 * encryption(1) tpdu(5) apduSum(1) capdu长度(2) capdu；capdu 为每条指令的 2 字节长度 + 指令，依次拼接。
 */
public class Command7102 extends Package7102 {

	private static final long serialVersionUID = 1L;

	private byte[] retry;
	private byte[] businessType;
	private byte[] step;
	private byte[] lxrBusinessSN;
	private byte[] phyIDLen;
	private byte[] phyID;
	private byte[] encryption;
	private byte[] tpdu;
	private byte[] apduSum;
	private byte[] capdu;

	public Command7102(byte[] response) {
		super(response);
		int start = HEAD_LENGTH;
		this.retry = ArrayUtils.subarray(response, start, start += 1);
		this.businessType = ArrayUtils.subarray(response, start, start += 3);
		this.step = ArrayUtils.subarray(response, start, start += 1);
		this.lxrBusinessSN = ArrayUtils.subarray(response, start, start += 16);
		this.phyIDLen = ArrayUtils.subarray(response, start, start += 1);
		this.phyID = ArrayUtils.subarray(response, start, start += 8);
		this.chargeMoney = ArrayUtils.subarray(response, start, start += 4);
		this.encryption = ArrayUtils.subarray(response, start, start += 1);
		this.tpdu = ArrayUtils.subarray(response, start, start += 5);
		this.apduSum = ArrayUtils.subarray(response, start, start += 1);
		int len = ByteUtil.bytesToShort(ArrayUtils.subarray(response, start, start += 2), false) & 0xFFFF;
		this.capdu = ArrayUtils.subarray(response, start, start + len);
	}

	@Override
	public byte[] getPackage() {
		return ByteUtil.merge(super.getPackage(), fit(retry, 1), fit(businessType, 3), fit(step, 1),
				fit(lxrBusinessSN, 16), fit(phyIDLen, 1), fit(phyID, 8), fit(chargeMoney, 4), fit(encryption, 1),
				fit(tpdu, 5), fit(apduSum, 1), ByteUtil.shortToBytes((short) capdu.length, false), capdu);
	}

	@Override
	public short getPackageLength() {
		return (short) (super.getPackageLength() + 1 + 3 + 1 + 16 + 1 + 8 + 4 + 1 + 5 + 1 + 2 + capdu.length);
	}

	@Override
	protected byte getKind() {
		return KIND_COMMAND;
	}

	public byte[] getRetry() {
		return retry;
	}

	public byte[] getBusinessType() {
		return businessType;
	}

	public byte[] getStep() {
		return step;
	}

	public byte[] getLxrBusinessSN() {
		return lxrBusinessSN;
	}

	public byte[] getPhyIDLen() {
		return phyIDLen;
	}

	public byte[] getPhyID() {
		return phyID;
	}

	public byte[] getEncryption() {
		return encryption;
	}

	public byte[] getTpdu() {
		return tpdu;
	}

	public byte[] getApduSum() {
		return apduSum;
	}

	public byte[] getCapdu() {
		return capdu;
	}
}
