/*
 * Holds one level's saved fields (unlock value, star count, number) and a LevelMap that is filled
 * from a JSON definition. Setting the JSON parses it at once and writes the level number,
 * background, grids, scoring thresholds and goals into the map, so the JSON string must be valid
 * and hold the required keys.
 */
package de.belrivex.eastereggseeking.pojo;

import com.badlogic.gdx.utils.JsonValue;

import de.belrivex.eastereggseeking.components.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class Level {
	protected String json;
	protected long unlock;
	protected int    stars;
	protected String number;
	protected LevelMap map;
	
	public Level() {
		this.map = new LevelMap();
	}

	public String getJson() {
		return json;
	}

	/**
	 * Parses immediately; a missing "level", "bg" or "layout" key, or a non-digit grid character,
	 * throws here.
	 */
	public void setJson(String json) {
		this.json = json;
		parseJson();
	}
	
	private void parseJson() {
		JsonValue o = ValueFormatter.fromJson(json);

		number = Integer.toString(o.getInt("level"));
		this.setBackground(o.getString("bg"));

		JsonValue layout = o.get("layout");
		
		// "layout" must hold at least eight strings of eight digits each. Row "10020000" sets
		// map[i][0] = 1 and map[i][3] = 2, and every other cell in that row to 0.
		for(int i = 0; i < 8; i ++) {
			for(int j = 0; j < 8; j ++) {
				String row = layout.getString(i);
				map.getMap()[i][j] = Integer.parseInt(row.substring(j, j + 1));
			}
		}

		if(o.has("layout2")) {
			JsonValue layout2 = o.get("layout2");
			
			for(int i = 0; i < 8; i ++) {
				for(int j = 0; j < 8; j ++) {
					String row = layout2.getString(i);
					map.getMap2()[i][j] = Integer.parseInt(row.substring(j, j + 1));
				}
			}

			if(o.has("layout2dir")) {
				map.setMap2Dir(o.getString("layout2dir"));
			}
		}

		// Missing keys fall back to 0, except goal, which defaults to 1, and card types, which
		// default to 3.
		map.time = o.getInt("time", 0);
		map.minPoints = o.getInt("minPoints", 0);
		map.pointsStar2 = o.getInt("points2", 0);
		map.pointsStar3 = o.getInt("points3", 0);
		map.tries = o.getInt("tries", 0);
		map.requiredTotal = o.getInt("requiredTotal", 0);
		map.goal = o.getInt("goal", 1);
		map.cardTypes = o.getInt("cards", 3);

		if(o.has("respawn") && o.getBoolean("respawn"))
			map.respawn = true;

		if(o.has("order") && o.getBoolean("order"))
			map.ordered = true;
		
		// Deck order is recorded only when "order" is true, which is parsed just above. For
		// example, collect [{deck 2}, {deck 5}] gives order [2, 5]; a repeated deck overwrites its
		// amount but appears twice in the order.
		if(o.has("collect")) {
			List<Integer> order = new ArrayList<Integer>();
			JsonValue collect = o.get("collect");
			for(int i = 0; i < collect.size; i ++) {
				JsonValue c = collect.get(i);
				if(map.ordered) order.add(c.getInt("deck"));
				map.setCollect(c.getInt("deck"), c.getInt("amount"));
			}
			if(map.ordered) map.order = order;
		}

		if(o.has("dust")) {
			JsonValue dstr = o.get("dust");
			for(int i = 0; i < 8; i ++) {
				String z = dstr.getString(i);
				for(int j = 0; j < 8; j ++) {
					// Rows are stored flipped vertically: the first dust string fills dust[7] and
					// the eighth fills dust[0].
					map.setDust(7-i, j, Integer.parseInt(z.substring(j, j + 1)));
				}
			}
		}
		
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}
	
	public long getUnlock() {
		return unlock;
	}

	public void setUnlock(long unlock) {
		this.unlock = unlock;
	}

	public String getBackground() {
		return map.getBackground();
	}

	public void setBackground(String background) {
		map.background = background;
	}
	
	public LevelMap getMap() {
		return map;
	}
}
