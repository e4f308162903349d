/*
 * Keeps one shared compass reading: each accelerometer or magnetometer event replaces the latest
 * vector for that sensor. When both vectors give a valid rotation matrix, the matrix is remapped
 * and turned into heading, pitch and roll in degrees. The heading is corrected to true north using
 * the tracked location. All three angles are then blended into the stored values through
 * smoothAngle. The caller must set the three accuracy strings before events arrive, since each
 * event picks one of them.
 */
package com.alritec.findersat.irawi;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class CompassSensor implements SensorEventListener {
	
	private static CompassSensor instance = new CompassSensor();	
	public static CompassSensor getInstance() { return instance; }

	SensorManager sensorManager;	
	Handler handler;
	Looper looper;	
	Context context;	
	String accuracyText;	
	int accuracy;	

	float heading;
	float roll;
	float pitch;
	
	private float[] geomagnetic = new float[3];
	private float[] accelerometer = new float[3];
	private float[] rotationMatrix = new float[16];
	private float[] orientation = new float[3];
	private float[] remappedMatrix = new float[16];
	
	// weight for new sensor data (lower == heavier dampening)
	private static final float smoothingFactor = 0.02f;
	
	// maximum instantaneous rotation before we assume we switched screens
	private static final float maxJumpDegrees = 150;
	
	String lowAccuracyText;
	String mediumAccuracyText;
	String highAccuracyText;
	
	
	
	
	private CompassSensor() {
		accuracyText = "";
		accuracy = Integer.MAX_VALUE;
		
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		
		accuracy = event.accuracy;
		// Any status other than high or medium, including unreliable, selects the low accuracy
		// text.
		switch (accuracy) {
			case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
				accuracyText = highAccuracyText;
				break;
			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
				accuracyText = mediumAccuracyText;
				break;
			default:
				accuracyText = lowAccuracyText;
				break;
		}
		
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
		} else {
			// Any event not from the magnetic field sensor is stored as accelerometer data.
			System.arraycopy(event.values, 0, accelerometer, 0, 3);
		}
				
		if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometer, geomagnetic)) {
			
			if (SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix)) {
				SensorManager.getOrientation(remappedMatrix, orientation);
			} else {
				// When remapping fails, orientation keeps the previous event's values, so the
				// angles below repeat them.
				Log.i("foo", "error mapping coordinates");			
			}
			
			float newHeading = (float) Math.toDegrees(orientation[0]);
			// Azimuth comes back in the range -180 to 180 degrees, so for example -30 becomes 330.
			if (newHeading < 0) { newHeading += 360; }
			float newPitch = (float) -Math.toDegrees(orientation[1]);
			float newRoll = (float) Math.toDegrees(orientation[2]);
			
			// correct magnetic heading to true north using the current location
			GeomagneticField geomagneticField = new GeomagneticField((float) LocationTracker.getInstance().location.getLatitude(), (float) LocationTracker.getInstance().location.getLongitude(), (float) LocationTracker.getInstance().location.getAltitude(), System.currentTimeMillis());
			newHeading -= geomagneticField.getDeclination();
			
			heading = smoothAngle(heading, newHeading);
			roll = smoothAngle(roll, newRoll);
			pitch = smoothAngle(pitch, newPitch);
		}
		
	}
	
	/**
	 * Moves base a fraction (0.02) of the way toward incoming along the shorter arc, wrapping
	 * through 360. It snaps straight to incoming when that arc exceeds maxJumpDegrees. For
	 * example, base 10 and incoming 20 give 10.2.
	 */
	private static float smoothAngle(float base, float incoming) {
	
		float smoothedAngle;
		
		if (Math.abs(incoming - base) < 180) {
		
			// A direct gap between 150 and 180 degrees is taken as a jump and not smoothed.
			if (Math.abs(incoming - base) > maxJumpDegrees) {
			
				smoothedAngle = incoming;
				
			} else {
				
				smoothedAngle = (base + smoothingFactor * (incoming - base));
				
			}
			
		} else {
		
			// Here the shorter arc crosses 0/360, so its length is 360 minus the raw difference.
			if (360.0 - Math.abs(incoming - base) > maxJumpDegrees) {
			
				smoothedAngle = incoming;
				
			} else {
			
				if (base > incoming) {
				
					// For example, base 350 and incoming 10 give (20 * 0.02 + 350 + 360) % 360 =
					// 350.4.
					smoothedAngle = ((360 + incoming - base) % 360 * smoothingFactor + base + 360) % 360;
					
				} else {
				
					// For example, base 10 and incoming 350 give (10 - 20 * 0.02 + 360) % 360 =
					// 9.6.
					smoothedAngle = (base - (360 - incoming + base) % 360 * smoothingFactor + 360) % 360;
					
				}
				
			}
			
		}
		
		return smoothedAngle;
	}
}
