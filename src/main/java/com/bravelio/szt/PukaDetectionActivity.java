/*
 * Shows an animated card-detection hint with a 30-second countdown. It switches from the first
 * panel to the second when the countdown ends or when the detection button is pressed. Each
 * onResume decodes the GIF resource into frames and starts a new PlayGifTask and a new TimeCount.
 * onPause and both navigation buttons stop the animation, which recycles the frame bitmaps. The
 * restart button brings back the first panel and restarts the countdown.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.utils.CommonUtil;
import com.bravelio.szt.utils.GifHelper;

import java.io.InputStream;

/**
 * puka卡充值检测
 */
public class PukaDetectionActivity extends BaseActivity {
	public static PukaDetectionActivity INSTANCE = null;

	private TextView map_txvTitle;
	private LinearLayout FrameLayout_item1;
	private LinearLayout FrameLayout_item2;
	private GifHelper.GifFrame[] frames;
	private TimeCount timer;
	private TextView time_textView;

	private ImageView puka_detection_gif;

	private PlayGifTask mGifTask;
	private Button restart_detection_btn;
	private Button register_finish_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puka_detection);
		INSTANCE = this;
		init();
	}

	private void init() {
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setVisibility(View.VISIBLE);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle
				.setText(getResources().getString(R.string.puka_deposit_title));
		FrameLayout_item1 = (LinearLayout) findViewById(R.id.FrameLayout_item1);
		FrameLayout_item2 = (LinearLayout) findViewById(R.id.FrameLayout_item2);
		FrameLayout_item1.setVisibility(View.VISIBLE);
		FrameLayout_item2.setVisibility(View.INVISIBLE);
		time_textView = (TextView) findViewById(R.id.time_textView);
		restart_detection_btn = (Button) findViewById(R.id.restart_detection_btn);
		restart_detection_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout_item1.setVisibility(View.VISIBLE);
				FrameLayout_item2.setVisibility(View.INVISIBLE);
				// CountDownTimer.start counts again from the full 30 s, so restarting resets the
				// count shown.
				timer.start();
			}
		});
		//gif
		puka_detection_gif = (ImageView) findViewById(R.id.puka_detection_gif);

	}

	public void detectionPukaBtnOnclick(View v) {
		FrameLayout_item1.setVisibility(View.INVISIBLE);
		FrameLayout_item2.setVisibility(View.VISIBLE);
	}
	@Override
	public void backBtnOnclick(View v) {
		// stop checks for null references, so the second call from onPause after finish does no
		// more work.
		mGifTask.stop();
		finish();
	}
	public void registerFinishBtn(View v){
		mGifTask.stop();
		Intent intent = new Intent(this,PukaBalanceActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputStream is = getResources().openRawResource(R.drawable.puka_detection);
		frames = CommonUtil.getGif(is);
		// Reading frames[1] needs the decoded GIF to have at least two frames.
		System.out.println("delay:" + frames[1].delay + ",size:"+ frames.length);
		// A new task is built on every resume because stop recycles the frames and drops the view,
		// which leaves the old task unusable.
		mGifTask = new PlayGifTask(puka_detection_gif, frames);
		mGifTask.start();

		// Counts down 30 s and ticks every 1 s; the earlier timer is cancelled before it is
		// replaced.
		if (timer != null) {
			timer.cancel();
		}
		timer = new TimeCount(30000, 1000);// 构造CountDownTimer对象
		timer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGifTask.stop();
	}

	private static class PlayGifTask implements Runnable {
		ImageView iv;
		GifHelper.GifFrame[] frames;
		int i = 0;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			this.iv = iv;
			this.frames = frames;
		}

		@Override
		public void run() {
			// A recycled frame is not drawn, but its delay still sets when the next frame runs.
			if (!frames[i].image.isRecycled()) {
				iv.setImageBitmap(frames[i].image);
			}
			// i advances after the delay is read and wraps to 0, so with 3 frames it runs 0, 1, 2,
			// 0 and loops until stop.
			iv.postDelayed(this, frames[i++].delay);
			i %= frames.length;
		}

		public void start() {
			iv.post(this);
		}

		public void stop() {
			if (iv != null) {
				iv.removeCallbacks(this);
			}
			iv = null;
			if (frames != null) {
				for (GifHelper.GifFrame frame : frames) {
					if (frame.image != null && !frame.image.isRecycled()) {
						frame.image.recycle();
						frame.image = null;
					}
				}
				frames = null;
			}
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			FrameLayout_item1.setVisibility(View.INVISIBLE);
			FrameLayout_item2.setVisibility(View.VISIBLE);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Integer division drops the fraction, so 29 400 ms left shows as "29s".
			time_textView.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
