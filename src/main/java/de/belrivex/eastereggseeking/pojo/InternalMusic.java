package de.belrivex.eastereggseeking.pojo;

/**
 * A sound or music file in the assets, named by its path, e.g. "sfx/click.mp3".
 */
public class InternalMusic {
	protected String filename;

	public InternalMusic(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
