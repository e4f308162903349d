/*
 * Robolectric tests that drive Main through its lifecycle with shadow sensors, a shadow GPS
 * provider and a PlayBillingService bound in place of Play billing. Each test calls start() first,
 * so the services exist before setup() runs onCreate and onResume. The tests then inject sensor
 * events or location fixes, advance the main looper and check the label, title, dialogs, listener
 * registrations or unbinding. Shared state is read straight from the CompassSensor and
 * LocationTracker singletons.
 */
package com.alritec.findersat.irawi;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.app.AlertDialog;
import android.hardware.*;
import android.location.*;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public final class MainTest {

	final PlayBillingService billing = new PlayBillingService();
	final CompassSensor compass = CompassSensor.getInstance();
	final ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
	final Main main = controller.get();
	final SensorManager sensors = main.getSystemService(SensorManager.class);
	final LocationManager locations = main.getSystemService(LocationManager.class);

	// starts Main with the billing stand-in, sensors and GPS; waits for the purchase query
	void start() throws InterruptedException {
		// A null component name makes every bindService call in the app receive this billing
		// object.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, billing);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
		controller.setup();
		// Polls for up to 200 × 10 ms = 2 s and stops as soon as the main looper has queued work,
		// for example a result posted from another thread.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Runs that queued work, so later assertions see the purchase outcome.
		idleMainLooper();
	}

	// presses OK on the latest dialog and returns its message
	String pressOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read only after the click has run and the looper has drained.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		return shadowOf(dialog).getMessage().toString();
	}

	// an upright phone pointing at magnetic north: types 1 and 2 are accelerometer and magnetic field
	void pointNorth() {
		float[][] values = { { 0, 9.81f, 0 }, { 0, -40, -20 } };
		for (int type = 1; type <= 2; type++) {
			Sensor sensor = sensors.getDefaultSensor(type);
			// Fails early if the compass is not registered, since an event sent to no listener
			// would be dropped silently.
			assertTrue(shadowOf(sensors).hasListener(compass, sensor));
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setValues(values[type - 1]).build());
		}
	}

	@Test
	public void startShowsCookiePolicyOnce() throws Exception {
		start();
		// With no purchase added the plain name stays.
		assertEquals(main.getString(R.string.app_name), main.getTitle());
		assertEquals(main.getString(R.string.cookie_policy), pressOk());
		// A second activity reads the same preferences. The count staying at 1 shows that pressing
		// OK stored the flag.
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void compassReadingsShowWhileResumed() throws Exception {
		// Cleared so that the expected high-accuracy text can only come from this test's events.
		compass.accuracyText = null;
		start();
		pointNorth();
		// Advances exactly one refresh period so the post from updateDecoration runs.
		idleMainLooper(100, TimeUnit.MILLISECONDS);
		String shown = main.getString(R.string.readings, compass.heading, compass.pitch, compass.roll, "high accuracy");
		assertEquals(shown, main.readings.getText().toString());
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(compass));
		// Changes the state after pausing. The unchanged label 200 ms later shows the refresh
		// chain was cancelled.
		compass.heading += 90;
		idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(shown, main.readings.getText().toString());
	}

	@Test
	public void locationFixCorrectsHeadingToTrueNorth() throws Exception {
		start();
		Location fix = new Location(GPS_PROVIDER);
		fix.setLatitude(70);
		fix.setLongitude(-40);
		shadowOf(locations).simulateLocation(fix);
		idleMainLooper();
		// The heading is only checked after many identical readings.
		for (int i = 0; i < 500; i++) {
			pointNorth();
		}
		// The expected value comes from the platform GeomagneticField for the same fix at sea
		// level and the current time.
		assertEquals(-new GeomagneticField(70, -40, 0, System.currentTimeMillis()).getDeclination(), compass.heading, 0.1);
		controller.pause();
		Location later = new Location(GPS_PROVIDER);
		// Stamped 2 s in, beyond the 1000 ms interval requested in onResume. Only the removed
		// registration keeps this fix, latitude 0, from replacing the one at 70.
		later.setElapsedRealtimeNanos(2000000000L);
		shadowOf(locations).simulateLocation(later);
		idleMainLooper();
		assertEquals(70, LocationTracker.getInstance().location.getLatitude(), 0);
	}

	@Test
	public void buttonShowsHelp() throws Exception {
		start();
		main.findViewById(R.id.button).performClick();
		assertEquals(main.getString(R.string.help), pressOk());
	}

	@Test
	public void purchaseShowsFullName() throws Exception {
		// Must be added before start(), since the purchase query runs during startup.
		billing.purchases.add("full");
		start();
		assertEquals(main.getString(R.string.app_name_full), main.getTitle());
		controller.destroy();
		// The unbind in onDestroy only happens when billingService was set, so this also shows
		// that the connection completed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(main.billingConnection));
	}

}
