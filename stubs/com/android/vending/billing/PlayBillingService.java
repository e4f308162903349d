// Stand-in for Google Play's billing service: supports "inapp" billing at version 3 and owns
// no item (unpaid) unless a test's own call adds one to purchases.
package com.android.vending.billing;

import java.util.ArrayList;

import android.os.Bundle;

public final class PlayBillingService extends IInAppBillingService.Stub {

	public final ArrayList<String> purchases = new ArrayList<>();

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// 3: BILLING_UNAVAILABLE
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		// Always code 0; ignores version, type, token.
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchases));
		return bundle;
	}

}
