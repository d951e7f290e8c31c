/*
 * Keeps one process-wide instance that shows a loading dialog the user cannot cancel with back or
 * an outside touch, and later dismisses it.
 */
package com.prisario.ringtonemaker.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tool.music.ringtonemaker.R;

@SuppressLint("InflateParams")
public class DialogUtil {
	private Dialog mProgressDialog;
	private static DialogUtil instance;

	public static synchronized DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	/**
	 * Only the latest dialog is held in mProgressDialog, so pair each show with one dismiss.
	 */
	public void showLoadDialog(Context context) {
		mProgressDialog = new Dialog(context, R.style.ProgressDialog_Theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_loading_progress, null);
		mProgressDialog.setContentView(view);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void dismissLoadDialog() {
		// Clearing the field after dismissing makes repeated calls do nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
