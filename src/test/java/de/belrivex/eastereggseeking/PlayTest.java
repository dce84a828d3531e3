/*
 * Checks the rules of play on real and stored levels. Shown cards that form a row or column run
 * pop and score chain points, no card opens while a run pops, and cards are shown before play and
 * then hidden. A found pair stays, popped cells refill, and the first card of a mismatch can start
 * the next pair. Cards are located by 56 px cells computed from their centres.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.components.Card;
import de.belrivex.eastereggseeking.pojo.Level;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules of play: the intro, pairs, mismatches, runs of shown cards and respawning. */
public class PlayTest extends GameTest {

	/**
	 * Row and column come from the card's centre divided by the 56 px cell size.
	 */
	private Card at(int row, int column) {
		for (Card card : cardsLeft())
			if ((int) card.getCenterY() / 56 == row && (int) card.getCenterX() / 56 == column)
				return card;
		throw new AssertionError("no card at " + row + "," + column);
	}

	/** A mismatch among the cards outside the given columns. */
	private void mismatchOutside(int fromColumn, int toColumn) {
		List<Card> others = new ArrayList<Card>();
		for (Card card : cardsLeft())
			if (!card.shown() && ((int) card.getCenterX() / 56 < fromColumn || (int) card.getCenterX() / 56 > toColumn))
				others.add(card);
		for (Card card : mismatchAmong(others))
			assertFalse("a mismatch flips back", card.shown());
	}

	@Test
	public void runsOfShownCardsInARowAndInAColumnPopWithChainPoints() throws Exception {
		startToMenu();
		Level level = new Level();
		// The layout's ones fill columns 2 to 6 of field rows 3 to 5. minPoints of 100000 keeps
		// the level from ending on points.
		level.setJson("{level: 1, bg: lbg1.png, goal: 2, minPoints: 100000, tries: 20, cards: 4, layout: ["
				+ "\"00000000\",\"00000000\",\"00111110\",\"00111110\",\"00111110\",\"00000000\",\"00000000\",\"00000000\"]}");
		game().getGoogleServices().getLevelDAO().store(level);
		tapLabel("Play");
		screen.pump.run(1.5);
		// Level 1 is now the stored layout above.
		playLevel(1);

		// found pairs stay shown: four in the top row (field row 5) form a run
		for (int column = 2; column <= 5; column++)
			at(5, column).show();
		screen.pump.run(1.2);
		mismatchOutside(2, 5);
		tap(at(3, 2));
		screen.pump.run(0.1);
		// The tap comes while the run pops, and the card must not start flipping.
		assertFalse("no card opens while the run pops", at(3, 2).flipping);
		screen.pump.run(4);
		// Each card in the chain scores 10 more than the one before, so a run of four scores 10 +
		// 20 + 30 + 40 = 100.
		assertEquals("10 + 20 + 30 + 40", 100, gameScreen().points);

		// three shown in column 6 form a run too
		for (int row = 3; row <= 5; row++)
			at(row, 6).show();
		screen.pump.run(1.2);
		mismatchOutside(6, 6);
		screen.pump.run(4);
		// A new chain starts at 10 again: 100 + 10 + 20 + 30 = 160.
		assertEquals("and a new chain of 10 + 20 + 30", 160, gameScreen().points);
		assertTrue(gameScreen().started);
	}

	@Test
	public void cardsShowThenHideAPairStaysShownAndRespawnRefillsPoppedCells() throws Exception {
		savedState(settings(12, 5, 20));
		toMap();
		MathUtils.random.setSeed(2);
		map().selectLevel(13);
		screen.pump.run(1);
		tapLabel("Play");
		screen.pump.run(1.5);
		assertTrue("the cards are shown first", shows("image data/deck"));
		waitUntil(() -> gameScreen().started, 10);
		assertFalse("then hidden", shows("image data/deck"));

		// a pair of the commonest kind, so that two kinds are left to mismatch
		findPair(Collections.max(kindsLeft().entrySet(), Map.Entry.comparingByValue()).getKey());
		// The level has six cards, and two are found.
		assertEquals(2, 6 - cardsLeft().size());
		Card first = mismatch().get(0);
		// The wait lasts until the popped cells are refilled to six cards and the pair has scored
		// 30 points.
		waitUntil(() -> gameScreen().getGameField().getChildren().size == 6 && gameScreen().points == 30, 8);
		assertEquals("popped cells refilled", 6, cardsLeft().size());
		tap(first);
		screen.pump.run(0.8);
		assertTrue("the first card of a mismatch can open the next pair", first.shown());
	}
}
