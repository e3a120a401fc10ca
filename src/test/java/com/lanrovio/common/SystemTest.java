/*
 * Checks the network type codes (Wi-Fi 1, mobile 2, none 0) and the battery percent that
 * PlatformAndroid reports, and that battery and connectivity broadcasts reach the engine.
 */
package com.lanrovio.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final PlatformAndroid platform = PlatformAndroid.getInstance();
	private final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

	private void connect(int type) {
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void networkStatesMapWifiMobileAndNone() {
		connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(1, platform.getNetworkStates());
		connect(ConnectivityManager.TYPE_MOBILE);
		assertEquals(2, platform.getNetworkStates());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, platform.getNetworkStates());
	}

	@Test
	public void batteryBroadcastGivesLevelAndReachesEngine() {
		// The broadcast is sticky, so the later getBatteryLevel query reads the same intent: 57 of
		// 100 gives 57.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Receivers run on the main looper; idling delivers the broadcast before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(57, platform.getBatteryLevel());
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeBatteryLevelChanged(57)"));
	}

	@Test
	public void connectivityChangeReachesEngine() {
		connect(ConnectivityManager.TYPE_MOBILE);
		// Connectivity broadcasts carry no state; the receiver asks ConnectivityManager, which the
		// shadow set to mobile, giving 2.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeNetWorkstatesChanged(2)"));
	}
}
