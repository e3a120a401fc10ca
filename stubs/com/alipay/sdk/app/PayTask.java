package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment service, which can't be had here. It takes the SDK's PayTask's
 * place on the test class path (Robolectric can't instrument the SDK's obfuscated class to shadow
 * it). It keeps the order it was handed and answers unpaid (6001, cancelled by the user) unless
 * a test sets another status with setResultStatus.
 */
public class PayTask {
	public static String lastOrderInfo;
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
