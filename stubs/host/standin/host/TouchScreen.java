/*
 * A virtual touch screen and back key for the game under the Android host here (Robolectric).
 * start() starts AndroidLauncher with the renderer's and the device's stand-ins. Taps are in
 * screen pixels, origin top left, and reach the game's view as the device's touch events would;
 * the back key reaches the activity's onBackPressed. show() tells what the current screen shows.
 * run() reads the commands "tap X Y", "back", "wait S" and "show", one a line, until end of input.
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
		View view = ((AndroidGraphics) activity.getGraphics()).getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pump.frame();
		pump.frame();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		pump.frame();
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

	/** Reads the commands, one a line, until end of input. */
	public void run(BufferedReader in, PrintStream out) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("tap") && words.length == 3)
				tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			else if (words[0].equals("back"))
				back();
			else if (words[0].equals("wait") && words.length == 2)
				pump.run(Double.parseDouble(words[1]));
			else if (words[0].equals("show"))
				out.print(show());
			else if (!words[0].isEmpty())
				out.println("unknown command: " + line + " (tap X Y, back, wait S, show)");
			out.flush();
		}
	}
}
