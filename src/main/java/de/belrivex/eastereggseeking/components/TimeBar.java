/*
 * Shows a countdown in whole seconds on the same badge layout as RequiredBar. While
 * GameScreen.started is false it shows restTime. Once started, it shows the seconds between now
 * and endTime and calls timeZero when that value turns negative. It reads the screen's public
 * fields on each act call.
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

public class TimeBar extends Group {

	private final EasterEggSeeking game;
	private final GameScreen screen;
	protected Label label;

	public TimeBar(EasterEggSeeking game, GameScreen screen) {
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

		// Integer division truncates toward zero, so the bar reads 0 from 999 ms before to 999 ms
		// after endTime. secs turns negative only more than a second after endTime, and 4,500 ms
		// left reads 4.
		long secs = (screen.endTime - System.currentTimeMillis()) / 1000;
		// This branch runs on every frame with negative secs for as long as started stays true.
		if (secs < 0 && screen.started) {
			secs = 0;
			screen.timeZero();
		}
		if (!screen.started) {
			secs = screen.restTime;
		}

		label.setText(Long.toString(secs));
	}

	public void plop() {
		label.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.25f, Interpolation.sineOut), Actions.scaleTo(1, 1, 0.25f, Interpolation.sineIn)));
	}

}
