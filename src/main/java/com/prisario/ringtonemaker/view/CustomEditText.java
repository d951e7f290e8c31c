package com.prisario.ringtonemaker.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lb.library.DensityUtils;

/**
 * Search field with a grey cancel mark ("×") at its right end. Releasing a touch on the mark
 * calls the OnCancelClickListener, telling whether the field is empty.
 */
public class CustomEditText extends EditText {

	private ShapeDrawable mCancelMark;
	private OnCancelClickListener listener;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cross is drawn in a 16 x 16 box that is scaled to the 16dp drawable.
		Path path = new Path();
		path.moveTo(4, 4);
		path.lineTo(12, 12);
		path.moveTo(12, 4);
		path.lineTo(4, 12);
		mCancelMark = new ShapeDrawable(new PathShape(path, 16, 16));
		Paint paint = mCancelMark.getPaint();
		paint.setColor(0xff999999);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		int size = DensityUtils.dp2px(context, 16);
		mCancelMark.setBounds(0, 0, size, size);
		// Drawables the layout set on the other sides are kept.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], mCancelMark, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mark spans its own width to the left of the right padding.
		if (listener != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - mCancelMark.getBounds().width()) {
			listener.onCancelClicked(TextUtils.isEmpty(getText()));
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {
		this.listener = listener;
	}

	public interface OnCancelClickListener {
		/**
		 * @param empty true when the field holds no text
		 */
		void onCancelClicked(boolean empty);
	}
}
