/*
 * Pairs a numeric id with a deck name, both fixed at construction and read through getters.
 */
package de.belrivex.eastereggseeking.pojo;

public class CardType {
	protected String deckName;
	protected int    id;
	
	public CardType(int id, String deckName) {
		this.deckName = deckName;
		this.id       = id;
	}
	
	public String getDeckName() {
		return deckName;
	}

	public int getId() {
		return this.id;
	}
}
