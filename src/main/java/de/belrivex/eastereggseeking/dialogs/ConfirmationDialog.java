/*
 * Shows a one-button message box whose caption, description and optional explanation are message
 * keys resolved through game.msg. Two convenience constructors take either an explanation text or
 * a texture and pass null for the other. Both end in the full constructor, which adds each
 * optional part only when it is non-null. OK hides the dialog and then runs the Runnable set
 * through setOnClick, if any; the back key only hides it.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.CenteredImage;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class ConfirmationDialog extends MBDialog {

	/**
	 * Action run after OK; when it is null, OK just closes the dialog.
	 */
	protected Runnable onClick;

	public ConfirmationDialog(EasterEggSeeking game, StagedScreen context, String caption, String explain,
			String desc) {
		this(game, context, caption, explain, desc, null);
	}

	public ConfirmationDialog(EasterEggSeeking game, StagedScreen context, String caption, Texture t,
			String desc) {
		this(game, context, caption, null, desc, t);
	}

	public ConfirmationDialog(EasterEggSeeking game, StagedScreen context, String caption, String explain,
			String desc, Texture t) {
		// The caption is a message key here, while AbortLevelDialog and ContinueDialog pass their
		// caption through unchanged.
		super(game, context, game.msg.get(caption));

		Image i2 = new Image(game.diaborder);
		i2.setX(-150);
		i2.setY(-140);
		i2.setWidth(280);
		i2.setHeight(200);
		this.getActor().addActor(i2);

		LabelStyle myLabelStyle = new LabelStyle(game.font, Color.YELLOW);
		Label hd = new Label(game.msg.get(desc), myLabelStyle);
		hd.setWrap(true);
		hd.setWidth(200);
		hd.setAlignment(Align.center);
		hd.setX(-96);
		hd.setY(-14);
		this.getActor().addActor(hd);
		
		// The image and the explanation share the area above the description, at y 106 and y 93,
		// so each shorter constructor shows only one of them.
		if (t != null) {
			CenteredImage i = new CenteredImage(game, t, -4, 106);
			this.getActor().addActor(i);
		} 
		
		if (explain != null) {
			LabelStyle labelStyle2 = new LabelStyle(game.font2, Color.WHITE);
			Label hh = new Label(game.msg.get(explain), labelStyle2);
			hh.setWrap(true);
			hh.setWidth(220);
			hh.setAlignment(Align.center);
			hh.setX(-112);
			hh.setY(93);
			this.getActor().addActor(hh);
		}

		MyButton okButton = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("ok"));
		okButton.setRect(0, -80, 240, 40);
		okButton.popup(0);
		okButton.setOnClick(new Runnable() {

			@Override
			public void run() {
				okClick();
			}
		});
		this.getActor().addActor(okButton);

		this.setWidth(340);
		this.setHeight(400);
		this.setX(70);
		this.getActor().addActor(okButton);
	}

	private void okClick() {
		hide();
		if (onClick != null) {
			onClick.run();
		}
	}

	@Override
	public boolean onBackPressed() {
		hide();
		return true;
	}

	public Runnable getOnClick() {
		return onClick;
	}

	public void setOnClick(Runnable onClick) {
		this.onClick = onClick;
	}
}
