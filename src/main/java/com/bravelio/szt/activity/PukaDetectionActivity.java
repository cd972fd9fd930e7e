/*
 * Runs a detection step that plays a GIF animation and counts down 30 seconds, then switches from
 * the FrameLayout_item1 panel to FrameLayout_item2. The detect button does the same switch at
 * once, and the restart button shows item1 again and restarts the timer. onResume decodes the GIF,
 * starts a new PlayGifTask and a new TimeCount. onPause, back and finish stop the task, which
 * recycles its bitmaps. A stopped task cannot be reused, which is why onResume builds a fresh one
 * each time.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.utils.CommonUtil;
import com.bravelio.szt.utils.GifHelper;

import java.io.InputStream;

/**
 * 代充申请检测puka界面
 *
 */
public class PukaDetectionActivity extends BaseActivity {
	public static PukaDetectionActivity INSTANCE = null;
	private Button register_finish_btn, restart_detection_btn;
	private TextView map_txvTitle,time_textView;
	private LinearLayout FrameLayout_item1, FrameLayout_item2;
	private GifHelper.GifFrame[] frames;// Gif帧集合
	private PlayGifTask mGifTask;//播放Gif的任务
	private TimeCount timer;//倒计时

	private ImageView puka_detection_gif;

	protected void onCreate(Bundle savedInstanceStates) {
		super.onCreate(savedInstanceStates);
		setContentView(R.layout.activity_puka_detection);
		INSTANCE = this;
		init();
	}

	/**
	 * 
	 * 初始化
	 */
	private void init() {
		// 完成按钮显示
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setVisibility(View.VISIBLE);
		// 标题
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.puka_deposit_title));
		FrameLayout_item1 = (LinearLayout) findViewById(R.id.FrameLayout_item1);
		FrameLayout_item2 = (LinearLayout) findViewById(R.id.FrameLayout_item2);
		FrameLayout_item1.setVisibility(View.VISIBLE);
		FrameLayout_item2.setVisibility(View.INVISIBLE);
		//倒计时
		time_textView = (TextView) findViewById(R.id.time_textView);
		
		restart_detection_btn = (Button) findViewById(R.id.restart_detection_btn);
		restart_detection_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout_item1.setVisibility(View.VISIBLE);
				FrameLayout_item2.setVisibility(View.INVISIBLE);
				// timer is created in onResume, which runs before the user can press this button.
				// Restarting counts the full 30 seconds again.
				timer.start();
			}
		});

		// 动画图
		puka_detection_gif = (ImageView) findViewById(R.id.puka_detection_gif);
	}

	/**
	 * 检测Puka按钮事件
	 * 
	 * @param v
	 */
	public void detectionPukaBtnOnclick(View v) {
		FrameLayout_item1.setVisibility(View.INVISIBLE);
		FrameLayout_item2.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回按钮事件
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		mGifTask.stop();
		finish();
	}

	/**
	 * 完成按钮事件
	 * 
	 * @param v
	 */
	public void registerFinishBtn(View v) {
		// Stops the animation but does not finish this screen, so PukaBalanceActivity opens on top
		// of it.
		mGifTask.stop();
		Intent intent = new Intent(PukaDetectionActivity.this,
				PukaBalanceActivity.class);
		startActivity(intent);
	}

	// 页面事件
	protected void onResume() {
		super.onResume();
		// 1.获取资源id,得到输入流;
		InputStream is = getResources().openRawResource(
				R.drawable.puka_detection);
		// 2.获取gif帧动画
		frames = CommonUtil.getGif(is);
		// Reading frames[1] needs at least two decoded frames; a one-frame GIF throws
		// ArrayIndexOutOfBoundsException here.
		System.out.println("delay:" + frames[1].delay + ",size:" + frames.length);
		mGifTask = new PlayGifTask(puka_detection_gif, frames);
		mGifTask.start();
		// 30 * 1000 ms total with ticks every 1000 ms gives a display counting down from about
		// 30s.
		timer = new TimeCount(30 * 1000, 1000);
		timer.start();
	}
	 @Override
	    protected void onPause() {
	        super.onPause();
	        mGifTask.stop();
	    }

	/**
	 * 播放Gif的任务
	 */
	private static class PlayGifTask implements Runnable {
		// 帧动画
		GifHelper.GifFrame[] frames;
		// 控件
		ImageView iv;
		// 当前显示第几帧
		int i = 0;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			this.iv = iv;
			this.frames = frames;
		}

		@Override
		public void run() {
			// 显示第i帧
			if (!frames[i].image.isRecycled()) {
				iv.setImageBitmap(frames[i].image);
			}

			// 延迟发送，形成delay ms一帧
			iv.postDelayed(this, frames[i++].delay);
			i = i % frames.length;
		}

		public void start() {
			iv.post(this);
		}

		/**
		 * Removes the pending run before recycling, so run cannot draw a recycled bitmap
		 * afterwards. Nulling iv and frames makes a second call (back, then onPause) do nothing.
		 * After this, start would throw because iv is null.
		 */
		public void stop() {
			if (iv != null) {
				iv.removeCallbacks(this);
			}

			iv = null;
			if (frames != null) {
				for (GifHelper.GifFrame frame : frames) {
					if (frame.image != null) {
						if (!frame.image.isRecycled()) {
							frame.image.recycle();
							frame.image = null;
						}
					}
				}
				frames = null;
			}
		}
	}
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
  
        }  
  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// On timeout the screen switches to the same panel the detect button shows.
        	FrameLayout_item1.setVisibility(View.INVISIBLE);
    		FrameLayout_item2.setVisibility(View.VISIBLE);
        }  
  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// Integer division truncates, so 29500 ms remaining shows "29s".
        	time_textView.setText(millisUntilFinished / 1000 + "s");  
        }  
    }  
}
