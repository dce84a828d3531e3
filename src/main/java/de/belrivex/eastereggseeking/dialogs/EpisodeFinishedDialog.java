/*
 * Builds the end-of-episode dialog: a border image, a trophy, a centred label with the episode
 * score, a "next" button and a tappable share image. The "next" button and the back key both go
 * through abortClick, which hides the dialog and then asks the game to fade out to "select". The
 * share image plays a click sound and a squeeze animation, and pressFb runs only after that
 * animation ends. The context passed in must be a GameScreen, because the constructor casts it.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.CenteredImage;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class EpisodeFinishedDialog extends MBDialog {

	private final Level lvl;
	private final GameScreen gameScreen;
	private final Image fb;

	public EpisodeFinishedDialog(final EasterEggSeeking game, StagedScreen context, String caption) {
		super(game, context, caption);
		// The cast throws ClassCastException if the dialog is opened from any other StagedScreen.
		this.gameScreen = (GameScreen) context;
		lvl = null;

		// back image
		Image back = new Image(game.diaborder);
		back.setX(-150);
		back.setY(-140);
		back.setWidth(280);
		back.setHeight(200);
		getActor().addActor(back);

		CenteredImage img = new CenteredImage(game, game.trophy, 0, 100);
		getActor().addActor(img);

		// label styles
		LabelStyle style = new LabelStyle(game.font2, Color.WHITE);
		Label lab = null;

		// episode score
		lab = new Label("", style);
		lab.setWidth(240);
		lab.setX(-125);
		lab.setWrap(true);
		lab.setY(0);
		lab.setAlignment(Align.center);
		// The score comes from game.highestLevel, so it reflects the furthest level reached rather
		// than a level passed in.
		lab.setText(game.msg.format("episodeFinished", game.getEpisodeScore(game.highestLevel)));
		getActor().addActor(lab);

		// next button
		MyButton next = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("next"));
		next.setRect(0, -100, 200, 40);
		next.popup(0f);
		next.setOnClick(new Runnable() {

			@Override
			public void run() {
				abortClick();
			}

		});

		setWidth(340);
		setHeight(400);

		this.setX(70);

		getActor().addActor(next);
		
		fb = new Image(game.bshare);
		fb.setX(95);
		fb.setY(-175);
		fb.setWidth(50);
		fb.setHeight(50);
		// Touch is switched on explicitly so the ClickListener below receives taps on this plain
		// image.
		fb.setTouchable(Touchable.enabled);
		fb.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.getSoundManager().play(game.click);
				// The sequence scales to 0.8 over 0.25 s, back to 1 over 0.25 s, then runs
				// pressFb, so sharing starts about half a second after the tap; each tap queues
				// another full sequence.
				fb.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.25f, Interpolation.bounceOut),
						Actions.scaleTo(1f, 1f, 0.25f, Interpolation.bounceOut),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								pressFb();
							}
						})));
			}
		});

		getActor().addActor(fb);

	}
	
	private void pressFb() {
		// Integer division maps ten levels to one episode: highestLevel 23 gives episode 2, and 30
		// gives 3.
		int episode = game.highestLevel/10;
		game.getGoogleServices().facebookShareEpisode(episode, game.getEpisodeScore(game.highestLevel).intValue());
	}

	private void abortClick() {
		// The dialog is hidden before the fade starts, so it does not stay visible during the
		// transition.
		hide();
		game.fadeThenEnd(context, "select");
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		// Returning true reports the back key as handled after the dialog has closed.
		return true;
	}

}
