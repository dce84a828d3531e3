/*
 * An 8x8 level grid plus an optional second grid and an 8x8 dust grid, together with timing, point
 * thresholds, collection targets and flags, filled in by Level's JSON parser.
 */
package de.belrivex.eastereggseeking.pojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelMap {
	protected int       level;
	protected int       time;
	protected int       minPoints;
	protected int       pointsStar2;
	protected int       pointsStar3;
	protected String    background;
	private int[][]     map2;
	protected int[][]   map;
	protected String    map2Dir;
	/**
	 * Maps deck id to the amount to collect; getRequired and getCollect return this same map.
	 */
	protected Map<Integer,Integer> required = new HashMap<Integer,Integer>();
	protected int       requiredTotal;
	protected int       tries;
	public int          cardTypes;
	protected int[][]   dust;
	public int          goal;
	public List<Integer> order;
	protected String    music;
	public boolean respawn;
	public boolean ordered;
	
	/**
	 * Starts with all-zero grids, a goal of 1, and respawn and ordering switched off; the second
	 * grid stays null until first requested.
	 */
	public LevelMap() {
		map = new int[8][8];
		dust = new int[8][8];
		goal = 1;
		respawn = false;
		ordered = false;
		for(int i = 0; i < 8; i ++) {
			for(int j = 0; j < 8; j ++) {
				map[i][j] = 0;
				dust[i][j] = 0;
			}
		}
	}
	
	public int getCardTypes() {
		return this.cardTypes;
	}

	public String getBackground() {
		return background;
	}
	
	public int getLevel() {
		return level;
	}

	public int[][] getMap() {
		return map;
	}

	/**
	 * Creates an all-zero 8x8 grid on first call, so callers always get a usable array.
	 */
	public int[][] getMap2() {
		if(map2 == null) map2 = new int[8][8];
		return map2;
	}

	public int getMinPoints() {
		return minPoints;
	}

	public String getMusic() {
		return music;
	}

	public int getPointsStar2() {
		return pointsStar2;
	}

	public int getPointsStar3() {
		return pointsStar3;
	}

	public Map<Integer, Integer> getRequired() {
		return required;
	}

	public int getTime() {
		return time;
	}

	public int getTries() {
		return tries;
	}

	public int getRequiredTotal() {
		return requiredTotal;
	}
	
	public int getGoal() {
		return goal;
	}

	public void setCollect(int deckType, int count) {
		if(required == null) {
			required = new HashMap<Integer,Integer>();
		}
		required.put(deckType, count);
	}

	public Map<Integer,Integer> getCollect() {
		return required;
	}

	public int getDust(int x, int y) {
		return dust[x][y];
	}

	public void setDust(int x, int y, int v) {
		dust[x][y] = v;
	}

	/**
	 * Counts cells with any positive dust value rather than summing the values: cells holding 2, 1
	 * and 0 give 2.
	 */
	public int getTotalDust() {
		int r = 0;
		for(int i = 0; i < 8; i ++) 
			for(int j = 0; j < 8; j ++) {
				if(dust[i][j] > 0) r++;
			}
		return r;
	}

	public String getMap2Dir() {
		return map2Dir;
	}
	
	public void setMap2Dir(String s) {
		this.map2Dir = s;
	}

	/**
	 * Returns 0 for every cell; it does not read the dust grid.
	 */
	public int getDust2(int i, int j) {
		return 0;
	}
}
