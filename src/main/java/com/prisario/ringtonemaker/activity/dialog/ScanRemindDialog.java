/*
 * A two-button confirmation view inflated into this LinearLayout; cancel and confirm each report
 * to one registered callback, as false and true.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import tool.music.ringtonemaker.R;

public class ScanRemindDialog extends LinearLayout implements OnClickListener {

	/**
	 * Single callback slot: a later setter call replaces the earlier one, and clicks made before
	 * any listener is set are ignored by the null checks.
	 */
	private OnScanRemindClickListener listener;

	public ScanRemindDialog(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_scan_remind, this);
		findViewById(R.id.scan_remind_cancel).setOnClickListener(this);
		findViewById(R.id.scan_remind_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_remind_cancel:
			if (listener != null)
				listener.onClick(false);
			break;
		case R.id.scan_remind_confirm:
			if (listener != null)
				listener.onClick(true);
			break;
		}
	}

	public void setOnScanRemindClickListener(OnScanRemindClickListener listener) {
		this.listener = listener;
	}

	public interface OnScanRemindClickListener {
		/**
		 * isConfirm is true for the confirm button and false for cancel.
		 */
		void onClick(boolean isConfirm);
	}
}
