/*
 * Offers a paid continuation of the current level, with text for either a timed level or a
 * move-limited one. It checks the map time of the context, which must be a GameScreen or the casts
 * throw. Continue calls game.buyContinue: on success it grants 10 seconds for a timed level or 5
 * moves otherwise. On failure it costs a life, sets game.showOhNo and returns to "select". Give up
 * and the back key both cost a life and return to "select".
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class ContinueDialog extends MBDialog {

	public ContinueDialog(EasterEggSeeking game, StagedScreen context, String caption) {
		super(game, context, caption);

		Image i2 = new Image(game.diaborder);
		i2.setX(-150);
		i2.setY(-140);
		i2.setWidth(280);
		i2.setHeight(200);
		this.getActor().addActor(i2);

		LabelStyle myLabelStyle = new LabelStyle(game.font, Color.YELLOW);
		Label hd = null;
		// A map time above 0 marks a timed level. buyClick repeats the same test to choose seconds
		// over moves, so the text and the reward match.
		if (((GameScreen)context).level.getMap().getTime()>0) {
			hd = new Label(game.msg.get("payconttime"), myLabelStyle);
		} else {
			hd = new Label(game.msg.get("paycont"), myLabelStyle);
		}
		hd.setWrap(true);
		hd.setWidth(200);
		hd.setAlignment(Align.center);
		hd.setX(-100);
		hd.setY(-10);
		this.getActor().addActor(hd);

		LabelStyle labelStyle2 = new LabelStyle(game.font2, Color.WHITE);
		Label hh = new Label(game.msg.get("almostDone"), labelStyle2);
		hh.setWrap(true);
		hh.setWidth(220);
		hh.setX(-110);
		hh.setY(90);
		this.getActor().addActor(hh);

		MyButton buyX5 = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("continue"));
		buyX5.setRect(0, -60, 240, 40);
		buyX5.popup(0);
		buyX5.setOnClick(new Runnable() {

			@Override
			public void run() {
				buyClick();
			}
		});
		buyX5.setImage(game.coin5);
		this.getActor().addActor(buyX5);

		MyButton giveUpButton = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("giveup"));
		giveUpButton.setRect(0, -130, 200, 40);
		giveUpButton.popup(0.1f);
		giveUpButton.setOnClick(new Runnable() {

			@Override
			public void run() {
				abortClick();
			}
		});

		this.setWidth(340);
		this.setHeight(400);
		this.setX(70);
		this.getActor().addActor(giveUpButton);
	}

	private void abortClick() {
		hide();
        game.looseLive();
		game.fadeThenEnd(context, "select");
	}

	private void buyClick() {
		// Both branches hide the dialog first. A failed purchase ends the level just like give up,
		// and it also sets the showOhNo flag.
		if (game.buyContinue()) {
			hide();
			GameScreen gc = (GameScreen)context;
			if (gc.level.getMap().getTime()>0) {
				gc.addSeconds(10);
			} else {
				gc.addMoves(5);
			}
		} else {
			hide();
			game.looseLive();
			game.showOhNo = true;
			game.fadeThenEnd(context, "select");
		}
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}
}
