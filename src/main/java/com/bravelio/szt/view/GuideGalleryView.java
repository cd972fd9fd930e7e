/*
 * Gallery that turns each fling into a one-step D-pad move left or right, chosen by comparing the
 * fling's start and end X positions. After the move, landing on position 0 makes the selection
 * jump to the index given by ImageAdapter's image count, and the fling is reported as handled.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.bravelio.szt.TabhostOneFragment;
import com.bravelio.szt.adapter.ImageAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGalleryView extends Gallery {

    private TabhostOneFragment m_iact;

    public GuideGalleryView(Context context) {
        super(context);
    }

    public GuideGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setImageActivity(TabhostOneFragment iact) {
        m_iact = iact;
    }
    
    /**
     * Gallery's own fling is never called, so no momentum scroll runs; returning true marks the
     * gesture consumed.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        int kEvent;
        // A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, which moves the
        // selection toward the previous item.
        if (isScrollingLeft(e1, e2)) {
            //Get the Left key
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            System.out.println("AAAA" + getSelectedItemPosition());
        } else {
            //Get the Right key
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            System.out.println("BBB" + getSelectedItemPosition());
        }
        //Simulate  the keyboard's key action
        onKeyDown(kEvent, null);
        // The simulated key is sent with a null KeyEvent. Example: with four entries in imgs,
        // reaching position 0 sets the selection to 4.
        if (getSelectedItemPosition() == 0) {
            setSelection(ImageAdapter.imgs.length);
        }
        
        System.out.println("DDD" + getSelectedItemPosition());

        new Timer().schedule(new TimerTask() {
            public void run() {
                this.cancel();
            }
        }, 5000);
        
        return true;
    }

    /**
     * True when the second event lies to the right of the first one.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        System.out.println("this.getSelectedItemPosition()  .>>>>   " + this.getSelectedItemPosition());
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
}
