package de.belrivex.eastereggseeking.pojo;

/**
 * The best score of one level and when it was reached.
 */
public class Highscore {
	protected String level;
	protected long   score;
	protected long   timestamp;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
