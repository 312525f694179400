/*
 * Builds one AmazonItem from an Amazon web service XML response as a SAX parser streams it
 * through. startElement sets an in_ flag for each element of interest, characters writes the
 * buffered text into the matching item field while its flags are set, and endElement clears them.
 * The flags, counters and text buffer are shared state, so a handler serves one parse at a time.
 * Most fields come only from the first Item of each Items block, or from a later Item when the
 * item read so far has the binding "Kindle Edition". Offers are counted per Condition so that up
 * to five prices of each kind, and five sub-conditions for Used, land in numbered slots, and
 * getParsedData returns the result afterwards.
 */
package com.ralnetra;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AWSResponseHandler extends DefaultHandler {

	private static final String myTag = "RalneTra";
	private boolean in_asin = false;
	private boolean in_title = false;
	private boolean in_lowestNewPrice = false;
	private boolean in_totalNew = false;
	private boolean in_totalUsed = false;
	private boolean in_amount = false;
	private boolean in_lowestUsedPrice = false;
	private boolean in_author = false;
	private boolean in_publisher = false;
	private boolean in_year = false;
	private boolean in_binding = false;
	private boolean in_pages = false;
	private boolean in_weight = false;
	private boolean in_rank = false;
	private boolean in_collectibleVolume = false;
	private boolean in_message = false;
	private int offer = 0;
	/**
	 * 1-based position of the current Item within the latest Items element; startElement resets it
	 * to 0 on Items and raises it on each Item, and the gate item == 1 admits only the first.
	 */
	private int item = 0;
	private int itemsCount = 0;
	private boolean in_item = false;
	private boolean in_artist = false;
	private boolean in_price = false;
	private boolean in_offer = false;
	private boolean in_condition = false;
	private boolean in_platform = false;
	private boolean in_itemDimensions = false;
	/**
	 * Offers of each kind seen so far: the first Condition of a kind brings its count to 1, which
	 * fills the lowest price and sub-condition slots.
	 */
	private int collectibleCount = 0;
	private int usedCount = 0;
	private int newCount = 0;
	/**
	 * Kind of the latest Condition read; later SubCondition and offer Amount text are routed by
	 * it, so a Condition must come before them in the same offer.
	 */
	private String myCondition;
	private boolean in_subCondition = false;
	private boolean in_category = false;
	private boolean in_items = false;
	private boolean in_image = false;
	private boolean in_url = false;

	/**
	 * Set when each Item begins, from the binding stored so far; while true, the gated fields are
	 * also read from an Item past the first, so that Item's values overwrite the Kindle edition's.
	 */
	private boolean isLastItemKindle = false;

	/** The text of the current element so far: the parser may hand it on in several pieces. */
	private StringBuilder text = new StringBuilder();

	/**
	 * Returns the item built by the latest parse; startDocument swaps in a new object, so a
	 * reference taken before a later parse keeps the older result.
	 */
	public AmazonItem getParsedData() {
		return this.myParsedExampleDataSet;
	}

	private AmazonItem myParsedExampleDataSet = new AmazonItem();

	@Override
	public void startDocument() throws SAXException {
		// A fresh item and fresh counts per document, so reusing the handler for a second parse
		// does not carry fields or offer slots over.
		this.myParsedExampleDataSet = new AmazonItem();
		this.offer = 0;
		this.item = 0;
		this.itemsCount = 0;
		this.collectibleCount = 0;
		this.usedCount = 0;
		this.newCount = 0;
		this.myCondition = null;
		this.isLastItemKindle = false;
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
		// Cleared so the buffer holds only this element's text, not text that came before its
		// opening tag.
		text.setLength(0);
		if (localName.equals("LowestUsedPrice")) {
			// lowest used price
			this.in_lowestUsedPrice = true;
		} else if (localName.equals("Amount") && (item == 1 || isLastItemKindle)) {
			// This gate and the ones below it admit an element only in the first Item of an Items
			// block or in an Item that follows a Kindle Edition; otherwise the flag stays false
			// and characters skips the text.
			this.in_amount = true;
		} else if (localName.equals("TotalUsed") && (item == 1 || isLastItemKindle)) {
			this.in_totalUsed = true;
		} else if (localName.equals("LowestNewPrice")
				&& (item == 1 || isLastItemKindle)) {
			// lowest new price value
			this.in_lowestNewPrice = true;
		} else if (localName.equals("TotalNew") && (item == 1 || isLastItemKindle)) {
			// number of new editions for sale
			this.in_totalNew = true;
		} else if (localName.equals("Title") && (item == 1 || isLastItemKindle)) {
			// name of the item
			this.in_title = true;
		} else if (localName.equals("ASIN") && (item == 1 || isLastItemKindle)) {
			// Amazons wacky identification system
			this.in_asin = true;
		} else if (localName.equals("Author") && (item == 1 || isLastItemKindle)) {
			this.in_author = true;
		} else if (localName.equals("Publisher") && (item == 1 || isLastItemKindle)) {
			this.in_publisher = true;
		} else if (localName.equals("PublicationDate")
				&& (item == 1 || isLastItemKindle)) {
			this.in_year = true;
		} else if (localName.equals("Binding") && (item == 1 || isLastItemKindle)) {
			this.in_binding = true;
		} else if (localName.equals("NumberOfPages")
				&& (item == 1 || isLastItemKindle)) {
			this.in_pages = true;
		} else if (localName.equals("SalesRank") && (item == 1 || isLastItemKindle)) {
			this.in_rank = true;
		} else if (localName.equals("TotalCollectible")
				&& (item == 1 || isLastItemKindle)) {
			this.in_collectibleVolume = true;
		} else if (localName.equals("Message")) {
			this.in_message = true;
		} else if (localName.equals("Item")) {
			// remember whether the item parsed so far is a Kindle edition
			if (myParsedExampleDataSet.binding.compareTo("Kindle Edition") == 0) {
				isLastItemKindle = true;
			} else
				isLastItemKindle = false;
			this.in_item = true;
			// Raised after the Kindle check, so the gates for this Item's children see its own
			// number.
			item++;

		} else if (localName.equals("ReleaseDate") && (item == 1 || isLastItemKindle)) {
			this.in_year = true;
		} else if (localName.equals("Offer")) {
			this.in_offer = true;
			offer++;
		} else if (localName.equals("Condition")) {
			this.in_condition = true;
		} else if (localName.equals("Price")) {
			this.in_price = true;
		} else if (localName.equals("SubCondition")) {
			this.in_subCondition = true;
		} else if (localName.equals("TheatricalReleaseDate")
				&& (item == 1 || isLastItemKindle)) {
			this.in_year = true;
		} else if (localName.equals("Creator") && (item == 1 || isLastItemKindle)) {
			// Only a Creator whose Role attribute is Writer fills author; creators with other
			// roles are ignored.
			if (atts.getValue("Role").equals("Writer")) {
				this.in_author = true;
			}
		} else if (localName.equals("Platform")) {
			this.in_platform = true;
		} else if (localName.equals("Artist")) {
			this.in_artist = true;
		} else if (localName.equals("ProductGroup")) {
			this.in_category = true;
		} else if (localName.equals("Weight")
				&& atts.getValue("Units").equals("hundredths-pounds")) {
			// Weight is read only when given in hundredths of a pound, which characters divides by
			// 100.
			this.in_weight = true;
		} else if (localName.equals("ItemDimensions")) {
			this.in_itemDimensions = true;
		} else if (localName.equals("Items")) {
			// Each Items block restarts the numbering, so its first Item becomes item 1 and passes
			// the gates.
			this.in_items = true;
			this.itemsCount++;
			this.item = 0;
		} else if (localName.equals("LargeImage")) {
			this.in_image = true;
		} else if (localName.equals("URL")) {
			this.in_url = true;
		}
	}

	/**
	 * Gets be called on closing tags like: </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Cleared at each closing tag too, so text between elements does not prefix the next
		// element's text.
		text.setLength(0);
		if (localName.equals("LowestUsedPrice")) {
			this.in_lowestUsedPrice = false;
		}
		if (localName.equals("Amount")) {
			this.in_amount = false;
		}
		if (localName.equals("TotalUsed")) {
			this.in_totalUsed = false;
		}
		if (localName.equals("LowestNewPrice")) {
			this.in_lowestNewPrice = false;
		}
		if (localName.equals("TotalNew")) {
			this.in_totalNew = false;
		}
		if (localName.equals("Title")) {
			this.in_title = false;
		}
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
		if (localName.equals("Binding")) {
			this.in_binding = false;
		}
		if (localName.equals("NumberOfPages")) {
			this.in_pages = false;
		}
		if (localName.equals("SalesRank")) {
			this.in_rank = false;
		}
		if (localName.equals("TotalCollectible")) {
			this.in_collectibleVolume = false;
		}
		if (localName.equals("Message")) {
			this.in_message = false;
		}
		if (localName.equals("Item")) {
			this.in_item = false;

		}
		if (localName.equals("Offer")) {
			this.in_offer = false;
		}
		if (localName.equals("Condition")) {
			this.in_condition = false;
		}
		if (localName.equals("Price")) {
			this.in_price = false;
		}
		if (localName.equals("SubCondition")) {
			this.in_subCondition = false;
		}
		if (localName.equals("TheatricalReleaseDate")
				&& (item == 1 || isLastItemKindle)) {
			this.in_year = false;
		}
		if (localName.equals("Creator") && (item == 1 || isLastItemKindle)) {
			this.in_author = false;
		}
		if (localName.equals("Platform")) {
			this.in_platform = false;
		}
		if (localName.equals("Artist")) {
			this.in_artist = false;
		}
		if (localName.equals("ReleaseDate") && (item == 1 || isLastItemKindle)) {
			this.in_year = false;
		}
		if (localName.equals("ProductGroup")) {
			this.in_category = false;
		}
		if (localName.equals("Weight")) {
			this.in_weight = false;
		}
		if (localName.equals("ItemDimensions")) {
			this.in_itemDimensions = false;
		}
		if (localName.equals("Items")) {
			this.in_items = false;
		}
		if (localName.equals("LargeImage")) {
			this.in_image = false;
		}
		if (localName.equals("URL")) {
			this.in_url = false;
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
		// Works on the whole buffered text: an Amount handed on as "15" then "99" is first parsed
		// as 15 and then as 1599, so the last call leaves the full value.
		ch = text.toString().toCharArray();
		start = 0;
		length = ch.length;
		if (this.in_lowestUsedPrice) {
		}
		if (this.in_totalUsed) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, which escapes
			// characters and ends the parse.
			myParsedExampleDataSet.usedVolume = Integer.parseInt(new String(ch,
					start, length));
		}
		// Only the Amount inside LowestNewPrice; 1599 hundredths becomes 15.99. The first New
		// offer's price writes the same field further down, so whichever comes later in the
		// document is kept.
		if (this.in_lowestNewPrice && this.in_amount) {
			myParsedExampleDataSet.lowestNewPrice = Double
					.parseDouble(new String(ch, start, length)) / 100;
		}
		if (this.in_totalNew) {
			myParsedExampleDataSet.newVolume = Integer.parseInt(new String(ch,
					start, length));

		}
		if (this.in_title) {
			myParsedExampleDataSet.title = new String(ch, start, length);
		}
		if (this.in_asin) {
			myParsedExampleDataSet.asin = new String(ch, start, length);
		}
		if (this.in_author) {
			myParsedExampleDataSet.author = new String(ch, start, length);
		}
		if (this.in_publisher) {
			myParsedExampleDataSet.publisher = new String(ch, start, length);
		}
		if (this.in_binding) {
			myParsedExampleDataSet.binding = new String(ch, start, length);
		}
		if (this.in_pages) {
			myParsedExampleDataSet.pages = new Integer(new String(ch, start,
					length));
		}
		// year is written only while it is still empty, so once a PublicationDate, ReleaseDate or
		// TheatricalReleaseDate has filled it, later date elements leave it as is.
		if (this.in_year && myParsedExampleDataSet.year.equals("")) {
			myParsedExampleDataSet.year = new String(ch, start, length);
		}
		if (this.in_rank) {
			myParsedExampleDataSet.rank = Integer.parseInt(new String(ch,
					start, length));
		}
		if (this.in_collectibleVolume) {
			myParsedExampleDataSet.collectableVolume = Integer
					.parseInt(new String(ch, start, length));
		}
		if (this.in_message) {
			myParsedExampleDataSet.message = new String(ch, start, length);
		}
		// Each Condition raises the counter of its kind and records the kind; text other than
		// Used, New or Collectible changes neither, so myCondition keeps the previous kind.
		if (this.in_condition) {
			String condition = new String(ch, start, length);
			if (condition.equals("Used")) {
				usedCount++;
				myCondition = "Used";

			} else if (condition.equals("New")) {
				newCount++;
				myCondition = "New";
			} else if (condition.equals("Collectible")) {
				collectibleCount++;
				myCondition = "Collectible";
			}
		}
		if (this.in_subCondition && myCondition.equals("Used")) {
			// Only Used offers get sub-condition codes: good g, verygood vg, mint ln, acceptable
			// a; any other text leaves the slot unchanged. The slot is picked by usedCount, so the
			// third Used offer fills thirdLowestCondition and offers past the fifth fill none.
			String subCondition = new String(ch, start, length);
			// lowest condition
			if (usedCount == 1) {
				if (subCondition.equals("good")) {
					myParsedExampleDataSet.lowestCondition = "g";
				} else if (subCondition.equals("verygood")) {
					myParsedExampleDataSet.lowestCondition = "vg";
				} else if (subCondition.equals("mint")) {
					myParsedExampleDataSet.lowestCondition = "ln";
				} else if (subCondition.equals("acceptable")) {
					myParsedExampleDataSet.lowestCondition = "a";
				}
			}
			// second lowest condition
			if (usedCount == 2 && myCondition.equals("Used")) {
				if (subCondition.equals("good")) {
					myParsedExampleDataSet.secondLowestCondition = "g";
				} else if (subCondition.equals("verygood")) {
					myParsedExampleDataSet.secondLowestCondition = "vg";
				} else if (subCondition.equals("mint")) {
					myParsedExampleDataSet.secondLowestCondition = "ln";
				} else if (subCondition.equals("acceptable")) {
					myParsedExampleDataSet.secondLowestCondition = "a";
				}
			}
			// third lowest condition
			if (usedCount == 3 && myCondition.equals("Used")) {
				if (subCondition.equals("good")) {
					myParsedExampleDataSet.thirdLowestCondition = "g";
				} else if (subCondition.equals("verygood")) {
					myParsedExampleDataSet.thirdLowestCondition = "vg";
				} else if (subCondition.equals("mint")) {
					myParsedExampleDataSet.thirdLowestCondition = "ln";
				} else if (subCondition.equals("acceptable")) {
					myParsedExampleDataSet.thirdLowestCondition = "a";
				}
			}
			// fourth lowest condition
			if (usedCount == 4 && myCondition.equals("Used")) {
				if (subCondition.equals("good")) {
					myParsedExampleDataSet.fourthLowestCondition = "g";
				} else if (subCondition.equals("verygood")) {
					myParsedExampleDataSet.fourthLowestCondition = "vg";
				} else if (subCondition.equals("mint")) {
					myParsedExampleDataSet.fourthLowestCondition = "ln";
				} else if (subCondition.equals("acceptable")) {
					myParsedExampleDataSet.fourthLowestCondition = "a";
				}
			}
			// fifth lowest condition
			if (usedCount == 5 && myCondition.equals("Used")) {
				if (subCondition.equals("good")) {
					myParsedExampleDataSet.fifthLowestCondition = "g";
				} else if (subCondition.equals("verygood")) {
					myParsedExampleDataSet.fifthLowestCondition = "vg";
				} else if (subCondition.equals("mint")) {
					myParsedExampleDataSet.fifthLowestCondition = "ln";
				} else if (subCondition.equals("acceptable")) {
					myParsedExampleDataSet.fifthLowestCondition = "a";
				}
			}
		}
		// lowest 5 used prices
		if (this.in_amount && this.in_offer && myCondition.equals("Used")
				&& this.in_price) {
			// Offer prices are Amount text inside Offer and Price; in_amount is set only in gated
			// Items, so only their offers are priced. Amounts are in hundredths: a third Used
			// offer of 850 sets thirdLowestUsedPrice to 8.5.
			double price = Double.valueOf(new String(ch, start, length))
					.doubleValue();
			// assign prices to fields
			if (usedCount == 1) {
				myParsedExampleDataSet.lowestUsedPrice = price / 100;
			}
			if (usedCount == 2) {
				myParsedExampleDataSet.secondLowestUsedPrice = price / 100;
			}
			if (usedCount == 3) {
				myParsedExampleDataSet.thirdLowestUsedPrice = price / 100;
			}
			if (usedCount == 4) {
				myParsedExampleDataSet.fourthLowestUsedPrice = price / 100;
			}
			if (usedCount == 5) {
				myParsedExampleDataSet.fifthLowestUsedPrice = price / 100;
			}
		}
		// lowest 5 new prices
		if (this.in_amount && this.in_offer && myCondition.equals("New")
				&& this.in_price) {
			// Slotted by newCount the same way; the first New offer replaces the lowestNewPrice
			// taken from LowestNewPrice if it comes later.
			double price = Double.valueOf(new String(ch, start, length))
					.doubleValue();
			// assign prices to fields
			if (newCount == 1) {
				myParsedExampleDataSet.lowestNewPrice = price / 100;
			}
			if (newCount == 2) {
				myParsedExampleDataSet.secondLowestNewPrice = price / 100;
			}
			if (newCount == 3) {
				myParsedExampleDataSet.thirdLowestNewPrice = price / 100;
			}
			if (newCount == 4) {
				myParsedExampleDataSet.fourthLowestNewPrice = price / 100;
			}
			if (newCount == 5) {
				myParsedExampleDataSet.fifthLowestNewPrice = price / 100;
			}
		}
		// lowest 5 collectable prices
		if (this.in_amount && this.in_offer
				&& myCondition.equals("Collectible") && this.in_price) {
			// Slotted by collectibleCount; e.g. a second Collectible offer of 2500 sets
			// secondLowestCollectablePrice to 25.0.
			double price = Double.valueOf(new String(ch, start, length))
					.doubleValue();
			// assign prices to fields
			if (collectibleCount == 1) {
				myParsedExampleDataSet.lowestCollectablePrice = price / 100;
			}
			if (collectibleCount == 2) {
				myParsedExampleDataSet.secondLowestCollectablePrice = price / 100;
			}
			if (collectibleCount == 3) {
				myParsedExampleDataSet.thirdLowestCollectablePrice = price / 100;
			}
			if (collectibleCount == 4) {
				myParsedExampleDataSet.fourthLowestCollectablePrice = price / 100;
			}
			if (collectibleCount == 5) {
				myParsedExampleDataSet.fifthLowestCollectablePrice = price / 100;
			}
		}
		if (this.in_platform) {
			myParsedExampleDataSet.platform = new String(ch, start, length);
		}
		if (this.in_artist) {
			// Artist text goes into the author field, the same field Author and Writer Creators
			// fill, so the last of them written is kept.
			myParsedExampleDataSet.author = new String(ch, start, length);
		}
		// Only the URL inside LargeImage is kept; URLs under other elements are skipped.
		if (this.in_url && this.in_image) {
			myParsedExampleDataSet.image = new String(ch, start, length);
		}
		if (this.in_category) {
			// ProductGroup text becomes the item's category.
			myParsedExampleDataSet.category = new String(ch, start, length);
		}
		if (this.in_weight) {
			// A Weight of 125 hundredths-pounds becomes 1.25 pounds.
			myParsedExampleDataSet.weight = Double.valueOf(new String(ch,
					start, length)) / 100;
		}

	}
}
