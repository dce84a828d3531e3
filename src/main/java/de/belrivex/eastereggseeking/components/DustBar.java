/*
 * Shows a dust counter: a fixed backdrop with the dust icon on the left and a right-aligned number
 * that act refreshes from the game field's dust every frame.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.screens.GameScreen;

public class DustBar extends Group {
    private final EasterEggSeeking game;
    private final GameScreen screen;
    protected Label l;

    public DustBar(
            EasterEggSeeking game,
            GameScreen screen
    ) {
        this.game = game;
        this.screen= screen;

        setWidth(150);
        setHeight(50);

        Image base = new Image(this.game.diasmallback);
        base.setWidth(140);
        base.setHeight(40);
        base.setX(10);
        base.setY(5);
        addActor(base);

        Image top = new Image(this.game.diasmallborder);
        top.setHeight(24);
        top.setWidth(100);
        top.setX(40);
        top.setY(17);
        addActor(top);

        Image i = new Image(this.game.dust1);
        i.setWidth(50);
        i.setHeight(50);
        i.setX(2);
        i.setY(2);
        addActor(i);

        Label.LabelStyle ls = new Label.LabelStyle(this.game.font2, Color.YELLOW);
        l = new Label("0", ls);
        // Right-aligned in a 90-wide box starting at 45, so the digits end at 135 however many
        // there are.
        l.setAlignment(Align.right);
        l.setX(45);
        l.setY(10);
        l.setWidth(90);
        addActor(l);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        l.setText(Integer.toString(screen.getGameField().getDust()));
    }

}
