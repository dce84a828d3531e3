/*
 * Builds the end-of-level summary: a bordered panel with a star strip, the score text, a red
 * "next" button and a share button. The constructor loads the level record and awards up to three
 * stars by comparing the game screen's points with the level's thresholds. Each earned star fades
 * in on a staggered delay with its own sound, and the resulting star count is handed to
 * game.setLevelStars. Closing the dialog hides it and, unless a close handler is set, fades the
 * screen to "select".
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class WinLevelDialog extends MBDialog {
	/**
	 * The context cast to GameScreen; its points field feeds the score text, the star checks and
	 * the share call.
	 */
	final private GameScreen gameScreen;
	final private Integer level;
	/**
	 * The level record loaded by number; its star count is rewritten by the threshold checks
	 * below.
	 */
	final private Level lvl;
	final private Image fb;

	public WinLevelDialog(final EasterEggSeeking game, StagedScreen context, String title, final Integer level) {
		super(game, context, title);

		this.level = level;
		// The cast throws ClassCastException unless the dialog is opened from a GameScreen.
		this.gameScreen = (GameScreen)context;
		// The level number is passed to the DAO as a string key, for example 12 becomes "12".
		this.lvl = EasterEggSeeking.getGoogleServices().getLevelDAO().load(level.toString());

		Image img = new Image(game.diaborder);
		img.setX(-150);
		img.setY(-140);
		img.setWidth(280);
		img.setHeight(200);
		getActor().addActor(img);

		img = new Image(game.starsback);
		img.setX(-130);
		img.setY(65);
		img.setWidth(240);
		img.setHeight(100);
		getActor().addActor(img);

		Label.LabelStyle style = new Label.LabelStyle(game.font2, Color.WHITE);

		Label label = new Label("", style);
		label.setWidth(240);
		label.setX(-120);
		label.setWrap(true);
		label.setY(0);
		label.setAlignment(Align.center);
		String txt = game.msg.format("score", gameScreen.points);
		label.setText(txt);
		getActor().addActor(label);

		MyButton buttonOK = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("next"));
		buttonOK.setRect(0, -100, 200, 40);
		buttonOK.popup(0f);
		buttonOK.setOnClick(new Runnable() {
			@Override
			public void run() {
				abortClick();
			}
		});

		this.setWidth(340);
		this.setHeight(400);

		this.setX(70);

		this.getActor().addActor(buttonOK);

		// Each threshold uses a strict greater-than and overwrites the star count, so the last
		// check that passes wins. With minPoints 100, points2 200, points3 300 and 250 points,
		// stars end at 2. If no check passes, the count loaded from the DAO is kept.
		if(gameScreen.points > lvl.getMap().getMinPoints()) {
			Image star = new Image(game.star);
			star.setX(-120);
			star.setY(70);
			this.getActor().addActor(star);
			// Each star starts five times its size and fully transparent, then shrinks while
			// fading in over one second, which gives the drop-in effect.
			star.setScale(5,5);
			Color col = star.getColor();
			col.a = 0;
			star.setColor(col);
			game.getSoundManager().play(game.starsound);
			star.addAction(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 1.0f), Actions.fadeIn(1.0f)));
			this.getActor().addActor(star);
			lvl.setStars(1);
		}
		if(gameScreen.points > lvl.getMap().getPointsStar2()) {
			Image star = new Image(game.star);
			star.setX(-54);
			star.setY(84);
			this.getActor().addActor(star);
			star.setScale(5,5);
			Color col = star.getColor();
			col.a = 0;
			star.setColor(col);
			// A 0.25 s delay staggers this star after the first (no delay) and before the third
			// (0.5 s), and each star plays its sound as it begins.
			star.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					game.getSoundManager().play(game.starsound);
				}
				
			}), Actions.parallel(Actions.scaleTo(0.75f, 0.75f, 1.0f), Actions.fadeIn(1.0f))));
			this.getActor().addActor(star);
			lvl.setStars(2);
		}
		if(gameScreen.points > lvl.getMap().getPointsStar3()) {
			Image star = new Image(game.star);
			star.setX(40);
			star.setY(70);
			this.getActor().addActor(star);
			star.setScale(5,5);
			Color col = star.getColor();
			col.a = 0;
			star.setColor(col);
			star.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					game.getSoundManager().play(game.starsound);
				}
				
			}), Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 1.0f), Actions.fadeIn(1.0f))));
			this.getActor().addActor(star);
			lvl.setStars(3);
		}
		
		// Reports whatever count is on the level record at this point, including the loaded value
		// when no threshold was passed.
		game.setLevelStars(level, lvl.getStars());

		fb = new Image(game.bshare);

		// Centres the 50-pixel share image at x = 120: -25 + 120 gives a left edge of 95.
		fb.setX(-25 + 120);
		fb.setY(-175);
		fb.setWidth(50);
		fb.setHeight(50);
		fb.setTouchable(Touchable.enabled);
		fb.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.getSoundManager().play(game.click);
				// The press shrinks the image to 0.8 and bounces it back to 1 over 0.25 s each,
				// and the share call runs only after both steps finish.
				fb.addAction(Actions.sequence(
							Actions.scaleTo(0.8f, 0.8f, 0.25f, Interpolation.bounceOut), 
							Actions.scaleTo(1,1,0.25f, Interpolation.bounceOut), 
							Actions.run(new Runnable() {
								@Override
								public void run() {
									pressFb();
								}
		
							})
						));
			}
		});
		this.getActor().addActor(fb);

	}

	private void pressFb() {
		EasterEggSeeking.getGoogleServices().facebookShareLevel(level, gameScreen.points);
	}

	/**
	 * Falls back to fading to the "select" screen only when no close handler is set, so a handler
	 * set by the caller takes over where the game goes next.
	 */
	private void abortClick() {
		this.hide();
		if(this.getOnClose() == null)
			this.game.fadeThenEnd(this.context, "select");
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}
}
