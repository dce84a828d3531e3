/*
 * Follows a cold start on the virtual touch screen: the splash with its logo and loading label,
 * then the menu. Once the menu shows, levels 1 to 21 and six card types are loaded and music is
 * playing.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.screens.MenuScreen;

import org.junit.Test;

import standin.host.TouchScreen;

public class StartTest extends GameTest {

	@Test
	public void splashLoadsLevelsAndDecksThenFadesToTheMenu() throws Exception {
		screen = TouchScreen.start();
		// 1.5 seconds of frames shows the splash while loading is still under way.
		screen.pump.run(1.5);
		assertShows("image data/belrivex.png");
		assertShows("label \"loading...\"");

		waitUntil(() -> game().getScreen() instanceof MenuScreen, 15);
		// The 1.8 seconds of frames after the menu appears let it fade in before its labels and
		// images are checked.
		screen.pump.run(1.8);
		assertShows("label \"Play\"");
		assertShows("label \"Connect\"");
		assertShows("image data/bf.png");
		assertShows("image data/bopt.png");

		for (int level = 1; level <= 21; level++)
			assertNotNull("level " + level, game().getGoogleServices().getLevelDAO().load(Integer.toString(level)));
		// Level 22 must be absent, so exactly levels 1 to 21 are loaded.
		assertNull(game().getGoogleServices().getLevelDAO().load("22"));
		assertEquals(6, game().getCardTypes().size());
		assertNotNull("music plays", field(game().getMusicManager(), "musicBeingPlayed"));
		assertTrue(screen.show().startsWith("screen MenuScreen"));
	}
}
