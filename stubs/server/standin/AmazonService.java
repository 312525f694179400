/*
 * Part of the stand-in servers (see StandIn): Amazon's Product Advertising API (ItemLookup and
 * ItemSearch at webservices.amazon.<country>/onca/xml) and the web pages that RalneTra reads at
 * www.amazon.<country>: the mobile offer list, the full offer listing and the product page.
 * Everything it serves is computed from the catalog and the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every Product Advertising request without checking an access key, signature or
 * timestamp, which Amazon requires on each request.
 */
class AmazonService implements HttpHandler {

	private static final String NOT_FOUND = "We did not find any matches for your request.";

	/** The product group that each search index holds; Miscellaneous holds every other group. */
	private static final Map<String, String> SEARCH_INDEXES = new HashMap<String, String>();
	static {
		SEARCH_INDEXES.put("Books", "Book");
		SEARCH_INDEXES.put("Music", "Music");
		SEARCH_INDEXES.put("DVD", "DVD");
		SEARCH_INDEXES.put("VHS", "Video");
		SEARCH_INDEXES.put("Software", "Software");
		SEARCH_INDEXES.put("VideoGames", "Video Games");
	}

	/** The words of the used sub-conditions on the offer listing */
	private static final Map<String, String> SUB_CONDITIONS = new HashMap<String, String>();
	static {
		SUB_CONDITIONS.put("mint", "Like New");
		SUB_CONDITIONS.put("verygood", "Very Good");
		SUB_CONDITIONS.put("good", "Good");
		SUB_CONDITIONS.put("acceptable", "Acceptable");
	}

	private final Catalog catalog;

	AmazonService(Catalog catalog) {
		this.catalog = catalog;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
		String country = host.substring(host.indexOf("amazon.") + "amazon.".length());
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> query = new HashMap<String, String>();
		if (exchange.getRequestURI().getRawQuery() != null) {
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		String reply = null;
		String type = "text/html";
		// The ASIN follows /gp/aw/ol/, /gp/offer-listing/ or /gp/product/
		int asinAt = path.length > 2 && path[2].equals("aw") ? 4 : 3;
		Catalog.Item item = path.length > asinAt ? catalog.find(path[asinAt]) : null;
		if (host.startsWith("webservices.") && exchange.getRequestURI().getPath().equals("/onca/xml")) {
			type = "text/xml";
			reply = "ItemSearch".equals(query.get("Operation")) ? itemSearch(query) : itemLookup(query.get("ItemId"));
		} else if (item != null && path[1].equals("gp") && path[2].equals("aw")) {
			reply = offerList(item, country);
		} else if (item != null && path[2].equals("offer-listing")) {
			reply = offerListing(item, query.get("condition"), country);
		} else if (item != null && path[2].equals("product")) {
			reply = productPage(item);
		}
		byte[] bytes = (reply == null ? "<html><body>Page not found</body></html>" : reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String itemLookup(String code) {
		Catalog.Item item = code == null || code.isEmpty() ? null : catalog.find(code);
		if (item == null) {
			return response("ItemLookup", "<Errors><Error><Code>AWS.InvalidParameterValue</Code><Message>"
					+ NOT_FOUND + "</Message></Error></Errors>", "");
		}
		return response("ItemLookup", "", itemXml(item));
	}

	/** The items of the search index whose title or author holds every keyword, or whose title every Title word. */
	private String itemSearch(Map<String, String> query) {
		String group = SEARCH_INDEXES.get(query.get("SearchIndex"));
		StringBuilder items = new StringBuilder();
		int found = 0;
		for (Catalog.Item item : catalog.items) {
			boolean inIndex = group != null ? group.equals(item.get("group"))
					: "Miscellaneous".equals(query.get("SearchIndex")) && !SEARCH_INDEXES.containsValue(item.get("group"));
			boolean titleOnly = query.containsKey("Title");
			String text = (item.get("title") + (titleOnly ? "" : " " + item.get("author"))).toLowerCase(Locale.US);
			for (String keyword : query.get(titleOnly ? "Title" : "Keywords").toLowerCase(Locale.US).split("\\s+")) {
				inIndex &= text.contains(keyword);
			}
			if (inIndex) {
				items.append(itemXml(item));
				found++;
			}
		}
		if (found == 0) {
			return response("ItemSearch", "<Errors><Error><Code>AWS.ECommerceService.NoExactMatches</Code><Message>"
					+ NOT_FOUND + "</Message></Error></Errors>", "");
		}
		// Every match goes into one answer with no page count, whereas Amazon's ItemSearch returns
		// at most ten items a page.
		return response("ItemSearch", "", "<TotalResults>" + found + "</TotalResults>" + items);
	}

	private static String response(String operation, String errors, String items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + operation
				+ "Response xmlns=\"http://webservices.amazon.com/AWSECommerceService/2011-08-01\"><Items><Request><IsValid>True</IsValid>"
				+ errors + "</Request>" + items + "</Items></" + operation + "Response>";
	}

	private static String itemXml(Catalog.Item item) {
		boolean book = item.get("group").equals("Book");
		StringBuilder xml = new StringBuilder("<Item><ASIN>").append(item.get("asin")).append("</ASIN>")
				.append("<SalesRank>").append(item.get("rank")).append("</SalesRank>")
				.append("<LargeImage><URL>").append(item.get("image")).append("</URL></LargeImage><ItemAttributes>")
				.append(element(book ? "Author" : "Artist", item.get("author")))
				.append(element("Binding", item.get("binding")))
				.append("<ItemDimensions><Weight Units=\"hundredths-pounds\">").append(item.get("weight"))
				.append("</Weight></ItemDimensions>")
				.append(book ? element("NumberOfPages", item.get("pages")) : "")
				.append(element("ProductGroup", item.get("group")))
				.append(element(book ? "PublicationDate" : "ReleaseDate", item.get("date")))
				.append(element("Publisher", item.get("publisher")))
				.append(element("Title", item.get("title")))
				.append("</ItemAttributes><OfferSummary>");
		String[] conditions = { "New", "Used", "Collectible" };
		for (String condition : conditions) {
			List<Catalog.Offer> offers = item.offers(condition);
			if (!offers.isEmpty()) {
				xml.append("<Lowest").append(condition).append("Price>").append(amount(offers.get(0).price))
						.append("</Lowest").append(condition).append("Price>");
			}
		}
		for (String condition : conditions) {
			xml.append(element("Total" + condition, String.valueOf(item.offers(condition).size())));
		}
		xml.append("</OfferSummary><Offers><TotalOffers>").append(item.offers.size()).append("</TotalOffers>");
		for (String condition : conditions) {
			for (Catalog.Offer offer : item.offers(condition)) {
				xml.append("<Offer><OfferAttributes>").append(element("Condition", offer.condition))
						.append(element("SubCondition", offer.subCondition)).append("</OfferAttributes><OfferListing><Price>")
						.append(amount(offer.price)).append("</Price></OfferListing></Offer>");
			}
		}
		return xml.append("</Offers></Item>").toString();
	}

	private static String amount(double price) {
		// The currency code is always USD and no FormattedPrice follows, whereas Amazon prices
		// each locale in its own currency and adds the formatted amount.
		return "<Amount>" + Math.round(price * 100) + "</Amount><CurrencyCode>USD</CurrencyCode>";
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	/** The mobile offer list: every offer, cheapest first, priced and named as the country writes it, thousands grouped. */
	private static String offerList(Catalog.Item item, String country) {
		Map<String, String> words = new HashMap<String, String>();
		String[] names = country.equals("fr") ? new String[] { "Neuf", "D'occasion", "De collection" }
				: country.equals("de") ? new String[] { "Neu", "Gebraucht", "Sammlerst\u00fcck" }
				: new String[] { "New", "Used", "Collectible" };
		words.put("New", names[0]);
		words.put("Used", names[1]);
		words.put("Collectible", names[2]);
		boolean euro = country.equals("fr") || country.equals("de");
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		for (Catalog.Offer offer : item.offers) {
			String price = String.format(euro ? Locale.GERMANY : Locale.US, "%,.2f", offer.price);
			price = euro ? "EUR " + price
					: country.equals("ca") ? "CDN$ " + price : (country.equals("co.uk") ? "\u00a3" : "$") + price;
			page.append("<div class=\"dpOfferInfo\"><span class=\"dpOurPrice\">").append(price)
					.append("</span> <span class=\"dpItemCondition\">").append(words.get(offer.condition))
					.append("</span></div>");
		}
		return page.append("</body></html>").toString();
	}

	/** The full offer listing of one condition, cheapest first, thousands grouped. */
	private static String offerListing(Catalog.Item item, String condition, String country) {
		String currency = country.equals("co.uk") ? "\u00a3" : country.equals("fr") || country.equals("de") ? "\u20ac" : "$";
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		for (Catalog.Offer offer : item.offers(condition)) {
			page.append("<div class=\"result\"><span class=\"price\">").append(currency)
					.append(String.format(Locale.US, "%,.2f", offer.price)).append("</span><div class=\"condition\">")
					.append(offer.condition.equals("New") ? "New" : "Used - " + SUB_CONDITIONS.get(offer.subCondition))
					.append("</div>")
					.append(offer.shipping == 0 ? "<span class=\"supersaver\">FREE Super Saver Shipping</span>"
							: "<span class=\"price_shipping\">+ " + currency + String.format(Locale.US, "%.2f", offer.shipping) + "</span>")
					.append("</div>");
		}
		return page.append("</body></html>").toString();
	}

	/** The product page's Product Details block, each detail a bold label and its value; no shipping weight for an item without one. */
	private static String productPage(Catalog.Item item) throws IOException {
		String group = item.get("group");
		// A year alone stands as it is
		String date = item.get("date");
		try {
			date = date.length() == 4 ? date : new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (java.text.ParseException e) {
			throw new IOException(e);
		}
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h1>")
				.append(item.get("title")).append("</h1><div><h2>Product Details</h2><ul>")
				.append(detail(group.equals("Music") ? "Label:" : group.equals("DVD") ? "Studio:" : "Publisher:", item.get("publisher")))
				.append(detail("Release Date:", date));
		if (group.equals("Book")) {
			page.append(detail("Number of Pages:", item.get("pages")));
		} else if (group.equals("Music")) {
			page.append(detail("Number of Discs:", item.get("pages")));
		}
		return page.append(detail("Amazon Best Rank:", item.get("rank") + " (See Top 100 in Store)"))
				.append(item.get("weight").isEmpty() ? "" : detail("Shipping Weight:", Double.parseDouble(item.get("weight")) / 100 + " pounds"))
				.append("</ul></div></body></html>").toString();
	}

	private static String detail(String label, String value) {
		return "<li><b>" + label + "</b>  " + value + "</li>";
	}
}
