/*
 * Lists every audio entry held by AudioWrapper, plays a tapped entry through MediaPlayerManager
 * and shows each row's play state. It registers as an AudioWrapper observer when its view is
 * created and unregisters in onDestroy. Until the wrapper reports hasLoaded it shows a load
 * dialog, which onAudioListChanged dismisses. The play-state listener is installed in onStart and
 * kept in a field so onDestroy can remove that same instance, and playback stops in onPause.
 */
package com.prisario.ringtonemaker.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.adapter.MainAdapter;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.AudioWrapper.AudioObserver;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.mode.MediaPlayerManager.OnChangedPlayStateListener;
import com.prisario.ringtonemaker.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import tool.music.ringtonemaker.R;

public class FragmentAll extends Fragment implements OnItemClickListener,
		AudioObserver {

	private LinearLayout mEmptyView;
	private ListView mListView;
	/**
	 * Shared with the adapter and refilled in place on each list change; onItemClick indexes into
	 * it by row position.
	 */
	private List<AudioEntity> mList = new ArrayList<AudioEntity>();
	private MainAdapter mAdapter;
	private Activity mContext;
	private OnChangedPlayStateListener mPlayStateListener;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AudioWrapper.getInstance().addObserver(this);
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_all, null);
		mEmptyView = (LinearLayout) rootView.findViewById(R.id.all_empty);
		mListView = (ListView) rootView.findViewById(R.id.all_listView);
		mAdapter = new MainAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// When data is already loaded the list is filled right away; otherwise the load dialog
		// stays up until a change arrives with hasLoaded set.
		if (AudioWrapper.getInstance().hasLoaded) {
			onAudioListChanged();
		} else {
			DialogUtil.getInstance().showLoadDialog(mContext);
		}

		if (!AdvManager.getInstance().isEnterAdvExcuted()) {// 如果没有进入广告则弹出广告
			// MyApplication.isShowAdv is set before showing, so the interstitial is shown at most
			// once for as long as that flag stays true, across fragments that check it.
			if (!MyApplication.isShowAdv
					&& AdvManager.getInstance().isInterstitialAdvLoaded()) {
				MyApplication.isShowAdv = true;
				AdvManager.getInstance().showInterstitialAdv(mContext, false);
			}
		}
		return rootView;
	}

	@Override
	public void onAudioListChanged() {
		if (AudioWrapper.getInstance().hasLoaded) {
			DialogUtil.getInstance().dismissLoadDialog();
		}
		mList.clear();
		mList.addAll(AudioWrapper.getInstance().getAllAudioList());
		// When the list is empty only visibility changes; the adapter is not refreshed.
		if (mList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mAdapter.refreshData(mList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaPlayerManager.getInstance().start(mContext, mList.get(position));
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new listener is registered each time the fragment starts, and the field keeps the
		// latest one for removal.
		MediaPlayerManager.getInstance().setOnChangedPlayStateListener(
				mPlayStateListener = new OnChangedPlayStateListener() {
					@Override
					public void onChangedState(int audioId, int playState) {
						mAdapter.refreshPlayState(audioId, playState);
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MediaPlayerManager.getInstance().stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AudioWrapper.getInstance().removeObserver(this);
		MediaPlayerManager.getInstance().removeOnChangedPlayStateListener(mPlayStateListener);
	}
}
