/*
 * Reads and charges a transit card through one of three handles passed to the constructor: an NFC
 * IsoDep, an NFC NfcF, or an Open Mobile API Session to the SIM. The handle is kept in a static
 * field, and a type test on it picks the channel. Native methods in the loaded libraries do login,
 * certificate checks, charging, opening and purchase, and each returns a flat byte buffer. The
 * Java methods copy fixed offsets of that buffer into static arrays, which the static getters then
 * decode. Offline reads go through SztApduExchange and SztInfo instead, and the channel is chosen
 * by the prefix of TabhostOneFragment.IMIS. All of this state is static, so every instance and
 * call overwrites what earlier ones left behind.
 */
package com.zalrofen.service.cards;

import SztInfopacket.SztApduExchange;
import SztInfopacket.SztInfo;
import SztInfopacket.SztStruct;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import basefunction.BaseFunction;

import cn.sysavex.wallet.sp.AuthenticationFailedException;
import cn.sysavex.wallet.sp.SPApplication;

import com.bravelio.szt.TabhostOneFragment;
import com.bravelio.szt.bean.PhoneManagerInfo;

import java.io.IOException;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SZTCardOperator {

	private static int ApduTransTimeout = 1000;//接触读卡时发送指令超时
	
	static {
		//打开第三方库文件

		System.loadLibrary("crypto");//加载动态链接库
		// The three libraries load once, in this order, when the class is first initialized. A
		// missing library throws UnsatisfiedLinkError at that point, before any native method
		// below can be called.
		System.loadLibrary("ssl");
		System.loadLibrary("sztcard");
	}

	/**
	 * The static session is set from cardObj by OfflineReadWithSN and ReadOverMoneyOnly.
	 * GetSession, openConnection and closeConnection declare a local session that hides this
	 * field.
	 */
	private static Session session = null;
	/**
	 * Holds the most recent reply buffer from a native call or an offline read. Each operation
	 * replaces it, and RecvBuffer() hands out this same array.
	 */
	private static byte[] RecvBuffer = null;//存储读取信息
	public static String WriteDateTime = null;//时间

	/**
	 * Static, so constructing any instance changes the card used by every instance. The NfcF,
	 * IsoDep or Session check on it decides the path in each method.
	 */
	static Object cardObj = null;

	/**
	 * The arrays from here down are sized to the slices copied into them by System.arraycopy. They
	 * keep their old contents until a later successful parse overwrites them, so the getters can
	 * return values from an earlier card.
	 */
	private static byte[] TradeSN = new byte[4];//卡内交易序号
	private static byte[] TradeDateTime = new byte[7];//交易时间
	private static byte[] TerminalID = new byte[16];//终端ID
	private static byte[] ESAMNum = new byte[10];//ESAM模块号
	private static byte[] PhyID = new byte[8]; //物理ID
	private static byte[] SW = new byte[2]; //成功0x9000
	private static byte[] CardID = new byte[9];
	private static byte[] CardID_byte= new byte[9];	// 卡号
	private static byte CardType;//卡类型
	private static byte CardStatue;//卡状态
	private static byte[] OverMoney = new byte[4];//卡余额
	private static byte[] SellDate = new byte[4];//启用日期
	private static byte[] EndDate = new byte[4];//结束日期
	private static int RecordCount = 0;//交易记录笔数
	private static byte[] Records18_Byte = null; //交易记录
	/**
	 * Starts as FF FF and is replaced by the last two bytes of a successful offline read.
	 * CardTradeSN() returns the stored count plus one.
	 */
	private static byte[] CardTradeSN = {(byte) 0xFF,(byte) 0xFF};  //卡内交易计数
	private static String CosVer = null; //CosVer
	private static byte[] BatchNo = new byte[12];  //批次号
	private static byte[] CenterSN = new byte[4];  //中心交易序号
	private static byte[] ChargeMoney = new byte[4]; //充值金额
	private static byte[] BofMoney = new byte[4];  //充前金额
	private static byte[] EofMoney = new byte[4];  //充后金额
	/**
	 * Holds the raw native result of the last OnlineCredit call, taken before the balance check
	 * and the mapping to -1. It stays -1 until that method runs.
	 */
	private static int poschargeReult = -1; //poscharge返回结果

	TelephonyManager tpm; //获取电话管理
	public static SZTCardOperator g_SztOperator = null;
	public static Intent intentReadCard = null;

	/**
	 * getResponse turns each IsoDep request into hex and checks whether it contains this prefix,
	 * so that the request's date and time bytes can be captured.
	 */
	private String creditapdu = "805200000b";
	private String deductapdu = "805401000f";
	int MaxTransceiveLength = 256;
	
	/**
	 * 
	 * @param Obj  需要读的IC卡的对象
	 */

	public SZTCardOperator(Object Obj) {	
		// Overwrites the shared static handle, not a per-instance field.
		cardObj = Obj;
	}
	
//===========================================对tsm模块的apdu交互==========================================
	private byte[]  TsmApduComm(byte[] req) {
		String rapdu = null;    // 结果
		try {
			// Byte 1 is the instruction byte, and A4 is treated as a select. Byte 4 gives the AID
			// length, and the AID starts at byte 5. For 00 A4 04 00 05 followed by five AID bytes,
			// a 5-byte AID is copied out, the old SE channel is closed, and a new one is opened on
			// that AID. A length byte of 0x80 or above is negative as a Java byte, so allocation
			// throws and the catch below returns 6A 6A.
			if(req[1] == (byte)0xA4) { // A4为选择应用指令
				byte[] AID = new byte[req[4]]; 
				System.arraycopy(req, 5, AID, 0, req[4]);
				SPApplication.closeSEChannel(); // 关闭SE通道
				rapdu = SPApplication.openSEChannel(BaseFunction.bytesToHexString(AID));
			}
			else { // 其他指令正常交互
				rapdu = SPApplication.transceiveAPDU(BaseFunction.bytesToHexString(req));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The same two-byte 6A 6A reply is what getResponse and getUniResponse return when a
			// transfer fails.
			return new byte[]{0x6a,0x6a};
		}
		// If either call throws, the status 6A 6A is returned instead.
		return BaseFunction.CodeBCD(rapdu, rapdu.length());
	}
	
	// 未实现，始终返回null
	private byte[] ansi919Mac(String mackey, String data) {
		return null;
	}

//===========================================用户登录，每次启动第一次只要调用一次========================================
	/**
	 * 
	 * @param UserInfo 用户信息和签名
	 * @return -1 :登陆错误，参见错误码
	 * @return 0  :登录成功
	 */
	public int UserLogin(String UserInfo) {
		// Only the exact string "00000" from the native login counts as success. Any other string
		// gives -1.
		int RetCode = 0;
		String ReturnStr = userLogin(UserInfo);
		if (!ReturnStr.equals("00000")) {
			System.out.println("==========>用户登陆失败.错误：" + ReturnStr);
			RetCode =  -1;
		}
		return RetCode;
	}

	
	public int CheckCA(String IMEI) {
		byte[] ReturnBuffer = null;
		int RetCode = 0;
		System.out.println("IMEI========================>" + IMEI);

		// The first four bytes of the native reply are decoded as the result code, and 0 means the
		// root certificate check passed. On any other code the certificate is downloaded with the
		// IMEI, and the download's code is returned instead. The IMEI is used only on that second
		// step.
		ReturnBuffer = checkrootCA();
		System.out.println("CA Return===============>" + BaseFunction.bytesToHexString(ReturnBuffer));
		RetCode = BaseFunction.ByteToInt(ReturnBuffer, 0, 4, false);
		if (RetCode != 0) {
			ReturnBuffer = downRootCA(IMEI);
			System.out.println("downCA Return===============>" + BaseFunction.bytesToHexString(ReturnBuffer));
			RetCode = BaseFunction.ByteToInt(ReturnBuffer, 0, 4, false);
		}
		
		return RetCode;
	}

	/**
	 * SIM卡模式下获得SE会话
	 * @param seService 
	 */
	public static Session GetSession(SEService seService) {
		// Returns null if the service is not connected, has no readers, or has no reader whose
		// name starts with "SIM". Each matching reader opens a session that replaces the previous
		// one, so the last match wins. An IOException ends the loop and keeps any session opened
		// before it.
		Session session = null;
		Reader[] readers;
		if (!seService.isConnected()) {
			System.out.println("Smart seService isnotConnected...");
		} else {
			System.out.println("Smart Retrieve available readers...");
			readers = seService.getReaders();

			System.out.println("Smart " + String.valueOf(readers.length));
			if (readers.length >= 1) {
				int i = 0;
				System.out.println("Smart Create Session from the first reader...");
				try {
					for (i = 0; i < readers.length; i++) {
						System.out.println("Smart i = " + String.valueOf(i) + ";ReaderType:" + readers[i].getName());
						if (readers[i].getName().startsWith("SIM")) {
							session = readers[i].openSession();  //读卡器打开会话
						}
					}
				} catch (IOException e) {		
					e.printStackTrace();
				}
			} else {
				session = null;
			}
		}

		return session;
	}
	
//===================================================在线读卡===========================================================
	public int OnlineRead(String UserInfo) {
		int RetCode = 0;
		RecvBuffer = new byte[1024];
		// The 1024-byte array above is replaced at once by the native reply. The result code is
		// read from bytes 9 to 12. On 0, only the balance at bytes 26 to 29 is copied into
		// OverMoney, and no other card field changes.
		RecvBuffer = checkCard(cardObj,UserInfo);
		System.out.println("checkCard return============>" + RecvBuffer.length + " " + BaseFunction.bytesToHexString(RecvBuffer));

		RetCode = BaseFunction.ByteToInt(RecvBuffer, 9, 4, false);
		if (RetCode == 0) {
			System.arraycopy(RecvBuffer, 26, OverMoney, 0, 4);
		}		
		return RetCode;
	}

//===============================  离线读卡，读物理ID，金额等状态信息==================================
	public int OfflineReadWithSN(int TimeOut) {
		int RetCode = 0;
		RecvBuffer = null;
		IsoDep isodep = null;
		NfcF mfcF = null;

		//-------------------------------尝试上电-----------------------------------------------
		if(cardObj instanceof NfcF){
			mfcF = (NfcF)cardObj;
			tagFromIntent = mfcF.getTag();
			System.out.println("tagFromIntent1==============>"+tagFromIntent);
		}
		else if(cardObj instanceof IsoDep){
			isodep = (IsoDep)cardObj;
			tagFromIntent = isodep.getTag();
			try{
				if ((isodep.getHistoricalBytes() != null ) && (isodep.getHistoricalBytes().length >= 2)){
					String cosverStr = BaseFunction.bytesToHexString(isodep.getHistoricalBytes());
					if (cosverStr!= null && cosverStr.length() > 3){
						CosVer = cosverStr.substring(0,4);
					}
					else {
						CosVer = "AAAA";
					}
				}
				else {
					CosVer = "AAAA";
				}
			}
			catch (Exception e){
				CosVer = "AAAA";
			}
		}
		
		System.out.println("tagFromIntent2==============>"+tagFromIntent);

		// Bit 0x10 of TimeOut selects the SIM path, and cardObj is then cast to Session. The full
		// TimeOut value, including that bit, is still passed to ReadCardInfoWithSN.
		if ((TimeOut & 0x10) == 0x10){
			session = (Session)cardObj;

			String straid = "535A542E57414C4C45542E454E56"; //读取appid
			byte  []AppletID = BaseFunction.CodeBCD(straid, straid.length());   
			System.out.println("Smart Create logical channel within the session...");
			System.out.println("session==============>"+session);
			// A 46001 prefix reads through the SPApplication channel. A 46003 or 46011 prefix
			// opens a logical channel on the applet. Any other prefix, or a failed channel open,
			// leaves RecvBuffer null, so the method returns -10.
			if (TabhostOneFragment.IMIS.startsWith("46001")) {
				openUniConnection();
				RecvBuffer = SztInfo.ReadCardInfoWithSN(TimeOut);
				closeUniConnection();
			}
			else if (TabhostOneFragment.IMIS.startsWith("46003") || TabhostOneFragment.IMIS.startsWith("46011")) {
				boolean status = SztApduExchange.OpenChannel(session,AppletID);   
				if (status == true){
					RecvBuffer = SztInfo.ReadCardInfoWithSN(TimeOut);
					SztApduExchange.CloseChannel();							
				}
			}
		}	
		else {
			System.out.println("tagFromIntent3====================>"+tagFromIntent);
			// On the NFC path, a failed CreatTag leaves RecvBuffer null, which also leads to -10.
			boolean status = SztApduExchange.CreatTag(tagFromIntent); // 初始化卡片
			if (status){
				RecvBuffer = SztInfo.ReadCardInfoWithSN(TimeOut); //读取卡片信息
				SztApduExchange.CloseTag(); //通话结束
			}		
		}

		// The reply is laid out as follows. Byte 0 is the PhyID length, and PhyID starts at byte
		// 1. Bytes 9 to 12 hold the result code and bytes 13 to 14 the status word. Bytes 15 to 23
		// are the card ID, byte 24 the type and byte 25 the status. Bytes 26 to 29 are the balance
		// and bytes 30 to 37 the start and end dates. Byte 38 is the record count, 23-byte records
		// start at byte 39, and the last two bytes are the trade counter. At least 14 bytes are
		// needed before the code at 9 to 12 can be read.
		if ((RecvBuffer == null) || (RecvBuffer.length <= 13)){  // 读取返回数据为空
			RetCode = -10;   // 返回-10，连接不好
		}else{
			System.out.println("ReadCardInfoWithSN return============>" + RecvBuffer.length + " " + BaseFunction.bytesToHexString(RecvBuffer));

			RetCode = BaseFunction.ByteToInt(RecvBuffer, 9, 4, false); 
			try{
				// The length byte drives the copy into the 8-byte PhyID. A value above 8 or a
				// negative one throws, and the catch turns that into -10.
				System.arraycopy(RecvBuffer, 1, PhyID, 0,RecvBuffer[0]);  //获取物理ID
			}
			catch(Exception e){
				return -10;
			}
			if (RetCode == 0){
				if (RecvBuffer.length < 39) {
					return -10;
				}
				int count = RecvBuffer[38];  // 交易记录笔数
				// This bounds check runs before any field is copied, so a short reply changes
				// nothing else. For example, a count of 3 needs at least 39 + 3 × 23 = 108 bytes.
				// A count byte of 0x80 or above reads as negative and is rejected.
				if (count < 0 || 39 + count * 23 > RecvBuffer.length) {
					return -10;
				}
				System.arraycopy(RecvBuffer, 13, SW, 0, 2); //成功0x9000
				System.arraycopy(RecvBuffer, 15, CardID, 0, 9); //卡片ID
				CardType = RecvBuffer[24];  //卡片类型
				CardStatue = RecvBuffer[25];  //卡片状态
				System.arraycopy(RecvBuffer, 26, OverMoney, 0, 4); // 余额
				System.arraycopy(RecvBuffer, 30, SellDate, 0, 4);  //启用日期
				System.arraycopy(RecvBuffer, 34, EndDate, 0, 4);  //结束日期
				RecordCount = count;  // 交易记录笔数
				Records18_Byte = new byte[RecordCount*23];
				System.out.println("Records18_Byte=11111111===============>" + Records18_Byte);

				System.arraycopy(RecvBuffer, 39, Records18_Byte, 0, RecordCount*23); //交易记录

				// The counter is always taken from the last two bytes, wherever the records end.
				System.arraycopy(RecvBuffer, RecvBuffer.length -2, CardTradeSN, 0, 2);	//交易计数
			}
		}

		return RetCode;
	}

	/**
	 * -1000 means no 6-byte balance reply was obtained. An NfcF handle sets 0 and never reads, so
	 * it returns 0. A Session whose prefix is 46000, 46002 or anything unlisted returns -1000.
	 */
	public static int ReadOverMoneyOnly() {
		int RetMoney = -1000;
		byte[] RecvData = null;  //存储数据
		byte[] OvermoneyOnly = new byte[4];

		//-------------------------------尝试上电-----------------------------------------------
		if(cardObj instanceof NfcF){
			NfcF mfcF = (NfcF)cardObj;
			tagFromIntent = mfcF.getTag(); 
			System.out.println("tagFromIntent1==============>"+tagFromIntent);
			RetMoney = 0;
		}
		else if(cardObj instanceof IsoDep){
			boolean status = false;
			IsoDep isodep = (IsoDep)cardObj;
			tagFromIntent = isodep.getTag();
			System.out.println("tagFromIntent2==============>"+tagFromIntent);
			status = SztApduExchange.CreatTag(tagFromIntent);
			if (status){
				SztApduExchange.SelectSztFile();
				RecvData = SztApduExchange.GetSztOverMoney();
				SztApduExchange.CloseTag();
			}
		}
		else if(cardObj instanceof Session){
			System.out.println(" readmoney sesson==============>"+cardObj);

			session = (Session)cardObj; 

			String straid = "535A542E57414C4C45542E454E56"; 
			byte  []AppletID = BaseFunction.CodeBCD(straid, straid.length());   
			System.out.println("Smart Create logical channel within the session...");
			if (TabhostOneFragment.IMIS.startsWith("46001")) { // 中国联通
				openUniConnection();
				SztApduExchange.SelectSztFile();
				RecvData = SztApduExchange.GetSztOverMoney();
				closeUniConnection();				 
			}
			else if (TabhostOneFragment.IMIS.startsWith("46003") || TabhostOneFragment.IMIS.startsWith("46011")) {
				// If the channel fails to open, RecvData stays null and the result stays -1000.
				boolean status = SztApduExchange.OpenChannel(session,AppletID);   
				if (status == true){
					SztApduExchange.SelectSztFile();
					RecvData = SztApduExchange.GetSztOverMoney();
					SztApduExchange.CloseChannel();
					System.out.println("Smart Create logical channel faile");
				}
			}else if (TabhostOneFragment.IMIS.startsWith("46000")) { // 中国移动
			}else if (TabhostOneFragment.IMIS.startsWith("46002")) { // 中国移动
			}
		}
		// Only a reply of exactly six bytes is accepted, and its first four bytes are decoded.
		if ((RecvData != null) && (RecvData.length == 6)) {
			System.arraycopy(RecvData, 0, OvermoneyOnly, 0, 4);
			// In int arithmetic, adding 0x80000000 flips the top bit. A decoded 100 (0x00000064)
			// becomes 0x80000064, which is -2147483548.
			RetMoney = BaseFunction.ByteToInt(OvermoneyOnly, 0, 4, false) +0x80000000;
		}	
		return RetMoney;
	}

//====中心承认后，再次调用poscharge签名验证.retrytype为引用中心验签函数参数0为第一次调用，1为重新调用（最多2次）
//如果失败，可以读一次卡片余额,如果与原余额不等，返回20032进行圈存确认冲正，
//==================================================卡片圈存=========================================
	public int OnlineCredit(int ChargeMoney,String UserInfo, String Otherinfo, String Cardinfo) {
		int result = -1;
		int Retrytype = 0;
		byte[] ChargeMoney_4byte;
		// The amount is packed into four bytes for the native call. The parameter hides the static
		// ChargeMoney array, which is why the copy further down names the array through the class.
		ChargeMoney_4byte = BaseFunction.IntToByte(ChargeMoney, 4, false); //金钱十六进制
		RecvBuffer = new byte[1024];
		
		// The native call is repeated while Retrytype is 1. The codes listed below raise it by one
		// and any other code sets it to 2, which ends the loop. Retrytype is passed through, so the
		// first call gets 0 and the second, last call gets 1.
		do{
			RecvBuffer = poscharge(cardObj,ChargeMoney_4byte, UserInfo, Otherinfo, Cardinfo,Retrytype);
			// If poscharge returns null, the charge ends at once with -1.
			if (RecvBuffer == null) {
				poschargeReult = result;
				return -1;
			}
			System.out.println("poscharge return============>" + RecvBuffer.length + " " + BaseFunction.bytesToHexString(RecvBuffer));

			if (RecvBuffer != null) {
				// In the charge reply, the result code sits at bytes 46 to 49, not at offset 9 as
				// in the other replies.
				result = BaseFunction.ByteToInt(RecvBuffer, 46, 4, false);
				System.out.println("Retrytype====>"+Retrytype);

				switch(result) {
				case 20012   :
				case 20019   :
				case 20022   :
				case 20032   : 
				case 20033   :
					Retrytype = Retrytype + 1;
					break;
				default :
					Retrytype = 2;
					break;
				}				
			}			
		}while (Retrytype<=1);//不成功就多来一遍;
		
		// poschargeResult() reports this raw code, even if the lines below change result.
		poschargeReult = result; 		
		// On failure, the balance is read again. If that read returns -1000, or a second read
		// differs from the OverMoney stored by the last card read, result becomes 20032.
		// ReadOverMoneyOnly runs a full card exchange each time, so this step can talk to the card
		// twice.
		if (result != 0){ //圈存失败
			if (ReadOverMoneyOnly() != -1000){
				if (ReadOverMoneyOnly() != OverMoney()){
					result = 20032;
				}
			}
			else{
				result = 20032;
			}
		}
		System.out.println("poscharge result============>" + String.valueOf(result));

		// Every listed code, including the 20032 set just above, leaves the method as -1. Codes
		// not listed, such as 0, are returned unchanged.
		switch(result) {
		case 19103   :
		case 19104   :
		case 20012   :
		case 20013   :
		case 20015   :
		case 20018   :
		case 20019   :
		case 20020   :
		case 20021   :
		case 20022   :
		case 20032   : 		
		case 20033   :		
		case 40013   :
		case 40024   :
		case 40025   :
		case 40034   :
		case 40035   :
		case 50007   :
			result = -1;
		}

		// These three fields are copied whatever the result, so TradeSN(), TradeDateTime() and
		// TerminalID() also reflect failed charges.
		System.arraycopy(RecvBuffer, 0, TradeSN, 0, 4);
		System.arraycopy(RecvBuffer, 4, TradeDateTime, 0, 7);
		System.arraycopy(RecvBuffer, 11, TerminalID, 0, 16);
		
		if (result == 0 ) {
			System.arraycopy(RecvBuffer, 27, ESAMNum, 0, 10);
			// The PhyID length at byte 37 is copied only if it is 0 to 8. Otherwise the previous
			// PhyID stays.
			if (RecvBuffer[37] >= 0 && RecvBuffer[37] <= PhyID.length) {
				System.arraycopy(RecvBuffer, 38, PhyID, 0, RecvBuffer[37]);
			}
			System.arraycopy(RecvBuffer, 50, SW, 0, 2);
			System.arraycopy(RecvBuffer, 52, BatchNo, 0, 12);
			System.arraycopy(RecvBuffer, 64, CenterSN, 0, 4);
			System.arraycopy(RecvBuffer, 68, CardID, 0, 9);
			CardType = RecvBuffer[77];
			System.arraycopy(RecvBuffer, 78, SZTCardOperator.ChargeMoney, 0, 4);
			System.arraycopy(RecvBuffer, 82, BofMoney, 0, 4);
			System.arraycopy(RecvBuffer, 86, EofMoney, 0, 4);
		}	
		return result;
	}
	
	//=================================  SWP圈存开通 ==============================
	public int OnlineSWPOpen(int ChargeMoney,String UserInfo, String Otherinfo, String Cardinfo) {
		int result = -1;

		byte[] ChargeMoney_4byte;
		ChargeMoney_4byte = BaseFunction.IntToByte(ChargeMoney, 4, false);   ////充值
		RecvBuffer = new byte[1024];
		// If the reply is null, result stays -1 and no field is touched. Its result code is at
		// bytes 9 to 12, as in the read replies.
		RecvBuffer = posopenszt(cardObj,ChargeMoney_4byte, UserInfo, Otherinfo, Cardinfo);
		if (RecvBuffer != null){
			System.out.println("posopenszt return============>" + RecvBuffer.length + " " + BaseFunction.bytesToHexString(RecvBuffer));
			result = BaseFunction.ByteToInt(RecvBuffer, 9, 4, false);
		}
		
		if (result == 0 ) {
			System.arraycopy(RecvBuffer, 13, SW, 0, 2); //成功
			System.arraycopy(RecvBuffer, 15, BatchNo, 0, 12); //批次号
			System.arraycopy(RecvBuffer, 27, CenterSN, 0, 4);
			System.arraycopy(RecvBuffer, 31, CardID, 0, 9);
			CardType = RecvBuffer[40];
			System.arraycopy(RecvBuffer, 41, SZTCardOperator.ChargeMoney, 0, 4);
			System.arraycopy(RecvBuffer, 45, BofMoney, 0, 4);
			System.arraycopy(RecvBuffer, 49, EofMoney, 0, 4);
			
			// Bytes 53 to 55 are skipped, and the trade time is read from bytes 56 to 62.
			System.arraycopy(RecvBuffer, 56, TradeDateTime, 0, 7);  //交易时间
		}	
		return result;
	}
	
//======================================== 在线消费===========================
	public int OnlineDeduct(int DeductMoney) {
		int result = -1;
		byte[] DeductMoney_4byte;
		DeductMoney_4byte = BaseFunction.IntToByte(DeductMoney, 4, false);
		
		RecvBuffer = new byte[1024];
		RecvBuffer = purChase(cardObj,DeductMoney_4byte);
		System.out.println("purChase return============>" + RecvBuffer.length + " " + BaseFunction.bytesToHexString(RecvBuffer));
		
		// The deduct reply uses the same offsets as the SWP open reply, but CardID is not copied.
		// No parameter hides ChargeMoney here, so the plain name writes the static array, which
		// then holds the deducted amount.
		result = BaseFunction.ByteToInt(RecvBuffer, 9, 4, false);
		
		if (result == 0 ) {

			System.arraycopy(RecvBuffer, 13, SW, 0, 2);
			System.arraycopy(RecvBuffer, 15, BatchNo, 0, 12);
			System.arraycopy(RecvBuffer, 27, CenterSN, 0, 4);			
			CardType = RecvBuffer[40];
			System.arraycopy(RecvBuffer, 41, ChargeMoney, 0, 4);
			System.arraycopy(RecvBuffer, 45, BofMoney, 0, 4);
			System.arraycopy(RecvBuffer, 49, EofMoney, 0, 4);
		}	
		return result;
	}
	
	public int OnlineCredit_Self(int ChargeMoney) {
		// Uses whatever tag the last read left in tagFromIntent, calls SztCredit_Init with fixed
		// arguments, and stores the reply in RecvBuffer. It returns 0 whatever that reply is.
		SztApduExchange.CreatTag(tagFromIntent);
		RecvBuffer = SztInfo.SztCredit_Init("20140617121314", 100, "299001558", "000099001558", "80001558", 
										"03CBE07AB5A39BED656781D1564E5533800015580000000031903E230A16E43884257467CCC4412363167896", 
										1, "203.0.113.2", 9000, "999999999999");
		SztApduExchange.CloseTag();
		return 0;
	}

	public static byte[] RecvBuffer() {
		return RecvBuffer;
	}

//===================================能返回卡和中心的数据=====================
	public static int TradeSN() {
		return BaseFunction.ByteToInt(TradeSN, 0, 4, false);
	}

	public static String TradeDateTime() {
		return BaseFunction.bytesToHexString(TradeDateTime);// 存储为字符串的形式
	}
	
	public static String TerminalID() {
		return new String(TerminalID);
	}

	public static String ESAMNum() {
		return BaseFunction.bytesToHexString(ESAMNum);
	}

//================================================================读卡方法===================
	public static byte[] PhyID() {
		// Returns the stored array itself, so a caller that changes it changes what later calls
		// see. SW(), Records18_Byte() and RecvBuffer() share this behaviour.
		return PhyID;
	}

	public static byte[] SW() {
		return SW;
	}

	public static String CardID() {
		return new String(CardID);
	}
	
	public static String CosVer(){
		// Before any IsoDep read has set a version, this fills in and keeps "AAAA".
		if (CosVer == null){
			CosVer = "AAAA";
		}	
		return CosVer;
	}

	/**
	 * Takes bytes 6 to 9 of SztStruct.StructEF0015.AppSequence, not the CardID array, and passes
	 * them through BaseFunction.HightLowExchange.
	 */
	public static byte[] CardID_4Bytes() {
		byte []cardno = new byte[4];
		System.arraycopy(SztStruct.StructEF0015.AppSequence, 6, cardno, 0, 4);		
		return BaseFunction.HightLowExchange(cardno, 0, 4);
	}

	public static byte CardType() {
		return CardType;
	}

	public static byte CardStatue() {
		return CardStatue;
	}

	public static int OverMoney() {
		return BaseFunction.ByteToInt(OverMoney, 0, 4, false);
	}

	public static String OverMoney_10ASCII() {
		// Pads to ten digits. For example, 1234 gives "0000001234" and -1234 gives "-000001234".
		int rem = OverMoney();
		return String.format("%010d", rem);
	}

	public static String SellDate() {
		return BaseFunction.bytesToHexString(SellDate);
	}

	public static String EndDate() {
		return BaseFunction.bytesToHexString(EndDate);
	}

	public static int RecordCount() {
		return RecordCount;
	}

	public static byte[] lastRecord_Byte() {
		byte[] lastrecord = new byte[23];
		// The first 23-byte slot is returned, and it is null when no records were read.
		// lastRecord_Str gives the same slot as hex.
		if (RecordCount > 0){
			System.arraycopy(Records18_Byte, 0, lastrecord, 0, 23);   //拷贝第一条记录的23字节

		}
		else{
			lastrecord = null;
		}
		return lastrecord;	
	}
	
	public static String lastRecord_Str() {
		byte[] lastrecord = new byte[23];
		String s = null;
		if (RecordCount > 0){
			System.arraycopy(Records18_Byte, 0, lastrecord, 0, 23);   //拷贝第一条记录的23字节
			s = BaseFunction.bytesToHexString(lastrecord);
		}
		return s;	
	}
	
	public static byte[] Records18_Byte() {
		return Records18_Byte;
	}

//=======================================显示交易记录-----------------
	public static String Records18_Str() {
		if (RecordCount > 0){
		// Each record becomes 46 hex characters, so Records() can index the string at i × 46.
		return (BaseFunction.bytesToHexString(Records18_Byte, 0, RecordCount*23));
		}else{
			return null;
		}
	}

	public static int CardTradeSN() {
		// Adds one to the counter read from the card, giving the value that follows the last
		// stored one.
		return (BaseFunction.ByteToInt(CardTradeSN, 0, 2, false) + 1);
	}

	public static String BatchNo() {
		return (new String(BatchNo));
	}

	public static int CenterSN() {
		return (BaseFunction.ByteToInt(CenterSN, 0, 4, false));
	}

	public static int ChargeMoney() {
		return (BaseFunction.ByteToInt(ChargeMoney, 0, 4, false));
	}

	public static int BofMoney() {
		return (BaseFunction.ByteToInt(BofMoney, 0, 4, false));
	}

	public static int EofMoney() {
		return (BaseFunction.ByteToInt(EofMoney, 0, 4, false));
	}

	public static int poschargeResult() {
		return (poschargeReult);
	}
		
//===================================读卡===========================================================	
	public native byte[] checkCard(Object cardObj, String userinfo)  ;

//====================================获取设备物理信息========================================================
    private byte[] openConnection() {

		// Opens the handle and builds a physical-info buffer. On the SIM path with the 46001
		// prefix, it instead returns the 48-byte buffer from openUniConnection. Any failure to
		// connect or open a channel returns null, and closeConnection reverses each branch.
		System.out.println("openConnection=====>" + this);

    	byte[] ReturnBuffer = null; //返回结果
    	NfcF mfcF = null;
    	IsoDep isodep = null;
    	Session session = null;

    	if(cardObj instanceof NfcF){
			mfcF = (NfcF)cardObj;
			tagFromIntent = mfcF.getTag();
		}
    	else if(cardObj instanceof IsoDep){
    		isodep = (IsoDep)cardObj;
	    	tagFromIntent = isodep.getTag();
    	}
    	else if(cardObj instanceof Session){
			session = (Session)cardObj;
    	}

    	if (mfcF != null) {
			try {
				mfcF.connect();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			System.out.println("NfcF Connect ok");
		} else if (isodep != null) {
			try {
				// An IsoDep that is already connected is closed first, so connect() starts from a
				// fresh link.
				if (isodep.isConnected()) {
					isodep.close();
				}
				isodep.connect();				
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			System.out.println("IsoDep Connect ok");
		} else if (session != null) {
			if (TabhostOneFragment.IMIS.startsWith("46001")) {
				ReturnBuffer = openUniConnection();
				return ReturnBuffer;
			}
			String straid = "535A542E57414C4C45542E454E56";
			byte[] AppletID = BaseFunction.CodeBCD(straid, straid.length());
			System.out.println("Smart Create logical channel...");
			boolean status = SztApduExchange.OpenChannel(session, AppletID);
			if (status == false) {
				return null;
			}
			System.out.println("SWP Connect ok");
		} else {
			System.out.println("Connect fail");
			return null;
		}  	

		ReturnBuffer = new byte[1024];
		System.out.println("Get PhyInfo Begin");
		PhoneManagerInfo USerPHoneINFO = new PhoneManagerInfo();// 创建实例;

		if (session != null) {
			// In SIM mode, byte 0 is 5 and byte 1 is 8. When the ICCID has at least 16 characters,
			// its last 16 are packed by CodeBCD from byte 2. A shorter ICCID leaves those bytes
			// zero.
			ReturnBuffer[0] = 5;	
			ReturnBuffer[1] = 8; //8byte模式

			String strIccid = USerPHoneINFO.getIccId();
			if (strIccid != null && strIccid.length() >= 16) {
				strIccid = strIccid.substring(strIccid.length() - 16); 
				byte[] bIccid = BaseFunction.CodeBCD(strIccid, 16);	
				System.arraycopy(bIccid, 0, ReturnBuffer, 2, bIccid.length);//末尾8字节的ICCID到ReturnBuffer
			} 
		}
		else {
			String pro[] = tagFromIntent.getTechList();
			System.out.println(pro[0].toString());

			// Byte 0 is 0 only when the tag's first listed tech is NfcF, and 1 otherwise. Byte 1
			// holds the tag ID length, and the ID follows from byte 2.
			if (pro[0].equals("android.nfc.tech.IsoDep")) {
				ReturnBuffer[0] = 1;
			} else if (pro[0].equals("android.nfc.tech.NfcF")) {
				ReturnBuffer[0] = 0;
			} else {
				ReturnBuffer[0] = 1;
			}

			ReturnBuffer[1] = (byte) tagFromIntent.getId().length;

			System.arraycopy(tagFromIntent.getId(), 0, ReturnBuffer, 2,
					tagFromIntent.getId().length);

			if (isodep != null && isodep.getHistoricalBytes() != null) { // 非接模式
				// For IsoDep, the historical-bytes length goes at byte 18, and the bytes
				// themselves follow from byte 19.
				ReturnBuffer[18] = (byte) isodep.getHistoricalBytes().length;
				System.arraycopy(isodep.getHistoricalBytes(), 0, ReturnBuffer,
						19, isodep.getHistoricalBytes().length);
			}
		}

		System.out.println("Return Bugger" + BaseFunction.bytesToHexString(ReturnBuffer));
		System.out.println("===========================>Get PhyInfo OK");
		return ReturnBuffer;
    }
 //===========================================关闭连接======================================================
    private void closeConnection() {

    	NfcF mfcF = null;
    	IsoDep isodep = null;
    	Session session = null;
    	if(cardObj instanceof NfcF){
			mfcF = (NfcF)cardObj;
		}
    	else if(cardObj instanceof IsoDep){
    		isodep = (IsoDep)cardObj; 	 
    	}
    	else if(cardObj instanceof Session){
			session = (Session)cardObj;   		 
    	}
    	
    	// Close errors are only printed, so this never throws.
    	if (isodep != null){
			try {
				isodep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	else if(mfcF != null){
			try {
				mfcF.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	else if(session != null){
			if (TabhostOneFragment.IMIS.startsWith("46001")) {
				closeUniConnection();
			}
			else{
				SztApduExchange.CloseChannel();  
				System.out.println("close channel=================>");			
			}
		}
    }


//==================================与卡片通讯======================================================
	private byte[] getResponse(byte[] req) {
    	long UseTimeBof,UseTimeEof;
    	byte[] ReturnBuffer = null; //返回结果
    	NfcF mfcF = null;
    	IsoDep isodep = null;
    	Session session = null;
    	if(cardObj instanceof NfcF){
			mfcF = (NfcF)cardObj;
		}
    	else if(cardObj instanceof IsoDep){
    		isodep = (IsoDep)cardObj;//按设备类型分别通讯
    	}
    	else if(cardObj instanceof Session){
			session = (Session)cardObj;
    	}
    	// Timing is logged only for the IsoDep and NfcF branches. The Session branch returns
    	// before reaching the end.
    	UseTimeBof = System.currentTimeMillis();
    	if (isodep != null){
    		System.out.println("A Send===========>" + BaseFunction.bytesToHexString(req));
    		String commdata = BaseFunction.bytesToHexString(req);
    		
    		// Only for a credit request, request bytes 5 to 11 are copied into TradeDateTime.
    		// These are the seven bytes that TradeDateTime() later shows as hex.
    		if (commdata.contains(creditapdu)) {
    			System.arraycopy(req, 5, TradeDateTime, 0, 7);
    		}
			try {  
				ReturnBuffer =  isodep.transceive(req);
				System.out.println("A Recv===========>" + BaseFunction.bytesToHexString(ReturnBuffer));
			} catch (IOException e) {
				// A failed IsoDep transfer returns 6A 6A, while a failed NfcF transfer returns
				// null. Callers see different failure values depending on the card type.
				return new byte[]{0x6a,0x6a};
			}

    	}
    	else if(mfcF != null){
    		System.out.println("C Send===========>" + BaseFunction.bytesToHexString(req));
			try {
				ReturnBuffer =  mfcF.transceive(req);
				System.out.println("C Recv===========>" + BaseFunction.bytesToHexString(ReturnBuffer));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
    	}
		else if(session != null){
			if (TabhostOneFragment.IMIS.startsWith("46001")) {
				return getUniResponse(req);
			}
			else{
				ReturnBuffer = SztApduExchange.Send_RecvApdu(req);
				System.out.println("SWP Recv===========>" + BaseFunction.bytesToHexString(ReturnBuffer));
				// A null reply from the SIM channel is turned into 6A 6A.
				if(ReturnBuffer==null){
					ReturnBuffer = new byte[]{0x6a,0x6a};
				}
				return ReturnBuffer;
			}
		}
		else {
			return null;
		}
    	UseTimeEof = System.currentTimeMillis();
		System.out.println("UseTime:====>" + String.valueOf(UseTimeEof - UseTimeBof));

    	return ReturnBuffer;
    }

	public static byte[] Polling(Tag tag) {
		byte[] ReturnBuffer = null;

		ReturnBuffer = tag.getId();
		return ReturnBuffer;
	}


    /**
     * Static and shared. The read methods and openConnection set it, and CreatTag and
     * OnlineCredit_Self use whatever value was set last.
     */
    private static Tag tagFromIntent;

//===========================================判断卡是否在场========================================================
	public boolean IsInField() {
		boolean status = false;
    	NfcF mfcF = null;
    	IsoDep isodep = null;
    	if(cardObj instanceof NfcF){
			mfcF = (NfcF)cardObj;
		}
    	else if(cardObj instanceof IsoDep){
    		isodep = (IsoDep)cardObj;   		 
    	}
    	else{
    		return status;
    	}
    	
    	// For IsoDep, no command is sent: an open link is just closed, and the method reports true
    	// unless that close throws. NfcF is probed with connect and close. A Session or any other
    	// handle gives false.
    	if (isodep != null){
	    	try {
	    		if (isodep.isConnected()){
	    			isodep.close();
	    		}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("==========>卡片不在场");
				return status;
			}
    	}
    	else if(mfcF != null){
	    	try {
	    		mfcF.connect();
				mfcF.close();
			} catch (IOException e) {
				e.printStackTrace();
				return status;
			}
    	}
    	status = true;
		return status;
	}

	public static String GetErrorStr(int ErrCode) {
		String ErrorStr = null;

		return ErrorStr;	
	}	


//=====================================交易记录描述===============================
	public static String[] Records() {
		String TmpTradeMoney = "";
		String TmpTradeDateTime = "";
		// The array is sized to RecordCount before the zero check, and a count of 0 is then
		// returned as null.
		String[] record = new String[RecordCount()];
		if (RecordCount() == 0) {
			record = null;
		} else {
			for (int i = 0; i < RecordCount(); i++) {
				// n is a hex-character offset, so n / 2 is the record's byte offset. For i = 1, n
				// is 46, and the amount comes from bytes 28 to 31 of Records18_Byte, divided by
				// 100.0.
				int n = i * 46;

				double money = BaseFunction.ByteToInt(Records18_Byte(), 5 + n
						/ 2, 4, false) / 100.0;
				TmpTradeMoney = "";
				TmpTradeDateTime = "";
				// Hex characters 18 to 19 of a record are its byte 9. A value of "02" is shown
				// with +, and anything else with -.
				if (Records18_Str().substring(18 + i * 46, 20 + i * 46)
						.equals("02")) {
					TmpTradeMoney = TmpTradeMoney + " + ";
				} else {
					TmpTradeMoney = TmpTradeMoney + " - ";
				}
				TmpTradeMoney = TmpTradeMoney + money + "元";
				// Hex characters 32 to 45 are the record's last seven bytes. They are read as 14
				// digits and cut into YYYY-MM-DD hh:mm:ss below.
				TmpTradeDateTime = TmpTradeDateTime
						+ Records18_Str().substring(32 + i * 46, 46 + i * 46);

				
				record[i] = "交易时间:" +TmpTradeDateTime.substring(0, 4) + "-"
				+ TmpTradeDateTime.substring(4, 6) + "-"
				+ TmpTradeDateTime.substring(6, 8) + " "
				+ TmpTradeDateTime.substring(8, 10) + ":"
				+ TmpTradeDateTime.substring(10, 12) + ":"
				+ TmpTradeDateTime.substring(12, 14)+"  金额:"+TmpTradeMoney;

			}
		}
		return record;
	}

	private static byte[] openUniConnection() {
		byte[] ReturnBuffer = new byte[48];

		try {
			// Exceptions are only printed. The same 48-byte buffer, with byte 0 set to 5, byte 1
			// set to 4 and the rest zero, comes back whether or not the channel opened.
			SPApplication.openSEChannel("535A542E57414C4C45542E454E56");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
		}

    	ReturnBuffer[0] = 5;
    	ReturnBuffer[1] = 4;  //Uni模式
    	
		return ReturnBuffer;
	}

	public static byte[] getUniResponse(byte[] req) {
		String RApdu = null; // 返回的APDU
		try {
			RApdu = SPApplication.transceiveAPDU(BaseFunction
					.bytesToHexString(req));	
		} catch (RemoteException e) {
			e.printStackTrace();
			return new byte[]{0x6a,0x6a};
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
			return new byte[]{0x6a,0x6a};
		}
		// The hex reply string is turned back into bytes. Both caught exceptions give 6A 6A
		// instead.
		return BaseFunction.CodeBCD(RApdu, RApdu.length());
	}

	private static void closeUniConnection() {
		// Close SPApplication SE channel
		try {
			SPApplication.closeSEChannel();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
		}
	}
	
	public int OnlineUniCredit(int ChargeMoney, String UserInfo,
			String OtherInfo, String CardInfo) {
		int result = -1;
		byte[] ChargeMoney_4byte;
		ChargeMoney_4byte = BaseFunction.IntToByte(ChargeMoney, 4, false); // 金钱十六进制
		// These locals hide the static RecvBuffer and cardObj. The charge makes a single call with
		// Retrytype 0 and no retry. RecvBuffer() is not updated, and only the three amount arrays
		// change, and only when the code at bytes 46 to 49 is 0.
		byte[] RecvBuffer = null;
		Object cardObj = null;
		int Retrytype = 0;
		RecvBuffer = poscharge(cardObj, ChargeMoney_4byte, UserInfo, OtherInfo, CardInfo,
				Retrytype);

		if (RecvBuffer != null) {
			System.out.println("poscharge return============>" + RecvBuffer.length
					+ " " + BaseFunction.bytesToHexString(RecvBuffer));
			result = BaseFunction.ByteToInt(RecvBuffer, 46, 4, false);
			System.out.println("Retrytype====>" + Retrytype);
			System.out.println("poscharge result============>"
					+ String.valueOf(result));
			if (result == 0) {
				System.arraycopy(RecvBuffer, 78, SZTCardOperator.ChargeMoney, 0, 4);
				System.arraycopy(RecvBuffer, 82, BofMoney, 0, 4);
				System.arraycopy(RecvBuffer, 86, EofMoney, 0, 4);
			}
		}

		return result;
	}

	public native byte[] tsmsendrecv(byte type,  byte[] sdbuf, int timeout);
	public native byte[] checkrootCA();
	public native String userLogin(String UserInfo);
	public native byte[] downRootCA(String IMEI);
	/**
	 * The three strings passed to this call in this class are UserInfo, Otherinfo and Cardinfo, in
	 * that order, followed by the retry count.
	 */
	public native byte[] poscharge(Object cardObj, byte[] szt_amt,
			String select_file_apdu, String auth_apdu, String sayhello_apdu, int retrytype);
	public native byte[] purChase(Object cardObj, byte[] deduct_amt);
	public native byte[] posopenszt(Object cardObj, byte[] szt_amt,
			String select_file_apdu, String auth_apdu, String sayhello_apdu);

}
