/*
 * Drives the Options screen under Robolectric and checks what ends up in the RalneTra shared
 * preferences. It covers saving with Ok or the back key, restoring defaults, the password lock,
 * the language and country dialogs and the device-change dialog. Each test builds the screen with
 * open(), edits its views by id, then reads the stored values through prefs(). unlock() commits
 * the lock settings before opening the screen, because the lock dialog is answered right after
 * open() returns.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIn.start();
	}

	static SharedPreferences prefs() {
		// Same file name and private mode as the values the screen writes, so the assertions read
		// what Ok, the back key or a dialog stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("RalneTra", Context.MODE_PRIVATE);
	}

	static Options open() {
		return Robolectric.buildActivity(Options.class).setup().get();
	}

	static CheckBox box(Options options, int id) {
		return (CheckBox) options.findViewById(id);
	}

	@Test
	public void saveAndTheBackKeyStoreWhatTheScreenShows() {
		Options options = open();
		// On a freshly opened screen the scanned-codes log box starts checked.
		assertTrue(box(options, R.id.logScannedCodesCheck).isChecked());
		box(options, R.id.logNotFoundCheck).setChecked(true);
		box(options, R.id.speakCheck).setChecked(false);
		((EditText) options.findViewById(R.id.usedText)).setText("bell");
		options.findViewById(R.id.okButton).performClick();
		assertTrue(prefs().getBoolean("logNotFound", false));
		assertFalse(prefs().getBoolean("speak", true));
		assertEquals("bell", prefs().getString("usedSound", ""));

		options = open();
		assertTrue(box(options, R.id.logNotFoundCheck).isChecked());
		box(options, R.id.livePriceCheck).setChecked(false);
		// The back key saves as Ok does: the unchecked live-price box is stored as checkLive
		// false.
		options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(prefs().getBoolean("checkLive", true));
	}

	@Test
	public void defaultShowsTheDefaultsAndSaveStoresThem() {
		// Non-default values are committed first, so the Default button visibly changes each of
		// them back.
		prefs().edit().putBoolean("speak", false).putBoolean("checkCollectable", true).putString("usedSound", "bell").commit();
		Options options = open();
		options.findViewById(R.id.defaultButton).performClick();
		assertTrue(box(options, R.id.speakCheck).isChecked());
		assertFalse(box(options, R.id.collectablePriceCheck).isChecked());
		// The sound field resets to the literal text default, which Ok then stores as is.
		assertEquals("default", ((EditText) options.findViewById(R.id.usedText)).getText().toString());
		options.findViewById(R.id.okButton).performClick();
		assertTrue(prefs().getBoolean("speak", false));
		assertFalse(prefs().getBoolean("checkCollectable", true));
		assertEquals("default", prefs().getString("usedSound", ""));
	}

	/** Opens the screen behind its password lock and answers it. */
	static Options unlock(String password) {
		// These must be committed before open(), since the lock dialog taken just below already
		// exists once the screen is set up.
		prefs().edit().putBoolean("usePassword", true).putString("password", "letmein").commit();
		Options options = open();
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) lock.findViewById(R.id.passwordTextDialog)).setText(password);
		Tests.press(lock, DialogInterface.BUTTON_POSITIVE);
		return options;
	}

	@Test
	public void thePasswordLock() {
		Options options = unlock("letmein");
		// The right password dismisses the lock and leaves the screen running.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(options.isFinishing());

		options = unlock("guess");
		// A wrong password shows a toast and finishes the screen, so nothing in it can be changed.
		assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
		assertTrue(options.isFinishing());
	}

	@Test
	public void theLanguageAndCountryDialogsStoreAndPreselectTheChoice() {
		Options options = open();
		options.findViewById(R.id.setLanguageButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.languageGroup)).check(R.id.frenchRadio);
		Tests.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// French is stored as the integer 2, not as a locale or text.
		assertEquals(2, prefs().getInt("language", -1));

		options.findViewById(R.id.setCountryButton).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.countryGroup)).check(R.id.GERadio);
		Tests.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Germany is stored as the code de, the same site code PocketSpider takes in LiveTest.
		assertEquals("de", prefs().getString("awscountry", ""));

		// Reopening each dialog checks that it preselects the stored choice rather than a fixed
		// default.
		options.findViewById(R.id.setLanguageButton).performClick();
		assertEquals(R.id.frenchRadio, ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.languageGroup)).getCheckedRadioButtonId());
		options.findViewById(R.id.setCountryButton).performClick();
		assertEquals(R.id.GERadio, ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.countryGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void changingTheDeviceOfAnUnknownUserFailsAndTheScreenStillWorks() throws Exception {
		Options options = open();
		options.findViewById(R.id.openDevChangeID).performClick();
		final AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) change.findViewById(R.id.usrName)).setText("nobody@example.com");
		((EditText) change.findViewById(R.id.passwrd)).setText("secret");
		change.findViewById(R.id.devSub).performClick();
		// The service is asked off the main thread; its answer shows once the main looper runs
		assertSame(change, ShadowAlertDialog.getLatestAlertDialog());
		Tests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != change);
		assertEquals("Failure: E Mail and/or Password is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		box(options, R.id.warnAlreadyScanned).setChecked(true);
		options.findViewById(R.id.okButton).performClick();
		// After the failed request the screen still saves a changed box.
		assertTrue(prefs().getBoolean("warnIfScanned", false));
	}
}
