/*
 * Shows collection counters on the game screen: one icon and number for each card type in
 * screen.collected, plus a dust counter when the level's map has any total dust. The constructor
 * lays out a fixed backdrop and one 80-unit slot per entry. act rewrites every label each frame
 * from screen.collected and the game field's dust, so the bar keeps no counts of its own.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.screens.GameScreen;

import java.util.HashMap;
import java.util.Map;

public class CollectionBar extends Group {
    private final EasterEggSeeking game;
    private final GameScreen screen;
    private final HashMap<Integer, Label> labelMap;
    private Label dustLabel;

    public CollectionBar(
            EasterEggSeeking game,
            GameScreen screen
    ) {
        this.game = game;
        this.screen = screen;

        setWidth(150);
        setHeight(50);

        Image base = new Image(this.game.diasmallback );
        base.setWidth(140);
        base.setHeight(40);
        base.setX(10);
        base.setY(5);
        addActor(base);

        Image top = new Image(this.game.diasmallborder);
        top.setHeight(24);
        top.setWidth(110);
        top.setX(30);
        top.setY(17);
        addActor(top);

        Label.LabelStyle ls = new Label.LabelStyle(this.game.font2, Color.YELLOW);

        int index = 0;
        labelMap = new HashMap<Integer, Label>();

        // add labels for each collected card:
        for(Map.Entry<Integer, Integer> collect : screen.collected.entrySet())
        {
            CardType temCardType = null;
            // Linear search over all card types; if several share the id, the last one wins.
            for(CardType c: game.getCardTypes())
            {
                if(c.getId() == collect.getKey())
                    temCardType = c;
            }


            Image iName = new Image(this.game.loadTexture(temCardType.getDeckName()));
            // Slots are 80 apart, with the number 40 to the right of the icon: index 2 puts its
            // icon at 160 and its label at 200.
            iName.setX(index*80);
            iName.setScale(0.5f);
            iName.setY(10);
            addActor(iName);

            Label lName = new Label("0", ls);
            lName.setX(index*80+40);
            lName.setY(10);
            addActor(lName);
            // Keyed by card type id so act can read the matching count from screen.collected.
            labelMap.put(collect.getKey(),lName);
            index++;
        }
        // The dust slot takes the next index after the card slots.
        if(screen.level.getMap().getTotalDust() > 0)
        {
            // add label for dust:

            Image iName = new Image(this.game.dust1);
            iName.setX(index*80);
            iName.setScale(0.5f);
            iName.setY(10);
            addActor(iName);

            dustLabel = new Label("0", ls);
            dustLabel.setX(index*80+40);
            dustLabel.setY(10);
            addActor(dustLabel);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for(Map.Entry<Integer, Label> lab: labelMap.entrySet()) {
            lab.getValue().setText(Integer.toString(screen.collected.get(lab.getKey())));
        }

        // Same condition as in the constructor, so dustLabel exists whenever it is used here.
        if(screen.level.getMap().getTotalDust() > 0) {
            dustLabel.setText(Integer.toString(screen.getGameField().getDust()));
        }
    }

    public void plop()
    {

    }


}
