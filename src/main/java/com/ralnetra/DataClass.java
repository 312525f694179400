package com.ralnetra;

/**
 * Lookup tables that turn the codes stored in the data files into values: Read.GetValues and
 * Read.FindTitle index these arrays with the codes they unpack.
 */
public class DataClass {

	/** Price codes 0 to 62, the same values as the criteria spinners (R.array.doubleValues). */
	double[] priceValArray = new double[63];
	/**
	 * The text form of each price code in priceValArray, at the same index: code 0 gives "0.5",
	 * code 14 gives "8.0".
	 */
	String[] priceArray = new String[63];

	/** Offer totals 0 to 15. */
	String[] totalRefArray = new String[16];

	/**
	 * Rank codes 0 to 15 per category (Books, Music, DVD, Video, VideoGames, Software, Other):
	 * the 16 rank bands of the advanced criteria.
	 */
	String[][] salesRankTxtArray = new String[7][];

	/** Binding codes 0 to 75. */
	String[] binding = { "Paperback", "Hardcover", "Mass Market Paperback", "Library Binding",
			"Board book", "Spiral-bound", "Loose Leaf", "Audio CD", "Audio Cassette", "MP3 CD", "Vinyl",
			"DVD", "Blu-ray", "VHS Tape", "Video CD", "Kindle Edition", "Perfect Paperback",
			"School & Library Binding", "Textbook Binding", "Leather Bound", "Bonded Leather",
			"Flexibound", "Plastic Comb", "Ring-bound", "Cards", "Calendar", "Diary", "Map", "Poster",
			"Pamphlet", "Sheet music", "Staple Bound", "Unbound", "Turtleback", "Rag Book", "Bath Book",
			"Hardcover-spiral", "Paperback Bunko", "Tankobon Softcover", "Tankobon Hardcover",
			"Misc. Supplies", "Printed Access Code", "CD-ROM", "DVD-ROM", "Software Download",
			"Video Game", "Nintendo DS", "PlayStation 2", "Xbox", "Wii", "Accessory", "Toy",
			"Electronics", "Office Product", "Kitchen", "Misc.", "Audible Audio Edition",
			"Audio Download", "Preloaded Digital Audio Player", "Cassette", "LP Record", "Vinyl Bound",
			"Mook", "Journal", "Comic", "Magazine", "Newspaper", "Game", "Puzzle", "Stationery",
			"Wall Chart", "Roughcut", "Digital", "Unknown Binding", "Multimedia CD",
			"Imitation Leather" };

	/**
	 * Code 0 means no rank. The bands follow in rising order, so a rank code indexes this array
	 * directly.
	 */
	private static final String[] RANK_BANDS = { "No rank", "0 - 10,000", "10,000 - 50,000",
			"50,000 - 100,000", "100,000 - 200,000", "200,000 - 300,000", "300,000 - 400,000",
			"400,000 - 500,000", "500,000 - 750,000", "750,000 - 1,000,000", "1,000,000 - 1,500,000",
			"1,500,000 - 2,000,000", "2,000,000 - 2,500,000", "2,500,000 - 3,000,000",
			"3,000,000 - 3,500,000", "Over 3,500,000" };

	/**
	 * Fills the tables from formulas, so that every index stays in step with the data file codes.
	 */
	public DataClass() {
		// 0.5 to 7 by 0.5, 8 to 36 by 1, 40 to 100 by 5, 150 to 400 by 50, then 500
		for (int i = 0; i < 63; i++) {
			// Code 13 gives 7.0, codes 14 to 42 give 8 to 36, code 43 gives 40, code 55 gives 100,
			// code 56 gives 150, code 61 gives 400 and code 62 gives 500.
			priceValArray[i] = i < 14 ? 0.5 * (i + 1) : i < 43 ? i - 6 : i < 56 ? 40 + 5 * (i - 43)
					: i < 62 ? 150 + 50 * (i - 56) : 500;
			priceArray[i] = String.valueOf(priceValArray[i]);
		}
		for (int i = 0; i < totalRefArray.length; i++) {
			totalRefArray[i] = String.valueOf(i);
		}
		for (int i = 0; i < salesRankTxtArray.length; i++) {
			// All seven categories share this one array, so a change to one category's row shows
			// in every category.
			salesRankTxtArray[i] = RANK_BANDS;
		}
	}
}
