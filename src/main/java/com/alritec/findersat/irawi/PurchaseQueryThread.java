/*
 * Fetches owned in-app purchases with billing API version 3 off the main thread, then posts the
 * bundle to the UI thread; failures are only logged.
 */
package com.alritec.findersat.irawi;

import android.os.Bundle;
import android.util.Log;

/**
 * Background-thread runnable to retrieve Google Play purchase information
 */
final class PurchaseQueryThread extends Thread {
	
	final BillingConnection connection;
	
	PurchaseQueryThread(BillingConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		try {
			// A null continuation token asks for the first page of results.
			Bundle ownedItems = connection.owner.billingService.getPurchases(3, connection.owner.getPackageName(), "inapp", null);
			connection.owner.runOnUiThread(new PurchaseResultRunnable(this, ownedItems));
		} catch (Exception e) {
			Log.e("foo", e.getMessage(), e);
		}
	}

}
