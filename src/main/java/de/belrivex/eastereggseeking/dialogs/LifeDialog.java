/*
 * Shows the lives dialog: a heart, an explanatory text, a countdown label, a green "buy" button
 * and a red "back" button. act rewrites the countdown every frame from game.lives and
 * game.liveLost. "Buy" asks the game to buy lives; on success it just hides, and on failure it
 * hides and asks the context, cast to SelectLevelScreen, to show the OhNoDialog. "Back" and the
 * back key only hide the dialog.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.CenteredImage;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class LifeDialog extends MBDialog {

	/**
	 * This label is filled in act rather than in the constructor, so it tracks the clock while the
	 * dialog is open.
	 */
	private final Label timel;

	public LifeDialog(final EasterEggSeeking game, StagedScreen context) {
		super(game, context, game.msg.get("lifes"));

		// back image
		Image back = new Image(game.diaborder);
		back.setX(-150);
		back.setY(-140);
		back.setWidth(280);
		back.setHeight(200);
		getActor().addActor(back);

		CenteredImage img = new CenteredImage(game, game.heart, -4, 106);
		getActor().addActor(img);
		
		// label styles
		LabelStyle style = new LabelStyle(game.font, Color.YELLOW);
		Label lab = null;

		// info
		lab = new Label(game.msg.get("buylifes"), style);
		lab.setWrap(true);
		lab.setWidth(200);
		lab.setAlignment(Align.center);
		lab.setX(-100);
		lab.setY(-10);
		getActor().addActor(lab);
		
			
		// live counter
		style = new LabelStyle(game.font2, Color.WHITE);
		timel = new Label("", style);
		timel.setWrap(true);
		timel.setWidth(220);
		timel.setX(-110);
		timel.setY(100);
		timel.setAlignment(Align.center);
		getActor().addActor(timel);

		// pay button
		MyButton buy = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("buy"));
		buy.setRect(0, -60, 240, 40);
		buy.popup(0f);
		buy.setOnClick(new Runnable() {

			@Override
			public void run() {
				buyClick();
			}

		});
		buy.setImage(game.coin9);
		getActor().addActor(buy);
		
		// back button
		MyButton next = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("back"));
		next.setRect(0, -130, 200, 40);
		next.popup(0.1f);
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

	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// At 5 or more lives the label shows "full" instead of a countdown.
		if (game.lives < 5) {
			// liveLost is a millisecond timestamp, so this gives whole seconds elapsed, rounded
			// down.
			long lostSeconds = (System.currentTimeMillis() - game.liveLost)/1000;
			if (lostSeconds > 15*60) {
				lostSeconds = (System.currentTimeMillis() - game.liveLost)/1000;
				if (game.lives < 5) {
					// The remainder modulo 900 counts down to the next 15-minute mark: 1000 s
					// elapsed gives 100, so 800 s remain, shown as "13:20".
					Long time = 15*60-(lostSeconds % (15*60));
					timel.setText(new StringBuilder(Long.toString(time/60)).append(":").append(time%60<10?"0":"").append(Long.toString(time%60)).toString());
				} else {
					timel.setText(game.msg.get("full"));
				}
			} else {
				Long time = 15*60-(lostSeconds % (15*60));
				// Minutes are not padded but seconds are: 70 s elapsed leaves 830 s ("13:50"), and
				// 835 s elapsed leaves 65 s ("1:05").
				timel.setText(new StringBuilder(Long.toString(time/60)).append(":").append(time%60<10?"0":"").append(Long.toString(time%60)).toString());
			}
		} else {
			timel.setText(game.msg.get("full"));
		}
	}

	private void abortClick() {
		hide();
	}
	
	private void buyClick() {
		// Both outcomes hide this dialog; a false result also needs the context to be a
		// SelectLevelScreen for the cast below.
		boolean res = game.buyLives();
		if (res)
			hide();
		else {
			hide();
			((SelectLevelScreen)context).showOhNoDialog();
		}
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}

}
