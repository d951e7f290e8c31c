/*
 * Lets the user pick one of three ring types from rows built in the constructor and reports the
 * choice on confirm. Row taps go through MyItemClickListener, which redraws the selection marks
 * and updates selectId. The confirm button reads selectId, so the last tapped row wins, and the
 * first row is chosen if none was tapped.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtonemaker.view.skin.ColorImageView;

import tool.music.ringtonemaker.R;

public class SetRingtoneDialog extends LinearLayout implements OnClickListener {

	public static final int FILE_KIND_RINGTONE = 0;
	public static final int FILE_KIND_NOTIFICATION = 1;
	public static final int FILE_KIND_ALARM = 2;
	private OnSetRingClickListener listener;
	private final int[] layouts = { R.id.set_ringtone_0, R.id.set_ringtone_1,
			R.id.set_ringtone_2 };
	private final int[] strings = { R.string.ring_type_1, R.string.ring_type_2,
			R.string.ring_type_3 };
	/**
	 * Index into layouts and strings, 0 to 2; it starts at 0, so the first row is pre-selected.
	 */
	private int selectId = 0;

	public SetRingtoneDialog(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_set_ring, this);
		findViewById(R.id.set_ringtone_cancel).setOnClickListener(this);
		findViewById(R.id.set_ringtone_confirm).setOnClickListener(this);
		// Each row is labelled from strings by the same index, and only the selectId row gets the
		// pressed image and color filter.
		for (int i = 0; i < layouts.length; i++) {
			View view = findViewById(layouts[i]);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.set_ringtone_view);
			TextView text = (TextView) view
					.findViewById(R.id.set_ringtone_text);
			ColorImageView select = (ColorImageView) view
					.findViewById(R.id.set_ringtone_select);
			text.setText(strings[i]);
			if (i == selectId) {
				select.setImageResource(R.drawable.selected_pressed);
				select.setColorFilterEnabled(true);
			} else {
				select.setImageResource(R.drawable.selected_normal);
				select.setColorFilterEnabled(false);
			}
			layout.setOnClickListener(new MyItemClickListener(i));
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel sends -1; confirm shifts the 0-based index up by one, so the second row (index 1)
		// is reported as ringType 2.
		switch (v.getId()) {
		case R.id.set_ringtone_cancel:
			if (listener != null)
				listener.onClickListener(false, -1);
			break;
		case R.id.set_ringtone_confirm:
			if (listener != null)
				listener.onClickListener(true, selectId + 1);
			break;
		}
	}

	public void setOnSetRingClickListener(OnSetRingClickListener listener) {
		this.listener = listener;
	}

	class MyItemClickListener implements OnClickListener {
		private int position;

		public MyItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every row is redrawn, not just the old and new ones, so exactly one mark stays lit.
			for (int i = 0; i < layouts.length; i++) {
				View view = findViewById(layouts[i]);
				ColorImageView select = (ColorImageView) view
						.findViewById(R.id.set_ringtone_select);
				if (i == position) {
					select.setImageResource(R.drawable.selected_pressed);
					select.setColorFilterEnabled(true);
				} else {
					select.setImageResource(R.drawable.selected_normal);
					select.setColorFilterEnabled(false);
				}
			}
			selectId = position;
		}
	}

	public interface OnSetRingClickListener {
		/**
		 * ringType is 1 to 3 on confirm and -1 on cancel.
		 */
		void onClickListener(boolean isConfirm, int ringType);
	}
}
