/*
 * Runnable that, when run, calls updateDecoration on the Main activity it holds.
 */
package com.alritec.findersat.irawi;

final class MainUpdateRunnable implements Runnable {
	
	final Main activity;
	
	MainUpdateRunnable(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateDecoration();
	}

}
