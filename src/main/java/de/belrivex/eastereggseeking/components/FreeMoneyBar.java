/*
 * Builds a small tappable badge: a background panel, a framed slot, a yellow "+" label, an
 * animated coin and a localized "free" label, drawn in the order they are added. A touch listener
 * claims every touch-down so the same actor also gets the touch-up. Only releases inside the
 * 150x50 bounds go on to clicked(), which opens the free money dialog of the owning screen.
 * Releases outside the bounds are only logged.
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

public class FreeMoneyBar extends Group {

	private final EasterEggSeeking game;

	/**
	 * After construction this refers to the "free" label, because the constructor assigns it
	 * twice.
	 */
	protected Label l;

	private final StagedScreen context;

	public FreeMoneyBar(EasterEggSeeking game,
			StagedScreen context) {
		this.context = context;
		this.game = game;

		setWidth(150f);
		setHeight(50f);

		Image iback = new Image(game.diasmallback);
		iback.setWidth(140f);
		iback.setHeight(40f);
		iback.setX(10f);
		iback.setY(5f);

		addActor(iback);

		Image iborder = new Image(game.diasmallborder);
		iborder.setHeight(24f);
		iborder.setWidth(100f);
		iborder.setX(40f);
		iborder.setY(17f);

		addActor(iborder);

		Label.LabelStyle lbs = new Label.LabelStyle(game.font2, Color.YELLOW);
		l = new Label("+", lbs);
		l.setAlignment(Align.right);
		l.setX(5f);
		l.setY(12f);

		addActor(l);

		AnimatedImage coin = new AnimatedImage(game.coinAnimation);
		coin.setX(20f);
		coin.setY(16f);

		addActor(coin);

		// Reusing l leaves the "+" label in the group but no longer reachable through the field.
		l = new Label(game.msg.get("free"), lbs);
		l.setAlignment(Align.right);
		l.setX(45f);
		l.setY(10f);
		l.setWidth(90f);

		addActor(l);
		
		this.setTouchable(Touchable.enabled);
		this.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true makes the stage route the matching touchUp to this listener;
				// without it touchUp would never fire.
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// x and y are local to this group, so only a release within 0..150 by 0..50 counts
				// as a click, and a drag that ends outside does not.
				if (x >= 0 && x <= FreeMoneyBar.this.getWidth() && y >= 0 && y <= FreeMoneyBar.this.getHeight()) {
					FreeMoneyBar.this.clicked();
				} else {
					Gdx.app.log(EasterEggSeeking.TAG, "x="+x+",y="+y);
				}
			}
		});
	}
	
	/**
	 * Requires the context to be a SelectLevelScreen; any other StagedScreen makes this cast throw
	 * ClassCastException.
	 */
	private void clicked() {
		((SelectLevelScreen)context).showFreeMoneyDialog();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

}
