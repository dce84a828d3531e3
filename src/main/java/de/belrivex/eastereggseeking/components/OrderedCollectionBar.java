/*
 * Tracks which card type the player has to collect next in a level with a fixed order. It copies
 * the map's order in reverse and shows the deck image of the head type with its required count.
 * The count goes down as matching cards arrive through addCard(). When the count reaches zero,
 * plop() plays an effect and a sound, drops the head, and refreshDeck() shows the next type;
 * isFinished() reports when the order is empty. A dust count is also shown when the map has dust.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.screens.GameScreen;

import java.util.ArrayList;

public class OrderedCollectionBar extends Group
{
	private Image deck;
	private final EasterEggSeeking game;
	private final GameScreen screen;
	/**
	 * Type ids still to collect, head first; the head is the last entry of the map's order.
	 */
	private final ArrayList<Integer> order;
	protected Label counter;
	private Label dustLabel;

	public OrderedCollectionBar(EasterEggSeeking game, GameScreen screen)
	{
		this.game = game;
		this.screen = screen;
		setWidth(150);
		setHeight(50);
		Image back = new Image(game.diasmallback);
		back.setWidth(140);
		back.setHeight(40);
		back.setX(10);
		back.setY(5);
		addActor(back);

		Image topback = new Image(game.diasmallborder);
		topback.setHeight(24);
		topback.setWidth(110);
		topback.setX(30);
		topback.setY(17);
		addActor(topback);

		Label.LabelStyle normal = new Label.LabelStyle(game.font2, Color.YELLOW);
		// reihenfolge der karten umgekehrt übernehmen
		order = new ArrayList<Integer>();
		// Reversed copy: for example, a map order [4, 7, 9] becomes [9, 7, 4], so type 9 is
		// collected first.
		for (int i = screen.level.getMap().order.size() - 1; i >= 0; i--)
		{
			order.add(screen.level.getMap().order.get(i));

		}
		counter = new Label("0", normal);
		counter.setX(40);
		counter.setY(10);
		// Runs before the counter is added; refreshDeck() adds the counter itself once the deck
		// image exists.
		refreshDeck();
		addActor(counter);

		// The dust icon and label exist only when the map has dust, and act() checks the same
		// condition before it touches dustLabel.
		if(screen.level.getMap().getTotalDust()>0)
		{
			// staub anzeigen
			Image dust=new Image(game.dust1);
			dust.setX(80);
			dust.setScale(0.5f);
			dust.setY(10);
			addActor(dust);
			dustLabel = new Label("0", normal);
			dustLabel.setX(120);
			dustLabel.setY(10);
			addActor(dustLabel);
			
		}
			
		

	}

	public void refreshDeck()
	{
		// Both are removed first so that the new deck can be added and the counter re-added on top
		// of it.
		removeActor(deck);
		removeActor(counter);

		if (!order.isEmpty())
		{
			CardType currentType = null;
			for (CardType type : game.getCardTypes())
			{
				// Linear scan over all card types; if several share the id, the last one wins.
				if (type.getId() == order.get(0))
					currentType = type;
			}

			deck = new Image(game.loadTexture(currentType.getDeckName()));

			deck.setX(0);
			deck.setScale(0.5f);
			deck.setY(10);
			addActor(deck);

			// The counter starts at the required number for this type; if the key is missing, it
			// keeps its previous text and the case is only logged.
			if (screen.level.getMap().getRequired().containsKey(currentType.getId()))
				counter.setText(Integer.toString(screen.level.getMap().getRequired()
						.get(currentType.getId())));
			else 
				Gdx.app.log(EasterEggSeeking.TAG, "Invalid Key:" + currentType.getId());
			addActor(counter);
		}

	}

	public void addCard(int typeId)
	{
		if (!order.isEmpty() && typeId == order.get(0)) // wenn der count gleich 0
													// ist wird nicht gecheckt,
													// dass schon alles gefunden
													// wurde
		{
			// The count exists only in the label text, which is parsed and rewritten for each
			// matching card.
			Long c = Long.parseLong(counter.getText().toString()) - 1l;
			counter.setText(c.toString());

			// Reaching exactly zero advances the order, and the next type's required count then
			// replaces the text.
			if (c == 0l)
				plop();

		}

	}

	

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if(screen.level.getMap().getTotalDust()>0)
			dustLabel.setText(Integer.toString(screen.getGameField().getDust()));
			
	}

	public void plop()
	{
		final ParticleEffect party = new ParticleEffect();
		party.load(Gdx.files.internal("data/eff4.party"), Gdx.files.internal(""));
		final ParticleEffectActor pea = new ParticleEffectActor(party);
		// The effect is placed 20 units into the bar using the bar's own x and y, and it is added
		// to the stage rather than to the bar.
		pea.setX(getX() + 20);
		pea.setY(getY() + 20);
		pea.start();

		// The effect actor removes itself after 6 s, and the effect's textures are freed.
		pea.addAction(Actions.sequence(Actions.delay(6), Actions.run(new Runnable()
		{

			@Override
			public void run()
			{
				pea.remove();
				party.dispose();
			}
		})));

		getStage().addActor(pea);

		// Drops the completed type and shows the next one.
		order.remove(0);
		refreshDeck();

		game.getSoundManager().play(game.starsound);
	}

	public boolean isFinished()
	{
		return order.isEmpty();
	}

}
