/*
 * Runs two Alipay payments through the PayTask test class and checks that each status reaches the
 * engine: 6001 at first, 9000 after setResultStatus.
 */
package com.lanrovio.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {
	private final PlatformAndroid platform = PlatformAndroid.getInstance();

	private void payAndWaitFor(String call) throws InterruptedException {
		PayTask.lastOrderInfo = null;
		platform.BuyWithAlibabaPay("app_id=1&biz_content=order42");
		// The result is posted back to the main looper from another thread, so the loop idles it
		// every 20 ms, up to 500 rounds.
		for (int i = 0; i < 500 && !ShadowPlatformAndroid.calls.contains(call); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("app_id=1&biz_content=order42", PayTask.lastOrderInfo);
		assertTrue(ShadowPlatformAndroid.calls.contains(call));
	}

	@Test
	public void orderReportsUnpaidThenPaidStatus() throws InterruptedException {
		Robolectric.buildActivity(BaseActivity.class).setup();
		payAndWaitFor("nativeAliPayResult(6001)");
		PayTask.setResultStatus("9000");
		payAndWaitFor("nativeAliPayResult(9000)");
	}
}
