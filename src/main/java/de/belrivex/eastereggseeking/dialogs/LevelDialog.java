/*
 * Loads a level by its number through the level DAO, then builds the pre-level dialog. The dialog
 * shows a border, a star backdrop, a goal description chosen by the map's goal code, a "play"
 * button, and up to three stars from the saved star count. For collection-style goals,
 * buildCollection adds a grid of required card icons with counts, and the goal label is raised to
 * make room. "Play" hides the dialog and starts the level. Unlike the other dialogs, this class
 * does not override onBackPressed.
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
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.screens.StagedScreen;

import java.util.Iterator;
import java.util.Map.Entry;

public class LevelDialog extends MBDialog {

	private final Level lvl;
	/**
	 * The boxed level number serves both as the DAO key, via toString, and as the argument to
	 * startLevel.
	 */
	private final Integer level;

	public LevelDialog(final EasterEggSeeking game, StagedScreen context, String caption, Integer level) {
		super(game, context, caption);
		this.level = level;
		lvl = game.getGoogleServices().getLevelDAO().load(level.toString());

		// back image
		Image back = new Image(game.diaborder);
		back.setX(-150);
		back.setY(-140);
		back.setWidth(280);
		back.setHeight(200);
		getActor().addActor(back);

		// stars back
		back = new Image(game.starsback);
		back.setX(-130);
		back.setY(65);
		back.setWidth(240);
		back.setHeight(100);
		getActor().addActor(back);

		// label styles
		LabelStyle style = new LabelStyle(game.font2, Color.WHITE);
		Label lab = null;

		// display hint
		lab = new Label("", style);
		lab.setWidth(240);
		lab.setX(-120);
		lab.setWrap(true);
		lab.setY(0);
		lab.setAlignment(Align.center);
		// Goal 1 shows a single total when getRequiredTotal is positive. Otherwise it shows
		// per-card requirements, with text "goal1d" when the map is ordered and "goal1c" when it
		// is not.
		if (lvl.getMap().goal == 1) {
			if (lvl.getMap().getRequiredTotal() > 0)
				lab.setText(game.msg.format("goal1", lvl.getMap().getRequiredTotal()));
			else if (lvl.getMap().ordered) {
				lab.setText(game.msg.get("goal1d"));
				lab.setY(30);
				buildCollection();
			} else {
				lab.setText(game.msg.get("goal1c"));
				lab.setY(30);
				buildCollection();
			}
		} else if (lvl.getMap().goal == 2) {
			// Goal 2 shows only a minimum score; goal 4 below adds a time to the same minimum
			// score.
			lab.setText(game.msg.format("goal2", lvl.getMap().getMinPoints()));
		} else if (lvl.getMap().goal == 3) {
			// Goal 3 is goal 1 with a time limit: either a total and a time, or a time plus the
			// card grid.
			if (lvl.getMap().getRequiredTotal() > 0)
				lab.setText(game.msg.format("goal3", lvl.getMap().getRequiredTotal(), lvl.getMap().getTime()));
			else {
				lab.setText(game.msg.format("goal3c", lvl.getMap().getTime()));
				lab.setY(30);
				buildCollection();
			}
		} else if (lvl.getMap().goal == 4) {
			lab.setText(game.msg.format("goal4", lvl.getMap().getMinPoints(), lvl.getMap().getTime()));
		} else if (lvl.getMap().goal == 5) {
			lab.setText(game.msg.get("goal5"));
		} else if (lvl.getMap().goal == 11) {
			lab.setText(game.msg.format("goal11", lvl.getMap().getTotalDust()));
		} else if (lvl.getMap().goal == 12) {
			lab.setText(game.msg.format("goal12", lvl.getMap().getTotalDust()));
		}
		getActor().addActor(lab);

		// play button
		MyButton next = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("play"));
		next.setRect(0, -100, 200, 40);
		next.popup(0f);
		next.setOnClick(new Runnable() {

			@Override
			public void run() {
				playClick();
			}

		});

		setWidth(340);
		setHeight(400);

		this.setX(70);

		getActor().addActor(next);

		// add stars if we already have some
		if (lvl.getStars() > 0) {
			Image star = new Image(game.star);
			star.setX(-120);
			star.setY(70);
			star.setScale(0.5f);
			getActor().addActor(star);
			if (lvl.getStars() > 1) {
				star = new Image(game.star);
				star.setX(-54);
				star.setY(85);
				star.setScale(0.75f);
				getActor().addActor(star);
			}
			if (lvl.getStars() > 2) {
				star = new Image(game.star);
				star.setX(40);
				star.setY(70);
				star.setScale(0.5f);
				getActor().addActor(star);
			}
		}

	}

	/**
	 * For each entry of the required map (card type id to count), this finds the matching
	 * CardType, draws its deck texture at half scale, and writes the count 50 px to its right.
	 * Entries fill rows left to right, and each new row sits 40 px higher.
	 */
	private void buildCollection() {

		LabelStyle style = new LabelStyle(game.font2, Color.YELLOW);
		Label lab;

		int spacing = 140;
		// Three entries fit on one row, so they get the tighter spacing of 80. For example, their
		// x positions are -120, -40 and 40.
		if (lvl.getMap().getRequired().entrySet().size() == 3)
			spacing = 80;
		int x = 0;
		int y = 0;
		for (Iterator<Entry<Integer, Integer>> iterator = lvl.getMap().getRequired()
				.entrySet().iterator(); iterator.hasNext();) {

			Entry<Integer, Integer> reqCard = iterator.next();
			CardType type = null;
			// The search scans every card type; if several have the same id, the last one wins.
			for (Iterator<CardType> i = game.getCardTypes().iterator(); i
					.hasNext();) {
				CardType ct = i.next();
				if (ct.getId() == reqCard.getKey())
					type = ct;
			}

			// paint card
			Image t3 = new Image(game.loadTexture(type.getDeckName()));
			t3.setX(x * spacing - 120);
			t3.setY(y * 40 - 60);
			t3.setScale(0.5f);
			getActor().addActor(t3);

			lab = new Label(Integer.toString(reqCard.getValue()), style);
			lab.setX(x * spacing - 120 + 50);
			lab.setY(y * 40 - 60);
			getActor().addActor(lab);

			x++;
			// Two or four entries wrap after two per row, and more than four wrap after three.
			// With four entries, cards land at (-120,-60), (20,-60), (-120,-20) and (20,-20); one
			// or three entries stay on a single row.
			if (x == 2
					&& (lvl.getMap().getRequired().entrySet().size() == 2 || lvl
							.getMap().getRequired().entrySet().size() == 4)) {
				x = 0;
				y++;
			} else if (x == 3 && lvl.getMap().getRequired().entrySet().size() > 4) {
				x = 0;
				y++;
			}

		}

	}

	/**
	 * The dialog is hidden before startLevel, so it does not carry over into the level.
	 */
	private void playClick() {
		hide();
		game.startLevel(level);
	}

}
