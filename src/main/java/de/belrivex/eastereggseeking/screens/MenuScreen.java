/*
 * Builds and runs the main menu on a 480x800 stage. The stage and an input multiplexer holding it
 * are created once, and onStart clears and refills the stage each time. The menu holds a
 * background, a bunny, two title images that slide in, play and connect buttons, and two round
 * icon buttons. Clicks go to the game's Google services, a volume dialog, or a fade to the screen
 * keyed "select". render clears to the inherited background colour, then advances and draws the
 * stage.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.CenteredImage;
import de.belrivex.eastereggseeking.components.GameField;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.dialogs.VolumeDialog;
import de.belrivex.eastereggseeking.pojo.LevelMap;

public class MenuScreen extends StagedScreen {

	private final EasterEggSeeking game;
	protected Stage stage;
	private final InputMultiplexer inputMultiplexer;

	private GameField gamefield;
	public MyButton connectButton;
	private MyButton playButton;
	private CenteredImage fbButton;
	private CenteredImage optionsButton;


	
	public MenuScreen(final EasterEggSeeking game) {
		this.game = game;
		
		// StretchViewport maps the 480x800 virtual area onto any window, so every coordinate below
		// is in that space.
		stage = new Stage(new StretchViewport(480, 800));
		
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);

	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public void onStart() {
		// Clearing first makes a repeated onStart rebuild the menu instead of adding a second copy
		// of each actor.
		stage.clear();

		stage.addActor(new Image(game.bg));
		
		gamefield = new GameField(game, null);
		LevelMap leveldata = new LevelMap(); 
		leveldata.cardTypes = 0;
		// Marks rows 3 to 5 and columns 2 to 5 with 1, a 3 by 4 block of 12 cells.
		for (int i = 3; i < 6; i++) {
			for (int j = 2; j < 6; j++) {
				leveldata.getMap()[i][j] = 1;
			}
		}
		gamefield.init(leveldata);
		gamefield.setY(140);
		gamefield.setX(16);
		
		
		Image background = new Image(game.diaback);
		background.setWidth(480);
		background.setHeight(800);
		
		getStage().addActor(new CenteredImage(game, game.menubunny, 480 / 2, 500, 0.5F, 1F));
		
		Image ees1 = new Image(game.ees1);
		ees1.setPosition(0, 1000);
		getStage().addActor(ees1);
		// Starts above the 800-high view at y 1000 and drops to 550 over one second, overshooting
		// slightly before it settles.
		ees1.addAction(Actions.moveTo(0, 550, 1F, Interpolation.swingOut));

		Image ees2 = new Image(game.ees2);
		ees2.setPosition(0, -200);
		getStage().addActor(ees2);
		// Rises from below the view at y -200 to 250 in the same second as ees1.
		ees2.addAction(Actions.moveTo(0, 250, 1F, Interpolation.swingOut));
		
		
		playButton = new MyButton(game, MyButton.BUTTONKIND_BLUE, game.msg.get("play"));
		playButton.setRect(480 / 2, 200, 200, 40);
		playButton.popup(1);
		playButton.setOnClick(new Runnable() {

			@Override
			public void run() {
				playClick();
			}
		});
		getStage().addActor(playButton);
		
		connectButton = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("connect"));
		connectButton.setRect(480 / 2, 120, 240, 40);
		connectButton.setImage(game.gplay);
		connectButton.popup(1.2F);
		connectButton.setOnClick(new Runnable() {

			@Override
			public void run() {
				connectClick();
			}
		});
		getStage().addActor(connectButton);
		
		game.fadeIn(getStage());
		
		fbButton = new CenteredImage(game, game.bfb, 430, 50, 1, 1);
		fbButton.setWidth(60);
		fbButton.setHeight(60);
		
		fbButton.setTouchable(Touchable.enabled);
		fbButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
        		game.getSoundManager().play(game.click);
				// The sound plays at once, the shrink to 0.8 and back takes 0.5 seconds, and
				// pressFb runs only after that.
				fbButton.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.25f, Interpolation.bounceOut), Actions.scaleTo(1f, 1f, 0.25f, Interpolation.bounceOut), Actions.run(new Runnable(){
					@Override
					public void run() {
						pressFb();
					}
					
				})));
            }
        });
		getStage().addActor(fbButton);
		
		optionsButton = new CenteredImage(game, game.bopt, 30, 50, 1, 1);
		optionsButton.setWidth(60);
		optionsButton.setHeight(60);

		optionsButton.setTouchable(Touchable.enabled);
		optionsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Same 0.5 second bounce as fbButton, but here the sound is the first step of the
                // sequence and pressOptions runs last.
                optionsButton.addAction(Actions.sequence(
                		Actions.run(new Runnable(){
							@Override
							public void run() {
				        		game.getSoundManager().play(game.click);
							}
                		}),
                		Actions.scaleTo(0.8f, 0.8f, 0.25f, Interpolation.bounceOut), Actions.scaleTo(1f, 1f, 0.25f, Interpolation.bounceOut), 
                		Actions.run(new Runnable(){
							@Override
							public void run() {
								pressOptions();
							}
							
						})));
            }
        });
		getStage().addActor(optionsButton);
		
		
		// Input reaches the stage only after every actor and listener is in place.
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		game.getGoogleServices().syncFriends();
		
	}


	private void pressFb() {
		game.getGoogleServices().fbConnect();
	}

	private void connectClick() {
		game.getGoogleServices().signIn();
	}

	private void pressOptions() {
		// Each press builds a new dialog with the localized "settings" title.
		new VolumeDialog(game, this, game.msg.get("settings")).show();
	}

	private void playClick() {
		game.fadeThenEnd(this, "select");
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Acting before drawing lets the slide and bounce actions advance before each frame is
		// drawn.
		getStage().act(delta);
		getStage().draw();

	}

	@Override
	public void onEnd() {
	}
}
