/*
 * Passes the purchase bundle fetched on the worker thread to the activity's purchaseResult on the
 * UI thread, and logs any exception it throws instead of propagating it.
 */
package com.alritec.findersat.irawi;

import android.os.Bundle;
import android.util.Log;

final class PurchaseResultRunnable implements Runnable {
	
	final PurchaseQueryThread worker;
	final Bundle bundle;
	
	PurchaseResultRunnable(PurchaseQueryThread worker, Bundle bundle) {
		this.worker = worker;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		try {
			worker.connection.owner.purchaseResult(bundle);
		} catch (Exception e) {
			Log.e("foo", e.getMessage(), e);
		}
	}

}
