/*
 * Stand-in for the platform's games service (sign-in, leaderboard, events, achievements and its
 * own screens), which can't be had here. Sign-in succeeds at once; everything else it is given is
 * kept in a plain log.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class GamesClient {

	private boolean signedIn;
	private final List<String> received = new ArrayList<String>();

	public boolean signIn() {
		signedIn = true;
		return true;
	}

	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void submitScore(long score) {
		received.add("score " + score);
	}

	public void event(String name, int value) {
		received.add("event " + name + " " + value);
	}

	public void achieve(String name, int percent) {
		received.add("achievement " + name + " " + percent);
	}

	public void show(String screen) {
		received.add("show " + screen);
	}
}
