/*
 * Part of the stand-in for Amazon's product API and pages (see StandIn): the items it serves, read
 * from stubs/catalog.txt.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalog {

	/** One item: its fields by name, and its offers, cheapest first. */
	static class Item {
		final Map<String, String> fields = new HashMap<String, String>();
		final List<Offer> offers = new ArrayList<Offer>();

		String get(String field) {
			return fields.containsKey(field) ? fields.get(field) : "";
		}

		/** The offers of one condition, cheapest first. */
		List<Offer> offers(String condition) {
			List<Offer> found = new ArrayList<Offer>();
			for (Offer offer : offers) {
				if (offer.condition.equalsIgnoreCase(condition)) {
					found.add(offer);
				}
			}
			return found;
		}
	}

	static class Offer {
		String condition, subCondition;
		double price, shipping;
	}

	final List<Item> items = new ArrayList<Item>();

	Catalog(String path) throws IOException {
		Item item = null;
		// The catalog is read once here, so edits to catalog.txt show only after a restart,
		// whereas Amazon's own data changes live.
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				item = null;
				continue;
			}
			if (item == null) {
				item = new Item();
				items.add(item);
			}
			String name = line.substring(0, line.indexOf(':')).trim();
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (name.equals("offer")) {
				String[] parts = value.split(",");
				Offer offer = new Offer();
				offer.condition = parts[0].trim();
				offer.subCondition = parts[1].trim();
				offer.price = Double.parseDouble(parts[2]);
				offer.shipping = Double.parseDouble(parts[3]);
				int at = 0;
				while (at < item.offers.size() && item.offers.get(at).price <= offer.price) {
					at++;
				}
				item.offers.add(at, offer);
			} else {
				item.fields.put(name, value);
			}
		}
	}

	/** The item with this ASIN, ISBN, EAN or UPC, or null. */
	Item find(String code) {
		for (Item item : items) {
			if (code.equalsIgnoreCase(item.get("asin")) || code.equals(item.get("isbn"))
					|| code.equals(item.get("ean")) || code.equals(item.get("upc"))) {
				return item;
			}
		}
		return null;
	}
}
