/*
 * Holds one named criteria record, made of an item type, a number and thirty-two weights, and
 * moves it between memory and the simplecriteria SQLite table. Each of sixteen rank ranges has an
 * all weight and a new weight. getSimpleCriteriaCursor fetches rows by name, loadFrom copies the
 * first of them into the fields, the setters change fields in memory only, and save writes every
 * field back to the row with the same name. initialize inserts a fresh row and has to run once for
 * a name before save can store anything, because save only updates rows that already exist. The
 * same column keys are spelled out in save, initialize and loadFrom, so a column renamed in one
 * must be renamed in all three.
 */
package com.ralnetra;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Per-rank-range weights of a criteria, stored in the simplecriteria table. */
public class SimpleCriteriaObject {
	
	/** Item type of criteria object*/
	String itemType;
	
	/** Name of criteria object*/
	String name;

	/** Number set for users criteria*/
	int number;

	
	/** All items not ranked yet*/
	double allNotRanked = 5.0;
	
	/** new items not ranked yet*/
	double newNotRanked = 5.0;
	
	/** All items ranked 0 to 10*/
	double allZeroTen = 5.0;
	
	/** new items ranked 0 to 10*/
	double newZeroTen = 5.0;
	
	/** All items ranked 10 to 50*/
	double allTenFifty = 5.0;
	
	/** new items ranked 10 to 50*/
	double newTenFifty = 5.0;
	
	/** All items ranked 50 to 100*/
	double allFiftyHundred = 5.0;
	
	/** new items ranked 50 to 100*/
	double newFiftyHundred = 5.0;
	
	/** All items ranked 100 to 200*/
	double allOneHundredTwoHundred = 5.0;
	
	/** new items ranked 100 to 200*/
	double newOneHundredTwoHundred = 5.0;
	
	/** All items ranked 200 to 300*/
	double allTwoHundredThreeHundred = 5.0;
	
	/** new items ranked 200 to 300*/
	double newTwoHundredThreeHundred = 5.0;
	
	/** All items ranked 300 to 400*/
	double allThreeHundredFourHundred = 5.0;
	
	/** new items ranked 300 to 400*/
	double newThreeHundredFourHundred = 5.0;
	
	/** All items ranked 400 to 500*/
	double allFourHundredFiveHundred = 5.0;
	
	/** new items ranked 400 to 500*/
	double newFourHundredFiveHundred = 5.0;
	
	/** All items ranked 500 to 750*/
	double allFiveHundredSevenFify = 5.0;
	
	/** new items ranked 500 to 750*/
	double newFiveHundredSevenFify = 5.0;
	
	/** All items ranked 750 to 1000*/
	double allSevenFiftyOneThousand = 5.0;
	
	/** new items ranked 750 to 1000*/
	double newSevenFiftyOneThousand = 5.0;
	
	/** All items ranked 1000 to 1500*/
	double allOneThousandFifteenHundred = 5.0;
	
	/** new items ranked 1000 to 1500*/
	double newOneThousandFifteenHundred = 5.0;
	
	/** All items ranked 1500 to 2000*/
	double allFifteenHundredTwoThousand = 5.0;
	
	/** new items ranked 1500 to 2000*/
	double newFifteenHundredTwoThousand = 5.0;
	
	/** All items ranked 2000 to 2500*/
	double allTwoThousandTwentyFiveHundred = 5.0;
	
	/** new items ranked 2000 to 2500*/
	double newTwoThousandTwentyFiveHundred = 5.0;
	
	/** All items ranked 2500 to 3000*/
	double allTwentyFiveHundredThreeThousand = 5.0;
	
	/** new items ranked 2500 to 3000*/
	double newTwentyFiveHundredThreeThousand = 5.0;
	
	/** All items ranked 3000 to 3500*/ 
	double allThreeThousandThirtyFiveHundred = 5.0;
	
	/** new items ranked 3000 to 3500*/
	double newThreeThousandThirtyFiveHundred = 5.0;
	
	/** All items ranked 3500+*/
	double allThirtyFiveHundredPlus = 5.0;
	
	/** new items ranked 3500+*/
	double newThirtyFiveHundredPlus = 5.0;
	
	
	/** 
	 * <p>Description: Returns a cursor pointing to criteria object</p>**/
	static Cursor getSimpleCriteriaCursor(SQLiteDatabase db, String criteriaName){
		Cursor c = null;
		// SQLite treats table names case-insensitively, so simpleCriteria here and simplecriteria
		// in save and initialize name the same table.
		String query = "SELECT * FROM simpleCriteria WHERE name=?";
		// The name is bound as a parameter rather than joined into the SQL text, so quotes in it
		// cannot change the query. String.valueOf turns a null name into the text null, so that
		// case only matches a row stored under that text.
		c = db.rawQuery(query, new String[] { String.valueOf(criteriaName) });
		// The cursor starts before its first row and is left open. The caller passes it to
		// loadFrom, which moves it to the first row, and then the caller closes it.
		return c;
		
	}
	
	/** Updates the stored row with this object's name to the current values. */
	 void save(SQLiteDatabase db){
		 // One map carries all thirty-five columns, so each update rewrites every stored value,
		 // not only the ones a setter changed since the last load.
		 ContentValues cv = new ContentValues();
		 // name is written into the row and is also the match key used by update below. If the
		 // name field is changed before save, the update looks for the new name and leaves the row
		 // under the old name untouched.
		 cv.put("name", name);
		 // The key is itemtype in lower case. loadFrom reads the same key, so the two must stay in
		 // step.
		 cv.put("itemtype", itemType);
		 // number is stored as an integer column. It has no setter, so it only changes through the
		 // field itself or through loadFrom.
		 cv.put("number", number);
		 
		 // The thirty-two weights follow in pairs, the all value before the new value, from the
		 // unranked range up to the range above 3500.
		 cv.put("allNotRanked", allNotRanked);
		 cv.put("newNotRanked", newNotRanked);
		 cv.put("allZeroTen", allZeroTen);
		 cv.put("newZeroTen", newZeroTen);
		 cv.put("allTenFifty", allTenFifty);
		 cv.put("newTenFifty", newTenFifty);
		 cv.put("allFiftyHundred", allFiftyHundred);
		 cv.put("newFiftyHundred", newFiftyHundred);
		 cv.put("allOneHundredTwoHundred", allOneHundredTwoHundred);
		 cv.put("newOneHundredTwoHundred", newOneHundredTwoHundred);
		 cv.put("allTwoHundredThreeHundred", allTwoHundredThreeHundred);
		 cv.put("newTwoHundredThreeHundred", newTwoHundredThreeHundred);
		 cv.put("allThreeHundredFourHundred", allThreeHundredFourHundred);
		 cv.put("newThreeHundredFourHundred", newThreeHundredFourHundred);
		 cv.put("allFourHundredFiveHundred", allFourHundredFiveHundred);
		 cv.put("newFourHundredFiveHundred", newFourHundredFiveHundred);
		 // This key keeps the same spelling as the field and as the key in initialize and
		 // loadFrom. Any change to it has to be made in all three places, or the value is written
		 // to one column and read from another.
		 cv.put("allFiveHundredSevenFify", allFiveHundredSevenFify);
		 cv.put("newFiveHundredSevenFify", newFiveHundredSevenFify);
		 cv.put("allSevenFiftyOneThousand", allSevenFiftyOneThousand);
		 cv.put("newSevenFiftyOneThousand", newSevenFiftyOneThousand);
		 cv.put("allOneThousandFifteenHundred", allOneThousandFifteenHundred);
		 cv.put("newOneThousandFifteenHundred", newOneThousandFifteenHundred);
		 cv.put("allFifteenHundredTwoThousand", allFifteenHundredTwoThousand);
		 cv.put("newFifteenHundredTwoThousand", newFifteenHundredTwoThousand);
		 cv.put("allTwoThousandTwentyFiveHundred", allTwoThousandTwentyFiveHundred);
		 cv.put("newTwoThousandTwentyFiveHundred", newTwoThousandTwentyFiveHundred);
		 cv.put("allTwentyFiveHundredThreeThousand", allTwentyFiveHundredThreeThousand);
		 cv.put("newTwentyFiveHundredThreeThousand", newTwentyFiveHundredThreeThousand);
		 cv.put("allThreeThousandThirtyFiveHundred", allThreeThousandThirtyFiveHundred);
		 cv.put("newThreeThousandThirtyFiveHundred", newThreeThousandThirtyFiveHundred);
		 cv.put("allThirtyFiveHundredPlus", allThirtyFiveHundredPlus);
		 cv.put("newThirtyFiveHundredPlus", newThirtyFiveHundredPlus);
		
		// update returns a count of changed rows, and that count is ignored here. If no row has
		// this name, nothing is stored. If several rows share the name, each gets the same values.
		// For example, an object named x that was never passed to initialize keeps its changes
		// only in memory.
		db.update("simplecriteria", cv, "name=?", new String[] { String.valueOf(name) });
	}

	/** Inserts this object as a new row. */
		void initialize(SQLiteDatabase db) {
			 // The same thirty-five keys as in save are used, so a row inserted here can later be
			 // updated by save and read back by loadFrom.
			 ContentValues cv = new ContentValues();
			 cv.put("name", name);
			 cv.put("itemtype", itemType);
			 cv.put("number", number);
			 
			 cv.put("allNotRanked", allNotRanked);
			 cv.put("newNotRanked", newNotRanked);
			 cv.put("allZeroTen", allZeroTen);
			 cv.put("newZeroTen", newZeroTen);
			 cv.put("allTenFifty", allTenFifty);
			 cv.put("newTenFifty", newTenFifty);
			 cv.put("allFiftyHundred", allFiftyHundred);
			 cv.put("newFiftyHundred", newFiftyHundred);
			 cv.put("allOneHundredTwoHundred", allOneHundredTwoHundred);
			 cv.put("newOneHundredTwoHundred", newOneHundredTwoHundred);
			 cv.put("allTwoHundredThreeHundred", allTwoHundredThreeHundred);
			 cv.put("newTwoHundredThreeHundred", newTwoHundredThreeHundred);
			 cv.put("allThreeHundredFourHundred", allThreeHundredFourHundred);
			 cv.put("newThreeHundredFourHundred", newThreeHundredFourHundred);
			 cv.put("allFourHundredFiveHundred", allFourHundredFiveHundred);
			 cv.put("newFourHundredFiveHundred", newFourHundredFiveHundred);
			 cv.put("allFiveHundredSevenFify", allFiveHundredSevenFify);
			 cv.put("newFiveHundredSevenFify", newFiveHundredSevenFify);
			 cv.put("allSevenFiftyOneThousand", allSevenFiftyOneThousand);
			 cv.put("newSevenFiftyOneThousand", newSevenFiftyOneThousand);
			 cv.put("allOneThousandFifteenHundred", allOneThousandFifteenHundred);
			 cv.put("newOneThousandFifteenHundred", newOneThousandFifteenHundred);
			 cv.put("allFifteenHundredTwoThousand", allFifteenHundredTwoThousand);
			 cv.put("newFifteenHundredTwoThousand", newFifteenHundredTwoThousand);
			 cv.put("allTwoThousandTwentyFiveHundred", allTwoThousandTwentyFiveHundred);
			 cv.put("newTwoThousandTwentyFiveHundred", newTwoThousandTwentyFiveHundred);
			 cv.put("allTwentyFiveHundredThreeThousand", allTwentyFiveHundredThreeThousand);
			 cv.put("newTwentyFiveHundredThreeThousand", newTwentyFiveHundredThreeThousand);
			 cv.put("allThreeThousandThirtyFiveHundred", allThreeThousandThirtyFiveHundred);
			 cv.put("newThreeThousandThirtyFiveHundred", newThreeThousandThirtyFiveHundred);
			 cv.put("allThirtyFiveHundredPlus", allThirtyFiveHundredPlus);
			 cv.put("newThirtyFiveHundredPlus", newThirtyFiveHundredPlus);
			
			// The second argument is only used when the map is empty, which never happens here.
			// The returned row id, or -1 on failure, is dropped. Calling this twice with one name
			// adds a second row unless the table's schema forbids it, and loadFrom then reads only
			// whichever of them comes first.
			db.insert("simplecriteria", "name", cv);
			
		}
	
	
	/** Fills this object from the cursor's first row, if any, and returns it. */
	 SimpleCriteriaObject loadFrom(Cursor c) {
		// moveToFirst is false on an empty cursor, so in that case every field keeps its current
		// value. On a new object this means each weight stays at 5.0, name and itemType stay null
		// and number stays 0.
		if(c.moveToFirst()){
			
			//Retreive all data
			
			itemType = c.getString(c.getColumnIndex("itemtype"));
			// name is overwritten from the row, so a later save matches the same stored name that
			// was queried.
			name = c.getString(c.getColumnIndex("name"));
			number = c.getInt(c.getColumnIndex("number"));

			// Each value is found by column name rather than by position, so the column order
			// produced by SELECT * does not matter. Only the first row is read, and any other rows
			// with the same name are ignored.
			allNotRanked = c.getDouble(c.getColumnIndex("allNotRanked"));
			newNotRanked = c.getDouble(c.getColumnIndex("newNotRanked"));
			allZeroTen = c.getDouble(c.getColumnIndex("allZeroTen"));
			newZeroTen = c.getDouble(c.getColumnIndex("newZeroTen"));
			allTenFifty = c.getDouble(c.getColumnIndex("allTenFifty"));
			newTenFifty = c.getDouble(c.getColumnIndex("newTenFifty"));
			allFiftyHundred = c.getDouble(c.getColumnIndex("allFiftyHundred"));
			newFiftyHundred = c.getDouble(c.getColumnIndex("newFiftyHundred"));
			allOneHundredTwoHundred = c.getDouble(c.getColumnIndex("allOneHundredTwoHundred"));
			newOneHundredTwoHundred = c.getDouble(c.getColumnIndex("newOneHundredTwoHundred"));
			allTwoHundredThreeHundred = c.getDouble(c.getColumnIndex("allTwoHundredThreeHundred"));
			newTwoHundredThreeHundred = c.getDouble(c.getColumnIndex("newTwoHundredThreeHundred"));
			allThreeHundredFourHundred = c.getDouble(c.getColumnIndex("allThreeHundredFourHundred"));
			newThreeHundredFourHundred = c.getDouble(c.getColumnIndex("newThreeHundredFourHundred"));
			allFourHundredFiveHundred = c.getDouble(c.getColumnIndex("allFourHundredFiveHundred"));
			newFourHundredFiveHundred = c.getDouble(c.getColumnIndex("newFourHundredFiveHundred"));
			// This key uses the same spelling as in save and initialize, and it must stay
			// identical for this column to be read back.
			allFiveHundredSevenFify = c.getDouble(c.getColumnIndex("allFiveHundredSevenFify"));
			newFiveHundredSevenFify = c.getDouble(c.getColumnIndex("newFiveHundredSevenFify"));
			allSevenFiftyOneThousand = c.getDouble(c.getColumnIndex("allSevenFiftyOneThousand"));
			newSevenFiftyOneThousand = c.getDouble(c.getColumnIndex("newSevenFiftyOneThousand"));
			allOneThousandFifteenHundred = c.getDouble(c.getColumnIndex("allOneThousandFifteenHundred"));
			newOneThousandFifteenHundred = c.getDouble(c.getColumnIndex("newOneThousandFifteenHundred"));
			allFifteenHundredTwoThousand = c.getDouble(c.getColumnIndex("allFifteenHundredTwoThousand"));
			newFifteenHundredTwoThousand = c.getDouble(c.getColumnIndex("newFifteenHundredTwoThousand"));
			allTwoThousandTwentyFiveHundred = c.getDouble(c.getColumnIndex("allTwoThousandTwentyFiveHundred"));
			newTwoThousandTwentyFiveHundred = c.getDouble(c.getColumnIndex("newTwoThousandTwentyFiveHundred"));
			allTwentyFiveHundredThreeThousand = c.getDouble(c.getColumnIndex("allTwentyFiveHundredThreeThousand"));
			newTwentyFiveHundredThreeThousand = c.getDouble(c.getColumnIndex("newTwentyFiveHundredThreeThousand"));
			allThreeThousandThirtyFiveHundred = c.getDouble(c.getColumnIndex("allThreeThousandThirtyFiveHundred"));
			newThreeThousandThirtyFiveHundred = c.getDouble(c.getColumnIndex("newThreeThousandThirtyFiveHundred"));
			allThirtyFiveHundredPlus = c.getDouble(c.getColumnIndex("allThirtyFiveHundredPlus"));
			newThirtyFiveHundredPlus = c.getDouble(c.getColumnIndex("newThirtyFiveHundredPlus"));
			
			
		}
		
		// Returns this whether or not a row was found, so a new object can be created and filled
		// in one expression. The caller cannot tell from the result whether a row existed. The
		// cursor is neither closed nor moved back to its start.
		return this;
	}

	
	 @Override
	public String toString() {
		// Lists every field in alphabetical order of name. That order puts all the all weights
		// first, then itemType and name, then all the new weights, and number last. Nothing in
		// this class parses the text back, so the format can change freely.
		return "SimpleCriteriaObject [allFifteenHundredTwoThousand="
				+ allFifteenHundredTwoThousand + ", allFiftyHundred="
				+ allFiftyHundred + ", allFiveHundredSevenFify="
				+ allFiveHundredSevenFify + ", allFourHundredFiveHundred="
				+ allFourHundredFiveHundred + ", allNotRanked=" + allNotRanked
				+ ", allOneHundredTwoHundred=" + allOneHundredTwoHundred
				+ ", allOneThousandFifteenHundred="
				+ allOneThousandFifteenHundred + ", allSevenFiftyOneThousand="
				+ allSevenFiftyOneThousand + ", allTenFifty=" + allTenFifty
				+ ", allThirtyFiveHundredPlus=" + allThirtyFiveHundredPlus
				+ ", allThreeHundredFourHundred=" + allThreeHundredFourHundred
				+ ", allThreeThousandThirtyFiveHundred="
				+ allThreeThousandThirtyFiveHundred
				+ ", allTwentyFiveHundredThreeThousand="
				+ allTwentyFiveHundredThreeThousand
				+ ", allTwoHundredThreeHundred=" + allTwoHundredThreeHundred
				+ ", allTwoThousandTwentyFiveHundred="
				+ allTwoThousandTwentyFiveHundred + ", allZeroTen=" + allZeroTen
				+ ", itemType=" + itemType + ", name=" + name
				+ ", newFifteenHundredTwoThousand="
				+ newFifteenHundredTwoThousand + ", newFiftyHundred="
				+ newFiftyHundred + ", newFiveHundredSevenFify="
				+ newFiveHundredSevenFify + ", newFourHundredFiveHundred="
				+ newFourHundredFiveHundred + ", newNotRanked=" + newNotRanked
				+ ", newOneHundredTwoHundred=" + newOneHundredTwoHundred
				+ ", newOneThousandFifteenHundred="
				+ newOneThousandFifteenHundred + ", newSevenFiftyOneThousand="
				+ newSevenFiftyOneThousand + ", newTenFifty=" + newTenFifty
				+ ", newThirtyFiveHundredPlus=" + newThirtyFiveHundredPlus
				+ ", newThreeHundredFourHundred=" + newThreeHundredFourHundred
				+ ", newThreeThousandThirtyFiveHundred="
				+ newThreeThousandThirtyFiveHundred
				+ ", newTwentyFiveHundredThreeThousand="
				+ newTwentyFiveHundredThreeThousand
				+ ", newTwoHundredThreeHundred=" + newTwoHundredThreeHundred
				+ ", newTwoThousandTwentyFiveHundred="
				+ newTwoThousandTwentyFiveHundred + ", newZeroTen=" + newZeroTen
				+ ", number=" + number + "]";
	}
	
	

	/**
	 * Accessors exist for itemType and for every weight, but not for name or number, which are
	 * only reachable as package-private fields.
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * Every setter changes the field only. The table stays as it was until save runs, and a
	 * loadFrom before that overwrites the change with the stored value.
	 */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public double getAllNotRanked() {
		return allNotRanked;
	}

	/**
	 * No code in this class checks a weight or maps a rank to one of these ranges. Any double,
	 * negative or large, is kept and stored as given.
	 */
	public void setAllNotRanked(double allNotRanked) {
		this.allNotRanked = allNotRanked;
	}

	public double getNewNotRanked() {
		return newNotRanked;
	}

	public void setNewNotRanked(double newNotRanked) {
		this.newNotRanked = newNotRanked;
	}

	public double getAllZeroTen() {
		return allZeroTen;
	}

	public void setAllZeroTen(double allZeroTen) {
		this.allZeroTen = allZeroTen;
	}

	public double getNewZeroTen() {
		return newZeroTen;
	}

	public void setNewZeroTen(double newZeroTen) {
		this.newZeroTen = newZeroTen;
	}

	public double getAllTenFifty() {
		return allTenFifty;
	}

	public void setAllTenFifty(double allTenFifty) {
		this.allTenFifty = allTenFifty;
	}

	public double getNewTenFifty() {
		return newTenFifty;
	}

	public void setNewTenFifty(double newTenFifty) {
		this.newTenFifty = newTenFifty;
	}

	public double getAllFiftyHundred() {
		return allFiftyHundred;
	}

	public void setAllFiftyHundred(double allFiftyHundred) {
		this.allFiftyHundred = allFiftyHundred;
	}

	public double getNewFiftyHundred() {
		return newFiftyHundred;
	}

	public void setNewFiftyHundred(double newFiftyHundred) {
		this.newFiftyHundred = newFiftyHundred;
	}

	public double getAllOneHundredTwoHundred() {
		return allOneHundredTwoHundred;
	}

	public void setAllOneHundredTwoHundred(double allOneHundredTwoHundred) {
		this.allOneHundredTwoHundred = allOneHundredTwoHundred;
	}

	public double getNewOneHundredTwoHundred() {
		return newOneHundredTwoHundred;
	}

	public void setNewOneHundredTwoHundred(double newOneHundredTwoHundred) {
		this.newOneHundredTwoHundred = newOneHundredTwoHundred;
	}

	public double getAllTwoHundredThreeHundred() {
		return allTwoHundredThreeHundred;
	}

	public void setAllTwoHundredThreeHundred(double allTwoHundredThreeHundred) {
		this.allTwoHundredThreeHundred = allTwoHundredThreeHundred;
	}

	public double getNewTwoHundredThreeHundred() {
		return newTwoHundredThreeHundred;
	}

	public void setNewTwoHundredThreeHundred(double newTwoHundredThreeHundred) {
		this.newTwoHundredThreeHundred = newTwoHundredThreeHundred;
	}

	public double getAllThreeHundredFourHundred() {
		return allThreeHundredFourHundred;
	}

	public void setAllThreeHundredFourHundred(double allThreeHundredFourHundred) {
		this.allThreeHundredFourHundred = allThreeHundredFourHundred;
	}

	public double getNewThreeHundredFourHundred() {
		return newThreeHundredFourHundred;
	}

	public void setNewThreeHundredFourHundred(double newThreeHundredFourHundred) {
		this.newThreeHundredFourHundred = newThreeHundredFourHundred;
	}

	public double getAllFourHundredFiveHundred() {
		return allFourHundredFiveHundred;
	}

	public void setAllFourHundredFiveHundred(double allFourHundredFiveHundred) {
		this.allFourHundredFiveHundred = allFourHundredFiveHundred;
	}

	public double getNewFourHundredFiveHundred() {
		return newFourHundredFiveHundred;
	}

	public void setNewFourHundredFiveHundred(double newFourHundredFiveHundred) {
		this.newFourHundredFiveHundred = newFourHundredFiveHundred;
	}

	/**
	 * The accessor names copy the field spelling. The stored column is fixed only by the string
	 * keys in save, initialize and loadFrom, so renaming accessors or fields leaves storage
	 * unaffected.
	 */
	public double getAllFiveHundredSevenFify() {
		return allFiveHundredSevenFify;
	}

	public void setAllFiveHundredSevenFify(double allFiveHundredSevenFify) {
		this.allFiveHundredSevenFify = allFiveHundredSevenFify;
	}

	public double getNewFiveHundredSevenFify() {
		return newFiveHundredSevenFify;
	}

	public void setNewFiveHundredSevenFify(double newFiveHundredSevenFify) {
		this.newFiveHundredSevenFify = newFiveHundredSevenFify;
	}

	public double getAllSevenFiftyOneThousand() {
		return allSevenFiftyOneThousand;
	}

	public void setAllSevenFiftyOneThousand(double allSevenFiftyOneThousand) {
		this.allSevenFiftyOneThousand = allSevenFiftyOneThousand;
	}

	public double getNewSevenFiftyOneThousand() {
		return newSevenFiftyOneThousand;
	}

	public void setNewSevenFiftyOneThousand(double newSevenFiftyOneThousand) {
		this.newSevenFiftyOneThousand = newSevenFiftyOneThousand;
	}

	public double getAllOneThousandFifteenHundred() {
		return allOneThousandFifteenHundred;
	}

	public void setAllOneThousandFifteenHundred(double allOneThousandFifteenHundred) {
		this.allOneThousandFifteenHundred = allOneThousandFifteenHundred;
	}

	public double getNewOneThousandFifteenHundred() {
		return newOneThousandFifteenHundred;
	}

	public void setNewOneThousandFifteenHundred(double newOneThousandFifteenHundred) {
		this.newOneThousandFifteenHundred = newOneThousandFifteenHundred;
	}

	public double getAllFifteenHundredTwoThousand() {
		return allFifteenHundredTwoThousand;
	}

	public void setAllFifteenHundredTwoThousand(double allFifteenHundredTwoThousand) {
		this.allFifteenHundredTwoThousand = allFifteenHundredTwoThousand;
	}

	public double getNewFifteenHundredTwoThousand() {
		return newFifteenHundredTwoThousand;
	}

	public void setNewFifteenHundredTwoThousand(double newFifteenHundredTwoThousand) {
		this.newFifteenHundredTwoThousand = newFifteenHundredTwoThousand;
	}

	public double getAllTwoThousandTwentyFiveHundred() {
		return allTwoThousandTwentyFiveHundred;
	}

	public void setAllTwoThousandTwentyFiveHundred(
			double allTwoThousandTwentyFiveHundred) {
		this.allTwoThousandTwentyFiveHundred = allTwoThousandTwentyFiveHundred;
	}

	public double getNewTwoThousandTwentyFiveHundred() {
		return newTwoThousandTwentyFiveHundred;
	}

	public void setNewTwoThousandTwentyFiveHundred(
			double newTwoThousandTwentyFiveHundred) {
		this.newTwoThousandTwentyFiveHundred = newTwoThousandTwentyFiveHundred;
	}

	public double getAllTwentyFiveHundredThreeThousand() {
		return allTwentyFiveHundredThreeThousand;
	}

	public void setAllTwentyFiveHundredThreeThousand(
			double allTwentyFiveHundredThreeThousand) {
		// As with the other setters, the new value lives only in this object until save copies it
		// into the update map.
		this.allTwentyFiveHundredThreeThousand = allTwentyFiveHundredThreeThousand;
	}

	public double getNewTwentyFiveHundredThreeThousand() {
		return newTwentyFiveHundredThreeThousand;
	}

	public void setNewTwentyFiveHundredThreeThousand(
			double newTwentyFiveHundredThreeThousand) {
		this.newTwentyFiveHundredThreeThousand = newTwentyFiveHundredThreeThousand;
	}

	public double getAllThreeThousandThirtyFiveHundred() {
		return allThreeThousandThirtyFiveHundred;
	}

	public void setAllThreeThousandThirtyFiveHundred(
			double allThreeThousandThirtyFiveHundred) {
		this.allThreeThousandThirtyFiveHundred = allThreeThousandThirtyFiveHundred;
	}
	

	public double getNewThreeThousandThirtyFiveHundred() {
		return newThreeThousandThirtyFiveHundred;
	}

	public void setNewThreeThousandThirtyFiveHundred(
			double newThreeThousandThirtyFiveHundred) {
		this.newThreeThousandThirtyFiveHundred = newThreeThousandThirtyFiveHundred;
	}

	/**
	 * This pair is the last range and has no upper bound. Ranks above those covered by the earlier
	 * pairs fall into these two weights.
	 */
	public double getAllThirtyFiveHundredPlus() {
		return allThirtyFiveHundredPlus;
	}

	public void setAllThirtyFiveHundredPlus(double allThirtyFiveHundredPlus) {
		this.allThirtyFiveHundredPlus = allThirtyFiveHundredPlus;
	}

	public double getNewThirtyFiveHundredPlus() {
		return newThirtyFiveHundredPlus;
	}

	/**
	 * The last setter works like the others: it takes any double, and the next save writes it to
	 * the newThirtyFiveHundredPlus column unchanged.
	 */
	public void setNewThirtyFiveHundredPlus(double newThirtyFiveHundredPlus) {
		this.newThirtyFiveHundredPlus = newThirtyFiveHundredPlus;
	}
}
