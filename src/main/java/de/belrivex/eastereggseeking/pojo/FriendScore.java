package de.belrivex.eastereggseeking.pojo;

/**
 * A friend and the level the friend has reached.
 */
public class FriendScore {
	protected String name;
	protected int    score;

	public FriendScore(String name, int score) {
		this.name  = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
