package com.prisario.ringtonemaker.activity;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the secondary screens. Each one is kept in MyApplication.activityList while it lives,
 * so MyApplication.exit() can finish it, and reports resume and pause to the analytics agent.
 */
public class ActivityBase extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so exit() does not try to finish an activity already destroyed.
		MyApplication.activityList.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
