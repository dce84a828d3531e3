/*
 * Shows how long until a level unlocks and offers to unlock it with coins. The unlock time is read
 * once from the level DAO in the constructor, and act reformats the remaining time every frame, or
 * shows "unlocked" once it has passed. "Unlock" calls game.unlock. On success it hides and fades
 * to "select"; on failure it hides and shows the OhNoDialog on the context, cast to
 * SelectLevelScreen. "Back" and the back key only hide the dialog.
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
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class UnlockDialog extends MBDialog {

	/**
	 * This is compared with System.currentTimeMillis, so it is a millisecond timestamp; later
	 * changes to the stored level are not picked up.
	 */
	private final long unlockTime;
	private final Label timel;
	private final int lev;

	public UnlockDialog(final EasterEggSeeking game, StagedScreen context, int lev) {
		super(game, context, game.msg.get("unlock"));
		this.lev = lev;

		// back image
		Image back = new Image(game.diaborder);
		back.setX(-150);
		back.setY(-140);
		back.setWidth(280);
		back.setHeight(200);
		getActor().addActor(back);

		Level level = game.getGoogleServices().getLevelDAO().load(Integer.toString(lev));
		// The value is read once here; the dialog keeps this copy for its whole lifetime.
		unlockTime = level.getUnlock();
	
		// label styles
		LabelStyle style = new LabelStyle(game.font, Color.YELLOW);
		Label lab = null;

		// info
		lab = new Label(game.msg.get("buyunlock"), style);
		lab.setWrap(true);
		lab.setWidth(200);
		lab.setAlignment(Align.center);
		lab.setX(-100);
		lab.setY(-10);
		getActor().addActor(lab);
		
			
		// unlock countdown
		style = new LabelStyle(game.font2, Color.WHITE);
		timel = new Label("", style);
		timel.setWrap(true);
		timel.setWidth(220);
		timel.setX(-110);
		timel.setY(100);
		timel.setAlignment(Align.center);
		getActor().addActor(timel);

		// pay button
		MyButton buy = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("unlock"));
		buy.setRect(0, -60, 240, 40);
		buy.popup(0f);
		buy.setOnClick(new Runnable() {

			@Override
			public void run() {
				buyClick();
			}

		});
		buy.setImage(game.coin9);
		getActor().addActor(buy);
		
		// back button
		MyButton next = new MyButton(game, MyButton.BUTTONKIND_RED, game.msg.get("back"));
		next.setRect(0, -130, 200, 40);
		next.popup(0.1f);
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
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (System.currentTimeMillis() < unlockTime) {
			// The remaining seconds are split into parts: 3725 s gives sec 5, then 62 minutes,
			// which gives min 2 and hrs 1, shown as "1:02:05". Hours are neither padded nor
			// wrapped at 24.
			long diff = (unlockTime-System.currentTimeMillis())/1000;
			long sec = diff % 60;
			diff /= 60;
			long min = diff % 60;
			long hrs = diff / 60;
			timel.setText(new StringBuilder(Long.toString(hrs)).append(":").append(zeroLead(min)).append(":").append(zeroLead(sec)).toString());
		} else {
			timel.setText(game.msg.get("unlocked"));
		}
	}
	
	/**
	 * Pads a single digit with a leading zero, so 7 becomes "07" and 12 stays "12". Callers pass
	 * only non-negative values, because act formats only while the unlock time is in the future.
	 */
	private String zeroLead(long num) {
		if (num >= 10)
			return Long.toString(num);
		else
			return "0"+Long.toString(num);
	}

	private void abortClick() {
		hide();
	}
	
	private void buyClick() {
		// A true result counts as a successful unlock, and the fade back to "select" lets that
		// screen rebuild with the level open.
		boolean res = game.unlock(lev);
		if (res) {
			hide();
			game.fadeThenEnd(context, "select");
		}
		else {
			hide();
			((SelectLevelScreen)context).showOhNoDialog();
		}
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}

}
