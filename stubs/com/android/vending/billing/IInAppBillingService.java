// Stand-in for Google Play's in-app billing v3 interface: the app's calls only, in one process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			// Casts, unlike AIDL's remote proxy.
			return (IInAppBillingService) binder;
		}

	}

}
