/*
 * Image placed by its center: the constructors store the center, and draw derives x and y from it
 * every frame using width, height and scale, so scaling animates around the center. The first
 * constructor always pops in, the second can skip the pop and set the scale directly, and the
 * third keeps scale 1 with no sound. setOnClick adds press feedback that shrinks the image while
 * it is held and runs the runnable on release.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import de.belrivex.eastereggseeking.EasterEggSeeking;

public class CenteredImage extends Image {
    protected float centerX;
    protected float centerY;
    protected EasterEggSeeking game;

    public void setCenter(float x, float y)
    {
        centerX = x;
        centerY = y;
    }

    public CenteredImage(final EasterEggSeeking game, Texture texture, final float posx, final float posy, float delay, float scale) {
        super(texture);
        this.game = game;
        setCenter(posx,posy);

        popup(delay, scale);
    }
    public CenteredImage(final EasterEggSeeking game, Texture texture, final float posx, final float posy, float delay, float scale, boolean skipAnimation) {
        super(texture);
        this.game = game;
        setCenter(posx,posy);

        if(skipAnimation)
            setScale(scale, scale);
        else
        {
            popup(delay, scale);
        }
    }
    public CenteredImage(final EasterEggSeeking game, Texture texture, final float posx, final float posy) {
        super(texture);
        this.game = game;
        setCenter(posx,posy);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With centerX 84, width 48 and scale 0.5, x = 84 - 12 = 72.
        setX(centerX - getWidth()*getScaleX() / 2);
        setY(centerY - getHeight()*getScaleY() / 2);
        super.draw(batch, parentAlpha);
    }



    /**
     * Scale 0 hides the image until the delay ends; then the plop sound plays and it bounces to
     * size in 0.5 s.
     */
    public void popup(float delay, float size)
    {
        setScale(0);
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getSoundManager().play(game.plop);
            }
        }), Actions.scaleTo(size, size, 0.5f, Interpolation.bounceOut)));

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
        if(x != 0 || y != 0) {
            centerX += x;
            centerY += y;

            // super.moveBy keeps x and y current for code that reads them before the next draw,
            // which recomputes them from the center anyway.
            super.moveBy(x, y);
        }
    }


    /**
     * Each call adds another listener, so runnables from earlier calls still fire; a null r keeps
     * the press animation but runs nothing.
     */
    public void setOnClick(final Runnable r){

        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing actions cancels a popup still in progress; the release then scales to 1
                // whatever size the popup was aiming for.
                CenteredImage.this.getActions().clear();
                CenteredImage.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.bounceOut));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                CenteredImage.this.getActions().clear();
                CenteredImage.this.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut));
                if(x >= 0 && x <= CenteredImage.this.getWidth() && y >= 0 && y <= CenteredImage.this.getHeight() && r != null)
                {
                    r.run();
                }
            }
        });
    }
}
