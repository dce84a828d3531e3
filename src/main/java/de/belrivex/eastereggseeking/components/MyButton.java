/*
 * A scene2d button made of a coloured background image and a centred label, with an optional
 * square icon. Its position is kept around a centre point: draw() recomputes x and y every frame
 * from centerX, centerY and the current scale. The scale actions of the touch, popup and breathe
 * animations therefore grow and shrink the button about that centre. A press shrinks it; a release
 * restores it and restarts breathing, and only a release inside its bounds plays the click sound
 * and runs onClick.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;

/**
 * HübscherButton mit CustomFont toller Animation
 * 
 */
public class MyButton extends Group
{

	/**
	 * Kind codes for the constructor; any other value gets the red background.
	 */
	public static int BUTTONKIND_BLUE = 3;
	public static int BUTTONKIND_RED = 2;
	public static int BUTTONKIND_GREEN = 1;

	protected float centerX;
	protected float centerY;
	protected Image img;
	public Runnable onClick;
	/**
	 * Der Hintergrund des Buttons
	 */
	protected Image background;

	public void setImage(Texture i)
	{
		// The icon is square and sized to the current height, so the height has to be set first,
		// for example through setRect.
		img=new Image(i);
		img.setHeight(getHeight());
		img.setWidth(getHeight());
		img.setX(5);
		// Shifts the label right by 10 to make room for the icon.
		label.setX(label.getX()+10);
		addActor(img);
	}

	public void setCenter(float centerX, float centerY)
	{
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// um den Mittelpunkt herum skaliert positionieren
		setX(centerX-getWidth()*getScaleX()/2);
		setY(centerY-getHeight()*getScaleY()/2);
		
		super.draw(batch, parentAlpha);

	}

	/**
	 * der Text des Buttons
	 */
	protected Label label;
	private final EasterEggSeeking game;

	public MyButton(EasterEggSeeking game, int kind, String text)
	{
		this(game, kind, text, null);

	}

	public MyButton(EasterEggSeeking game, int kind, String text, Label.LabelStyle style)
	{
		this.game = game;
		if (style == null)
		{

			// Default label style: white text in font2.
			style = new Label.LabelStyle(game.font2, Color.WHITE);

		}

		if (kind == MyButton.BUTTONKIND_BLUE)
			background = new Image(game.bluebutton);
		else if (kind == MyButton.BUTTONKIND_GREEN)
			background = new Image(game.greenbutton);
		else
			background = new Image(game.redbutton);
		addActor(background);

		label = new Label(text, style);
		label.setAlignment(Align.center);
		addActor(label);

		setTouchable(Touchable.enabled);

		addListener(new InputListener()
		{

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Clearing the actions stops the breathing loop so it does not fight the bounce
				// back.
				getActions().clear();
				addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut));
				// Breathing resumes between 1 and 0.9 after the 0.5 s bounce, even if popup() set
				// a different scale.
				breathe(1f, 0.9f, 0.5f);
				// Only a release inside the button's own bounds counts, so dragging off cancels
				// the click.
				if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight())
				{
					game.getSoundManager().play(game.click);

					if (onClick != null)
						onClick.run();
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				getActions().clear();
				// The pressed state shrinks to 80 % with a bounce.
				addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.bounceOut));

				return true;
			}

		});

	}

	public void breathe(float from, float to, float delay)
	{
		// After the delay, scales to 'to' and back to 'from' forever, one second each way, giving
		// a two-second cycle.
		addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.forever(Actions.sequence(Actions.scaleTo(to, to, 1f,
						Interpolation.sine), Actions.scaleTo(from, from, 1f,
						Interpolation.sine)))));

	}

	/**
	 * @return the onClick
	 */
	public Runnable getOnClick()
	{
		return onClick;
	}

	/**
	 * @param onClick
	 *            the onClick to set
	 */
	public void setOnClick(Runnable onClick)
	{
		this.onClick = onClick;
	}

	@Override
	public void setWidth(float width)
	{
		super.setWidth(width);
		// The background and label follow the group's size, so one call resizes every part.
		background.setWidth(width);
		label.setWidth(width);
	}

	@Override
	public void setHeight(float height)
	{
		super.setHeight(height);
		background.setHeight(height);
		label.setHeight(height);

	}

	public void setRect(float centerX, float centerY, float width, float height)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		setWidth(width);
		setHeight(height);
		// Derives the lower-left corner from the centre; for example, 200 by 80 at centre
		// (300,100) gives x 200 and y 60.
		setX(this.centerX-getWidth()/2);
		setY(this.centerY-getHeight()/2);
				

	}

	public void popup(float startTime)
	{
		popup(startTime,1);
		
	}

	public void popup(float startTime, float scale)
	{
		// Starts invisible at scale 0 until the delayed bounce.
		setScale(0);
		
		addAction(Actions.sequence(Actions.delay(startTime),Actions.run(new Runnable(){

			@Override
			public void run() {
				
				game.getSoundManager().play(game.plop);
			}}
			),Actions.scaleTo(scale, scale, 0.5f, Interpolation.bounceOut)));
		// Breathing starts exactly when the 0.5 s bounce ends and oscillates between scale and
		// scale minus 0.1.
		breathe(scale, scale-0.1f, startTime+0.5f);
	}

	public void setText(String text)
	{
		label.setText(text);
		
	}

}
