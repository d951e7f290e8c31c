/*
 * Confirmation view for deleting one audio entry: it shows a message built from the given name and
 * reports the cancel button as false and the confirm button as true to a single registered
 * listener. It does not close itself, so the host that places it inside a dialog must dismiss that
 * dialog in the callback; with no listener set, clicks do nothing.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.music.ringtonemaker.R;

public class AudioDeleteDialog extends LinearLayout implements View.OnClickListener{

	private OnAudioDeleteClickListener listener;
	
	public AudioDeleteDialog(Context context, String musicName) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_audio_delete, this);
		findViewById(R.id.audio_delete_cancel).setOnClickListener(this);
		findViewById(R.id.audio_delete_confirm).setOnClickListener(this);
		((TextView)findViewById(R.id.audio_delete_message)).setText(context.getString(R.string.confirm_delete, musicName));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_delete_cancel:
			if (listener != null) {
				listener.onClick(false);
			}
			break;
		case R.id.audio_delete_confirm:
			if (listener != null) {
				listener.onClick(true);
			}
			break;
		default:
			break;
		}
	}
	
	
	public void setOnAudioDeleteClickListener(OnAudioDeleteClickListener listener){
		this.listener = listener;
	}
	
	public interface OnAudioDeleteClickListener{
		void onClick(boolean click);
	}
}
