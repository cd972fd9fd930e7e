/*
 * Reuses the no-choice result screen unchanged, adding only a static reference to the live
 * instance.
 */
package com.bravelio.szt;

import android.os.Bundle;

/**
 * puka卡选卡侦测结果页面：与无选卡的结果页面相同，显示读到的卡号、有效期和余额
 */
public class PukaChoiceResultActivity extends PukaNoChoiceResultActivity {
	public static PukaChoiceResultActivity INSTANCE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
	}
}
