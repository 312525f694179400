/*
 * Lets the user edit one stored set of numeric criteria, held as an "all" and a "new" value for
 * each of sixteen groups, with one spinner per value. onCreate builds the record name from the
 * intent extras and loads its values through SimpleCriteriaObject. It then closes the database,
 * shows the layout and turns each stored number into a spinner position with convertToIndex. On
 * save, each chosen position is turned back into a number by reading the doubleValues resource
 * array at that position, and the object is written back with save. The displayed stringValues
 * array, doubleValues and convertToIndex must all agree position by position.
 */
package com.ralnetra;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

public class SimpleCriteria extends Activity{

	/**
	 * Holds the values being edited: filled from the database in onCreate, overwritten from the
	 * spinners on save, and keyed by its name field.
	 */
	SimpleCriteriaObject myCriteria;
	/**
	 * Thirty-two spinners, one "All" and one "New" per group, each paired with a same-named field
	 * of myCriteria in both the load and save steps.
	 */
	Spinner notRankedAllSpinner, notRankedNewSpinner, zeroTenAllSpinner,
			zeroTenNewSpinner, tenFiftyAllSpinner, tenFiftyNewSpinner,
			fiftyHundredAllSpinner, fiftyHundredNewSpinner,
			oneTwoHundredAllSpinner, oneTwoHundredNewSpinner,
			twoThreeHundredAllSpinner, twoThreeHundredNewSpinner,
			threeFourHundredAllSpinner, threeFourHundredNewSpinner,
			fourFiveHundredAllSpinner, fourFiveHundredNewSpinner,
			fiveSevenFiftyAllSpinner, fiveSevenFiftyNewSpinner,
			sevenFiftyThousandAllSpinner, sevenFiftyThousandNewSpinner,
			oneFifteenAllSpinner, oneFifteenNewSpinner, fifteenTwoAllSpinner,
			fifteenTwoNewSpinner, twoTwentyFiveAllSpinner, twoTwentyFiveNewSpinner,
			twentyFiveThreeAllSpinner, twentyFiveThreeNewSpinner, 
			threeThirtyFiveAllSpinner, threeThirtyFiveNewSpinner,
			overThirtyFiveAllSpinner, overThirtyFiveNewSpinner;
	ImageButton saveButton, exitButton;
	ArrayAdapter<CharSequence> adapter;
	/**
	 * Numeric strings parsed on save; position i must hold the number for the label at position i
	 * of R.array.stringValues.
	 */
	String[] doubleValues;
	String myTag = "RalneTra";
	/**
	 * Opened and closed twice: once in onCreate for the load, and again in each save click, so it
	 * is closed between those times.
	 */
	SQLiteDatabase db;
	/**
	 * Re-read after each save only to log how many rows match the name.
	 */
	Cursor myCriteriaCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened before setContentView because the values must be loaded before
		// the spinners can be given their starting selections.
		super.onCreate(savedInstanceState);
		RalneTraSQLiteHelper entryHelper = new RalneTraSQLiteHelper(this);
		db = entryHelper.getWritableDatabase();
		doubleValues = getResources().getStringArray(R.array.doubleValues);
		myCriteria = new SimpleCriteriaObject();
		// Defaults to 0 when the extra is missing.
		myCriteria.number = getIntent().getIntExtra("number", 0);
		// If "type" is missing this is null, and the concatenation below then yields a name
		// starting with "null".
		myCriteria.itemType = getIntent().getStringExtra("type");		
		// The record key is type followed by number, so type "A" with number 3 gives "A3"; save
		// and getSimpleCriteriaCursor both use this key.
		myCriteria.name = myCriteria.itemType + myCriteria.number;
		myCriteria.loadFrom(SimpleCriteriaObject.getSimpleCriteriaCursor(db, myCriteria.name));
		// Closed right after loading, so from here on the spinners take their values only from
		// myCriteria's fields.
		db.close();
		setContentView(R.layout.criteriasimple);
		exitButton = (ImageButton) findViewById(R.id.cancelButton);
		// These ids must exist in R.layout.criteriasimple, or the casts give null and the
		// setOnClickListener calls below fail.
		saveButton = (ImageButton) findViewById(R.id.simpleCriteriaOkButton);

		// Allocate all the spinners
		notRankedAllSpinner = (Spinner) findViewById(R.id.notRankedAllSpinner);
		notRankedNewSpinner = (Spinner) findViewById(R.id.notRankedNewSpinner);
		zeroTenAllSpinner = (Spinner) findViewById(R.id.zeroTenAllSpinner);
		zeroTenNewSpinner = (Spinner) findViewById(R.id.zeroTenNewSpinner);
		tenFiftyAllSpinner = (Spinner) findViewById(R.id.tenFiftyAllSpinner);
		tenFiftyNewSpinner = (Spinner) findViewById(R.id.tenFiftyNewSpinner);
		fiftyHundredAllSpinner = (Spinner) findViewById(R.id.fiftyHundredAllSpinner);
		fiftyHundredNewSpinner = (Spinner) findViewById(R.id.fiftyHundredNewSpinner);
		oneTwoHundredAllSpinner = (Spinner) findViewById(R.id.oneTwoHundredAllSpinner);
		oneTwoHundredNewSpinner = (Spinner) findViewById(R.id.oneTwoHundredNewSpinner);
		twoThreeHundredAllSpinner = (Spinner) findViewById(R.id.twoThreeHundredAllSpinner);
		twoThreeHundredNewSpinner = (Spinner) findViewById(R.id.twoThreeHundredNewSpinner);
		threeFourHundredAllSpinner = (Spinner) findViewById(R.id.threeFourHundredAllSpinner);
		threeFourHundredNewSpinner = (Spinner) findViewById(R.id.threeFourHundredNewSpinner);
		fourFiveHundredAllSpinner = (Spinner) findViewById(R.id.fourFiveHundredAllSpinner);
		fourFiveHundredNewSpinner = (Spinner) findViewById(R.id.fourFiveHundredNewSpinner);
		fiveSevenFiftyAllSpinner = (Spinner) findViewById(R.id.fiveSevenFiftyAllSpinner);
		fiveSevenFiftyNewSpinner = (Spinner) findViewById(R.id.fiveSevenFiftyNewSpinner);
		sevenFiftyThousandAllSpinner = (Spinner) findViewById(R.id.sevenFiftyThousandAllSpinner);
		sevenFiftyThousandNewSpinner = (Spinner) findViewById(R.id.sevenFiftyThousandNewSpinner);
		oneFifteenAllSpinner = (Spinner) findViewById(R.id.oneFifteenAllSpinner);
		oneFifteenNewSpinner = (Spinner) findViewById(R.id.oneFifteenNewSpinner);
		fifteenTwoAllSpinner = (Spinner) findViewById(R.id.fifteenTwoAllSpinner);
		fifteenTwoNewSpinner = (Spinner) findViewById(R.id.fifteenTwoNewSpinner);
		twoTwentyFiveAllSpinner = (Spinner) findViewById(R.id.twoTwentyFiveAllSpinner);
		twoTwentyFiveNewSpinner = (Spinner) findViewById(R.id.twoTwentyFiveNewSpinner);
		twentyFiveThreeAllSpinner = (Spinner) findViewById(R.id.twentyFiveThreeAllSpinner);
		twentyFiveThreeNewSpinner = (Spinner) findViewById(R.id.twentyFiveThreeNewSpinner);
		threeThirtyFiveAllSpinner = (Spinner) findViewById(R.id.threeThirtyFiveAllSpinner);
		threeThirtyFiveNewSpinner = (Spinner) findViewById(R.id.threeThirtyFiveNewSpinner);
		overThirtyFiveAllSpinner = (Spinner) findViewById(R.id.overThirtyFiveAllSpinner);
		overThirtyFiveNewSpinner = (Spinner) findViewById(R.id.overThirtyFiveNewSpinner);
		

		// Bind the array adapter to all the spinners
		adapter = ArrayAdapter.createFromResource(getBaseContext(),
				R.array.stringValues, android.R.layout.simple_spinner_item);

		// One adapter instance serves every spinner; each spinner still keeps its own selection,
		// so a change in one does not move the others.
		notRankedAllSpinner.setAdapter(adapter);
		notRankedNewSpinner.setAdapter(adapter);
		zeroTenAllSpinner.setAdapter(adapter);
		zeroTenNewSpinner.setAdapter(adapter);
		tenFiftyAllSpinner.setAdapter(adapter);
		tenFiftyNewSpinner.setAdapter(adapter);
		fiftyHundredAllSpinner.setAdapter(adapter);
		fiftyHundredNewSpinner.setAdapter(adapter);
		oneTwoHundredAllSpinner.setAdapter(adapter);
		oneTwoHundredNewSpinner.setAdapter(adapter);
		twoThreeHundredAllSpinner.setAdapter(adapter);
		twoThreeHundredNewSpinner.setAdapter(adapter);
		threeFourHundredAllSpinner.setAdapter(adapter);
		threeFourHundredNewSpinner.setAdapter(adapter);
		fourFiveHundredAllSpinner.setAdapter(adapter);
		fourFiveHundredNewSpinner.setAdapter(adapter);
		fiveSevenFiftyAllSpinner.setAdapter(adapter);
		fiveSevenFiftyNewSpinner.setAdapter(adapter);
		sevenFiftyThousandAllSpinner.setAdapter(adapter);
		sevenFiftyThousandNewSpinner.setAdapter(adapter);
		oneFifteenAllSpinner.setAdapter(adapter);
		oneFifteenNewSpinner.setAdapter(adapter);
		fifteenTwoAllSpinner.setAdapter(adapter);
		fifteenTwoNewSpinner.setAdapter(adapter);
		twoTwentyFiveAllSpinner.setAdapter(adapter);
		twoTwentyFiveNewSpinner.setAdapter(adapter);
		twentyFiveThreeAllSpinner.setAdapter(adapter);
		twentyFiveThreeNewSpinner.setAdapter(adapter);
		threeThirtyFiveAllSpinner.setAdapter(adapter);
		threeThirtyFiveNewSpinner.setAdapter(adapter);
		overThirtyFiveAllSpinner.setAdapter(adapter);
		overThirtyFiveNewSpinner.setAdapter(adapter);
		
		// Set the stored values for the spinners
		notRankedAllSpinner.setSelection(convertToIndex(myCriteria
				.allNotRanked));
		// Each setSelection depends on the adapter already being set above, since the position
		// refers to an item of R.array.stringValues.
		notRankedNewSpinner.setSelection(convertToIndex(myCriteria
				.newNotRanked));
		zeroTenAllSpinner
				.setSelection(convertToIndex(myCriteria.allZeroTen));
		zeroTenNewSpinner
				.setSelection(convertToIndex(myCriteria.newZeroTen));
		tenFiftyAllSpinner.setSelection(convertToIndex(myCriteria
				.allTenFifty));
		tenFiftyNewSpinner.setSelection(convertToIndex(myCriteria
				.newTenFifty));
		fiftyHundredAllSpinner.setSelection(convertToIndex(myCriteria
				.allFiftyHundred));
		fiftyHundredNewSpinner.setSelection(convertToIndex(myCriteria
				.newFiftyHundred));
		oneTwoHundredAllSpinner.setSelection(convertToIndex(myCriteria
				.allOneHundredTwoHundred));
		oneTwoHundredNewSpinner.setSelection(convertToIndex(myCriteria
				.newOneHundredTwoHundred));
		twoThreeHundredAllSpinner.setSelection(convertToIndex(myCriteria
				.allTwoHundredThreeHundred));
		twoThreeHundredNewSpinner.setSelection(convertToIndex(myCriteria
				.newTwoHundredThreeHundred));
		threeFourHundredAllSpinner.setSelection(convertToIndex(myCriteria
				.allThreeHundredFourHundred));
		threeFourHundredNewSpinner.setSelection(convertToIndex(myCriteria
				.newThreeHundredFourHundred));
		fourFiveHundredAllSpinner.setSelection(convertToIndex(myCriteria
				.allFourHundredFiveHundred));
		fourFiveHundredNewSpinner.setSelection(convertToIndex(myCriteria
				.newFourHundredFiveHundred));
		fiveSevenFiftyAllSpinner.setSelection(convertToIndex(myCriteria
				.allFiveHundredSevenFify));
		fiveSevenFiftyNewSpinner.setSelection(convertToIndex(myCriteria
				.newFiveHundredSevenFify));
		sevenFiftyThousandAllSpinner.setSelection(convertToIndex(myCriteria
				.allSevenFiftyOneThousand));
		sevenFiftyThousandNewSpinner.setSelection(convertToIndex(myCriteria
				.newSevenFiftyOneThousand));
		oneFifteenAllSpinner.setSelection(convertToIndex(myCriteria
				.allOneThousandFifteenHundred));
		oneFifteenNewSpinner.setSelection(convertToIndex(myCriteria
				.newOneThousandFifteenHundred));
		fifteenTwoAllSpinner.setSelection(convertToIndex(myCriteria
				.allFifteenHundredTwoThousand));
		fifteenTwoNewSpinner.setSelection(convertToIndex(myCriteria
				.newFifteenHundredTwoThousand));
		twoTwentyFiveAllSpinner.setSelection(convertToIndex(myCriteria
				.allTwoThousandTwentyFiveHundred));
		twoTwentyFiveNewSpinner.setSelection(convertToIndex(myCriteria
				.newTwoThousandTwentyFiveHundred));
		twentyFiveThreeAllSpinner.setSelection(convertToIndex(myCriteria
				.allTwentyFiveHundredThreeThousand));
		twentyFiveThreeNewSpinner.setSelection(convertToIndex(myCriteria
				.newTwentyFiveHundredThreeThousand));
		threeThirtyFiveAllSpinner.setSelection(convertToIndex(myCriteria
				.allThreeThousandThirtyFiveHundred));
		threeThirtyFiveNewSpinner.setSelection(convertToIndex(myCriteria
				.newThreeThousandThirtyFiveHundred));
		overThirtyFiveAllSpinner.setSelection(convertToIndex(myCriteria
				.allThirtyFiveHundredPlus));
		overThirtyFiveNewSpinner.setSelection(convertToIndex(myCriteria
				.newThirtyFiveHundredPlus));

		/*
		 * Listeners Begin
		 */

		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// On each click, all thirty-two values are taken from the spinners, the record is saved,
		// and the stored row count for the name is logged.
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an ArrayAdapter the selected item id equals the selected position, so it
				// serves directly as an index into doubleValues. For example, position 5 reads
				// doubleValues[5], and Double.valueOf parses that string.
				myCriteria.allNotRanked = Double.valueOf(doubleValues[(int) notRankedAllSpinner.getSelectedItemId()]);
				myCriteria.newNotRanked = Double.valueOf(doubleValues[(int) notRankedNewSpinner.getSelectedItemId()]);
				myCriteria.allZeroTen = Double.valueOf(doubleValues[(int) zeroTenAllSpinner.getSelectedItemId()]);
				myCriteria.newZeroTen = Double.valueOf(doubleValues[(int) zeroTenNewSpinner.getSelectedItemId()]);
				myCriteria.allTenFifty = Double.valueOf(doubleValues[(int) tenFiftyAllSpinner.getSelectedItemId()]);
				myCriteria.newTenFifty = Double.valueOf(doubleValues[(int) tenFiftyNewSpinner.getSelectedItemId()]);
				myCriteria.allFiftyHundred = Double.valueOf(doubleValues[(int) fiftyHundredAllSpinner.getSelectedItemId()]);
				myCriteria.newFiftyHundred = Double.valueOf(doubleValues[(int) fiftyHundredNewSpinner.getSelectedItemId()]);
				myCriteria.allOneHundredTwoHundred = Double.valueOf(doubleValues[(int) oneTwoHundredAllSpinner.getSelectedItemId()]);
				myCriteria.newOneHundredTwoHundred = Double.valueOf(doubleValues[(int) oneTwoHundredNewSpinner.getSelectedItemId()]);
				myCriteria.allTwoHundredThreeHundred = Double.valueOf(doubleValues[(int) twoThreeHundredAllSpinner.getSelectedItemId()]);
				myCriteria.newTwoHundredThreeHundred = Double.valueOf(doubleValues[(int) twoThreeHundredNewSpinner.getSelectedItemId()]);
				myCriteria.allThreeHundredFourHundred = Double.valueOf(doubleValues[(int) threeFourHundredAllSpinner.getSelectedItemId()]);
				myCriteria.newThreeHundredFourHundred = Double.valueOf(doubleValues[(int) threeFourHundredNewSpinner.getSelectedItemId()]);
				myCriteria.allFourHundredFiveHundred = Double.valueOf(doubleValues[(int) fourFiveHundredAllSpinner.getSelectedItemId()]);
				myCriteria.newFourHundredFiveHundred = Double.valueOf(doubleValues[(int) fourFiveHundredNewSpinner.getSelectedItemId()]);
				myCriteria.allFiveHundredSevenFify = Double.valueOf(doubleValues[(int) fiveSevenFiftyAllSpinner.getSelectedItemId()]);
				myCriteria.newFiveHundredSevenFify = Double.valueOf(doubleValues[(int) fiveSevenFiftyNewSpinner.getSelectedItemId()]);
				myCriteria.allSevenFiftyOneThousand = Double.valueOf(doubleValues[(int) sevenFiftyThousandAllSpinner.getSelectedItemId()]);
				myCriteria.newSevenFiftyOneThousand = Double.valueOf(doubleValues[(int) sevenFiftyThousandNewSpinner.getSelectedItemId()]);
				myCriteria.allOneThousandFifteenHundred = Double.valueOf(doubleValues[(int) oneFifteenAllSpinner.getSelectedItemId()]);
				myCriteria.newOneThousandFifteenHundred = Double.valueOf(doubleValues[(int) oneFifteenNewSpinner.getSelectedItemId()]);
				myCriteria.allFifteenHundredTwoThousand = Double.valueOf(doubleValues[(int) fifteenTwoAllSpinner.getSelectedItemId()]);
				myCriteria.newFifteenHundredTwoThousand = Double.valueOf(doubleValues[(int) fifteenTwoNewSpinner.getSelectedItemId()]);
				myCriteria.allTwoThousandTwentyFiveHundred = Double.valueOf(doubleValues[(int) twoTwentyFiveAllSpinner.getSelectedItemId()]);
				myCriteria.newTwoThousandTwentyFiveHundred = Double.valueOf(doubleValues[(int) twoTwentyFiveNewSpinner.getSelectedItemId()]);
				myCriteria.allTwentyFiveHundredThreeThousand = Double.valueOf(doubleValues[(int) twentyFiveThreeAllSpinner.getSelectedItemId()]);
				myCriteria.newTwentyFiveHundredThreeThousand = Double.valueOf(doubleValues[(int) twentyFiveThreeNewSpinner.getSelectedItemId()]);
				myCriteria.allThreeThousandThirtyFiveHundred = Double.valueOf(doubleValues[(int) threeThirtyFiveAllSpinner.getSelectedItemId()]);
				myCriteria.newThreeThousandThirtyFiveHundred = Double.valueOf(doubleValues[(int) threeThirtyFiveNewSpinner.getSelectedItemId()]);
				myCriteria.allThirtyFiveHundredPlus = Double.valueOf(doubleValues[(int) overThirtyFiveAllSpinner.getSelectedItemId()]);
				myCriteria.newThirtyFiveHundredPlus = Double.valueOf(doubleValues[(int) overThirtyFiveNewSpinner.getSelectedItemId()]);
				// Shows the record name, not the values, as confirmation.
				Toast.makeText(getBaseContext(), myCriteria.name, Toast.LENGTH_SHORT).show();

				// A fresh helper and connection are needed here because the one from onCreate was
				// closed after loading.
				RalneTraSQLiteHelper entryHelper = new RalneTraSQLiteHelper(
						getBaseContext());
				db = entryHelper.getWritableDatabase();
				// Writes every field of myCriteria under myCriteria.name.
				myCriteria.save(db);
				myCriteriaCursor = SimpleCriteriaObject
						.getSimpleCriteriaCursor(db, myCriteria.name);
				// Logs the number of rows the query returns for this name right after the save.
				Log.i(myTag, myCriteria.name + " = "
						+ myCriteriaCursor.getCount());
				// Closed with its database: a managed cursor would be requeried on a closed
				// database when the user returns to the screen.
				myCriteriaCursor.close();
				// Closed on each click so no connection stays open while the screen is idle; the
				// next save opens a new one.
				db.close();
				
			}
		});

		/*
		 * Listeners End
		 */
	}

	// Maps a stored value to its position in the spinner's value list
	private int convertToIndex(double value) {
		// Any value outside the handled bands keeps -1. Such values are negatives, anything above
		// 400 other than 500, and numbers strictly between 400 and 500.
		int index = -1;
		// Exactly zero maps to the first position.
		if (value == 0)
			index = 0;
		// Between 0 and 7 the positions step by half units, 2v - 1 truncated: 1 gives 1, 1.5 gives
		// 2, 3 gives 5, 7 gives 13.
		if (value > 0 && value <= 7)
			index = (int) (2 * value - 1);
		// Above 7 up to 36 the positions step by whole units, continuing from 13: 8 gives 14, 20
		// gives 26, 36 gives 42.
		if (value > 7 && value <= 36)
			index = (int) (6 + value);
		// Above 36 up to 100 the positions step by fives starting from 40: 40 gives 43, 45 gives
		// 44, 100 gives 43 + 12 = 55.
		if (value > 36 && value <= 100)
			index = (int) (43 + (value - 40) / 5);
		// Above 100 up to 400 the positions step by fifties starting from 150: 150 gives 56, 200
		// gives 57, 400 gives 56 + 5 = 61.
		if (value > 100 && value <= 400)
			index = (int) (56 + (value - 150) / 50);
		// 500 is matched only exactly and takes the last position, 62.
		if (value == 500)
			index = 62;
		// The result is passed straight to setSelection, so these formulas must match the order of
		// R.array.stringValues and doubleValues. If an entry is added or moved in those arrays,
		// this mapping must change with it.
		return index;
	}
	
}
