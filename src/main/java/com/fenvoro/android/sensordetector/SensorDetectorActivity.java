/*
 * Shows live readings from eight hardware sensors on one button per sensor. onCreate binds the
 * layout's buttons, looks up the default sensor of each type and either disables its button as
 * unsupported or wires it to open a details dialog. onResume registers this activity as listener
 * for every sensor found, onSensorChanged writes each reading into the matching button's text, and
 * onPause unregisters. The sensor fields, set once in onCreate, are shared by all these paths and
 * also decide the supported/not-supported lines in the shared text built from the options menu.
 */
package com.fenvoro.android.sensordetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class SensorDetectorActivity extends Activity implements
		SensorEventListener {
	@Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Accuracy changes are ignored.
	}

	/**
	 * Default sensor of each type from onCreate, or null when the device has none; null disables
	 * the matching button, skips its listener registration and makes it read as not supported in
	 * the share text.
	 */
	private Sensor mAccelerator;
	private Sensor mTemperature;
	private Sensor mGyroscope;
	private Sensor mLight;
	private Sensor mMagneticField;
	private Sensor mOrientation;
	private Sensor mPressure;
	private Sensor mProximity;
	/**
	 * Buttons from the main layout, one per sensor; each doubles as the live reading display and,
	 * when its sensor exists, as the trigger for the details dialog.
	 */
	private Button btnAccelerator;
	private Button btnTemperature;
	private Button btnGyroscope;
	private Button btnLight;
	private Button btnMagneticField;
	private Button btnOrientation;
	private Button btnPressure;
	private Button btnProximity;

	private static final int POLL_INTERVAL = 300;
	private Handler mHandler = new Handler();

	/**
	 * Receives readings only for sensors registered in onResume, so every case below has its
	 * button already bound by onCreate; any other sensor type falls through to default and is
	 * ignored.
	 */
	@Override public final void onSensorChanged(SensorEvent event) {
		int nSensorType = event.sensor.getType();
		switch (nSensorType) {
		case Sensor.TYPE_ACCELEROMETER: {
			// Three-axis sensors fill values[0..2]; each is printed with six decimals, so 9.80665f
			// becomes "9.806650" on its own line under the sensor label.
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			btnAccelerator.setText(getString(R.string.accelerator) + "\nx = "
					+ String.format("%.6f", x) + "\ny = "
					+ String.format("%.6f", y) + "\nz = "
					+ String.format("%.6f", z));
			break;
		}
		case Sensor.TYPE_TEMPERATURE: {
			// Single-value sensors use only values[0].
			float fTemperature = event.values[0];
			btnTemperature.setText(getString(R.string.ambient_temperature)
					+ "\n" + String.format("%.6f", fTemperature));
			break;
		}
		case Sensor.TYPE_GYROSCOPE: {
			float axisX = event.values[0];
			float axisY = event.values[1];
			float axisZ = event.values[2];
			btnGyroscope.setText(getString(R.string.gyroscope) + "\nx-axis  = "
					+ String.format("%.6f", axisX) + "\ny-axis  = "
					+ String.format("%.6f", axisY) + "\nz-axis  = "
					+ String.format("%.6f", axisZ));
			break;
		}
		case Sensor.TYPE_LIGHT: {
			float fLight = event.values[0];
			btnLight.setText(getString(R.string.light) + "\n"
					+ String.format("%.6f", fLight));
			break;
		}
		case Sensor.TYPE_MAGNETIC_FIELD: {
			float fx = event.values[0];
			float fy = event.values[1];
			float fz = event.values[2];
			// Magnetic field values get nine decimals rather than six, so 0.5f prints as
			// "0.500000000".
			btnMagneticField.setText(getString(R.string.magnetic_field)
					+ "\nx = " + String.format("%.9f", fx) + "\ny = "
					+ String.format("%.9f", fy) + "\nz = "
					+ String.format("%.9f", fz));
			break;
		}
		case Sensor.TYPE_ORIENTATION: {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			btnOrientation.setText(getString(R.string.orientation)
					+ "\nx = " + String.format("%.6f", x)
					+ "\ny = " + String.format("%.6f", y) + "\nz = "
					+ String.format("%.6f", z));
			break;
		}
		case Sensor.TYPE_PRESSURE: {
			float fPressure = event.values[0];
			btnPressure.setText(getString(R.string.pressure) + "\n"
					+ String.format("%.6f", fPressure));
			break;
		}
		case Sensor.TYPE_PROXIMITY: {
			float fProximity = event.values[0];
			btnProximity.setText(getString(R.string.proximity) + "\n"
					+ String.format("%.6f", fProximity));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds the details dialog title by appending the sensor's display name to the extrainfo
	 * prefix; a type outside the eight handled ones returns the prefix alone.
	 */
	private String getHardwareInfo(int nType) {
		String strRet = getString(R.string.extrainfo);
		if (nType == Sensor.TYPE_ACCELEROMETER) {
			strRet += getString(R.string.accelerator_name);
		} else if (nType == Sensor.TYPE_GYROSCOPE) {
			strRet += getString(R.string.gyroscope_name);
		} else if (nType == Sensor.TYPE_LIGHT) {
			strRet += getString(R.string.light_name);
		} else if (nType == Sensor.TYPE_MAGNETIC_FIELD) {
			strRet += getString(R.string.magnetic_field_name);
		} else if (nType == Sensor.TYPE_ORIENTATION) {
			strRet += getString(R.string.orientation_name);
		} else if (nType == Sensor.TYPE_PRESSURE) {
			strRet += getString(R.string.pressure_name);
		} else if (nType == Sensor.TYPE_PROXIMITY) {
			strRet += getString(R.string.proximity_name);
		} else if (nType == Sensor.TYPE_TEMPERATURE) {
			strRet += getString(R.string.ambient_temperature_name);
		}
		return strRet;
	}

	/**
	 * Called only from click listeners set in onCreate, which exist only for non-null sensors, so
	 * s is never null here.
	 */
	private void showExtraInfo(Sensor s) {

		float fMaxRange = s.getMaximumRange();
		String strName = s.getName();
		float fPower = s.getPower();
		float fResolution = s.getResolution();
		int nType = s.getType();
		String strVendor = s.getVendor();
		int nVersion = s.getVersion();

		// Numbers are joined by plain string concatenation, not String.format, so a range of
		// 19.6133f shows as "19.6133" and the type as its integer constant.
		String strMsg = getString(R.string.max_range) + fMaxRange + "\n"
				+ getString(R.string.name) + strName + "\n"
				+ getString(R.string.power) + fPower + "\n"
				+ getString(R.string.resolution) + fResolution + "\n"
				+ getString(R.string.type) + nType + "\n"
				+ getString(R.string.vendor) + strVendor + "\n"
				+ getString(R.string.version) + nVersion;

		// The OK button's listener does nothing; the dialog still closes because AlertDialog
		// dismisses itself after a button click.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getHardwareInfo(nType))
				.setMessage(strMsg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.main);

		// Starts the ad library before its banner view is created below.
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);

		// Full-width ad banner at the top of the screen
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
		AdView adView = new AdView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adViewLayout.addView(adView, layoutParams);

		// Buttons are bound before the sensor lookups, because a missing sensor's branch
		// immediately rewrites its button.
		btnAccelerator = (Button) this.findViewById(R.id.btnAccelerator);
		btnTemperature = (Button) this
				.findViewById(R.id.btnAmbientTemperature);
		btnGyroscope = (Button) this.findViewById(R.id.btnGyroscope);
		btnLight = (Button) this.findViewById(R.id.btnLight);
		btnMagneticField = (Button) this.findViewById(R.id.btnMagneticField);
		btnOrientation = (Button) this.findViewById(R.id.btnOrientation);
		btnPressure = (Button) this.findViewById(R.id.btnPressure);
		btnProximity = (Button) this.findViewById(R.id.btnProximity);

		// The manager is kept in a field so onResume and onPause can register and unregister
		// listeners with it.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerator = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// No sensor of this type: the button turns dark red, is disabled and keeps the
		// not-supported text, which stays since no readings arrive for it. The same pattern
		// repeats for each sensor below.
		if (mAccelerator == null) {
			btnAccelerator.setBackgroundResource(R.drawable.dark_red);
			btnAccelerator.setEnabled(false);
			btnAccelerator.setText(getString(R.string.accelerator) + "\n"
					+ getString(R.string.not_supported));
		} else {
			// The listener is attached only when the sensor exists, so showExtraInfo always
			// receives a non-null sensor.
			btnAccelerator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mAccelerator);
				}
			});
		}
		mTemperature = mSensorManager
				.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
		if (mTemperature == null) {
			btnTemperature.setBackgroundResource(R.drawable.dark_red);
			btnTemperature.setEnabled(false);
			btnTemperature.setText(getString(R.string.ambient_temperature)
					+ "\n" + getString(R.string.not_supported));
		} else {
			btnTemperature.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mTemperature);
				}
			});
		}
		mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (mGyroscope == null) {
			btnGyroscope.setBackgroundResource(R.drawable.dark_red);
			btnGyroscope.setEnabled(false);
			btnGyroscope.setText(getString(R.string.gyroscope) + "\n"
					+ getString(R.string.not_supported));
		} else {
			btnGyroscope.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mGyroscope);
				}
			});
		}
		mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (mLight == null) {
			btnLight.setBackgroundResource(R.drawable.dark_red);
			btnLight.setEnabled(false);
			btnLight.setText(getString(R.string.light) + "\n"
					+ getString(R.string.not_supported));
		} else {
			btnLight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mLight);
				}
			});
		}
		mMagneticField = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (mMagneticField == null) {
			btnMagneticField.setBackgroundResource(R.drawable.dark_red);
			btnMagneticField.setEnabled(false);
			btnMagneticField.setText(getString(R.string.magnetic_field)
					+ "\n" + getString(R.string.not_supported));
		} else {
			btnMagneticField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mMagneticField);
				}
			});
		}
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (mOrientation == null) {
			btnOrientation.setBackgroundResource(R.drawable.dark_red);
			btnOrientation.setEnabled(false);
			btnOrientation.setText(getString(R.string.orientation) + "\n"
					+ getString(R.string.not_supported));
		} else {
			btnOrientation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mOrientation);
				}
			});
		}
		mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if (mPressure == null) {
			btnPressure.setBackgroundResource(R.drawable.dark_red);
			btnPressure.setEnabled(false);
			btnPressure.setText(getString(R.string.pressure) + "\n"
					+ getString(R.string.not_supported));
		} else {
			btnPressure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mPressure);
				}
			});
		}
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (mProximity == null) {
			btnProximity.setBackgroundResource(R.drawable.dark_red);
			btnProximity.setEnabled(false);
			btnProximity.setText(getString(R.string.proximity) + "\n"
					+ getString(R.string.not_supported));
		} else {
			btnProximity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExtraInfo(mProximity);
				}
			});
		}
	}

	/**
	 * Set in onCreate; onResume and onPause rely on that having run first.
	 */
	private SensorManager mSensorManager;

	@Override
	protected void onResume() {
		// Registration happens on every resume and is undone in onPause, so readings flow only
		// while the activity is in the foreground.
		super.onResume();
		// Start listening to every available sensor
		if (mAccelerator != null) {
			// Each non-null sensor is registered separately at the normal rate; all share this
			// activity as the listener, and onSensorChanged tells them apart by type.
			mSensorManager.registerListener(this, mAccelerator,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mTemperature != null) {
			mSensorManager.registerListener(this, mTemperature,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mGyroscope != null) {
			mSensorManager.registerListener(this, mGyroscope,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mLight != null) {
			mSensorManager.registerListener(this, mLight,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mMagneticField != null) {
			mSensorManager.registerListener(this, mMagneticField,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mOrientation != null) {
			mSensorManager.registerListener(this, mOrientation,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mPressure != null) {
			mSensorManager.registerListener(this, mPressure,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mProximity != null) {
			mSensorManager.registerListener(this, mProximity,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		// The listener is unregistered from all sensors at once; when no sensor was found nothing
		// was registered, so the call is skipped.
		super.onPause();
		// Stop listening to the sensors
		if (mAccelerator != null || mTemperature != null
				|| mGyroscope != null || mLight != null
				|| mMagneticField != null || mOrientation != null
				|| mPressure != null || mProximity != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	/**
	 * Builds the text shared from the menu: the title, then one "name:status" line per sensor in a
	 * fixed order, for example a device with only an accelerometer gets its accelerometer line
	 * marked supported and the other seven marked not supported.
	 */
	private String getShareString() {
		Resources r = getResources();
		String strResult = r.getString(R.string.share_result_title);
		String strItem = r.getString(R.string.accelerator_name) + ":"
				+ (mAccelerator == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.ambient_temperature_name) + ":"
				+ (mTemperature == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.gyroscope_name) + ":"
				+ (mGyroscope == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.light_name) + ":"
				+ (mLight == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.magnetic_field_name) + ":"
				+ (mMagneticField == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.orientation_name) + ":"
				+ (mOrientation == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.pressure_name) + ":"
				+ (mPressure == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		strItem = r.getString(R.string.proximity_name) + ":"
				+ (mProximity == null ? r.getString(R.string.not_supported) : r.getString(R.string.supported));
		strResult += ("\n" + strItem);
		return strResult;
	}

	/**
	 * Appends each entry of the link array on its own line after the description; an empty array
	 * leaves just the description.
	 */
	private String getRecommendString() {
		Resources r = getResources();
		String strResult = r.getString(R.string.recommend_des);
		String[] downloadlinks = r.getStringArray(R.array.downloadlinnks);
		for (String link : downloadlinks) {
			strResult += ("\n" + link);
		}
		return strResult;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three handled items; any other item takes its result from the
		// superclass.
		boolean retValue = true;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_share:
			// Both share and recommend send plain text through a chooser, so the user picks the
			// receiving app; only the subject and body differ.
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getShareString());
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.share_result_title));
			startActivity(Intent.createChooser(intent,
					getString(R.string.shareResultSelector)));
			break;
		case R.id.menu_recommend:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getRecommendString());
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.recommend_title));
			startActivity(Intent.createChooser(intent,
					getString(R.string.menu_recommend)));
			break;
		case R.id.menu_report: {
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
			// addresses.
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:feedback@mail.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.contact_us_tip) + "\n");
			// Only this launch is guarded; if no app can take the intent, a short toast reports
			// the missing email client instead of the activity crashing.
			try {
				startActivity(Intent.createChooser(intent,
						getString(R.string.menu_report)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, getString(R.string.no_email_client),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			// Unhandled items go to the superclass, whose return value says whether it consumed
			// them.
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
}
