/*
 * Draws three side-by-side bars in the current ColorManager color and animates their tops with a
 * Handler runnable that reposts itself. Bar geometry is computed on the first onDraw from the
 * laid-out size. Each tick of the runnable then moves every top, rebuilds the RectFs and
 * invalidates the view. startPlayImage and stopPlayImage control the loop, while attaching to or
 * detaching from the window registers or removes the color listener.
 */
package com.prisario.ringtonemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.view.skin.OnColorChangedListener;
import com.lb.library.DensityUtils;

/**
 * Three bars whose tops bounce between 0 and the view height, moving by step pixels every time
 * milliseconds.
 */
public class SimplePlayImage extends View implements OnColorChangedListener {

	/**
	 * These rects are created in initPosition on the first draw, so the runnable needs one onDraw
	 * to have happened before it runs.
	 */
	private RectF r1;
	private RectF r2;
	private RectF r3;

	private float r1_l;
	private float r1_t;
	private float r1_r;
	private float r1_b;

	private float r2_l;
	private float r2_t;
	private float r2_r;
	private float r2_b;

	private float r3_l;
	private float r3_t;
	private float r3_r;
	private float r3_b;

	private float width;
	private float height;

	private int step;
	private int color = ColorManager.DEFAULT_COLOR;

	private Paint mPaint;

	private boolean isFirst = true;
	/**
	 * True moves a top upward and grows its bar; bar 2 starts by shrinking, which keeps the bars
	 * out of phase.
	 */
	private boolean isPlus1 = true;
	private boolean isPlus2 = false;
	private boolean isPlus3 = true;
	private int time = 30;

	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (isPlus1) {

				r1_t = r1_t - step;
				// The top can pass 0 or height by up to step minus one pixel before the
				// direction flips.
				if (r1_t <= 0) {
					isPlus1 = false;
				}
			} else {
				r1_t = r1_t + step;
				if (r1_t >= height) {
					isPlus1 = true;
				}
			}

			if (isPlus2) {
				r2_t = r2_t - step;
				if (r2_t <= 0) {
					isPlus2 = false;
				}
			} else {
				r2_t = r2_t + step;
				if (r2_t >= height) {
					isPlus2 = true;
				}
			}

			if (isPlus3) {
				r3_t = r3_t - step;
				// Bar 3 starts at top 0 moving up, so its first tick reaches -step and flips it to
				// moving down.
				if (r3_t <= 0) {
					isPlus3 = false;
				}
			} else {
				r3_t = r3_t + step;
				if (r3_t >= height) {
					isPlus3 = true;
				}
			}

			r1.set(r1_l, r1_t, r1_r, r1_b);
			r2.set(r2_l, r2_t, r2_r, r2_b);
			r3.set(r3_l, r3_t, r3_r, r3_b);

			postInvalidate();

			// Reposting keeps the loop running until stopPlayImage removes the runnable.
			handler.postDelayed(runnable, time);
		}
	};

	public SimplePlayImage(Context context) {
		this(context, null);
	}

	public SimplePlayImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		step = DensityUtils.dp2px(context, 2);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
	}

	private void initPosition() {
		width = getWidth();
		height = getHeight();

		r1_l = 0;
		// Bars are (width-4)/3 wide with 2-pixel gaps; for width 64 they span 0-20, 22-42 and
		// 44-64. Their tops start at two thirds, one third and zero of the height.
		r1_t = (height / 3) * 2;
		r1_r = (width - 4) / 3;
		r1_b = height;

		r2_l = (width - 4) / 3 + 2;
		r2_t = (height / 3);
		r2_r = ((width - 4) / 3) * 2 + 2;
		r2_b = height;

		r3_l = ((width - 4) / 3) * 2 + 4;
		r3_t = 0;
		r3_r = width;
		r3_b = height;

		r1 = new RectF(r1_l, r1_t, r1_r, r1_b);
		r2 = new RectF(r2_l, r2_t, r2_r, r2_b);
		r3 = new RectF(r3_l, r3_t, r3_r, r3_b);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getWidth and getHeight are zero before layout, so the geometry waits for the first draw
		// and is not recomputed afterward.
		if (isFirst) {
			initPosition();
			isFirst = false;
		}
		canvas.drawRect(r1, mPaint);
		canvas.drawRect(r2, mPaint);
		canvas.drawRect(r3, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is measured first only to read the width the parent offers; for a 48 px
		// width both specs become EXACTLY 48.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		// square view: height follows the measured width
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void stopPlayImage() {
		handler.removeCallbacks(runnable);
	}

	public void startPlayImage() {
		// Removing first keeps repeated starts from stacking several runnables, which would
		// multiply the animation speed.
		stopPlayImage();
		handler.postDelayed(runnable, time);
	}

	@Override
	public void onColorChanged(int newColor) {
		color = newColor;
		mPaint.setColor(newColor);
		postInvalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The view is registered only while attached, so it receives color changes only during
		// that time and the manager drops it on detach.
		ColorManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		ColorManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}
}
