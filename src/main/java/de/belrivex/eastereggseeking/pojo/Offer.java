package de.belrivex.eastereggseeking.pojo;

/**
 * A product for sale: its product id, a name whose first word is the amount, and its price.
 */
public class Offer {
	protected String id;
	protected String name;
	protected String price;

	public Offer(String id, String name, String price) {
		this.id    = id;
		this.name  = name;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
