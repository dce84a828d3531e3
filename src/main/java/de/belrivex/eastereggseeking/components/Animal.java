/*
 * Builds a tappable level marker: a basket image chosen by the level's goal, scaled to 130 wide,
 * with the level number in a blue label near its top. The actor is placed by a center point rather
 * than by its corner. setCenter, setRect, setPosition and moveBy all change centerX and centerY,
 * and draw turns that center into x and y every frame using the current scale, so scale animations
 * grow and shrink around the center. Pressing shrinks it to 0.8 and releasing bounces it back to
 * 1, and onClick runs only when the release lands inside the bounds.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.pojo.Level;

public class Animal extends Group {
    /**
     * Center in parent coordinates; x and y are derived from it, not the reverse.
     */
    protected float centerX;
    protected float centerY;
    public Runnable onClick;
    private final EasterEggSeeking game;
    private Image basket;
    protected Label label;

    /**
     * Only stores the center; x and y follow on the next draw.
     */
    public void setCenter(float x, float y)
    {
        centerX = x;
        centerY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Corner from center and scaled size: with width 100, scale 0.8 and centerX 200, x becomes
        // 200 - 40 = 160.
        setX(centerX - getWidth()*getScaleX() / 2);
        setY(centerY - getHeight()*getScaleY() / 2);
        super.draw(batch, parentAlpha);
    }

    public Animal(EasterEggSeeking game, Level level)
    {

        this.game = game;


        // Throws NumberFormatException if the level number is not an integer string.
        Integer number = Integer.parseInt(level.getNumber());

        // Goals 2 to 5 pick the matching basket texture; any other goal, including 1, falls
        // through to basket1.
        if(level.getMap().getGoal() == 2) {
            // add base image first:
            basket = new Image(game.basket2);

        }
        else if(level.getMap().getGoal() == 3) {
            // add base image first:
            basket = new Image(game.basket3);

        }
        else if(level.getMap().getGoal() == 4) {
            // add base image first:
            basket = new Image(game.basket4);

        }
        else if(level.getMap().getGoal() == 5) {
            // add base image first:
            basket = new Image(game.basket5);

        }

        else{
            basket = new Image(game.basket1);

        }




        // Keeps the texture's aspect ratio at a width of 130: a 260 by 200 image gives height 100.
        float height = calcHeightFromWidth(130f, basket.getWidth(), basket.getHeight());
        basket.setWidth(130);
        basket.setHeight(height);
        basket.setX(5);
        basket.setY(0);
        basket.setOrigin(65f, height / 2);
        addActor(basket);


        Color c = new Color(0.4f, 0.4f, 1f, 1);
        Label.LabelStyle ls = new Label.LabelStyle(game.font2, c);
        label = new Label(Integer.toString(number), ls);
        // Alignment 1 is Align.center; with setWidth below, the number is centered across the
        // actor's width.
        label.setAlignment(1);

        label.setY(height - 23);
        addActor(label);
        setTouchable(Touchable.enabled);
        // touchDown returns true so this listener also receives the matching touchUp; clearing
        // actions first stops a running popup or earlier bounce from fighting the new scale.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Animal.this.getActions().clear();
                Animal.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.bounceOut));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Animal.this.getActions().clear();
                Animal.this.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut));
                // Coordinates are local, so a finger dragged off the marker before release cancels
                // the click.
                if(x >= 0 && x <= Animal.this.getWidth() && y >= 0 && y <= Animal.this.getHeight()  && Animal.this.onClick!= null)
                {
                    Animal.this.onClick.run();
                }
            }
        });
        // Width is set to 100 though the basket is 130 wide; height adds the basket's x offset of
        // 5.
        setWidth(100);
        setHeight(height + basket.getX());

    }

    public Runnable getOnClick()
    {
        return onClick;
    }

    public void setOnClick(Runnable onClick)
    {
        this.onClick = onClick;
    }
    @Override
    public void setWidth(float width)
    {
        // Keeps the label as wide as the actor so its centered text follows any width change.
        super.setWidth(width);
        label.setWidth(width);
    }

    @Override
    public void setHeight(float height)
    {
        super.setHeight(height);
    }


    /**
     * x and y are the center, not the corner; the corner is computed after the size so it uses the
     * new width and height.
     */
    public void setRect(float x, float y, float width, float height)
    {
        centerX = x;
        centerY = y;
        setWidth(width);
        setHeight(height);
        setX(centerX - getWidth()*getScaleX() / 2);
        setY(centerY - getHeight()*getScaleY() / 2);
    }

    public void popup(float delay)
    {
        popup(delay, 1);

    }

    public void popup(float delay, float size)
    {
        // Starts invisible at scale 0; the plop sound plays when the delay ends, just before the
        // 0.5 s bounce to size.
        setScale(0);
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getSoundManager().play(game.plop);
            }
        }),Actions.scaleTo(size, size, 0.5f, Interpolation.bounceOut)));

    }

    public void setText(String f) {
        label.setText(f);

    }

    public float getCenterX() {
        return centerX;
    }
    public float getCenterY() {
        return centerY;
    }
    @Override
    public void moveBy(float x, float y)
    {
        // Zero moves are ignored; a real move shifts the center and calls positionChanged, while x
        // and y are refreshed by the next draw.
        if(x != 0 || y != 0) {
            centerX += x;
            centerY += y;
            positionChanged();
        }
    }
    /**
     * The alignment argument is ignored: x and y are always taken as the center, and every call is
     * logged.
     */
    @Override
    public void setPosition(float x, float y, int alignment) {

        Gdx.app.log(EasterEggSeeking.TAG, "Pos:" +x +"," + y);
        centerX = x;
        centerY = y;
        setX(centerX - getWidth()*getScaleX() / 2);
        setY(centerY - getHeight()*getScaleY() / 2);

    }

    @Override
    public void setPosition(float x, float y) {

        Gdx.app.log(EasterEggSeeking.TAG, "Pos:" +x +"," + y);
        centerX = x;
        centerY = y;
        setX(centerX - getWidth()*getScaleX() / 2);
        setY(centerY - getHeight()*getScaleY() / 2);

    }

    /**
     * With w1 of zero the float division gives infinity or NaN rather than throwing.
     */
    public float calcHeightFromWidth(float width, float w1, float h1) {
        return width * (h1 / w1);
    }

}
