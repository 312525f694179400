/*
 * Checks that each lookup path fills an AmazonItem for fixed codes: liveLookup on a freshly built
 * RalneTra, an AWSResponseHandler driven by a SAX reader, PocketSpider, PocketSpiderFull and
 * ScreenScrape. Each test compares the fields that path fills with expected values. StandIn.start
 * runs once before all tests. main() switches to live mode before each RalneTra is built, so the
 * expected results depend on both steps.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.XMLReader;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Runs once for the class, before any test; every lookup below depends on what it starts.
		StandIn.start();
	}

	/**
	 * Tests.liveMode comes before setup() because setup() runs the activity's creation, so
	 * whatever that call changes must already be in place.
	 */
	static RalneTra main() {
		Tests.liveMode();
		return Robolectric.buildActivity(RalneTra.class).setup().get();
	}

	@Test
	public void anItemLookupGivesTheBookAsTheCatalogHoldsIt() {
		// The thirteen-digit code is looked up, yet the item reports the ten-character asin
		// 0307454541, the code the later tests pass directly.
		AmazonItem book = main().liveLookup("9780307454546");
		// An empty message marks a found item; the not-found test below gets a text here instead.
		assertEquals("", book.message);
		assertEquals("0307454541", book.asin);
		assertEquals("The Quiet River", book.title);
		assertEquals("Jane Porter", book.author);
		assertEquals("Harbor Press", book.publisher);
		assertEquals("Book", book.category);
		assertEquals(8500, book.rank);
		assertEquals(312, book.pages);
		// A delta of 0 demands exact double equality, so each parsed price and weight must come
		// out as exactly these doubles.
		assertEquals(0.85, book.weight, 0);
		assertEquals(12.50, book.lowestUsedPrice, 0);
		assertEquals(14.00, book.secondLowestUsedPrice, 0);
		assertEquals(15.00, book.thirdLowestUsedPrice, 0);
		// Conditions arrive here as short codes (vg, g, a), while PocketSpiderFull below gives
		// full words for the same three used prices.
		assertEquals("vg", book.lowestCondition);
		assertEquals("g", book.secondLowestCondition);
		assertEquals("a", book.thirdLowestCondition);
		assertEquals(13.00, book.lowestNewPrice, 0);
		assertEquals(18.99, book.secondLowestNewPrice, 0);
		assertEquals(40.00, book.lowestCollectablePrice, 0);
		assertEquals(3, book.usedVolume);
		assertEquals(2, book.newVolume);
		assertEquals(2, book.collectableVolume);
	}

	@Test
	public void aTitleWithAnEntityIsWholeAndAReusedHandlerFillsTheSameSlots() throws Exception {
		// The title contains an entity, and a SAX parser may deliver such text in several
		// characters() calls, so the handler has to join the pieces rather than keep only the last
		// one.
		assertEquals("Lighthouse Letters & Logs", main().liveLookup("B000LIGHT1").title);

		AWSResponseHandler handler = new AWSResponseHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// One handler parses the same document twice; the lowest values asserted after the second
		// run show that it fills the same slots as the first run, not the ones after them.
		for (int i = 0; i < 2; i++) {
			reader.parse("http://webservices.amazon.com/onca/xml?Service=AWSECommerceService&Operation=ItemLookup&ItemId=0307454541");
		}
		assertEquals(12.50, handler.getParsedData().lowestUsedPrice, 0);
		assertEquals("vg", handler.getParsedData().lowestCondition);
		assertEquals(13.00, handler.getParsedData().lowestNewPrice, 0);
	}

	@Test
	public void anUnknownCodeGetsTheNotFoundMessage() {
		AmazonItem item = main().liveLookup("0000000001");
		assertEquals("We did not find any matches for your request.", item.message);
		// With a default SimpleCriteriaObject, a not-found item is judged Not Found rather than
		// Buy or Reject.
		assertEquals("Not Found", item.CheckSimpleCriteria(new SimpleCriteriaObject()));
	}

	@Test
	public void theOfferListFillsEachConditionInItsOwnOrder() {
		AmazonItem book = new AmazonItem();
		book.asin = "0307454541";
		// The item starts with only its asin set; the second argument picks the site.
		new PocketSpider().UpdateAmazonItem(book, "de");
		assertEquals(13.00, book.lowestNewPrice, 0);
		assertEquals(18.99, book.secondLowestNewPrice, 0);
		assertEquals(12.50, book.lowestUsedPrice, 0);
		assertEquals(14.00, book.secondLowestUsedPrice, 0);
		assertEquals(15.00, book.thirdLowestUsedPrice, 0);
		assertEquals(40.00, book.lowestCollectablePrice, 0);
		assertEquals(45.00, book.secondLowestCollectablePrice, 0);

		// Prices of a thousand or more, their thousands grouped
		AmazonItem rare = new AmazonItem();
		rare.asin = "B000LIGHT1";
		new PocketSpider().UpdateAmazonItem(rare, "de");
		assertEquals(1250.00, rare.lowestUsedPrice, 0);
		assertEquals(1800.00, rare.lowestNewPrice, 0);
		new PocketSpider().UpdateAmazonItem(rare, "com");
		assertEquals(1500.00, rare.lowestCollectablePrice, 0);
	}

	@Test
	public void theOfferListingFillsUsedPricesWithTheirConditions() {
		AmazonItem book = new AmazonItem();
		book.asin = "0307454541";
		// Only used offers are requested here, and their conditions come back as full words.
		new PocketSpiderFull().UpdateAmazonItem(book, "Used", "co.uk");
		assertEquals(12.50, book.lowestUsedPrice, 0);
		assertEquals("Very Good", book.lowestCondition);
		assertEquals(14.00, book.secondLowestUsedPrice, 0);
		assertEquals("Good", book.secondLowestCondition);
		assertEquals(15.00, book.thirdLowestUsedPrice, 0);
		assertEquals("Acceptable", book.thirdLowestCondition);

		AmazonItem rare = new AmazonItem();
		rare.asin = "B000LIGHT1";
		new PocketSpiderFull().UpdateAmazonItem(rare, "Used", "com");
		assertEquals(1250.00, rare.lowestUsedPrice, 0);
	}

	@Test
	public void theProductPageFillsRankPagesPublisherAndYear() {
		AmazonItem book = new AmazonItem();
		new ScreenScrape().UpdateAmazonItem(book, "Used", "com", "0307454541");
		assertEquals(8500, book.rank);
		assertEquals(312, book.pages);
		assertEquals("Harbor Press", book.publisher);
		// year is trimmed before comparing, so the scraped value may carry surrounding whitespace.
		assertEquals("2009", book.year.trim());

		AmazonItem cd = new AmazonItem();
		new ScreenScrape().UpdateAmazonItem(cd, "Used", "com", "B000RSONG1");
		assertEquals(120000, cd.rank);
		assertEquals("Lantern Records", cd.publisher);

		// A release date of a year alone, then a download: no shipping line
		AmazonItem rare = new AmazonItem();
		new ScreenScrape().UpdateAmazonItem(rare, "Used", "com", "B000LIGHT1");
		assertEquals("1999", rare.year.trim());
		assertEquals(640000, rare.rank);
		AmazonItem download = new AmazonItem();
		// For a download the method returns the very item it was given; no other field is
		// asserted.
		assertSame(download, new ScreenScrape().UpdateAmazonItem(download, "Used", "com", "B000DLSOFT"));
	}
}
