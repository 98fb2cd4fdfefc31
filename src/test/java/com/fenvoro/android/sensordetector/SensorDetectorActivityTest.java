package com.fenvoro.android.sensordetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SensorDetectorActivityTest {
	private static final int[] TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_TEMPERATURE,
			Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD,
			Sensor.TYPE_ORIENTATION, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY };
	private static final int[] BUTTONS = { R.id.btnAccelerator, R.id.btnAmbientTemperature,
			R.id.btnGyroscope, R.id.btnLight, R.id.btnMagneticField, R.id.btnOrientation,
			R.id.btnPressure, R.id.btnProximity };

	private ShadowSensorManager sensors;
	private final Sensor[] found = new Sensor[TYPES.length];

	/** Gives the phone the sensors at the given indexes of TYPES, then starts as the launcher does. */
	private ActivityController<SensorDetectorActivity> start(int... indexes) {
		ActivityController<SensorDetectorActivity> controller =
				Robolectric.buildActivity(SensorDetectorActivity.class);
		sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		for (int i : indexes) {
			found[i] = ShadowSensor.newInstance(TYPES[i]);
			sensors.addSensor(found[i]);
		}
		return controller.setup();
	}

	private String text(SensorDetectorActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	private void send(int index, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(found[index], values).build());
	}

	private Intent chosen(SensorDetectorActivity activity, int menuId) {
		assertTrue(shadowOf(activity).clickMenuItem(menuId));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void mainScreenShowsFoundSensorsEnabledAndMissingOnesDisabled() {
		SensorDetectorActivity activity = start(0, 3).get();
		LinearLayout adRow = activity.findViewById(R.id.adViewLayout);
		assertTrue(adRow.getChildAt(0) instanceof AdView);
		assertTrue(activity.findViewById(R.id.scrollView1).getHeight() > adRow.getHeight());

		assertTrue(activity.findViewById(R.id.btnAccelerator).isEnabled());
		assertEquals("Accelerometer", text(activity, R.id.btnAccelerator));
		assertTrue(activity.findViewById(R.id.btnLight).isEnabled());
		assertFalse(activity.findViewById(R.id.btnGyroscope).isEnabled());
		assertEquals("Gyroscope\nNot supported", text(activity, R.id.btnGyroscope));
	}

}
