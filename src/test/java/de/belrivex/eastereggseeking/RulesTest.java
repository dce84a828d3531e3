/*
 * Checks the game's progress rules against its own level and highscore stores after the start to
 * the menu. Stars come from a level's point thresholds. checkHighestLevel raises the highest level
 * and reports when an episode ends. getEpisodeScore sums an episode's highscores. Storing again
 * replaces a row, and addLives and looseLive time the lives. Each assertion reads the level again
 * through the DAO rather than reusing an earlier Level object.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.pojo.Database;
import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.Level;

import org.junit.Test;

/** The rules of scores, stars, episodes, locks and lives, on the game's own stores. */
public class RulesTest extends GameTest {

	private Level level(String number) {
		return game().getGoogleServices().getLevelDAO().load(number);
	}

	/**
	 * Writes one highscore row for the level number string, in the way the game stores one.
	 */
	private void highscore(String level, long score) {
		Highscore highscore = new Highscore();
		highscore.setLevel(level);
		highscore.setScore(score);
		game().getGoogleServices().getHighscoreDAO().store(highscore);
	}

	@Test
	public void starsFollowThePointThresholdsOnlyForABetterScoreAndEpisodesEndEveryTenthLevel() throws Exception {
		startToMenu();
		// level 1: points2 300, points3 800
		assertFalse(game().checkHighestLevel(level("1"), 299));
		// 299 is one below level 1's 300 threshold, so the level keeps one star. highestLevel is
		// nonetheless 1 afterwards.
		assertEquals(1, level("1").getStars());
		assertEquals(1, game().highestLevel);
		game().checkHighestLevel(level("1"), 300);
		assertEquals(2, level("1").getStars());
		game().checkHighestLevel(level("1"), 800);
		assertEquals(3, level("1").getStars());
		game().checkHighestLevel(level("1"), 500);
		assertEquals("a lower score changes nothing", 3, level("1").getStars());
		// The stored highscore is the best of 299, 300, 800 and 500.
		assertEquals(800, game().getGoogleServices().getHighscore("1"));

		// With highestLevel at 9, level 10 is the next new level, and as a tenth level it ends an
		// episode.
		game().highestLevel = 9;
		assertTrue("the tenth level ends an episode", game().checkHighestLevel(level("10"), 10));
		// Ending the first episode leaves level 11's unlock at 0, unlike the end of level 20
		// below.
		assertEquals(0, level("11").getUnlock());
		game().highestLevel = 19;
		// before is taken ahead of the call, so a lock computed at the call is at least before
		// plus 259,200,000 ms (3 × 24 × 60 × 60 × 1000).
		long before = System.currentTimeMillis();
		assertTrue(game().checkHighestLevel(level("20"), 10));
		long threeDays = 1000L * 60 * 60 * 24 * 3;
		assertTrue("the next level is locked for three days", level("21").getUnlock() >= before + threeDays);
		// Level 5 is not a tenth level, and replaying it below the highest level leaves
		// highestLevel at 20.
		assertFalse(game().checkHighestLevel(level("5"), 10));
		assertEquals(20, game().highestLevel);
	}

	@Test
	public void episodeScoreSumsTheTenLevelsOfItsEpisode() throws Exception {
		startToMenu();
		highscore("1", 100);
		highscore("10", 1000);
		highscore("11", 5);
		highscore("21", 7);
		highscore("30", 30);
		// Episode 1 is levels 1 to 10, so asking with 10 or with 3 gives 100 + 1000 = 1100. Level
		// 11 alone gives 5 for episode 2, and 21 and 30 give 7 + 30 = 37 for 23.
		assertEquals(1100L, (long) game().getEpisodeScore(10));
		assertEquals(1100L, (long) game().getEpisodeScore(3));
		assertEquals(5L, (long) game().getEpisodeScore(20));
		assertEquals(37L, (long) game().getEpisodeScore(23));
	}

	@Test
	public void storingALevelOrHighscoreAgainReplacesItsRow() throws Exception {
		startToMenu();
		highscore("3", 900);
		highscore("3", 400);
		Database<Highscore> highscores = game().getGoogleServices().getHighscoreDAO();
		// The query on _id with "3" shows the level number is the row key: one row remains, and it
		// holds the later 400, not the higher 900.
		assertEquals(1, highscores.findListByQuery("_id = ?", "3").size());
		assertEquals(400, highscores.load("3").getScore());

		Level level = level("4");
		level.setStars(2);
		game().getGoogleServices().getLevelDAO().store(level);
		assertEquals(1, game().getGoogleServices().getLevelDAO().findListByQuery("_id = ?", "4").size());
		assertEquals(2, level("4").getStars());
	}

	@Test
	public void livesComeBackOnePerWholeFifteenMinutesUpToFive() throws Exception {
		startToMenu();
		long now = System.currentTimeMillis();
		game().lives = 1;
		// 40 minutes since the last loss holds two whole 15-minute intervals, so 1 + 2 = 3 lives,
		// and liveLost moves on by the 30 minutes used.
		game().liveLost = now - 40 * 60 * 1000;
		game().addLives();
		assertEquals(3, game().lives);
		assertEquals("the ten minutes left count on", now - 10 * 60 * 1000, game().liveLost);

		game().lives = 4;
		// Two hours hold eight intervals, but lives stop at five. liveLost still moves on by all
		// 120 minutes, which lands exactly on now.
		game().liveLost = now - 2 * 60 * 60 * 1000;
		game().addLives();
		assertEquals(5, game().lives);
		assertEquals(now, game().liveLost);

		game().lives = 5;
		// Losing a life from a full five stamps liveLost with the time of the loss, so it is at
		// least now.
		game().looseLive();
		assertEquals(4, game().lives);
		long lost = game().liveLost;
		assertTrue(lost >= now);
		game().looseLive();
		assertEquals("the timer runs from the first life lost", lost, game().liveLost);
	}
}
