package de.belrivex.eastereggseeking;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;

import de.belrivex.eastereggseeking.components.Card;
import de.belrivex.eastereggseeking.pojo.MBSettings;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.MenuScreen;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.TouchScreen;

/**
 * Starts AndroidLauncher as the README's start does and plays it by taps and back presses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected TouchScreen screen;

	@After
	public void stopGame() throws InterruptedException {
		if (screen != null && !screen.activity.isDestroyed())
			screen.stop();
	}

	/** Writes the saved state the game reads at its next start. */
	protected void savedState(MBSettings settings) throws IOException {
		String json = new Json().toJson(settings);
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "state.sav").toPath(),
				new String(Base64Coder.encodeString(json)));
	}

	protected static MBSettings settings(int highestLevel, int lives, int coins) {
		MBSettings settings = new MBSettings();
		settings.highestLevel = highestLevel;
		settings.lives = lives;
		settings.plombium = coins;
		return settings;
	}

	protected EasterEggSeeking game() {
		return EasterEggSeeking.instance;
	}

	protected void startToMenu() {
		MathUtils.random.setSeed(7);
		screen = TouchScreen.start();
		waitUntil(() -> game().getScreen() instanceof MenuScreen, 15);
		screen.pump.run(1.8);
	}

	protected void restart() throws InterruptedException {
		screen.stop();
		startToMenu();
	}

	protected void toMap() {
		startToMenu();
		tapLabel("Play");
		waitUntil(() -> game().getScreen() instanceof SelectLevelScreen, 3);
		screen.pump.run(1.2);
	}

	protected SelectLevelScreen map() {
		return (SelectLevelScreen) game().getScreen("select");
	}

	protected GameScreen gameScreen() {
		return (GameScreen) game().getScreen("game");
	}

	/** From the level map: opens the level's dialog, taps Play and waits until the cards are hidden. */
	protected void playLevel(int level) {
		MathUtils.random.setSeed(2); // a layout with two kinds on the four-card levels
		map().selectLevel(level);
		screen.pump.run(1);
		tapLabel("Play");
		waitUntil(() -> game().getScreen() instanceof GameScreen && gameScreen().started, 10);
		screen.pump.run(0.3);
	}

	protected void waitUntil(BooleanSupplier condition, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				fail("not reached in " + seconds + " s; the screen shows:\n" + screen.show());
			screen.pump.run(0.05);
		}
	}

	protected boolean shows(String text) {
		return screen.show().contains(text);
	}

	protected void assertShows(String text) {
		String shown = screen.show();
		assertTrue("expected " + text + " in:\n" + shown, shown.contains(text));
	}

	/** Taps the label with this text; the one drawn last, when there are several. */
	protected void tapLabel(String text) {
		tapShown("label \"" + Pattern.quote(text) + "\"");
	}

	protected void tapImage(String file) {
		tapShown("image " + Pattern.quote(file));
	}

	private void tapShown(String what) {
		String shown = screen.show();
		Matcher m = Pattern.compile(what + " at (-?\\d+) (-?\\d+)").matcher(shown);
		Vector2 at = null;
		while (m.find())
			at = new Vector2(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)));
		if (at == null)
			fail(what + " is not shown:\n" + shown);
		screen.tap(at.x, at.y);
		screen.pump.run(0.8);
	}

	/** The cards of the field in play that are not found yet. */
	protected List<Card> cardsLeft() {
		List<Card> cards = new ArrayList<Card>();
		for (Actor actor : gameScreen().getGameField().getChildren())
			if (actor instanceof Card && !((Card) actor).found)
				cards.add((Card) actor);
		return cards;
	}

	protected void tapBoth(Card first, Card second) {
		tap(first);
		tap(second);
	}

	protected void tap(Card card) {
		Vector2 at = TouchScreen.centre(card);
		screen.tap(at.x, at.y);
	}

	/** Flips two cards of one kind, as a player who remembers them would. */
	protected void findPair(int type) {
		List<Card> pair = new ArrayList<Card>();
		for (Card card : cardsLeft())
			if (card.getCardType().getId() == type && pair.size() < 2)
				pair.add(card);
		tapBoth(pair.get(0), pair.get(1));
		screen.pump.run(1.2);
	}

	protected void findAnyPair() {
		findPair(cardsLeft().get(0).getCardType().getId());
	}

	/** How many cards of each kind are left to find. */
	protected Map<Integer, Integer> kindsLeft() {
		Map<Integer, Integer> kinds = new HashMap<Integer, Integer>();
		for (Card card : cardsLeft())
			kinds.merge(card.getCardType().getId(), 1, Integer::sum);
		return kinds;
	}

	/** Flips two cards of different kinds and returns them; they flip back after a second. */
	protected List<Card> mismatch() {
		return mismatchAmong(cardsLeft());
	}

	/** Flips two cards of different kinds among these and returns them. */
	protected List<Card> mismatchAmong(List<Card> cards) {
		for (Card other : cards)
			if (other.getCardType().getId() != cards.get(0).getCardType().getId()) {
				tapBoth(cards.get(0), other);
				screen.pump.run(2);
				return Arrays.asList(cards.get(0), other);
			}
		throw new AssertionError("no two kinds left to mismatch");
	}

	protected static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
