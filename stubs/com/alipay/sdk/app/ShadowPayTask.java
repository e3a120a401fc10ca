package com.alipay.sdk.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment service, which can't be had here: a Robolectric shadow of
 * PayTask.payV2. It keeps the order it was handed and answers unpaid (6001, cancelled by the
 * user) unless a test sets another status with setResultStatus.
 */
@Implements(PayTask.class)
public class ShadowPayTask {
	public static String lastOrderInfo;
	private static String resultStatus = "6001";

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	@Resetter
	public static void reset() {
		lastOrderInfo = null;
		resultStatus = "6001";
	}

	@Implementation
	protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
