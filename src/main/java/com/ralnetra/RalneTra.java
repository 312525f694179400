package com.ralnetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The main screen: a scanned or typed code is looked up in the data files and live, judged against
 * the saved criteria, shown, logged and spoken. It also keeps the watch list and runs title
 * searches. Only an account that the service answered active reaches it.
 */
public class RalneTra extends Activity {

	/**
	 * Every option on this screen is read from the "RalneTra" preferences file.
	 */
	SharedPreferences myPrefs;
	String myTag = "RalneTra";
	EditText isbnText, searchText;
	TextView actionText, titleText, usedPriceText, newPriceText, usedVolumeText, newVolumeText,
			usedConditionText, collectablePriceText, sumRankText, numberResultsText;
	ListView watchList, resultsList;
	TextToSpeech tts;
	MediaPlayer player;

	/** The last scanned item, and what its scan found in the logs. */
	AmazonItem myItem = new AmazonItem();
	/**
	 * Both are set on the lookup thread before the handler message is sent, and read by showItem
	 * on the UI thread.
	 */
	boolean alreadyScanned, onWatchList;
	ArrayList<AmazonItem> searchResults = new ArrayList<AmazonItem>();

	// Message handle used after thread is started
	Handler handler;

	/** The screens of the options menu, in menu order. */
	private static final String[] SCREEN_NAMES = { "Options", "Criteria", "Title Search", "Profits",
			"User Guide", "Account" };
	/**
	 * A menu item's id is its index here, so this array and SCREEN_NAMES must keep the same length
	 * and order; AppTest checks that order.
	 */
	private static final Class<?>[] SCREENS = { Options.class, Criteria.class,
			TitleSearchOptions.class, Profits.class, UserGuide.class, Register.class };

	/** The sections of the screen, and the options that show them. */
	private static final int[] SECTIONS = { R.id.summary, R.id.info, R.id.watch, R.id.search };
	/**
	 * Parallel to SECTIONS: the option at each index decides whether the section at that index is
	 * shown.
	 */
	private static final String[] SECTION_OPTIONS = { "displaySummary", "displayInfo", "displayWatch", "displayTitleSearch" };

	/** Each result, the option that holds its sound, and the app's own sound for it. */
	private static final String[] RESULTS = { "Buy", "New", "Reject", "Not Found", "INVALID CODE" };
	private static final String[] RESULT_SOUNDS = { "usedSound", "newSound", "rejectSound", "notFoundSound", "invalidSound" };
	/**
	 * Parallel to RESULTS and RESULT_SOUNDS. "INVALID CODE" plays the same sound as "Not Found".
	 */
	private static final int[] OWN_SOUNDS = { R.raw.buy, R.raw.newsound, R.raw.reject, R.raw.notfound, R.raw.notfound };

	/** The speech Locale of each "language" that Options stores: English, Spanish, French, German. */
	private static final Locale[] LANGUAGES = { Locale.ENGLISH, new Locale("es"), Locale.FRENCH, Locale.GERMAN };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		myPrefs = getSharedPreferences("RalneTra", MODE_PRIVATE);
		if (!myPrefs.contains("deviceID")) {
			// The id is written once, before the mode check, so Register has it even on the first
			// launch.
			myPrefs.edit().putString("deviceID", getDeviceId(this)).commit();
		}
		// Register starts this screen again once the service answers that the account is active
		if (myPrefs.getInt("mode", 0) != Register.LIVE_MODE) {
			startActivity(new Intent(this, Register.class));
			// Finishing here means Back from Register does not return to a screen that was never
			// set up.
			finish();
			return;
		}

		isbnText = (EditText) findViewById(R.id.isbnText);
		searchText = (EditText) findViewById(R.id.searchText);
		actionText = (TextView) findViewById(R.id.actionText);
		titleText = (TextView) findViewById(R.id.titleText);
		usedPriceText = (TextView) findViewById(R.id.usedPriceText);
		newPriceText = (TextView) findViewById(R.id.newPriceText);
		usedVolumeText = (TextView) findViewById(R.id.usedVolumeText);
		newVolumeText = (TextView) findViewById(R.id.newVolumeText);
		usedConditionText = (TextView) findViewById(R.id.usedConditionText);
		collectablePriceText = (TextView) findViewById(R.id.collectablePriceText);
		sumRankText = (TextView) findViewById(R.id.sumRankText);
		numberResultsText = (TextView) findViewById(R.id.numberResultsText);
		watchList = (ListView) findViewById(R.id.watchList);
		resultsList = (ListView) findViewById(R.id.resultsList);
		tts = new TextToSpeech(getApplicationContext(), null);
		if (myPrefs.getBoolean("displayKeypad", true)) {
			isbnText.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		findViewById(R.id.scanButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				scan(String.valueOf(isbnText.getText()).trim());
			}
		});
		findViewById(R.id.watchButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing is saved while the code is empty.
				if (myItem.isbn.length() > 0) {
					SQLiteDatabase db = new RalneTraSQLiteHelper(RalneTra.this).getWritableDatabase();
					myItem.saveWatch(db);
					db.close();
					showWatchList();
				}
			}
		});
		findViewById(R.id.searchButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				search(String.valueOf(searchText.getText()).trim());
			}
		});
		showWatchList();
	}

	/** Shows the sections that Options chose, also when the user comes back from it. */
	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < SECTIONS.length; i++) {
			findViewById(SECTIONS[i]).setVisibility(myPrefs.getBoolean(SECTION_OPTIONS[i], true) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (tts != null) {
			tts.shutdown();
		}
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < SCREENS.length; i++) {
			menu.add(Menu.NONE, i, i, SCREEN_NAMES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is the index given in onCreateOptionsMenu.
		Intent i = new Intent(this, SCREENS[item.getItemId()]);
		// Profits shows the payout of the last scanned item
		i.putExtra("lowUsed", myItem.lowestUsedPrice);
		i.putExtra("lowNew", myItem.lowestNewPrice);
		startActivity(i);
		return true;
	}

	/**
	 * The 32-character id that this device registers with: its Android ID doubled, then cut or
	 * padded with zeros.
	 */
	static String getDeviceId(Context context) {
		String devID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A 16-character id doubles to exactly 32 characters. An 18-character id doubles to 36 and
		// is cut back to its first 32. A null id joins as "nullnull" and is padded like any short
		// id.
		devID = devID + devID;
		// Bring the doubled id to exactly 32 characters
		int ID8 = devID.length();
		if (ID8 != 32)
		{
			if (ID8 > 32)
			{
				int LDiff = ID8 - 32;
				String collLess = devID.substring(0, devID.length()-LDiff);
				devID = collLess;
			}
			if (ID8 < 32)
			{
				while(devID.length() < 32)
				{
					devID += "0";
				}
			}
		}
		return devID;
	}

	/** Looks the code up off the UI thread, then shows the item. */
	void scan(final String code) {
		// The handler is created here on the UI thread, so showItem runs there and not on the
		// lookup thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				showItem();
			}
		};
		Thread lookUp = new Thread() {
			public void run() {
				// The network and database work all runs on this thread.
				myItem = lookUp(code);
				handler.sendEmptyMessage(0);
			}
		};
		lookUp.start();
	}

	/**
	 * The data files first, then Amazon and its pages as the options say; then the criteria
	 * decision and the logs.
	 */
	AmazonItem lookUp(String code) {
		// The data files are read first. The live answer below may replace their item.
		AmazonItem item = Read.DoWork(code);
		String country = myPrefs.getString("awscountry", "com");
		if (myPrefs.getBoolean("checkLive", true)) {
			AmazonItem live = liveLookup(code);
			// A live answer replaces the offline item when it found the code, or when neither did:
			// Read's item has a rank text only when the data files hold the code.
			if (live != null && (live.message.length() == 0
					|| item.rankString.length() == 0 && !item.action.equals("INVALID CODE"))) {
				item = live;
			}
		}
		// The code is stored as typed, whichever source answered.
		item.isbn = code;
		// The page lookups need an ASIN. They are skipped when an action or a message has already
		// settled the item.
		if (item.action.length() == 0 && item.message.length() == 0 && item.asin.length() > 0) {
			if (myPrefs.getBoolean("getConditions", true)) {
				new PocketSpiderFull().UpdateAmazonItem(item, "Used", country);
			}
			if (myPrefs.getBoolean("checkCollectable", false)) {
				new PocketSpider().UpdateAmazonItem(item, country);
			}
			if (myPrefs.getBoolean("displayTitle", true)) {
				new ScreenScrape().UpdateAmazonItem(item, "Used", country, item.asin);
			}
		}

		SQLiteDatabase db = new RalneTraSQLiteHelper(this).getWritableDatabase();
		// The option is stored as text, and text that is not a number makes Double.valueOf throw.
		double deduction = Double.valueOf(myPrefs.getString("deductAmount", "0"));
		// An action that is already set, such as "INVALID CODE", skips the criteria check.
		if (item.action.length() == 0) {
			item.action = decide(item, db, deduction);
		}
		// Both checks run before this scan is logged or added to the watch list, so the item never
		// finds itself.
		alreadyScanned = myPrefs.getBoolean("warnIfScanned", false) && isListed(AmazonItem.getScannedLog(db), "barcode", code, "");
		onWatchList = myPrefs.getBoolean("checkWatchList", true) && isListed(AmazonItem.getAll(db), "isbn", code, item.asin);
		boolean notFound = item.action.equalsIgnoreCase("Not Found");
		if (notFound && myPrefs.getBoolean("logNotFound", false)) {
			item.saveNotFound(db);
		}
		if (myPrefs.getBoolean("autoAdd", false) && !notFound && !item.action.equals("INVALID CODE")
				&& !isListed(AmazonItem.getAll(db), "isbn", code, item.asin)) {
			item.saveWatch(db);
		}
		if (myPrefs.getBoolean("logScanned", true)) {
			item.saveScanned(db);
			SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
			// The payouts as Profits computes them
			if (item.lowestUsedPrice > 0) {
				// A used price of 10.00 with a deduction of 1.00 adds 10.00 × .85 − 1.00 = 7.50 to
				// the stored total.
				myPrefsEdit.putString("totalUsed", String.valueOf(Double.valueOf(myPrefs.getString("totalUsed", "0.0")) + item.lowestUsedPrice * .85 - deduction));
			}
			if (item.lowestNewPrice > 0) {
				myPrefsEdit.putString("totalNew", String.valueOf(Double.valueOf(myPrefs.getString("totalNew", "0.0")) + item.lowestNewPrice * .85 - deduction));
			}
			myPrefsEdit.commit();
		}
		db.close();
		return item;
	}

	/** ItemLookup of the code at Amazon, or null when Amazon can't be asked. */
	AmazonItem liveLookup(String code) {
		try {
			AWSResponseHandler response = new AWSResponseHandler();
			askAmazon("Operation=ItemLookup&ResponseGroup=Large&ItemId=" + URLEncoder.encode(code, "UTF-8"), response);
			return response.getParsedData();
		} catch (Exception e) {
			Log.e(myTag, "Live lookup failed", e);
			return null;
		}
	}

	/** Sends one request to Amazon's product API for the "awscountry" and parses the answer. */
	private void askAmazon(String operation, DefaultHandler response) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(response);
		// An "awscountry" of "com" asks webservices.amazon.com.
		reader.parse(new InputSource(new URL("http://webservices.amazon." + myPrefs.getString("awscountry", "com")
				+ "/onca/xml?Service=AWSECommerceService&" + operation).openStream()));
	}

	/**
	 * Buy, New, Reject or Not Found, by the criteria that the Criteria screen stored for the
	 * item's media type: the chosen slot, in the mode stored for that slot.
	 */
	String decide(AmazonItem item, SQLiteDatabase db, double deduction) {
		String type = typeKey(item.category);
		String name = myPrefs.getString(type + "CriteriaName", "");
		// A name of "books1" selects slot 1 and "books2" selects slot 2. Any other name, including
		// none, selects slot 0.
		int slot = name.equals(type + "1") ? 1 : name.equals(type + "2") ? 2 : 0;
		int whichSimple = myPrefs.getInt(type + "WhichSimple", Criteria.BOTH_SIMPLE);
		// "WhichSimple" holds the mode for slots 1 and 2. Slot 0 falls back to "IsSimple".
		boolean simple = slot == 1 ? whichSimple == Criteria.BOTH_SIMPLE || whichSimple == Criteria.ONE_SIMPLE
				: slot == 2 ? whichSimple == Criteria.BOTH_SIMPLE || whichSimple == Criteria.TWO_SIMPLE
				: myPrefs.getBoolean(type + "IsSimple", true);
		Cursor c;
		String action;
		if (simple) {
			c = SimpleCriteriaObject.getSimpleCriteriaCursor(db, type + slot);
			action = item.CheckSimpleCriteria(new SimpleCriteriaObject().loadFrom(c), deduction);
		} else {
			// Advanced criteria are stored per rank band, so the row is picked by the item's rank.
			c = AdvancedCriteriaObject.getAdvancedCriteriaCursor(db, type + slot, item.rank);
			action = item.checkAdvancedCriteria(new AdvancedCriteriaObject().loadFrom(c), deduction);
		}
		c.close();
		return action;
	}

	/** The criteria's media type key for a category as the data files or Amazon name it. */
	static String typeKey(String category) {
		// The data files and Amazon spell the same category differently, so both spellings map to
		// one key.
		if (category.equals("Books") || category.equals("Book")) {
			return "books";
		} else if (category.equals("Music")) {
			return "music";
		} else if (category.equals("DVD")) {
			return "dvd";
		} else if (category.equals("Video")) {
			return "vhs";
		} else if (category.equals("Software")) {
			return "software";
		} else if (category.equals("VideoGames") || category.equals("Video Games")) {
			return "game";
		}
		// Any other category, the empty one included, uses the "other" criteria.
		return "other";
	}

	/** Whether a row of the log holds the code in the column, or the ASIN. */
	private static boolean isListed(Cursor log, String column, String code, String asin) {
		boolean listed = false;
		while (log.moveToNext()) {
			// An empty ASIN never matches, so items without an ASIN are compared by code alone.
			listed |= code.equals(log.getString(log.getColumnIndex(column)))
					|| (asin.length() > 0 && asin.equals(log.getString(log.getColumnIndex("asin"))));
		}
		// The cursor is always closed here, so each caller must pass a fresh one.
		log.close();
		return listed;
	}

	/** Shows, warns about and speaks the last scanned item. */
	void showItem() {
		actionText.setText(myItem.action + (onWatchList ? " - on your watch list" : ""));
		titleText.setText(myItem.title);
		usedPriceText.setText(priceText(myItem.getFormattedLowestUsedPrice(), myItem.lowestUsedPrice));
		newPriceText.setText(priceText(myItem.getFormattedLowestNewPrice(), myItem.lowestNewPrice));
		usedVolumeText.setText(String.valueOf(myItem.usedVolume));
		newVolumeText.setText(String.valueOf(myItem.newVolume));
		usedConditionText.setText(myItem.lowestCondition);
		collectablePriceText.setText(String.valueOf(myItem.lowestCollectablePrice));
		// The band text from the data files is shown when there is one; otherwise the numeric rank
		// is shown.
		sumRankText.setText(myItem.rankString.length() > 0 ? myItem.rankString : String.valueOf(myItem.rank));
		show(R.id.l2Used, myItem.getFormattedSecondLowestUsedPrice());
		show(R.id.l3Used, myItem.getFormattedThirdLowestUsedPrice());
		show(R.id.l4Used, myItem.getFormattedFourthLowestUsedPrice());
		show(R.id.l5Used, myItem.getFormattedFifthLowestUsedPrice());
		show(R.id.l2Condition, myItem.secondLowestCondition);
		show(R.id.l3Condition, myItem.thirdLowestCondition);
		show(R.id.l4Condition, myItem.fourthLowestCondition);
		show(R.id.l5Condition, myItem.fifthLowestCondition);
		show(R.id.l2New, myItem.getFormattedSecondLowestNewPrice());
		show(R.id.l3New, myItem.getFormattedThirdLowestNewPrice());
		show(R.id.l4New, myItem.getFormattedFourthLowestNewPrice());
		show(R.id.l5New, myItem.getFormattedFifthLowestNewPrice());
		show(R.id.authorText, myItem.author);
		show(R.id.publisherText, myItem.publisher);
		show(R.id.yearText, myItem.year);
		show(R.id.pagesText, String.valueOf(myItem.pages));
		show(R.id.bindingText, myItem.binding);
		show(R.id.weightText, String.valueOf(myItem.weight));
		// Only "autoAdd" changes the watch list during a scan
		if (myPrefs.getBoolean("autoAdd", false)) {
			showWatchList();
		}
		if (alreadyScanned) {
			Toast.makeText(getApplicationContext(), "Already scanned: " + myItem.isbn, Toast.LENGTH_LONG).show();
		}
		if (myPrefs.getBoolean("speak", true)) {
			// "Buy" speaks the used price and "New" speaks the new price. Any other result passes
			// -1.
			int price = myItem.action.equals("Buy") ? AmazonItem.USED : myItem.action.equals("New") ? AmazonItem.NEW : -1;
			// The "language" option must be an index from 0 to 3.
			tts.setLanguage(LANGUAGES[myPrefs.getInt("language", 0)]);
			tts.speak(myItem.action + " " + myItem.getPriceSpeech(price), TextToSpeech.QUEUE_FLUSH, null);
		} else if (onWatchList) {
			playSound("watchSound", R.raw.watchlist);
		} else {
			for (int i = 0; i < RESULTS.length; i++) {
				if (myItem.action.equals(RESULTS[i])) {
					playSound(RESULT_SOUNDS[i], OWN_SOUNDS[i]);
				}
			}
		}
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** The price, and when "priceProfit" is on its payout as Profits computes it. */
	private String priceText(String formatted, double price) {
		// A zero or negative price gets no payout figure.
		if (!myPrefs.getBoolean("priceProfit", true) || price <= 0) {
			return formatted;
		}
		// A price of 20.00 with a deduction of 2.00 shows a payout of 20.00 × .85 − 2.00 = 15.00.
		return formatted + " (" + Profits.customFormat("###,###.##", price * .85 - Double.valueOf(myPrefs.getString("deductAmount", "0"))) + ")";
	}

	/**
	 * Plays the sound that Options stores under the key: "default" is the app's own sound, other
	 * text the path of a sound file, and an empty field nothing.
	 */
	private void playSound(String key, int ownSound) {
		String sound = myPrefs.getString(key, "default");
		if (sound.length() == 0) {
			return;
		}
		// The previous player is released first, so only one sound plays at a time.
		if (player != null) {
			player.release();
		}
		try {
			if (sound.equals("default")) {
				player = MediaPlayer.create(this, ownSound);
			} else {
				player = new MediaPlayer();
				player.setDataSource(sound);
				player.prepare();
			}
			player.start();
		} catch (IOException e) {
			Log.e(myTag, "Can't play " + sound, e);
		}
	}

	void showWatchList() {
		Cursor c = AmazonItem.getAll(new RalneTraSQLiteHelper(this).getReadableDatabase());
		// The activity closes this cursor with its own lifecycle.
		startManagingCursor(c);
		watchList.setAdapter(new SimpleCursorAdapter(this, R.layout.watch_row, c, new String[] { "title" },
				new int[] { R.id.watchRowText }));
	}

	/** Runs the title search off the UI thread, then lists the results. */
	void search(final String keywords) {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				ArrayList<String> rows = new ArrayList<String>();
				for (AmazonItem result : searchResults) {
					rows.add(result.title + ", " + result.author + ", " + result.year);
				}
				resultsList.setAdapter(new ArrayAdapter<String>(RalneTra.this, R.layout.watch_row, R.id.watchRowText, rows));
				numberResultsText.setText(String.valueOf(rows.size()));
			}
		};
		Thread titleSearch = new Thread() {
			public void run() {
				// The results are written on this thread and read by the handler once the message
				// arrives.
				searchResults = titleSearch(keywords);
				handler.sendEmptyMessage(0);
			}
		};
		titleSearch.start();
	}

	/**
	 * An ItemSearch for the keywords in each search index whose box TitleSearchOptions saved, with
	 * at most "maxTitleSearchResults" results in all.
	 */
	ArrayList<AmazonItem> titleSearch(String keywords) {
		String[] boxes = { "searchBooks", "searchMusic", "searchSoftware", "searchVhs", "searchDvd",
				"searchGames", "searchOther" };
		String[] indexes = { "Books", "Music", "Software", "VHS", "DVD", "VideoGames", "Miscellaneous" };
		// Similar titles: the words anywhere in the item, as keywords; else in its title only
		String words = myPrefs.getBoolean("similarTitles", true) ? "&Keywords=" : "&Title=";
		ArrayList<AmazonItem> results = new ArrayList<AmazonItem>();
		try {
			// The first failed request ends the loop. Results from earlier indexes are kept.
			for (int i = 0; i < boxes.length; i++) {
				if (myPrefs.getBoolean(boxes[i], true)) {
					AWSTitleSearchHandler response = new AWSTitleSearchHandler();
					askAmazon("Operation=ItemSearch&SearchIndex=" + indexes[i] + words
							+ URLEncoder.encode(keywords, "UTF-8"), response);
					results.addAll(response.getParsedData());
				}
			}
		} catch (Exception e) {
			Log.e(myTag, "Title search failed", e);
		}
		int max = myPrefs.getInt("maxTitleSearchResults", 10);
		// The cut keeps indexes in array order: with a maximum of 10, eight books and five music
		// results become eight books and two music.
		return results.size() > max ? new ArrayList<AmazonItem>(results.subList(0, max)) : results;
	}
}
