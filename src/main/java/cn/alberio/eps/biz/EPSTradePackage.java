/*
 * Builds an outgoing trade request as text fields, mostly ending in "|", from five string
 * properties, fixed constants and the current time. The whole body is then prefixed with its
 * four-digit byte length. Two segments break the pipe pattern: the certificate number is followed
 * by two spaces, and the customer name is a 20-byte GBK block with no separator. The message is
 * rebuilt on every call, so the transaction-time field changes between calls.
 */
package cn.alberio.eps.biz;

import cn.alberio.protocol.common.util.ByteUtil;

import java.util.Date;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交易请求包
 */
public class EPSTradePackage {
	private static final Logger LOG = LoggerFactory.getLogger(EPSTradePackage.class);
    // 外部订单号
    private String order_no;
    // 客户姓名
    private String cus_name;
    // 证件号码
    private String crtfct_no;
    // 客户手机号
    private String mobile_no;
    // 缴费金额
    private String trade_amt;
    /**
     * Each segment is appended to a growing array in wire order. A null property is concatenated
     * as the text "null" by Java string concatenation.
     */
    public byte[] getPackage(){
    	byte[] mPackage = new byte[0]; 
    	//交易代码
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("1040|"));
    	//应答码
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("0000|"));
    	//EPS流水号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("10"+this.order_no+"|"));
    	//渠道号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("CHANNEL_NO_PLACEHOLDER|"));
    	//交易时间 yyyyMMddHHmmss
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes(DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")+"|"));
    	//移动电话
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes(this.mobile_no+"|"));
    	//移动统一标识
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("00|"));
    	//缴费金额
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes(this.trade_amt+"|"));
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("156|"));
    	//证件号码
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("01"+this.crtfct_no+"  "));
    	//客户姓名，GBK编码后补零到20字节
    	String name = cus_name;
    	// Trims trailing characters until the GBK encoding fits in 20 bytes. For example, a name
    	// of eleven two-byte GBK characters (22 bytes) loses one character and becomes 20 bytes.
    	while (ByteUtil.getBytes(name, "GBK").length > 20) {
    		name = name.substring(0, name.length() - 1);
    	}
    	byte[] nameBytes = ByteUtil.getBytes(name, "GBK");
    	// Pads with zero bytes to exactly 20. A three-character name takes 6 bytes and gets 14
    	// zero bytes. The next field follows directly with no "|".
    	nameBytes = ArrayUtils.addAll(nameBytes, 
    			new byte[20-nameBytes.length]);
    	mPackage = ByteUtil.merge(mPackage, 
    			nameBytes);
    	//交易标识
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("0006|"));
    	//移动流水号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//交易日期
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//案例编号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//能源分类号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//能源户号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//用户地址
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//行业用户名
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//抄表区号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//用电属性
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//过户标志
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//过户次数
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//收款方银行编号
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//捷讯用户标志
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//行业代码
    	mPackage = ByteUtil.merge(mPackage, 
    			ByteUtil.getBytes("|"));
    	//四位包长度前缀
		int strLen = mPackage.length;
		// The length is measured before the prefix is added, so it excludes the four prefix bytes.
		// %04d pads to at least four digits.
		mPackage = ByteUtil.merge(ByteUtil.getBytes(String.format("%04d", strLen)), 
				mPackage);
    	return mPackage;
    }
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getCus_name() {
		return cus_name;
	}
	public void setCus_name(String cus_name) {
		this.cus_name = cus_name;
	}
	public String getCrtfct_no() {
		return crtfct_no;
	}
	public void setCrtfct_no(String crtfct_no) {
		this.crtfct_no = crtfct_no;
	}

	public String getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	
	public String getTrade_amt() {
		return trade_amt;
	}
	public void setTrade_amt(String trade_amt) {
		this.trade_amt = trade_amt;
	}
    
    
}
