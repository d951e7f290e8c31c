/*
 * Lets the user pick an audio item from AudioWrapper's full list and returns its title and path as
 * the "musicName" and "musicPath" extras with RESULT_OK. The default toolbar can switch to a
 * search toolbar whose text filters the list by title. Clearing the text, pressing search-back or
 * pressing cancel restores the full list. No full copy is kept here: each restore or filter reads
 * AudioWrapper.getAllAudioList again.
 */
package com.prisario.ringtonemaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.prisario.ringtonemaker.adapter.SelectedAdapter;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import tool.music.ringtonemaker.R;

public class RingdroidSelectActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, CustomEditText.OnCancelClickListener {

	private ViewSwitcher mSwitcherView;

	private CustomEditText mEditText;
	private ListView mListView;

	/**
	 * Rows shown. The adapter holds this same list, so it is cleared and refilled in place.
	 */
	private List<AudioEntity> mList = new ArrayList<AudioEntity>();

	private SelectedAdapter mAdapter;

	private LinearLayout mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected);
		initView();

	}

	private void initView() {
		mSwitcherView = (ViewSwitcher) findViewById(R.id.selected_switcher_view);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.top_in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.top_out);
		mSwitcherView.setInAnimation(in);
		mSwitcherView.setOutAnimation(out);
		findViewById(R.id.select_default_back).setOnClickListener(this);
		findViewById(R.id.select_default_search).setOnClickListener(this);
		findViewById(R.id.select_search_back).setOnClickListener(this);
		mEditText = (CustomEditText) findViewById(R.id.select_search_edit);
		mEditText.addTextChangedListener(this);
		mEditText.setOnCancelClickListener(this);

		mEmptyView = (LinearLayout) findViewById(R.id.selected_empty);

		mListView = (ListView) findViewById(R.id.selected_listView);
		mListView.setOnItemClickListener(this);

		// Filled once at creation from AudioWrapper; later changes there appear only after a
		// filter or a restore.
		mList.addAll(AudioWrapper.getInstance().getAllAudioList());
		mAdapter = new SelectedAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_default_back:
			finish();
			break;
		case R.id.select_default_search:
			showNext();
			break;
		case R.id.select_search_back:
			showDefault();
			List<AudioEntity> list = AudioWrapper.getInstance().getAllAudioList();
			// Restores only when the counts differ. For example, 5 matches out of 120 songs brings
			// back all 120, while a filter that matched every song is left as it is.
			if (mAdapter.getCount() != list.size()) {
				mList.clear();
				mList.addAll(list);
				mAdapter.refreshData(mList);
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void showDefault() {
		if (R.id.selected_search_view == mSwitcherView.getCurrentView().getId())
			mSwitcherView.showPrevious();
	}

	private void showNext() {
		if (R.id.selected_default_view == mSwitcherView.getCurrentView().getId())
			mSwitcherView.showNext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList, the filtered list currently shown.
		AudioEntity ent = mList.get(position);
		Intent intent = new Intent();
		intent.putExtra("musicName", ent.getTitle());
		intent.putExtra("musicPath", ent.getPath());
		// The caller gets these extras in onActivityResult. Leaving with back sets no result here,
		// so the caller sees the default RESULT_CANCELED.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCancelClicked(boolean empty) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		// When empty is true, the screen leaves search and restores the full list if it was
		// filtered. Otherwise the text is cleared, which fires onTextChanged with blank input.
		if (empty) {
			showDefault();
			List<AudioEntity> list = AudioWrapper.getInstance().getAllAudioList();
			if (mAdapter.getCount() != list.size()) {
				mList.clear();
				mList.addAll(list);
				mAdapter.refreshData(mList);
			}
		} else
			mEditText.setText("");
	}

	/**
	 * Case-insensitive substring match on the title. For example, "Rock " is trimmed and
	 * lowercased to "rock", which matches "Rock Anthem" and "Soft rock". Items with a null title
	 * are skipped, and blank input restores the full list.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null) {
			mList.clear();
			mList.addAll(AudioWrapper.getInstance().getAllAudioList());
			mAdapter.refreshData(mList);
			return;
		}
		String word = s.toString().trim().toLowerCase();
		if (word == null || "".equals(word)) {
			mList.clear();
			mList.addAll(AudioWrapper.getInstance().getAllAudioList());
			mAdapter.refreshData(mList);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			return;
		}
		mList.clear();
		List<AudioEntity> list = AudioWrapper.getInstance().getAllAudioList();
		for (AudioEntity ent : list) {
			if (ent.getTitle() != null && ent.getTitle().toLowerCase().contains(word)) {
				mList.add(ent);
			}
		}
		// When nothing matches, the adapter is not refreshed; the list view is hidden and the
		// empty view is shown instead.
		if (mList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mAdapter.refreshData(mList);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

}
