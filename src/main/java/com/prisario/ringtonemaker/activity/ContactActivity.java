/*
 * Lists the device's contacts so that the ringtone whose URI arrives as the launching intent's
 * data can be assigned to one of them. onCreate reads that URI, builds the views, then starts
 * LoadContactTask, which loads contacts off the main thread and fills both lists. mData keeps the
 * full loaded set, while mList is the filtered copy the adapter shows. onTextChanged rebuilds
 * mList from mData, and the back and cancel handlers restore it. Tapping a row calls
 * ContactUtil.appointRingtone, shows a toast with the outcome and closes the screen.
 */
package com.prisario.ringtonemaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prisario.ringtonemaker.adapter.ContactAdapter;
import com.prisario.ringtonemaker.entity.ContactEntity;
import com.prisario.ringtonemaker.util.ContactUtil;
import com.prisario.ringtonemaker.util.DialogUtil;
import com.prisario.ringtonemaker.util.MyToast;
import com.prisario.ringtonemaker.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import tool.music.ringtonemaker.R;

public class ContactActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, CustomEditText.OnCancelClickListener{

	private ViewSwitcher mSwitcherView;

	private LinearLayout mEmptyView;
	private TextView mEmptyText;
	private CustomEditText mEditText;
	private ListView mListView;
	
	/**
	 * Full result of the last successful load. Only LoadContactTask writes it, and searching never
	 * changes it.
	 */
	private List<ContactEntity> mData = new ArrayList<ContactEntity>();
	/**
	 * Rows currently shown. The adapter is built on this list, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private List<ContactEntity> mList = new ArrayList<ContactEntity>();
	
	private ContactAdapter mAdapter;
	
	/**
	 * Null when the launching intent is null or carries no data; it is passed unchanged to
	 * ContactUtil.appointRingtone.
	 */
	private Uri mRingtoneUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		Intent intent = getIntent();
		if(intent != null){
			mRingtoneUri = intent.getData();
		}
		
		initView();
		new LoadContactTask().execute();
	}

	private void initView() {
		mSwitcherView = (ViewSwitcher) findViewById(R.id.contact_switcher_view);
		// The switcher holds the default toolbar and the search toolbar; these animations play
		// when showNext and showDefault flip between them.
		Animation in = AnimationUtils.loadAnimation(this, R.anim.top_in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.top_out);
		mSwitcherView.setInAnimation(in);
		mSwitcherView.setOutAnimation(out);
		findViewById(R.id.contact_default_back).setOnClickListener(this);
		findViewById(R.id.contact_default_search).setOnClickListener(this);
		findViewById(R.id.contact_search_back).setOnClickListener(this);
		mEditText = (CustomEditText) findViewById(R.id.contact_search_edit);
		mEditText.addTextChangedListener(this);
		mEditText.setOnCancelClickListener(this);
		
		mEmptyView = (LinearLayout) findViewById(R.id.contact_empty);
		mEmptyText = (TextView) findViewById(R.id.contact_empty_message);
		
		mListView = (ListView) findViewById(R.id.contact_listView);
		mListView.setOnItemClickListener(this);
		
		// The adapter receives mList itself, so later refreshData calls hand it the same list
		// object.
		mAdapter = new ContactAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.contact_default_back:
			finish();
			break;
		case R.id.contact_default_search:
			showNext();
			break;
		case R.id.contact_search_back:
			showDefault();
			// Refills only when the shown count differs from the full count. For example, 3
			// matches out of 40 contacts gives 3 != 40, so all 40 rows come back and the empty
			// view is hidden. A filter that matched every contact is left as it is.
			if(mAdapter.getCount()!=mData.size()){
				mList.clear();
				mList.addAll(mData);
				mAdapter.refreshData(mList);
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mList, the filtered list on screen, not mData.
		ContactEntity ent = mList.get(position);
		// A result of -1 counts as failure; any other value counts as success and puts the
		// contact's name into the message. The activity finishes in both cases.
		if(ContactUtil.appointRingtone(this, ent.getId(), mRingtoneUri)!=-1){
			MyToast.showToast(this, getString(R.string.success_contact_ringtone, ent.getName()));
		}else{
			MyToast.showToast(this, getString(R.string.error_contact_ringtone));
		}
		finish();
	}

	/**
	 * Each helper checks which child is showing before flipping, so repeated clicks never toggle
	 * the switcher back to the wrong toolbar.
	 */
	private void showDefault() {
		if(R.id.contact_search_view == mSwitcherView.getCurrentView().getId())
			mSwitcherView.showPrevious();
	}

	private void showNext() {
		if(R.id.contact_default_view == mSwitcherView.getCurrentView().getId())
			mSwitcherView.showNext();
	}
	
	/**
	 * The contact query runs in doInBackground. Views are touched only in onPreExecute and
	 * onPostExecute, which run on the main thread.
	 */
	class LoadContactTask extends AsyncTask<String, String, List<ContactEntity>>{

		@Override
		protected void onPreExecute() {
			//显示动画正在加载对话框
			DialogUtil.getInstance().showLoadDialog(ContactActivity.this);
		}
		
		@Override
		protected List<ContactEntity> doInBackground(String... params) {
			return ContactUtil.getContactList(ContactActivity.this);
		}
		
		@Override
		protected void onPostExecute(List<ContactEntity> result) {
			DialogUtil.getInstance().dismissLoadDialog();
			// A null or empty result shows the no-contacts message and leaves mData and mList
			// unchanged, so later searches find nothing.
			if(result == null || result.size()==0){
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyText.setText(getString(R.string.contact_null));
				return ;
			}
			mData.clear();
			mData.addAll(result);
			mList.clear();
			mList.addAll(result);
			mAdapter.refreshData(mList);
		}
		
	}
	
	/**
	 * Filters case-insensitively by substring of the contact name. For example, typing " An " is
	 * trimmed and lowercased to "an", which matches "Anna" and "Joan". Blank input restores the
	 * full list, and contacts with a null name are skipped.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null){
			mList.clear();
			mList.addAll(mData);
			mAdapter.refreshData(mList);
			return ;
		}
		String word = s.toString().trim().toLowerCase();
		if(word ==null || "".equals(word)){
			mList.clear();
			mList.addAll(mData);
			mAdapter.refreshData(mList);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			return ;
		}
		mList.clear();
		for (int i = 0; i < mData.size(); i++) {
			ContactEntity contact = mData.get(i);
			if (contact.getName() == null)
				continue;
			if (contact.getName().toLowerCase().contains(word)) {
				mList.add(contact);
			}
		}
		// When nothing matches, the adapter is not refreshed; instead the list view is hidden and
		// the search-empty message is shown.
		if(mList.size()==0){
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setText(getString(R.string.search_null));
			return ;
		}
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mAdapter.refreshData(mList);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * The keyboard is always hidden. When empty is true, the screen returns to the default toolbar
	 * and restores the full list if it was filtered. Otherwise the text is cleared, which fires
	 * onTextChanged with blank input and restores the list there.
	 */
	@Override
	public void onCancelClicked(boolean empty) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		if (empty) {
			showDefault();
			if(mAdapter.getCount()!=mData.size()){
				mList.clear();
				mList.addAll(mData);
				mAdapter.refreshData(mList);
			}
		} else
			mEditText.setText("");
	}
}
