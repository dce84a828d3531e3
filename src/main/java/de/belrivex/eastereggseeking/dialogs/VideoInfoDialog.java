/*
 * Shows a wrapped yellow info message and a green OK button inside the dialog panel. Pressing OK
 * hides the dialog and then asks the game to show the paid video, while the back key only hides
 * it, so the video starts only from the button.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class VideoInfoDialog extends MBDialog {
	
	public VideoInfoDialog(final EasterEggSeeking game, StagedScreen context, String title) {
		super(game, context, title);
		
		Label.LabelStyle style = new Label.LabelStyle(game.font2, Color.YELLOW);

		Label label = new Label(game.msg.get("videoInfo"), style);
		label.setWrap(true);
		label.setWidth(200f);
		label.setAlignment(Align.center);
		// The offsets are relative to the dialog's content actor, so the 200-wide label spans x =
		// -96 to 104 around the panel centre.
		label.setX(-96.0f);
		label.setY(-4.0f);
		getActor().addActor(label);
		
		MyButton buttonOK = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("ok"));
		buttonOK.setRect(0, -120, 240, 40);
		buttonOK.popup(0f);
		buttonOK.setOnClick(new Runnable() {
			@Override
			public void run() {
				buyClick();
			}
		});
		getActor().addActor(buttonOK);
		
		setWidth(340);
		setHeight(400);

		setX(70);
	}

	private void abortClick() {
		this.hide();
	}

	/**
	 * Consumes the back key by returning true, so the press goes no further than this dialog and
	 * no paid video is started.
	 */
	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}

	private void buyClick() {
		this.hide();
		game.showPaidVideo();
	}
}
