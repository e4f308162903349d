/*
 * Sets the cookiePolicyShown flag in the default shared preferences whichever dialog button is
 * pressed, written asynchronously through apply.
 */
package com.alritec.findersat.irawi;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class CookiePolicyListener implements DialogInterface.OnClickListener {
	
	final Main activity;
	
	CookiePolicyListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("cookiePolicyShown", true).apply();
	}

}
