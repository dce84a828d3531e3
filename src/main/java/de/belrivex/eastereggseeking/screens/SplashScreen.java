/*
 * Shows a splash logo over a fading-in background on a 480x800 stage and drives startup from a
 * single parallel action on the logo. One branch re-centers the logo every frame while it scales
 * up from 0.01 to 1.5. The other, after the pop-in, stops the re-centering, shows the loading
 * label, wiggles the logo, and waits for game.manager to finish loading before calling
 * game.initialize. A second later it starts the campaign music and fades to "menu". hide frees
 * both textures.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import de.belrivex.eastereggseeking.EasterEggSeeking;

public class SplashScreen extends StagedScreen {
	Texture sback;
	/**
	 * True while the logo's scale is animating, so the forever action keeps it centered. Cleared
	 * before the wiggle so that the moveBy and rotations are not overridden.
	 */
	boolean repos = true;
	EasterEggSeeking game;
	private Stage stage;
	private final Texture img;
	Image main;
	Label label;
	private final Image sbacki;

	public SplashScreen(EasterEggSeeking g) {
		game = g;
		stage = new Stage(new StretchViewport(480, 800));
		img = new Texture(Gdx.files.internal("data/belrivex.png"));
		img.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		sback = new Texture(Gdx.files.internal("data/sback.png"));
		sback.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		main = new Image(img);
		label = new Label(g.msg.get("loading"), new LabelStyle(game.font2, new Color(1, 1, 1, 1)));
		sbacki = new Image(sback);
		sbacki.setWidth(480);
		sbacki.setHeight(800);

		// Scaling by -1 from the default 1 gives scale 0, so the centering formula puts the logo
		// at 240,400 before the first frame.
		main.scaleBy(-1);
		main.setPosition(240 - main.getWidth() * main.getScaleX() / 2, 400 - main.getHeight() * main.getScaleY() / 2);
		label.setPosition(0, 40);
		label.setAlignment(Align.center);
		label.setWidth(480);
		ParallelAction pa = Actions.parallel(Actions.forever(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (repos)
					main.setPosition(240 - main.getWidth() * main.getScaleX() / 2, 400 - main.getHeight()
							* main.getScaleY() / 2);
			}
		})), Actions.sequence(Actions.scaleTo(0.01f, 0.01f), Actions.scaleTo(1.5f, 1.5f, 0.5f), Actions.delay(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						repos = false;
						stage.addActor(label);
						// Rotation needs a centered origin. With origin 0,0 and scale 1.5, the
						// logo's center sits at x + 0.75w; with a centered origin it would sit at
						// x + 0.5w, so moving it by w/4 keeps it visually in place.
						main.setOrigin(main.getWidth() / 2, main.getHeight() / 2);
						main.moveBy(main.getWidth() / 4, main.getHeight() / 4);
					}
				}), Actions.rotateTo(20f, 0.05f), Actions.rotateTo(-20f, 0.1f), Actions.rotateTo(20f, 0.1f), Actions
				.rotateTo(-20f, 0.1f), Actions.rotateTo(0, 0.05f), Actions.delay(1), Actions.run(new Runnable() {
			@Override
			public void run() {
				// Assets are fully loaded before game.initialize runs.
				game.manager.finishLoading();
				initialize();
			}
		}), Actions.delay(1), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.getMusicManager().play(game.musicCampaign,true);
				game.fadeThenEnd(SplashScreen.this, "menu");
			}
		})));

		// The background starts fully transparent and fades in over one second.
		sbacki.setColor(1, 1, 1, 0);
		sbacki.addAction(Actions.fadeIn(1));

		main.addAction(pa);

		stage.addActor(sbacki);
		stage.addActor(main);
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public void render(float deltaTime) {
		super.render(deltaTime);
		// Clears to opaque black, then acts and draws this screen's own stage.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(deltaTime);

		stage.draw();

	}

	protected void initialize() {

		game.initialize();

	}

	@Override
	public void hide() {
		// The splash is shown once, so its two textures are freed when the menu replaces it.
		img.dispose();
		sback.dispose();
	}

}
