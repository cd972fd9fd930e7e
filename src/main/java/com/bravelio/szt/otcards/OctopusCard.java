/*
 * Reads the stored balance from a FeliCa (NfcF) card whose system code matches SYS_OCTOPUS.
 * OctopusCadrdRead checks the tech type and system code, then connects through CreatTag. It then
 * sends one read frame, built by readWithoutEncryption and sent via Transceive. All state is
 * static, so every call shares one card context.
 */
package com.bravelio.szt.otcards;

import android.nfc.Tag;
import android.nfc.tech.NfcF;

import basefunction.BaseFunction;

import java.io.IOException;

public class OctopusCard {

    static Tag tag;
    static NfcF nfcF;
    static byte[] idm;
    private static byte[] SYS_OCTOPUS = {(byte) 0x80, 0x08};
    private static byte[] SRV_OCTOPUS = {0x01, 0x17};
    private static byte[] RecvData;
    static int OverMoney = -10000;

    //初始化---------------------------------------------------------------------------------------

    public static int OctopusCadrdRead(Object tech) {
        // Failure codes: -10000 when tech is not NfcF, -30000 for another system code, -20000 when
        // connecting or reading fails.
        if (tech instanceof NfcF) {
            nfcF = (NfcF) tech;
            System.out.println("nfcF.getSystemCode():" + BaseFunction.bytesToHexString(nfcF.getSystemCode()));
            // The codes are compared through their hex text, so the length and every byte must
            // match.
            if (CheckIsEquals(nfcF.getSystemCode(), SYS_OCTOPUS)) {
                idm = nfcF.getTag().getId();
                if (!CreatTag(nfcF.getTag())) {//连接失败
                    System.out.println("fail to connect");
                    return -20000;
                }
            } else {
                System.out.println("SystemCode isn't 0x8008");
                return -30000;
            }
        } else {
            return -10000;
        }

        // Reads block 0 of SRV_OCTOPUS; a null reply from an I/O error becomes -20000 below.
        RecvData = readWithoutEncryption(idm, SRV_OCTOPUS, (byte) 0x00);
        if (RecvData != null && RecvData.length > 17) {
            // Four bytes from offset 13 form the raw balance, so the reply needs at least 18
            // bytes.
            OverMoney = BaseFunction.ByteToInt(RecvData, 13, 4, false);//得到卡余额
            // Example: a raw value of 1000 becomes (1000 - 350) * 10 = 6500.
            OverMoney -= 350;
            OverMoney *= 10;//单位换算， 转成分
        } else {//读取失败
            return -20000;
        }
        //返回本次读取的余额
        return OverMoney;
    }

    //---------------------------------------------------------------------------------------------
    //说明：读取带服务码的数据
    //参数：IDm
    //      服务码
    //      块号
    //---------------------------------------------------------------------------------------------
    public static byte[] readWithoutEncryption(byte[] PhyID, byte[] SevCode, byte blkAdd) {
        // 8 fixed bytes plus the IDm, e.g. 16 for an 8-byte IDm; the first byte counts the whole
        // frame.
        int TotalLen = 8 + PhyID.length;
        byte[] cmd = new byte[TotalLen];
        cmd[0] = (byte) (TotalLen);
        cmd[1] = 0x06;//命令码
        System.arraycopy(PhyID, 0, cmd, 2, PhyID.length);  //PhyID
        cmd[PhyID.length + 2] = 0x01;  //Server Num
        // Low byte first, so SRV_OCTOPUS {0x01, 0x17} goes out as 0x17, 0x01.
        cmd[PhyID.length + 3] = SevCode[1];//SevCod LSB
        cmd[PhyID.length + 4] = SevCode[0];//SevCod MSB
        cmd[PhyID.length + 5] = 0x01;//读取块个数
        cmd[PhyID.length + 6] = (byte) 0x80;//块号
        cmd[PhyID.length + 7] = blkAdd;//块号



        System.out.println("cmd:" + BaseFunction.bytesToHexString(cmd));
        return Transceive(cmd);
    }

    //实际传输：发送并获取返回值
    private static byte[] Transceive(byte[] APDU) {
        // Uses the static nfcF; an IOException is printed and null returned.
        byte[] rtnBuf = null;

        try {
            rtnBuf = nfcF.transceive(APDU);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtnBuf;
    }

    /*校验接收到的数据*/
    private static boolean CheckIsEquals(byte[] InData1, byte[] InData2) {
        String Data1 = BaseFunction.bytesToHexString(InData1);
        String Data2 = BaseFunction.bytesToHexString(InData2);
        if (Data1.equals(Data2))
            return true;
        else
            return false;
    }

    /*关闭TAG*/
    private static boolean CloseTag() {
        try {
            nfcF.close();
            nfcF = null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //创建TAG
    private static boolean CreatTag(Tag dft) {
        tag = dft;
        // Replaces the static nfcF with this tag's handle before connecting.
        nfcF = NfcF.get(dft);
        try {
            nfcF.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
