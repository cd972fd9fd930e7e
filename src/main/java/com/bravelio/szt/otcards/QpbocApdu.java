/*
 * Static APDU byte arrays for PPSE selection, AID selection and the balance query, filled once by
 * the static block.
 */
package com.bravelio.szt.otcards;

public class QpbocApdu {
    /**
     * A 5-byte header plus 14 data bytes (Lc 0x0E) gives 19; bytes 0 and 3 stay zero, and
     * QpbocCard derives its AID offset from this length.
     */
    static byte[] QPBOC_SELECTAID_PPSE = new byte[19];//特殊的请求APDU
    /**
     * A 5-byte header plus 7 data bytes (Lc 0x07) gives 12; data bytes 6 and 7 stay zero.
     */
    static byte[] QPBOC_SELECTAID = new byte[12];//特殊的请求APDU
    /**
     * A header-only command; index 4 stays zero.
     */
    static byte[] QPBOC_GETBALANCE = new byte[5];//获取余额的APDU

    static
    {
        QPBOC_SELECTAID_PPSE[1] = (byte) 0xA4;//tag
        QPBOC_SELECTAID_PPSE[2] = (byte) 0x04;//tag
        QPBOC_SELECTAID_PPSE[4] = (byte) 0x0E;//长度
        QPBOC_SELECTAID_PPSE[5] = (byte) 0x32;//2PAY.SYS.DDF01
        QPBOC_SELECTAID_PPSE[6] = (byte) 0x50;
        QPBOC_SELECTAID_PPSE[7] = (byte) 0x41;
        QPBOC_SELECTAID_PPSE[8] = (byte) 0x59;
        QPBOC_SELECTAID_PPSE[9] = (byte) 0x2E;
        QPBOC_SELECTAID_PPSE[10] = (byte) 0x53;
        QPBOC_SELECTAID_PPSE[11] = (byte) 0x59;
        QPBOC_SELECTAID_PPSE[12] = (byte) 0x53;
        QPBOC_SELECTAID_PPSE[13] = (byte) 0x2E;
        QPBOC_SELECTAID_PPSE[14] = (byte) 0x44;
        QPBOC_SELECTAID_PPSE[15] = (byte) 0x44;
        QPBOC_SELECTAID_PPSE[16] = (byte) 0x46;
        QPBOC_SELECTAID_PPSE[17] = (byte) 0x30;
        QPBOC_SELECTAID_PPSE[18] = (byte) 0x31;


        QPBOC_SELECTAID[1] = (byte) 0xA4;//tag
        QPBOC_SELECTAID[2] = (byte) 0x04;//tag
        QPBOC_SELECTAID[4] = (byte) 0x07;//长度
        QPBOC_SELECTAID[5] = (byte) 0xA0;

        QPBOC_SELECTAID[8] = (byte) 0x03;
        QPBOC_SELECTAID[9] = (byte) 0x33;
        QPBOC_SELECTAID[10] = (byte) 0x01;
        QPBOC_SELECTAID[11] = (byte) 0x01;

        QPBOC_GETBALANCE[0] = (byte) 0x80;
        QPBOC_GETBALANCE[1] = (byte) 0xCA;
        QPBOC_GETBALANCE[2] = (byte) 0x9F;
        QPBOC_GETBALANCE[3] = (byte) 0x79;
    }
}
