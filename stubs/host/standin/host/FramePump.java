/*
 * Plays the part of GLSurfaceView's GL thread, which never gets a surface under the Android host
 * here (Robolectric): the surface is created and sized at 480x800 with the renderer's stand-in,
 * then frames are drawn in real time, idling the main looper between them.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class FramePump {

	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	private final AndroidGraphics graphics;
	private final GL10 gl10 = GLStandIn.gl10();

	public FramePump(AndroidApplication application) {
		graphics = (AndroidGraphics) application.getGraphics();
	}

	/** Creates and sizes the surface; the first size runs the game's create(). */
	public void createSurface() {
		graphics.setGL20(GLStandIn.gl20());
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	public void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(gl10);
	}

	/** Draws frames for the given seconds of real time. */
	public void run(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			frame();
			sleep(10);
		} while (System.nanoTime() < end);
	}

	/**
	 * Runs a lifecycle call (pause, destroy) that waits for a frame, while another thread goes on
	 * drawing frames as the GL thread would.
	 */
	public void during(Runnable lifecycleCall) throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl10);
				sleep(5);
			}
		});
		glThread.start();
		try {
			lifecycleCall.run();
		} finally {
			done.set(true);
			glThread.join();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
