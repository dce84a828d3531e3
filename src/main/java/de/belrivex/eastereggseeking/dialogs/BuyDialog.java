/*
 * Lists the offers from EasterEggSeeking.getGoogleServices(), one row per offer with its amount,
 * an animated coin and a green price button. Rows start at y 60 and move down 60 each, and buttons
 * pop in 0.1 s apart, so a third offer sits at y -60 with delay 0.3. Clicking a price hides the
 * dialog and starts a purchase for that offer's id. The back key only hides it.
 */
package de.belrivex.eastereggseeking.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.AnimatedImage;
import de.belrivex.eastereggseeking.components.MBDialog;
import de.belrivex.eastereggseeking.components.MyButton;
import de.belrivex.eastereggseeking.pojo.Offer;
import de.belrivex.eastereggseeking.screens.StagedScreen;

public class BuyDialog extends MBDialog {

	public BuyDialog(EasterEggSeeking game, StagedScreen context, String caption) {
		super(game, context, caption);

		LabelStyle labelStyle2 = new LabelStyle(game.font2, Color.YELLOW);
		LabelStyle myLabelStyle = new LabelStyle(game.font, Color.YELLOW);

		int yPos = 60;
		int count = 1;
		for(Offer offer:EasterEggSeeking.getGoogleServices().getOffers()) {
			Image i2 = new Image(game.diasmallborder);
			i2.setX(-150);
			i2.setY(yPos);
			i2.setWidth(280);
			i2.setHeight(55);
			this.getActor().addActor(i2);
			
			// show only the first word of the offer name (the amount)
			Label hd = new Label(offer.getName().substring(0, offer.getName().indexOf(" ")), labelStyle2);
			hd.setX(-132);
			hd.setY(yPos+8);
			this.getActor().addActor(hd);
			

			AnimatedImage coin = new AnimatedImage(game.coinAnimation);
			coin.setX(-60);
			coin.setY(yPos+15);
			this.getActor().addActor(coin);

			MyButton buyX1 = new MyButton(game, MyButton.BUTTONKIND_GREEN, offer.getPrice(), myLabelStyle);
			buyX1.setRect(60, yPos+26, 110, 40);
			buyX1.popup(0.1f*count);
			// The enhanced-for variable is effectively final, so each Runnable keeps the offer of
			// its own row.
			buyX1.setOnClick(new Runnable() {
	
				@Override
				public void run() {
					buyClick(offer.getId());
				}
			});
			
			this.getActor().addActor(buyX1);
			
			yPos -= 60;
			count += 1;
		}
		this.setWidth(340);
		this.setHeight(400);
		this.setX(70);
	}

	private void abortClick() {
		hide();
	}

	/**
	 * The dialog closes before buyProduct is called, so it does not wait for the purchase result.
	 */
	private void buyClick(String productId) {
		hide();
		EasterEggSeeking.getGoogleServices().buyProduct(productId, new Runnable() {
			@Override
			public void run() {

			}
		});

	}

	@Override
	public boolean onBackPressed() {
		abortClick();
		return true;
	}
}
