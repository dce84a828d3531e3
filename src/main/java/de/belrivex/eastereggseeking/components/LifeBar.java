/*
 * Shows the life count and a countdown to the next life in a tappable badge, and refills lives
 * over time. Each frame, act writes game.lives into the left label. Below 5 lives it measures the
 * seconds since game.liveLost: after 15 minutes it calls game.addLives, otherwise it shows the
 * time left as m:ss. At 5 lives the right label shows the localized "full" text. A release inside
 * the 150x50 bounds opens a LifeDialog below 5 lives, or a full-life confirmation otherwise.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.dialogs.ConfirmationDialog;
import de.belrivex.eastereggseeking.dialogs.LifeDialog;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class LifeBar extends Group {

	private final EasterEggSeeking game;

	protected Label l;
	protected Label timel;

	private final StagedScreen context;

	public LifeBar(EasterEggSeeking game,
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

		Image lif = new Image(game.heart);
		this.addActor(lif);

		Label.LabelStyle lbs = new Label.LabelStyle(game.font2, Color.YELLOW);
		l = new Label("0", lbs);
		l.setAlignment(Align.left);
		l.setX(25f);
		l.setY(10f);
		l.setWidth(90f);

		addActor(l);

		timel = new Label("0", lbs);
		timel.setAlignment(Align.right);
		timel.setX(45f);
		timel.setY(10f);
		timel.setWidth(90f);

		addActor(timel);
		
		this.setTouchable(Touchable.enabled);
		this.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Claiming the touch-down makes the stage deliver the matching touchUp here.
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x >= 0 && x <= LifeBar.this.getWidth() && y >= 0 && y <= LifeBar.this.getHeight()) {
					LifeBar.this.clicked();
				}
			}
		});
	}
	
	private void clicked() {
		// 5 is the cap; at the cap only the confirmation dialog is shown.
		if (game.lives < 5) {
			new LifeDialog(game, context).show();
		} else {
			new ConfirmationDialog(game, context, "fullLife", "life5", "fullLifeInfo", game.heart).show();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		l.setText(Integer.toString(game.lives));

		if (game.lives < 5) {
			// One life is earned per 15 * 60 = 900 seconds since liveLost.
			long diff = (System.currentTimeMillis() - game.liveLost) / 1000;
			if (diff > 15 * 60) {
				// This text is set before addLives, so this frame shows the old count until the
				// next act.
				l.setText(Integer.toString(game.lives));
				game.addLives();
				// Elapsed time is measured again after addLives, since that call may change
				// liveLost.
				long newdiff = (System.currentTimeMillis() - game.liveLost) / 1000;
				
				if (game.lives < 5) {

					// e.g. newdiff 1000 gives 900 - 100 = 800 s, shown as 13:20.
					Long rem = 900 - (newdiff % (15 * 60));

					timel.setText(new StringBuilder()
							.append(Long.toString(rem / 60)).append(":")
							.append(rem % 60 < 10 ? "0" : "")
							.append(Long.toString(rem % 60)).toString());
				} else {
					timel.setText(game.msg.get("full"));
				}
			} else {
				// seconds left until the next life, shown as m:ss
				Long rem = 900 - (diff % (15 * 60));

				// e.g. diff 125 gives rem 775, shown as 12:55; when fewer than 10 seconds remain
				// in the minute, a zero is added, e.g. 12:05.
				timel.setText(new StringBuilder()
						.append(Long.toString(rem / 60)).append(":")
						.append(rem % 60 < 10 ? "0" : "")
						.append(Long.toString(rem % 60)).toString());
			}
		} else {
			timel.setText(game.msg.get("full"));
		}
	}

}
