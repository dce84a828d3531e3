/*
 * Plays levels from a saved state to their end and checks what follows. A won tenth level opens
 * the episode dialog, whose score is shared through the facebook client. Running out of moves or
 * time offers a continue for coins, and giving up, or being unable to pay, costs a life. Back
 * during play opens a leave dialog. Each test starts from a saved state written before the game
 * starts, then reads results from the game, the stores, or the clients' fields by reflection.
 */
package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belrivex.eastereggseeking.components.Card;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Episodes, losing with its continue and give-up, and aborting by back. */
public class LevelOutcomeTest extends GameTest {

	/**
	 * The saved highest level is one below the target, so the target is the newest open level. For
	 * example, playFrom(10, 5, 20) saves level 9, 5 lives and 20 coins.
	 */
	private void playFrom(int level, int lives, int coins) throws Exception {
		savedState(settings(level - 1, lives, coins));
		toMap();
		playLevel(level);
	}

	/**
	 * Keeps mismatching among these cards until the game stops, then waits up to 8 s for the
	 * out-of-moves dialog.
	 */
	private void loseByMoves(List<Card> cards) {
		while (gameScreen().started)
			mismatchAmong(cards);
		waitUntil(() -> shows("label \"Almost done!\""), 8);
		screen.pump.run(1);
	}

	@Test
	public void winningATenthLevelShowsTheEpisodeWithItsSummedScoreToShare() throws Exception {
		playFrom(10, 5, 20);
		findAnyPair();
		findAnyPair();
		waitUntil(() -> shows("label \"Next\""), 25);
		screen.pump.run(1);
		// The stored highscore of level 10 is read before Next, because the episode dialog must
		// show this same number.
		long score = game().getGoogleServices().getHighscoreDAO().load("10").getScore();
		tapLabel("Next");
		screen.pump.run(0.5);
		assertShows("dialog \"Episode 1\"");
		assertShows("label \"Episode finished! Score: " + score + "\"");
		// The games client's received log must record the episode 1 achievement at 100 percent.
		assertTrue(field(field(screen.activity, "games"), "received").toString().contains("achievement episode1 100"));

		tapImage("data/bshare.png");
		screen.pump.run(0.6);
		assertTrue(field(field(screen.activity, "facebook"), "shared").toString().contains("Episode 1: " + score));
		tapLabel("Next");
		screen.pump.run(2.5);
		assertTrue(game().getScreen() instanceof SelectLevelScreen);
	}

	@Test
	public void outOfMovesFiveCoinsBuyFiveMovesAndTheLastDustStillWins() throws Exception {
		playFrom(8, 5, 20);
		List<Card> dusty = new ArrayList<Card>(), clean = new ArrayList<Card>();
		// The dust grid is read by reflection. A card's cell is its centre divided by the 56 px
		// cell size: y gives the row and x gives the column.
		int[][] dust = (int[][]) field(gameScreen().getGameField(), "dust");
		for (Card card : cardsLeft())
			(dust[(int) (card.getCenterY() / 56)][(int) (card.getCenterX() / 56)] > 0 ? dusty : clean).add(card);
		// One dusty card leads the first mismatch, so exactly one dusty field is cleared. Removing
		// it afterwards keeps the later losing mismatches on clean cards only.
		clean.add(0, dusty.get(0));
		mismatchAmong(clean);
		clean.remove(0);
		loseByMoves(clean);
		assertShows("label \"5 more moves for 5 coins\"");
		tapLabel("Continue");
		// Continuing costs 5 coins, leaving 20 − 5 = 15, and gives 5 moves.
		assertEquals(15, game().plombium);
		assertEquals(5, gameScreen().movesLeft);
		// Flipping the second dusty card clears the second field, and that wins the level.
		clean.add(0, dusty.get(1));
		mismatchAmong(clean);
		waitUntil(() -> shows("label \"Next\"") && shows("dialog \"Level 8\""), 25);
	}

	@Test
	public void outOfTimeFiveCoinsBuyTenSeconds() throws Exception {
		playFrom(2, 5, 20);
		waitUntil(() -> shows("label \"10 more seconds for 5 coins\""), 30);
		screen.pump.run(1);
		tapLabel("Continue");
		assertEquals(15, game().plombium);
		assertTrue(gameScreen().started);
		// About 10 s should remain. The range of 8 to 11 s allows for pump time.
		long left = gameScreen().endTime - System.currentTimeMillis();
		assertTrue(left > 8000 && left <= 11000);
	}

	@Test
	public void givingUpCostsALifeAndTooFewCoinsToContinueToo() throws Exception {
		playFrom(1, 5, 20);
		loseByMoves(cardsLeft());
		tapLabel("Give up");
		screen.pump.run(1.5);
		// Giving up costs a life: 5 becomes 4.
		assertEquals(4, game().lives);
		assertTrue(game().getScreen() instanceof SelectLevelScreen);

		playLevel(1);
		// 3 coins are fewer than the 5 a continue costs, so Continue below cannot pay. The lives
		// drop to 3, the coins stay at 3, and the map shows the "Oh no!" dialog.
		game().plombium = 3;
		loseByMoves(cardsLeft());
		tapLabel("Continue");
		screen.pump.run(2.5);
		assertEquals(3, game().lives);
		assertEquals(3, game().plombium);
		assertTrue(game().getScreen() instanceof SelectLevelScreen);
		assertShows("dialog \"Oh no!\"");
	}

	@Test
	public void backDuringPlayAsksToAbortContinueKeepsPlayingGiveUpCostsALifeAndTheNextLevelStartsAfresh() throws Exception {
		savedState(settings(3, 5, 20));
		toMap();
		playLevel(1);
		screen.back();
		screen.pump.run(1);
		assertShows("dialog \"Leave level\"");
		tapLabel("Continue");
		assertFalse(shows("Leave level"));
		assertTrue(game().getScreen() instanceof GameScreen);

		screen.back();
		screen.pump.run(1);
		tapLabel("Give up");
		screen.pump.run(1.5);
		assertEquals(4, game().lives);
		assertTrue(game().getScreen() instanceof SelectLevelScreen);

		// a level given up leaves its pairs to find and its moves to no later level
		playLevel(3);
		// Level 3 starts with 0 moves left, not with moves carried over from the level given up
		// before.
		assertEquals(0, gameScreen().movesLeft);
		screen.back();
		screen.pump.run(1);
		tapLabel("Give up");
		screen.pump.run(1.5);
		playLevel(4);
		// Only level 4's own pair counts toward kind 1.
		findPair(1);
		assertEquals(1, (int) gameScreen().collected.get(1));
	}
}
