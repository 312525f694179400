package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.PriorityQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	@BeforeClass
	public static void writeDataFiles() throws Exception {
		// Writes the data files that Read.DoWork looks codes up in. They are written once for the
		// class, before any lookup.
		DataFiles.write();
	}

	@Test
	public void anIsbnIsFoundWithItsPricesConditionsRankAndTitle() {
		AmazonItem item = Read.DoWork("0307454541");
		assertEquals("", item.action);
		// The prices here come from the data files and differ from the live ones, such as 12.50
		// used.
		assertEquals(10.0, item.lowestUsedPrice, 0);
		assertEquals(11.0, item.secondLowestUsedPrice, 0);
		assertEquals(13.0, item.lowestNewPrice, 0);
		assertEquals(2, item.usedVolume);
		assertEquals(1, item.newVolume);
		// Offline conditions are single uppercase letters.
		assertEquals("V", item.lowestCondition);
		assertEquals("A", item.secondLowestCondition);
		assertEquals("Books", item.category);
		assertEquals("0 - 10,000", item.rankString);
		// Offline text fields come back in uppercase.
		assertEquals("THE QUIET RIVER", item.title);
		assertEquals("JANE PORTER", item.author);
		assertEquals("HARBOR PRESS", item.publisher);
		assertEquals(312, item.pages);
		assertEquals(0.9, item.weight, 0);
		assertEquals("2009", item.year);
		assertEquals("Paperback", item.binding);
	}

	@Test
	public void titleDataHoldsTheLettersPToZAndAYearAfter1900() {
		AmazonItem item = Read.DoWork("030726999X");
		assertEquals("PQRS TUVW XYZ", item.title);
		assertEquals("ROY ZUPP", item.author);
		assertEquals("2017", item.year);
		assertEquals("Hardcover", item.binding);
		assertEquals("50,000 - 100,000", item.rankString);
		assertEquals(100.0, item.lowestCollectablePrice, 0);
		assertEquals(1, item.collectableVolume);
		assertEquals("A", item.lowestCondition);
	}

	@Test
	public void titlesAreCodedWithAHuffmanTreeOfTheirSymbolCounts() {
		// A Huffman code's length is the sum of the weights of the nodes that it merges
		PriorityQueue<Long> nodes = new PriorityQueue<Long>();
		for (int count : DataFiles.symbolCounts) {
			// Symbols with a zero count get no code and take no part in the merging.
			if (count > 0) {
				nodes.add((long) count);
			}
		}
		long optimal = 0;
		// Counts 1, 2 and 3 merge as 1+2=3, then 3+3=6, giving 3+6=9 bits. With a single symbol
		// the loop never runs and the total is 0.
		while (nodes.size() > 1) {
			long merged = nodes.poll() + nodes.poll();
			optimal += merged;
			nodes.add(merged);
		}
		assertEquals(optimal, DataFiles.codedBits);
	}

	@Test
	public void eanUpcAndBasinCodesAreFound() {
		AmazonItem ean = Read.DoWork("4006381333931");
		assertEquals("Other", ean.category);
		assertEquals("Over 3,500,000", ean.rankString);
		assertEquals(500.0, ean.lowestNewPrice, 0);
		// The two lowest new offers are equal, and both slots hold 500.
		assertEquals(500.0, ean.secondLowestNewPrice, 0);
		assertEquals(3, ean.newVolume);

		AmazonItem upc = Read.DoWork("012569736757");
		assertEquals("Music", upc.category);
		assertEquals("10,000 - 50,000", upc.rankString);
		assertEquals(4.5, upc.lowestUsedPrice, 0);

		AmazonItem basin = Read.DoWork("B000123456");
		assertEquals("VideoGames", basin.category);
		assertEquals("100,000 - 200,000", basin.rankString);
		assertEquals(14.0, basin.lowestNewPrice, 0);
		assertEquals(8.0, basin.lowestUsedPrice, 0);
	}

	@Test
	public void missingAndMalformedCodes() {
		// Well-formed codes absent from the data are NOT FOUND; a five-digit code is INVALID CODE.
		assertEquals("NOT FOUND", Read.DoWork("0307454559").action);
		assertEquals("NOT FOUND", Read.DoWork("B000123457").action);
		assertEquals("INVALID CODE", Read.DoWork("72453").action);
	}

	@Test
	public void theBuiltInScanPrintsTheTitlesOfTheCodesPresent() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8 and read back with the same charset below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Read.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main does not leave later tests printing into the
			// buffer.
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("Title: THE QUIET RIVER"));
		assertTrue(text, text.contains("Title: PQRS TUVW XYZ"));
		assertTrue(text, !text.contains("TITLES ERROR"));
	}
}
