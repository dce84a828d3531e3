/*
 * Base screen that, every frame, clears to its background color, then acts and draws the stage its
 * subclass supplies, and that refits the stage's viewport on resize. Back presses go to the
 * registered listeners, newest first. The first listener that handles a press ends the search, and
 * false tells the caller that no listener handled it.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import de.belrivex.eastereggseeking.components.BackListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A screen that shows one stage. Dialogs register as back listeners, and the newest one is asked
 * first when back is pressed.
 */
public abstract class StagedScreen extends ScreenAdapter {

	protected Color backgroundColor = new Color(0.1f, 0.2f, 0.1f, 1);
	private final List<BackListener> backListeners = new LinkedList<BackListener>();

	public abstract Stage getStage();

	public void onStart() {
	}

	public void onEnd() {
	}

	public void registerBackListener(BackListener listener) {
		// Inserting at the front makes the newest listener, such as the topmost dialog, the first
		// one asked.
		backListeners.add(0, listener);
	}

	public void unregisterBackListener(BackListener listener) {
		backListeners.remove(listener);
	}

	public boolean onBackPressed() {
		// The loop runs over a copy, so a listener can unregister itself while handling back
		// without breaking the iteration.
		for (BackListener listener : new ArrayList<BackListener>(backListeners)) {
			if (listener.onBackPressed())
				return true;
		}
		return false;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		getStage().act(delta);
		getStage().draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera on the new viewport size.
		getStage().getViewport().update(width, height, true);
	}
}
