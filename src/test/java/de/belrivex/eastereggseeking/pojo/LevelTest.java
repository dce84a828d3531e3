/*
 * Checks how Level.setJson turns a level's relaxed JSON into its map. Layout rows are read from
 * the top and dust rows from the bottom. Optional keys take their defaults when absent, and
 * layout2, order, collect, respawn and time are read when present.
 */
package de.belrivex.eastereggseeking.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LevelTest {

	/**
	 * Four non-zero cells: a 1 at row 0 column 0, a 1 at row 1 column 1, and a 2 and a 3 in the
	 * last two columns of the last row.
	 */
	private static final String ROWS = "[\"10000000\",\"01000000\",\"00000000\",\"00000000\","
			+ "\"00000000\",\"00000000\",\"00000000\",\"00000023\"]";

	@Test
	public void layoutRowsReadTopDownAndDustRowsFlipped() {
		Level level = new Level();
		level.setJson("{level: 7, bg: lbg1.png, layout: " + ROWS + ", dust: " + ROWS + "}");
		assertEquals("7", level.getNumber());
		assertEquals(1, level.getMap().getMap()[0][0]);
		assertEquals(3, level.getMap().getMap()[7][7]);
		// As dust the rows are flipped: string row 0 becomes row 7, string row 1 becomes row 6,
		// and the last string's 3 lands at row 0 column 7.
		assertEquals("the first dust row fills row 7", 1, level.getMap().getDust(7, 0));
		assertEquals(1, level.getMap().getDust(6, 1));
		assertEquals(3, level.getMap().getDust(0, 7));
		assertEquals(0, level.getMap().getDust(0, 0));
		// Total dust is 4, the count of non-zero cells, not their sum of 7.
		assertEquals(4, level.getMap().getTotalDust());
	}

	@Test
	public void defaultsAndOptionalKeys() {
		Level level = new Level();
		level.setJson("{level: 1, bg: b.png, layout: " + ROWS + "}");
		// Without goal or collect keys, the goal is 1 and the card types are 3; without layout2dir
		// the direction is null.
		assertEquals(1, level.getMap().getGoal());
		assertEquals(3, level.getMap().getCardTypes());
		assertEquals(null, level.getMap().getMap2Dir());

		level.setJson("{level: 2, bg: b.png, layout: " + ROWS + ", layout2: " + ROWS + ", layout2dir: down, order: true,"
				+ " collect: [{deck: 2, amount: 1}, {deck: 3, amount: 2}], respawn: true, time: 30}");
		assertEquals("down", level.getMap().getMap2Dir());
		// layout2 is read top-down like layout, so the last row's 2 sits at [7][6].
		assertEquals(2, level.getMap().getMap2()[7][6]);
		assertEquals(Arrays.asList(2, 3), level.getMap().order);
		// collect maps deck to amount, so deck 3 requires 2.
		assertEquals(Integer.valueOf(2), level.getMap().getRequired().get(3));
		assertTrue(level.getMap().respawn);
		assertEquals(30, level.getMap().getTime());
	}
}
