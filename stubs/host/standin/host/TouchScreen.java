/*
 * A virtual touch screen and back key for the game under the Android host here (Robolectric).
 * start() starts AndroidLauncher with the renderer's and the device's stand-ins. Taps are in
 * screen pixels, origin top left, and reach the game's view as the device's touch events would;
 * the back key reaches the activity's onBackPressed. show() tells what the current screen shows.
 * run() starts it and reads the commands "tap X Y", "drag X1 Y1 X2 Y2", "back", "wait S", "show"
 * and "restart", one a line, until end of input.
 */
package standin.host;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.android.AndroidLauncher;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.screens.StagedScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TouchScreen {

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final FramePump pump;

	private TouchScreen(ActivityController<AndroidLauncher> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.pump = new FramePump(activity);
		pump.createSurface();
	}

	public static TouchScreen start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return new TouchScreen(Robolectric.buildActivity(AndroidLauncher.class).setup());
	}

	/** Ends the activity as the device would, pausing and destroying it. */
	public void stop() throws InterruptedException {
		activity.finish();
		pump.during(() -> controller.pause().stop().destroy());
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x, y);
		pump.frame();
		pump.frame();
		touch(down, down + 50, MotionEvent.ACTION_UP, x, y);
		pump.frame();
	}

	/**
	 * A finger goes down at the first point, moves to the second in steps of about 20 pixels with
	 * a frame between them, and goes up there. At the speed of frames it ends in a fling.
	 */
	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x1, y1);
		int steps = Math.max(1, Math.round(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 20));
		for (int step = 1; step <= steps; step++) {
			pump.frame();
			touch(down, down + 20 * step, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / steps,
					y1 + (y2 - y1) * step / steps);
		}
		pump.frame();
		touch(down, down + 20 * steps, MotionEvent.ACTION_UP, x2, y2);
		pump.frame();
	}

	private void touch(long down, long at, int action, float x, float y) {
		View view = ((AndroidGraphics) activity.getGraphics()).getView();
		view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	public void back() {
		activity.onBackPressed();
		pump.frame();
	}

	/** The current screen's class, then a line for each label and image that its stage shows. */
	public String show() {
		StagedScreen screen = (StagedScreen) EasterEggSeeking.instance.getScreen();
		StringBuilder out = new StringBuilder("screen " + screen.getClass().getSimpleName() + "\n");
		for (Actor actor : screen.getStage().getActors())
			show(actor, out);
		return out.toString();
	}

	private void show(Actor actor, StringBuilder out) {
		if (!actor.isVisible() || actor.getColor().a == 0 || actor.getScaleX() == 0)
			return;
		Vector2 at = centre(actor);
		String where = " at " + Math.round(at.x) + " " + Math.round(at.y) + "\n";
		if (actor instanceof MBDialog && caption((MBDialog) actor) != null)
			out.append("dialog \"").append(caption((MBDialog) actor).getText()).append('"').append(where);
		if (actor instanceof Label)
			out.append("label \"").append(((Label) actor).getText()).append('"').append(where);
		else if (actor instanceof Image && file(((Image) actor).getDrawable()) != null)
			out.append("image ").append(file(((Image) actor).getDrawable())).append(where);
		else if (actor instanceof Slider)
			out.append("slider ").append(Math.round(((Slider) actor).getValue() * 100) / 100f).append(where);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				show(child, out);
	}

	/** The actor's centre in screen pixels, origin top left. */
	public static Vector2 centre(Actor actor) {
		return actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	private static Label caption(MBDialog dialog) {
		try {
			Field caption = MBDialog.class.getDeclaredField("caption");
			caption.setAccessible(true);
			return (Label) caption.get(dialog);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static String file(Drawable drawable) {
		Texture texture = null;
		if (drawable instanceof TextureRegionDrawable)
			texture = ((TextureRegionDrawable) drawable).getRegion().getTexture();
		else if (drawable instanceof NinePatchDrawable)
			texture = ((NinePatchDrawable) drawable).getPatch().getTexture();
		if (texture != null && texture.getTextureData() instanceof FileTextureData)
			return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
		return null;
	}

	/**
	 * Starts the game and reads the commands, one a line, until end of input. When back ends the
	 * activity, the device closes it and the start says so; restart closes it, if it is open, and
	 * opens it again on the same device, whose files stay.
	 */
	public static void run(BufferedReader in, PrintStream out) throws IOException, InterruptedException {
		TouchScreen screen = start();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("restart")) {
				if (!screen.activity.isDestroyed())
					screen.stop();
				screen = start();
			} else if (screen.activity.isDestroyed() && !words[0].isEmpty())
				out.println("the activity has finished; restart opens it again");
			else if (words[0].equals("tap") && words.length == 3)
				screen.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			else if (words[0].equals("drag") && words.length == 5)
				screen.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
						Float.parseFloat(words[4]));
			else if (words[0].equals("back")) {
				screen.back();
				if (screen.activity.isFinishing()) {
					screen.stop();
					out.println("activity finished");
				}
			} else if (words[0].equals("wait") && words.length == 2)
				screen.pump.run(Double.parseDouble(words[1]));
			else if (words[0].equals("show"))
				out.print(screen.show());
			else if (!words[0].isEmpty())
				out.println("unknown command: " + line
						+ " (tap X Y, drag X1 Y1 X2 Y2, back, wait S, show, restart)");
			out.flush();
		}
	}
}
