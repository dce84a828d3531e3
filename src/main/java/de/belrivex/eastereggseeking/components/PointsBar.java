/*
 * Displays the current score of a game screen in a 150 by 50 bar with a star icon, polling
 * screen.points on every act(). plop() plays a coin sound and queues a scale pulse on the score
 * label.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.GameScreen;

/**
 * Ein Reaktiver Balken Zeigt die Punkte an
 * 
 */
public class PointsBar extends Group
{
	private final EasterEggSeeking game;
	private final GameScreen screen;
	protected Label l;

	public PointsBar(EasterEggSeeking game, GameScreen screen)
	{
		this.game = game;
		this.screen = screen;
		setWidth(150);
		setHeight(50);
		Image back = new Image(game.diasmallback);
		back.setWidth(140);
		back.setHeight(40);
		back.setX(10);
		back.setY(5);
		addActor(back);

		Image topback = new Image(game.diasmallborder);
		topback.setHeight(24);
		topback.setWidth(100);
		topback.setX(40);
		topback.setY(17);
		addActor(topback);

		// der Stern
		Image i = new Image(game.borderstar);
		// The star icon sits at the group's origin at 58 by 56, larger than the 40-high background
		// it overlaps.
		i.setWidth(58);
		i.setHeight(56);
		addActor(i);

		Label.LabelStyle normal = new Label.LabelStyle(game.font2, Color.YELLOW);
		l = new Label("0", normal);
		l.setAlignment(Align.right);
		l.setX(45);
		l.setY(10);
		l.setWidth(90);
		addActor(l);

	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// The label mirrors the field every frame, so the score needs no explicit update.
		l.setText(Integer.toString(screen.points));
	}

	public void plop()
	{
		game.getSoundManager().play(game.coin1);
		// The pulse lasts 0.5 s: up to 130 % in 0.25 s, then back to 100 % in 0.25 s.
		l.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f, Interpolation.sineOut),Actions.scaleTo(1f, 1f, 0.25f, Interpolation.sineIn)));
		
	}

}
