package com.prisario.ringtonemaker.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisario.ringtonemaker.mode.ColorManager;

/**
 * ImageView tinted with the skin color while its color filter is enabled (the default).
 */
public class ColorImageView extends ImageView implements OnColorChangedListener {

	private boolean isColorFilterEnabled = true;

	public ColorImageView(Context context) {
		this(context, null);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true tints the image with the current skin color and keeps it following changes; false
	 * clears the tint.
	 */
	public void setColorFilterEnabled(boolean enabled) {
		isColorFilterEnabled = enabled;
		if (enabled) {
			setColorFilter(ColorManager.getInstance().getCurrentColor());
		} else {
			clearColorFilter();
		}
	}

	@Override
	public void onColorChanged(int color) {
		if (isColorFilterEnabled)
			setColorFilter(color);
	}

	@Override
	protected void onAttachedToWindow() {
		ColorManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ColorManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}
}
