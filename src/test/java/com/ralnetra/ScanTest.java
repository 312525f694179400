/*
 * Exercises the main RalneTra screen end to end under Robolectric. It covers live and offline
 * scans, how a result is shown, spoken or played, buy or reject decisions from saved simple and
 * advanced criteria, profit totals, the watch list and title search. StandIn.start and
 * DataFiles.write run once for the class. Before each test live mode is set and a new screen is
 * built. Tests change behaviour by committing preferences between scans on the same screen. scan()
 * and search() clear a result view first and wait until it fills again, so each assertion reads
 * the answer to the latest request.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	ActivityController<RalneTra> controller;
	RalneTra main;

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIn.start();
		DataFiles.write();
	}

	@Before
	public void openTheMainScreen() {
		Tests.liveMode();
		controller = Robolectric.buildActivity(RalneTra.class).setup();
		main = controller.get();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RalneTra", Context.MODE_PRIVATE);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Types the code, presses Scan and waits for the result. */
	void scan(String code) throws Exception {
		final TextView actionText = (TextView) main.findViewById(R.id.actionText);
		// Clearing first stops the wait below from being satisfied by the previous scan's result.
		actionText.setText("");
		((EditText) main.findViewById(R.id.isbnText)).setText(code);
		main.findViewById(R.id.scanButton).performClick();
		Tests.waitFor(() -> actionText.length() > 0);
	}

	@Test
	public void aScanWithTheDefaultOptionsShowsTheLiveItemAndSpeaksTheDecision() throws Exception {
		scan("0307454541");
		assertEquals("Buy", text(R.id.actionText));
		assertEquals("The Quiet River", text(R.id.titleText));
		// The bracketed payout is 85% of the price: 12.5 × 0.85 = 10.625, shown as 10.62; 13.0 ×
		// 0.85 = 11.05.
		assertEquals("12.5 (10.62)", text(R.id.usedPriceText));
		assertEquals("13.0 (11.05)", text(R.id.newPriceText));
		assertEquals("3", text(R.id.usedVolumeText));
		assertEquals("2", text(R.id.newVolumeText));
		assertEquals("Very Good", text(R.id.usedConditionText));
		assertEquals("8500", text(R.id.sumRankText));
		assertEquals("14.0", text(R.id.l2Used));
		assertEquals("Acceptable", text(R.id.l3Condition));
		assertEquals("18.99", text(R.id.l2New));
		assertEquals("Jane Porter", text(R.id.authorText));
		assertEquals("Harbor Press", text(R.id.publisherText));
		assertEquals("312", text(R.id.pagesText));
		assertEquals("Paperback", text(R.id.bindingText));
		assertEquals("0.85", text(R.id.weightText));
		// The decision is spoken with the used price read out as 12 dollars 50 cents.
		assertEquals("Buy 12 dollars 50 cents ", shadowOf(main.tts).getLastSpokenText());
	}

	@Test
	public void thePayoutBesideThePriceFollowsTheDeductionAndTheOption() throws Exception {
		prefs().edit().putString("deductAmount", "2").commit();
		scan("0307454541");
		// With a deduction of 2 the payout is 10.625 − 2 = 8.625, shown as 8.62; priceProfit false
		// then drops the bracketed payout entirely.
		assertEquals("12.5 (8.62)", text(R.id.usedPriceText));
		prefs().edit().putBoolean("priceProfit", false).commit();
		scan("0307454541");
		assertEquals("12.5", text(R.id.usedPriceText));
	}

	@Test
	public void aSectionTurnedOffInOptionsIsHiddenOnReturn() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		((CheckBox) options.findViewById(R.id.infoTabCheck)).setChecked(false);
		options.findViewById(R.id.okButton).performClick();
		// The hidden section shows only after the main screen is paused and resumed.
		controller.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.info).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.summary).getVisibility());
	}

	@Test
	public void withSpeechOffAResultPlaysTheSoundThatOptionsSet() throws Exception {
		// Each data source gets an empty MediaInfo so the shadow player can prepare and start it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// With a deduction of 20 the same item that was a Buy becomes a Reject, and with speech
		// off a sound plays instead.
		prefs().edit().putBoolean("speak", false).putString("deductAmount", "20").commit();
		scan("0307454541");
		assertEquals("Reject", text(R.id.actionText));
		// With no sound path stored, the bundled raw resource is played.
		assertEquals(DataSource.toDataSource("android.resource://com.ralnetra/" + R.raw.reject), shadowOf(main.player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.player).getState());
		assertTrue(main.getResources().openRawResource(R.raw.reject).read() >= 0);
		// A stored file path replaces the bundled resource on the next scan.
		prefs().edit().putString("rejectSound", "/sdcard/reject.wav").commit();
		scan("0307454541");
		assertEquals(DataSource.toDataSource("/sdcard/reject.wav"), shadowOf(main.player).getDataSource());
	}

	@Test
	public void theResultIsSpokenInTheStoredLanguage() throws Exception {
		prefs().edit().putInt("language", 3).commit();
		scan("0307454541");
		// Language 3 is spoken in German.
		assertEquals(Locale.GERMAN, shadowOf(main.tts).getCurrentLanguage());
	}

	@Test
	public void anOfflineItemShowsItsRankText() throws Exception {
		// checkLive false sends the scan to the offline data written by DataFiles.write.
		prefs().edit().putBoolean("checkLive", false).commit();
		scan("030726999X");
		assertEquals("PQRS TUVW XYZ", text(R.id.titleText));
		assertEquals("50,000 - 100,000", text(R.id.sumRankText));
		assertEquals("100.0", text(R.id.collectablePriceText));
		assertEquals("Reject", text(R.id.actionText));
		// Criteria that buy in the item's band, 50,000 - 100,000, and not when not ranked
		SimpleCriteria simple = Robolectric.buildActivity(SimpleCriteria.class, new Intent().putExtra("type", "books")).setup().get();
		((Spinner) simple.findViewById(R.id.fiftyHundredAllSpinner)).setSelection(0);
		simple.findViewById(R.id.simpleCriteriaOkButton).performClick();
		scan("030726999X");
		assertEquals("Buy", text(R.id.actionText));
		scan("72453");
		// A five-digit code is reported invalid in offline mode as well.
		assertEquals("INVALID CODE", text(R.id.actionText));
	}

	@Test
	public void aCodeFoundNowhereIsNotFoundAndLoggedAsTheOptionSays() throws Exception {
		scan("0000000019");
		assertEquals("Not Found", text(R.id.actionText));
		// An empty code is invalid and also clears the previous title.
		scan("");
		assertEquals("INVALID CODE", text(R.id.actionText));
		assertEquals("", text(R.id.titleText));
		prefs().edit().putBoolean("logNotFound", true).commit();
		scan("0000000027");
		SQLiteDatabase db = new RalneTraSQLiteHelper(main).getReadableDatabase();
		Cursor notFound = AmazonItem.getNotFound(db);
		String logged = "";
		while (notFound.moveToNext()) {
			logged += notFound.getString(notFound.getColumnIndex("barcode")) + " ";
		}
		notFound.close();
		// Only the code scanned after logNotFound was set is logged; 0000000019 is not.
		assertEquals("0000000027 ", logged);
	}

	@Test
	public void theSavedSimpleCriteriaDecide() throws Exception {
		scan("0307454541");
		assertEquals("Buy", text(R.id.actionText));
		SimpleCriteria simple = Robolectric.buildActivity(SimpleCriteria.class, new Intent().putExtra("type", "books")).setup().get();
		// $20 for the rank band 0 - 10,000
		((Spinner) simple.findViewById(R.id.zeroTenAllSpinner)).setSelection(26);
		((Spinner) simple.findViewById(R.id.zeroTenNewSpinner)).setSelection(26);
		simple.findViewById(R.id.simpleCriteriaOkButton).performClick();
		scan("0307454541");
		assertEquals("Reject", text(R.id.actionText));
	}

	@Test
	public void theSavedAdvancedCriteriaOfTheItemsRankBandDecide() throws Exception {
		// Naming the set books1 with NO_SIMPLE makes the advanced criteria decide for books.
		prefs().edit().putString("booksCriteriaName", "books1").putInt("booksWhichSimple", Criteria.NO_SIMPLE).commit();
		scan("0307454541");
		assertEquals("Buy", text(R.id.actionText));
		AdvancedCriteria advanced = Robolectric.buildActivity(AdvancedCriteria.class,
				new Intent().putExtra("type", "books").putExtra("number", 1)).setup().get();
		// Next moves to step 2, whose rank box is then unchecked before saving.
		advanced.findViewById(R.id.nextButton).performClick();
		((CheckBox) advanced.findViewById(R.id.rankCheck)).setChecked(false);
		advanced.findViewById(R.id.criteriaAdvancedSaveButton).performClick();
		scan("0307454541");
		assertEquals("Reject", text(R.id.actionText));
		// Rank 10000 is in the band of step 2, 10001 in the next
		AmazonItem item = new AmazonItem();
		item.category = "Book";
		item.lowestUsedPrice = 12.5;
		item.rank = 10001;
		SQLiteDatabase db = new RalneTraSQLiteHelper(main).getReadableDatabase();
		assertEquals("Buy", main.decide(item, db, 0));
		item.rank = 10000;
		assertEquals("Reject", main.decide(item, db, 0));
	}

	@Test
	public void simpleCriteriaBandsEndAtTheirUpperRank() {
		SimpleCriteriaObject criteria = new SimpleCriteriaObject();
		criteria.allZeroTen = 5;
		criteria.allTenFifty = 20;
		AmazonItem item = new AmazonItem();
		item.lowestUsedPrice = 10;
		item.rank = 10000;
		// Rank 10000 is still in the 0 - 10,000 band, where a price of 10 meets the 5 minimum; at
		// 10001 the next band applies, where 20 is needed.
		assertEquals("Buy", item.CheckSimpleCriteria(criteria, 0));
		item.rank = 10001;
		assertEquals("Reject", item.CheckSimpleCriteria(criteria, 0));
		// An item with neither rank nor price is rejected.
		assertEquals("Reject", new AmazonItem().CheckSimpleCriteria(criteria, 3.99));
	}

	@Test
	public void scansAddUpInProfitsUntilReset() throws Exception {
		prefs().edit().putBoolean("warnIfScanned", true).commit();
		scan("0307454541");
		scan("B000RSONG1");
		scan("0307454541");
		// The repeat is warned about, yet the totals below show it is still counted.
		assertEquals("Already scanned: 0307454541", ShadowToast.getTextOfLatestToast());

		// Menu item 3 starts Profits, which is built from the intent the main screen started.
		main.onOptionsItemSelected(new RoboMenuItem(3));
		Profits profits = Robolectric.buildActivity(Profits.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// 12.50 and 13.00 twice, 6.50 and 9.99 once, 85% of each
		assertEquals("10.62", field(profits, R.id.usedItemText));
		assertEquals("11.05", field(profits, R.id.newItemText));
		// (12.50 × 2 + 6.50) × 0.85 = 26.775, shown as 26.77; (13.00 × 2 + 9.99) × 0.85 = 30.5915,
		// shown as 30.59; together 57.36.
		assertEquals("26.77", field(profits, R.id.usedTotalText));
		assertEquals("30.59", field(profits, R.id.newTotalText));
		assertEquals("57.36", field(profits, R.id.TotalTotalText));
		assertEquals("3", field(profits, R.id.itemsScannedText));

		// Reset zeroes both the shown totals and the stored totalUsed.
		profits.findViewById(R.id.resetButton).performClick();
		assertEquals("0.0", field(profits, R.id.TotalTotalText));
		assertEquals("0", field(profits, R.id.itemsScannedText));
		assertEquals("0.0", prefs().getString("totalUsed", ""));
		Tests.returnTo(profits);
	}

	static String field(Profits profits, int id) {
		return ((EditText) profits.findViewById(id)).getText().toString();
	}

	@Test
	public void aDeductionChangesThePayoutAndAnItemWithOnlyAUsedPriceOrOfAThousandHasATotal() throws Exception {
		Intent used = new Intent().putExtra("lowUsed", 20.0);
		Profits profits = Robolectric.buildActivity(Profits.class, used).setup().get();
		// Only a used price is passed, so the item total is the used payout alone: 20 × 0.85 = 17.
		assertEquals("17", field(profits, R.id.usedItemText));
		assertEquals("17", field(profits, R.id.TotalItemText));
		((Spinner) profits.findViewById(R.id.deductSpinner)).setSelection(4);
		// Position 4 stores a deduction of 2, and the wait covers that store happening after the
		// selection is handled.
		Tests.waitFor(() -> prefs().getString("deductAmount", "").equals("2"));
		profits = Robolectric.buildActivity(Profits.class, used).setup().get();
		// A new screen applies it: 17 − 2 = 15, and the spinner comes back at position 4.
		assertEquals("15", field(profits, R.id.usedItemText));
		assertEquals(4, ((Spinner) profits.findViewById(R.id.deductSpinner)).getSelectedItemPosition());

		prefs().edit().putString("deductAmount", "0").putString("totalUsed", "1200.0").commit();
		profits = Robolectric.buildActivity(Profits.class, new Intent().putExtra("lowUsed", 1300.0)).setup().get();
		// 1300 × 0.85 = 1105 is shown with a thousands separator, the stored 1200.0 total as
		// 1,200, and the count is still 0 because no scan ran.
		assertEquals("1,105", field(profits, R.id.TotalItemText));
		assertEquals("1,200", field(profits, R.id.TotalTotalText));
		assertEquals("0", field(profits, R.id.itemsScannedText));
	}

	@Test
	public void theWatchListHoldsAddedItemsAndFlagsTheirScans() throws Exception {
		scan("0307454541");
		// watchButton adds the item just scanned to the watch list.
		main.findViewById(R.id.watchButton).performClick();
		scan("025192110306");
		main.findViewById(R.id.watchButton).performClick();
		ListView watchList = (ListView) main.findViewById(R.id.watchList);
		assertEquals(2, watchList.getAdapter().getCount());
		// populateItems makes the shadow list create its child views, so getChildAt returns them.
		shadowOf(watchList).populateItems();
		assertEquals("The Quiet River", ((TextView) watchList.getChildAt(0)).getText().toString());
		assertEquals("Night Harbor", ((TextView) watchList.getChildAt(1)).getText().toString());

		scan("B000NHDVD1");
		// B000NHDVD1 matches neither added code, yet it is flagged while B000RSONG1 is not, so the
		// flag does not need the same code.
		assertTrue(text(R.id.actionText).endsWith("on your watch list"));
		scan("B000RSONG1");
		assertFalse(text(R.id.actionText).endsWith("on your watch list"));
	}

	@Test
	public void withAutoAddEachFoundItemLandsOnTheWatchListOnce() throws Exception {
		prefs().edit().putBoolean("autoAdd", true).commit();
		scan("0307454541");
		scan("0307454541");
		scan("0000000019");
		// The repeated scan and the not-found code add nothing, leaving a single entry.
		assertEquals(1, ((ListView) main.findViewById(R.id.watchList)).getAdapter().getCount());
	}

	/** Types the keywords, presses Search and waits for the results. */
	int search(String keywords) throws Exception {
		final RalneTra searching = main;
		((TextView) main.findViewById(R.id.numberResultsText)).setText("");
		((EditText) main.findViewById(R.id.searchText)).setText(keywords);
		main.findViewById(R.id.searchButton).performClick();
		Tests.waitFor(() -> ((TextView) searching.findViewById(R.id.numberResultsText)).length() > 0);
		return Integer.parseInt(text(R.id.numberResultsText));
	}

	@Test
	public void aTitleSearchLooksInTheSavedSearchIndexes() throws Exception {
		// Each result is one string of title, author and year.
		assertEquals(2, search("river"));
		ListView results = (ListView) main.findViewById(R.id.resultsList);
		assertEquals("The Quiet River, Jane Porter, 2009", results.getAdapter().getItem(0));
		assertEquals(1, search("lighthouse"));
		assertEquals("Lighthouse Letters & Logs, Ada Finch, 1999", results.getAdapter().getItem(0));

		TitleSearchOptions options = Robolectric.buildActivity(TitleSearchOptions.class).setup().get();
		// With these six categories turned off, the phrase finds nothing while the single word
		// river still finds one item.
		for (int box : new int[] { R.id.booksCheck, R.id.softwareCheck, R.id.vhsCheck, R.id.dvdCheck, R.id.gamesCheck, R.id.otherCheck }) {
			((CheckBox) options.findViewById(box)).setChecked(false);
		}
		options.findViewById(R.id.okButtonTS).performClick();
		assertEquals(0, search("quiet river"));
		assertEquals(1, search("river"));
	}

	@Test
	public void anAuthorsWordFindsTheItemOnlyAmongSimilarTitles() throws Exception {
		assertEquals(1, search("porter"));
		// With similarTitles off, the author's word no longer finds the item.
		prefs().edit().putBoolean("similarTitles", false).commit();
		assertEquals(0, search("porter"));
	}
}
