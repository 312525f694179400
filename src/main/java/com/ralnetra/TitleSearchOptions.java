/*
 * Lets the user choose which media categories a title search covers, whether similar titles are
 * included, and how many results to return, all kept in the private "RalneTra" preferences file.
 * onCreate binds the layout's views and fills each box and the spinner from the stored values. The
 * save button writes them all back in one commit. The spinner shows labels from one resource
 * array, while the saved count comes from a parallel int array at the same position, so the two
 * arrays must keep the same length and order.
 */
package com.ralnetra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

/**
 * Options for title searching.
 */
public class TitleSearchOptions extends Activity {
	
	CheckBox similarCheck;
	Spinner maxTitleSearchResultsSpinner;
	ImageButton saveButton;
	ImageButton defaultButton;
	ImageButton cancelButton;
	CheckBox booksCheck,musicCheck,softwareCheck,vhsCheck,dvdCheck,gameCheck,otherCheck;
	CheckBox onlyInitialsCheck;
	EditText index1PathText;
	EditText index2PathText;
	EditText index3PathText;
    EditText titlePathText;

	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEdit;
    /**
     * Holds the counts that match the spinner's rows: entry i is the value saved when row i is
     * selected.
     */
    int maxTitleResults[] ;
	ArrayAdapter<CharSequence> maxTitleResultsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlesearch);
		similarCheck = (CheckBox)findViewById(R.id.similarCheck);
		saveButton = (ImageButton)findViewById(R.id.okButtonTS);
		maxTitleSearchResultsSpinner = (Spinner)findViewById(R.id.maxResultsSpinner);
		booksCheck = (CheckBox)findViewById(R.id.booksCheck);
		musicCheck =(CheckBox) findViewById(R.id.musicCheck);
		softwareCheck =(CheckBox) findViewById(R.id.softwareCheck);
		vhsCheck =(CheckBox) findViewById(R.id.vhsCheck);
		dvdCheck=(CheckBox) findViewById(R.id.dvdCheck);
		gameCheck =(CheckBox) findViewById(R.id.gamesCheck);
		otherCheck =(CheckBox) findViewById(R.id.otherCheck);
		
		// MODE_PRIVATE keeps the "RalneTra" file readable only by this app. Other screens must
		// read the same file name and keys.
		myPrefs = this.getSharedPreferences("RalneTra",
				MODE_PRIVATE);
		// One editor is kept for the activity's whole life and reused by every save click.
		myPrefsEdit = myPrefs.edit();
		// The boxes show what was saved, or on as the title search takes it when nothing was saved
		similarCheck.setChecked(myPrefs.getBoolean("similarTitles", true));
		booksCheck.setChecked(myPrefs.getBoolean("searchBooks", true));
		musicCheck.setChecked(myPrefs.getBoolean("searchMusic", true));
		softwareCheck.setChecked(myPrefs.getBoolean("searchSoftware", true));
		vhsCheck.setChecked(myPrefs.getBoolean("searchVhs", true));
		dvdCheck.setChecked(myPrefs.getBoolean("searchDvd", true));
		gameCheck.setChecked(myPrefs.getBoolean("searchGames", true));
		otherCheck.setChecked(myPrefs.getBoolean("searchOther", true));
		maxTitleResults = 
	    		this.getResources().getIntArray(R.array.maxTitleSearchResultsArray);
		
		// set the spinner up with some values
	    maxTitleResultsAdapter = ArrayAdapter.
	    createFromResource(getApplicationContext(), R.array.maxTitleSearchResultsStringArray, 
       			android.R.layout.simple_spinner_item);
        maxTitleSearchResultsSpinner.setAdapter(maxTitleResultsAdapter);
	    // A stored count of 250 maps to row 4. With nothing stored, the default of 10 maps to row
	    // 0.
	    maxTitleSearchResultsSpinner.setSelection(
        		this.convertToIndex(myPrefs.getInt("maxTitleSearchResults", 10)));
      
	
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				myPrefsEdit.putBoolean("similarTitles", similarCheck.isChecked());
				// Looks up the int behind the selected row, so row 2 saves whatever count sits at
				// index 2 of the resource int array.
				myPrefsEdit.putInt("maxTitleSearchResults", maxTitleResults[maxTitleSearchResultsSpinner.getSelectedItemPosition()]);
				
				myPrefsEdit.putBoolean("searchBooks", booksCheck.isChecked());
				myPrefsEdit.putBoolean("searchMusic", musicCheck.isChecked());
				myPrefsEdit.putBoolean("searchSoftware", softwareCheck.isChecked());
				myPrefsEdit.putBoolean("searchVhs", vhsCheck.isChecked());
				myPrefsEdit.putBoolean("searchDvd", dvdCheck.isChecked());
				myPrefsEdit.putBoolean("searchGames", gameCheck.isChecked());
				myPrefsEdit.putBoolean("searchOther", otherCheck.isChecked());

				// commit applies every put above as one change. The log then reads the count back
				// and shows -1 only if the key is still absent.
				myPrefsEdit.commit();
				Log.i("RalneTra", "max = "+myPrefs.getInt("maxTitleSearchResults", -1));
			}
			
		});
		
	}

	/**
	 * Convert a result # to an index in the array we use
	 * to hold int values for similar titles (# results),
	 * or -1 if the value is not one of the known counts.
	 */
	private int convertToIndex(final int val) {
		int index = -1;
		
		// This mapping must invert the resource int array. Save stores maxTitleResults[row] and
		// load turns that value back into a row, so the value 100 must sit at index 3 of that
		// array for the spinner to reopen on the same row.
		if (val == 10) {
			index = 0;
		} else if (val == 20) {
			index = 1;
		} else if (val == 50) {
			index = 2;
		} else if (val == 100) {
			index = 3;
		} else if (val == 250) {
			index = 4;
		} else if (val == 500) {
			index = 5;
		}
		
		return index;
	}
	
}
