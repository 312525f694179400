/*
 * Holds one scanned product's catalog details and offer prices, and judges from them whether the
 * item should be accepted. Fields are filled through the setters or directly from within the
 * package. CheckSimpleCriteria or checkAdvancedCriteria then compares 85% of selected prices, less
 * an optional delivery charge, with thresholds from a criteria object, and returns "Buy", "New",
 * "Reject" or "Not Found". The save methods write identifiers to the watch, scanned and notfound
 * tables of a caller-supplied SQLiteDatabase, and static methods read each table back. The rest
 * turns prices into text for display or speech.
 */
package com.ralnetra;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Every field starts at an empty string or zero, so a price never set takes part in the criteria
 * checks as 0.
 */
public class AmazonItem {

    /**
     * Codes passed to getPriceSpeech to choose between the lowest used price and the lowest new
     * price; any other code yields an empty string.
     */
    static final int USED = 1;
    static final int NEW = 0;

    String title = "";
    String category = "";
    String action = "";

    String image = "";

    //TEXTBOOK SPECIFIC
    String author = "";
    String publisher = "";
    String year = "";
    String binding = "";
    String rankString = "";
    int pages = 0;
    double weight = 0;

    /**
     * Lowest used and lowest new prices feed both criteria checks and the speech and
     * formatted-text methods.
     */
    double lowestUsedPrice = 0;
    double lowestNewPrice = 0;
    String lowestCondition = "";

    /**
     * The second to fifth lowest used offers; only checkAdvancedCriteria tests them, each against
     * its own threshold.
     */
    double secondLowestUsedPrice = 0;
    String secondLowestCondition = "";
    double thirdLowestUsedPrice = 0;
    String thirdLowestCondition = "";
    double fourthLowestUsedPrice = 0;
    String fourthLowestCondition = "";
    double fifthLowestUsedPrice = 0;
    String fifthLowestCondition = "";

    /**
     * The second to fifth lowest new offers, tested only in the "New" stage of
     * checkAdvancedCriteria.
     */
    double secondLowestNewPrice = 0;
    double thirdLowestNewPrice = 0;
    double fourthLowestNewPrice = 0;
    double fifthLowestNewPrice = 0;

    /**
     * The collectable prices are only stored and read back through accessors, except
     * lowestCollectablePrice, which checkAdvancedCriteria also tests.
     */
    double lowestCollectablePrice = 0;
    double secondLowestCollectablePrice = 0;
    double thirdLowestCollectablePrice = 0;
    double fourthLowestCollectablePrice = 0;
    double fifthLowestCollectablePrice = 0;

    /**
     * Offer counts; checkAdvancedCriteria treats a count of zero, or one at or below a limit, as
     * grounds to accept.
     */
    int usedVolume = 0;
    int newVolume = 0;
    int collectableVolume = 0;

    String isbn = "";
    String asin = "";
    /**
     * CheckSimpleCriteria reads 0 as "not ranked" and picks a threshold band from any positive
     * value.
     */
    int rank = 0;
    /**
     * Both criteria methods compare this text with one fixed sentence, and when it matches they
     * return "Not Found" whatever the prices say.
     */
    String message = "";
    String platform = "";


    /**
     * Reads every row of the watch table; the caller owns the returned Cursor and must close it.
     */
    static Cursor  getAll (SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM watch", null);
    }

    /**
     * Reads the scanned table, which saveScanned fills with barcodes; the caller closes the
     * Cursor.
     */
    static Cursor getScannedLog (SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM scanned", null);
    }

    /**
     * Reads the notfound table, which saveNotFound fills; the caller closes the Cursor.
     */
    static Cursor getNotFound (SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM notfound", null);
    }

    /**
     * Stores isbn, title and asin as one watch row. The second insert argument only names the
     * column to set to NULL when the values are empty, which never happens here.
     */
    void saveWatch (SQLiteDatabase db) {
        ContentValues cv = new ContentValues ();
        cv.put("isbn", this.isbn);
        cv.put("title", this.title);
        cv.put("asin", this.asin);
        db.insert("watch", "isbn", cv);
    }

    /**
     * Records the isbn field in the barcode column, so for this table isbn holds whatever code was
     * scanned.
     */
    void saveNotFound (SQLiteDatabase db) {
        ContentValues cv = new ContentValues ();
        cv.put("barcode", this.isbn);
        db.insert("notfound", "barcode", cv);
    }

    /**
     * Same shape as saveNotFound, but logs the code to the scanned table.
     */
    void saveScanned (SQLiteDatabase db) {
        ContentValues cv = new ContentValues ();
        cv.put("barcode", this.isbn);
        db.insert("scanned", "barcode", cv);
    }

    /**
     * Chooses the "all" and "new" thresholds from the rank band, then compares 85% of each lowest
     * price, less deliveryCharges, with them. The used test runs first, so an item passing both
     * gives "Buy". Example: rank 25000 selects the TenFifty band; lowestUsedPrice 10 with
     * deliveryCharges 1 gives 10 * .85 - 1 = 7.5, which is "Buy" if allTenFifty is 7.5 or less.
     */
    public String CheckSimpleCriteria (SimpleCriteriaObject scO, double deliveryCharges){

        String result = "";
        double targetNewRank;
        double targetAllRank;

        // -1.0 stays as the threshold only when no band matches, which happens for a negative
        // rank; any computed value of at least -1.0 then passes.
        double targetAll = -1.0;
        double targetNew = -1.0;

            // Rank 0 picks the not-ranked thresholds. The chain below starts with a fresh if, but
            // none of its tests accepts 0, so these values are kept.
            if (this.rank == 0){
                targetAll = scO.allNotRanked;
                targetNew = scO.newNotRanked;
            }

            // Each band includes its upper bound and excludes its lower one, so rank 10000 falls
            // in the first band and 10001 in the next.
            if (this.rank > 0 && this.rank <= 10000){
                targetAll = scO.allZeroTen;
                targetNew = scO.newZeroTen;
            }
            else if (this.rank > 10000 && this.rank <= 50000){
                targetAll = scO.allTenFifty;
                targetNew = scO.newTenFifty;
            }

            else if (this.rank > 50000 && this.rank <= 100000){
                targetAll = scO.allFiftyHundred;
                targetNew = scO.newFiftyHundred;
            }

            else if (this.rank > 100000 && this.rank <= 200000){
                targetAll = scO.allOneHundredTwoHundred;
                targetNew = scO.newOneHundredTwoHundred;
            }

            else if (this.rank > 200000 && this.rank <= 300000){
                targetAll = scO.allTwoHundredThreeHundred;
                targetNew = scO.newTwoHundredThreeHundred;
            }

            else if (this.rank > 300000 && this.rank <= 400000){
                targetAll = scO.allThreeHundredFourHundred;
                targetNew = scO.newThreeHundredFourHundred;
            }

            else if (this.rank > 400000 && this.rank <= 500000){
                targetAll = scO.allFourHundredFiveHundred;
                targetNew = scO.newFourHundredFiveHundred;
            }
            else if (this.rank > 500000 && this.rank <= 750000){
                targetAll = scO.allFiveHundredSevenFify;
                targetNew = scO.newFiveHundredSevenFify;
            }
            else if (this.rank > 750000 && this.rank <= 1000000){
                targetAll = scO.allSevenFiftyOneThousand;
                targetNew = scO.newSevenFiftyOneThousand;
            }
            else if (this.rank > 1000000 && this.rank <= 1500000){
                targetAll = scO.allOneThousandFifteenHundred;
                targetNew = scO.newOneThousandFifteenHundred;
            }
            else if (this.rank > 1500000 && this.rank <= 2000000){
                targetAll = scO.allFifteenHundredTwoThousand;
                targetNew = scO.newFifteenHundredTwoThousand;
            }
            else if (this.rank > 2000000 && this.rank <= 2500000){
                targetAll = scO.allTwoThousandTwentyFiveHundred;
                targetNew = scO.newTwoThousandTwentyFiveHundred;
            }
            else if (this.rank > 2500000 && this.rank <= 3000000){
                targetAll = scO.allTwentyFiveHundredThreeThousand;
                targetNew = scO.newTwentyFiveHundredThreeThousand;
            }
            else if (this.rank > 3000000 && this.rank <= 3500000){
                targetAll = scO.allThreeThousandThirtyFiveHundred;
                targetNew = scO.newThreeThousandThirtyFiveHundred;
            }
            else if (this.rank > 3500000){
                targetAll = scO.allThirtyFiveHundredPlus;
                targetNew = scO.newThirtyFiveHundredPlus;
            }


            // 85% of the price less delivery. With unset prices of 0 and deliveryCharges 2, both
            // values are -1.7, which passes only a threshold of -1.7 or less.
            targetAllRank = this.lowestUsedPrice * .85 - deliveryCharges;
            targetNewRank = this.lowestNewPrice   * .85 - deliveryCharges;

            // The used-price test decides first; "New" is only considered when the used test
            // fails.
            if (targetAllRank >= targetAll)
                result = "Buy";
            else if (targetNewRank >= targetNew)
                result = "New";
            else
                result = "Reject";

            // Applied last, so a not-found message overrides any price decision made above.
            if (this.message.equals("We did not find any matches for your request."))
                result = "Not Found";

        return result;
    }

    /**
     * Runs the full check with no delivery charge deducted.
     */
    public String CheckSimpleCriteria (SimpleCriteriaObject scO){
        return CheckSimpleCriteria(scO, 0.0);
    }


    //DELIVERY CHARGES
    public String checkAdvancedCriteria (AdvancedCriteriaObject aCO, double deliveryCharges) {

        // Two stages: the first tries each used and collectable rule in order and stops at the
        // first one met with "Buy"; only if none is met does the second stage try the new-price
        // rules for "New". Example: lowestUsedPrice 20 and deliveryCharges 3 give 20 * .85 - 3 =
        // 14, which returns "Buy" at once if lowestAll is 14 or less.
        String result = "";

        //1 CHECK IF ITEM OF THIS RANK SHOULD BE CONSIDERED
        if (!aCO.includeItemsOfThisRank){
            // An excluded rank skips every price rule here, and the second stage turns it into
            // "Reject" again.
            result = "Reject";
        }

        //2 CHECKING IF THE NEW OR USED PRICE -15% IS >= TO A PRICE THAT IS AUTOMATICALLY A BUY NO
        //MATTER WHAT THE CONDITION
        else  {

            // Either the new or the used lowest price reaching lowestAll is enough on its own to
            // accept the item as "Buy".
            if ((this.lowestNewPrice * .85 - deliveryCharges  >= aCO.lowestAll) ||

                    ((this.lowestUsedPrice * .85 - deliveryCharges  >= aCO.lowestAll)))

                result = "Buy";
            else if (this.lowestUsedPrice * .85 - deliveryCharges >= aCO.lowUsed)
                result = "Buy";
            else if (this.lowestCollectablePrice * .85 - deliveryCharges >= aCO.lowCollectable)
                result = "Buy";
            else if (this.usedVolume <= aCO.totalUsedLessEqual)
                result = "Buy";
            else if (aCO.totalUsedZero && this.usedVolume == 0)
                result = "Buy";
            else if (aCO.totalCollectableZero && this.collectableVolume == 0)
                result = "Buy";
            else if (this.secondLowestUsedPrice * .85 - deliveryCharges  >= aCO.twoUsed)
                result = "Buy";
            else if (this.thirdLowestUsedPrice  * .85 - deliveryCharges >= aCO.threeUsed)
                result = "Buy";
            else if (this.fourthLowestUsedPrice * .85 - deliveryCharges  >= aCO.fourUsed)
                result = "Buy";
            else if (this.fifthLowestUsedPrice  * .85 - deliveryCharges >= aCO.fiveUsed)
                result = "Buy";
            else
                result = "Reject";
        }



        //for new
        if (!result.equals("Buy")){
            // Reached whenever stage one did not give "Buy", which includes the excluded-rank
            // case, so that case is checked again before any new-price rule can give "New".
            if (!aCO.includeItemsOfThisRank){
                result = "Reject";
            }
            else if (this.lowestNewPrice * .85 - deliveryCharges >= aCO.lowNew)
                result = "New";

            else if (aCO.totalNewZero && this.newVolume == 0)
                result = "New";
            else if (this.secondLowestNewPrice   * .85 - deliveryCharges  >= aCO.twoNew)
                result = "New";
            else if (this.thirdLowestNewPrice    * .85 - deliveryCharges  >= aCO.threeNew)
                result = "New";
            else if (this.fourthLowestNewPrice   * .85 - deliveryCharges  >= aCO.fourNew)
                result = "New";
            else if (this.fifthLowestNewPrice    * .85 - deliveryCharges  >= aCO.fiveNew)
                result = "New";
            else
                result = "Reject";
        }

        // The not-found message wins over both stages, as in CheckSimpleCriteria.
        if (this.message.equals("We did not find any matches for your request."))
            result = "Not Found";


        return result;

    }





    /**
     * Runs the full check with no delivery charge deducted.
     */
    public String checkAdvancedCriteria (AdvancedCriteriaObject aCO) {
        return checkAdvancedCriteria(aCO, 0);
    }

    /**
     * Builds spoken text from the chosen price's decimal string, for example 12.5 becomes "12
     * dollars 50 cents ".
     */
    public String getPriceSpeech (int code){

        String myString = "";


        if (code == USED)
        {
            // The cast drops the fraction, so 12.99 gives 12 dollars.
            int dollars = (int) this.lowestUsedPrice;
            // Cents are the characters after the decimal point in the double's text form: 12.99
            // gives "99" and 12.0 gives "0".
            String cents = String.valueOf(this.lowestUsedPrice).substring(String.valueOf(this.lowestUsedPrice).indexOf('.') + 1);

            // A single digit is padded on the right, so 12.5 reads as 50 cents rather than 5.
            if (cents.length() == 1)
                cents = cents + "0";

            myString = myString + dollars + " dollars " + cents + " cents ";

        } else if (code == NEW){
            // Same steps as the used branch, applied to lowestNewPrice.
            int dollars = (int) this.lowestNewPrice;
            String cents = String.valueOf(this.lowestNewPrice).substring(String.valueOf(this.lowestNewPrice).indexOf('.') + 1);

            if (cents.length() == 1)
                cents = cents + "0";

            myString = myString + dollars + " dollars " + cents + " cents ";
        }


        return myString;
    }

    /**
     * Shortens the double's text to at most five characters by cutting, not rounding: 123.456
     * becomes "123.4" and 9.5 stays "9.5".
     */
    public String getFormattedLowestUsedPrice (){
        String formattedPrice = String.valueOf(lowestUsedPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }
    /**
     * Same five-character cut as getFormattedLowestUsedPrice, applied to secondLowestUsedPrice;
     * each of the other getFormatted methods does the same for its own field.
     */
    public String getFormattedSecondLowestUsedPrice () {

        String formattedPrice = String.valueOf(secondLowestUsedPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedThirdLowestUsedPrice () {
        String formattedPrice = String.valueOf(thirdLowestUsedPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedFourthLowestUsedPrice () {
        String formattedPrice = String.valueOf(fourthLowestUsedPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedFifthLowestUsedPrice () {
        String formattedPrice = String.valueOf(fifthLowestUsedPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    /**
     * The five-character cut applied to lowestNewPrice; the getFormatted methods below do the same
     * for the second to fifth new prices.
     */
    public String getFormattedLowestNewPrice () {
        String formattedPrice = String.valueOf(lowestNewPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedSecondLowestNewPrice () {
        String formattedPrice = String.valueOf(secondLowestNewPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedThirdLowestNewPrice () {
        String formattedPrice = String.valueOf(thirdLowestNewPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedFourthLowestNewPrice () {
        String formattedPrice = String.valueOf(fourthLowestNewPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public String getFormattedFifthLowestNewPrice () {
        String formattedPrice = String.valueOf(fifthLowestNewPrice);
        if (formattedPrice.length() > 5)
            formattedPrice = formattedPrice.substring(0, 5);
        return formattedPrice;
    }

    public double getSecondLowestUsedPrice() {
        return secondLowestUsedPrice;
    }

    public void setSecondLowestUsedPrice(double secondLowestUsedPrice) {
        this.secondLowestUsedPrice = secondLowestUsedPrice;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public double getLowestCollectablePrice() {
        return lowestCollectablePrice;
    }

    public void setLowestCollectablePrice(double lowestCollectablePrice) {
        this.lowestCollectablePrice = lowestCollectablePrice;
    }

    public double getSecondLowestCollectablePrice() {
        return secondLowestCollectablePrice;
    }

    public void setSecondLowestCollectablePrice(double secondLowestCollectablePrice) {
        this.secondLowestCollectablePrice = secondLowestCollectablePrice;
    }

    public double getThirdLowestCollectablePrice() {
        return thirdLowestCollectablePrice;
    }

    public void setThirdLowestCollectablePrice(double thirdLowestCollectablePrice) {
        this.thirdLowestCollectablePrice = thirdLowestCollectablePrice;
    }

    public double getFourthLowestCollectablePrice() {
        return fourthLowestCollectablePrice;
    }

    public void setFourthLowestCollectablePrice(double fourthLowestCollectablePrice) {
        this.fourthLowestCollectablePrice = fourthLowestCollectablePrice;
    }

    public double getFifthLowestCollectablePrice() {
        return fifthLowestCollectablePrice;
    }

    public void setFifthLowestCollectablePrice(double fifthLowestCollectablePrice) {
        this.fifthLowestCollectablePrice = fifthLowestCollectablePrice;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public double getThirdLowestUsedPrice() {
        return thirdLowestUsedPrice;
    }

    public void setThirdLowestUsedPrice(double thirdLowestUsedPrice) {
        this.thirdLowestUsedPrice = thirdLowestUsedPrice;
    }

    public double getFourthLowestUsedPrice() {
        return fourthLowestUsedPrice;
    }

    public void setFourthLowestUsedPrice(double fourthLowestUsedPrice) {
        this.fourthLowestUsedPrice = fourthLowestUsedPrice;
    }

    public double getFifthLowestUsedPrice() {
        return fifthLowestUsedPrice;
    }

    public void setFifthLowestUsedPrice(double fithLowestUsedPrice) {
        this.fifthLowestUsedPrice = fithLowestUsedPrice;
    }

    /**
     * The new-price accessors spell "new" in lower case in their names but read and write the
     * NewPrice fields.
     */
    public double getSecondLowestnewPrice() {
        return secondLowestNewPrice;
    }

    public void setSecondLowestnewPrice(double secondLowestnewPrice) {
        this.secondLowestNewPrice = secondLowestnewPrice;
    }

    public double getThirdLowestnewPrice() {
        return thirdLowestNewPrice;
    }

    public void setThirdLowestnewPrice(double thirdLowestnewPrice) {
        this.thirdLowestNewPrice = thirdLowestnewPrice;
    }

    public double getFourthLowestnewPrice() {
        return fourthLowestNewPrice;
    }

    public void setFourthLowestnewPrice(double fourthLowestnewPrice) {
        this.fourthLowestNewPrice = fourthLowestnewPrice;
    }

    public double getFifthLowestnewPrice() {
        return fifthLowestNewPrice;
    }

    public void setFifthLowestnewPrice(double fithLowestnewPrice) {
        this.fifthLowestNewPrice = fithLowestnewPrice;
    }

    /**
     * Exposes collectableVolume, the count checkAdvancedCriteria tests against zero, under the
     * spelling "Collectible".
     */
    public int getCollectibleVolume() {
        return collectableVolume;
    }

    public void setCollectibleVolume(int collectibleVolume) {
        this.collectableVolume = collectibleVolume;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLowestNewPrice(double lowestNewPrice) {
        this.lowestNewPrice = lowestNewPrice;
    }

    public void setNewVolume(int newVolume) {
        this.newVolume = newVolume;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public double getLowestUsedPrice() {
        return lowestUsedPrice;
    }

    public int getUsedVolume() {
        return usedVolume;
    }

    public double getLowestNewPrice() {
        return lowestNewPrice;
    }

    public int getNewVolume() {
        return newVolume;
    }

    public void setLowestUsedPrice(double price) {
        this.lowestUsedPrice = price;
    }

    public void setUsedVolume(int vol) {
        this.usedVolume = vol;
    }


    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Joins title, category and asin with "---" into a single string.
     */
    public String searchString (){
        String s = this.title + "---" + this.category + "---" + this.asin;
        return s;
    }

    @Override
    public String toString() {
        // Lists only the ten new and used price fields, one per line, leaving out identifiers and
        // counts.
        return "AmazonItem [lowestNewPrice=" + lowestNewPrice + "\n" +
                ", secondLowestNewPrice=" + secondLowestNewPrice + "\n" +
                ", thirdLowestNewPrice=" + thirdLowestNewPrice +  "\n" +
                ", fourthLowestNewPrice=" + fourthLowestNewPrice +  "\n" +
                ", fifthLowestNewPrice=" + fifthLowestNewPrice +  "\n" +
                ", lowestUsedPrice=" + lowestUsedPrice +  "\n" +
                ", secondLowestUsedPrice=" + secondLowestUsedPrice +  "\n" +
                ", thirdLowestUsedPrice=" + thirdLowestUsedPrice +  "\n" +
                ", fourthLowestUsedPrice=" + fourthLowestUsedPrice +  "\n" +
                ", fifthLowestUsedPrice=" + fifthLowestUsedPrice + "]" ;
    }
}
