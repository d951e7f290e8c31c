package com.prisario.ringtonemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.ringtonemaker.mode.ColorManager;
import com.lb.library.DensityUtils;

/**
 * Scan indicator: a grey ring with a quarter arc in the skin color that turns while the
 * animation runs.
 */
public class MusicScanProgressView extends View {

	/**
	 * Degrees turned every time milliseconds.
	 */
	private static final int STEP = 6;
	private int time = 20;

	/**
	 * Start of the arc in degrees; 0 is the starting pose.
	 */
	private int angle = 0;
	private boolean isRunning = false;

	private Paint mPaint;
	private RectF mRect = new RectF();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			angle = (angle + STEP) % 360;
			invalidate();
			postDelayed(runnable, time);
		}
	};

	public MusicScanProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DensityUtils.dp2px(context, 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring fits the smaller side, inset by half the stroke so it is not clipped.
		float half = mPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		mRect.set(half, half, size - half, size - half);
		mPaint.setColor(0xffdddddd);
		canvas.drawOval(mRect, mPaint);
		mPaint.setColor(ColorManager.getInstance().getCurrentColor());
		canvas.drawArc(mRect, angle - 90, 90, false, mPaint);
	}

	/**
	 * Starts turning; a call while already turning changes nothing.
	 */
	public void startAnim() {
		if (isRunning)
			return;
		isRunning = true;
		postDelayed(runnable, time);
	}

	/**
	 * Stops turning and leaves the arc where it is.
	 */
	public void stopAnim() {
		isRunning = false;
		removeCallbacks(runnable);
	}

	/**
	 * Stops turning and puts the arc back to its starting pose.
	 */
	public void stopAnimAndReset() {
		stopAnim();
		angle = 0;
		invalidate();
	}
}
