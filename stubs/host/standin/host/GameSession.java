/*
 * The game's start under the Android host here (Robolectric): it starts AndroidLauncher on the
 * virtual touch screen and plays the commands read from standard input.
 */
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSession {

	/** The real standard output, kept before the host takes it over for its logs. */
	private static PrintStream console = System.out;

	@Test
	public void play() throws Exception {
		TouchScreen.run(new BufferedReader(new InputStreamReader(System.in)), console);
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameSession.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
