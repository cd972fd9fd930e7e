/*
 * Two integer flags that tell sendApdu whether the APDU buffer is split into length-prefixed
 * blocks.
 */
package com.bravelio.szt.plugins.utils.card;

public interface ApduType {
    public int HAVELEN = 0;//表示数据包需要拆包成101
    public int NOTHAVELEN = 1;//表示直接发送
}
