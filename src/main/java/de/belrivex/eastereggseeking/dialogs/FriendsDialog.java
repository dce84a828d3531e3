/*
 * Shows a yellow title and, below it, the names of at most three entries from the given score
 * list, plus an "ok" button. The "ok" button and the back key both only hide the dialog. Only
 * getName of each FriendScore is displayed.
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
import de.belrivex.eastereggseeking.pojo.FriendScore;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;

import java.util.Iterator;
import java.util.List;

public class FriendsDialog extends MBDialog {

	public FriendsDialog(final EasterEggSeeking game, SelectLevelScreen context, String caption, String title, List<FriendScore> scores) {
		super(game, context, caption);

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
		
		// title
		lab = new Label("", style);
		lab.setWidth(240);
		lab.setX(-125);
		lab.setWrap(true);
		lab.setY(110);
		lab.setAlignment(Align.center);
		lab.setText(title);
		getActor().addActor(lab);
		
		// label styles
		style = new LabelStyle(game.font2, Color.WHITE);
		// show at most three friends
		int idx = 0;
		// The loop stops at whichever comes first, the end of the list or three labels; an empty
		// list leaves only the title and the button.
		for (Iterator<FriendScore> i = scores.iterator(); i.hasNext() && idx < 3; idx++) {
			FriendScore score = i.next();
			lab = new Label("", style);
			lab.setWidth(240);
			lab.setX(-125);
			// Rows are spaced 35 px apart, upward from y = -70: the first entry goes at -70, the
			// second at -35 and the third at 0, so the first friend appears lowest.
			lab.setY(-70+idx*35);
			lab.setAlignment(Align.center);
			lab.setText(score.getName());
			getActor().addActor(lab);
		}

		MyButton next = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("ok"));
		// The button sits at y = -175, below the border image, whose bottom edge is at -140.
		next.setRect(0, -175, 200, 40);
		next.popup(0f);
		next.setOnClick(new Runnable() {

			@Override
			public void run() {
				abortClick();
			}

		});

		setWidth(340);
		setHeight(400);

		this.setX(70);

		getActor().addActor(next);

	}

	/**
	 * Closing only hides the dialog; nothing is passed back to the SelectLevelScreen.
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
