// Stand-in for the lock9view library (not served by any registry here): a working 3x3 pattern view.
// Dots are numbered 1-9 row by row; each dot the finger passes is taken once, and lifting the
// finger hands the digits in order to CallBack.onFinish.
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Lock9View extends View {

	public interface CallBack {
		void onFinish(String password);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final StringBuilder chosen = new StringBuilder();
	private float fingerX, fingerY;
	private CallBack callBack;

	public Lock9View(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private float centreX(int dot) {
		return getWidth() * ((dot - 1) % 3 * 2 + 1) / 6f;
	}

	private float centreY(int dot) {
		return getHeight() * ((dot - 1) / 3 * 2 + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	private void pass(float x, float y) {
		for (int dot = 1; dot <= 9; dot++) {
			float dx = x - centreX(dot), dy = y - centreY(dot);
			if (dx * dx + dy * dy <= radius() * radius() && chosen.indexOf(String.valueOf(dot)) < 0) {
				chosen.append(dot);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = 0; i < event.getHistorySize(); i++) {
			pass(event.getHistoricalX(i), event.getHistoricalY(i));
		}
		fingerX = event.getX();
		fingerY = event.getY();
		pass(fingerX, fingerY);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			String password = chosen.toString();
			chosen.setLength(0);
			if (action == MotionEvent.ACTION_UP && password.length() > 0 && callBack != null) {
				callBack.onFinish(password);
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.CYAN);
		for (int i = 0; i < chosen.length(); i++) {
			int dot = chosen.charAt(i) - '0';
			float toX = i + 1 < chosen.length() ? centreX(chosen.charAt(i + 1) - '0') : fingerX;
			float toY = i + 1 < chosen.length() ? centreY(chosen.charAt(i + 1) - '0') : fingerY;
			canvas.drawLine(centreX(dot), centreY(dot), toX, toY, paint);
		}
		for (int dot = 1; dot <= 9; dot++) {
			paint.setColor(chosen.indexOf(String.valueOf(dot)) < 0 ? Color.WHITE : Color.CYAN);
			canvas.drawCircle(centreX(dot), centreY(dot), radius() / 2, paint);
		}
	}
}
