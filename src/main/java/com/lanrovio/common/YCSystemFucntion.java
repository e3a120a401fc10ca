/*
 * Process-wide singleton that watches battery and connectivity broadcasts through one receiver and
 * forwards each change to the engine, and answers direct queries for network type and battery
 * percent. init registers the receiver on the given context and must come before any query or
 * release, since all of them use mContext; release unregisters and clears it.
 */
package com.lanrovio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

//电量与网络状态，变化时通知引擎
public class YCSystemFucntion {
	private static YCSystemFucntion instance = new YCSystemFucntion();

	private Context mContext;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				PlatformAndroid.getInstance().nativeBatteryLevelChanged(batteryPercent(intent));
			} else {
				PlatformAndroid.getInstance().nativeNetWorkstatesChanged(getNetWorkStates());
			}
		}
	};

	public static YCSystemFucntion getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void release() {
		mContext.unregisterReceiver(mReceiver);
		mContext = null;
	}

	//0 无网络，1 WiFi，2 移动数据
	public int getNetWorkStates() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return 1;
			case ConnectivityManager.TYPE_MOBILE:
				return 2;
			default:
				return 0;
		}
	}

	public int getBatteryLevel() {
		// Registering a null receiver just returns the last sticky battery intent without
		// subscribing.
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery == null ? 0 : batteryPercent(battery);
	}

	private static int batteryPercent(Intent battery) {
		// Level is scaled to a percent: level 57 of scale 100 gives 57, level 3 of scale 5 gives
		// 60.
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
	}
}
