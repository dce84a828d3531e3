/*
 * Builds a modal dialog: a nine-patch container with an optional title, plus a separate dimming
 * image that covers the whole stage. show() adds the dimmer and fades it in, slides the dialog
 * down from above the stage to its vertical centre, and registers it for the back key. hide()
 * fades the dimmer out and slides the dialog below the screen, removing each actor when its
 * animation ends. The title strip and caption are not children, so draw() paints them itself every
 * frame.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.StagedScreen;

/**
 * Eine moderne Mitteldialog
 * 
 */
public class MBDialog extends Container<Group> implements BackListener
{
	/**
	 * Callback run by hide(); it fires at once, before the closing animations have finished.
	 */
	private Runnable onClose;
	protected final EasterEggSeeking game;
	protected final StagedScreen context;
	/**
	 * Dimming image sized to the whole stage. It is touchable and is added to the stage before the
	 * dialog, so it catches touches aimed at actors beneath while the dialog is open.
	 */
	private final Image fader;
	protected Label caption;
	protected Image captionHolder;

	/**
	 * Erzeugt einen neuen modernen Dialog auf der mittleren Ebene
	 * 
	 * @param game
	 *            Das spiel zu dem er gehört
	 * @param context
	 *            Die Szene auf dem er gezeichnet wird
	 * @param text
	 *            Der Titel
	 * 
	 */
	public MBDialog(EasterEggSeeking game, StagedScreen context, String text)
	{
		// initialisierung
		super(new Group());
		this.game = game;
		this.context = context;

		setBackground(new NinePatchDrawable(game.diaback));

		// abdunkler erstellen
		fader = new Image(game.trans);
		fader.setWidth(context.getStage().getWidth());
		fader.setHeight(context.getStage().getHeight());
		fader.setTouchable(Touchable.enabled);
		// nicht abdunkeln
		Color c = fader.getColor();
		// Starts fully transparent so that fadeIn in show() has something to animate from.
		c.a = 0f;
		fader.setColor(c);

		// behälter erstellen
		if (text != null && !"".equals(text))
		{
			Label.LabelStyle normal = new Label.LabelStyle(game.font2, Color.WHITE);
			caption = new Label(text, normal);
			caption.setAlignment(Align.center);
			// header
			captionHolder = new Image(new NinePatchDrawable(game.diacaption));
			// Keeps the header's aspect ratio at a width of 400; for example, a 200 by 50 patch
			// becomes 400 by 100.
			float h = calcHeightFromWidth(400, captionHolder.getWidth(), captionHolder.getHeight());
			captionHolder.setWidth(400);
			captionHolder.setHeight(h);
			captionHolder.setY(300);
			captionHolder.setX(-getPadLeft());
		}
	}

	
	@Override
	public void sizeChanged() {
		super.sizeChanged();
		if(captionHolder!=null)
		{
			// On every resize, pins the header to the top padding edge and stretches it across the
			// full padded width.
			captionHolder.setY(getHeight()-getPadTop()-getY());
			captionHolder.setWidth(getWidth()+getPadLeft()+getPadRight()-getX());
			caption.setWidth(getWidth());
		}
	}

	public void show()
	{
		// einfliegen lassen
		setY(context.getStage().getHeight() + 5f);
		context.getStage().addActor(fader);
		fader.addAction(Actions.fadeIn(0.5f));
		// Added after the dimmer so that the dialog is drawn above it.
		context.getStage().addActor(this);

		// The target y centres the dialog vertically; x stays wherever the caller placed it.
		addAction(Actions.moveTo(getX(), getStage().getHeight() / 2f - getHeight() / 2f,
				0.5f, Interpolation.swingOut));
		context.registerBackListener(this);

	}

	public void hide()
	{
		context.unregisterBackListener(this);
		fader.addAction(Actions.sequence(Actions.fadeOut(0.5f),Actions.run(new Runnable()
		{

			@Override
			public void run()
			{
				fader.remove();

			}
		})));
		// Slides to 50 units below the bottom edge in 0.3 s, then removes the dialog from the
		// stage.
		addAction(Actions.sequence(Actions.moveTo(getX(), -getHeight() - 50, 0.3f, Interpolation.swingIn),Actions.run(new Runnable(){

			@Override
			public void run() {
				
				remove();
				
			}}
			)));
		

		if(onClose!=null)
			onClose.run();
	}

	@Override
	public boolean onBackPressed()
	{
		hide();
		// Returning true consumes the back press, so nothing else handles it.
		return true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// titelleiste zeichnen
		if (caption != null)
		{
			// The title strip overhangs the dialog: it starts 10 units to the left, is 10 units
			// wider, and reaches 33 units above the top edge (60 tall, starting 27 below the top).
			batch.draw(game.diatitle, getX() - 10, getY() + getHeight()-27, getWidth()+10, 60);
			// The caption is repositioned every frame so that it follows the dialog during the
			// slide animations.
			caption.setY(getY()+getHeight()-5);
			caption.setX(getX()-10);
			caption.setWidth(getWidth());
			caption.draw(batch, parentAlpha);
		}
	}

	/**
	 * @param onClose
	 *            the onClose to set
	 */
	public void setOnClose(Runnable onClose)
	{
		this.onClose = onClose;
	}

	/**
	 * @return the onClose
	 */
	public Runnable getOnClose()
	{
		return onClose;
	}

	/**
	 * Berechnet auf einer relativen größe einen neuen Wert
	 * 
	 * @param newWidth
	 * @param oldWidth
	 * @param oldHeight
	 * @return
	 */
	public float calcHeightFromWidth(float newWidth, float oldWidth, float oldHeight)
	{
		return newWidth * (oldHeight / oldWidth);
	}

	

}
