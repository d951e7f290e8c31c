package com.prisario.ringtonemaker.view.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisario.ringtonemaker.mode.ColorManager;

/**
 * TextView whose text, background and compound drawables can each follow the skin color. By
 * default only the text does.
 */
public class ColorTextView extends TextView implements OnColorChangedListener {

	private boolean isTextEnabled = true;
	private boolean isBackgroundEnabled = false;
	private boolean isDrawablesEnabled = false;

	public ColorTextView(Context context) {
		this(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each true part takes the current skin color now and on every change. A false part keeps
	 * whatever color it was last given.
	 */
	public void setColorFilterEnabled(boolean text, boolean background, boolean drawables) {
		isTextEnabled = text;
		isBackgroundEnabled = background;
		isDrawablesEnabled = drawables;
		onColorChanged(ColorManager.getInstance().getCurrentColor());
	}

	@Override
	public void onColorChanged(int color) {
		if (isTextEnabled)
			setTextColor(color);
		if (isBackgroundEnabled)
			setBackgroundColor(color);
		if (isDrawablesEnabled) {
			for (Drawable drawable : getCompoundDrawables()) {
				if (drawable != null)
					drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
		}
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
