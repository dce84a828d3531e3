/*
 * Stand-in for the store's billing service, which can't be had here. Its catalogue holds the two
 * coin sacks; a purchase is always answered unpaid.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

	/** id, title, price of each product in the catalogue */
	private static final String[][] CATALOGUE = {
			{ "coinsack10", "10 Coins", "0.99 EUR" },
			{ "coinsack50", "50 Coins", "3.99 EUR" } };

	private boolean paid;
	private final Set<String> owned = new HashSet<String>();

	/** The catalogue entries (id, title, price) of the products asked for. */
	public List<String[]> queryProducts(String... productIds) {
		List<String[]> products = new ArrayList<String[]>();
		for (String productId : productIds)
			for (String[] product : CATALOGUE)
				if (product[0].equals(productId))
					products.add(product);
		return products;
	}

	public boolean purchase(String productId) {
		if (paid)
			owned.add(productId);
		return paid;
	}

	public void consume(String productId) {
		owned.remove(productId);
	}
}
