/*
 * Builds a confirmation popup shown when the player asks to leave a running level. Continue and
 * the back key only hide it. Give up hides it, calls game.looseLive and fades the context screen
 * out toward "select". All texts come from game.msg keys.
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
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class AbortLevelDialog extends MBDialog {

	public AbortLevelDialog(EasterEggSeeking game, StagedScreen context, String caption) {
		super(game, context, caption);

		Image i2 = new Image(game.diaborder);
		i2.setX(-150);
		i2.setY(-140);
		i2.setWidth(280);
		i2.setHeight(200);
		this.getActor().addActor(i2);

		LabelStyle myLabelStyle = new LabelStyle(game.font, Color.YELLOW);
		Label hd = new Label(game.msg.get("returnToGame"), myLabelStyle);
		hd.setWrap(true);
		hd.setWidth(200);
		hd.setAlignment(Align.center);
		hd.setX(-100);
		hd.setY(-10);
		this.getActor().addActor(hd);

		LabelStyle labelStyle2 = new LabelStyle(game.font2, Color.WHITE);
		Label hh = new Label(game.msg.get("reallyAbort"), labelStyle2);
		hh.setWrap(true);
		hh.setWidth(220);
		hh.setX(-110);
		hh.setY(90);
		this.getActor().addActor(hh);

		// Button rects and label positions are fixed offsets inside getActor(). popup takes a
		// delay, 0 here and 0.1 for give up, so the buttons appear in turn.
		MyButton continueButton = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("continue"));
		continueButton.setRect(0, -60, 240, 40);
		continueButton.popup(0);
		continueButton.setOnClick(new Runnable() {

			@Override
			public void run() {
				continueClick();
			}
		});
		this.getActor().addActor(continueButton);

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

	/**
	 * Giving up costs a life before leaving, while continue and the back key cost nothing.
	 */
	private void abortClick() {
		hide();
        game.looseLive();
		game.fadeThenEnd(context, "select");
	}

	private void continueClick() {
		hide();
	}

	@Override
	public boolean onBackPressed() {
		hide();
		return true;
	}
}
