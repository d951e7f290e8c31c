/*
 * Drives a music scan screen: a ScanMusicManager does the scanning and reports each state change
 * back through onScanStateChanged, which redraws the progress animation, two text lines and the
 * single action button. The same button starts a scan when idle, cancels one in progress and
 * closes the screen once the scan has ended. Before a scan is started from the button, the current
 * size of the shared audio list is stored so the end report can show how many entries were added.
 * Backing out during a scan cancels it and asks, through a ScanRemindDialog, whether to leave or
 * scan again.
 */
package com.prisario.ringtonemaker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.dialog.ScanRemindDialog;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.scan.ScanMusicManager;
import com.prisario.ringtonemaker.view.MusicScanProgressView;
import com.lb.library.L;

import tool.music.ringtonemaker.R;

public class ScanActivity extends ActivityBase implements View.OnClickListener, ScanMusicManager.OnScanMusicListener {

	private MusicScanProgressView mProgressView;
	private TextView mPathText, mAddText;
	private TextView mButton;

	private ScanMusicManager mScanManager;
		
	//判断是点击按钮还是点击返回退出activity
	private boolean isBtnOption = false;
	//用于统计扫描增加的音乐个数
	private int initListSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		mScanManager = new ScanMusicManager(this);
		// Registered before initView, so the listener is in place by the time the first state is
		// drawn.
		mScanManager.registOnScanMusicListener(this);
		
		if(AdvManager.getInstance().isInterstitialAdvLoaded()){
			AdvManager.getInstance().showInterstitialAdv(this, false);
		}
		
		initView();
	}

	private void initView() {		
		findViewById(R.id.scan_back).setOnClickListener(this);
		
		mProgressView = (MusicScanProgressView) findViewById(R.id.scan_image);
		mPathText = (TextView) findViewById(R.id.path_text);
		mAddText = (TextView) findViewById(R.id.add_text);
		mButton = (TextView) findViewById(R.id.scan_button);
		mButton.setOnClickListener(this);
		
		// Draws the state the manager reports right now, with no payload, so the screen matches
		// the manager before any callback arrives.
		onScanStateChanged(mScanManager.getCurrentState(), null);
	}


	/**
	 *开启或终止扫描任务 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_back:
			onBackPressed();
			break;
		case R.id.scan_button:
			switch (mScanManager.getCurrentState()) {
			case ScanMusicManager.STATE_IDLE: //空闲
				//获取初始时有多少查询到的音频文件
				initListSize = AudioWrapper.getInstance().getAllAudioList().size();
				// The list size was taken just before this call, and the STATE_END report
				// subtracts it from the final total.
				mScanManager.startScanMusic();
				break;
			case ScanMusicManager.STATE_END: //扫描结束
				mScanManager.cancel();
				finish();
				break;
			// Any other state means a scan is running, so the button acts as stop.
			default:
				mScanManager.cancel();
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听状态改变
	 */
	@Override
	public void onScanStateChanged(int state, Object obj) {		
		switch (state) {
		case ScanMusicManager.STATE_IDLE: //空闲
			L.e("ScanActivity", "onScanStateChanged--->>>闲置");
			mProgressView.stopAnim();
			mPathText.setText("");
			mAddText.setText("");
			mButton.setText(getString(R.string.start_scan));
			break;
		case ScanMusicManager.STATE_UPDATE_PATH: //扫描中
			mProgressView.startAnim();
			if (obj != null) {
				mPathText.setText(getString(R.string.scaning)+obj.toString());
				mAddText.setText("");
			}
			mButton.setText(getString(R.string.stop_scan));
			break;
		case ScanMusicManager.STATE_END: //扫描结束
			mProgressView.stopAnimAndReset();
			if(obj != null){
				// obj must be a numeric string holding the total count. Example: 40 entries before
				// the scan and obj "52" give 12 added, while a total of 35 would give -7, which is
				// clamped to 0 below.
				int addCount = Integer.parseInt(obj.toString())-initListSize;
				if(addCount<0){
					addCount = 0;
				}
				mPathText.setText(getString(R.string.scan_end_message, Integer.parseInt(obj.toString())));
				mAddText.setText(getString(R.string.scan_end_message2, addCount));
			}else {
				mPathText.setText("");
				mAddText.setText("");
			}
			mButton.setText(getString(R.string.end_scan));
			break;

		default:
			break;
		}
	}
	/**
	 * 如果按下返回，思考扫描是否死掉
	 */
	@Override
	public void onBackPressed() {
		// A running scan is cancelled first, then the dialog decides between leaving and
		// restarting it.
		if(mScanManager.isScanning()){
			mScanManager.cancel();
			showScanRemindDialog();
		}else {
			mScanManager.cancel();
			finish();
		}
	}
	
	/**
	 * 显示扫描提示框，用于是否返回给用户一个区分，确认退出界面还是再次扫描
	 */
	private void showScanRemindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		final ScanRemindDialog view = new ScanRemindDialog(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		//用于捕获Dialog的取消动作，取消也就是需要再次扫描
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a close without a button click reaches here with the flag false, and that
				// case restarts the scan; the flag is then reset so the next dialog starts clean.
				if(!isBtnOption){
					L.e("ScanActivity", "onDismiss");
					mScanManager.startScanMusic();
				}
				isBtnOption = false;
			}
		});
		
		view.setOnScanRemindClickListener(new ScanRemindDialog.OnScanRemindClickListener() {			
			@Override
			public void onClick(boolean click) {
				// Set before dismiss so the dismiss listener knows a button closed the dialog and
				// doesn't start a second scan.
				isBtnOption = true;
				dialog.dismiss();
				if(click){
					finish();
				}else {
					mScanManager.startScanMusic();
				}
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the manager from calling back into a destroyed activity.
		mScanManager.unRegistOnScanMusicListener(this);
		super.onDestroy();
	}

}
