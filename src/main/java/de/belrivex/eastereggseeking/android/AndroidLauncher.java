/*
 * Bridges the game to the Android platform: it opens the highscore and level stores, sets up touch
 * input, creates the game with itself as its IGoogleServices, and starts libGDX. Most interface
 * methods forward to one of four clients: games for sign-in, scores, achievements and events;
 * facebook for login, sharing and friends; billing for products and purchases; and ads for banners
 * and videos. A successful sign-in rebuilds the offer list from billing and runs a one-shot runner
 * set beforehand. The stores stay open from onCreate until onDestroy closes them.
 */
package de.belrivex.eastereggseeking.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.IGoogleServices;
import de.belrivex.eastereggseeking.android.data.HighscoreDAO;
import de.belrivex.eastereggseeking.android.data.LevelDAO;
import de.belrivex.eastereggseeking.android.ui.TouchInterfaceFactory;
import de.belrivex.eastereggseeking.pojo.Database;
import de.belrivex.eastereggseeking.pojo.FriendScore;
import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.pojo.Offer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import standin.AdClient;
import standin.BillingClient;
import standin.FacebookClient;
import standin.GamesClient;

/**
 * The Android activity: it opens the local stores, starts the game and bridges it to the
 * platform services.
 */
public class AndroidLauncher extends AndroidApplication implements IGoogleServices {

	/**
	 * Set in onCreate. Back presses, sign-in, sharing and the ad fallback all reach the game
	 * through this field.
	 */
	private EasterEggSeeking game;
	private HighscoreDAO highscoreDAO;
	private LevelDAO levelDAO;
	private String username;
	private String password;
	private Runnable signinRunner;
	/**
	 * Starts as an empty list, so getOffers before any sign-in returns an empty list rather than
	 * null.
	 */
	private List<Offer> offers = new LinkedList<Offer>();

	private final GamesClient games = new GamesClient();
	private final FacebookClient facebook = new FacebookClient();
	private final BillingClient billing = new BillingClient();
	private final AdClient ads = new AdClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both stores are opened before the game is created, so any store access the game makes
		// through getHighscoreDAO or getLevelDAO finds them open.
		highscoreDAO = new HighscoreDAO(this);
		highscoreDAO.open();
		levelDAO = new LevelDAO(this);
		levelDAO.open();
		// Touch input is set up on this activity before initialize starts the game loop.
		TouchInterfaceFactory.createInterface().initialize(this);
		game = new EasterEggSeeking(this);
		initialize(game, new AndroidApplicationConfiguration());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The stores are closed only here, after the activity itself has shut down.
		highscoreDAO.close();
		levelDAO.close();
	}

	@Override
	public void onBackPressed() {
		// The game closes its dialogs and screens first; only on the menu does the activity go back.
		if (!game.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void startUp() {
		// The services connect on sign-in.
	}

	@Override
	public void signIn() {
		// Nothing else happens unless sign-in succeeds. After a failed attempt, the old offers and
		// any pending runner stay as they were, and the runner waits for a later sign-in.
		if (games.signIn()) {
			game.signedin = true;
			// The flag is saved at once, so the state read at the next start records the sign-in.
			game.saveState();
			// A fresh list replaces the old one, so repeated sign-ins never stack duplicate
			// offers. Each product array is read as id, name and price.
			offers = new LinkedList<Offer>();
			for (String[] product : billing.queryProducts(SACK10, SACK50))
				offers.add(new Offer(product[0], product[1], product[2]));
			// The runner waits for one sign-in only.
			Runnable runner = signinRunner;
			// The field is cleared before the runner runs, so the runner fires once and may
			// register a new runner for the next sign-in.
			signinRunner = null;
			if (runner != null)
				runner.run();
		}
	}

	@Override
	public void signOut() {
		games.signOut();
	}

	@Override
	public boolean isSignedIn() {
		return games.isSignedIn();
	}

	@Override
	public void submitScore(long score) {
		games.submitScore(score);
	}

	@Override
	public void showScores() {
		games.show("scores");
	}

	@Override
	public void showQuests() {
		games.show("quests");
	}

	@Override
	public void event(String name, int value) {
		games.event(name, value);
	}

	@Override
	public void achieve(String name) {
		// Without a percentage, the achievement is reported as fully done, at 100.
		games.achieve(name, 100);
	}

	@Override
	public void achieve(String name, int percent) {
		games.achieve(name, percent);
	}

	@Override
	public void achieve(String name, Float percent) {
		// intValue truncates toward zero; for example, 99.9 is reported as 99.
		games.achieve(name, percent.intValue());
	}

	@Override
	public void publishNewScore(int level) {
		// The published score is the sum of all stored highscores.
		long total = 0;
		// Every highscore the store returns for a null query is added up. For example, stored
		// scores of 120 and 80 submit 200.
		for (Highscore highscore : highscoreDAO.findListByQuery(null))
			total += highscore.getScore();
		submitScore(total);
	}

	@Override
	public void spendCoins(int value) {
		event("coinsSpent", value);
	}

	@Override
	public boolean isLoggedInToFacebook() {
		return facebook.isLoggedIn();
	}

	@Override
	public void facebookPublishNewHighestLevel(int level) {
		// The text comes from the game's message format with the key "level".
		facebook.share(game.msg.format("level", level));
	}

	@Override
	public void facebookShareEpisode(Integer episode, Integer score) {
		// For episode 1 with score 250, the shared text is the formatted episode text, a colon,
		// and 250.
		facebook.share(game.msg.format("episode", episode) + ": " + score);
	}

	@Override
	public void facebookShareLevel(Integer level, Integer score) {
		// Delegates to the String overload, so both overloads share one text format.
		facebookShareLevel(level.toString(), score.toString());
	}

	@Override
	public void facebookShareLevel(String level, String score) {
		facebook.share(game.msg.format("level", level) + ": " + score);
	}

	@Override
	public void fbConnect() {
		// The login result becomes the game's facebook id, and the friends' scores are then loaded
		// right away.
		game.setFacebookId(facebook.logIn());
		syncFriends();
	}

	@Override
	public void facebookInvite() {
		facebook.invite();
	}

	@Override
	public void setSigninRunner(Runnable runner) {
		this.signinRunner = runner;
	}

	@Override
	public void showSmartBanner() {
		ads.showBanner();
	}

	@Override
	public void hideSmartBanner() {
		ads.hideBanner();
	}

	@Override
	public void showPaidVideo() {
		// If no paid video can be shown, the game shows its no-ad dialog instead.
		if (!ads.showPaidVideo())
			game.showNoAdDialog();
	}

	@Override
	public void showAchievements() {
		games.show("achievements");
	}

	@Override
	public void showGifts() {
		games.show("gifts");
	}

	@Override
	public void syncFriends() {
		// When not logged in, the game keeps whatever friend scores it already had.
		if (!facebook.isLoggedIn())
			return;
		List<FriendScore> friendScores = new LinkedList<FriendScore>();
		// Each map entry becomes a friend with the entry's key as name and its value as score, in
		// the map's iteration order.
		for (Map.Entry<String, Integer> friend : facebook.friends().entrySet())
			friendScores.add(new FriendScore(friend.getKey(), friend.getValue()));
		game.setFriendScores(friendScores);
	}

	@Override
	public void buyProduct(String skuId, Runnable runner) {
		// Nothing happens unless the purchase succeeds. The product is consumed before the coins
		// are added. SACK50 gives 50 coins and any other id gives 10; for example, 20 coins plus a
		// SACK50 make 70.
		if (billing.purchase(skuId)) {
			consumeProduct(skuId);
			game.buyCoins(SACK50.equals(skuId) ? 50 : 10);
			runner.run();
		}
	}

	@Override
	public void consumeProduct(String skuId) {
		billing.consume(skuId);
	}

	@Override
	public void rateGame() {
		// Opens the store page for this app's own package through a market URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public int getHighscore(String levelNr) {
		Highscore highscore = highscoreDAO.load(levelNr);
		// A level with no stored highscore counts as 0. The stored long score is cast to int.
		return highscore == null ? 0 : (int) highscore.getScore();
	}

	@Override
	public Database<Highscore> getHighscoreDAO() {
		return highscoreDAO;
	}

	@Override
	public Database<Level> getLevelDAO() {
		return levelDAO;
	}

	@Override
	public void finishEpisode(int episode) {
		// For example, episode 1 reports the achievement "episode1" at 100 percent.
		achieve("episode" + episode);
	}

	@Override
	public List<Offer> getOffers() {
		// Returns the field itself, and a later sign-in replaces it with a new list.
		return offers;
	}
}
