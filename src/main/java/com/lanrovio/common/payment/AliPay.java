/*
 * Runs an Alipay payment on a worker thread and reports the numeric resultStatus to the engine
 * back on the UI thread.
 */
package com.lanrovio.common.payment;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lanrovio.common.PlatformAndroid;

import java.util.Map;

//支付宝支付，resultStatus 9000 为支付成功
public class AliPay {
	private Activity mActivity;

	public AliPay(Activity activity) {
		mActivity = activity;
	}

	public void payOrder(final String orderInfo) {
		//payV2 会阻塞，不能在主线程调用
		new Thread() {
			public void run() {
				Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				final int status = Integer.parseInt(result.get("resultStatus"));
				// The engine callback is posted to the UI thread rather than called from the
				// worker.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlatformAndroid.getInstance().nativeAliPayResult(status);
					}
				});
			}
		}.start();
	}
}
