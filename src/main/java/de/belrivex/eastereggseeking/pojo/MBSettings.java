/*
 * Plain holder for persisted player settings: the two volumes, progress, account fields, and life
 * and currency counters.
 */
package de.belrivex.eastereggseeking.pojo;

public class MBSettings {
	public float musicVolume;
	public float soundVolume;
	public int highestLevel;
	public String username;
	public String password;
	public boolean signedin;
	public long lastLive;
	public int plombium;
	public int lives;
	public String fbId;
	
	/**
	 * Defaults for a new install are half volume for music and sounds, 5 lives and 20 plombium.
	 */
	public MBSettings() {
		this.musicVolume = 0.5f;
		this.soundVolume = 0.5f;
		this.lastLive = 0;
		this.plombium = 20;
		this.lives = 5;
		this.fbId = "";
	}
}
