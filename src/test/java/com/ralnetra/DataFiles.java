package com.ralnetra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Writes the offline data files that Read and HA decode, from plain values: the inverse of their
 * decoders. The same records every time, so that Read's counts of them stay right.
 */
class DataFiles {

	/**
	 * Read looks for its data files under this directory.
	 */
	static final String DIR = "/sdcard/RalneTra/";

	/** One code's record. Prices are codes into DataClass.priceValArray, 63 for none. */
	static class Record {
		String code;
		long scanCode;
		/**
		 * Prices take six bits, so 63 is the largest code and means no price.
		 */
		int rank, category, lowNew = 63, lowUsed = 63, lowCollectible = 63, totalNew, totalUsed, totalCollectible;
		int[] newPrices = { 63, 63, 63, 63 }, usedPrices = { 63, 63, 63, 63 }, usedConditions = new int[5];
		String title, author, publisher, pages, weightTenths;
		int year, binding;

		Record(String code, long scanCode) {
			this.code = code;
			this.scanCode = scanCode;
		}
	}

	/** How often each symbol stands in the titles, and how many bits their Huffman codes took. */
	static int[] symbolCounts;
	static int codedBits;

	/** The codes that the tests and Read.main look up. */
	static final List<Record> RECORDS = new ArrayList<Record>();
	static {
		// ISBN 0307454541: rank band 1, $10.00 used (very good, then good), $13.00 new
		Record r = add("0307454541", 978030745454L);
		// Price code 16 is 10.0, code 17 is 11.0 and code 19 is 13.0.
		r.rank = 1; r.lowUsed = 16; r.usedPrices[0] = 17; r.lowNew = 19; r.totalUsed = 2; r.totalNew = 1;
		r.usedConditions = new int[] { 1, 3, 0, 0, 0 };
		r.title = "THE QUIET RIVER"; r.author = "JANE PORTER"; r.publisher = "HARBOR PRESS";
		r.pages = "312"; r.weightTenths = "9"; r.year = 2009; r.binding = 0;
		// ISBN 030726999X: odd rank code, every letter P to Z in its title, a collectible offer
		r = add("030726999X", 978030726999L);
		r.rank = 3; r.lowUsed = 3; r.lowNew = 7; r.lowCollectible = 55; r.totalUsed = 1; r.totalNew = 1; r.totalCollectible = 1;
		r.usedConditions = new int[] { 3, 0, 0, 0, 0 };
		r.title = "PQRS TUVW XYZ"; r.author = "ROY ZUPP"; r.publisher = "QUAY"; r.pages = "96"; r.weightTenths = "4";
		r.year = 2017; r.binding = 1;
		// EAN 4006381333931 (no title data)
		r = add("4006381333931", 400638133393L);
		// Price code 62 is 500.0.
		r.rank = 15; r.category = 6; r.lowNew = 62; r.totalNew = 3; r.newPrices[0] = 62;
		// UPC 012569736757: music
		r = add("012569736757", 1256973675L);
		r.rank = 2; r.category = 1; r.lowUsed = 8; r.totalUsed = 1;
		// ASIN B000123456: video games
		r = add("B000123456", Long.parseLong("000123456", 36));
		r.rank = 4; r.category = 4; r.lowNew = 20; r.totalNew = 1; r.lowUsed = 14; r.totalUsed = 1;
	}

	private static Record add(String code, long scanCode) {
		Record r = new Record(code, scanCode);
		RECORDS.add(r);
		return r;
	}

	/** Writes Products, BASIN, Titles and TitlesIndex1 to 3 under /sdcard/RalneTra/. */
	static void write() throws IOException {
		new File(DIR).mkdirs();
		TreeMap<Long, Record> products = new TreeMap<Long, Record>(), basin = new TreeMap<Long, Record>();
		for (Record r : RECORDS) {
			(r.code.startsWith("B") ? basin : products).put(r.scanCode, r);
		}
		writeProducts("Products", products);
		writeProducts("BASIN", basin);
		writeTitles(products, basin);
	}

	private static void writeProducts(String name, TreeMap<Long, Record> records) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Record r : records.values()) {
			// Rank takes bits 60 to 63, lowNew 54 to 59, lowUsed 48 to 53, lowCollectible 40 to
			// 47, and the scan code the low 40 bits, so a scan code must stay below 2^40.
			long code1 = ((long) r.rank << 60) | ((long) r.lowNew << 54) | ((long) r.lowUsed << 48)
					| ((long) r.lowCollectible << 40) | r.scanCode;
			// Totals are stored as 15 less the total
			long code2 = ((long) (15 - r.totalNew) << 60) | ((long) (15 - r.totalUsed) << 56)
					| ((long) (15 - r.totalCollectible) << 52) | (63L << 46) | (63L << 40)
					| ((long) r.newPrices[0] << 34) | ((long) r.usedPrices[0] << 28) | ((long) r.newPrices[1] << 22)
					| ((long) r.usedPrices[1] << 16) | ((long) r.newPrices[2] << 10) | r.usedPrices[2];
			// The low six bits are set. The five used conditions, 0 to 3 each, take two bits
			// apiece at bits 14, 12, 10, 8 and 6.
			int code3 = 63;
			for (int i = 0; i < 5; i++) {
				code3 |= r.usedConditions[i] << (14 - 2 * i);
			}
			out.write(le64(Long.rotateLeft(code1, 3) ^ 0x4A2F245C3DF3BF81L));
			out.write(le64(Long.rotateLeft(code2, 3) ^ 0x4A2F245C3DF3BF81L));
			out.write(le16(rotateLeft16(code3, 3) ^ 0x4156));
			// Each record is 8 + 8 + 2 + 1 = 19 bytes.
			out.write(r.category);
		}
		// Eight zero bytes end the file.
		out.write(new byte[8]);
		writeFile(name, out.toByteArray());
	}

	/**
	 * Titles holds the HA header and the Huffman-coded fields of each title; TitlesIndex1 points at
	 * them, and TitlesIndex2 (Products) and 3 (BASIN) point into TitlesIndex1.
	 */
	private static void writeTitles(TreeMap<Long, Record> products, TreeMap<Long, Record> basin) throws IOException {
		HA ha = new HA();
		List<Record> titled = new ArrayList<Record>();
		// The counts are kept so the tests can check them against Read. Symbol 47 ends each field.
		int[] frequency = symbolCounts = new int[48];
		for (Record r : RECORDS) {
			if (r.title != null) {
				titled.add(r);
				for (byte symbol : symbols(ha, r)) {
					frequency[symbol]++;
				}
			}
		}
		HA.FrequencyTable table = ha.new FrequencyTable();
		List<Byte> found = new ArrayList<Byte>();
		List<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < 48; i++) {
			// Only symbols that occur enter the table, in ascending symbol order; the header below
			// repeats that order.
			if (frequency[i] > 0) {
				found.add((byte) i);
				counts.add(frequency[i]);
			}
		}
		table.FoundBytes = found.toArray(new Byte[0]);
		table.Frequency = new int[counts.size()];
		for (int i = 0; i < counts.size(); i++) {
			table.Frequency[i] = counts.get(i);
		}
		// The codes of the tree that HA builds from this table: 1 for a left son, 0 for a right one
		String[] codes = new String[48];
		// The tree is built from the same table HA reads back, so these codes match the ones HA
		// decodes.
		for (HA.TreeNode leaf : ha.new HTree(table).Leafs) {
			String code = "";
			for (HA.TreeNode node = leaf; node.Parent != null; node = node.Parent) {
				// The walk runs from the leaf up to the root, so each bit is put in front of the
				// code.
				code = (node.Parent.Lson == node ? "1" : "0") + code;
			}
			codes[leaf.ByteValue] = code;
		}

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(1);
		header.write(le64(Long.rotateLeft(0, 21) ^ 5345232194144706433L));
		header.write(0);
		header.write(le32(Integer.rotateLeft(found.size(), 21) ^ 438899802));
		for (Byte b : found) {
			header.write(encrypt8(b));
		}
		header.write(le32(Integer.rotateLeft(counts.size(), 21) ^ 438899802));
		for (int count : counts) {
			header.write(le32(Integer.rotateLeft(count, 21) ^ 438899802));
		}

		// The bits go into each byte from its lowest bit up
		StringBuilder bits = new StringBuilder();
		// TitlesIndex1 entries start past byte 512, so that index positions use all ten low bits
		ByteArrayOutputStream index1 = new ByteArrayOutputStream();
		index1.write(new byte[520]);
		TreeMap<Long, Integer> positions = new TreeMap<Long, Integer>();
		for (Record r : titled) {
			// A record's position is its byte offset in TitlesIndex1, starting at 520.
			positions.put(r.scanCode, index1.size());
			int offset = r.year - 1600;
			// The low bits hold the bit offset of the title in the coded data. Year 2009 gives
			// offset 409: its low bit, 1, goes to bit 63 here and 409 >> 1 = 204 goes to the next
			// byte. Years run from 1600 to 2111.
			long entry = bits.length() | ((long) (r.binding & 1) << 62) | ((long) (offset & 1) << 63);
			index1.write(le64(Long.rotateLeft(entry, 21) ^ 5345232194144706433L));
			index1.write(encrypt8(offset >> 1));
			for (byte symbol : symbols(ha, r)) {
				bits.append(codes[symbol]);
			}
		}
		index1.write(new byte[8]);
		codedBits = bits.length();
		// The "+ 2" leaves at least one spare byte after the last coded bit.
		byte[] data = new byte[bits.length() / 8 + 2];
		for (int i = 0; i < bits.length(); i++) {
			if (bits.charAt(i) == '1') {
				// Bit i lands in byte i / 8, at bit i % 8.
				data[i / 8] |= 1 << (i % 8);
			}
		}
		header.write(data);
		writeFile("Titles", header.toByteArray());
		writeFile("TitlesIndex1", index1.toByteArray());
		writeIndex("TitlesIndex2", products, positions);
		writeIndex("TitlesIndex3", basin, positions);
	}

	private static void writeIndex(String name, TreeMap<Long, Record> records, TreeMap<Long, Integer> positions) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Record r : records.values()) {
			if (r.title != null) {
				long position = positions.get(r.scanCode);
				// The bits of the position above the low ten go to bit 40 and up. Position 520
				// puts 0 there and keeps 520 for the short word.
				long code = r.scanCode | ((position >> 10) << 40);
				out.write(le64(Long.rotateLeft(code, 21) ^ 5345232194144706433L));
				// The low ten bits of the position share sixteen bits with binding >> 1, which
				// needs at most six bits (75 >> 1 = 37).
				out.write(le16(rotateLeft16((int) (((position & 0x3FF) << 6) | (r.binding >> 1)), 5) ^ 6274));
			}
		}
		out.write(new byte[8]);
		writeFile(name, out.toByteArray());
	}

	/** The symbols of a title record: each field's characters, each field ended by 47. */
	private static byte[] symbols(HA ha, Record r) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String field : Arrays.asList(r.title, r.author, r.publisher, r.pages, r.weightTenths)) {
			for (char c : field.toCharArray()) {
				out.write(ha.byteCodes[c]);
			}
			// Each of the five fields ends with 47, so a field can be empty.
			out.write(47);
		}
		return out.toByteArray();
	}

	private static void writeFile(String name, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(DIR + name);
		out.write(bytes);
		out.close();
	}

	private static int encrypt8(int value) {
		// A left rotation of the low eight bits by 3, followed by the XOR; the result stays in 0
		// to 255.
		return ((value << 3) | ((value & 0xFF) >>> 5)) & 0xFF ^ 67;
	}

	private static int rotateLeft16(int value, int distance) {
		// The value is masked to 16 bits before the right shift, so no high bits come back in.
		return ((value << distance) | ((value & 0xFFFF) >>> (16 - distance))) & 0xFFFF;
	}

	private static byte[] le64(long value) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
	}

	private static byte[] le32(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	private static byte[] le16(int value) {
		return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array();
	}
}
