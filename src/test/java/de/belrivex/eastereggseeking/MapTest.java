/*
 * Checks the level map and the dialogs it opens: the map's drawing and scrolling, the banner shown
 * only while the map is open, the goal text of each level kind, lives bought or regained over
 * time, coin purchases with and without payment, the free-coin video, and unlocking a locked
 * level. Tests seed the game through saved state or the level store, then act by taps, drags and
 * back presses.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.pojo.MBSettings;

import java.util.regex.Pattern;

import org.junit.Test;

/** The level map, its bars and the dialogs it opens. */
public class MapTest extends GameTest {

	@Test
	public void mapShowsBasketsStarsCloudsTheBunnyTheUpdateSignAndScrolls() throws Exception {
		savedState(settings(20, 5, 20));
		startToMenu();
		// The three stars are set before the map opens, so the map draws them on level 20.
		game().setLevelStars(20, 3);
		tapLabel("Play");
		screen.pump.run(1.5);
		// The ads client records a banner request while the map is open.
		assertTrue((Boolean) field(field(screen.activity, "ads"), "bannerRequested"));
		String shown = screen.show();
		assertTrue(shown.contains("label \"20\""));
		assertTrue(shown.contains("label \"21\""));
		assertTrue(shown.contains("image data/bunny.png"));
		assertTrue(shown.contains("image data/basket1.png"));
		// Three star images must appear on consecutive lines of the screen dump.
		assertTrue("three stars on level 20", Pattern.compile("(image data/star.png.*\n){3}").matcher(shown).find());
		assertTrue(shown.contains("image data/cloud"));
		assertTrue(shown.contains("label \"More levels with the next update\""));

		// Dragging 200 px upward pans the map, which makes its offset fall below −100.
		screen.drag(240, 500, 240, 300);
		screen.pump.run(0.5);
		assertTrue("panned down the map", map().getDy() < -100);

		tapLabel("20");
		assertShows("dialog \"Level 20\"");
		screen.back();
		// The first back closes the level dialog and the second leaves the map, which withdraws
		// the banner request.
		screen.back();
		screen.pump.run(2.5);
		assertFalse((Boolean) field(field(screen.activity, "ads"), "bannerRequested"));
	}

	@Test
	public void levelDialogTellsEachGoalKind() throws Exception {
		savedState(settings(20, 5, 20));
		toMap();
		// Each pair gives a level number and the goal line its dialog must show.
		String[][] goals = { { "1", "Find 2 pairs" }, { "2", "Find 2 pairs in 20 seconds" },
				{ "4", "Collect these eggs:" }, { "5", "Collect these eggs in this order:" },
				{ "6", "Score 30 points" }, { "7", "Score 30 points in 30 seconds" },
				{ "8", "Clear the dust from 2 fields" }, { "9", "Clear the dust from 2 fields in time" },
				{ "10", "Find all the pairs" }, { "14", "Collect these eggs in 30 seconds:" } };
		for (String[] goal : goals) {
			map().selectLevel(Integer.parseInt(goal[0]));
			screen.pump.run(0.8);
			assertShows("label \"" + goal[1] + "\"");
			screen.back();
			screen.pump.run(0.5);
		}
		map().selectLevel(4);
		screen.pump.run(0.8);
		assertShows("image data/deck1.png");
		// Level 4's dialog shows the egg kind to collect as a deck image with a count of 2.
		assertShows("label \"2\"");
	}

	@Test
	public void withoutLivesALevelOpensTheLifeDialogAndTooFewCoinsSayOhNo() throws Exception {
		MBSettings settings = settings(0, 0, 5);
		// The last life is stamped now, so no life comes back before the test runs.
		settings.lastLive = System.currentTimeMillis();
		savedState(settings);
		toMap();
		map().selectLevel(1);
		screen.pump.run(0.8);
		assertShows("label \"Refill 5 lives for 9 coins\"");
		tapLabel("Buy");
		screen.pump.run(0.5);
		// 5 coins are fewer than the 9 a refill costs, so "Oh no!" appears and both the lives and
		// the coins stay unchanged.
		assertShows("dialog \"Oh no!\"");
		assertEquals(0, game().lives);
		assertEquals(5, game().plombium);
	}

	@Test
	public void livesComeBackEveryFifteenMinutesAndFiveCanBeBought() throws Exception {
		MBSettings settings = settings(0, 1, 20);
		// Lives come back every 15 minutes. 40 minutes make two full periods, so 1 life becomes 3,
		// and 10 minutes into the third period leave a countdown of 5:00 or just under it.
		settings.lastLive = System.currentTimeMillis() - 40 * 60 * 1000;
		savedState(settings);
		toMap();
		assertEquals("two periods passed", 3, game().lives);
		assertShows("label \"3\"");
		assertTrue(Pattern.compile("label \"(4:5\\d|5:00)\"").matcher(screen.show()).find());

		tapLabel("3");
		assertShows("dialog \"Lives\"");
		tapLabel("Buy");
		assertEquals(5, game().lives);
		// A refill costs 9 coins: 20 − 9 = 11.
		assertEquals(11, game().plombium);
		assertShows("label \"full\"");

		tapLabel("full");
		assertShows("label \"Your lives are full.\"");
	}

	@Test
	public void buyingCoinsAsksToConnectThenListsTheSacksAndAnUnpaidBuyAddsNothing() throws Exception {
		toMap();
		// This label is the coin count. Tapping it asks to sign in before coins can be bought.
		tapLabel("20");
		assertShows("label \"Please connect to buy coins.\"");
		tapLabel("OK");
		screen.pump.run(0.5);
		assertTrue(game().signedin);
		assertShows("dialog \"Buy coins\"");
		assertShows("label \"10\"");
		assertShows("label \"50\"");
		assertShows("label \"0.99 EUR\"");
		// Billing is not set to paid here, so this purchase fails and the coins stay at 20.
		tapLabel("3.99 EUR");
		screen.pump.run(0.5);
		assertEquals(20, game().plombium);
	}

	@Test
	public void aPaidBuyConsumesTheSackAndAddsItsCoins() throws Exception {
		toMap();
		game().getGoogleServices().signIn();
		Object billing = field(screen.activity, "billing");
		java.lang.reflect.Field paid = billing.getClass().getDeclaredField("paid");
		paid.setAccessible(true);
		// The billing client's paid flag is set by reflection so the purchase succeeds. The SACK50
		// then adds 50 coins (20 + 50 = 70), and consuming it empties the owned set.
		paid.set(billing, true);
		tapLabel("20");
		tapLabel("3.99 EUR");
		screen.pump.run(0.5);
		assertEquals(70, game().plombium);
		assertTrue(((java.util.Set<?>) field(billing, "owned")).isEmpty());
	}

	@Test
	public void freeCoinsVideoEndsInTheSorryNoteWithoutAnAd() throws Exception {
		toMap();
		tapLabel("free");
		assertShows("label \"Watch a video and earn a free coin.\"");
		tapLabel("OK");
		screen.pump.run(0.8);
		assertShows("dialog \"Sorry\"");
		assertShows("label \"No video is available right now. Please try again later.\"");
	}

	@Test
	public void lockedLevelShowsItsCountdownAndUnlocksForNineCoins() throws Exception {
		savedState(settings(20, 5, 20));
		startToMenu();
		Level level = game().getGoogleServices().getLevelDAO().load("21");
		// An unlock 72 hours away shows a countdown of 71:59 and some seconds.
		level.setUnlock(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 3);
		game().getGoogleServices().getLevelDAO().store(level);
		tapLabel("Play");
		screen.pump.run(1.5);
		assertShows("image data/sign1.png");
		assertTrue(Pattern.compile("label \"71:59:5\\d\"").matcher(screen.show()).find());

		// the sign's upper right, clear of the countdown and the bunny
		java.util.regex.Matcher sign = Pattern.compile("image data/sign1.png at (\\d+) (\\d+)").matcher(screen.show());
		assertTrue(sign.find());
		// The tap lands 70 px right of and 40 px above the sign's position.
		screen.tap(Integer.parseInt(sign.group(1)) + 70, Integer.parseInt(sign.group(2)) - 40);
		screen.pump.run(1);
		assertShows("label \"Unlock now for 9 coins, or wait\"");
		tapLabel("Unlock");
		screen.pump.run(2.5);
		// Unlocking costs 9 coins (20 − 9 = 11) and moves the unlock time into the past.
		assertEquals(11, game().plombium);
		assertTrue(game().getGoogleServices().getLevelDAO().load("21").getUnlock() < System.currentTimeMillis());
		assertFalse("no countdown left", shows("label \"71:59:"));
	}

	@Test
	public void afterLevelTwentyIsWonTheBunnyOnTheLockedLevelOpensTheUnlockDialog() throws Exception {
		savedState(settings(19, 5, 20));
		toMap();
		playLevel(20);
		findAnyPair();
		findAnyPair();
		waitUntil(() -> shows("label \"Next\""), 25);
		screen.pump.run(1);
		tapLabel("Next");
		screen.pump.run(0.5);
		// Level 20 ends an episode, so a second Next closes the episode dialog.
		tapLabel("Next"); // the episode dialog
		screen.pump.run(3);
		tapImage("data/bunny.png");
		screen.pump.run(1);
		assertShows("label \"Unlock now for 9 coins, or wait\"");
	}
}
