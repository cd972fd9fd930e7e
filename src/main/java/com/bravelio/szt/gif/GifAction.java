/*
 * Callback fired per parsed GIF frame, with success flag and index.
 */
package com.bravelio.szt.gif;

public interface GifAction {
    /**
     * 解码过程中帧数据解析完成时回调
     * @param parseStatus GIF帧数据解析状态，true 解析OK， false 解析失败
     */
    void parseOk(boolean parseStatus,int frameIndex);
}
