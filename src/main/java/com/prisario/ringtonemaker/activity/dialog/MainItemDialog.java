/*
 * Context menu for one audio entry: showItemMenuDialog puts this view in an AlertDialog, and every
 * item click first closes that dialog, then runs the action. The actions are opening the editor
 * with the entry's title and path, previewing it, setting it as one of four ringtone kinds through
 * RingtoneUtil, deleting it after confirmation, opening the SeniorDialog picker, showing details,
 * and sharing the file. Nested dialogs are built on the same activity and close themselves from
 * their own listeners.
 */
package com.prisario.ringtonemaker.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.RingdroidEditActivity;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.util.MyToast;
import com.prisario.ringtonemaker.util.RingtoneUtil;

import java.io.File;

import tool.music.ringtonemaker.R;

public class MainItemDialog extends LinearLayout implements View.OnClickListener{

	private Activity mContext;
	/**
	 * Set only by showItemMenuDialog; until then the null check in onClick skips the dismiss.
	 */
	private AlertDialog mDialog;
	private AudioEntity ent;
	/**
	 * Ten menu rows, all routed to onClick, which tells them apart by view id.
	 */
	private final int[] layouts = {R.id.menu_item_01, R.id.menu_item_02, R.id.menu_item_03, R.id.menu_item_04, R.id.menu_item_05, R.id.menu_item_06, R.id.menu_item_07, R.id.menu_item_08, R.id.menu_item_09, R.id.menu_item_10};
	
	public MainItemDialog(Activity activity, AudioEntity ent) {
		super(activity);
		this.mContext = activity;
		this.ent = ent;
		LayoutInflater.from(activity).inflate(R.layout.dialog_main_menu, this);
		((TextView)findViewById(R.id.menu_title)).setText(ent.getTitle());
		
		for (int i = 0; i < layouts.length; i++) {
			findViewById(layouts[i]).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(mDialog != null){
			mDialog.dismiss();
		}
		switch (v.getId()) {
		case R.id.menu_item_01:
			// The editor gets the entry by title and path through these two extras.
			Intent intent = new Intent(mContext, RingdroidEditActivity.class);
			intent.putExtra("musicName", ent.getTitle());
			intent.putExtra("musicPath", ent.getPath());
			mContext.startActivity(intent);
			break;
		case R.id.menu_item_02:
			// Stops whatever is playing before starting this entry.
			MediaPlayerManager.getInstance().stop();
			MediaPlayerManager.getInstance().start(mContext, ent);
			break;
		case R.id.menu_item_03:
			setRingtoneType(0);
			break;
		case R.id.menu_item_04:
			setRingtoneType(1);
			break;
		case R.id.menu_item_05:
			setRingtoneType(2);
			break;
		case R.id.menu_item_06:
			setRingtoneType(3);
			break;
		case R.id.menu_item_07:
			showDeleteDialog(ent);
			break;
		case R.id.menu_item_08:
			showSeniorDialog(ent);
			break;
		case R.id.menu_item_09:
			showInfoDialog(ent);
			break;
		case R.id.menu_item_10:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ent.getPath())));
			share.setType("audio/*");
			mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.share)));
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 设置铃声
	 * 
	 * @param type 铃声类型（0默认、1通知、2闹铃、3设置联系人铃声）
	 */
	private void setRingtoneType(int type){
		// Types 0 to 2 pass only the media id, 3 also passes the file path, and any other value
		// does nothing.
		switch (type) {
		case 0:
			RingtoneUtil.setRingtone(mContext, ent.getId());
			break;
		case 1:
			RingtoneUtil.setNotification(mContext, ent.getId());
			break;
		case 2:
			RingtoneUtil.setAlarm(mContext, ent.getId());
			break;
		case 3:
			RingtoneUtil.setChooseContactForRingtone(mContext, ent.getId(), ent.getPath());
			break;
		default:
			break;
		}
	}
	
	private void showDeleteDialog(final AudioEntity ent){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
		final AudioDeleteDialog view = new AudioDeleteDialog(mContext, ent.getTitle());
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.setOnAudioDeleteClickListener(new AudioDeleteDialog.OnAudioDeleteClickListener() {
			
			@Override
			public void onClick(boolean click) {
				dialog.dismiss();
				if(click){
					// Playback stops before the delete so a preview of this entry does not keep
					// running.
					MediaPlayerManager.getInstance().stop();
					// deleteAudio reports failure as -1, and any other result counts as success.
					if(AudioWrapper.getInstance().deleteAudio(ent) != -1){				
						MyToast.showToast(mContext, mContext.getString(R.string.success_delete));
					}else {
						MyToast.showToast(mContext, mContext.getString(R.string.error_delete));
					}
				}
			}
		});
		dialog.show();
	}
	
	
	private void showSeniorDialog(final AudioEntity ent){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
		final SeniorDialog view = new SeniorDialog(mContext, ent);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		
		view.setOnSeniorClickListener(new SeniorDialog.OnSeniorClickListener() {
			
			@Override
			public void onClick(boolean click, int position) {
				dialog.dismiss();
				if (click) {
					// position is the choice made in SeniorDialog and is passed on to RingtoneUtil
					// unchanged; a false click only closes the dialog.
					RingtoneUtil.addToRingtoneList(mContext, ent.getId() ,position);
				}
			}
		});
		
		dialog.show();
	}
	
	private void showInfoDialog(AudioEntity ent){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);

		// This dialog has no buttons, so only a cancel such as the back key closes it.
		builder.setView(new AudioInfoDialog(mContext, ent));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Call once per instance: this view becomes the dialog's content, and an Android view can have
	 * only one parent.
	 */
	public void showItemMenuDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);

		builder.setView(this);
		mDialog = builder.create();
		
		mDialog.show();
	}
}
