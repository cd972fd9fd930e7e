/*
 * Drives a payment card through APDU exchanges and runs an online transaction with a remote
 * service. Card commands go through sendRecvApdu, which in this class returns a fixed two-byte
 * reply. sendAndCheckAPDU stores each reply in the shared rApdu field, and getTCardInfo,
 * getEACardInfo and GetSztEF0018 read that field. History records go from GetSztEF0018 to
 * getRecentTrade to getTradeRecords, linked by the Sum_18 count, so they must be called in that
 * order. sendTradeOnline builds a 7100 package and starts a worker thread that sends it, then
 * get7102Online repeats server commands until a final result, which is passed to the UI as handler
 * messages.
 */
package com.bravelio.szt.plugins.utils.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import SztInfopacket.SztStruct;
import basefunction.BaseFunction;
import cn.alberio.protocol.common.util.ByteUtil;
import cn.alberio.protocol.commonpackage.client.service.FishSendService;
import cn.alberio.protocol.iface.model.pakg.Package7100;
import cn.alberio.protocol.iface.model.pakg.Package7101;
import cn.alberio.protocol.iface.model.pakg.Package7102;
import cn.alberio.protocol.iface.model.pakg.p7102.Command7102;

import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.model.CardTransactionRecord;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.LogUtil;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class BaseCardOperator {
    protected BaseApplication app;
    protected Handler handler;
    /**
     * Eight zero bytes by default; sendTradeOnline puts this array into the 7100 package as the
     * historical bytes.
     */
    protected byte[] historyBtyes = new byte[8];
    /**
     * These three are static, so every instance shares them. The unknown-result branch of
     * get7102Online sets them, and sendTradeOnline reads them only when retryType is "01".
     */
    protected static byte[] retryTime;
    protected static byte[] centerSN;
    protected static byte[] posSN;
    protected FishSendService fishSendService;
    protected String[] tradeRecord;
    /**
     * Latest card response, including the trailing two status bytes. It is overwritten by each
     * sendAndCheckAPDU call, and the parsers read it from offset 0, so they must run right after
     * the read they depend on.
     */
    protected byte[] rApdu;
    /**
     * Number of valid 23-byte records in the buffer returned by GetSztEF0018. getRecentTrade may
     * lower it, and getTradeRecords uses it as the loop bound.
     */
    protected int Sum_18;
    protected byte[] physicId;
    protected Package7101 package7101;
    protected Package7100 package7100;
    protected Package7102 package7102;

    public BaseCardOperator(BaseApplication app, Handler handler) {
        this.app = app;
        this.handler = handler;
        if (fishSendService == null) {
            fishSendService = new FishSendService();
        }
    }

    /**
     * Builds a 16-byte command: 6 header bytes from SztApdu.SZT_DeductCAPP, then 4 amount bytes,
     * then 6 bytes of pSamHex. Shorter input arrays throw ArrayIndexOutOfBoundsException.
     */
    protected boolean DeductCAPP(byte[] charge_money, byte[] pSamHex) {
        byte[] SnedApdu;
        SnedApdu = new byte[16];
        System.arraycopy(SztApdu.SZT_DeductCAPP, 0, SnedApdu, 0, 6);
        System.arraycopy(charge_money, 0, SnedApdu, 6, 4);
        System.arraycopy(pSamHex, 0, SnedApdu, 10, 6);

        return sendAndCheckAPDU(SnedApdu);
    }

    /**
     * Returns true only when the final response, after any GET RESPONSE follow-up, ends in 90 00,
     * the ISO 7816 success status word. Any exception gives false. If sendRecvApdu itself throws,
     * rApdu keeps its previous value.
     */
    protected boolean sendAndCheckAPDU(byte[] apdu) {
        boolean result = false;
        try {
            rApdu = this.sendRecvApdu(apdu);
            System.out.println("RApdu:" + BaseFunction.bytesToHexString(rApdu));
            rApdu = RApduCheck(rApdu);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        // A response shorter than two bytes is clamped by ArrayUtils.subarray to fewer than two
        // bytes, so the comparison fails and the result stays false.
        if (rApdu != null) {
            byte[] bs = ArrayUtils.subarray(rApdu, rApdu.length - 2, rApdu.length);
            byte[] expected = new byte[]{(byte) 0x90, (byte) 0x00,};
            if (Arrays.equals(bs, expected)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 发送并接收APDU
     *
     * @param cApdu
     * @return rApdu
     * @throws Exception
     */

    protected byte[] sendRecvApdu(byte[] cApdu) throws Exception {
        // The reply 6A 6A does not end in 90 00, so with this base version every sendAndCheckAPDU
        // call returns false.
        return new byte[]{0x6A, 0x6A};
    }

    /**
     * 打开串口
     *
     * @return
     */
    protected boolean openChanel() {
        return false;
    }

    /**
     * 关闭串口连接
     */
    protected void closeChanel() {
        return;
    }


    /**
     * Sends only one follow-up. A reply that ends in 61 again is returned as it is. A reply
     * shorter than two bytes throws, and the caller turns that into failure.
     */
    private byte[] RApduCheck(byte[] RApdu) throws Exception {
        int len = 0;
        len = RApdu.length;
        if (RApdu[len - 2] == 0x61) {//表示需要再发0xc0命令获取信息
            byte DataLen = RApdu[len - 1];
            RApdu = GetRespon(DataLen);
        }
        return RApdu;
    }

    /**
     * Builds 00 C0 00 00 Le, where the last byte is the length the card reported. For example, a
     * reply of 61 1C leads to sending 00 C0 00 00 1C.
     */
    private byte[] GetRespon(byte DataLen) throws Exception {
        byte[] CApdu_C0 = new byte[5];
        CApdu_C0[1] = (byte) 0xC0;
        CApdu_C0[4] = DataLen;
        System.out.println("CApdu:" + BaseFunction.bytesToHexString(CApdu_C0));
        return sendRecvApdu(CApdu_C0);
    }

    /**
     * Reads the 2-byte length prefix of the next block in sendApdu's buffer. It uses the same flag
     * (false) that sendApdu passes to shortToBytes when it writes response lengths. Buffers
     * shorter than 2 bytes give 0.
     */
    private int getPackagLen(byte[] apdu) {
        int len = 0;
        if (apdu.length >= 2) {
            len = (int) ByteUtil.bytesToShort(ArrayUtils.subarray(apdu, 0, 2), false);
        }
        return len;
    }


    /**
     * Copies fields one after another into the static SztStruct.StructEF0015. Each field's width
     * is the length of its destination array, so the offsets follow from those sizes. readInfoData
     * must be at least as long as their sum, or arraycopy throws.
     */
    protected void getCardInfo(byte[] readInfoData) {
        int structlen = 0;
        System.arraycopy(readInfoData, structlen, SztStruct.StructEF0015.PublishCardSign, 0, SztStruct.StructEF0015.PublishCardSign.length);
        structlen = structlen + SztStruct.StructEF0015.PublishCardSign.length;
        SztStruct.StructEF0015.AppType = readInfoData[structlen];
        structlen = structlen + 1;
        SztStruct.StructEF0015.CardType = readInfoData[structlen];
        structlen = structlen + 1;
        System.arraycopy(readInfoData, structlen, SztStruct.StructEF0015.AppSequence, 0, SztStruct.StructEF0015.AppSequence.length);
        structlen = structlen + SztStruct.StructEF0015.AppSequence.length;
        System.arraycopy(readInfoData, structlen, SztStruct.StructEF0015.IssueDate, 0, SztStruct.StructEF0015.IssueDate.length);
        structlen = structlen + SztStruct.StructEF0015.IssueDate.length;
        System.arraycopy(readInfoData, structlen, SztStruct.StructEF0015.ValidDate, 0, SztStruct.StructEF0015.ValidDate.length);
        structlen = structlen + SztStruct.StructEF0015.ValidDate.length;
        SztStruct.StructEF0015.CardVersion = readInfoData[structlen];
        structlen = structlen + 1;
        SztStruct.StructEF0015.AppVersion = readInfoData[structlen];
        structlen = structlen + 1;
        System.arraycopy(readInfoData, structlen, SztStruct.StructEF0015.IssueCardFile, 0, SztStruct.StructEF0015.IssueCardFile.length);
        System.out.println("card info finish");

    }

    /**
     * T卡额外信息
     */
    protected void getTCardInfo() {
        // Keeps the raw response, status bytes included, in SztStruct.EF0019Data. ChangeApdu later
        // copies bytes 9 to 31 of it into an outgoing command, so this must run before such a
        // command is sent.
        System.arraycopy(rApdu, 0, SztStruct.EF0019Data, 0, rApdu.length);
        int structlen = 0;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.Holder1, 0, SztStruct.StructEF0019_1.Holder1.length);
        structlen = structlen + SztStruct.StructEF0019_1.Holder1.length;
        // Holder2 is set to 0 instead of being read; its byte is still skipped, so CardStaus comes
        // from the next offset.
        SztStruct.StructEF0019_1.Holder2 = 0;
        structlen = structlen + 1;
        SztStruct.StructEF0019_1.CardStaus = rApdu[structlen];
        structlen = structlen + 1;
        SztStruct.StructEF0019_1.TradeType = rApdu[structlen];
        structlen = structlen + 1;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.RecentUseDate, 0, SztStruct.StructEF0019_1.RecentUseDate.length);
        structlen = structlen + SztStruct.StructEF0019_1.RecentUseDate.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.TransferInfo, 0, SztStruct.StructEF0019_1.TransferInfo.length);
        structlen = structlen + SztStruct.StructEF0019_1.TransferInfo.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.Holder3, 0, SztStruct.StructEF0019_1.Holder3.length);
        structlen = structlen + SztStruct.StructEF0019_1.Holder3.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.Holder4, 0, SztStruct.StructEF0019_1.Holder4.length);
        structlen = structlen + SztStruct.StructEF0019_1.Holder4.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.Holder5, 0, SztStruct.StructEF0019_1.Holder5.length);
        structlen = structlen + SztStruct.StructEF0019_1.Holder5.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF0019_1.Holder6, 0, SztStruct.StructEF0019_1.Holder6.length);

    }

    /**
     * EA卡额外信息 SellDate[4]EndDate[4]Forgift[4]SellTerminalID[4]SellOpetatorID[4]UserDefine1[3]
     */
    protected void getEACardInfo() {
        // Reads rApdu, so it must directly follow the sendAndCheckAPDU call that read the EA file.
        // The running offset after the last field is not used.
        int structlen = 0;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.SellDate, 0, SztStruct.StructEF001A.SellDate.length);
        structlen = structlen + SztStruct.StructEF001A.SellDate.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.EndDate, 0, SztStruct.StructEF001A.EndDate.length);
        structlen = structlen + SztStruct.StructEF001A.EndDate.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.Forgift, 0, SztStruct.StructEF001A.Forgift.length);
        structlen = structlen + SztStruct.StructEF001A.Forgift.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.SellTerminalID, 0, SztStruct.StructEF001A.SellTerminalID.length);
        structlen = structlen + SztStruct.StructEF001A.SellTerminalID.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.SellOpetatorID, 0, SztStruct.StructEF001A.SellOpetatorID.length);
        structlen = structlen + SztStruct.StructEF001A.SellOpetatorID.length;
        System.arraycopy(rApdu, structlen, SztStruct.StructEF001A.UserDefine1, 0, SztStruct.StructEF001A.UserDefine1.length);
        structlen = structlen + SztStruct.StructEF001A.UserDefine1.length;

    }

    /**
     * Apply SZT CAPP Credit APDU 处理
     *
     * @param charge_money
     * @param pSamHex
     * @return 是否成功
     */
    protected boolean CreditCAPP(byte[] charge_money, byte[] pSamHex) {
        // First sends the 16-byte form, laid out like DeductCAPP. Only if that fails does it
        // resend the same bytes with a trailing 0x0F as a 17-byte command.
        byte[] SnedApdu;
        boolean result = false;
        SnedApdu = new byte[16];
        System.arraycopy(SztApdu.SZT_CreditCAPP, 0, SnedApdu, 0, 6);
        System.arraycopy(charge_money, 0, SnedApdu, 6, 4);
        System.arraycopy(pSamHex, 0, SnedApdu, 10, 6);

        result = sendAndCheckAPDU(SnedApdu);

        if (!result) {
            SnedApdu = new byte[17];
            System.arraycopy(SztApdu.SZT_CreditCAPP, 0, SnedApdu, 0, 6);
            System.arraycopy(charge_money, 0, SnedApdu, 6, 4);
            System.arraycopy(pSamHex, 0, SnedApdu, 10, 6);
            SnedApdu[16] = (byte) 0x0F;
            result = sendAndCheckAPDU(SnedApdu);
        }
        return result;
    }

    /**
     * 循环读取10条交易流水
     *
     * @return EF0018Data10Record
     */
    protected byte[] GetSztEF0018() {
        // 256 bytes holds the 10 records of 23 bytes (230 bytes) this loop can fill.
        byte[] EF0018Data10Record = new byte[256];
        byte[] SnedApdu = new byte[5];

        System.arraycopy(SztApdu.SZT_GETEF0018, 0, SnedApdu, 0, 5);
        for (int i = 0; i < 10; i++) {
            // Increments byte 2 (P1) before each send, so the first request uses the template's
            // byte 2 plus one and the tenth uses plus ten.
            SnedApdu[2] = (byte) (SnedApdu[2] + 1);
            System.out.println("GetSFI0018==============>");
            // Stops at the first failure or a response under 23 bytes, so Sum_18 counts only
            // consecutive successes. For example, three good reads and then a failure leave Sum_18
            // = 3 and bytes 0 to 68 filled. Only the first 23 bytes of each response are kept,
            // which drops the status word from a 25-byte reply.
            if (this.sendAndCheckAPDU(SnedApdu) && rApdu.length >= 23) {
                System.arraycopy(rApdu, 0, EF0018Data10Record, i * 23, 23);
                Sum_18 = i + 1;
            } else {
                Sum_18 = i;
                break;
            }
        }
        return EF0018Data10Record;
    }


    /**
     * 算出交易流水有效条数
     *
     * @param rApduList
     */
    protected void getRecentTrade(byte[] rApduList) {
        // Narrows Sum_18 to the records before the first stop condition; it never raises the
        // count.
        int i;
        for (i = 0; i < Sum_18; i++) {
            // Bytes 0 to 1 form the sequence number; bytes 5 to 8 are read as the amount and byte
            // 9 as the type. Because Java bytes are signed, the sum can be negative, but it is 0
            // only when both bytes are 0.
            int CardTradeSN = rApduList[i * 23] * 256 + rApduList[i * 23 + 1];
            int TradeType = rApduList[i * 23 + 9];
            int overmoney = BaseFunction.ByteToInt(rApduList, i * 23 + 5, 4, false);
            if (CardTradeSN == 0) {
                break;
            }
            if (TradeType == 0x02) {
                // In 32-bit int arithmetic, overmoney + Integer.MIN_VALUE is 0 only when overmoney
                // is Integer.MIN_VALUE. A type 0x02 record therefore stops the scan when its
                // amount is 0 or 0x80000000.
                if (overmoney == 0 || (overmoney + Integer.MIN_VALUE) == 0) {//过滤圈存交易记录
                    break;
                }
            }
        }
        Sum_18 = i;
    }

    /**
     * 获取交易流水记录
     *
     * @param rApduList
     * @return
     */
    protected List<CardTransactionRecord> getTradeRecords(byte[] rApduList) {
        // Fills tradeRecord and the returned list with one entry per record, in the same order.
        tradeRecord = new String[Sum_18];
        List<CardTransactionRecord> mRecords = null;
        // Stores the first 23 bytes as the app's last record before the empty check, so this
        // happens even when null is returned.
        app.setLastRecord(ArrayUtils.subarray(rApduList, 0, 23));
        if (Sum_18 == 0) {
            return null;
        } else {
            mRecords = new ArrayList<CardTransactionRecord>();
            String Records18_Str = "";
            int i = 0;

            // Each record becomes 46 hex characters, so a hex offset of i*46 + k points to byte
            // i*23 + k/2. The money offset i*46/2 + 5 is simply byte i*23 + 5.
            Records18_Str = BaseFunction.bytesToHexString(rApduList, 0, Sum_18 * 23);
            String TradeDateTime = "";
            double TradeMoney = 0;

            for (i = 0; i < Sum_18; i++) {
                // The amount is divided by 100.0, so a stored value of 150 becomes 1.5.
                TradeMoney = BaseFunction.ByteToInt(rApduList, i * 46 / 2 + 5, 4, false) / 100.0;

                // Hex characters 18 to 19 are byte 9, the type. Characters 20 to 31 (bytes 10 to
                // 15) go into TransTime, which is not used afterwards. Characters 32 to 45 (bytes
                // 16 to 22) are the 14 date-time digits.
                String tradetype = Records18_Str.substring(18 + i * 46, 20 + i * 46);
                String TradeType = "";
                // Only types "02" and "0b" are shown with " + "; any other type is shown with " -
                // ". The match depends on the letter case that bytesToHexString produces.
                if (tradetype.equals("02") || tradetype.equals("0b")) {
                    TradeType = " + ";
                } else {
                    TradeType = " - ";
                }
                TradeDateTime = Records18_Str.substring(32 + i * 46, 46 + i * 46);

                String TransTime = Records18_Str.substring(20 + i * 46, 32 + i * 46);
                // Splits the 14 digits into groups of 4, 2, 2, 2, 2 and 2 and joins them in the
                // form yyyy-MM-dd HH:mm:ss.
                String year = TradeDateTime.substring(0, 4);
                String month = TradeDateTime.substring(4, 6);
                String day = TradeDateTime.substring(6, 8);
                String hour = TradeDateTime.substring(8, 10);
                String minute = TradeDateTime.substring(10, 12);
                String second = TradeDateTime.substring(12, 14);
                TradeDateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;


                tradeRecord[i] = "交易时间:" + TradeDateTime + "  金额:" + TradeType + TradeMoney + "元";
                CardTransactionRecord mRecord = new CardTransactionRecord();
                mRecord.setDate(TradeDateTime);
                mRecord.setMoney(TradeMoney + "");
                mRecord.setTpye(TradeType);
                mRecords.add(mRecord);
            }

        }
        return mRecords;
    }

    /**
     * 发送APDU到卡上
     *
     * @param cApdu
     * @return
     */
    protected byte[] sendApduToDevice(byte[] cApdu) {
        // This local variable hides the rApdu field, so responses sent through here do not change
        // what the parsers read. The status word is also not checked.
        byte[] rApdu;
        try {
            rApdu = this.sendRecvApdu(ChangeApdu(cApdu));

            int len = rApdu.length;
            // Does the same single GET RESPONSE follow-up as RApduCheck, but takes the length
            // straight from the last byte here.
            if (rApdu[len - 2] == 0x61) {//表示需要再发0xc0命令获取信息
                byte[] CApdu_C0 = new byte[5];
                CApdu_C0[1] = (byte) 0xC0;
                CApdu_C0[4] = rApdu[len - 1];
                rApdu = this.sendRecvApdu(CApdu_C0);
            }
        } catch (Exception e) {
            // Any exception, including a response shorter than two bytes, is reported as the two
            // bytes 6A 6A and is not thrown to the caller.
            rApdu = ByteUtil.codeBCD("6A6A");
        }
        return rApdu;
    }

    private byte[] ChangeApdu(byte[] CApdu) {
        //未修复交易详情的替换
        byte[] EF0018IndexCApdu = ByteUtil.codeBCD("80dc01c820");
        // When the first 5 bytes match this fixed header, the command is cut to its first 14 bytes
        // and bytes 9 to 31 of EF0019Data (23 bytes) are appended. A full-length input therefore
        // becomes 37 bytes. The appended bytes are whatever getTCardInfo last stored.
        if (CApdu.length >= 5 && Arrays.equals(ArrayUtils.subarray(CApdu, 0, 5), EF0018IndexCApdu)) {
            CApdu = ArrayUtils.subarray(CApdu, 0, 14);
            byte[] sztStruct = ArrayUtils.subarray(SztStruct.EF0019Data, 9, 32);
            CApdu = ByteUtil.merge(CApdu, sztStruct);
        }
        return CApdu;

    }

    /**
     * 发送APDU
     *
     * @param cApdu      存放APDU的数组
     * @param type       #HAVELEN表示数据包需要拆包成101
     *                   #NOTHAVELEN表示直接发送
     * @param CAPDUSUM:APDU发送次数
     * @return
     */
    protected byte[] sendApdu(byte[] cApdu, int type, int CAPDUSUM) {
        byte[] rApdu = null;
        int apduLen = 0;
        byte[] apduData = null;
        // With HAVELEN, cApdu holds CAPDUSUM blocks, each a 2-byte length followed by that many
        // command bytes. Each response is prefixed with its own 2-byte length. For example, blocks
        // of 5 and 7 bytes with CAPDUSUM 2 give len(r1) r1 len(r2) r2. Any type other than the two
        // constants returns null.
        if (ApduType.HAVELEN == type) {
            for (int i = 0; i < CAPDUSUM; i++) {
                apduLen = this.getPackagLen(cApdu);
                rApdu = sendApduToDevice(ArrayUtils.subarray(cApdu, 2, apduLen + 2));
                rApdu = ByteUtil.merge(ByteUtil.shortToBytes((short) rApdu.length, false), rApdu);
                apduData = ByteUtil.merge(apduData, rApdu);
                // Drops the block just sent, so the next pass reads its length from offset 0
                // again.
                cApdu = ArrayUtils.subarray(cApdu, apduLen + 2, cApdu.length);
            }
            return apduData;

        } else if (ApduType.NOTHAVELEN == type) {
            rApdu = sendApduToDevice(cApdu);
        }
        return rApdu;
    }

    /**
     * 上送在线数据包
     */
    public void sendTradeOnline(String retryType, String businessType, int tradeMoney, String orderNum, int cardPhyType) {
        //创建数据包
        package7100 = new Package7100();
        package7100.setRetry(ByteUtil.codeBCD(retryType));
        package7100.setBusinessType(ByteUtil.codeBCD(businessType));
        package7100.setCompanyCode(ByteUtil.codeBCD("0000"));
        package7100.setEsam(new byte[4]);
        package7100.setEsamid(new byte[4]);
        // A 15-character IMEI is padded to 16 characters with a leading "0". Otherwise sixteen '1'
        // characters are used as the POS id.
        if (StringUtil.isNotEmpty(AppConfig.getImei()) && AppConfig.getImei().length() == 15) {
            package7100.setPosID(ByteUtil.getBytes("0" + AppConfig.getImei()));
        } else {
            package7100.setPosID(ByteUtil.getBytes("1111111111111111"));
        }
        package7100.setHold(new byte[40]);
        package7100.setHold1(new byte[1]);
        package7100.setCardPhyType(new byte[]{(byte) cardPhyType});
        package7100.setPhyIDLen(ByteUtil.codeBCD("04"));
        package7100.setPhyID(physicId != null ? physicId : ByteUtil.codeBCD("0000000000000000"));
        package7100.setHistoricalByteslen(ByteUtil.codeBCD("04"));
        package7100.setHistoricalBytes(historyBtyes != null ? historyBtyes : ByteUtil.codeBCD("0000000000000000"));
        package7100.setChargemoney(ByteUtil.intToBytes(tradeMoney, false));
        if (StringUtil.isNotEmpty(orderNum)) {
            // The payment serial is 48 zero bytes followed by the order number's bytes. With no
            // order number it is 64 zero bytes.
            package7100.setPaymentSN(ByteUtil.merge(new byte[48], ByteUtil.getBytes(orderNum)));
        } else {
            package7100.setPaymentSN(new byte[64]);
        }
        // Integer.valueOf throws NumberFormatException for a card number or balance that is not a
        // valid int. This happens on the calling thread, before the worker starts.
        package7100.setSztCardNo(ByteUtil.intToBytes(Integer.valueOf(app.getCardNo()), false));
        // Uses the card transaction serial from SztStruct.DeductCAPP plus one, cast to short so it
        // wraps. For example, a stored 5 is sent as 6.
        short sn = (short) (ByteUtil.bytesToShort(SztStruct.DeductCAPP.TransSN, false) + 1);
        package7100.setCardTransSeq(ByteUtil.shortToBytes(sn, false));
        package7100.setBalence(ByteUtil.intToBytes(Integer.valueOf(app.getOverMoney()), false));
        if (app.getLastRecord() != null && app.getLastRecord().length >= 23) {
            package7100.setLastRecord(app.getLastRecord());
        } else {
            package7100.setLastRecord(new byte[23]);
        }
        if (StringUtils.isBlank(AppConfig.getPhoneModel())) {
            package7100.setPhoneType(ByteUtil.getBytes(""));
        } else {
            package7100.setPhoneType(ByteUtil.getBytes(AppConfig.getPhoneModel()));//手机型号
        }
        package7100.setOsVersion(ByteUtil.getBytes(AppConfig.getOsVersion()));//操作系统版本
        package7100.setAppVersion(ByteUtil.getBytes(AppConfig.getVersionCode(app.getApplicationContext()) + ""));//版本
        // Retry "01" reuses the date-time, center serial and POS serial that get7102Online saved
        // from an unknown result. If those were never set, they are null. Any other retry type
        // sends zero-filled values.
        if (retryType.equals("01")) {

            package7100.setDateTime(retryTime);
            package7100.setCenterSN(centerSN);
            package7100.setSztPosSN(posSN);
        } else {
            package7100.setDateTime(ByteUtil.codeBCD("00000000000000"));
            package7100.setCenterSN(ByteUtil.getBytes("000000000000"));
            package7100.setSztPosSN(ByteUtil.codeBCD("0000000000"));
        }

        package7100.setStep(ByteUtil.codeBCD("00"));
        //发送数据
        System.out.println("package7100::::[" + ByteUtil.bytesToHexString(package7100.getPackage()) + "]");
        // The network exchange runs on a new thread, so this method returns at once and results
        // arrive only as handler messages. Any exception in the loop is reported as message 2, and
        // the channel is closed in every case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fishSendService = new FishSendService();
                    package7102 = fishSendService.send(package7100.getPackage());
                    LogUtil.printLog("package7102", ByteUtil.bytesToHexString(package7102.getPackage()));
                    get7102Online();//执行7102指令并将结果回送服务器
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;//通讯失败，提示重试
                    msg.obj = "通讯失败";
                    handler.sendMessage(msg);
                } finally {
                    closeChanel();
                }
            }
        }).start();
    }

    @SuppressLint("SimpleDateFormat")
    private void get7102Online() {
        // Each pass reports the step as message 8, runs the command's APDUs through sendApdu, and
        // answers with a 7101 package. The 7101 echoes the command's fields, with step + 1 and
        // status 0000, and the server's reply becomes the next package7102. A send exception
        // leaves the loop and is reported by the caller's catch block.
        while (true) {

            if (!(package7102 instanceof Command7102)) {
                break;
            }
            Command7102 command7102 = (Command7102) package7102;
            Message msgpb = Message.obtain();
            msgpb.what = 8;
            msgpb.obj = (int) command7102.getStep()[0];

            handler.sendMessage(msgpb);

            byte[] rapdu = sendApdu(command7102.getCapdu(), ApduType.HAVELEN, command7102.getApduSum()[0]);

            package7101 = new Package7101();
            package7101.setApduSum(command7102.getApduSum());
            package7101.setRapdu(rapdu);
            package7101.setApduStatue(ByteUtil.codeBCD("0000"));
            package7101.setBusinessType(command7102.getBusinessType());
            package7101.setCenterSN(command7102.getCenterSN());
            package7101.setChargeMoney(command7102.getChargeMoney());
            package7101.setEncryption(command7102.getEncryption());
            // The app's order number is overwritten on every pass with that round's serial.
            app.setOrderNo(ByteUtil.getString(command7102.getLxrBusinessSN()));
            package7101.setLxrBusinessSN(command7102.getLxrBusinessSN());
            package7101.setPhyID(command7102.getPhyID());
            package7101.setPhyIDLen(command7102.getPhyIDLen());
            package7101.setRetry(command7102.getRetry());
            package7101.setStep(new byte[]{(byte) (command7102.getStep()[0] + 1)});
            package7101.setSztPosSN(command7102.getSztPosSN());
            package7101.setTpdu(command7102.getTpdu());
            package7101.setTradeDate(command7102.getTradeDate());
            package7101.setTradeTime(command7102.getTradeTime());
            package7102 = fishSendService.send(package7101.getPackage());
        }

        Message msg = Message.obtain();
        LogUtil.printLog("Online交易结果：", ByteUtil.bytesToInt(package7102.getResult(), false) + "");
        // Result 0 gives message 0 and result 2 gives message 2. Any other code stores data in the
        // static retry fields for a later retryType "01" call and sends message 9.
        if (ByteUtil.bytesToInt(package7102.getResult(), false) == 0) {//成功
            msg.what = 0;
            msg.obj = " ";
            handler.sendMessage(msg);
        } else if (ByteUtil.bytesToInt(package7102.getResult(), false) == 2) {//通讯失败
            msg.what = 2;//上传失败，提示重试
            msg.obj = "错误码:" + ByteUtil.bytesToHexString(package7102.getResult());
            handler.sendMessage(msg);
        } else {//mpb未知状态重试
            centerSN = (package7102.getCenterSN());
            posSN = (package7102.getSztPosSN());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            String year = dateFormat.format(new Date());
            // Two BCD bytes of the current four-digit year, followed by the server's trade date
            // and trade time bytes, become the retry date-time.
            retryTime = ByteUtil.merge(ByteUtil.codeBCD(year),
                    package7102.getTradeDate(), package7102.getTradeTime());
            msg.what = 9;
            msg.obj = "未知状态";
            handler.sendMessage(msg);
        }
    }

}
