/*
 * Shows six color swatches from ColorManager and lets the user switch the skin color. The
 * constructor paints each swatch and shows the mark and select views on the swatch equal to the
 * current color. Tapping a swatch moves those views to it and applies the color through
 * ColorManager at once; the confirm button only notifies the callback.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.prisario.ringtonemaker.mode.ColorManager;

import tool.music.ringtonemaker.R;

public class SkinDialog extends LinearLayout implements OnClickListener {

	private OnSkinClickListener listener;
	private final int[] layouts = { R.id.skin_01, R.id.skin_02, R.id.skin_03,
			R.id.skin_04, R.id.skin_05, R.id.skin_06 };

	public SkinDialog(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_skin, this);
		findViewById(R.id.skin_confirm).setOnClickListener(this);
		// colorArr is read by index for each of the six layouts, so it must hold at least six
		// entries.
		int[] colorArr = ColorManager.getInstance().getSkinColor();
		int color = ColorManager.getInstance().getCurrentColor();
		for (int i = 0; i < layouts.length; i++) {
			View view = findViewById(layouts[i]);
			View image = view.findViewById(R.id.skin_item_color);
			View mark = view.findViewById(R.id.skin_item_mark);
			View select = view.findViewById(R.id.skin_item_select);
			image.setBackgroundColor(colorArr[i]);
			// The match is by color value, so if no entry equals the current color no swatch is
			// marked.
			if (colorArr[i] == color) {
				mark.setVisibility(View.VISIBLE);
				select.setVisibility(View.VISIBLE);
			}
			image.setOnClickListener(new MySkinClickListener(i));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_confirm:
			if (listener != null)
				listener.onClick();
			break;
		}
	}

	class MySkinClickListener implements OnClickListener {
		private int position;

		public MySkinClickListener(int index) {
			position = index;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < layouts.length; i++) {
				View view = findViewById(layouts[i]);
				View mark = view.findViewById(R.id.skin_item_mark);
				View select = view.findViewById(R.id.skin_item_select);
				if (i == position) {
					mark.setVisibility(View.VISIBLE);
					select.setVisibility(View.VISIBLE);
				} else {
					mark.setVisibility(View.GONE);
					select.setVisibility(View.GONE);
				}
			}
			// The swatch index, not its color, is passed on, and the change takes effect on tap,
			// before confirm.
			ColorManager.getInstance().setSkinColor(position);
		}
	}

	public interface OnSkinClickListener {
		void onClick();
	}

	public void setOnSkinClickListener(OnSkinClickListener listener) {
		this.listener = listener;
	}
}
