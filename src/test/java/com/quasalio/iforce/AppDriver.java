package com.quasalio.iforce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user and Android would: launches, touches, and hands activity results back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	protected ActivityController<iForceActivity> controller;
	protected Sensor accelerometer;

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches iForceActivity on a device with an accelerometer (AccelerometerManager caches that). */
	protected iForceActivity launch() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		controller = Robolectric.buildActivity(iForceActivity.class).setup();
		frame(controller.get());
		return controller.get();
	}

	/** Draws the window once, as the screen does before the user can touch it. */
	protected static void frame(Activity a) {
		View window = a.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	protected static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	protected static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** One finger stroke through the given points, 50 ms apart. */
	protected static void stroke(View v, float... xy) {
		touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			SystemClock.sleep(50);
			touch(v, i + 2 < xy.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, xy[i], xy[i + 1]);
		}
	}

	/** A two-finger swipe on v whose second finger moves down by dy. */
	protected static void twoFingerSwipe(View v, float dy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = 100 + 100 * i;
			at[i].y = 100;
		}
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int action : actions) {
			if (action == MotionEvent.ACTION_MOVE) for (MotionEvent.PointerCoords c : at) c.y += dy;
			int pointers = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
			MotionEvent e = MotionEvent.obtain(t, t, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Opens the presets list with a two-finger swipe down. */
	protected static PresetsActivity openPresets(iForceActivity a) {
		twoFingerSwipe(a.findViewById(R.id.doodleview), 100);
		return follow(a, PresetsActivity.class).get();
	}

	/** Chooses an item of the presets list's options menu. */
	protected static void presetsMenu(PresetsActivity p, int id) {
		Menu menu = new PopupMenu(p, p.getListView()).getMenu();
		p.onCreateOptionsMenu(menu);
		p.onOptionsItemSelected(menu.findItem(id));
	}

	/** Opens the presets list and taps the preset at position, as the performer does. */
	protected static void pickPreset(iForceActivity a, int position) {
		PresetsActivity list = openPresets(a);
		shadowOf(list.getListView()).performItemClick(position);
		giveBack(a, list);
	}

	protected static AlertDialog organize(iForceActivity a, int item) {
		((DoodleToolbar) a.findViewById(R.id.toolbar)).m_OrganizeButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		return dialog;
	}

	/** Saves the current drawing under name through Organize > Save and SaveActivity's OK. */
	protected static SaveActivity save(iForceActivity a, String name) {
		organize(a, 1);
		SaveActivity save = follow(a, SaveActivity.class).get();
		((EditText) save.findViewById(R.id.filename)).setText(name);
		save.findViewById(R.id.okButton).performClick();
		giveBack(a, save);
		return save;
	}

	/** Builds the activity that from started for a result, as Android would. */
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		Intent intent = next != null ? next.intent : shadowOf(from).peekNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("not started: " + type.getSimpleName());
		if (next != null) shadowOf(from).getNextStartedActivityForResult(); else shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the finished activity's result back to the one that started it. */
	protected static void giveBack(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
