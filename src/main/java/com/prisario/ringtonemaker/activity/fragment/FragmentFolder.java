/*
 * Lists the folders held by FolderWrapper and opens FolderInfoActivity for a tapped folder. It
 * registers as a FolderWrapper observer in onCreateView and unregisters in onDestroy. In between,
 * onFolderListChanged either refreshes the adapter or swaps in the empty view. The same one-time
 * interstitial check as in FragmentAll runs when the view is created.
 */
package com.prisario.ringtonemaker.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.prisario.ringtonemaker.activity.FolderInfoActivity;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.adapter.FolderAdapter;
import com.prisario.ringtonemaker.entity.FolderEntity;
import com.prisario.ringtonemaker.mode.FolderWrapper;
import com.prisario.ringtonemaker.mode.FolderWrapper.FolderObserver;

import java.util.List;

import tool.music.ringtonemaker.R;

public class FragmentFolder extends Fragment implements
		OnItemClickListener, FolderObserver {

	private LinearLayout mEmptyView;
	private ListView mListView;
	private FolderAdapter mAdapter;
	private Activity mContext;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FolderWrapper.getInstance().addObserver(this);
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_folder, null);
		mEmptyView = (LinearLayout) rootView.findViewById(R.id.folder_empty);
		mListView = (ListView) rootView.findViewById(R.id.folder_listView);
		// The adapter starts with the wrapper's current list; later updates come through
		// onFolderListChanged.
		mAdapter = new FolderAdapter(mContext, FolderWrapper.getInstance()
				.getFolderList());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Only the empty case changes visibility here; otherwise the views keep their inflated
		// visibility.
		if (mAdapter.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
		if (!AdvManager.getInstance().isEnterAdvExcuted()) {// 如果没有进入广告则弹出广告
			if (!MyApplication.isShowAdv
					&& AdvManager.getInstance().isInterstitialAdvLoaded()) {
				MyApplication.isShowAdv = true;
				AdvManager.getInstance().showInterstitialAdv(mContext, false);
			}
		}

		return rootView;
	}

	@Override
	public void onFolderListChanged() {
		List<FolderEntity> list = FolderWrapper.getInstance().getFolderList();
		// On an empty list the adapter keeps its previous data, hidden behind the empty view.
		if (list.size() == 0) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mAdapter.refreshData(list);
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, FolderInfoActivity.class);
		// Only the row index is passed, as the "position" extra; no folder data goes with it.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the wrapper from calling back into a destroyed fragment.
		FolderWrapper.getInstance().removeObserver(this);
	}
}
