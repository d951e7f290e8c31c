/*
 * Save form shown after editing a ringtone: it proposes an output path from
 * FileUtil.makeRingtoneFilename, shows its base name for editing and lets the user pick one of
 * four ring types from a popup. Confirm rejects an empty name or a file that already exists, then
 * reports true with the chosen type index and the full path; cancel reports false, -1 and null.
 * The caller gets the result only through OnDialogSaveClickListener.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.util.MyToast;
import com.prisario.ringtonemaker.util.TextUtil;
import com.prisario.ringtonemaker.view.skin.ColorImageView;

import tool.music.ringtonemaker.R;

public class SaveDialog extends LinearLayout implements View.OnClickListener {

	private String outPath;
	private ColorImageView mTypeImage;
	private EditText mNameEdit;
	private TextView mTypeText;
	private Context mContext;
	private LayoutInflater inflater;
	private OnDialogSaveClickListener listener;

	private PopupWindow mPopupWindow;

	private final int[] layouts = { R.id.save_type_0, R.id.save_type_1,
			R.id.save_type_2, R.id.save_type_3 };
	/**
	 * Field initializers run after super(context), so getResources is usable here; the array needs
	 * at least four entries, one per popup row.
	 */
	private final String[] strings = getResources().getStringArray(
			R.array.ring_type_array);
	/**
	 * Index into strings; it starts at 1, so the second ring type is preselected.
	 */
	private int mSelectType = 1;

	public SaveDialog(Context context, String filePath, String fileName) {
		super(context);
		inflater = LayoutInflater.from(context);
		mContext = context;
		inflater.inflate(R.layout.dialog_edit_save, this);
		mTypeImage = (ColorImageView) findViewById(R.id.save_type_back);
		mTypeText = (TextView) findViewById(R.id.save_type);
		mNameEdit = (EditText) findViewById(R.id.save_edit);
		mTypeText.setText(strings[mSelectType]);
		mTypeImage.setOnClickListener(this);

		outPath = FileUtil.makeRingtoneFilename(filePath, fileName);
		mNameEdit.setText(com.lb.library.FileUtil.getFileName(outPath));

		findViewById(R.id.save_cancel).setOnClickListener(this);
		findViewById(R.id.save_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_type_back:
			showRingTypeDialog(mContext);
			break;
		case R.id.save_cancel:
			if (listener != null) {
				// Cleared before reporting so a later open builds a fresh popup.
				mPopupWindow = null;
				listener.onClickListener(false, -1, null);
			}
			break;
		case R.id.save_confirm:
			String fileName = mNameEdit.getText().toString();
			// Only an exactly empty name is rejected; a name made of spaces passes and is used as
			// typed.
			if (fileName == null || "".equals(fileName)) {
				MyToast.showToast(mContext,
						mContext.getString(R.string.filename_null));
				break;
			}
			// The typed name replaces only the base name: the folder and the extension still come
			// from outPath.
			String path = TextUtil.getFolderPath(outPath);
			String extension = com.lb.library.FileUtil.getFileExtension(outPath, true);
			if (com.lb.library.FileUtil.exists(path + fileName
					+ extension)) {
				MyToast.showToast(mContext,
						mContext.getString(R.string.file_exists));
				break;
			}
			if (listener != null) {
				mPopupWindow = null;
				listener.onClickListener(true, mSelectType,
						path + fileName
								+ extension);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击图标，显示选择铃声类型对话框
	 */
	@SuppressLint("InflateParams")
	private void showRingTypeDialog(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not cover the popup.
		imm.hideSoftInputFromWindow(mTypeText.getWindowToken(), 0);

		// Built once and reused on later clicks until a cancel or confirm clears it.
		if (mPopupWindow == null) {
			View view = inflater.inflate(R.layout.dialog_edit_save_item, null);
			for (int i = 0; i < layouts.length; i++) {
				TextView text = (TextView) view.findViewById(layouts[i]);
				text.setText(strings[i]);
				text.setOnClickListener(new MyItemOnClickListener(i));
			}
			// Focusable popup; with the background drawable set and outside touches enabled, a
			// touch outside it dismisses it.
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
		}
		mPopupWindow.showAsDropDown(mTypeImage);
	}

	public void setOnDialogSaveClickListener(OnDialogSaveClickListener listener) {
		this.listener = listener;
	}

	public interface OnDialogSaveClickListener {
		void onClickListener(boolean click, int type, String path);
	}

	/**
	 * Remembers its row index so one class can serve all four rows; a click closes the popup and
	 * makes that index the selected type.
	 */
	class MyItemOnClickListener implements View.OnClickListener {

		private int position;

		public MyItemOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			mTypeText.setText(strings[position]);
			mSelectType = position;
		}

	}
}
