/*
 * Lets the user edit price and volume criteria for one item, identified by its type and number,
 * across sixteen rank brackets shown one at a time. onCreate reads the item's record for rank 0
 * from the SQLite database. outputToScreen copies the loaded AdvancedCriteriaObject into spinners
 * and checkboxes. save reads the widgets back, turns spinner positions into numbers through
 * string-array resources, and writes the object. The next and back buttons save the current
 * bracket before stepping, because a step replaces myRank and reloads myCriteria. A database
 * handle is opened and closed around each read or write rather than held open.
 */
package com.ralnetra;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class AdvancedCriteria extends Activity {
	String myTag = "RalneTra";
	Spinner lowestAllSpinner;
	Spinner lowNewSpinner;
	Spinner lowUsedSpinner;
	Spinner lowCollectableSpinner;
	Spinner totalUsedLessEqualSpinner;
	Spinner twoUsedSpinner;
	Spinner threeUsedSpinner;
	Spinner fourUsedSpinner;
	Spinner fiveUsedSpinner;
	Spinner twoNewSpinner;
	Spinner threeNewSpinner;
	Spinner fourNewSpinner;
	Spinner fiveNewSpinner;
	
	CheckBox rankCheck;
	CheckBox totalUsedZeroCheck;
	CheckBox totalNewZeroCheck;
	CheckBox totalCollectableZeroCheck;
	
	ImageButton nextButton;
	ImageButton backButton;
	ImageButton exitButton;
	ImageButton saveButton;
		
    /**
     * Numeric forms of the spinner entries, which save reads at the selected position.
     * doubleValues backs the twelve price spinners and volumeDoubleValues backs the volume
     * spinner.
     */
    String[] doubleValues;
	String[] volumeDoubleValues;
	ArrayAdapter<CharSequence> stringValues;
	ArrayAdapter<CharSequence> volumeStringValues;
	
	TextView stepNumberText;
	/**
	 * Current bracket, from 1 to 16. The button listeners keep it in that range, and showNext and
	 * showPrevious turn it into myRank.
	 */
	int stepNumber = 1;
	
	/**
	 * Reassigned each time the database is needed; each method that opens it closes it again
	 * before returning.
	 */
	SQLiteDatabase db;
	
	/**
	 * The single criteria object reused for every bracket. Each step reloads it from the database,
	 * and outputToScreen then overwrites the widgets, so screen edits are kept only if save runs
	 * first.
	 */
	AdvancedCriteriaObject myCriteria;
	Cursor myCriteriaCursor;
	
	/**
	 * Rank of the bracket being edited, written into myCriteria.rank by save. It starts at 0 for
	 * the first load and is recomputed from stepNumber on each step.
	 */
	int myRank = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        setContentView(R.layout.criteriaadvanced);
        
	    // This handle serves only the initial load and is closed right after it; later reads and
	    // writes open their own.
	    db = new RalneTraSQLiteHelper(this).getWritableDatabase();
	    
	    doubleValues = getResources().getStringArray(R.array.doubleValues);
	    volumeDoubleValues = getResources().getStringArray(R.array.volumeDoubleValues);
	    
		myCriteria = new AdvancedCriteriaObject();
		
		// number defaults to 0 when the extra is missing. A missing type leaves itemType null, and
		// the concatenation below then yields the text null followed by the number.
		myCriteria.number = getIntent().getIntExtra("number", 0);
		myCriteria.itemType = getIntent().getStringExtra("type");
		
		// The record key joins type and number: type book with number 3 gives book3. It is passed
		// with the rank to every lookup and is unchanged by stepping.
		myCriteria.name = myCriteria.itemType+myCriteria.number;
		
		// Loads the first bracket with myRank still 0, before any step is taken.
		myCriteria.loadFrom(AdvancedCriteriaObject.getAdvancedCriteriaCursor(db, myCriteria.name, myRank));		
		db.close();

	    stepNumberText = (TextView) findViewById(R.id.stepNumberText);
        
        rankCheck = (CheckBox) findViewById(R.id.rankCheck);
        
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
		
        lowestAllSpinner = (Spinner) findViewById(R.id.lowestAllSpinner);
        
        lowNewSpinner = (Spinner) findViewById(R.id.lowNewSpinner);
        lowUsedSpinner = (Spinner) findViewById(R.id.lowUsedSpinner);
        lowCollectableSpinner = (Spinner) findViewById(R.id.lowCollectSpinner);
		
        totalUsedLessEqualSpinner = (Spinner) findViewById(R.id.totalUsedLessSpinner);
        
        totalUsedZeroCheck = (CheckBox) findViewById(R.id.zeroUsedCheck);
        totalNewZeroCheck = (CheckBox) findViewById(R.id.zeroNewCheck);
        totalCollectableZeroCheck = (CheckBox) findViewById(R.id.zeroCollectCheck);
        
        twoUsedSpinner = (Spinner) findViewById(R.id.twoUsedSpinner);
        threeUsedSpinner = (Spinner) findViewById(R.id.threeUsedSpinner);
        fourUsedSpinner = (Spinner) findViewById(R.id.fourUsedSpinner);
        fiveUsedSpinner = (Spinner) findViewById(R.id.fiveUsedSpinner);
        
        twoNewSpinner = (Spinner) findViewById(R.id.twoNewSpinner);
        threeNewSpinner = (Spinner) findViewById(R.id.threeNewSpinner);
        fourNewSpinner = (Spinner) findViewById(R.id.fourNewSpinner);
        fiveNewSpinner = (Spinner) findViewById(R.id.fiveNewSpinner);
        
        exitButton = (ImageButton) findViewById(R.id.cancelButton);
		saveButton = (ImageButton) findViewById(R.id.criteriaAdvancedSaveButton);

        // One adapter is shared by the twelve price spinners, so they all list the same entries in
        // the same order. save relies on this when it indexes doubleValues with any of their
        // positions.
        stringValues = ArrayAdapter.createFromResource(getApplicationContext(), R.array.stringValues, android.R.layout.simple_spinner_item );
        volumeStringValues = ArrayAdapter.createFromResource(getApplicationContext(), R.array.volumeStringValues, android.R.layout.simple_spinner_item );
        
        lowestAllSpinner.setAdapter(stringValues);
        lowNewSpinner.setAdapter(stringValues);
        lowUsedSpinner.setAdapter(stringValues);
        lowCollectableSpinner.setAdapter(stringValues);
        
        totalUsedLessEqualSpinner.setAdapter(volumeStringValues);
        
        twoUsedSpinner.setAdapter(stringValues);
        threeUsedSpinner.setAdapter(stringValues);
        fourUsedSpinner.setAdapter(stringValues);
        fiveUsedSpinner.setAdapter(stringValues);
        
        twoNewSpinner.setAdapter(stringValues);
        threeNewSpinner.setAdapter(stringValues);
        fourNewSpinner.setAdapter(stringValues);
        fiveNewSpinner.setAdapter(stringValues);

        lowestAllSpinner.setSelection(convertToIndex(myCriteria.lowestAll));    
        lowNewSpinner.setSelection(convertToIndex(myCriteria.lowNew));    
        lowUsedSpinner.setSelection(convertToIndex(myCriteria.lowUsed));    
        lowCollectableSpinner.setSelection(convertToIndex(myCriteria.lowCollectable));
        
        // The stored volume is truncated to int first, so only the whole values in
        // volumeConvertToIndex's table map to a position.
        totalUsedLessEqualSpinner.setSelection(volumeConvertToIndex((int)myCriteria.totalUsedLessEqual));
            
        twoUsedSpinner.setSelection(convertToIndex(myCriteria.twoUsed));    
        threeUsedSpinner.setSelection(convertToIndex(myCriteria.threeUsed));    
        fourUsedSpinner.setSelection(convertToIndex(myCriteria.fourUsed));    
        fiveUsedSpinner.setSelection(convertToIndex(myCriteria.fiveUsed));    
        
        twoNewSpinner.setSelection(convertToIndex(myCriteria.twoNew));    
        threeNewSpinner.setSelection(convertToIndex(myCriteria.threeNew));    
        fourNewSpinner.setSelection(convertToIndex(myCriteria.fourNew));    
        fiveNewSpinner.setSelection(convertToIndex(myCriteria.fiveNew));   
        
        // Also applies the rank and zero checkboxes, which the selections above do not set.
        outputToScreen();
        
        /////////////
        //Listeners//
        /////////////
        
        nextButton.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		// At the last bracket the press does nothing, not even a save. save runs before
        		// showNext so the widgets are written under the old myRank before it changes.
        		if(stepNumber < 16) {
        			save();
            		showNext();
        		}
        	}
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		// At the first bracket the press does nothing. Saving before showPrevious keeps
        		// the current bracket's edits from being replaced by the reload.
        		if(stepNumber > 1) {
        			save();
            		showPrevious();
        		}
	
        	}
        });
        
        // Leaves without saving, unlike the hardware back key handled in onKeyDown.
        exitButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });
        
        // Writes the current bracket without changing step.
        saveButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		save();
        	}
        });
	}
	
	/**
	 * Copies every widget into myCriteria and persists it under the current myRank. On an
	 * ArrayAdapter, getSelectedItemId returns the position, so each cast id indexes the matching
	 * numeric array. A non-numeric entry there would make Double.valueOf throw
	 * NumberFormatException.
	 */
	private void save() {
		myCriteria.rank = myRank;
		myCriteria.includeItemsOfThisRank = rankCheck.isChecked();
		
		// If position 3 is selected, for example, lowestAll becomes the number parsed from
		// doubleValues[3].
		myCriteria.lowestAll = Double.valueOf(doubleValues[(int)lowestAllSpinner.getSelectedItemId()]);
		
		myCriteria.lowNew = Double.valueOf(doubleValues[(int)lowNewSpinner.getSelectedItemId()]);
		myCriteria.lowUsed = Double.valueOf(doubleValues[(int)lowUsedSpinner.getSelectedItemId()]);
		myCriteria.lowCollectable = Double.valueOf(doubleValues[(int)lowCollectableSpinner.getSelectedItemId()]);
		
		// The only field read from volumeDoubleValues, matching the separate adapter on this
		// spinner.
		myCriteria.totalUsedLessEqual = Double.valueOf(volumeDoubleValues[(int)totalUsedLessEqualSpinner.getSelectedItemId()]);
		
		if(totalUsedZeroCheck.isChecked()) {
			myCriteria.totalUsedZero = true;
		}
		else {
			myCriteria.totalUsedZero = false;
		}
		
		if(totalNewZeroCheck.isChecked()) {
			myCriteria.totalNewZero = true;
		}
		else {
			myCriteria.totalNewZero = false;
		}
		
		if(totalCollectableZeroCheck.isChecked()) {
			myCriteria.totalCollectableZero = true;
		}
		else {
			myCriteria.totalCollectableZero = false;
		}

		myCriteria.twoUsed = Double.valueOf(doubleValues[(int)twoUsedSpinner.getSelectedItemId()]);
		myCriteria.threeUsed = Double.valueOf(doubleValues[(int)threeUsedSpinner.getSelectedItemId()]);
		myCriteria.fourUsed = Double.valueOf(doubleValues[(int)fourUsedSpinner.getSelectedItemId()]);
		myCriteria.fiveUsed = Double.valueOf(doubleValues[(int)fiveUsedSpinner.getSelectedItemId()]);
		
		myCriteria.twoNew = Double.valueOf(doubleValues[(int)twoNewSpinner.getSelectedItemId()]);
		myCriteria.threeNew = Double.valueOf(doubleValues[(int)threeNewSpinner.getSelectedItemId()]);
		myCriteria.fourNew = Double.valueOf(doubleValues[(int)fourNewSpinner.getSelectedItemId()]);
		myCriteria.fiveNew = Double.valueOf(doubleValues[(int)fiveNewSpinner.getSelectedItemId()]);	
		
		// Confirms the save by showing the record key and rank.
		Toast.makeText(getBaseContext(), myCriteria.name+" "+myCriteria.rank, Toast.LENGTH_SHORT).show();
		
		// A fresh handle is needed because every earlier one was closed.
		db = new RalneTraSQLiteHelper(getBaseContext()).getWritableDatabase();
		myCriteria.save(db);	
		db.close();
	}
	
	/**
	 * Saves on the hardware back key before passing the event on, so leaving this way keeps the
	 * current bracket's edits. Other keys go straight to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Log.i(getClass().getName(), "back button pressed");
	        save();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Pushes every value of myCriteria into the widgets, mapping numbers back to spinner positions
	 * with the two convert methods. It is the reverse of save.
	 */
	private void outputToScreen() {
		rankCheck.setChecked(myCriteria.includeItemsOfThisRank);
		
		lowestAllSpinner.setSelection(convertToIndex(myCriteria.lowestAll));    
		lowNewSpinner.setSelection(convertToIndex(myCriteria.lowNew));    
		lowUsedSpinner.setSelection(convertToIndex(myCriteria.lowUsed));    
		lowCollectableSpinner.setSelection(convertToIndex(myCriteria.lowCollectable));
		
		totalUsedLessEqualSpinner.setSelection(volumeConvertToIndex((int)myCriteria.totalUsedLessEqual));
		
		totalUsedZeroCheck.setChecked(myCriteria.totalUsedZero);
		totalNewZeroCheck.setChecked(myCriteria.totalNewZero);
		totalCollectableZeroCheck.setChecked(myCriteria.totalCollectableZero);
		
		twoUsedSpinner.setSelection(convertToIndex(myCriteria.twoUsed));    
		threeUsedSpinner.setSelection(convertToIndex(myCriteria.threeUsed));    
		fourUsedSpinner.setSelection(convertToIndex(myCriteria.fourUsed));    
		fiveUsedSpinner.setSelection(convertToIndex(myCriteria.fiveUsed));    
		
		twoNewSpinner.setSelection(convertToIndex(myCriteria.twoNew));    
		threeNewSpinner.setSelection(convertToIndex(myCriteria.threeNew));    
		fourNewSpinner.setSelection(convertToIndex(myCriteria.fourNew));    
		fiveNewSpinner.setSelection(convertToIndex(myCriteria.fiveNew));  
	}
	
	/**
	 * Moves one bracket down, relabels the rank checkbox and the n/16 counter, then reloads
	 * myCriteria for the new rank and redraws. Callers must save first, because the reload
	 * replaces the object's values. These labels stay on one line, while showNext's break before
	 * Rank.
	 */
	private void showPrevious() {
		stepNumber -= 1;
		
		if(stepNumber == 1) {
			rankCheck.setText("Include Items with NO RANK with:");
			stepNumberText.setText("1/16");
        }
		else if(stepNumber == 2) {
			rankCheck.setText("Include Items with Rank > 0 and < 10,000");
			stepNumberText.setText("2/16");

        }
		else if(stepNumber == 3) {
			rankCheck.setText("Include Items with Rank > 10,000 and < 50,000");
			stepNumberText.setText("3/16");
        }
		else if(stepNumber == 4) {
			rankCheck.setText("Include Items with Rank > 50,000 and < 100,000");
			stepNumberText.setText("4/16");
        }
		else if(stepNumber == 5) {
			rankCheck.setText("Include Items with Rank > 100,000 and < 200,000");
			stepNumberText.setText("5/16");
        }
		else if(stepNumber == 6) {
			rankCheck.setText("Include Items with Rank > 200,000 and < 300,000");
			stepNumberText.setText("6/16");
        }
		else if(stepNumber == 7) {
			rankCheck.setText("Include Items with Rank > 300,000 and < 400,000");
			stepNumberText.setText("7/16");
        }
		else if(stepNumber == 8) {
			rankCheck.setText("Include Items with Rank > 400,000 and < 500,000");
			stepNumberText.setText("8/16");
        }
		else if(stepNumber == 9) {
			rankCheck.setText("Include Items with Rank > 500,000 and < 750,000");
			stepNumberText.setText("9/16");
        }
		else if(stepNumber == 10) {
			rankCheck.setText("Include Items with Rank > 750,000 and < 1,000,000");
			stepNumberText.setText("10/16");
        }
		else if(stepNumber == 11) {
			rankCheck.setText("Include Items with Rank > 1,000,000 and < 1,500,000");
			stepNumberText.setText("11/16");
        }
		else if(stepNumber == 12) {
			rankCheck.setText("Include Items with Rank > 1,500,000 and < 2,000,000");
			stepNumberText.setText("12/16");	
        }
		else if(stepNumber == 13) {
			rankCheck.setText("Include Items with Rank > 2,000,000 and < 2,500,000");
			stepNumberText.setText("13/16");
        }
		else if(stepNumber == 14) {
			rankCheck.setText("Include Items with Rank > 2,500,000 and < 3,000,000");
			stepNumberText.setText("14/16");
        }
		else if(stepNumber == 15) {
			rankCheck.setText("Include Items with Rank > 3,000,000 and < 3,500,000");
			stepNumberText.setText("15/16");
        }
		else if(stepNumber == 16) {
			rankCheck.setText("Include Items with Rank > 3,500,000");
			stepNumberText.setText("16/16");			
        }
		
		// The rank is derived only after stepNumber changes, so the lookup below reads the new
		// bracket.
		myRank = AdvancedCriteriaObject.stepNumToRank(stepNumber);
		
	    // Opened and closed around a single read, as in save.
	    db = new RalneTraSQLiteHelper(getBaseContext()).getWritableDatabase();
		myCriteria.loadFrom(AdvancedCriteriaObject.getAdvancedCriteriaCursor(db, myCriteria.name, myRank));	
		Log.i(myTag, myCriteria.toString());
		db.close();
		
		outputToScreen();
	}
	
	/**
	 * Mirror of showPrevious for moving one bracket up, with the same reload and redraw. Its
	 * labels insert a line break before Rank.
	 */
	private void showNext() {
		stepNumber += 1;
		
		if(stepNumber == 1) {
			rankCheck.setText("Include Items with NO RANK with:");
			stepNumberText.setText("1/16");
        }
		else if(stepNumber == 2) {
			rankCheck.setText("Include Items with \nRank > 0 and < 10,000");
			stepNumberText.setText("2/16");

        }
		else if(stepNumber == 3) {
			rankCheck.setText("Include Items with \nRank > 10,000 and < 50,000");
			stepNumberText.setText("3/16");
        }
		else if(stepNumber == 4) {
			rankCheck.setText("Include Items with \nRank > 50,000 and < 100,000");
			stepNumberText.setText("4/16");
        }
		else if(stepNumber == 5) {
			rankCheck.setText("Include Items with \nRank > 100,000 and < 200,000");
			stepNumberText.setText("5/16");
        }
		else if(stepNumber == 6) {
			rankCheck.setText("Include Items with \nRank > 200,000 and < 300,000");
			stepNumberText.setText("6/16");
        }
		else if(stepNumber == 7) {
			rankCheck.setText("Include Items with \nRank > 300,000 and < 400,000");
			stepNumberText.setText("7/16");
        }
		else if(stepNumber == 8) {
			rankCheck.setText("Include Items with \nRank > 400,000 and < 500,000");
			stepNumberText.setText("8/16");
        }
		else if(stepNumber == 9) {
			rankCheck.setText("Include Items with \nRank > 500,000 and < 750,000");
			stepNumberText.setText("9/16");
        }
		else if(stepNumber == 10) {
			rankCheck.setText("Include Items with \nRank > 750,000 and < 1,000,000");
			stepNumberText.setText("10/16");
        }
		else if(stepNumber == 11) {
			rankCheck.setText("Include Items with \nRank > 1,000,000 and < 1,500,000");
			stepNumberText.setText("11/16");
        }
		else if(stepNumber == 12) {
			rankCheck.setText("Include Items with \nRank > 1,500,000 and < 2,000,000");
			stepNumberText.setText("12/16");	
        }
		else if(stepNumber == 13) {
			rankCheck.setText("Include Items with \nRank > 2,000,000 and < 2,500,000");
			stepNumberText.setText("13/16");
        }
		else if(stepNumber == 14) {
			rankCheck.setText("Include Items with \nRank > 2,500,000 and < 3,000,000");
			stepNumberText.setText("14/16");
        }
		else if(stepNumber == 15) {
			rankCheck.setText("Include Items with \nRank > 3,000,000 and < 3,500,000");
			stepNumberText.setText("15/16");
        }
		else if(stepNumber == 16) {
			rankCheck.setText("Include Items with \nRank > 3,500,000");
			stepNumberText.setText("16/16");			
        }
		
		// Derived after the increment, so the reload below targets the bracket just entered.
		myRank = AdvancedCriteriaObject.stepNumToRank(stepNumber);
	    
	    db = new RalneTraSQLiteHelper(getBaseContext()).getWritableDatabase();
		myCriteria.loadFrom(AdvancedCriteriaObject.getAdvancedCriteriaCursor(db, myCriteria.name, myRank));	
		Log.i(myTag, myCriteria.toString());
		db.close();
	
		outputToScreen();
	}
	
	/**
	 * Turns a stored price back into a position in the price spinners for setSelection, using
	 * bands with different step sizes. Worked values: 0 gives 0, 1 gives 1, 7 gives 13, 8 gives
	 * 14, 45 gives 44, 200 gives 57 and 500 gives 62. Prices that match no band, such as negatives
	 * or values above 400 other than 500, return -1.
	 */
	private int convertToIndex(double price) {
		int index = -1;
		
		if(price == 0) {
			index = 0;
		}
		// Half-unit steps; the cast truncates, so 1.5 gives 2 and 2 gives 3.
		if(price > 0 && price <= 7) {
			index = (int) (2*price-1);
		}
		// Whole-unit steps continuing after 13: 8 gives 14 and 36 gives 42.
		if(price > 7 && price <= 36) {
			index = (int) (5+price+1);
		}
		// Five-unit steps measured from 40: 50 gives 42+2+1 = 45 and 100 gives 55.
		if(price > 36 && price <= 100) {
			index = (int) (42+(price-40)/5.0+1);
		}
		// Fifty-unit steps measured from 150: 150 gives 56, 300 gives 59 and 400 gives 61.
		if(price > 100 && price <= 400) {
			index = (int) (55+(price-150)/50.0+1);
		}
		// Matched only exactly; it takes the last position.
		if(price == 500) {
			index = 62;
		}
		
		return index;
	}
	
	/**
	 * Maps a whole volume to its position in the volume spinner. 0 through 7 map to themselves,
	 * and the listed values 9, 13, 17, 20, 30, 40, 50 and 100 take positions 8 through 15.
	 * Anything else, such as 8 or 25, returns -1.
	 */
	private int volumeConvertToIndex(int volume) {
		int index = -1;
		
		if(volume >= 0 && volume <= 7) {
			index = volume;
		}
		if(volume == 9) {
			index = 8;
		}
		if(volume == 13) {
			index = 9;
		}
		if(volume == 17) {
			index = 10;
		}
		if(volume == 20) {
			index = 11;
		}
		if(volume == 30) {
			index = 12;
		}
		if(volume == 40) {
			index = 13;
		}
		if(volume == 50) {
			index = 14;
		}
		if(volume == 100) {
			index = 15;
		}
		
		return index;
	}
}
