/*
 * Declares the contract through which the game core reaches platform features: sign-in and stored
 * credentials, leaderboards, quests, events and achievements, Facebook sharing and invites,
 * banners and videos, product purchase and consumption, rating, and the persisted highscore and
 * level stores. Each call's behaviour is left to the implementation, and the interface itself
 * keeps no state and fixes no call order.
 */
package de.belrivex.eastereggseeking;

import de.belrivex.eastereggseeking.pojo.Database;
import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.pojo.Offer;

import java.util.List;

public interface IGoogleServices {

	String SACK10 = "coinsack10";
	String SACK50 = "coinsack50";

	void setUsername(String username);

	String getUsername();

	void setPassword(String password);

	String getPassword();

	void startUp();

	void signIn();

	void signOut();

	boolean isSignedIn();

	void submitScore(long score);

	void showScores();

	void showQuests();

	void event(String name, int value);

	void achieve(String name);

	void achieve(String name, int percent);

	void achieve(String name, Float percent);

	void publishNewScore(int level);

	void spendCoins(int value);

	boolean isLoggedInToFacebook();

	void facebookPublishNewHighestLevel(int level);

	void facebookShareEpisode(Integer episode, Integer score);

	void facebookShareLevel(Integer level, Integer score);

	void facebookShareLevel(String level, String score);

	void fbConnect();

	void facebookInvite();

	void setSigninRunner(Runnable runner);

	void showSmartBanner();

	void hideSmartBanner();

	void showPaidVideo();

	void showAchievements();

	void showGifts();

	void syncFriends();

	void buyProduct(String skuId, Runnable runner);

	void consumeProduct(String skuId);

	void rateGame();

	int getHighscore(String levelNr);

	/**
	 * The two stores returned here are the game's view of the local highscore and level tables,
	 * and on Android GenericDAO implements this Database type.
	 */
	Database<Highscore> getHighscoreDAO();

	Database<Level> getLevelDAO();

	void finishEpisode(int episode);

	List<Offer> getOffers();
}
