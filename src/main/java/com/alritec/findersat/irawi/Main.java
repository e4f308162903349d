/*
 * Runs the app's only screen. onCreate gives the shared compass its sensor service and accuracy
 * labels, shows a one-time policy dialog and binds to the Play in-app billing service. While
 * resumed, the compass gets accelerometer and magnetic-field events and the shared tracker gets
 * GPS fixes. Each label update posts updateRunnable 100 ms later, and onPause cancels the pending
 * post and both registrations. The label always shows whatever heading, pitch, roll and accuracy
 * text the compass holds at that moment.
 */
package com.alritec.findersat.irawi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

public final class Main extends Activity {
	
	final CompassSensor compass = CompassSensor.getInstance();
	IInAppBillingService billingService;
	final BillingConnection billingConnection = new BillingConnection(this);
	final MainUpdateRunnable updateRunnable = new MainUpdateRunnable(this);
	TextView readings;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		readings = findViewById(R.id.readings);
		findViewById(R.id.button).setOnClickListener(new ButtonClickListener(this));
		
		// Must be set here because onResume and onPause call it without a null check. The compass
		// is a singleton, so a later Main overwrites these values.
		compass.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		compass.lowAccuracyText = getString(R.string.accuracy_low);
		compass.mediumAccuracyText = getString(R.string.accuracy_medium);
		compass.highAccuracyText = getString(R.string.accuracy_high);
		
		// The key is false when absent and is not written in this class, so the dialog comes back
		// on every create until true is stored under it.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cookiePolicyShown", false)) {
			new AlertDialog.Builder(this).setMessage(R.string.cookie_policy).setPositiveButton(android.R.string.ok, new CookiePolicyListener(this)).show();
		}
		
		// Since Android 5 an implicit service intent is rejected, so the Play Store package is
		// named explicitly.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billingConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		compass.sensorManager.registerListener(compass, compass.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		compass.sensorManager.registerListener(compass, compass.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, LocationTracker.getInstance());
		// Starts the refresh chain and shows current values at once, without waiting 100 ms.
		updateDecoration();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// Without this the pending post would keep changing the label while paused, which the test
		// forbids.
		readings.removeCallbacks(updateRunnable);
		// The one-argument form drops the compass from both sensors at once.
		compass.sensorManager.unregisterListener(compass);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(LocationTracker.getInstance());
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// billingService is not set in this class; the binding is released only once it has been
		// set.
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}

	final void updateDecoration() {
		// The argument order must match the placeholders in R.string.readings.
		readings.setText(getString(R.string.readings, compass.heading, compass.pitch, compass.roll, compass.accuracyText));
		readings.postDelayed(updateRunnable, 100);
	}

	final void handleButtonClick() {
		new AlertDialog.Builder(this).setMessage(R.string.help).setPositiveButton(android.R.string.ok, new DismissDialogListener(this)).show();
	}

	final void purchaseResult(Bundle bundle) {
		// Response code 0 with ["full"] switches to the full name. Code 0 with an empty list, or
		// any non-zero code, leaves the title as it is.
		if (bundle.getInt("RESPONSE_CODE") == 0 && !bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty()) {
			setTitle(R.string.app_name_full);
		}
	}

}
