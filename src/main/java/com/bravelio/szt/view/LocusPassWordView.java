/*
 * Tracks a finger across a 3x3 grid of dots, records each dot it enters once in the order reached,
 * and draws lines between them. On lift, it hands the sequence to OnCompleteListener as a string
 * of digits. The saved pattern lives in a private preferences file; callers compare against it
 * with verifyPassword, store one with resetPassWord, and call clearPassword to wipe the drawn
 * trail.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指划过的点（0至8，按行）连成密码，抬起时回调；
 * 设定的密码保存在本地
 */
public class LocusPassWordView extends View {
	private static final String PREFERENCES = "locuspasswordview";
	private static final String KEY = "password";

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private OnCompleteListener mCompleteListener;
	/**
	 * Indices of the touched dots in the order they were reached; the contains check keeps each
	 * dot in the list at most once.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintNormal.setColor(Color.LTGRAY);
		paintSelected.setColor(Color.rgb(0x2e, 0x7d, 0xd2));
		paintLine.setColor(Color.rgb(0x2e, 0x7d, 0xd2));
		paintLine.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean isPasswordEmpty() {
		// A missing key reads as "", so having no saved pattern counts as empty.
		return getPreferences().getString(KEY, "").length() == 0;
	}

	public boolean verifyPassword(String password) {
		// Null or empty input never matches, so an empty gesture cannot verify against an unset
		// pattern.
		return password != null && password.length() > 0
				&& password.equals(getPreferences().getString(KEY, ""));
	}

	/** 保存新密码 */
	public void resetPassWord(String password) {
		getPreferences().edit().putString(KEY, password).commit();
	}

	/** 删除已保存的密码 */
	public void overPassWord() {
		getPreferences().edit().remove(KEY).commit();
	}

	/** 清除划出的轨迹 */
	public void clearPassword() {
		selected.clear();
		invalidate();
	}

	/**
	 * One cell is a third of the shorter side, so the grid is square and centred in the view.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/** 第index个点的圆心 */
	private float centerX(int index) {
		// index % 3 is the column and index / 3 is the row. On a 300x300 view, dot 5 is column 2,
		// row 1, with its centre at (250, 150).
		return (getWidth() - cell() * 3) / 2 + cell() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - cell() * 3) / 2 + cell() * (index / 3 + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here: ACTION_DOWN clears the old trail and then falls through, so
			// the first touch point is hit-tested like a move.
			selected.clear();
		case MotionEvent.ACTION_MOVE:
			// Only the finger's current point is tested, so a fast move can skip a dot that lies
			// between two samples.
			for (int i = 0; i < 9; i++) {
				float dx = event.getX() - centerX(i), dy = event.getY() - centerY(i);
				// A dot counts as hit within a third of a cell from its centre (squared, cell²/9).
				// On a 300 px grid that is about 33 px, which is larger than the drawn radius of
				// cell/6.
				if (!selected.contains(i) && dx * dx + dy * dy < cell() * cell() / 9) {
					selected.add(i);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The trail stays on screen after lift until clearPassword is called or the next touch
			// starts.
			if (!selected.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int i : selected) {
					// Indices are single digits, so the path 0-4-8 becomes "048".
					password.append(i);
				}
				mCompleteListener.onComplete(password.toString());
			}
			break;
		}
		// Returning true keeps the view receiving the MOVE and UP events of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lines are drawn first, so the dots paint over their ends.
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), paintLine);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX(i), centerY(i), cell() / 6,
					selected.contains(i) ? paintSelected : paintNormal);
		}
	}
}
