/*
 * Reads a balance from an ISO-DEP card in three exchanges: select the PPSE, select the AID taken
 * from that reply, then send the balance query. QpbocCardRead drives the sequence. CreatTag
 * connects the static iso handle, and every exchange goes through Transceive on it. Negative codes
 * -1 to -5 name the failing step; otherwise the decoded balance is returned.
 */
package com.bravelio.szt.otcards;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import basefunction.BaseFunction;

import java.io.IOException;

public class QpbocCard {
    static IsoDep iso;//卡片检测类
    static Tag tag;
    static byte[] DFAID;
    static byte[] RecvData = null;
    static int AIDStart = 0;//记录AID开始的位置
    static byte[] ReturnData = new byte[6];//余额数据
    /**
     * Holds the last balance read; it is -1000 until a read succeeds.
     */
    private static int OverMoney = -1000;//余额


    //初始化---------------------------------------------------------------------------------------
    public static int QpbocCardRead(Object tech) {
        if (tech instanceof IsoDep) {
            iso = (IsoDep) tech;
            if (!CreatTag(iso.getTag())) {
                System.out.println("fail to connect");
                return -2;//说明类型没有连接成功
            }
        } else return -1;//类型不符



        RecvData = SelectPPSE(QpbocApdu.QPBOC_SELECTAID_PPSE);
        // A two-byte reply carries only a status word, so it fails like null.
        if (RecvData == null || RecvData.length == 2) {
            System.out.println("Select PPSE fail：" + BaseFunction.bytesToHexString(RecvData));
            return -3;//说明没有选择PPSE成功
        }
        System.out.println("SelectPPSE Recv:" + BaseFunction.bytesToHexString(RecvData));

        // Offset of the AID length byte: 19 - 5 + 4 + 8 = 26 with the current PPSE command.
        AIDStart = QpbocApdu.QPBOC_SELECTAID_PPSE.length - 5/*不考虑结尾的0x00*/ + 4/*前面的DF Name的TAG和长度所占的长度*/ + 8/*前面的BF0C的TAG和长度所占的长度*/;
        // Rejects a reply too short for the length byte, a negative length, or fewer AID bytes
        // than claimed.
        if (RecvData.length <= AIDStart || RecvData[AIDStart] < 0
                || RecvData.length < AIDStart + 1 + RecvData[AIDStart]) {
            System.out.println("Select PPSE fail：" + BaseFunction.bytesToHexString(RecvData));
            return -3;//PPSE响应数据长度不符
        }
        // A 5-byte header and then the AID, e.g. a 7-byte AID gives 12 bytes.
        DFAID = new byte[RecvData[AIDStart] + 5/*发送SelectAID这句APDU的头长度*/];//RecvData[AIDStart]是应用标识的长度
        System.arraycopy(RecvData, AIDStart + 1/*本句APDU的数据从应用标识开始，所以要跳这个长度*/, DFAID, 5/*包头长度*/, RecvData[AIDStart]);
        byte[] DFAIDHead = new byte[5];
        DFAIDHead[1] = (byte) 0xA4;//tag
        DFAIDHead[2] = (byte) 0x04;//tag
        System.arraycopy(DFAIDHead, 0, DFAID, 0, 5);
        // Set after the header copy, which zeroes index 4 and would otherwise overwrite Lc.
        DFAID[4] = RecvData[AIDStart];//长度
        RecvData = SelectAID(DFAID);//选择AID
        if (RecvData == null || RecvData.length == 2) {
            System.out.println("Select AID fail" + BaseFunction.bytesToHexString(RecvData));
            return -4;//说明没有选择AID成功
        }
        System.out.println("Select AID Reav：" + BaseFunction.bytesToHexString(RecvData));
        RecvData = GetBalance(QpbocApdu.QPBOC_GETBALANCE);
        // The balance sits in reply bytes 3 to 8, so at least 9 bytes are required.
        if (RecvData == null || RecvData.length == 2 || RecvData.length < 3 + ReturnData.length) {
            System.out.println("GetBalance fail：" + BaseFunction.bytesToHexString(RecvData));
            return -5;//说明没有求得余额
        }
        System.out.println("GetBalance Reav：" + BaseFunction.bytesToHexString(RecvData));
        System.arraycopy(RecvData, 3, ReturnData, 0, 6);
        // The six bytes are turned into hex text and parsed in decimal, e.g. 00 00 00 01 23 45
        // gives 12345.
        OverMoney = Integer.valueOf(BaseFunction.bytesToHexString(ReturnData));
        // The connection is closed only on this success path.
        CloseTag();//关闭连接
        return OverMoney;

    }

    //Qpboc专用部分---------------------------------------------------------------------------------
    //实际传输：发送并获取返回值
    private static byte[] Transceive(byte[] APDU) {
        byte[] rtnBuf = null;
        try {
            rtnBuf = iso.transceive(APDU);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtnBuf;
    }

    //实际传输：发送并获取返回值
    private static byte[] SelectPPSE(byte[] APDU) {
        return Transceive(APDU);
    }

    //实际传输：发送并获取返回值
    private static byte[] SelectAID(byte[] APDU) {
        return Transceive(APDU);
    }

    //实际传输：发送并获取返回值
    private static byte[] GetBalance(byte[] APDU) {
        return Transceive(APDU);
    }

    //关闭TAG
    private static boolean CloseTag() {
        try {
            iso.close();
            iso = null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //创建TAG
    private static boolean CreatTag(Tag dft) {
        tag = dft;
        iso = IsoDep.get(dft);
        try {
            iso.connect();
            // Each transceive may wait up to 10 seconds.
            iso.setTimeout(10000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
