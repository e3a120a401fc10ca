/*
 * Only a callback interface reporting purchase success or failure per product.
 */
package com.lanrovio.common.iab;

public class InAppBilling {
	public interface IPurchaseListener {
		void purchaseSuccessed(String pruductId);

		void purchaseFailed(String pruductId, int errorCode);
	}
}
