/*
 * Builds and draws an 8x8 board of cards from a LevelMap. init or init2 counts the occupied cells
 * and decides how many cells each card type gets: required types first, then random extra types
 * until the level's type count is reached. They also pick a background tile for each occupied cell
 * from its open sides and add one Card child per cell. draw paints the background tiles, then the
 * cards, then dust overlays. showCard wears dust away with a sound and a particle effect, respawn
 * refills empty cells with cards that pop up one after another, and getCardCount and getDust
 * report what is left. Field row i is level map row 7-i, so map row 0 is drawn at the top.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.pojo.LevelMap;
import de.belrivex.eastereggseeking.screens.GameScreen;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameField extends Group {
	
	private final EasterEggSeeking game;
	private final GameScreen screen;
	
	/**
	 * Background tile per cell, indexed [row from bottom][column]; cells left null are not drawn.
	 */
	protected TextureRegion[][] back = new TextureRegion[8][8];
	/**
	 * Remaining dust layers per cell; any positive count draws the dust overlay over that cell's
	 * card.
	 */
	protected int[][] dust = new int[8][8];
	
	/**
	 * Card types in play; filled by init or init2 and reused by respawn. Neither init method
	 * clears it.
	 */
	protected List<CardType> cardTypes = new LinkedList<CardType>();

	public GameField(EasterEggSeeking game,
			GameScreen screen) {
		this.game = game;
		this.screen = screen;
	}
	
	/**
	 * req maps each type to the number of cells it must still fill. Required entries count
	 * value*2, so required cells come in pairs.
	 */
	public void init(LevelMap lvlMap) {
		int eggs = 0;
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// eggs counts the occupied cells; dust is read in field coordinates (i, j) while
				// the map is read flipped.
				if (lvlMap.getMap()[7-i][j] > 0) {
					eggs++;
				}
				dust[i][j] = lvlMap.getDust(i, j);
			}
		}
		
		Random r = MathUtils.random;
		
		Map<CardType,Integer> req = new HashMap<>();
		
		if (lvlMap.getRequired() != null && !lvlMap.getRequired().isEmpty()) {
			for (Map.Entry<Integer, Integer> entry : lvlMap.getRequired().entrySet()) {
				// Looks the type up by id; if no id matches, ct stays null and null is stored as
				// the key.
				CardType ct = null;
				for (CardType cts : game.getCardTypes()) {
					if (cts.getId() == entry.getKey()) {
						ct = cts;
					}
				}
				cardTypes.add(ct);
				req.put(ct, entry.getValue() * 2);
				// Required cells are taken from the free count so the random fill only covers the
				// rest, e.g. 20 cells with required {3:4} leaves 12.
				eggs -= entry.getValue() * 2;
			}
		}
		
		// Adds random distinct game types until the level's count is reached; the level must not
		// ask for more types than the game has, or this loop never ends.
		while (cardTypes.size() < lvlMap.getCardTypes()) {
			CardType ct = game.getCardTypes().get(r.nextInt(game.getCardTypes().size()));
			
			if (!cardTypes.contains(ct)) {
				cardTypes.add(ct);
			}
		}
		
		if (cardTypes.size() > 0) {
			// Hands the remaining cells to random types two at a time. On an odd remainder the
			// last type gets 1, e.g. eggs=5 adds 2, 2, then 1.
			while (eggs > 0) {
				CardType ct = cardTypes.get(r.nextInt(cardTypes.size()));
				if (req.containsKey(ct)) {
					if (eggs > 1) {
						req.put(ct, req.get(ct) + 2);
					} else {
						req.put(ct, req.get(ct) + 1);
					}
				} else {
					if (eggs > 1) {
						req.put(ct, 2);
					} else {
						req.put(ct, 1);
					}
				}
				eggs-=2;
			}
		}
		
		int[][] map = lvlMap.getMap();
		boolean left;
		boolean right;
		boolean top;
		boolean bottom;
		CardType ct;
		for (int i = 0; i < 8; i++) {
			back[i] = new TextureRegion[8];
			for (int j = 0; j < 8; j++) {
				// A side is open at the board edge or next to an empty map cell. The i==0 and i==7
				// tests short-circuit before map row 8 or -1 is read. Top reads map row 8-i, the
				// row above on screen.
				if (map[7-i][j] > 0) {
					left = j == 0 || map[7-i][j-1] == 0;
					top = i == 0 || map[8-i][j] == 0;
					bottom = i == 7 || map[6-i][j] == 0;
					right = j == 7 || map[7-i][j+1] == 0;
					
					// Tests three open sides first, then two, then one, e.g. only left open gives
					// field_bl and no open side gives field_bm.
					if (left && bottom && right) {
						back[i][j] = game.field_v1;
					} else if (left && right && top) {
						back[i][j] = game.field_v3;
					} else if (left && bottom && top) {
						back[i][j] = game.field_h1;
					} else if (right && bottom && top) {
						back[i][j] = game.field_h3;
					} else if (bottom && top) {
						back[i][j] = game.field_h2;
					} else if (left && right) {
						back[i][j] = game.field_v2;
					} else if (left && bottom) {
						back[i][j] = game.field_btl;
					} else if (right && bottom) {
						back[i][j] = game.field_btr;
					} else if (right && top) {
						back[i][j] = game.field_bbr;
					} else if (left && top) {
						back[i][j] = game.field_bbl;
					} else if (left) {
						back[i][j] = game.field_bl;
					} else if (right) {
						back[i][j] = game.field_br;
					} else if (bottom) {
						back[i][j] = game.field_bt;
					} else if (top) {
						back[i][j] = game.field_bb;
					} else {
						back[i][j] = game.field_bm;
					}
					
					if (lvlMap.getCardTypes() > 0) {
						ct = null;
						// Redraws random types until one still has cells left in req, then spends
						// one of its cells and drops the entry when its last cell is used.
						while (ct == null) {
							ct = cardTypes.get(r.nextInt(cardTypes.size()));
							
							if (req.containsKey(ct)) {
								if (req.get(ct) == 1) {
									req.remove(ct);
								} else {
									req.put(ct, req.get(ct) - 1);
								}
							} else {
								ct = null;
							}
						}
						
						// A plain occupied cell (value 1) is rewritten to the chosen type's id +
						// 1, so the map records which type sits there; other positive values stay
						// as they are.
						if (map[7-i][j] == 1) {
							map[7-i][j] = ct.getId() + 1;
						}
					
						this.addActor(new Card(game, screen, game.loadTexture(ct.getDeckName()), j, i, ct));
					}
				}
			}
		}
	}

	/**
	 * Backgrounds are drawn under the children and dust after super.draw, so dust covers cards.
	 * Each cell is 56 px, placed at (j*56, i*56) plus the group position.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (back[i][j] != null) {
					batch.draw(back[i][j], j*56+this.getX(), i*56 + this.getY());
				}
			}
		}
		
		super.draw(batch, parentAlpha);
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (dust[i][j] > 0) {
					batch.draw(game.dust1, j*56+this.getX(), i*56 + this.getY());
				}
			}
		}
	}
	
	/**
	 * Casts every child to Card, so the group must hold only cards.
	 */
	public void unshowAll() {
		for (Actor a : this.getChildren()) {
			Card c = (Card) a;
			c.unshow();
		}
	}

	/**
	 * For each occupied cell that has no card centred at (j*56+28, i*56+28), adds an unshown card
	 * of a random type in play. Each popup starts 0.3 s after the previous one, e.g. waitFor 1
	 * gives 1.3, 1.6 and 1.9 s. cardTypes must not be empty here.
	 */
	public void respawn(LevelMap lvlMap, float waitFor) {
		Random r = MathUtils.random;
		
		int spawned = 0;
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (lvlMap.getMap()[7-i][j] > 0) {
					boolean exists = false;
					for (Actor a : this.getChildren()) {
						Card c = (Card) a;
						// Matches cells by exact equality of the centre coordinates.
						if (c.getCenterX() == (j*56+28) && c.getCenterY() == (i*56 + 28)) {
							exists = true;
						}
					}
					
					if (!exists) {
						spawned++;
						CardType ct = cardTypes.get(r.nextInt(cardTypes.size()));
						
						Card c = new Card(game, screen, game.loadTexture(ct.getDeckName()), j, i, ct);
						c.setUnshown();
						c.popup(waitFor+(spawned*0.3f), 1f);
						
						this.addActor(c);
					}
				}
			}
		}
	}
	
	/**
	 * Counts cells that still have dust, not the total number of layers.
	 */
	public int getDust() {
		int cnt = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (dust[i][j] > 0) {
					cnt++;
				}
			}
		}
		return cnt;
	}
	
	/**
	 * Takes one dust layer from the cell at row i, column j; a cell without dust is left alone.
	 */
	public void showCard(int i, int j) {
		if (dust[i][j] > 0) {
			dust[i][j]--;
		
			game.getSoundManager().play(game.eff3);
			
			// The effect is loaded anew on every call, centred on the cell and offset by the group
			// position. It is added to the stage rather than this group and removed by a delayed
			// action after 2 s.
			ParticleEffect pe = new ParticleEffect();
			pe.load(Gdx.files.internal("data/eff3.party"),Gdx.files.internal(""));
			
			final ParticleEffectActor pea = new ParticleEffectActor(pe);
			pea.setX(super.getX()+(j*56+28));
			pea.setY(super.getY()+(i*56+28));
			pea.start();
			
			pea.addAction(Actions.sequence(Actions.delay(2f),Actions.run(new Runnable() {
				@Override
				public void run() {
					pea.remove();
				}
			})));
			
			this.getStage().addActor(pea);
		}
			
	}

	/**
	 * Same steps as init but reads getMap2 and getDust2. Required types are not added to
	 * cardTypes, so their cells are only placed if the random fill picked those types.
	 */
	public void init2(LevelMap lvlMap) {
		int eggs = 0;
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (lvlMap.getMap2()[7-i][j] > 0) {
					eggs++;
				}
				dust[i][j] = lvlMap.getDust2(i, j);
			}
		}
		
		Random r = MathUtils.random;
		
		Map<CardType,Integer> req = new HashMap<>();
		
		if (lvlMap.getRequired() != null && !lvlMap.getRequired().isEmpty()) {
			for (Map.Entry<Integer, Integer> entry : lvlMap.getRequired().entrySet()) {
				CardType ct = null;
				for (CardType cts : game.getCardTypes()) {
					if (cts.getId() == entry.getKey()) {
						ct = cts;
					}
				}
				req.put(ct, entry.getValue() * 2);
				eggs -= entry.getValue() * 2;
			}
		}
		
		while (cardTypes.size() < lvlMap.getCardTypes()) {
			CardType ct = game.getCardTypes().get(r.nextInt(game.getCardTypes().size()));
			
			if (!cardTypes.contains(ct)) {
				cardTypes.add(ct);
			}
		}
		
		if (cardTypes.size() > 0) {
			while (eggs > 0) {
				CardType ct = cardTypes.get(r.nextInt(cardTypes.size()));
				if (req.containsKey(ct)) {
					if (eggs > 1) {
						req.put(ct, req.get(ct) + 2);
					} else {
						req.put(ct, req.get(ct) + 1);
					}
				} else {
					if (eggs > 1) {
						req.put(ct, 2);
					} else {
						req.put(ct, 1);
					}
				}
				eggs-=2;
			}
		}
		
		int[][] map = lvlMap.getMap2();
		boolean left;
		boolean right;
		boolean top;
		boolean bottom;
		CardType ct;
		for (int i = 0; i < 8; i++) {
			back[i] = new TextureRegion[8];
			for (int j = 0; j < 8; j++) {
				if (map[7-i][j] > 0) {
					left = j == 0 || map[7-i][j-1] == 0;
					top = i == 0 || map[8-i][j] == 0;
					bottom = i == 7 || map[6-i][j] == 0;
					right = j == 7 || map[7-i][j+1] == 0;
					
					if (left && bottom && right) {
						back[i][j] = game.field_v1;
					} else if (left && right && top) {
						back[i][j] = game.field_v3;
					} else if (left && bottom && top) {
						back[i][j] = game.field_h1;
					} else if (right && bottom && top) {
						back[i][j] = game.field_h3;
					} else if (bottom && top) {
						back[i][j] = game.field_h2;
					} else if (left && right) {
						back[i][j] = game.field_v2;
					} else if (left && bottom) {
						back[i][j] = game.field_btl;
					} else if (right && bottom) {
						back[i][j] = game.field_btr;
					} else if (right && top) {
						back[i][j] = game.field_bbr;
					} else if (left && top) {
						back[i][j] = game.field_bbl;
					} else if (left) {
						back[i][j] = game.field_bl;
					} else if (right) {
						back[i][j] = game.field_br;
					} else if (bottom) {
						back[i][j] = game.field_bt;
					} else if (top) {
						back[i][j] = game.field_bb;
					} else {
						back[i][j] = game.field_bm;
					}
					
					if (lvlMap.getCardTypes() > 0) {
						ct = null;
						while (ct == null) {
							ct = cardTypes.get(r.nextInt(cardTypes.size()));
							
							if (req.containsKey(ct)) {
								if (req.get(ct) == 1) {
									req.remove(ct);
								} else {
									req.put(ct, req.get(ct) - 1);
								}
							} else {
								ct = null;
							}
						}
						
						if (map[7-i][j] == 1) {
							map[7-i][j] = ct.getId() + 1;
						}
					
						this.addActor(new Card(game, screen, game.loadTexture(ct.getDeckName()), j, i, ct));
					}
				}
			}
		}
		
	}
	
	/**
	 * Counts only Card children whose found flag is false; other actors are skipped.
	 */
	public int getCardCount() {
		int cnt = 0;
		
		for (Actor c : getChildren()) {
			if (c instanceof Card && !((Card)c).found) {
				cnt++;
			}
		}
		
		return cnt;
	}

}
