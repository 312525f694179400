/*
 * Drives the Criteria screen and its two editors under Robolectric, then reads back the shared
 * preferences and the database they write. Criteria records, per media type, which slot is chosen
 * and whether each slot is simple or advanced, which is what RalneTra.decide later reads.
 * SimpleCriteria keeps its spinner values per type and slot. AdvancedCriteria keeps a separate set
 * of values for each of the 16 rank bands and looks them up by rank.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CriteriaTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RalneTra", Context.MODE_PRIVATE);
	}

	static Criteria openCriteria() {
		// Turned off so no help dialog opens over the screen; the help test shows that dialog when
		// this is on.
		prefs().edit().putBoolean("criteriaHelp", false).commit();
		return Robolectric.buildActivity(Criteria.class).setup().get();
	}

	static void check(Criteria criteria, int id) {
		((RadioButton) criteria.findViewById(id)).performClick();
	}

	@Test
	public void setOpensTheEditorOfTheChosenSlotAndModeAndRecordsTheMode() {
		Criteria criteria = openCriteria();
		check(criteria, R.id.books1Radio);
		criteria.findViewById(R.id.booksSetButton).performClick();
		Intent editor = shadowOf(criteria).getNextStartedActivity();
		assertEquals(SimpleCriteria.class.getName(), editor.getComponent().getClassName());
		assertEquals("books", editor.getStringExtra("type"));
		assertEquals(1, editor.getIntExtra("number", -1));
		// RalneTra.decide turns this name back into slot 1 by comparing it with the type plus the
		// slot number.
		assertEquals("books1", prefs().getString("booksCriteriaName", ""));
		assertTrue(prefs().getBoolean("booksIsSimple", false));

		check(criteria, R.id.books2Radio);
		check(criteria, R.id.advancedRadio);
		criteria.findViewById(R.id.booksSetButton).performClick();
		editor = shadowOf(criteria).getNextStartedActivity();
		assertEquals(AdvancedCriteria.class.getName(), editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra("number", -1));
		// Slot 2 advanced, slot 1 simple
		assertEquals(Criteria.ONE_SIMPLE, prefs().getInt("booksWhichSimple", -1));
		assertEquals("books2", prefs().getString("booksCriteriaName", ""));
		assertFalse(prefs().getBoolean("booksIsSimple", true));

		criteria = openCriteria();
		// A new screen restores the chosen slot from booksCriteriaName, and switching slot radios
		// brings back the mode stored for that slot.
		assertTrue(((RadioButton) criteria.findViewById(R.id.books2Radio)).isChecked());
		check(criteria, R.id.books1Radio);
		assertTrue(((RadioButton) criteria.findViewById(R.id.simpleRadio)).isChecked());
		check(criteria, R.id.books2Radio);
		assertTrue(((RadioButton) criteria.findViewById(R.id.advancedRadio)).isChecked());
	}

	@Test
	public void theHelpDialogAndThePasswordLock() {
		prefs().edit().putBoolean("criteriaHelp", true).putBoolean("usePassword", true).putString("password", "pw").commit();
		Criteria criteria = Robolectric.buildActivity(Criteria.class).setup().get();
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) lock.findViewById(R.id.passwordTextDialog)).setText("wrong");
		// A wrong password gives a toast and finishes the screen, so the criteria cannot be
		// reached.
		Tests.press(lock, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
		assertTrue(criteria.isFinishing());

		// Cleared so that the next lookup can only find a dialog from the second screen.
		ShadowAlertDialog.reset();
		prefs().edit().putBoolean("usePassword", false).commit();
		Robolectric.buildActivity(Criteria.class).setup();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Criteria Screen", shadowOf(help).getTitle().toString());
		assertTrue(((android.widget.TextView) help.findViewById(R.id.criteriaHelpText)).getText().toString().startsWith("Pick Simple or Advanced"));
		// The negative button turns the help off for later visits.
		Tests.press(help, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("criteriaHelp", true));
	}

	static Intent editor(String type, int number) {
		// The same two extras that Criteria's Set button sends: the media type key and the slot
		// number, 1 or 2.
		return new Intent().putExtra("type", type).putExtra("number", number);
	}

	static Spinner spinner(android.app.Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	@Test
	public void simpleCriteriaAreSavedAndReloaded() {
		SimpleCriteria simple = Robolectric.buildActivity(SimpleCriteria.class, editor("music", 1)).setup().get();
		// Position 9 is the default; through DataClass's price table it is 5.0 (0.5 × 10), while
		// 26 is 20.0 and 62 is 500.0.
		assertEquals(9, spinner(simple, R.id.zeroTenAllSpinner).getSelectedItemPosition());
		spinner(simple, R.id.zeroTenAllSpinner).setSelection(26);
		spinner(simple, R.id.overThirtyFiveNewSpinner).setSelection(62);
		simple.findViewById(R.id.simpleCriteriaOkButton).performClick();
		Tests.returnTo(simple);

		simple = Robolectric.buildActivity(SimpleCriteria.class, editor("music", 1)).setup().get();
		assertEquals(26, spinner(simple, R.id.zeroTenAllSpinner).getSelectedItemPosition());
		assertEquals(62, spinner(simple, R.id.overThirtyFiveNewSpinner).getSelectedItemPosition());
		// Only the changed spinners move and the rest keep the default; slot 2 of the same type
		// has its own values, untouched.
		assertEquals(9, spinner(simple, R.id.zeroTenNewSpinner).getSelectedItemPosition());
		simple = Robolectric.buildActivity(SimpleCriteria.class, editor("music", 2)).setup().get();
		assertEquals(9, spinner(simple, R.id.zeroTenAllSpinner).getSelectedItemPosition());
	}

	@Test
	public void advancedCriteriaKeepEachRankBand() {
		AdvancedCriteria advanced = Robolectric.buildActivity(AdvancedCriteria.class, editor("dvd", 1)).setup().get();
		advanced.findViewById(R.id.nextButton).performClick();
		advanced.findViewById(R.id.nextButton).performClick();
		// Each Next moves one rank band forward, and the 16 steps are the 16 rank bands.
		assertEquals("3/16", ((android.widget.TextView) advanced.findViewById(R.id.stepNumberText)).getText().toString());
		spinner(advanced, R.id.lowUsedSpinner).setSelection(30);
		spinner(advanced, R.id.totalUsedLessSpinner).setSelection(12);
		((CheckBox) advanced.findViewById(R.id.rankCheck)).setChecked(false);
		advanced.findViewById(R.id.nextButton).performClick();
		// The fourth band starts from the defaults, so the third band's edits are not carried
		// over.
		assertEquals(9, spinner(advanced, R.id.lowUsedSpinner).getSelectedItemPosition());
		assertTrue(((CheckBox) advanced.findViewById(R.id.rankCheck)).isChecked());
		advanced.findViewById(R.id.backButton).performClick();
		// Back shows the third band's values again, so each band's edits are kept on leaving it.
		assertEquals(30, spinner(advanced, R.id.lowUsedSpinner).getSelectedItemPosition());
		assertEquals(12, spinner(advanced, R.id.totalUsedLessSpinner).getSelectedItemPosition());
		assertFalse(((CheckBox) advanced.findViewById(R.id.rankCheck)).isChecked());

		// No OK button is pressed, yet the query finds the third band's values in the database.
		SQLiteDatabase db = new RalneTraSQLiteHelper(advanced).getReadableDatabase();
		Cursor band = AdvancedCriteriaObject.getAdvancedCriteriaCursor(db, "dvd1", 50000);
		AdvancedCriteriaObject saved = new AdvancedCriteriaObject().loadFrom(band);
		band.close();
		// 24.0 is spinner position 30 read through DataClass's price table: 30 − 6.
		assertEquals(24.0, saved.lowUsed, 0);
		assertEquals(30.0, saved.totalUsedLessEqual, 0);
	}
}
