/*
 * Robolectric tests that run SensorDetectorActivity against a shadowed SensorManager. start() adds
 * fake sensors, chosen by index into TYPES, before the activity is set up, and keeps them in
 * found. send() can then push readings through them, and tests can change their properties. The
 * tests check the enabled and disabled buttons, the live readings and the listener registration
 * across pause. They also check the details dialog, the three menu intents and the toast shown
 * when no email client exists.
 */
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
	/**
	 * TYPES and BUTTONS are parallel arrays: BUTTONS[i] shows readings of sensor type TYPES[i],
	 * and the per-type test pairs them by index, so both must be reordered together.
	 */
	private static final int[] TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_TEMPERATURE,
			Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD,
			Sensor.TYPE_ORIENTATION, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY };
	private static final int[] BUTTONS = { R.id.btnAccelerator, R.id.btnAmbientTemperature,
			R.id.btnGyroscope, R.id.btnLight, R.id.btnMagneticField, R.id.btnOrientation,
			R.id.btnPressure, R.id.btnProximity };

	private ShadowSensorManager sensors;
	/**
	 * Indexed like TYPES. Slots for indexes not passed to start stay null, so send() and
	 * shadowOf(found[i]) are only meaningful for indexes that start received.
	 */
	private final Sensor[] found = new Sensor[TYPES.length];

	/** Gives the phone the sensors at the given indexes of TYPES, then starts as the launcher does. */
	private ActivityController<SensorDetectorActivity> start(int... indexes) {
		ActivityController<SensorDetectorActivity> controller =
				Robolectric.buildActivity(SensorDetectorActivity.class);
		// The shadow is fetched from controller.get() before setup(), so the sensors are added
		// before the activity's lifecycle queries the SensorManager.
		sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		for (int i : indexes) {
			found[i] = ShadowSensor.newInstance(TYPES[i]);
			sensors.addSensor(found[i]);
		}
		// setup() drives create, start, postCreate, resume and visible in order, as a normal
		// launch would.
		return controller.setup();
	}

	private String text(SensorDetectorActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Delivers one event to every listener registered for found[index]; for example, send(0, 1.5f,
	 * -2f, 9.81f) gives an accelerometer event with x, y and z in that order.
	 */
	private void send(int index, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(found[index], values).build());
	}

	/**
	 * Clicks the item, requires that it was handled, and unwraps the chooser.
	 * getNextStartedActivity consumes the started intent, so each call sees only what the latest
	 * click started.
	 */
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
		// Requires the scroll view holding the buttons to be taller than the ad row, so the banner
		// cannot crowd out the sensor list.
		assertTrue(activity.findViewById(R.id.scrollView1).getHeight() > adRow.getHeight());

		assertTrue(activity.findViewById(R.id.btnAccelerator).isEnabled());
		assertEquals("Accelerometer", text(activity, R.id.btnAccelerator));
		assertTrue(activity.findViewById(R.id.btnLight).isEnabled());
		assertFalse(activity.findViewById(R.id.btnGyroscope).isEnabled());
		assertEquals("Gyroscope\nNot supported", text(activity, R.id.btnGyroscope));
	}

	@Test
	public void readingsRewriteTheirButtonsWhileResumed() {
		ActivityController<SensorDetectorActivity> controller = start(0, 3);
		SensorDetectorActivity activity = controller.get();
		assertTrue(sensors.hasListener(activity, found[0]));
		assertTrue(sensors.hasListener(activity, found[3]));
		// A single listener covers both sensors, which means the activity registers itself once
		// per sensor rather than one object each.
		assertEquals(1, sensors.getListeners().size());

		send(0, 1.5f, -2f, 9.81f);
		send(3, 120f);
		// Readings are printed with six decimals: 1.5f becomes 1.500000 and -2f becomes -2.000000.
		assertEquals("Accelerometer\nx = 1.500000\ny = -2.000000\nz = 9.810000",
				text(activity, R.id.btnAccelerator));
		assertEquals("Light\n120.000000", text(activity, R.id.btnLight));

		controller.pause();
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void tappingAFoundSensorShowsItsDetails() {
		SensorDetectorActivity activity = start(0).get();
		// The name and range are set after setup, yet they reach the dialog, so details are read
		// from the Sensor at click time. Unset fields show their defaults, such as Power 0.0 and
		// Vendor null, and Type 1 is the accelerometer constant.
		shadowOf(found[0]).setName("BMI160");
		shadowOf(found[0]).setMaximumRange(19.6f);

		activity.findViewById(R.id.btnLight).performClick();
		// btnLight has no sensor in this test, and tapping it opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.findViewById(R.id.btnAccelerator).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Details: Accelerometer", shadowOf(dialog).getTitle().toString());
		assertEquals("Max range: 19.6\nName: BMI160\nPower: 0.0\nResolution: 0.0\nType: 1\n"
				+ "Vendor: null\nVersion: 0", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so the dismissal has completed before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachSensorTypeWritesOnlyItsOwnButtonAndDetailsTitle() {
		SensorDetectorActivity activity = start(0, 1, 2, 3, 4, 5, 6, 7).get();
		// Formats differ by type: magnetic field uses nine decimals, and gyroscope labels its axes
		// "x-axis" with two spaces before "=".
		String[] readings = { "Accelerometer\nx = 1.000000\ny = 2.000000\nz = 3.000000",
				"Temperature\n1.000000",
				"Gyroscope\nx-axis  = 1.000000\ny-axis  = 2.000000\nz-axis  = 3.000000",
				"Light\n1.000000",
				"Magnetic field\nx = 1.000000000\ny = 2.000000000\nz = 3.000000000",
				"Orientation\nx = 1.000000\ny = 2.000000\nz = 3.000000", "Pressure\n1.000000",
				"Proximity\n1.000000" };
		String[] titles = { "Accelerometer", "Temperature sensor", "Gyroscope", "Light sensor",
				"Magnetic field sensor", "Orientation sensor", "Pressure sensor", "Proximity sensor" };
		for (int i = 0; i < TYPES.length; i++) {
			send(i, 1f, 2f, 3f);
			assertEquals(readings[i], text(activity, BUTTONS[i]));
			activity.findViewById(BUTTONS[i]).performClick();
			// Each click opens a newer dialog, so getLatestAlertDialog always holds the one for
			// BUTTONS[i]; earlier dialogs are not dismissed.
			assertEquals("Details: " + titles[i],
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}

	@Test
	public void shareSendsOneLinePerSensor() {
		SensorDetectorActivity activity = start(0, 3).get();
		Menu menu = new RoboMenu(activity);
		// The menu is built directly on a RoboMenu to read the item titles, separately from the
		// clicks made through chosen().
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Share result", menu.findItem(R.id.menu_share).getTitle().toString());
		assertEquals("Recommend", menu.findItem(R.id.menu_recommend).getTitle().toString());
		assertEquals("Report", menu.findItem(R.id.menu_report).getTitle().toString());

		Intent send = chosen(activity, R.id.menu_share);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("The sensors of my phone", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the subject line followed by one "title:status" line per TYPES entry in
		// TYPES order; only indexes 0 and 3 were started, so only those say Supported.
		assertEquals("The sensors of my phone\nAccelerometer:Supported\n"
				+ "Temperature sensor:Not supported\nGyroscope:Not supported\n"
				+ "Light sensor:Supported\nMagnetic field sensor:Not supported\n"
				+ "Orientation sensor:Not supported\nPressure sensor:Not supported\n"
				+ "Proximity sensor:Not supported", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void recommendSendsTheDescriptionAndEachLink() {
		// With no indexes the phone has no sensors, which these menu items do not depend on.
		Intent send = chosen(start().get(), R.id.menu_recommend);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Sensor Detector shows every sensor of your phone and its live readings. "
				+ "Get it here:\nhttps://download.example/sensordetector.apk\n"
				+ "https://mirror.example/sensordetector.apk", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reportMailsTheFeedbackAddress() {
		Intent mail = chosen(start().get(), R.id.menu_report);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		assertEquals("Sensor Detector", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Tell us what you think of Sensor Detector:\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reportWithNoEmailClientShowsAToast() {
		SensorDetectorActivity activity = start().get();
		// With activity checking on, startActivity throws when no app resolves the intent. The
		// assertions expect the activity to catch that, start nothing, and show a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_report));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No email client is installed.", ShadowToast.getTextOfLatestToast());
	}
}
