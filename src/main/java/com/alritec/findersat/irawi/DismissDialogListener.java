/*
 * Dismisses whichever dialog it is attached to when any of its buttons is pressed.
 */
package com.alritec.findersat.irawi;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final Main activity;
	
	DismissDialogListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
