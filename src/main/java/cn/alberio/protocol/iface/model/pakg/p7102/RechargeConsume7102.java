/*
 * Builds one 7102 packet by appending this class's byte fields to the bytes from Package7102.
 * getPackage fixes the wire order and mixes in the inherited sztResult and chargeMoney.
 * getPackageLength adds fixed widths instead of measuring the arrays, so every field must be set
 * before either call.
 */
package cn.alberio.protocol.iface.model.pakg.p7102;

import cn.alberio.protocol.common.util.ByteUtil;
import cn.alberio.protocol.iface.model.pakg.Package7102;

public class RechargeConsume7102 extends Package7102 {

	private byte[] phyIDLen;
	private byte[] phyID;
	private byte[] sw;
	private byte[] batchNo;
	private byte[] centerTradeSN;
	private byte[] sztCardNo;
	private byte[] sztCardType;
	private byte[] bofMoney;
	private byte[] eofMoney;

	@Override
	public byte[] getPackage() {

		// The argument order is the wire layout, and getSztResult() and chargeMoney come from
		// Package7102 between the fields declared here.
		return ByteUtil.merge(super.getPackage(), phyIDLen, phyID, getSztResult(), sw, batchNo, centerTradeSN, sztCardNo,
				sztCardType, chargeMoney, bofMoney, eofMoney);
	}

	@Override
	public String log() {

		return null;
	}

	@Override
	public short getPackageLength() {
		short len = super.getPackageLength();
		// The eleven widths pair in order with the eleven arrays merged in getPackage, e.g.
		// phyIDLen 1, phyID 8, sztResult 4, adding 53 bytes in all. Arrays of other sizes make
		// this disagree with the real output.
		return (short) (len + 1 + 8 + 4 + 2 + 12 + 4 + 9 + 1 + 4 + 4 + 4);
	}


	public byte[] getPhyIDLen() {
		return phyIDLen;
	}

	public void setPhyIDLen(byte[] phyIDLen) {
		this.phyIDLen = phyIDLen;
	}

	public byte[] getPhyID() {
		return phyID;
	}

	public void setPhyID(byte[] phyID) {
		this.phyID = phyID;
	}

	public byte[] getSw() {
		return sw;
	}

	public void setSw(byte[] sw) {
		this.sw = sw;
	}

	public byte[] getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(byte[] batchNo) {
		this.batchNo = batchNo;
	}

	public byte[] getCenterTradeSN() {
		return centerTradeSN;
	}

	public void setCenterTradeSN(byte[] centerTradeSN) {
		this.centerTradeSN = centerTradeSN;
	}

	public byte[] getSztCardNo() {
		return sztCardNo;
	}

	public void setSztCardNo(byte[] sztCardNo) {
		this.sztCardNo = sztCardNo;
	}

	public byte[] getSztCardType() {
		return sztCardType;
	}

	public void setSztCardType(byte[] sztCardType) {
		this.sztCardType = sztCardType;
	}

	@Override
	public byte[] getChargeMoney() {
		return chargeMoney;
	}

	@Override
	public void setChargeMoney(byte[] chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public byte[] getBofMoney() {
		return bofMoney;
	}

	public void setBofMoney(byte[] bofMoney) {
		this.bofMoney = bofMoney;
	}

	public byte[] getEofMoney() {
		return eofMoney;
	}

	public void setEofMoney(byte[] eofMoney) {
		this.eofMoney = eofMoney;
	}

}
