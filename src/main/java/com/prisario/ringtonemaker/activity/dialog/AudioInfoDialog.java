/*
 * Read-only detail view for one AudioEntity: it inflates a layout of five rows and, for each row,
 * fills a label from strings and a value from the entity chosen by row index.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.lb.library.FileUtil;
import com.lb.library.TimeUtil;

import tool.music.ringtonemaker.R;

public class AudioInfoDialog extends LinearLayout {

	/**
	 * Parallel to strings by index, and the index also selects the value in the loop: 0 title, 1
	 * file extension of the path, 2 size formatted by the platform Formatter, 3 duration, 4 full
	 * path.
	 */
	private final int[] layouts = {R.id.audio_info_name, R.id.audio_info_form, R.id.audio_info_size, R.id.audio_info_duration, R.id.audio_info_path};
	private final int[] strings = {R.string.music_name, R.string.music_form, R.string.music_size, R.string.music_duration, R.string.music_path};
	
	public AudioInfoDialog(Context context, AudioEntity ent) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_audio_info, this);
		for (int i = 0; i < layouts.length; i++) {
			View itemView = findViewById(layouts[i]);
			// Every row layout reuses the same child ids for its label and value, so they are
			// looked up inside the row rather than on the whole view.
			TextView name = (TextView) itemView.findViewById(R.id.audio_info_item_name);
			TextView text = (TextView) itemView.findViewById(R.id.audio_info_item_text);
			name.setText(strings[i]);
			if(i == 0){
				text.setText(ent.getTitle());
			}else if (i == 1){
				text.setText(FileUtil.getFileExtension(ent.getPath(), false));
			}else if (i == 2){
				text.setText(Formatter.formatFileSize(context, ent.getSize()));
			}else if (i == 3) {
				text.setText(TimeUtil.timeFormat(ent.getTime()));
			}else if (i == 4) {
				text.setText(ent.getPath());
			}
		}
	}
}
