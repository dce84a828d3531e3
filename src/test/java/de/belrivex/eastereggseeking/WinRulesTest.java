/*
 * Each test saves a state in which the level before the one to play is the highest reached, opens
 * the map and plays that level. Pairs are found through shared helpers, and each test then waits
 * for the win dialog. The first test also follows the win through the stored highscore and stars,
 * sharing and the map moving on.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.components.GameField;
import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.Level;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** One level won for each win rule, tapping the cards as a player who remembers them would. */
public class WinRulesTest extends GameTest {

	private void playFrom(int level) throws Exception {
		// The saved highest level is one less, so the level played is the next new one.
		savedState(settings(level - 1, 5, 20));
		toMap();
		playLevel(level);
	}

	private void waitForWin(int level) {
		// A win is recognised by a Next label together with a dialog titled with the level. The
		// extra second of frames lets the dialog settle before assertions.
		waitUntil(() -> shows("label \"Next\"") && shows("dialog \"Level " + level + "\""), 25);
		screen.pump.run(1);
	}

	@Test
	public void pairsTotalWinStoresHighscoreAndStarsRaisesTheLevelAndTheBunnyMovesOn() throws Exception {
		playFrom(1);
		findAnyPair();
		findAnyPair();
		waitForWin(1);

		int points = gameScreen().points;
		Highscore highscore = game().getGoogleServices().getHighscoreDAO().load("1");
		assertEquals(points, highscore.getScore());
		assertTrue("bonus for 3 moves left: 100 + 200 + 300", points >= 600);
		Level level = game().getGoogleServices().getLevelDAO().load("1");
		// Level 1's thresholds give 3 stars from 800 and 2 from 300, otherwise 1. With at least
		// 600 points the result is 2 or 3.
		assertEquals(points >= 800 ? 3 : points >= 300 ? 2 : 1, level.getStars());
		assertEquals(1, game().highestLevel);
		assertShows("label \"Score: " + points + "\"");
		// The integer division is 1 only if the stored highscore is at least the points and under
		// twice them.
		assertEquals(1, game().getGoogleServices().getHighscore("1") / points);

		tapImage("data/bshare.png");
		screen.pump.run(0.6);
		// The share reaches both the activity's facebook and games objects, read by reflection,
		// carrying the level and the score.
		assertTrue(field(field(screen.activity, "facebook"), "shared").toString().contains("Level 1: " + points));
		assertTrue(field(field(screen.activity, "games"), "received").toString().contains("score " + points));

		tapLabel("Next");
		screen.pump.run(3);
		assertTrue(screen.show().startsWith("screen SelectLevelScreen"));
		assertEquals(1, field(map(), "currentLevel"));
		assertShows("label \"2\"");
	}

	@Test
	public void cardsPerTypeLieInPairsAndWin() throws Exception {
		playFrom(4);
		Map<Integer, Integer> kinds = kindsLeft();
		// Before any move, each card kind must lie on the field an even number of times, or it
		// could never be fully paired.
		for (int count : kinds.values())
			assertEquals("each kind in pairs: " + kinds, 0, count % 2);
		findPair(1);
		findPair(1);
		waitForWin(4);
	}

	@Test
	public void cardsInOrderWinCountOnlyTheCurrentTarget() throws Exception {
		playFrom(5);
		// the order the level's dialog shows: deck 2, then deck 3
		findPair(2);
		screen.pump.run(1.2);
		// After the deck 2 pair and 1.2 seconds, the level must not yet be won, because the deck 3
		// target remains.
		assertTrue(!shows("label \"Next\""));
		findPair(3);
		waitForWin(5);
	}

	@Test
	public void minimumPointsWinOnceFoundCardsPopOnAMismatch() throws Exception {
		playFrom(6);
		findAnyPair();
		// Only one pair and one mismatch are played before the win, and the points then reach at
		// least 30.
		mismatch();
		waitForWin(6);
		assertTrue(gameScreen().points >= 30);
	}

	@Test
	public void dustClearedWin() throws Exception {
		playFrom(8);
		// Pairs are found for as long as the game runs, since the number needed to clear the dust
		// depends on the layout.
		while (gameScreen().started)
			findAnyPair();
		waitForWin(8);
		assertEquals(0, gameScreen().getGameField().getDust());
	}

	@Test
	public void twoFieldLevelSlidesToTheSecondFieldAndIsWonThere() throws Exception {
		playFrom(11);
		GameField first = gameScreen().getGameField();
		findAnyPair();
		findAnyPair();
		// The slide replaces the GameField object, so waiting for a different instance detects it.
		// The second field then holds four cards, which is two more pairs.
		waitUntil(() -> gameScreen().getGameField() != first, 6);
		assertNotSame(first, gameScreen().getGameField());
		List<?> second = cardsLeft();
		assertEquals(4, second.size());
		findAnyPair();
		findAnyPair();
		waitForWin(11);
	}
}
