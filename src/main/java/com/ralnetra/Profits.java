/*
 * Shows the estimated profit on the item just scanned and the running totals, and lets the user
 * pick a fixed deduction or reset the totals. onCreate reads the lowest used and new prices from
 * the intent, the deduction and totals from the "RalneTra" preferences, and the scanned-log cursor
 * from a writable SQLite database that stays open until onDestroy. Each price shown is 85% of the
 * price minus the deduction. The spinner stores a new deduction, and the reset button empties the
 * "scanned" table and zeroes the totals.
 */
package com.ralnetra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.text.ParseException;

public class Profits extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profits);
		myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
		myPrefsEdit = myPrefs.edit();
		db = new RalneTraSQLiteHelper(this).getWritableDatabase();
		myScannedLogCursor = AmazonItem.getScannedLog(db);
		startManagingCursor(myScannedLogCursor);
		Log.i("Pocket Profit","log count = "+myScannedLogCursor.getCount());
		deductAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.deductStringArray, android.R.layout.simple_spinner_item);
		deductSpinner = (Spinner) findViewById(R.id.deductSpinner);
		thisUsedText = (EditText) findViewById(R.id.usedItemText);
		thisNewText = (EditText) findViewById(R.id.newItemText);
		thisTotalText = (EditText) findViewById(R.id.TotalItemText);
		totalUsedText = (EditText) findViewById(R.id.usedTotalText);
		totalNewText = (EditText) findViewById(R.id.newTotalText);
		totalTotalText = (EditText) findViewById(R.id.TotalTotalText);
		totalItemsText = (EditText) findViewById(R.id.itemsScannedText);
		exitButton = (ImageButton) findViewById(R.id.closeButton);
		resetButton = (ImageButton) findViewById(R.id.resetButton);
		
		deductSpinner.setAdapter(deductAdapter);

		// A missing extra reads as 0, so the checks below leave its field unset.
		myUsedPrice = getIntent().getDoubleExtra("lowUsed", 0);
		myNewPrice = getIntent().getDoubleExtra("lowNew", 0);

		// A NumberFormatException from a stored preference, or a ParseException from a field whose
		// text does not start with a number, skips every later step of this block, so the totals,
		// item count or spinner position may stay unset.
		try
		{
			if (myUsedPrice > 0)
			{
				// Example: a used price of 20 with a deduction of 1.5 gives 20 × 0.85 − 1.5 =
				// 15.5, shown as "15.5".
				thisUsedText.setText(customFormat("###,###.##", (myUsedPrice*.85)-Double.valueOf(myPrefs.getString("deductAmount", "0"))));
			}
			if (myNewPrice > 0)
			{
				thisNewText.setText(customFormat("###,###.##", (myNewPrice*.85)-Double.valueOf(myPrefs.getString("deductAmount", "0"))));
			}
			// The total is read back from the displayed text, in the format that wrote it, so
			// grouping separators and a decimal comma parse.
			thisTotalText.setText(customFormat("###,###.##", customParse("###,###.##", thisUsedText.getText()) + customParse("###,###.##", thisNewText.getText())));
			totalUsedText.setText(customFormat("###,###.##", Double.valueOf(myPrefs.getString("totalUsed", "0.0"))));
			totalNewText.setText(customFormat("###,###.##", Double.valueOf(myPrefs.getString("totalNew", "0.0"))));
			totalTotalText.setText(customFormat("###,###.##", customParse("###,###.##", totalUsedText.getText()) + customParse("###,###.##", totalNewText.getText())));
			totalItemsText.setText(String.valueOf(myScannedLogCursor.getCount()));
			deductSpinner.setSelection(convertToIndex(Double.valueOf(myPrefs.getString("deductAmount", "0"))));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	    
		
		exitButton.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick (View view)
			{
				Profits.this.finish();
			}
		});
		
		// The new cursor is managed before the delete and requeried after it, so the item count
		// shown below is read once the rows are gone. The deduction preference is kept.
		resetButton.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick (View view)
			{
				// Uses the database handle from onCreate, which stays open for the managed cursors
				// until the screen is destroyed.
				myScannedLogCursor = AmazonItem.getScannedLog(db);
				startManagingCursor(myScannedLogCursor);
				db.delete("scanned", null, null);
				myScannedLogCursor.requery();
				myPrefsEdit.putString("totalUsed", "0.0");
				myPrefsEdit.putString("totalNew", "0.0");
				myPrefsEdit.commit();
				thisUsedText.setText("0.0");
				thisNewText.setText("0.0");
				thisTotalText.setText("0.0");
				totalUsedText.setText("0.0");
				totalNewText.setText("0.0");
				totalTotalText.setText("0.0");
				totalItemsText.setText(String.valueOf(myScannedLogCursor.getCount()));
			}
		});
		
		deductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected (AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The spinner entry's text is stored as it is. onCreate parses it with
				// Double.valueOf, so each entry must read as a number.
				myPrefsEdit.putString("deductAmount", String.valueOf(deductSpinner.getSelectedItem()));
				myPrefsEdit.commit();
				
			}

			public void onNothingSelected (AdapterView<?> arg0)
			{
				
			}
			
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closed only now: Android requeries the managed cursors when the user returns
		db.close();
	}
	
	// Maps a deduction amount to its position in the deduct spinner
	private int convertToIndex(double round)
	{
		// Below 5 the index is twice the amount, and from 5 up it is the amount plus 5. For
		// example, 0 gives 0, 2.5 gives 5, 1.3 gives 2 because the cast truncates, and 7 gives 12.
		// A negative amount keeps -1.
		int myInt = -1;
		if (round==0)
			myInt = 0;
		if (round>0 && round<5)
			myInt = (int) (2 * round);
		if (round >=5)
			myInt = (int) (round +5);
		return myInt;
	}

	ArrayAdapter<CharSequence> deductAdapter ;
	Spinner deductSpinner;
	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEdit;
	EditText thisUsedText, thisNewText, thisTotalText, totalUsedText, totalNewText, totalTotalText, totalItemsText;
	ImageButton exitButton, resetButton;
	Cursor myScannedLogCursor;
	/**
	 * Overwritten in onCreate from the intent extras, which default to 0.
	 */
	double myNewPrice = -1, myUsedPrice = -1;
	SQLiteDatabase db;
	
	/**
	 * DecimalFormat uses the default locale's symbols. The pattern groups thousands and shows at
	 * most two decimals, none when the value is whole, so in an English locale 1234.567 gives
	 * "1,234.57" and 15.0 gives "15".
	 */
	public static String customFormat(String pattern, double value ) {
	      DecimalFormat myFormatter = new DecimalFormat(pattern);
	      String output = myFormatter.format(value);
	      return output;
	   }

	/** Reads back a number that customFormat wrote with the same pattern. */
	static double customParse(String pattern, CharSequence text) throws ParseException {
	      return new DecimalFormat(pattern).parse(String.valueOf(text)).doubleValue();
	   }
	
}
