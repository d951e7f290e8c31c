/*
 * Shows an audio entry's title above four selectable rows (music, ringtone, notification, alarm)
 * and reports which row was chosen. The constructor picks the starting row from the entry's flags
 * and draws the selection marks. Each row's MySeniorClickListener redraws the marks and updates
 * the shared position field, which the confirm button then passes to the callback.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.view.skin.ColorImageView;

import tool.music.ringtonemaker.R;

public class SeniorDialog extends LinearLayout implements OnClickListener {

	private OnSeniorClickListener listener;
	/**
	 * Row container ids, paired by index with strings; the index is the position value sent on
	 * confirm.
	 */
	private final int[] layouts = { R.id.senior_item_0, R.id.senior_item_1,
			R.id.senior_item_2, R.id.senior_item_3 };
	private final int[] strings = { R.string.set_music, R.string.set_ringtone,
			R.string.set_notifaction, R.string.set_alarm };
	private int position = 0;

	public SeniorDialog(Context context, AudioEntity ent) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_senior, this);
		TextView title = (TextView) findViewById(R.id.senior_title);
		title.setText(ent.getTitle());
		findViewById(R.id.senior_cancel).setOnClickListener(this);
		findViewById(R.id.senior_confirm).setOnClickListener(this);
		// Flags are checked in the order music, ringtone, notification, so an entry with both
		// music and ringtone set starts at 0. With none of the three set it falls through to 3,
		// the alarm row.
		if (ent.getIsMusic() > 0) {
			position = 0;
		} else if (ent.getIsRingtone() > 0) {
			position = 1;
		} else if (ent.getIsNotification() > 0) {
			position = 2;
		} else
			position = 3;
		for (int i = 0; i < layouts.length; i++) {
			View view = findViewById(layouts[i]);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.senior_item_view);
			TextView text = (TextView) view.findViewById(R.id.senior_item_text);
			ColorImageView select = (ColorImageView) view
					.findViewById(R.id.senior_item_select);
			text.setText(strings[i]);
			if (i == position) {
				select.setImageResource(R.drawable.selected_pressed);
				select.setColorFilterEnabled(true);
			} else {
				select.setImageResource(R.drawable.selected_normal);
				select.setColorFilterEnabled(false);
			}
			// Each row gets its own listener holding its index, so a tap on the third row sets
			// position to 2.
			layout.setOnClickListener(new MySeniorClickListener(i));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel reports -1 instead of the current position.
		case R.id.senior_cancel:
			if (listener != null)
				listener.onClick(false, -1);
			break;
		case R.id.senior_confirm:
			if (listener != null)
				listener.onClick(true, position);
			break;
		}
	}

	public void setOnSeniorClickListener(OnSeniorClickListener listener) {
		this.listener = listener;
	}

	class MySeniorClickListener implements OnClickListener {
		private int index;

		public MySeniorClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < layouts.length; i++) {
				View view = findViewById(layouts[i]);
				ColorImageView select = (ColorImageView) view
						.findViewById(R.id.senior_item_select);
				if (i == index) {
					select.setImageResource(R.drawable.selected_pressed);
					select.setColorFilterEnabled(true);
				} else {
					select.setImageResource(R.drawable.selected_normal);
					select.setColorFilterEnabled(false);
				}
			}
			// Stored after the redraw so the next confirm reports this row.
			position = index;
		}
	}

	public interface OnSeniorClickListener {
		void onClick(boolean isConfirm, int position);
	}
}
