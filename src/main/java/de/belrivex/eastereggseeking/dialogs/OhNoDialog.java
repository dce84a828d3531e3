/*
 * Tells the player they have too few coins, using an info text and a headline, and offers a green
 * "buy now" button. "Buy now" hides this dialog and asks the SelectLevelScreen to show its buy
 * dialog. The back key only hides the dialog; there is no separate back button.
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
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;

public class OhNoDialog extends MBDialog {

	public OhNoDialog(final EasterEggSeeking game, SelectLevelScreen context) {
		super(game, context, game.msg.get("ohno"));

		// back image
		Image back = new Image(game.diaborder);
		back.setX(-150);
		back.setY(-140);
		back.setWidth(280);
		back.setHeight(200);
		getActor().addActor(back);

		// label styles
		LabelStyle style = new LabelStyle(game.font, Color.YELLOW);
		Label lab = null;

		// info
		lab = new Label(game.msg.get("tooFewCoinsInfo"), style);
		lab.setWrap(true);
		lab.setWidth(200);
		lab.setAlignment(Align.center);
		lab.setX(-100);
		lab.setY(-10);
		getActor().addActor(lab);

		// headline
		style = new LabelStyle(game.font2, Color.WHITE);
		lab = new Label(game.msg.get("tooFewCoins"), style);
		lab.setWrap(true);
		lab.setWidth(220);
		lab.setX(-110);
		lab.setY(90);
		getActor().addActor(lab);

		// buy button
		MyButton next = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("buyNow"));
		next.setRect(0, -60, 240, 40);
		next.popup(0f);
		next.setOnClick(new Runnable() {

			@Override
			public void run() {
				buyClick();
			}

		});

		getActor().addActor(next);

		setWidth(340);
		setHeight(400);

		this.setX(70);

	}

	private void buyClick() {
		hide();
		((SelectLevelScreen) context).showBuyDialog();
	}

	/**
	 * Apart from "buy now", this is the only way to close the dialog, and it is reached only from
	 * the back key.
	 */
	private void abortClick() {
		hide();
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}

}
