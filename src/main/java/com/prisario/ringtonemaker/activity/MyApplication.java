/*
 * Sets up process-wide services once, when the application starts: the crash handler, the shared
 * MyPreference, the color manager, the image cache, the audio list, the app wall and the ad
 * settings. It also holds static state that activities read. activityList is the list activities
 * add themselves to so that exit can finish them, and MainActivity uses mPreference to remember
 * the chosen page.
 */
package com.prisario.ringtonemaker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallParams;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.util.MyPreference;
import com.lb.library.CrashHandler;
import com.lb.library.image.ImageConfigure;
import com.lb.library.image.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * A LinkedList, so exit's repeated remove(0) from the front stays cheap.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	public static boolean isShowAdv = false;

	/**
	 * Null until onCreate runs. Application.onCreate runs before any activity's onCreate in the
	 * same process.
	 */
	public static MyPreference mPreference;

	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		//程序崩溃监控类
		CrashHandler.getInstance().start("RingtoneMakers");
		//配置文件
		mPreference = new MyPreference(mContext);
		//皮肤颜色
		ColorManager.getInstance().init(mContext);
		//图片缓存类初始化
		ImageLoader.getInstance().init(mContext, new ImageConfigure().setUseDiskCacheSize(true));
		//歌曲初始化
		AudioWrapper.getInstance().init(mContext);
		
		//应用商店初始化
		AppWallConfig.init(mContext, new AppWallParams().setAutoSkip(false).setTarget(0));
		
		
		//广告配置初始化
		AdvManager.getInstance().init(mContext, new AdvConfigure()
										       .setAdvEnabled(true)								//是否显示广告
										       .setShowRemindButton(false)				//是否使用退出提示框
										       .setRateProbability(1.0f)					//推荐应用按钮出现的概率， 此量为0时不出现
										       .setStartAdvRepeatEnabled(true)		//如表多次启动， 是否重新显示开屏广告
										       
										       .setInterstitialFirstShow(true)		        //如果在第一次获取插屏没有下载完成， 以后再次启动时是否显示插屏广告
										       .setInterstitialRepeatLoadAllowed(true)		//如果已经获取的插屏次数过多， 以后再次启动时是否重复获取插屏内容
										       .setInterstitialFirstRepeatLoadAllowed(true) //如果启动0次， 是否允许先获取插屏
										       
										       .setRectFirstShow(true)		                //如果在第一次获取矩形广告块没有下载完成， 以后再次启动时是否显示矩形广告块
										       .setAwaysShowEnterAdv(true)              //显示所有可以显示的进入广告
			);
		
	}

	/**
	 * Takes activities off the front until the list is empty and finishes each one, skipping null
	 * entries. The list is empty after the call.
	 */
	public static void exit() {
		while (!activityList.isEmpty()) {
			Activity activity = activityList.remove(0);
			if (activity != null)
				activity.finish();
		}
	}

}
