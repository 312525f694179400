package com.ralnetra;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one AmazonItem per Item element of a search response.
 */
public class AWSTitleSearchHandler extends DefaultHandler {

	private static final String myTag = "RalneTra";
	private boolean in_asin = false;
	private boolean in_title = false;
	private boolean in_author = false;
	private boolean in_publisher = false;
	private boolean in_year = false;
	private boolean in_item = false;
	private boolean in_category = false;

	public ArrayList<AmazonItem> getParsedData() {
		return this.myItems;
	}

	private ArrayList<AmazonItem> myItems;
	/**
	 * Index of the last added item; -1 until the first Item, so text before any Item throws
	 * IndexOutOfBoundsException.
	 */
	private int item = -1;

	/** The text of the current element so far: the parser may hand it on in several pieces. */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		// Created here, so getParsedData returns null before any document is parsed.
		this.myItems = new ArrayList<AmazonItem>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * Gets be called on opening tags like: <tag> Can provide attribute(s),
	 * when xml was like: <tag attribute="attributeValue">
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		text.setLength(0);
		if (localName.equals("ASIN")) {
			// Amazons wacky identification system
			this.in_asin = true;
		}
		if (localName.equals("Author")) {
			this.in_author = true;
		}
		if (localName.equals("Publisher")) {
			this.in_publisher = true;
		}
		if (localName.equals("PublicationDate")) {
			this.in_year = true;
		}
		if (localName.equals("Item")) {
			this.in_item = true;
			myItems.add(new AmazonItem());
			item++;

		}
		if (localName.equals("ReleaseDate")) {
			this.in_year = true;
		}
		if (localName.equals("ProductGroup")) {
			this.in_category = true;
		}
		if (localName.equals("Title")) {
			this.in_title = true;
		}
	}

	/**
	 * Gets be called on closing tags like: </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		text.setLength(0);
		if (localName.equals("ASIN")) {
			this.in_asin = false;
		}
		if (localName.equals("Author")) {
			this.in_author = false;
		}
		if (localName.equals("Publisher")) {
			this.in_publisher = false;
		}
		if (localName.equals("PublicationDate")) {
			this.in_year = false;
		}
		if (localName.equals("Item")) {
			this.in_item = false;

		}
		if (localName.equals("ReleaseDate")) {
			this.in_year = false;
		}
		if (localName.equals("ProductGroup")) {
			this.in_category = false;
		}
		if (localName.equals("Title")) {
			this.in_title = false;
		}
	}

	/**
	 * Gets called on the following structure: <tag>characters</tag>
	 */
	@Override
	public void characters(char ch[], int start, int length) {
		// Each piece is read with the pieces before it, so every field gets the element's whole
		// text.
		text.append(ch, start, length);
		ch = text.toString().toCharArray();
		start = 0;
		length = ch.length;
		if (this.in_title) {
			myItems.get(item).title = new String(ch, start, length);
		}
		if (this.in_asin) {
			myItems.get(item).asin = new String(ch, start, length);
		}
		if (this.in_author) {
			myItems.get(item).author = new String(ch, start, length);
		}
		if (this.in_publisher) {
			myItems.get(item).publisher = new String(ch, start, length);
		}
		if (this.in_year) {
			// Keeps only the first four characters, e.g. 2004-05-01 gives 2004; text shorter than
			// four characters throws.
			myItems.get(item).year = new String(ch, start, length).substring(0,
					4);
		}
		if (this.in_category) {
			myItems.get(item).category = new String(ch, start, length);

		}
	}
}
