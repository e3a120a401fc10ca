/*
 * Calls reach no engine: each one only appends text to the static calls list, which all instances
 * share, and a null argument shows as null, so nativeWxLoginBack(null) records
 * "nativeWxLoginBack(null)".
 */
package com.lanrovio.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's native game engine, which can't be had here: a Robolectric shadow of
 * PlatformAndroid's native methods. Each call is recorded as "name(arg, ...)" and printed; the
 * record starts afresh with each nativeInit, as the engine does.
 */
@Implements(PlatformAndroid.class)
public class ShadowPlatformAndroid {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("engine <- " + call);
	}

	@Implementation protected void nativeInit() { calls.clear(); record("nativeInit"); }
	@Implementation protected void nativeDestory() { record("nativeDestory"); }
	@Implementation protected void nativeAliPayResult(int result) { record("nativeAliPayResult", result); }
	@Implementation protected void nativeWxPayResult(int result) { record("nativeWxPayResult", result); }
	@Implementation protected void nativeBatteryLevelChanged(int level) { record("nativeBatteryLevelChanged", level); }
	@Implementation protected void nativeNetWorkstatesChanged(int states) { record("nativeNetWorkstatesChanged", states); }
	@Implementation protected void nativeBrowserLaungh(String url) { record("nativeBrowserLaungh", url); }
	@Implementation protected void nativeWxLoginBack(String code) { record("nativeWxLoginBack", code); }
	@Implementation protected void nativeGaodeLocationUpdate(String code, String msg) { record("nativeGaodeLocationUpdate", code, msg); }
	@Implementation protected void nativeTakePhotoResult(String url) { record("nativeTakePhotoResult", url); }
	@Implementation protected void nativeCopyResEnd() { record("nativeCopyResEnd"); }
	@Implementation protected void nativePaymentEnd(String orderID, String receipt) { record("nativePaymentEnd", orderID, receipt); }
}
