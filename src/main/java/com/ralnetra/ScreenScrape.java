/*
 * Scrapes one full-site amazon.com product page for the code in current. It reads rank, page
 * count, publisher and release year from the product-details text, and up to five new or used
 * offer prices from rows of class "result", into the item. The details text goes through a chain
 * of passes: capture, split into lines, reverse, keep from the shipping line on, join pairs, then
 * match line prefixes. The item passed in is changed in place and returned. An IOException is
 * printed and stops further parsing.
 */
package com.ralnetra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class ScreenScrape {
	public ScreenScrape() {

	}

	public AmazonItem UpdateAmazonItem(AmazonItem currentItem,
			String conditionFilter, String countryCode, String current) {
		AmazonItem localItem = currentItem;
		HtmlCleaner cleaner_ss = new HtmlCleaner();
		URL url_ss;
		InputStream is_ss;
		TagNode node_ss;
		try {

			url_ss = new URL("http://www.amazon.com/gp/product/" + current
					+ "?ie=UTF8&ref=aw_bottom_links&force-full-site=1");
			is_ss = url_ss.openStream();

			String output = "";
			node_ss = cleaner_ss.clean(is_ss);
			is_ss.close();

			int count_ss = 0;
			TagNode[] candidate_ss = node_ss.getAllElements(true);

			// collect the text of the product details block
			boolean captureDetails = false;
			for (TagNode tn : candidate_ss) {

				count_ss++;

				// A child list prints in brackets with its entries joined by commas, so an element
				// with no children prints "[]", which ends the capture once it has begun.
				String child = tn.getChildren().toString().trim();
				if (child.compareTo("[Product Details]") == 0)
					captureDetails = true;

				if (child.compareTo("[]") == 0 && captureDetails)
					break;
				if (captureDetails) {
					if (child.compareTo("\n") != 0) {
						output += child + " " + "\n";
					}
				}
			}

			int lineCount = 0;
			String[] finallized;
			String[] finalString;
			String[] tempString;

			LinkedList<String> strings = new LinkedList<String>();

			String[] newLines = output.split("\n");

			for (String s : newLines) {
				s = s.trim();
				if (s.contains("[") && s.contains("]")) {
					strings.add(s);
					lineCount++;
				}
			}

			// These arrays have one slot more than there are lines. toArray into a larger array
			// sets the slot after the last element to null, so the final slot stays null.
			finallized = new String[lineCount + 1];
			tempString = new String[lineCount + 1];
			finalString = new String[lineCount + 1];

			int currentIndex = 0;
			strings.toArray(finallized);

			for (String s : finallized) {
				if (s != null) {
					s = s.replace('[', ' ');
					s = s.replace(']', ' ');
					tempString[currentIndex] = s;
					currentIndex++;
				}
			}

			// reverse the line order
			int reversal = finalString.length - 1;

			for (String s : tempString) {
				finalString[reversal] = s;
				if (reversal > 0)
					reversal--;
			}

			strings = new LinkedList<String>();
			boolean startAdding = false;
			lineCount = 0;
			// In reversed order, lines are kept from the first one containing "Shipping" to the
			// end. With no such line, nothing is kept.
			for (String s : finalString) {
				if (s != null) {
					s = s.trim();
					if (s.contains("Shipping"))
						startAdding = true;
					if (startAdding) {
						strings.add(s);
						lineCount++;
					}
				}
			}

			finallized = new String[lineCount];
			strings.toArray(finallized);

			strings = new LinkedList<String>();

			// join each pair of adjacent lines into one
			for (int i = 0; i < finallized.length - 2; i++) {
				if (i % 2 == 0)
					strings.add(finallized[i] + " " + finallized[i + 1]);
			}

			finalString = new String[strings.size()];
			strings.toArray(finalString);

			// The rank and page-count branches run once the shipping line has been passed.
			boolean beginLooking = false;
			for (String s : finalString) {
				if (beginLooking) {
					if (s.length() >= 4) {
						if (s.substring(0, 4).compareTo("Amaz") == 0) {
							// Cuts 23 characters from each end. A parse failure leaves rank as it
							// was, but a line shorter than 46 characters throws from substring,
							// outside the try.
							String x = s.substring(23, s.length() - 23);
							try {
								currentItem.rank = Integer.parseInt(x, 10);
							} catch (Exception ex) {

							}
						}
					}
				}
				if (beginLooking) {
					if (s.length() >= 4) {
						if (s.substring(0, 4).compareTo("Numb") == 0) {
							// Collects every digit of the line in order, so "Number of Pages:
							// 1,024" gives 1024. A line without digits throws from the parseInt
							// below.
							char[] y = s.toCharArray();
							String numRec = "";
							for (char g : y) {
								try {
									String d = "" + g;
									int x = Integer.parseInt(d, 10);
									numRec += x;
								} catch (Exception exx) {
								}
							}
							currentItem.pages = Integer.parseInt(numRec, 10);
						}
					}
				}
				if (s.length() >= 4) {
					if (s.substring(0, 4).compareTo("Publ") == 0) {
						// Skips the fixed 16-character label and keeps the text before the first
						// comma. The "Labe" and "Stud" branches do the same after 12 and 13
						// characters, and the last matching line sets publisher.
						String temp2 = s.substring(16, s.length());
						String[] temp3 = temp2.split(",");
						temp2 = temp3[0];
						currentItem.publisher = temp2;
					}
				}
				if (s.length() >= 4) {
					if (s.substring(0, 4).compareTo("Labe") == 0) {
						String temp2 = s.substring(12, s.length());
						String[] temp3 = temp2.split(",");
						temp2 = temp3[0];
						currentItem.publisher = temp2;
					}
				}

				if (s.length() >= 4) {
					if (s.substring(0, 4).compareTo("Stud") == 0) {
						String temp2 = s.substring(13, s.length());
						String[] temp3 = temp2.split(",");
						temp2 = temp3[0];
						currentItem.publisher = temp2;
					}
				}
				if (s.length() >= 4) {
					if (s.substring(0, 4).compareTo("Rele") == 0) {
						// The year is the text after the last comma, or the whole text when it has
						// none, as a date of a year alone.
						String temp2 = s.substring(19, s.length());
						String[] temp3 = temp2.split(",");
						temp2 = temp3[temp3.length - 1];
						currentItem.year = temp2;
					}
				}

				if (s.length() >= 4) {
					if (s.substring(0, 4).compareTo("Ship") == 0) {
						String temp2 = s.substring(19, s.length());
						String[] temp3 = temp2.split(",");
						temp2 = temp3[0];
						beginLooking = true;
					}
				}
			}

			// The offer rows, numbered from 1
			count_ss = 0;
			// Each row's slot is its position among all rows, whatever its condition, and the
			// fifth New or Used row ends the loop.
			for (TagNode tn : node_ss.getElementsByAttValue("class", "result", true, true)) {
				count_ss++;
				double shipPrice = 0, price = 0;
				price = Double.parseDouble(tn
						.findElementByAttValue("class", "price", true, true)
						.getChildren().get(0).toString().replace(",", "").substring(1));
				String condition = tn
						.findElementByAttValue("class", "condition", true, true)
						.getChildren().get(0).toString();
				condition = condition.replace("\n", "");
				String subCondition = "";
				// Condition text other than "New" splits into its first four characters and the
				// text from index 7, so "Used - Good" gives "Used" and "Good".
				if (condition.compareTo("New") != 0) {
					subCondition = condition.substring(7);
					condition = condition.substring(0, 4);
				}
				if ((tn.findElementByAttValue("class", "supersaver", true, true)) == null) {
					shipPrice = Double.parseDouble(tn
							.findElementByAttValue("class", "price_shipping",
									true, true).getChildren().get(0).toString()
							.substring(3));
				}
				if (condition.compareTo("New") == 0) {
					if (count_ss == 1)
						currentItem.lowestNewPrice = price;
					if (count_ss == 2)
						currentItem.secondLowestNewPrice = price;
					else if (count_ss == 3)
						currentItem.thirdLowestNewPrice = price;
					else if (count_ss == 4)
						currentItem.fourthLowestNewPrice = price;
					else if (count_ss == 5) {
						currentItem.fifthLowestNewPrice = price;
						break;
					}
				} else if (condition.compareTo("Used") == 0) {
					// Known used grades become short codes, such as "Like New" to "LN". Any other
					// text is stored unchanged.
					if (subCondition.compareTo("New") == 0) {
						subCondition = "N";
					} else if (subCondition.compareTo("Like New") == 0) {
						subCondition = "LN";
					} else if (subCondition.compareTo("Very Good") == 0) {
						subCondition = "VG";
					} else if (subCondition.compareTo("Good") == 0) {
						subCondition = "G";
					} else if (subCondition.compareTo("Acceptable") == 0) {
						subCondition = "A";
					} else if (subCondition.compareTo("Unacceptable") == 0) {
						subCondition = "U";
					} else if (subCondition.compareTo("Refurbished") == 0) {
						subCondition = "R";
					}
					if (count_ss == 1) {
						currentItem.lowestUsedPrice = price;
						currentItem.lowestCondition = subCondition;
					}
					if (count_ss == 2) {
						currentItem.secondLowestUsedPrice = price;
						currentItem.secondLowestCondition = subCondition;
					} else if (count_ss == 3) {
						currentItem.thirdLowestUsedPrice = price;
						currentItem.thirdLowestCondition = subCondition;
					} else if (count_ss == 4) {
						currentItem.fourthLowestUsedPrice = price;
						currentItem.fourthLowestCondition = subCondition;
					} else if (count_ss == 5) {
						currentItem.fifthLowestUsedPrice = price;
						currentItem.fifthLowestCondition = subCondition;
						break;
					}

				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return localItem;
	}

}
