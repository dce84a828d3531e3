/*
 * Shows the player's coin total in a 150 by 50 bar with an animated coin, reading the value from
 * the game object on every act() call. Tapping the bar opens the buy dialog of the owning
 * level-selection screen.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

/**
 * Eine hübsche Anzeige für den Geldbetrag (Coins)
 * 
 */
public class MoneyBar extends Group
{
	private final StagedScreen context;
	private final EasterEggSeeking game;
	protected Label l;

	public MoneyBar(EasterEggSeeking game, StagedScreen context)
	{
		this.context = context;
		this.game = game;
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

		// Münzen animation
		AnimatedImage i = new AnimatedImage(game.coinAnimation);
		i.setX(12);
		i.setY(16);
		addActor(i);

		Label.LabelStyle normal = new Label.LabelStyle(game.font2, Color.YELLOW);
		l = new Label("0", normal);
		// Right-aligned over 90 units starting at x 45, so the digits end at x 135, inside the
		// 140-wide background.
		l.setAlignment(Align.right);
		l.setX(45);
		l.setY(10);
		l.setWidth(90);
		addActor(l);

		// reagierer auf berührungen
		setTouchable(Touchable.enabled);
		addListener(new InputListener()
		{

			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button)
			{

				// A release outside the bar's bounds, for example after dragging off, only logs
				// the point and does not count as a click.
				if (x < 0 || x > getWidth() || y < 0 || y > getHeight())
					Gdx.app.log(EasterEggSeeking.TAG, "x=" + x + ",y=" + y);
				else
					clicked();

			}

			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button)
			{

				// Returning true claims the touch, so touchUp is delivered to this listener.
				return true;
			}

		});

	}

	/**
	 * Requires the context to be a SelectLevelScreen, because it is cast to that type to open the
	 * buy dialog.
	 */
	private void clicked()
	{
		((SelectLevelScreen) context).showBuyDialog();

	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Read again every frame, so the label follows changes to plombium without any
		// notification.
		l.setText(Integer.toString(game.plombium));
	}

}
