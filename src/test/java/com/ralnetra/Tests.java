package com.ralnetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests. */
class Tests {

	/** Passes the account check, as Register does when the service answers that it is active. */
	static void liveMode() {
		// commit writes at once, so the next screen that opens reads mode 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("RalneTra", Context.MODE_PRIVATE).edit().putInt("mode", 1).commit();
	}

	/** Presses a dialog's button, as its listener runs from the main looper. */
	static void press(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// The button's listener runs only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Android requeries a screen's managed cursors when the user returns to it, and throws when
	 * one can't be; Robolectric only keeps them in a list.
	 */
	static void returnTo(Activity screen) {
		for (Cursor managed : shadowOf(screen).getManagedCursors()) {
			// A false requery is where Android would throw on return.
			assertTrue(managed.requery());
		}
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries with a 20 ms sleep after each give at least about 10 s before timing out.
		for (int i = 0; i < 500; i++) {
			// Idling first lets a condition that queued work already meets return without a sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Timed out");
	}
}
