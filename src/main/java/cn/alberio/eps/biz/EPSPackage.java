/*
 * Holds a fixed-width message as ten byte-array fields and converts between that record and raw
 * bytes. The one-argument constructor fills the fields by slicing a response buffer at fixed
 * offsets. getPackage writes the fields back in the same order behind a four-digit decimal length
 * prefix. That prefix is recomputed from the fixed field widths, not taken from the packageLen
 * bytes read out of a response.
 */
package cn.alberio.eps.biz;

import cn.alberio.protocol.common.util.ByteUtil;

import org.apache.commons.lang.ArrayUtils;

public class EPSPackage {
	// 流水号(16位)
    private byte[] serialNumber;
    // 交易代码
    private byte[] tradingCode;
    // 交易时间
    private byte[] tradingTime;
    // 公司代码
    private byte[] companyCode;
    // 充值金额
    private byte[] chargeMoney;
    // 缴费号码
    private byte[] paymentNumber;
    // 返回代码
    private byte[] status;
    // 充值渠道
    private byte[] channel;
    // 充值信息
    private byte[] info;
    //数据包总长度
    private byte[] packageLen;
    
    public EPSPackage(){
    	
    }
    
    public EPSPackage(byte[] response){
    	// Parses right away, so every field is set from the buffer before the object is returned.
    	this.toResponse(response);
    }
    
    public byte[] getPackage(){
    	byte[] resByte;
		// The prefix is the computed length as zero-padded decimal text: "0074" without info and
		// "0087" with it. The merge order must match the slicing order in toResponse, or the two
		// will not round-trip.
		resByte = ByteUtil.merge(ByteUtil.getBytes(String.format("%04d",getPakckageLen())), 
				 serialNumber, tradingCode, tradingTime, companyCode,
				 chargeMoney, paymentNumber, status, channel,info);
    	return resByte;
    }
    
    /**
     * Slices the buffer at byte ranges 0-4, 4-20, 20-22, 22-36, 36-42, 42-52, 52-74, 74-76, 76-78
     * and 78-91. ArrayUtils.subarray clamps the end to the array length, so a short response gives
     * shortened or empty trailing fields instead of throwing.
     */
    private void toResponse(byte[] response){
    	int start = 0;
    	int end = start + 4;
    	this.packageLen = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 16;    	
    	this.serialNumber = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 2;   
    	this.tradingCode = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 14;    	
    	this.tradingTime = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 6;    	
    	this.companyCode = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 10;    	
    	this.chargeMoney = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 22;    	
    	this.paymentNumber = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 2;    	
    	this.status = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 2;    	
    	this.channel = ArrayUtils.subarray(response, start, end);
    	start = end;
    	end = start + 13;    	
    	this.info = ArrayUtils.subarray(response, start, end);
    }
    
    /**
     * Adds up the fixed field widths, 16+2+14+6+10+22+2+2 = 74. The four prefix bytes are not
     * counted, and the width of the bytes actually stored in each field is never checked.
     */
    private int getPakckageLen(){
    	int packageLen = 0;
    	packageLen = packageLen + 16 + 2 + 14 + 6+ 10 + 22 + 2 + 2;
    	// A null or empty info leaves 74. Any non-empty info adds exactly 13, whatever its real
    	// length.
    	if(this.info!=null && this.info.length!=0){
    		packageLen+=13;
    	}
    	return packageLen;
    }

	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public byte[] getTradingCode() {
		return tradingCode;
	}

	public void setTradingCode(byte[] tradingCode) {
		this.tradingCode = tradingCode;
	}

	public byte[] getTradingTime() {
		return tradingTime;
	}

	public void setTradingTime(byte[] tradingTime) {
		this.tradingTime = tradingTime;
	}

	public byte[] getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(byte[] companyCode) {
		this.companyCode = companyCode;
	}

	public byte[] getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(byte[] chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public byte[] getPaymentNumber() {
		return paymentNumber;
	}

	public void setPaymentNumber(byte[] paymentNumber) {
		this.paymentNumber = paymentNumber;
	}

	public byte[] getStatus() {
		return status;
	}

	public void setStatus(byte[] status) {
		this.status = status;
	}

	public byte[] getChannel() {
		return channel;
	}

	public void setChannel(byte[] channel) {
		this.channel = channel;
	}

	public byte[] getInfo() {
		return info;
	}

	public void setInfo(byte[] info) {
		this.info = info;
	}
    
}
