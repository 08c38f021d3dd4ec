/*
 * Application subclass that holds the process-wide instance and context, tracks the network type,
 * starts GrowingIO analytics with a channel read from manifest meta-data, parses the installed
 * version name, and handles double-back exit. onCreate must run first. It sets the static instance
 * and appContext that getInstance callers and the utility classes rely on, then registers for
 * network changes. From then on, onNetworkChanged posts an event only when the type differs from
 * the cached networkState. restartApp needs setMainActivity to have been called.
 */
package com.evlato.weiqstore.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.netWork.NetBroadcastReceiver;
import com.evlato.weiqstore.netWork.NetworkUtil;
import com.evlato.weiqstore.netWork.exception.ApiException;
import com.evlato.weiqstore.util.DateUtils;

public class Application extends android.app.Application implements NetBroadcastReceiver.NetworkListener {
	public static Context appContext = null;
	private static Application instance;
	private String lastTag = null;
	private MainActivity mainActivity;
	private long lastBackPressTime = 0;
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized Application getInstance() {
		return instance;
	}
	/**
	 * Last network type seen; onNetworkChanged treats 0 as no connection.
	 */
	public static int networkState;

	@Override
	public void onCreate() {

		super.onCreate();
		// Set before anything else, so later code can reach getInstance and appContext.
		instance = this;
		appContext = this;
		initNetwork();
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
			//应用能够自定义渠道的话，可以在setChannel中传入一个字符串即可
			GrowingIO.startWithConfiguration(this,
					new Configuration()
							.useID()
							.trackAllFragments()
							//App Channel渠道设置，方便 App 分渠道统计数据
							.setChannel(channel));
		}catch (Exception e){
			// Failures reading meta-data or starting analytics are printed and swallowed, so
			// startup goes on.
			e.printStackTrace();
		}

	}

	public void initNetwork(){
		// Seeded before registering, so the first change callback compares against a real value.
		networkState =  NetworkUtil.getNetworkType(this);
		NetBroadcastReceiver.networkListeners.add(this);
	}

	/**
	 * DownloadThread reads this after every chunk; setting it true stops each part without a
	 * completion message.
	 */
	public static boolean downloadCancelled = false;

	//读取版本信息
	public String getVersionName()
	{
		PackageManager pm = this.getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo.versionName;
	}

	public int getMajorVersion()
	{
		String versionName = this.getVersionName();
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[0]);
	}

	public int getMinorVersion()
	{
		String versionName = this.getVersionName();
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[1]);
	}

	public int getPatchVersion()
	{
		String versionName = this.getVersionName();
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[2]);
	}

	/**
	 * Expects at least three dot-separated numeric parts: "2.10.3" gives major 2, minor 10 and
	 * patch 3; fewer parts or non-digits throw.
	 */
	public int parseMajorVersion(String versionName)
	{
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[0]);
	}

	public int parseMinorVersion(String versionName)
	{
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[1]);
	}

	public int parsePatchVersion(String versionName)
	{
		String[] versionStr = versionName.split("\\.");
		return Integer.parseInt(versionStr[2]);
	}

	@Override
	public void onNetworkChanged() {
		int state =  NetworkUtil.getNetworkType(this);
		Log.d("Application", "state :" + state + "     mNetWorkState:" + networkState);
		// Events go out only on a transition; a switch between two non-zero types also posts code
		// 1.
		if(networkState != state){
			networkState = state;
			if(networkState == 0){
				Log.d("Application", "没有网络连接可用");
				EventDispatcher.postEvent(new ApiException("change", 0));
			}else {
				Log.d("Application", "网络连接可用");
				EventDispatcher.postEvent(new ApiException("change", 1));
			}
		}
	}

	/**
	 * Calls dispatchDestroy on the stored MainActivity, opens the home screen in a new task
	 * (required when starting from a non-activity context), then ends the process with exit code
	 * 0.
	 */
	public void restartApp() {
		mainActivity.dispatchDestroy();
		Intent it = new Intent("android.intent.action.MAIN");
		it.addCategory("android.intent.category.HOME");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 需要添加这行
		startActivity(it);

		System.exit(0);
	}

	public void setLastTag(String tag){
		if(tag != null && tag != lastTag) lastTag = tag;
	}

	public void exitOnDoubleBack(Activity act){
		// Example: presses at 10000 and 11500 ms are 1500 apart, within 2000, so the second exits;
		// at 12500 instead, 2500 apart, the toast shows again and that press becomes the new
		// reference.
		long now = DateUtils.currentTimeMillis();
		if(now - lastBackPressTime > 2000){
			lastBackPressTime = now;
			CalloutManager.getInstance().showToast("再次按下退出");
		}
		else{
			act.finish();
			Application.getInstance().restartApp();
		}
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
