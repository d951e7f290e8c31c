/*
 * Hosts the main screen: a left sliding menu holding FragmentMore, and a content area showing one
 * of three list fragments chosen by startFragment. The chosen index is saved to preferences so
 * that a fresh start reopens the last page. Together with the title and the menu's open state, it
 * is also written to the saved instance state for recreation. Toolbar buttons open the menu, start
 * the system recorder or open SearchActivity, and a finished recording is sent to
 * RingdroidEditActivity. Back closes the menu first; otherwise it gives AdvManager an exit
 * callback that finishes tracked activities and ends the process.
 */
package com.prisario.ringtonemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.fragment.FragmentAll;
import com.prisario.ringtonemaker.activity.fragment.FragmentFolder;
import com.prisario.ringtonemaker.activity.fragment.FragmentMore;
import com.prisario.ringtonemaker.activity.fragment.FragmentRingtone;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.util.MyToast;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lb.library.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import mcaj.t.t.d1;

import tool.music.ringtonemaker.R;

/**
 * 显示歌曲的界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText;

    /**
     * -1 means no page is shown yet, so the first startFragment call with 0, 1 or 2 always
     * replaces the fragment.
     */
    private int mCurrentIndex = -1;

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d1.qd2(this);
        setContentView(R.layout.activity_main);
        // Tracked so that MyApplication.exit can finish it; removed again in onDestroy.
        MyApplication.activityList.add(this);
        titleText = (TextView) findViewById(R.id.main_title);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.main_record).setOnClickListener(this);
        findViewById(R.id.main_search).setOnClickListener(this);
        mSlidingMenu = new SlidingMenu(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        // The offset is a third of the screen width; for example, a width of 1080 gives 360
        // pixels.
        mSlidingMenu.setBehindOffset(screenWidth / 3);
        mSlidingMenu.setFadeDegree(1.0f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setMenu(R.layout.fragment_sliding_more_layout);
        // On recreation the fragment manager restores the fragments itself, so only the menu's
        // open state, the page index and the title are reapplied. On a fresh start the menu
        // fragment is added and the last chosen page is reopened from preferences.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("current_index", -1);
            titleText.setText(savedInstanceState.getCharSequence("title"));
            if (savedInstanceState.getBoolean("show_menu")) {
                mSlidingMenu.showMenu();
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_more_layout, new FragmentMore(), "FragmentMore").commit();

            startFragment(MyApplication.mPreference.getFragmentIDValue());
        }

        AdvManager.getInstance().onCreateLoading(this, R.id.main_adv_banner_layout, 3000);
    }

    /**
     * Replaces the content fragment only when fragmentId differs from the current index, so
     * choosing the page already open just closes the menu. Values other than 0, 1 and 2 commit no
     * fragment but are still stored as the current index and in preferences.
     */
    public void startFragment(int fragmentId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (fragmentId) {
        case 0:
            if (fragmentId != mCurrentIndex) {
                ft.replace(R.id.fragment_main_layout, new FragmentAll(), "FragmentAll").commit();
                titleText.setText(R.string.all_songs);
            }
            break;
        case 1:
            if (fragmentId != mCurrentIndex) {
                ft.replace(R.id.fragment_main_layout, new FragmentRingtone(), "FragmentRingtone").commit();
                titleText.setText(R.string.my_songs);
            }
            break;
        case 2:
            if (fragmentId != mCurrentIndex) {
                ft.replace(R.id.fragment_main_layout, new FragmentFolder(), "FragmentFolder").commit();
                titleText.setText(R.string.folder);
            }
            break;
        }
        // Stored even when unchanged. Closing the menu afterwards means a choice made from the
        // menu lands back on the content.
        mCurrentIndex = fragmentId;
        MyApplication.mPreference.setFragmentIDValue(fragmentId);
        if (mSlidingMenu.isMenuShowing()) {
            showContent();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_menu:
            if (mSlidingMenu.isMenuShowing()) {
                showContent();
            } else {
                showMenu();
            }
            break;
        case R.id.main_record:
            try {
                // Request code 2 is the one onActivityResult checks. The catch shows an error
                // toast when the recorder cannot be started, for example when no app handles this
                // action.
                Intent recordIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivityForResult(recordIntent, 2);
            } catch (Exception e) {
                MyToast.showToast(this, getString(R.string.record_error));
            }
            break;
        case R.id.main_search:
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
            break;
        }

    }

    /**
     * 显示侧边菜单
     */
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /**
     * 显示主视图
     */
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // These keys are read back in onCreate when savedInstanceState is not null.
        outState.putBoolean("show_menu", mSlidingMenu.isMenuShowing());
        outState.putInt("current_index", mCurrentIndex);
        outState.putCharSequence("title", titleText.getText());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only successful results of the recording request. The returned URI is turned
        // into a file path, and its file name and path go out as the "musicName" and "musicPath"
        // extras, the same keys RingdroidSelectActivity returns.
        if (resultCode != RESULT_OK || requestCode != 2)
            return;
        Uri recordUri = intent.getData();
        if (recordUri == null)
            return;
        String musicPath = FileUtil.getFileNameFromUri(this, recordUri);
        String musicName = new File(musicPath).getName();
        Intent editIntent = new Intent();
        editIntent.putExtra("musicName", musicName);
        editIntent.putExtra("musicPath", musicPath);
        editIntent.setClass(this, RingdroidEditActivity.class);
        startActivity(editIntent);
    }

    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isMenuShowing()) {
            showContent();
        } else {
            // AdvManager decides when to run the callback. The callback finishes every tracked
            // activity, then ends the process with System.exit(0).
            AdvManager.getInstance().onExit(this, new Runnable() {

                @Override
                public void run() {
                    MyApplication.exit();
                    System.exit(0);
                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics agent so that it can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
