/*
 * Searches the shared audio list by title. It starts with every entry, and each text change
 * rebuilds mList in place, refreshes the adapter from it and swaps in the empty view when nothing
 * matches. Tapping a row plays that entry through the MediaPlayerManager singleton, whose
 * play-state callback is forwarded to the adapter so rows can show their play state. Playback is
 * stopped on every text change and when the screen pauses, and the callback is removed in
 * onDestroy.
 */
package com.prisario.ringtonemaker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisario.ringtonemaker.adapter.MainAdapter;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import tool.music.ringtonemaker.R;

public class SearchActivity extends ActivityBase implements AdapterView.OnItemClickListener, CustomEditText.OnCancelClickListener, TextWatcher{

	private ListView mListView;
	private LinearLayout mEmptyView;
	private CustomEditText mEditText;
	
	private MainAdapter mAdapter;
	/**
	 * Backing list for the adapter; it is filled or filtered in place, so row positions in the
	 * list view index straight into it.
	 */
	private List<AudioEntity> mList = new ArrayList<AudioEntity>();
	private MediaPlayerManager.OnChangedPlayStateListener mPlayStateListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		
		// Kept in a field so the same instance can be removed in onDestroy.
		MediaPlayerManager.getInstance().setOnChangedPlayStateListener(mPlayStateListener = new MediaPlayerManager.OnChangedPlayStateListener() {
			
			@Override
			public void onChangedState(int audioId, int state) {
				mAdapter.refreshPlayState(audioId, state);
			}
		});
	}
	
	private void initView() {
		findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEditText = (CustomEditText) findViewById(R.id.search_edit);
		mEditText.addTextChangedListener(this);
		mEditText.setOnCancelClickListener(this);
		
		mEmptyView = (LinearLayout) findViewById(R.id.search_empty);
		mListView = (ListView) findViewById(R.id.search_listView);
		mListView.setOnItemClickListener(this);

		
		mList.addAll(AudioWrapper.getInstance().getAllAudioList());
		if(mList.size() == 0){
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			// The adapter is only created when the first list has entries; with an empty library
			// it stays null.
			mAdapter = new MainAdapter(this, mList);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList, which holds the entries the adapter is showing.
		MediaPlayerManager.getInstance().start(this, mList.get(position));
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stops any preview first, since the row it belongs to may be filtered away.
		MediaPlayerManager.getInstance().stop();
		if(s == null){
			mList.clear();		
			mList.addAll(AudioWrapper.getInstance().getAllAudioList());
			mAdapter.refreshData(mList);
		}else {
			// Matching is a case-insensitive substring test on the trimmed query: " Bell " becomes
			// "bell" and matches a title "Jingle Bells", while entries with no title never match.
			String chars = s.toString().trim().toLowerCase();
			if(chars == null || "".equals(chars)){
				mList.clear();		
				mList.addAll(AudioWrapper.getInstance().getAllAudioList());
				//清空搜索词后恢复完整列表的显示
				if(mAdapter != null){
					mAdapter.refreshData(mList);
					mListView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
			}else {
				
				mList.clear();
				List<AudioEntity> temps = AudioWrapper.getInstance().getAllAudioList();
				for (AudioEntity ent : temps) {
					if(ent.getTitle() != null && ent.getTitle().toLowerCase().contains(chars)){
						mList.add(ent);
					}
				}

				// Zero matches swaps in the empty view; the adapter keeps its old rows but is
				// hidden.
				if(mList.size() == 0){
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
					mAdapter.refreshData(mList);
				}
			}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	/**
	 * 点击叉号：隐藏键盘，然后关闭界面或清空editText
	 * @param empty 为true时关闭界面，否则清空editText
	 */
	@Override
	public void onCancelClicked(boolean empty) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
		
		if(empty){
			finish();
		}else {
			// Clearing the text fires onTextChanged, which restores the full list.
			mEditText.setText("");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MediaPlayerManager.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaPlayerManager.getInstance().removeOnChangedPlayStateListener(mPlayStateListener);
	}
}
