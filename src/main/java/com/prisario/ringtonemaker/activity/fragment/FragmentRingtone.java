/*
 * Lists the ringtone audio entries held by RingtoneWrapper, plays one on tap and mirrors playback
 * state in the rows. It registers itself as a RingtoneWrapper observer when its view is created,
 * and on each change either refreshes the adapter or swaps to the empty view. In onStart it
 * installs a play-state listener that forwards changes to MainAdapter; playback stops in onPause
 * and both registrations are removed in onDestroy. On view creation it may also show an entry
 * interstitial ad, guarded by a static flag in MyApplication.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.adapter.MainAdapter;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.mode.RingtoneWrapper;

import java.util.List;

import tool.music.ringtonemaker.R;

public class FragmentRingtone extends Fragment implements RingtoneWrapper.RingtoneObserver, AdapterView.OnItemClickListener {
    private LinearLayout mEmptyView;
    private ListView mListView;
    private MainAdapter mAdapter;
    private List<AudioEntity> mList;
    private Activity mContext;
    /**
     * Kept so onDestroy can remove the same listener instance that onStart installed.
     */
    private MediaPlayerManager.OnChangedPlayStateListener mPlayStateListener;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //当RingtoneWrapper数据发生改变的时候调用当前fragment的onRingtoneListChanged()方法
        //刷新当前界面数据
        RingtoneWrapper.getInstance().addObserver(this);
        mContext = getActivity();
        mList = RingtoneWrapper.getInstance().getRingtoneList();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_ringtone, null);
        mEmptyView = (LinearLayout) view.findViewById(R.id.myrong_empty);
        mListView = (ListView) view.findViewById(R.id.myrong_listView);
        mAdapter = new MainAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // An empty list hides the ListView and shows the empty layout; nothing is changed here
        // when the list has entries.
        if (mList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // The ad is attempted only while the entry ad has not run and the static flag is false; if
        // no interstitial is loaded yet the flag stays false, so a later view creation can try
        // again.
        if (!AdvManager.getInstance().isEnterAdvExcuted() && !MyApplication.isShowAdv) {
            if (AdvManager.getInstance().isInterstitialAdvLoaded()) {
                MyApplication.isShowAdv = true;
                AdvManager.getInstance().showInterstitialAdv(mContext, false);
            } else {
                MyApplication.isShowAdv = false;
            }
        }
        return view;
    }

    @Override
    public void onRingtoneListChanged() {
        // mList is replaced along with the adapter's list so onItemClick indexes the same data the
        // rows show.
        mList = RingtoneWrapper.getInstance().getRingtoneList();
        // When the new list is empty the adapter is not refreshed; the list view is just hidden,
        // so no stale rows can be tapped.
        if (mList.size() == 0) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mAdapter.refreshData(mList);
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        MediaPlayerManager.getInstance().start(mContext, mList.get(position));
    }

    @Override
    public void onStart() {
        super.onStart();
        //为MediaPlayerManager设置一个播放状态监听器，当播放音乐的状态发生改变时刷新界面
        MediaPlayerManager.getInstance().setOnChangedPlayStateListener(mPlayStateListener = new MediaPlayerManager.OnChangedPlayStateListener() {
            @Override
            public void onChangedState(int audioId, int playState) {
                mAdapter.refreshPlayState(audioId, playState);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment pauses, so audio does not keep playing after the
        // screen leaves the foreground.
        MediaPlayerManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RingtoneWrapper.getInstance().removeObserver(this);
        MediaPlayerManager.getInstance().removeOnChangedPlayStateListener(mPlayStateListener);
    }
}
