/*
 * Lets the user pick, for each of seven media types, the default criteria or one of two numbered
 * slots, and whether that slot is edited in the simple or the advanced editor, then opens
 * SimpleCriteria or AdvancedCriteria. All state lives in the "RalneTra" SharedPreferences: per
 * type, a CriteriaName string, an IsSimple flag and a WhichSimple code recording which of the two
 * slots are simple. onCreate restores the slot radios from the stored names, may show a help
 * dialog and a password dialog, and then registers the listeners. Clicking a slot radio reads
 * WhichSimple to preselect the mode radio. Clicking a Set button updates WhichSimple, commits, and
 * starts the editor with a "type" extra and, for slot 1 or 2, a "number" extra.
 */
package com.ralnetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * Settings screen that picks, for each media type, which of two criteria slots to edit and whether
 * that slot uses the simple or the advanced editor. Every choice is stored in the "RalneTra"
 * preferences, and the editor screens are opened with "type" and "number" extras.
 */
public class Criteria extends Activity {
	
	/**
	 * Opened once in onCreate and read by every listener. Reads through it see only committed
	 * values, so puts staged on myPrefsEditor are not visible here until commit is called.
	 */
	SharedPreferences myPrefs;
	/**
	 * One editor shared by all Set handlers and the help dialog. Each handler stages its puts and
	 * commits them in one batch before starting the next screen.
	 */
	SharedPreferences.Editor myPrefsEditor;
	ImageButton exitButton, helpButton;
	/**
	 * One Set button per media type. Each opens the editor chosen by the mode radios for the slot
	 * checked in that type's row.
	 */
	Button booksSetButton, musicSetButton, dvdSetButton, vhsSetButton, softwareSetButton, gameSetButton, otherSetButton;
	/**
	 * Mode radios shared by all seven types. The Set handlers read them, and the slot radios'
	 * click listeners set them from the stored WhichSimple code.
	 */
	RadioButton simpleRadio, advancedRadio;
	/**
	 * Bound in the password dialog's Enter handler through myDialog, not in onCreate with the
	 * other views.
	 */
	EditText passwordTextDialog;
	/**
	 * Three radios per type: the default choice, slot 1 and slot 2. Only the slot 1 and slot 2
	 * radios get click listeners.
	 */
	RadioButton booksDefRadio, booksOneRadio, booksTwoRadio, musicDefRadio, musicOneRadio, musicTwoRadio,
	dvdDefRadio, dvdOneRadio, dvdTwoRadio, vhsDefRadio, vhsOneRadio, vhsTwoRadio,
	softwareDefRadio, softwareOneRadio, softwareTwoRadio, gameDefRadio, gameOneRadio, gameTwoRadio,
	otherDefRadio, otherOneRadio, otherTwoRadio;

	/**
	 * WhichSimple codes saying which of a type's two slots use the simple editor: 0 both, 1 only
	 * slot 1, 2 only slot 2, 3 neither. A missing pref reads as BOTH_SIMPLE. The Set handlers
	 * treat a code as two independent flags: marking slot 1 advanced turns BOTH_SIMPLE into
	 * TWO_SIMPLE and ONE_SIMPLE into NO_SIMPLE.
	 */
	static final int BOTH_SIMPLE = 0, ONE_SIMPLE = 1, TWO_SIMPLE = 2, NO_SIMPLE = 3;
	/**
	 * Editor intent, rebuilt at the start of every Set click before extras are added, so no
	 * "number" extra carries over from an earlier click.
	 */
	Intent i;
	/**
	 * Holds whichever dialog was built last, by showHelp or by the password block. The dialog
	 * button listeners cancel the dialog this field holds at the moment they are clicked.
	 */
	Dialog myDialog;
	/**
	 * Log tag used only by the books traces.
	 */
	String myTag = "Pocket Profit";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.criteria);

		exitButton = (ImageButton) findViewById(R.id.exitButton);
		helpButton = (ImageButton) findViewById(R.id.criteriaHelpButton);
		booksSetButton = (Button) findViewById(R.id.booksSetButton);
		musicSetButton = (Button) findViewById(R.id.musicSetButton);
		dvdSetButton = (Button) findViewById(R.id.dvdSetButton);
		vhsSetButton = (Button) findViewById(R.id.vhsSetButton);
		// The software views use "soft" in their IDs, while the fields and pref keys spell out
		// "software".
		softwareSetButton = (Button) findViewById(R.id.softSetButton);
		gameSetButton = (Button) findViewById(R.id.gameSetButton);
		otherSetButton = (Button) findViewById(R.id.otherSetButton);
		simpleRadio = (RadioButton) findViewById(R.id.simpleRadio);
		advancedRadio = (RadioButton) findViewById(R.id.advancedRadio);
		booksDefRadio = (RadioButton) findViewById(R.id.booksDefaultRadio);
		booksOneRadio = (RadioButton) findViewById(R.id.books1Radio);
		booksTwoRadio = (RadioButton) findViewById(R.id.books2Radio);
		musicDefRadio = (RadioButton) findViewById(R.id.musicDefaultRadio);
		musicOneRadio = (RadioButton) findViewById(R.id.music1Radio);
		musicTwoRadio = (RadioButton) findViewById(R.id.music2Radio);
		dvdDefRadio = (RadioButton) findViewById(R.id.dvdDefaultRadio);
		dvdOneRadio = (RadioButton) findViewById(R.id.dvd1Radio);
		dvdTwoRadio = (RadioButton) findViewById(R.id.dvd2Radio);
		vhsDefRadio = (RadioButton) findViewById(R.id.vhsDefaultRadio);
		vhsOneRadio = (RadioButton) findViewById(R.id.vhs1Radio);
		vhsTwoRadio = (RadioButton) findViewById(R.id.vhs2Radio);
		softwareDefRadio = (RadioButton) findViewById(R.id.softDefaultRadio);
		softwareOneRadio = (RadioButton) findViewById(R.id.soft1Radio);
		softwareTwoRadio = (RadioButton) findViewById(R.id.soft2Radio);
		gameDefRadio = (RadioButton) findViewById(R.id.gameDefaultRadio);
		gameOneRadio = (RadioButton) findViewById(R.id.game1Radio);
		gameTwoRadio = (RadioButton) findViewById(R.id.game2Radio);
		otherDefRadio = (RadioButton) findViewById(R.id.otherDefaultRadio);
		otherOneRadio = (RadioButton) findViewById(R.id.other1Radio);
		otherTwoRadio = (RadioButton) findViewById(R.id.other2Radio);
		
		// The same file name must be used by every screen that reads these keys.
		myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
		// The editor is created once here and reused, so staged puts from different handlers go
		// through this same instance.
		myPrefsEditor = myPrefs.edit();
		
		// A missing key defaults to true, so help appears on every launch until "Don't Show Again"
		// stores false.
		if(myPrefs.getBoolean("criteriaHelp", true))
			showHelp();
		
		// The password check runs only when usePassword has been stored as true. It is built after
		// the help dialog in the same onCreate.
		if(myPrefs.getBoolean("usePassword", false)){
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated from the passworddialog layout. The result becomes the content view of the
			// AlertDialog built below.
			View layout = inflater.inflate(R.layout.passworddialog, (ViewGroup) findViewById(R.id.passwordDialog));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			myDialog = new Dialog(Criteria.this);
			builder.setView(layout);
			// Add the buttons
			builder.setTitle("Password").setCancelable(false)
			.setPositiveButton("Enter", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Resolved at click time through myDialog, which holds the password dialog
					// from builder.create() below unless the help button has replaced it since.
					passwordTextDialog = (EditText)myDialog.findViewById(R.id.passwordTextDialog);
					String pw = passwordTextDialog.getText().toString();
					// Plain String.equals, so the match is exact and case-sensitive, with no
					// trimming of the input.
					if(pw.equals(myPrefs.getString("password", ""))) // if inputed pw matches password in myPrefs
						myDialog.cancel();
					else {
						Toast.makeText(getApplicationContext(), "Incorrect Password", Toast.LENGTH_SHORT).show();
						finish(); // end activity if incorrect password input
					}
				}
			});
			// setCancelable(false) above means Back cannot dismiss this dialog. Enter is the only
			// way past it, and a mismatch finishes the activity with no retry.
			myDialog = builder.create();
			myDialog.show();
		}
		
		// Stored names have the form "<type>1" or "<type>2". Any other value, including "def" for
		// a missing key, checks the default radio; for example "books2" checks booksTwoRadio. The
		// click listeners are registered later, so these setChecked calls leave the mode radios in
		// their layout state.
		String pref = myPrefs.getString("booksCriteriaName", "def"); // set radiobuttons to current settings in myPrefs
		if(pref.equals("books1"))
			booksOneRadio.setChecked(true);
		else if(pref.equals("books2"))
			booksTwoRadio.setChecked(true);
		else 
			booksDefRadio.setChecked(true);
		
		// Each remaining type uses the same three-way mapping with its own key and name prefix.
		pref = myPrefs.getString("musicCriteriaName", "def");
		if(pref.equals("music1"))
			musicOneRadio.setChecked(true);
		else if(pref.equals("music2"))
			musicTwoRadio.setChecked(true);
		else 
			musicDefRadio.setChecked(true);
		
		pref = myPrefs.getString("dvdCriteriaName", "def");
		if(pref.equals("dvd1"))
			dvdOneRadio.setChecked(true);
		else if(pref.equals("dvd2"))
			dvdTwoRadio.setChecked(true);
		else 
			dvdDefRadio.setChecked(true);
		
		pref = myPrefs.getString("vhsCriteriaName", "def");
		if(pref.equals("vhs1"))
			vhsOneRadio.setChecked(true);
		else if(pref.equals("vhs2"))
			vhsTwoRadio.setChecked(true);
		else 
			vhsDefRadio.setChecked(true);
		
		pref = myPrefs.getString("softwareCriteriaName", "def");
		if(pref.equals("software1"))
			softwareOneRadio.setChecked(true);
		else if(pref.equals("software2"))
			softwareTwoRadio.setChecked(true);
		else 
			softwareDefRadio.setChecked(true);
		
		pref = myPrefs.getString("gameCriteriaName", "def");
		if(pref.equals("game1"))
			gameOneRadio.setChecked(true);
		else if(pref.equals("game2"))
			gameTwoRadio.setChecked(true);
		else 
			gameDefRadio.setChecked(true);
		
		// Last of the seven restores; every type's row has exactly one radio checked when onCreate
		// finishes.
		pref = myPrefs.getString("otherCriteriaName", "def");
		if(pref.equals("other1"))
			otherOneRadio.setChecked(true);
		else if(pref.equals("other2"))
			otherTwoRadio.setChecked(true);
		else 
			otherDefRadio.setChecked(true);
		

		// Exit only finishes. Every choice was already committed by the Set handlers, so nothing
		// is pending here.
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shows help on demand, whatever the criteriaHelp flag holds.
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
		
		// Opens the editor for the books slot currently checked. In simple mode the chosen slot's
		// flag is turned on in booksWhichSimple; in advanced mode it is turned off. booksIsSimple
		// records the mode. The name, the code and the mode are committed together before
		// startActivity, so they are stored before the next screen starts.
		booksSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If neither mode radio is checked, the click does nothing.
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "books");
					// With the default radio checked, neither slot branch runs: booksCriteriaName
					// and booksWhichSimple stay unchanged and no "number" extra is added, but
					// booksIsSimple is still written and the editor still opens.
					if(booksOneRadio.isChecked()) {
						myPrefsEditor.putString("booksCriteriaName", "books1");
								
						// Read from committed prefs, so a type never set before counts as
						// BOTH_SIMPLE.
						int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);

						// Turns slot 1 simple. TWO_SIMPLE becomes BOTH_SIMPLE and NO_SIMPLE
						// becomes ONE_SIMPLE; BOTH_SIMPLE and ONE_SIMPLE already include slot 1,
						// so they are left alone.
						if(booksWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", BOTH_SIMPLE);
						if(booksWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(booksTwoRadio.isChecked()) {
						myPrefsEditor.putString("booksCriteriaName", "books2");
							
						int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);

						// Turns slot 2 simple. ONE_SIMPLE becomes BOTH_SIMPLE and NO_SIMPLE
						// becomes TWO_SIMPLE; codes that already include slot 2 are unchanged.
						if(booksWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", BOTH_SIMPLE);
						if(booksWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("booksIsSimple", true);
					// commit writes synchronously and updates the in-memory prefs, so the log line
					// below already sees the new code.
					myPrefsEditor.commit();
					// Prints -1 only when booksWhichSimple has never been written, for example
					// after a default-slot click on a fresh install.
					Log.i(myTag, "whichSimple = " + myPrefs.getInt("booksWhichSimple", -1));
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "books");
					if(booksOneRadio.isChecked()) {
						myPrefsEditor.putString("booksCriteriaName", "books1");
								
						int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);

						// Turns slot 1 advanced while keeping slot 2's state. ONE_SIMPLE becomes
						// NO_SIMPLE and BOTH_SIMPLE becomes TWO_SIMPLE. With nothing stored yet
						// (read as BOTH_SIMPLE), the result is TWO_SIMPLE.
						if(booksWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", NO_SIMPLE);
						if(booksWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(booksTwoRadio.isChecked()) {
						myPrefsEditor.putString("booksCriteriaName", "books2");
							
						int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);

						// Turns slot 2 advanced. TWO_SIMPLE becomes NO_SIMPLE and BOTH_SIMPLE
						// becomes ONE_SIMPLE; NO_SIMPLE and ONE_SIMPLE already have slot 2
						// advanced.
						if(booksWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", NO_SIMPLE);
						if(booksWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("booksWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					// The mode flag is written even when the default radio is checked and no slot
					// code changed.
					myPrefsEditor.putBoolean("booksIsSimple", false);
					myPrefsEditor.commit();
					Log.i(myTag, "whichSimple = " + myPrefs.getInt("booksWhichSimple", -1));
					startActivity(i);
				}
					
			}
		});

		// Same transitions as the books handler, applied to the music keys, without the log
		// traces.
		musicSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "music");
					if(musicOneRadio.isChecked()) {
						myPrefsEditor.putString("musicCriteriaName", "music1");
								
						int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);

						if(musicWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", BOTH_SIMPLE);
						if(musicWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(musicTwoRadio.isChecked()) {
						myPrefsEditor.putString("musicCriteriaName", "music2");
							
						int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);

						if(musicWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", BOTH_SIMPLE);
						if(musicWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					// Committed in one batch with the name and code staged above.
					myPrefsEditor.putBoolean("musicIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "music");
					if(musicOneRadio.isChecked()) {
						myPrefsEditor.putString("musicCriteriaName", "music1");
								
						int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);

						if(musicWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", NO_SIMPLE);
						if(musicWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(musicTwoRadio.isChecked()) {
						myPrefsEditor.putString("musicCriteriaName", "music2");
							
						int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);

						if(musicWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", NO_SIMPLE);
						if(musicWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("musicWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("musicIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});

		// Same logic as books, applied to the dvd keys.
		dvdSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "dvd");
					if(dvdOneRadio.isChecked()) {
						myPrefsEditor.putString("dvdCriteriaName", "dvd1");
								
						int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);

						if(dvdWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", BOTH_SIMPLE);
						if(dvdWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(dvdTwoRadio.isChecked()) {
						myPrefsEditor.putString("dvdCriteriaName", "dvd2");
							
						int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);

						if(dvdWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", BOTH_SIMPLE);
						if(dvdWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					// Written for the default slot too, as in the other handlers.
					myPrefsEditor.putBoolean("dvdIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "dvd");
					if(dvdOneRadio.isChecked()) {
						myPrefsEditor.putString("dvdCriteriaName", "dvd1");
								
						int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);

						if(dvdWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", NO_SIMPLE);
						if(dvdWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(dvdTwoRadio.isChecked()) {
						myPrefsEditor.putString("dvdCriteriaName", "dvd2");
							
						int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);

						if(dvdWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", NO_SIMPLE);
						if(dvdWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("dvdWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("dvdIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});

		// Same logic as books, applied to the vhs keys.
		vhsSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "vhs");
					if(vhsOneRadio.isChecked()) {
						myPrefsEditor.putString("vhsCriteriaName", "vhs1");
								
						int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);

						if(vhsWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", BOTH_SIMPLE);
						if(vhsWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(vhsTwoRadio.isChecked()) {
						myPrefsEditor.putString("vhsCriteriaName", "vhs2");
							
						int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);

						if(vhsWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", BOTH_SIMPLE);
						if(vhsWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("vhsIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "vhs");
					if(vhsOneRadio.isChecked()) {
						myPrefsEditor.putString("vhsCriteriaName", "vhs1");
								
						int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);

						if(vhsWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", NO_SIMPLE);
						if(vhsWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(vhsTwoRadio.isChecked()) {
						myPrefsEditor.putString("vhsCriteriaName", "vhs2");
							
						int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);

						if(vhsWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", NO_SIMPLE);
						if(vhsWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("vhsWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("vhsIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});


		// Same logic as books, applied to the software keys, which keep the full "software"
		// spelling.
		softwareSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "software");
					if(softwareOneRadio.isChecked()) {
						myPrefsEditor.putString("softwareCriteriaName", "software1");
								
						int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);

						if(softwareWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", BOTH_SIMPLE);
						if(softwareWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(softwareTwoRadio.isChecked()) {
						myPrefsEditor.putString("softwareCriteriaName", "software2");
							
						int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);

						if(softwareWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", BOTH_SIMPLE);
						if(softwareWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("softwareIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "software");
					if(softwareOneRadio.isChecked()) {
						myPrefsEditor.putString("softwareCriteriaName", "software1");
								
						int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);

						if(softwareWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", NO_SIMPLE);
						if(softwareWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(softwareTwoRadio.isChecked()) {
						myPrefsEditor.putString("softwareCriteriaName", "software2");
							
						int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);

						if(softwareWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", NO_SIMPLE);
						if(softwareWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("softwareWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("softwareIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});

		// Same logic as books, applied to the game keys.
		gameSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "game");
					if(gameOneRadio.isChecked()) {
						myPrefsEditor.putString("gameCriteriaName", "game1");
								
						int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);

						if(gameWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", BOTH_SIMPLE);
						if(gameWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(gameTwoRadio.isChecked()) {
						myPrefsEditor.putString("gameCriteriaName", "game2");
							
						int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);

						if(gameWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", BOTH_SIMPLE);
						if(gameWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("gameIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "game");
					if(gameOneRadio.isChecked()) {
						myPrefsEditor.putString("gameCriteriaName", "game1");
								
						int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);

						if(gameWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", NO_SIMPLE);
						if(gameWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(gameTwoRadio.isChecked()) {
						myPrefsEditor.putString("gameCriteriaName", "game2");
							
						int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);

						if(gameWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", NO_SIMPLE);
						if(gameWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("gameWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("gameIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});

		// Same logic as books, applied to the other keys. This is the last of the seven Set
		// handlers.
		otherSetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(simpleRadio.isChecked()) {
					i = new Intent(Criteria.this, SimpleCriteria.class);
					i.putExtra("type", "other");
					if(otherOneRadio.isChecked()) {
						myPrefsEditor.putString("otherCriteriaName", "other1");
								
						int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);

						if(otherWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", BOTH_SIMPLE);
						if(otherWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(otherTwoRadio.isChecked()) {
						myPrefsEditor.putString("otherCriteriaName", "other2");
							
						int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);

						if(otherWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", BOTH_SIMPLE);
						if(otherWhichSimple == NO_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("otherIsSimple", true);
					myPrefsEditor.commit();
					startActivity(i);
				} else if(advancedRadio.isChecked()) {
					i = new Intent(Criteria.this, AdvancedCriteria.class);
					i.putExtra("type", "other");
					if(otherOneRadio.isChecked()) {
						myPrefsEditor.putString("otherCriteriaName", "other1");
								
						int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);

						if(otherWhichSimple == ONE_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", NO_SIMPLE);
						if(otherWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", TWO_SIMPLE);
						
						i.putExtra("number", 1);
					} else if(otherTwoRadio.isChecked()) {
						myPrefsEditor.putString("otherCriteriaName", "other2");
							
						int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);

						if(otherWhichSimple == TWO_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", NO_SIMPLE);
						if(otherWhichSimple == BOTH_SIMPLE)
							myPrefsEditor.putInt("otherWhichSimple", ONE_SIMPLE);
						
						i.putExtra("number", 2);
					}
					myPrefsEditor.putBoolean("otherIsSimple", false);
					myPrefsEditor.commit();
					startActivity(i);
				}
			}
		});
		
		// Clicking slot 1 makes the mode radios show that slot's stored state: simple when the
		// code is BOTH_SIMPLE or ONE_SIMPLE, advanced otherwise. A stored TWO_SIMPLE, for example,
		// selects advanced. The default radios have no such listener, so choosing one leaves the
		// mode radios unchanged.
		booksOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);
				Log.i(myTag, "whichSimple = " + booksWhichSimple);
				if(booksWhichSimple == BOTH_SIMPLE || booksWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 counts as simple under BOTH_SIMPLE or TWO_SIMPLE; ONE_SIMPLE and NO_SIMPLE select
		// advanced.
		booksTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int booksWhichSimple = myPrefs.getInt("booksWhichSimple", BOTH_SIMPLE);
				Log.i(myTag, "whichSimple = " + booksWhichSimple);
				if(booksWhichSimple == BOTH_SIMPLE || booksWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for music, matching the books one.
		musicOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);
				if(musicWhichSimple == BOTH_SIMPLE || musicWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for music.
		musicTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int musicWhichSimple = myPrefs.getInt("musicWhichSimple", BOTH_SIMPLE);
				if(musicWhichSimple == BOTH_SIMPLE || musicWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for dvd.
		dvdOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);
				if(dvdWhichSimple == BOTH_SIMPLE || dvdWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for dvd.
		dvdTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int dvdWhichSimple = myPrefs.getInt("dvdWhichSimple", BOTH_SIMPLE);
				if(dvdWhichSimple == BOTH_SIMPLE || dvdWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for vhs.
		vhsOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);
				if(vhsWhichSimple == BOTH_SIMPLE || vhsWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for vhs.
		vhsTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int vhsWhichSimple = myPrefs.getInt("vhsWhichSimple", BOTH_SIMPLE);
				if(vhsWhichSimple == BOTH_SIMPLE || vhsWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for software.
		softwareOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);
				if(softwareWhichSimple == BOTH_SIMPLE || softwareWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for software.
		softwareTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int softwareWhichSimple = myPrefs.getInt("softwareWhichSimple", BOTH_SIMPLE);
				if(softwareWhichSimple == BOTH_SIMPLE || softwareWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for game.
		gameOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);
				if(gameWhichSimple == BOTH_SIMPLE || gameWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for game.
		gameTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int gameWhichSimple = myPrefs.getInt("gameWhichSimple", BOTH_SIMPLE);
				if(gameWhichSimple == BOTH_SIMPLE || gameWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 1 rule for other.
		otherOneRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);
				if(otherWhichSimple == BOTH_SIMPLE || otherWhichSimple == ONE_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		// Slot 2 rule for other. It reads only committed prefs, so it reflects the last Set click,
		// not an uncommitted choice.
		otherTwoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				int otherWhichSimple = myPrefs.getInt("otherWhichSimple", BOTH_SIMPLE);
				if(otherWhichSimple == BOTH_SIMPLE || otherWhichSimple == TWO_SIMPLE) {
					simpleRadio.setChecked(true);
				} else 
					advancedRadio.setChecked(true);
			}
		});
		
		
		}

	/**
	 * Builds the help dialog from the criteriadialog layout and shows it, leaving it in myDialog.
	 * It is called from onCreate while criteriaHelp is true, and from the help button at any time.
	 */
	private void showHelp() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.criteriadialog, (ViewGroup) findViewById(R.id.criteriaDialog));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		myDialog = new Dialog(Criteria.this);
		builder.setView(layout);
		// Add the buttons
		builder.setTitle("Criteria Screen").setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancels whatever dialog myDialog holds when the button is pressed.
				myDialog.cancel();
			}
		}).setNegativeButton("Don't Show Again", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Committed right away so the next onCreate skips the automatic help. The help
				// button still shows it.
				myPrefsEditor.putBoolean("criteriaHelp", false);
				myPrefsEditor.commit();
				myDialog.cancel();
			}
		});
		myDialog = builder.create();
		myDialog.show();
		
	}

}
