/*
 * Creates, versions and seeds the app's SQLite database through the Android SQLiteOpenHelper
 * lifecycle. onCreate builds the watch, scanned, notfound, simplecriteria and advancedcriteria
 * tables, then hands a criteria object for every type, slot and rank step to its own initialize
 * method along with the open database. onUpgrade drops all five tables and calls onCreate, so any
 * schema version change discards stored data.
 */
package com.ralnetra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RalneTraSQLiteHelper extends SQLiteOpenHelper {
	
    private static final String DATABASE_NAME = "RalneTra.db";
    //increment this value to run the database upgrade process onUpgrade
    private static final int SCHEMA_VERSION = 11;
 
    public RalneTraSQLiteHelper(Context context) {
         // The null argument selects the default cursor factory; the helper compares
         // SCHEMA_VERSION with the version stored in the file to decide whether onCreate or
         // onUpgrade runs.
         super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }
 
    //called the first time the database is used
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE watch (_id INTEGER PRIMARY KEY AUTOINCREMENT, isbn TEXT NOT NULL, title TEXT, asin TEXT);");
    	db.execSQL("CREATE TABLE scanned (_id INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT NOT NULL);");
    	db.execSQL("CREATE TABLE notfound (_id INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT NOT NULL);");
    	// Apart from the identifying columns, the criteria columns come in all/new pairs, one pair
    	// per rank band.
    	db.execSQL("CREATE TABLE simplecriteria (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT KEY, itemtype TEXT NOT NULL, number INTEGER, allNotRanked DOUBLE, newNotRanked DOUBLE, allZeroTen DOUBLE, newZeroTen DOUBLE, allTenFifty DOUBLE, newTenFifty DOUBLE, allFiftyHundred DOUBLE, newFiftyHundred DOUBLE, allOneHundredTwoHundred DOUBLE, newOneHundredTwoHundred DOUBLE, allTwoHundredThreeHundred DOUBLE, newTwoHundredThreeHundred DOUBLE, allThreeHundredFourHundred DOUBLE, newThreeHundredFourHundred DOUBLE, allFourHundredFiveHundred DOUBLE, newFourHundredFiveHundred DOUBLE, allFiveHundredSevenFify DOUBLE, newFiveHundredSevenFify DOUBLE, allSevenFiftyOneThousand DOUBLE, newSevenFiftyOneThousand DOUBLE, allOneThousandFifteenHundred DOUBLE, newOneThousandFifteenHundred DOUBLE, allFifteenHundredTwoThousand DOUBLE, newFifteenHundredTwoThousand DOUBLE, allTwoThousandTwentyFiveHundred DOUBLE, newTwoThousandTwentyFiveHundred DOUBLE, allTwentyFiveHundredThreeThousand DOUBLE, newTwentyFiveHundredThreeThousand DOUBLE, allThreeThousandThirtyFiveHundred DOUBLE, newThreeThousandThirtyFiveHundred DOUBLE, allThirtyFiveHundredPlus DOUBLE, newThirtyFiveHundredPlus DOUBLE);");
      	db.execSQL("CREATE TABLE advancedcriteria (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, rank INTEGER, includeItems INTEGER, itemtype TEXT NOT NULL, number INTEGER, lowestAll DOUBLE, lowNew DOUBLE, lowUsed DOUBLE, lowCollectable DOUBLE, totalUsedLessEqual DOUBLE, totalUsedZero INTEGER, totalNewZero INTEGER, totalCollectableZero INTEGER, twoUsed DOUBLE, threeUsed DOUBLE, fourUsed DOUBLE, fiveUsed DOUBLE, twoNew DOUBLE, threeNew DOUBLE, fourNew DOUBLE, fiveNew DOUBLE);");
      	// The criteria editors only update rows: one simple row, and one advanced row per rank band,
      	// for each media type and slot that the Criteria screen opens them with.
      	for (String type : new String[] { "books", "music", "dvd", "vhs", "software", "game", "other" }) {
      		// Slots 0 to 2 for seven types give 21 simple objects, and 16 rank steps per slot give
      		// 21 × 16 = 336 advanced objects.
      		for (int number = 0; number <= 2; number++) {
      			SimpleCriteriaObject simple = new SimpleCriteriaObject();
      			simple.itemType = type;
      			simple.number = number;
      			// Type and slot are concatenated, so type "dvd" with slot 2 is named "dvd2".
      			simple.name = type + number;
      			simple.initialize(db);
      			for (int step = 1; step <= 16; step++) {
      				AdvancedCriteriaObject advanced = new AdvancedCriteriaObject();
      				advanced.itemType = type;
      				advanced.number = number;
      				advanced.name = type + number;
      				// The rank comes from stepNumToRank rather than from the loop counter itself.
      				advanced.rank = AdvancedCriteriaObject.stepNumToRank(step);
      				advanced.initialize(db);
      			}
      		}
      	}
   }
 
    //called when the database version has changed
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          Log.w("RalneTra", "Upgrading database, which will destroy all old data");
          // IF EXISTS lets the drop succeed even when a table is absent from the version being
          // upgraded.
          db.execSQL("DROP TABLE IF EXISTS scanned");
          db.execSQL("DROP TABLE IF EXISTS watch");
          db.execSQL("DROP TABLE IF EXISTS notfound");
          db.execSQL("DROP TABLE IF EXISTS simplecriteria");
          db.execSQL("DROP TABLE IF EXISTS advancedcriteria");
          // Rebuilding through onCreate also reseeds the criteria rows, so user-edited criteria
          // return to whatever initialize writes.
          onCreate(db);
     }
}
