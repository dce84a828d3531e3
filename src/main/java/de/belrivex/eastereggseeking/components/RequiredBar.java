/*
 * Draws a 150 by 50 HUD badge from a back plate, an inner border and a staple image, with a yellow
 * counter label on top. Each frame, act copies GameScreen.requiredCards into the label, so the
 * count follows the screen without being told of changes, and plop gives the label a brief pulse.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.GameScreen;

public class RequiredBar extends Group {

	private final EasterEggSeeking game;
	private final GameScreen screen;
	protected Label label;

	public RequiredBar(EasterEggSeeking game, GameScreen screen) {
		this.game = game;
		this.screen = screen;

		setWidth(150);
		setHeight(50);

		Image i = new Image(game.diasmallback);
		i.setWidth(140);
		i.setHeight(40);
		i.setX(10);
		i.setY(5);
		this.addActor(i);

		Image i2 = new Image(game.diasmallborder);
		i2.setHeight(24);
		i2.setWidth(100);
		i2.setX(40);
		i2.setY(17);
		this.addActor(i2);

		Image i3 = new Image(game.staple);
		i3.setWidth(58);
		i3.setHeight(56);
		this.addActor(i3);

		LabelStyle myLabelStyle = new LabelStyle(game.font2, Color.YELLOW);
		label = new Label("0", myLabelStyle);
		label.setAlignment(Align.right);
		label.setX(45);
		label.setY(10);
		label.setWidth(90);
		this.addActor(label);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Reads the screen's public field on every frame, so nothing has to notify this bar when
		// the count changes.
		label.setText(Integer.toString(screen.requiredCards));
	}

	/**
	 * Scales the label to 1.2 over 0.25 s and back to 1 over another 0.25 s, a pulse of 0.5 s in
	 * all.
	 */
	public void plop() {
		label.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.25f, Interpolation.sineOut), Actions.scaleTo(1, 1, 0.25f, Interpolation.sineIn)));
	}
}
