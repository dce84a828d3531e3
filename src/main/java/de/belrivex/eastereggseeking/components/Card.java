/*
 * A grid card that pops in at its cell and flips between its face texture and the shared back
 * texture. Its position comes from column and row on a 56-unit grid, and the pop-in delay grows
 * with column plus row, so cards appear in a diagonal wave. A completed tap goes to
 * GameScreen.clickCard, which decides what happens. show, unshow and bump run width-squash flip
 * animations and set flipping so taps are ignored until they end. undecked records which side is
 * showing and changes at the midpoint of each flip, when the drawable is swapped.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.screens.GameScreen;

public class Card extends CenteredImage {
    private final EasterEggSeeking game;
    private final GameScreen screen;
    private final Texture openTexture;
    private final CardType cardType;

    public Card(EasterEggSeeking game, GameScreen screen, Texture texture, final int column_index, final int row_index, CardType cardType) {
        // Column 2, row 1 gives center (140, 84) and a popup delay of (2 + 1) * 0.05 = 0.15 s at
        // full scale.
        super(game, texture, column_index * 56+28, row_index * 56+28, (column_index+row_index)*0.05f, 1f);
        // Keeps the face texture so show and bump can restore it after the back was set.
        openTexture = texture;
        this.cardType = cardType;
        this.game = game;
        this.screen = screen;
        setTouchable(Touchable.enabled);

        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // During a flip the press is consumed without clearing actions, since clearing
                // would cancel the flip sequence before it resets flipping.
                if(flipping) return true;
                Card.this.getActions().clear();
                Card.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.bounceOut));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(flipping) return;
                Card.this.getActions().clear();
                Card.this.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut));
                // The release must fall inside the card's local bounds to count as a click.
                if(x >= 0 && x <= Card.this.getWidth()&& y >= 0 && y <= Card.this.getHeight())
                {
                    click();
                }
            }
        });
        // Cards are 48 square inside 56-unit cells, leaving 8 units between neighbours.
        setWidth(48);
        setHeight(48);
    }

    public void click()
    {
        screen.clickCard(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);


    }
    /**
     * true while the face texture is showing; cards start face up.
     */
    protected boolean undecked = true;
    public boolean found = false;
    public boolean flipping = false;

    public void unshow()
    {
        // Returns at once when the back is already showing.
        if(!undecked) return;

        flipping=true;
        // Squashes to 3 wide over 0.5 s, swaps the texture at the thin point, then widens back to
        // the height over 0.5 s, so the card ends square.
        addAction(Actions.sequence(
                Actions.sizeTo(3,getHeight(),0.5f, Interpolation.sineIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setDrawable(new TextureRegionDrawable(new TextureRegion(game.back)));
                        undecked = false;
                    }
                }),
                Actions.sizeTo(getHeight(),getHeight(),0.5f, Interpolation.sineOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flipping = false;
                    }
                })
        ));
    }

    public void show() {
        if(undecked) return;

        if(screen!= null){
            // Passes centerY / 56 and centerX / 56; for the card at row 1, column 2 these are 1.5
            // and 2.5.
            screen.showCard(getCenterY()/56f, getCenterX()/56f);
        }


        flipping=true;
        addAction(Actions.sequence(
                Actions.sizeTo(3,getHeight(),0.5f, Interpolation.sineIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setDrawable(new TextureRegionDrawable(new TextureRegion(openTexture)));
                        undecked = true;
                    }
                }),
                Actions.sizeTo(getHeight(),getHeight(),0.5f, Interpolation.sineOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flipping = false;
                    }
                })
        ));
    }


    public boolean shown() {

        return undecked;
    }
    public CardType getCardType()
    {
        return cardType;
    }

    /**
     * Briefly reveals the face while growing to 1.2, then flips back face-down at scale 1, about 2
     * s in total. Like a flip, it sets flipping until it ends.
     */
    public void bump() {
        if(screen!= null){
            screen.showCard(getCenterY()/56f, getCenterX()/56f);
        }

        flipping=true;
        // Each parallel lasts 1 s, as long as its flip sequence; the scale part ends halfway, so
        // flipping clears after 2 s.
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.2f,1.2f,0.5f, Interpolation.sineOut),
                                Actions.sequence(
                                        Actions.sizeTo(3,getHeight(),0.5f, Interpolation.sineIn),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                setDrawable(new TextureRegionDrawable(new TextureRegion(openTexture)));
                                                undecked = true;
                                            }
                                        }),
                                        Actions.sizeTo(getHeight(),getHeight(),0.5f, Interpolation.sineOut)
                                )

                        ),
                        Actions.parallel(
                                Actions.scaleTo(1f,1f,0.5f, Interpolation.sineIn),
                                Actions.sequence(
                                        Actions.sizeTo(3,getHeight(),0.5f, Interpolation.sineIn),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                setDrawable(new TextureRegionDrawable(new TextureRegion(game.back)));
                                                undecked = false;
                                            }
                                        }),
                                        Actions.sizeTo(getHeight(),getHeight(),0.5f, Interpolation.sineOut)
                                )

                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                flipping = false;
                            }
                        })
                )
        );


    }

    /**
     * Turns face down at once, with no animation and without touching flipping.
     */
    public void setUnshown() {
        setDrawable(new TextureRegionDrawable(new TextureRegion(game.back)));
        undecked = false;
    }
}
