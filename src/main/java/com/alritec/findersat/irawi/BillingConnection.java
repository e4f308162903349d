package com.alritec.findersat.irawi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Callback that queries the user's in-app purchases once the billing service is connected
 */
final class BillingConnection implements ServiceConnection {
	
	final Main owner;
	
	BillingConnection(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Stays null until the service connects again.
		owner.billingService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			owner.billingService = IInAppBillingService.Stub.asInterface(service);
			// Uses billing API version 3; only a response of 0 starts the purchase query.
			int response = owner.billingService.isBillingSupported(3, owner.getPackageName(), "inapp");
			if (response == 0) {
				// checking for purchased products can't be run on the main thread
				new PurchaseQueryThread(this).start();
			}
		} catch (Exception e) {
			Log.e("foo", e.getMessage(), e);
		}
	}
	
}
