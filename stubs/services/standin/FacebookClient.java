/*
 * Stand-in for the Facebook SDK, which can't be had here. Logging in always succeeds, as the local
 * user. The friends and the level each reached come from a settings file, one "name level" per
 * line: stubs/facebook-friends.txt, or the file named by -Dfacebook.friends. What is shared is kept.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookClient {

	private String userId;
	private final List<String> shared = new ArrayList<String>();

	public String logIn() {
		userId = System.getProperty("user.name");
		return userId;
	}

	public boolean isLoggedIn() {
		return userId != null;
	}

	/** Friend names with the level each reached, in the order of the settings file. */
	public Map<String, Integer> friends() {
		Map<String, Integer> friends = new LinkedHashMap<String, Integer>();
		Path file = Paths.get(System.getProperty("facebook.friends", "stubs/facebook-friends.txt"));
		try {
			for (String line : Files.readAllLines(file)) {
				String[] nameAndLevel = line.trim().split("\\s+");
				if (nameAndLevel.length == 2)
					friends.put(nameAndLevel[0], Integer.parseInt(nameAndLevel[1]));
			}
		} catch (IOException e) {
			// no settings file: no friends
		}
		return friends;
	}

	public void share(String text) {
		shared.add(text);
	}

	public void invite() {
		shared.add("invite");
	}
}
