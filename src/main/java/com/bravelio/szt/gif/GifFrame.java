/*
 * Holds one decoded GIF frame: its bitmap, its delay and a link to the next frame.
 */
package com.bravelio.szt.gif;

import android.graphics.Bitmap;

public class GifFrame {
    public Bitmap image;  //图片
    public int delay;  //延迟时间
    public GifFrame nextFrame = null;

    public GifFrame(Bitmap im, int del){
        image = im;
        delay = del;
    }
}
