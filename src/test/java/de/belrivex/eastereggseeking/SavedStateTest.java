/*
 * Sets each kind of saved state, restarts the game on the same device and checks that each comes
 * back. The state covers the username, Facebook id, plombium, highest level, lives, loss time,
 * both volumes, a highscore, stars and an unlock time.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.Level;

import org.junit.Test;

public class SavedStateTest extends GameTest {

	@Test
	public void stateFileAndDatabaseSurviveARestart() throws Exception {
		startToMenu();
		IGoogleServices services = game().getGoogleServices();
		tapLabel("Connect");
		services.setUsername("player");
		services.setPassword("secret");
		game().setFacebookId("fb-1");
		game().plombium = 42;
		game().highestLevel = 7;
		game().liveLost = 123456L;
		game().lives = 5;
		game().getMusicManager().setVolume(0.3f);
		game().getSoundManager().setVolume(0.7f);
		// With five lives set, looseLive drops them to four and stamps liveLost, replacing the
		// 123456 set above; lost keeps that stamp for the comparison after the restart.
		game().looseLive();
		long lost = game().liveLost;
		Highscore highscore = new Highscore();
		highscore.setLevel("7");
		highscore.setScore(777);
		services.getHighscoreDAO().store(highscore);
		game().setLevelStars(7, 2);
		Level level = services.getLevelDAO().load("8");
		level.setUnlock(888L);
		services.getLevelDAO().store(level);

		restart();
		// The services reference taken before the restart is replaced, so the checks read from the
		// restarted game.
		services = game().getGoogleServices();
		assertEquals("player", services.getUsername());
		assertNull("the password is not written to the file", services.getPassword());
		assertEquals("fb-1", game().getFacebookId());
		assertTrue(game().signedin);
		assertEquals(42, game().plombium);
		assertEquals(7, game().highestLevel);
		// The four lives left by looseLive come back rather than the five set earlier.
		assertEquals(4, game().lives);
		assertEquals(lost, game().liveLost);
		assertEquals(0.3f, game().getMusicManager().getVolume(), 0.001f);
		assertEquals(0.7f, game().getSoundManager().getVolume(), 0.001f);
		assertEquals(777, services.getHighscore("7"));
		assertEquals(2, services.getLevelDAO().load("7").getStars());
		assertEquals(888L, services.getLevelDAO().load("8").getUnlock());
	}
}
