/*
 * Lets the player set music and sound-effect volume with two horizontal sliders, each with a
 * label, over a bordered panel. Each slider starts at its manager's current volume. Every change
 * is pushed straight to that manager and persisted through game.saveState(), so nothing waits for
 * OK. The OK button and the back key both just hide the dialog, since the values are already
 * applied.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class VolumeDialog extends MBDialog {
	public VolumeDialog(final EasterEggSeeking game, StagedScreen context, String title) {
		super(game, context, title);

		Label.LabelStyle style = new Label.LabelStyle(game.font2, Color.YELLOW);
		
		Image img = new Image(game.diaborder);
		img.setX(-150);
		img.setY(-140);
		img.setWidth(280);
		img.setHeight(240);
		getActor().addActor(img);
		
		Label label = new Label(game.msg.get("music"), style);
		label.setWidth(200);
		label.setX(-130);
		label.setY(60);
		getActor().addActor(label);

		// One style, built from the line and knob textures, is shared by both sliders so they look
		// the same; new textures are loaded each time the dialog is built.
		Slider.SliderStyle ss = new Slider.SliderStyle(new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/line.png")))), new TextureRegionDrawable(new TextureRegion(new Texture(Gdx.files.internal("data/knob.png")))));
		
		// Range 0 to 1 in steps of 0.1 matches the volume scale the managers report, for example
		// 0.5 maps to the slider's midpoint.
		final Slider music = new Slider(0, 1, 0.1f, false, ss);
		music.setValue(game.getMusicManager().getVolume());
		music.setWidth(200);

		// The listener is added after setValue, so seeding the slider from the current volume does
		// not fire a change or write the settings.
		music.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getMusicManager().setVolume(music.getValue());
				// Saving on every change means dragging the knob from 0.5 to 0.8 passes through
				// 0.6 and 0.7 and writes the state at each step.
				game.saveState();
			}
			
		});
		
		music.setX(-120);
		music.setY(20);
		getActor().addActor(music);
		
		label = new Label(game.msg.get("sfx"), style);
		label.setWidth(200);
		label.setX(-130);
		label.setY(-30);
		getActor().addActor(label);
		
		final Slider sfx = new Slider(0, 1, 0.1f, false, ss);
		sfx.setValue(game.getSoundManager().getVolume());
		sfx.setWidth(200);

		sfx.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getSoundManager().setVolume(sfx.getValue());
				game.saveState();
			}
			
		});
		
		sfx.setX(-120);
		sfx.setY(-70);
		getActor().addActor(sfx);

		MyButton buttonOK = new MyButton(game, MyButton.BUTTONKIND_GREEN, game.msg.get("ok"));
		buttonOK.setRect(0, -100, 240, 40);
		buttonOK.popup(0f);
		buttonOK.setOnClick(new Runnable() {
			@Override
			public void run() {
				abortClick();
			}
		});
		getActor().addActor(buttonOK);
		
		setWidth(340);
		setHeight(400);

		setX(70);
	}

	/**
	 * Only hides the dialog; the chosen volumes were already applied and saved by the slider
	 * listeners.
	 */
	private void abortClick() {
		this.hide();
	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}
}
