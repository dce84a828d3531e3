/*
 * Checks the main menu: Play, signing in with Connect and keeping the sign-in across a restart,
 * the facebook login with friends shown on the map, both volume sliders saved for the next start,
 * and back closing a dialog, then leaving the map, then finishing the activity from the menu.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.screens.MenuScreen;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;

import org.junit.Test;

public class MenuTest extends GameTest {

	@Test
	public void playOpensTheLevelMap() {
		startToMenu();
		tapLabel("Play");
		screen.pump.run(1.5);
		assertTrue(screen.show().startsWith("screen SelectLevelScreen"));
	}

	@Test
	public void connectSignsInAndTheStateKeepsItAcrossARestart() throws Exception {
		startToMenu();
		assertFalse(game().signedin);
		tapLabel("Connect");
		assertTrue(game().signedin);
		assertTrue(game().getGoogleServices().isSignedIn());

		restart();
		// After the restart, the saved state signs in again, and the sign-in loads two offers, one
		// per product queried.
		assertTrue("signed in again at start from the saved state", game().getGoogleServices().isSignedIn());
		assertEquals(2, game().getGoogleServices().getOffers().size());
	}

	@Test
	public void facebookConnectSavesTheIdAndFriendsShowOnTheMapWithTheirNames() throws Exception {
		startToMenu();
		tapImage("data/bf.png");
		screen.pump.run(0.5);
		// The facebook client's login returns the user.name system property, and that value
		// becomes the saved id.
		assertEquals(System.getProperty("user.name"), game().getFacebookId());
		assertTrue(game().getGoogleServices().isLoggedInToFacebook());

		tapLabel("Play");
		screen.pump.run(1.5);
		tapImage("data/mush2.png");
		assertShows("label \"Your friends at this level\"");
		assertShows("label \"Anna\"");
		assertShows("label \"Ben\"");
		assertShows("dialog \"Level 2\"");
	}

	@Test
	public void volumeSlidersApplyAndSaveBothVolumesForTheNextStart() throws Exception {
		startToMenu();
		tapImage("data/bopt.png");
		screen.pump.run(0.8);
		assertShows("label \"Music\"");
		assertShows("label \"Sounds\"");
		// both sliders span 120-320 px with a 24 px knob; music 368 px from the top, sounds 458
		screen.tap(150, 368);
		screen.tap(290, 458);
		float music = game().getMusicManager().getVolume();
		float sound = game().getSoundManager().getVolume();
		assertEquals(0.1f, music, 0.051f);
		assertEquals(0.9f, sound, 0.051f);
		tapLabel("OK");

		restart();
		assertEquals(music, game().getMusicManager().getVolume(), 0.001f);
		assertEquals(sound, game().getSoundManager().getVolume(), 0.001f);
	}

	@Test
	public void backClosesTheTopDialogThenLeavesTheMapThenEndsOnTheMenu() {
		toMap();
		tapLabel("free");
		assertShows("label \"Watch a video and earn a free coin.\"");
		screen.back();
		screen.pump.run(1);
		assertFalse(shows("Watch a video"));
		assertTrue(game().getScreen() instanceof SelectLevelScreen);

		screen.back();
		screen.pump.run(2.5);
		assertTrue(game().getScreen() instanceof MenuScreen);

		screen.back();
		// On the menu no listener handles back, so the activity finishes.
		assertTrue(screen.activity.isFinishing());
	}
}
