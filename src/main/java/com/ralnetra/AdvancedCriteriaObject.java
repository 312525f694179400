/*
 * Holds one row of the advancedcriteria table: a set of price thresholds and flags keyed by a name
 * and a rank value. The static getAdvancedCriteriaCursor rounds a raw rank up to a bucket boundary
 * and queries the matching row, and loadFrom copies the first row of such a cursor into the
 * fields. initialize inserts the current fields as a new row, and save overwrites the row whose
 * name and rank match the fields. Booleans are stored as 1 or 0 integers and read back through
 * intToBool, and stepNumToRank yields the same set of boundary values the query rounds to.
 */
package com.ralnetra;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdvancedCriteriaObject  {
	
	String name;
	int number;
	/**
	 * Used as-is by save and initialize; only getAdvancedCriteriaCursor rounds a rank to a bucket
	 * boundary.
	 */
	int rank;
	String itemType;
	
	/**
	 * These defaults stay in effect on a new object, and loadFrom replaces them only when its
	 * cursor has a row.
	 */
	boolean includeItemsOfThisRank = true;
	double lowestAll = 5;
	double lowNew = 5;
	double lowUsed = 5;
	double lowCollectable = 5;
	double totalUsedLessEqual = 1;
	boolean totalUsedZero = true;
	boolean totalNewZero = false;
	boolean totalCollectableZero = false;	
	double twoUsed = 5;
	double threeUsed = 5;
	double fourUsed = 5;
	double fiveUsed = 5;	
	double twoNew = 5;
	double threeNew = 5;
	double fourNew = 5;
	double fiveNew = 5;
	
	
	/**
	 * The caller owns the returned cursor and should close it; loadFrom reads it but does not
	 * close it.
	 */
	static Cursor getAdvancedCriteriaCursor(SQLiteDatabase db, 
			String advancedCriteriaName, 
												int rank) {
		
		// adjust ranks
		int myRank = -1;
		// Rounds rank up to the upper bound of its bucket, e.g. 42000 goes to 50000 and 750000
		// stays 750000. Zero keeps its own bucket, and negative ranks fall into the 10000 bucket
		// because they satisfy rank <= 10000.
		if (rank == 0) {
			myRank = 0;
		} else if (rank <= 10000) {
			myRank = 10000;
		} else if (rank <= 50000) {
			myRank = 50000;
		} else if (rank <= 100000) {
			myRank = 100000;
		} else if (rank <= 200000) {
			myRank = 200000;
		} else if (rank <= 300000) {
			myRank = 300000;
		} else if (rank <= 400000) {
			myRank = 400000;
		} else if (rank <= 500000) {
			myRank = 500000;
		} else if (rank <= 750000) {
			myRank = 750000;
		} else if (rank <= 1000000) {
			myRank = 1000000;
		} else if (rank <= 1500000) {
			myRank = 1500000;
		} else if (rank <= 2000000) {
			myRank = 2000000;
		} else if (rank <= 2500000) {
			myRank = 2500000;
		} else if (rank <= 3000000) {
			myRank = 3000000;
		} else if (rank <= 3500000) {
			myRank = 3500000;
		} else if (rank > 3500000) {
			myRank = 3500001;
		} 
		
		// SQLite matches table names without regard to case, so this and the lowercase name used
		// by save and initialize refer to the same table.
		Cursor c = db.rawQuery("SELECT * FROM advancedCriteria "
				+ "WHERE name=? AND rank=?",
				new String[] { String.valueOf(advancedCriteriaName), String.valueOf(myRank) });
		return c;
	}
	
	
	@Override
	public String toString() {
		return "AdvancedCriteriaObject [name=" + name + ", number=" + number
				+ ", rank=" + rank + ", itemType=" + itemType + ", fiveNew="
				+ fiveNew + ", fiveUsed=" + fiveUsed + ", fourNew=" + fourNew
				+ ", fourUsed=" + fourUsed + ", includeItemsOfThisRank="
				+ includeItemsOfThisRank + ", lowCollectable=" + lowCollectable
				+ ", lowNew=" + lowNew + ", lowUsed=" + lowUsed + ", lowestAll="
				+ lowestAll + ", threeNew=" + threeNew + ", threeUsed="
				+ threeUsed + ", totalCollectableZero=" + totalCollectableZero
				+ ", totalNewZero=" + totalNewZero + ", totalUsedLessEqual="
				+ totalUsedLessEqual + ", totalUsedZero=" + totalUsedZero
				+ ", twoNew=" + twoNew + ", twoUsed=" + twoUsed + "]";
	}


	/**
	 * Matches on the unrounded name and rank fields, so changing either field before calling this
	 * targets a different row. If no row matches, nothing is written, and update's count of
	 * changed rows is not checked.
	 */
	void save(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		// Name and rank are written back with the same values used in the WHERE clause, so the key
		// columns do not change.
		cv.put("name", name);
		cv.put("itemtype", itemType);
		cv.put("number", number);
		cv.put("rank", rank);
		// Stored as 1 or 0 so that loadFrom can turn it back into a boolean with intToBool.
		if (includeItemsOfThisRank) {
			cv.put("includeItems", 1);
		} else {
			cv.put("includeItems", 0);
		}		
		cv.put("lowestAll", lowestAll);
		cv.put("lowNew", lowNew);
		cv.put("lowUsed", lowUsed);
		cv.put("lowCollectable", lowCollectable);
		cv.put("totalUsedLessEqual", totalUsedLessEqual);
		
		if (totalUsedZero) {
			cv.put("totalUsedZero", 1);
		} else {
			cv.put("totalUsedZero", 0);
		}
		if (totalNewZero) {
			cv.put("totalNewZero", 1);
		} else {
			cv.put("totalNewZero", 0);
		}
		if (totalCollectableZero) {
			cv.put("totalCollectableZero", 1);
		} else {
			cv.put("totalCollectableZero", 0);
		}
		
		cv.put("twoUsed", twoUsed);
		cv.put("threeUsed", threeUsed);
		cv.put("fourUsed", fourUsed);
		cv.put("fiveUsed", fiveUsed);
		
		cv.put("twoNew", twoNew);
		cv.put("threeNew", threeNew);
		cv.put("fourNew", fourNew);
		cv.put("fiveNew", fiveNew);	
		
		// Update Advanced Criteria
		db.update("advancedcriteria", 
				    cv, 
				    "name=? AND rank=?", 
				    new String[] { String.valueOf(name), String.valueOf(rank) });			
	}


	/**
	 * Inserts a new row from the current fields without checking for an existing row with the same
	 * name and rank. The row id or -1 returned by insert is discarded.
	 */
	void initialize(SQLiteDatabase db) {

		//save the search name in the advancedCriteria table
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("itemtype", itemType);
		cv.put("number", number);
		cv.put("rank", rank);
		if (includeItemsOfThisRank) {
			cv.put("includeItems", 1);
		} else {
			cv.put("includeItems", 0);
		}		
		cv.put("lowestAll", lowestAll);
		cv.put("lowNew", lowNew);
		cv.put("lowUsed", lowUsed);
		cv.put("lowCollectable", lowCollectable);
		cv.put("totalUsedLessEqual", totalUsedLessEqual);
		
		if (totalUsedZero) {
			cv.put("totalUsedZero", 1);
		} else {
			cv.put("totalUsedZero", 0);
		}
		if (totalNewZero) {
			cv.put("totalNewZero", 1);
		} else {
			cv.put("totalNewZero", 0);
		}
		if (totalCollectableZero) {
			cv.put("totalCollectableZero", 1);
		} else {
			cv.put("totalCollectableZero", 0);
		}
		
		cv.put("twoUsed", twoUsed);
		cv.put("threeUsed", threeUsed);
		cv.put("fourUsed", fourUsed);
		cv.put("fiveUsed", fiveUsed);
		
		cv.put("twoNew", twoNew);
		cv.put("threeNew", threeNew);
		cv.put("fourNew", fourNew);
		cv.put("fiveNew", fiveNew);			
		// The "name" argument only matters for an empty ContentValues, which never happens here
		// because every column is put above.
		db.insert("advancedcriteria", "name", cv);		
	}

	
	/**
	 * Reads only the first row and leaves the cursor there. On an empty cursor, every field keeps
	 * its previous value and the same object is still returned, so callers cannot tell a miss from
	 * a hit by the return value.
	 */
	AdvancedCriteriaObject loadFrom(Cursor c) {
		// from advancedCriteria
		if (c.moveToFirst()) {
			itemType = c.getString(c.getColumnIndex("itemtype"));
			number = c.getInt(c.getColumnIndex("number"));
			name = c.getString(c.getColumnIndex("name"));
			rank = c.getInt(c.getColumnIndex("rank"));
			
			// includeItems is stored as an integer, so this reverses the 1/0 encoding used by save
			// and initialize.
			includeItemsOfThisRank = intToBool(
					c.getInt(c.getColumnIndex("includeItems")));
			
			lowestAll = c.getDouble(c.getColumnIndex("lowestAll"));
			lowNew = c.getDouble(c.getColumnIndex("lowNew"));
			lowUsed = c.getDouble(c.getColumnIndex("lowUsed"));
			lowCollectable = c.getDouble(c.getColumnIndex("lowCollectable")); 
			totalUsedLessEqual = c.getDouble(
					c.getColumnIndex("totalUsedLessEqual"));

			totalUsedZero = intToBool(
					c.getInt(c.getColumnIndex("totalUsedZero")));
			totalNewZero = intToBool(
					c.getInt(c.getColumnIndex("totalNewZero")));
			totalCollectableZero = intToBool(
					c.getInt(c.getColumnIndex("totalCollectableZero")));
			
			twoUsed = c.getDouble(c.getColumnIndex("twoUsed"));
			threeUsed = c.getDouble(c.getColumnIndex("threeUsed"));
			fourUsed = c.getDouble(c.getColumnIndex("fourUsed"));
			fiveUsed = c.getDouble(c.getColumnIndex("fiveUsed"));
			
			twoNew = c.getDouble(c.getColumnIndex("twoNew"));
			threeNew = c.getDouble(c.getColumnIndex("threeNew"));
			fourNew = c.getDouble(c.getColumnIndex("fourNew"));
			fiveNew = c.getDouble(c.getColumnIndex("fiveNew"));
		}
		return this;
	}
	

	// utilities
    public static int stepNumToRank(int sn) {
    	// Maps step numbers 1 to 16 onto the same boundaries getAdvancedCriteriaCursor rounds to,
    	// e.g. 4 gives 100000, the key for ranks 50001 to 100000. Any other input returns -1,
    	// which matches no bucket.
    	int rank = -1;
    	if (sn ==1) {
    		rank = 0;
    	} else if (sn ==2) {
    		rank = 10000;
    	} else if (sn ==3) {
    		rank = 50000;
    	} else if (sn ==4) {
    		rank = 100000;
    	} else if (sn ==5) {
    		rank = 200000;
    	} else if (sn ==6) {
    		rank = 300000;
    	} else if (sn ==7) {
    		rank = 400000;
    	} else if (sn ==8) {
    		rank = 500000;
    	} else if (sn ==9) {
    		rank = 750000;
    	} else if (sn ==10) {
    		rank = 1000000;
    	} else if (sn ==11) {
    		rank = 1500000;
    	} else if (sn ==12) {
    		rank = 2000000;
    	}  else if (sn ==13) {
    		rank = 2500000;
    	}  else if (sn ==14) {
    		rank = 3000000;
    	}  else if (sn ==15) {
    		rank = 3500000;
    	}  else if (sn ==16) {
    		rank = 3500001;
    	} 
    	return rank;
    }

    public static boolean intToBool(int i) {
    	// Only 0 gives false; 1 and every other value, such as 2 or -1, give true.
    	boolean myBool = true;
    	if (i == 1) { myBool = true;
    	} else if (i == 0) { myBool = false;
    	}
    	return myBool;
    }
    
    
	/**
	 * name, includeItemsOfThisRank and lowNew have no accessors here and are reachable only as
	 * package-private fields.
	 */
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getRank() {
		return rank;
	}
	/**
	 * Because save locates its row by rank, setting a new rank before save updates the row stored
	 * under that new rank.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	public double getLowestAll() {
		return lowestAll;
	}
	public void setLowestAll(double lowestAll) {
		this.lowestAll = lowestAll;
	}
	public double getLowUsed() {
		return lowUsed;
	}
	public void setLowUsed(double lowUsed) {
		this.lowUsed = lowUsed;
	}
	public double getLowCollectable() {
		return lowCollectable;
	}
	public void setLowCollectable(double lowCollectable) {
		this.lowCollectable = lowCollectable;
	}
	public double getTotalUsedLessEqual() {
		return totalUsedLessEqual;
	}
	public void setTotalUsedLessEqual(double totalUsedLessEqual) {
		this.totalUsedLessEqual = totalUsedLessEqual;
	}
	public boolean isTotalUsedZero() {
		return totalUsedZero;
	}
	public void setTotalUsedZero(boolean totalUsedZero) {
		this.totalUsedZero = totalUsedZero;
	}
	public boolean isTotalNewZero() {
		return totalNewZero;
	}
	public void setTotalNewZero(boolean totalNewZero) {
		this.totalNewZero = totalNewZero;
	}
	public boolean isTotalCollectableZero() {
		return totalCollectableZero;
	}
	public void setTotalCollectableZero(boolean totalCollectableZero) {
		this.totalCollectableZero = totalCollectableZero;
	}
	public double getTwoUsed() {
		return twoUsed;
	}
	public void setTwoUsed(double twoUsed) {
		this.twoUsed = twoUsed;
	}
	public double getThreeUsed() {
		return threeUsed;
	}
	public void setThreeUsed(double threeUsed) {
		this.threeUsed = threeUsed;
	}
	public double getFourUsed() {
		return fourUsed;
	}
	public void setFourUsed(double fourUsed) {
		this.fourUsed = fourUsed;
	}
	public double getFiveUsed() {
		return fiveUsed;
	}
	public void setFiveUsed(double fiveUsed) {
		this.fiveUsed = fiveUsed;
	}
	public double getTwoNew() {
		return twoNew;
	}
	public void setTwoNew(double twoNew) {
		this.twoNew = twoNew;
	}
	public double getThreeNew() {
		return threeNew;
	}
	public void setThreeNew(double threeNew) {
		this.threeNew = threeNew;
	}
	public double getFourNew() {
		return fourNew;
	}
	public void setFourNew(double fourNew) {
		this.fourNew = fourNew;
	}
	public double getFiveNew() {
		return fiveNew;
	}
	public void setFiveNew(double fiveNew) {
		this.fiveNew = fiveNew;
	}
	
	

	
}
