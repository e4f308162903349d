/*
 * Forwards every click on the view it is attached to to the Main activity's button handler.
 */
package com.alritec.findersat.irawi;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	
	final Main activity;
	
	ButtonClickListener(Main activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.handleButtonClick();
	}

}
