/*
 * Shows the audio items of one folder from FolderWrapper, picked by the "position" intent extra,
 * and plays a tapped item through the shared MediaPlayerManager. The folder's path is remembered
 * at creation. When FolderWrapper reports a rescan, the entry at the same index is reloaded, and
 * the screen closes if that index now holds a different folder or none. A play-state listener
 * keeps the adapter's play markers in step. Playback stops in onPause, and the observer and
 * listener are removed in onDestroy.
 */
package com.prisario.ringtonemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.ringtonemaker.adapter.MainAdapter;
import com.prisario.ringtonemaker.entity.FolderEntity;
import com.prisario.ringtonemaker.mode.FolderWrapper;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;

import tool.music.ringtonemaker.R;

/**
 * 文件夹详情
 */
public class FolderInfoActivity extends Activity implements AdapterView.OnItemClickListener, FolderWrapper.FolderObserver {
	/**
	 * Index into FolderWrapper's folder list; it stays 0 when the extra is absent.
	 */
	private int position;
	private ListView mListView;
	private TextView mTitle;
	private MainAdapter mAdapter;
	private FolderEntity mEntity;
	/**
	 * Path captured at creation, used to notice that the folder at this index has changed.
	 */
	private String mFolderPath;
	/**
	 * Kept so that onDestroy can remove this exact listener instance.
	 */
	private MediaPlayerManager.OnChangedPlayStateListener mPlayStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_info);
		// Registered as an observer so onFolderListChanged runs when folders are rescanned; removed
		// in onDestroy.
		FolderWrapper.getInstance().addObserver(this);
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
		}
		mEntity = FolderWrapper.getInstance().getFolderListId(position);
		mFolderPath = mEntity.getFolderPath();
		initView();
		
		MediaPlayerManager.getInstance().setOnChangedPlayStateListener(mPlayStateListener = new MediaPlayerManager.OnChangedPlayStateListener() {
			
			@Override
			public void onChangedState(int id, int state) {
				mAdapter.refreshPlayState(id, state);
			}
		});
	}

	private void initView() {
		findViewById(R.id.folder_info_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.folder_info_title);
		mTitle.setText(mEntity.getFolderName());
		mListView = (ListView) findViewById(R.id.folder_info_listView);
		mAdapter = new MainAdapter(this, mEntity.getList());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onFolderListChanged() {
		mEntity = FolderWrapper.getInstance().getFolderListId(position);
		// Compares paths, not just indexes: if a rescan shifts the folders so that another one
		// sits at this index, the screen closes instead of showing the wrong folder.
		if (mEntity == null || !mEntity.getFolderPath().equals(mFolderPath))
			finish();
		else
			mAdapter.refreshData(mEntity.getList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the current entity's list, which onFolderListChanged may have replaced.
		MediaPlayerManager.getInstance().start(this, mEntity.getList().get(position));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaPlayerManager.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FolderWrapper.getInstance().removeObserver(this);
		MediaPlayerManager.getInstance().removeOnChangedPlayStateListener(mPlayStateListener);
	}
}
