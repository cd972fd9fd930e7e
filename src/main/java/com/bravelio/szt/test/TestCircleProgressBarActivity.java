/*
 * Loads the circle progress bar layout and, from a background thread, sets its progress from 0 to
 * 100 in steps of one with a 100 ms pause, about ten seconds in total.
 */
package com.bravelio.szt.test;

import android.app.Activity;
import android.os.Bundle;

import com.bravelio.szt.R;
import com.bravelio.szt.view.CircleProgressBarView;

public class TestCircleProgressBarActivity extends Activity {
	CircleProgressBarView progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_circleprogressbar);
		progressBar = (CircleProgressBarView)findViewById(R.id.circleProgressbar);
		new Thread(){
			public void run() {
				super.run();
				for(int i=0;i<=100;i++){
					// The loop runs off the UI thread, so it uses the view's non-UI-thread setter
					// rather than touching the view directly.
					progressBar.setProgressNotInUiThread(i);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the loop carries on to the next step.
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

}
