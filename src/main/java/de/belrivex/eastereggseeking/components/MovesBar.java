/*
 * Displays the number of moves left on a game screen in a 150 by 50 bar with a moves icon. It uses
 * the same background and label layout as the coin and points bars.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.GameScreen;

/**
 * Ein Reaktiver Balken Zeigt die Moves an
 * 
 */
public class MovesBar extends Group
{
	private final EasterEggSeeking game;
	private final GameScreen screen;
	protected Label l;

	public MovesBar(EasterEggSeeking game, GameScreen screen)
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

		// das Züge-Symbol
		Image i = new Image(game.moves);
		i.setWidth(54);
		i.setHeight(54);
		// The icon sits at the group's origin at 54 by 54, so it overhangs the background, which
		// spans y 5 to 45.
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
		// Polled every frame from the screen's movesLeft field; the bar keeps no count of its own.
		l.setText(Integer.toString(screen.movesLeft));
	}

}
