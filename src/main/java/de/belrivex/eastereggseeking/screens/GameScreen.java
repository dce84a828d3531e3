/*
 * Runs one level of a pair-matching card game on a 480x800 stretched stage. loadLevel must come
 * first, because onStart reads the loaded level and the fresh field. onStart resets all counters,
 * builds the HUD bars that the map's fields select, and plays an intro; startLevel then hands
 * input back. clickCard flips cards two at a time. A match goes through addFoundEffects, which
 * updates required, collection or dust progress and may schedule win or a board switch. A mismatch
 * goes through checkField, which pops runs of shown cards until none remain and then counts a
 * move. Input is set to null during each animation chain and restored through the multiplexer when
 * it ends.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.Card;
import de.belrivex.eastereggseeking.components.CollectionBar;
import de.belrivex.eastereggseeking.components.DustBar;
import de.belrivex.eastereggseeking.components.GameField;
import de.belrivex.eastereggseeking.components.MovesBar;
import de.belrivex.eastereggseeking.components.OrderedCollectionBar;
import de.belrivex.eastereggseeking.components.ParticleEffectActor;
import de.belrivex.eastereggseeking.components.PointsBar;
import de.belrivex.eastereggseeking.components.RequiredBar;
import de.belrivex.eastereggseeking.components.TimeBar;
import de.belrivex.eastereggseeking.dialogs.AbortLevelDialog;
import de.belrivex.eastereggseeking.dialogs.ContinueDialog;
import de.belrivex.eastereggseeking.dialogs.EpisodeFinishedDialog;
import de.belrivex.eastereggseeking.dialogs.WinLevelDialog;
import de.belrivex.eastereggseeking.pojo.Level;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameScreen extends StagedScreen {

	public Level level;
	protected GameField gameField;
	/**
	 * Holds both boards on two-board levels and is null on single-board levels; loadLevel resets
	 * it and onStart rebuilds it.
	 */
	protected GameField[] gameFields;
	protected String[] gameFieldDirections;
	private final EasterEggSeeking game;
	protected Stage stage;

	private final InputMultiplexer inputMultiplexer;

	private final PointsBar pointsBar;
	private final MovesBar movesBar;
	private final DustBar dustBar;
	private final RequiredBar requiredBar;
	private final TimeBar timeBar;
	private final Label.LabelStyle pointsStyle;
	/**
	 * Counts every card flipped; its parity tells whether a click opens the first or the second
	 * card of a pair.
	 */
	protected int openCards = 0;
	/**
	 * Remaining pair matches on levels with a required total; addFoundEffects counts it down to
	 * zero.
	 */
	public int requiredCards = 0;
	public int points;
	public int movesLeft;
	/**
	 * Number of cards popped since the last reset to 0. The n-th pop scores 10*n, and the count
	 * picks which praise image ploppOpenCards shows.
	 */
	private int plopper = 0;
	/** True while checkField waits for a popped run, with input off until the chain ends. */
	private boolean popping = false;
	/**
	 * True only while the level is playable. It gates dust wins, respawning and timeZero losses,
	 * so a time-out after win or loose does nothing.
	 */
	public boolean started = false;
	private final Image loose;
	private final Image board;
	private final Image bottom;
	private final Image welldone;
	private final Image awesome;
	private final Image wooohooo;
	private final Image kingsize;
	private final Image genious;
	private final Label noExtras;
	private final Group bottomGroup;
	/**
	 * Wall-clock millisecond deadline set by startLevel and addSeconds; win turns what is left of
	 * it into restTime.
	 */
	public long endTime;
	private Card lastCard;
	/**
	 * Seconds left. onStart sets it from the map, win recomputes it from endTime and then counts
	 * it down while paying the time bonus.
	 */
	public long restTime;
	/**
	 * Set when ploppOpenCards shows a praise image; win then delays its board by another 0.5 s so
	 * the two do not overlap.
	 */
	private boolean hasComment = false;
	/**
	 * Maps card type id to how many more matches of that type are still needed; it starts as a
	 * copy of the map's required counts.
	 */
	public HashMap<Integer, Integer> collected;
	private CollectionBar collectionBar;
	private OrderedCollectionBar orderedCollectionBar;
	/**
	 * Points already awarded whose labels are still flying to the points bar; checkPointsGoal adds
	 * them so a win is not held back by an animation.
	 */
	private int flyingPoints = 0;

	/**
	 * Builds the HUD once per screen and reuses it across levels. All positions assume the 480x800
	 * virtual stage, so the bars anchor to its top edge.
	 */
	public GameScreen(EasterEggSeeking game) {
		this.game = game;
		stage = new Stage(new StretchViewport(480, 800));

		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);

		pointsBar = new PointsBar(game, this);
		pointsBar.setY(stage.getHeight() - pointsBar.getHeight());
		movesBar = new MovesBar(game, this);
		movesBar.setY(stage.getHeight() - pointsBar.getHeight());
		movesBar.setX(stage.getWidth() - pointsBar.getWidth());
		dustBar = new DustBar(game, this);
		dustBar.setY(stage.getHeight() - dustBar.getHeight());
		dustBar.setX(stage.getWidth() - dustBar.getWidth());

		requiredBar = new RequiredBar(game, this);
		requiredBar.setY(stage.getHeight() - pointsBar.getHeight());
		requiredBar.setX(stage.getWidth() / 2f - requiredBar.getWidth() / 2f);

		timeBar = new TimeBar(game, this);
		timeBar.setY(stage.getHeight() - timeBar.getHeight());
		timeBar.setX(stage.getWidth() / 2f - timeBar.getWidth() / 2f);

		pointsStyle = new Label.LabelStyle(game.font2, Color.YELLOW);

		loose = new Image(game.loose);
		board = new Image(game.board);

		bottom = new Image(game.bottom);
		// getStage already returns the stage assigned above, so the bottom strip spans the full
		// 480 width.
		bottom.setWidth(getStage().getWidth());
		bottom.setHeight(100);

		welldone = new Image(game.welldone);
		welldone.setX(70);
		awesome = new Image(game.awesome);
		awesome.setX(70);
		wooohooo = new Image(game.wooohooo);
		wooohooo.setX(70);
		kingsize = new Image(game.kingsize);
		kingsize.setX(70);
		genious = new Image(game.genious);
		genious.setX(70);

		Label.LabelStyle labelStyle = new Label.LabelStyle(game.font2, Color.WHITE);
		noExtras = new Label(game.msg.get("noExtras"), labelStyle);
		noExtras.setWidth(480);
		noExtras.setY(40);
		noExtras.setAlignment(Align.center);

		// Bottom panel that onStart, hideMenu and showMenu slide in and out; it carries the
		// highscore text in noExtras.
		bottomGroup = new Group();
		bottomGroup.setWidth(480);
		bottomGroup.setHeight(100);
		bottomGroup.addActor(bottom);
		bottomGroup.addActor(noExtras);
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	/**
	 * Starts the clock and reopens input. Example: a map time of 60 makes endTime 60,000 ms from
	 * now.
	 */
	public void startLevel() {
		Gdx.input.setInputProcessor(inputMultiplexer);
		endTime = System.currentTimeMillis() + level.getMap().getTime() * 1000;
		started = true;
	}

	public GameField getGameField() {
		return gameField;
	}

	/**
	 * Clearing the stage removes every actor of the previous level. Actors are then added in draw
	 * order: background, boards, bars, and the bottom panel last so it sits on top.
	 */
	@Override
	public void onStart() {
		started = false;
		flyingPoints = 0;
		points = 0;
		openCards = 0;
		requiredCards = 0;
		movesLeft = 0;
		popping = false;
		stage.clear();
		stage.addActor(new Image(game.loadTexture(level.getBackground())));
		// The highscore for this level number goes into the bottom label, replacing its
		// constructor text.
		int score = EasterEggSeeking.getGoogleServices().getHighscore(level.getNumber());
		noExtras.setText(game.msg.format("highscore", score));

		gameField.init(level.getMap());
		gameField.setY(180);
		gameField.setX(16);
		stage.addActor(gameField);

		// The second board starts just off screen: one stage width to the right (x = 496) for
		// "right", otherwise one height below (y = 180 - 800 = -620).
		if (level.getMap().getMap2Dir() != null) {
			gameFields = new GameField[2];
			gameFields[0] = gameField;
			gameFields[1] = new GameField(game, this);
			gameFields[1].init2(level.getMap());
			if ("right".equals(level.getMap().getMap2Dir())) {
				gameFields[1].setX(getStage().getWidth() + 16);
				gameFields[1].setY(180);
			} else {
				gameFields[1].setX(16);
				gameFields[1].setY(180 - getStage().getHeight());
			}
			stage.addActor(gameFields[1]);
		}

		stage.addActor(pointsBar);

		// Reset for every level so counts from a previous level cannot leak into the win checks.
		collected = new HashMap<Integer, Integer>();

		// With a required total, exactly one limit bar is shown: time wins over tries, and tries
		// over dust.
		if (level.getMap().getRequiredTotal() > 0) {
			if (level.getMap().getRequiredTotal() > 0) {
				requiredCards = level.getMap().getRequiredTotal();
				requiredBar.setX(stage.getWidth() / 2f - requiredBar.getWidth() / 2f);
				getStage().addActor(requiredBar);
			}
			if (level.getMap().getTime() > 0) {
				timeBar.setX(stage.getWidth() - timeBar.getWidth());
				restTime = level.getMap().getTime();
				getStage().addActor(timeBar);
			} else if (level.getMap().getTries() > 0) {
				movesLeft = level.getMap().getTries();
				stage.addActor(movesBar);
			} else if (level.getMap().getTotalDust() > 0) {
				dustBar.setX(stage.getWidth() - dustBar.getWidth());
				stage.addActor(dustBar);
			}
		} else {
			// The required counts are copied into a new map, so the decrements in addFoundEffects
			// leave the level map's own counts untouched.
			if (level.getMap().getRequired() != null && !level.getMap().getRequired().isEmpty()) {
				if (level.getMap().ordered) {
					collected = new HashMap<Integer, Integer>();
					for (Map.Entry<Integer, Integer> required : level.getMap().getRequired().entrySet()) {
						collected.put(required.getKey(), required.getValue());
					}
					orderedCollectionBar = new OrderedCollectionBar(game, this);
					orderedCollectionBar.setY(stage.getHeight() - orderedCollectionBar.getHeight());
					orderedCollectionBar.setX(stage.getWidth() / 2f - orderedCollectionBar.getWidth() / 2f);
					getStage().addActor(orderedCollectionBar);
					if (level.getMap().getTime() > 0) {
						timeBar.setX(stage.getWidth() - timeBar.getWidth());
						restTime = level.getMap().getTime();
						getStage().addActor(timeBar);
					} else if (level.getMap().getTries() > 0) {
						movesLeft = level.getMap().getTries();
						stage.addActor(movesBar);
					}
				} else {
					collected = new HashMap<Integer, Integer>();
					for (Map.Entry<Integer, Integer> required : level.getMap().getRequired().entrySet()) {
						collected.put(required.getKey(), required.getValue());
					}
					collectionBar = new CollectionBar(game, this);
					collectionBar.setY(stage.getHeight() - collectionBar.getHeight());
					collectionBar.setX(stage.getWidth() / 2f - collectionBar.getWidth() / 2f);
					getStage().addActor(collectionBar);
					if (level.getMap().getTime() > 0) {
						timeBar.setX(stage.getWidth() - timeBar.getWidth());
						restTime = level.getMap().getTime();
						getStage().addActor(timeBar);
					} else if (level.getMap().getTries() > 0) {
						movesLeft = level.getMap().getTries();
						stage.addActor(movesBar);
					}
				}
			} else {
				// Without a collection goal, the time, tries and dust bars are chosen
				// independently. The dust bar moves to the right corner only when the time bar
				// holds the centre.
				if (level.getMap().getTime() > 0) {
					restTime = level.getMap().getTime();
					timeBar.setX(stage.getWidth() / 2f - timeBar.getWidth() / 2f);
					getStage().addActor(timeBar);
				}
				if (level.getMap().getTries() > 0) {
					movesLeft = level.getMap().getTries();
					stage.addActor(movesBar);
				}
				if (level.getMap().getTotalDust() > 0) {
					if (level.getMap().getTime() > 0)
						dustBar.setX(stage.getWidth() - dustBar.getWidth());
					else
						dustBar.setX(stage.getWidth() / 2f - dustBar.getWidth() / 2f);
					stage.addActor(dustBar);
				}
			}
		}

		game.fadeIn(getStage());

		// Parks the bottom panel below the screen, at y = -50 - 100 = -150, until the intro slides
		// it up.
		bottomGroup.setY(-50 - bottomGroup.getHeight());
		getStage().addActor(bottomGroup);

		// No input during the intro; startLevel restores it once the bottom panel has arrived.
		Gdx.input.setInputProcessor(null);

		// Two-board intro. After 1 s both boards slide by one screen so the second is on view.
		// About 3 s later they slide back, and 2 s after that the cards are unshown and the panel
		// rises. The moves run on the boards, so the stage sequence does not wait for them.
		if (level.getMap().getMap2Dir() != null) {
			getStage().addAction(Actions.sequence(
				Actions.delay(1),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// For "right" both boards shift left by the stage width; for "down" they
						// shift up by the stage height. The other axis stays at 0.
						gameField.addAction(Actions.moveBy(level.getMap().getMap2Dir().equals("right") ? -getStage().getWidth() : 0, level.getMap()
							.getMap2Dir().equals("down") ? getStage().getHeight() : 0, 1, Interpolation.sine));
						gameFields[1].addAction(Actions.moveBy(
							level.getMap().getMap2Dir().equals("right") ? -getStage().getWidth() : 0,
							level.getMap().getMap2Dir().equals("down") ? getStage().getHeight() : 0,
							1,
							Interpolation.sine));
					}
				}),
				Actions.delay(3),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// The exact reverse of the first slide, returning both boards to their
						// starting positions.
						gameField.addAction(Actions.moveBy(
							level.getMap().getMap2Dir().equals("right") ? getStage().getWidth() : 0,
							level.getMap().getMap2Dir().equals("down") ? -getStage().getHeight() : 0,
							1,
							Interpolation.sine));
						gameFields[1].addAction(Actions.moveBy(
							level.getMap().getMap2Dir().equals("right") ? getStage().getWidth() : 0,
							level.getMap().getMap2Dir().equals("down") ? -getStage().getHeight() : 0,
							1,
							Interpolation.sine));
					}
				}),
				Actions.delay(2),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// On single-board levels gameFields is null after loadLevel, so only the
						// current field is unshown.
						if (gameFields != null && gameFields.length > 0) {
							for (GameField field : gameFields) {
								field.unshowAll();
							}
						} else {
							gameField.unshowAll();
						}
						// Input comes back only when the panel's 1 s slide has finished, through
						// startLevel.
						bottomGroup.addAction(Actions.sequence(
							Actions.moveTo(0, 0, 1, Interpolation.sineOut),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									startLevel();
								}
							})));
					}
				})));
		} else {
			getStage().addAction(Actions.sequence(
				Actions.delay(2),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if (gameFields != null && gameFields.length > 0) {
							for (GameField field : gameFields) {
								field.unshowAll();
							}
						} else {
							gameField.unshowAll();
						}
						bottomGroup.addAction(Actions.sequence(
							Actions.moveTo(0, 0, 1, Interpolation.sineOut),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									startLevel();
								}
							})));
					}
				})));
		}
	}

	/**
	 * Must run before onStart. A fresh GameField is created and gameFields is cleared so no board
	 * from the previous level is reused.
	 */
	public void loadLevel(Integer level) {
		this.level = EasterEggSeeking.getGoogleServices().getLevelDAO().load(Integer.toString(level));
		gameFields = null;
		this.gameField = new GameField(game, this);
	}

	/**
	 * Ignores a second tap on the open first card of a pair and any card still flipping. Each
	 * accepted tap flips the card and counts it. Example: the third tap makes openCards 3, which
	 * is odd, so that card becomes the new first card.
	 */
	public void clickCard(final Card card) {
		if (card == lastCard && card.shown())
			return;
		if (!card.shown() && !card.flipping) {
			game.getSoundManager().play(game.flip);
			card.show();
			openCards++;
			if (openCards % 2 == 1) {
				lastCard = card;
			} else {
				// A pair matches when both card types share an id; otherwise the mismatch path
				// below runs.
				if (card.getCardType().getId() == lastCard.getCardType().getId()) {
					card.found = true;
					lastCard.found = true;
					addFoundEffects(card, lastCard);
				} else {
					// On a mismatch, input is blocked for 1 s so both cards can be seen. After
					// that both are hidden, and input returns 0.6 s later, unless a run is popping:
					// then checkField returns it when the chain ends.
					gameField.addAction(Actions.sequence(
						Actions.run(new Runnable() {
							@Override
							public void run() {
								Gdx.input.setInputProcessor(null);
							}
						}),
						Actions.delay(1),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								card.unshow();
								lastCard.unshow();
								// Resets the pop count so the first card popped in this chain
								// scores 10 again.
								plopper = 0;
								checkField(card);
							}
						}),
						Actions.delay(0.6f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								if (!popping)
									Gdx.input.setInputProcessor(inputMultiplexer);
							}
						})));
				}
			}
		}
	}

	/**
	 * One pass of the pop chain. If no run was found (0), the mismatch costs a move. Otherwise
	 * input stays off for the effect's duration, then the pass repeats with no card excluded, so
	 * runs formed by the pops also pop. The move is only counted after a pass that finds none.
	 */
	private void checkField(Card card) {
		float plop = ploppOpenCards(card);
		if (plop == 0)
			decreaseMove();
		else {
			popping = true;
			gameField.addAction(Actions.sequence(
				Actions.run(new Runnable() {

					@Override
					public void run() {
						Gdx.input.setInputProcessor(null);
					}
				}),
				Actions.delay(plop),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						popping = false;
						Gdx.input.setInputProcessor(inputMultiplexer);
						checkField(null);
					}
				})));
		}
	}

	/**
	 * The move is taken first, so the points goal is checked against the new count. Goal 2 or 4
	 * maps win on points before dust or tries are considered.
	 */
	private void decreaseMove() {
		movesLeft--;
		if (checkPointsGoal()) {
			return;
		}
		// On dust maps, the level is won once dust is below 1, no collection count is above zero
		// and any required minimum points are reached.
		if (level.getMap().getTotalDust() > 0 && started) {
			boolean foundLeft = false;
			for (Map.Entry<Integer, Integer> required : collected.entrySet()) {
				if (required.getValue() > 0) {
					foundLeft = true;
				}
			}
			if (!foundLeft && (level.getMap().getGoal() == 2 || level.getMap().getGoal() == 4)
				&& points < level.getMap().getMinPoints()) {
				foundLeft = true;
			}
			if (gameField.getDust() < 1 && !foundLeft) {
				Gdx.input.setInputProcessor(null);
				getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						win();
					}
				})));
				return;
			}
		}
		// Tries run out only on maps with a tries limit; time and dust maps never lose here.
		if (movesLeft <= 0 && level.getMap().getTries() > 0)
			loose();
	}

	/**
	 * Ends play: stops the game, hides the panel and blocks input while the loss image drops in,
	 * holds, and falls away. The continue dialog opens and input is restored so it can be used.
	 */
	private void loose() {
		started = false;
		hideMenu();
		Gdx.input.setInputProcessor(null);
		Color color = loose.getColor();
		// Alpha starts at 0 so the fade-in rises from invisible.
		color.a = 0;
		loose.setColor(color);
		loose.setX(getStage().getWidth() / 2 - loose.getWidth() / 2);
		loose.setY(600);
		loose.addAction(Actions.sequence(
			Actions.parallel(Actions.fadeIn(0.5f), Actions.moveTo(loose.getX(), 300, 1f, Interpolation.swingOut)),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					game.getSoundManager().play(game.fxohno);
				}
			}),
			Actions.delay(1),
			Actions.moveTo(loose.getX(), -50 - loose.getHeight(), 0.5f, Interpolation.swingOut),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					loose.remove();
					showContinueDialog();
					Gdx.input.setInputProcessor(inputMultiplexer);
				}
			})));
		getStage().addActor(loose);
	}

	private void showContinueDialog() {
		ContinueDialog continueDialog = new ContinueDialog(game, this, game.msg.get("continue"));
		continueDialog.show();
	}

	/**
	 * Plays the match feedback: one particle effect at the clicked card at once, then after 0.5 s
	 * a sound and one effect at each card of the pair. It then advances exactly one kind of
	 * progress, in this order: required total, collection map, dust. Each effect removes itself
	 * after 1 s.
	 */
	private void addFoundEffects(Card card, Card lastCard) {
		ParticleEffect bolEffect = new ParticleEffect();
		bolEffect.load(Gdx.files.internal("data/eff2.party"), Gdx.files.internal(""));
		final ParticleEffectActor pea = new ParticleEffectActor(bolEffect);
		pea.setX(gameField.getX() + card.getCenterX());
		pea.setY(gameField.getY() + card.getCenterY());
		pea.start();
		pea.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

			@Override
			public void run() {
				pea.remove();
			}
		})));
		stage.addActor(pea);
		getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				game.getSoundManager().play(game.eff2);
				ParticleEffect bolEffect = new ParticleEffect();
				bolEffect.load(Gdx.files.internal("data/eff2.party"), Gdx.files.internal(""));
				final ParticleEffectActor pea = new ParticleEffectActor(bolEffect);
				pea.setX(gameField.getX() + card.getCenterX());
				pea.setY(gameField.getY() + card.getCenterY());
				pea.start();
				pea.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

					@Override
					public void run() {
						pea.remove();
					}
				})));
				stage.addActor(pea);
				ParticleEffect bolEffect2 = new ParticleEffect();
				bolEffect2.load(Gdx.files.internal("data/eff2.party"), Gdx.files.internal(""));
				final ParticleEffectActor pea2 = new ParticleEffectActor(bolEffect2);
				pea2.setX(gameField.getX() + lastCard.getCenterX());
				pea2.setY(gameField.getY() + lastCard.getCenterY());
				pea2.start();
				pea2.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

					@Override
					public void run() {
						pea2.remove();
					}
				})));
				stage.addActor(pea2);
			}
		})));
		// Example: with 3 required, the third match brings the count to 0 and win follows 1 s
		// later.
		if (requiredCards > 0) {
			requiredCards--;
			requiredBar.plop();
			if (requiredCards == 0) {
				Gdx.input.setInputProcessor(null);
				getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						win();
					}
				})));
			}
		} else if (collected != null && !collected.isEmpty()) {
			// Ordered collections leave both the order rules and the finish test to the ordered
			// bar.
			if (level.getMap().ordered) {
				orderedCollectionBar.addCard(card.getCardType().getId());
				if (orderedCollectionBar.isFinished()) {
					Gdx.input.setInputProcessor(null);
					getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
						@Override
						public void run() {
							win();
						}
					})));
				}
			} else if (collected.get(card.getCardType().getId()) != null) {
				Integer found = collected.get(card.getCardType().getId());
				if (found > 0) {
					found -= 1;
					collected.put(card.getCardType().getId(), found);
					if (found == 0) {
						boolean foundLeft = false;
						for (Map.Entry<Integer, Integer> required : collected.entrySet()) {
							if (required.getValue() > 0) {
								foundLeft = true;
							}
						}
						if (!foundLeft && (level.getMap().getGoal() == 2 || level.getMap().getGoal() == 4)
							&& points < level.getMap().getMinPoints()) {
							foundLeft = true;
						}
						// A finished collection on a dust map still needs the board's dust at 0
						// before it wins.
						if (!foundLeft && (level.getMap().getTotalDust() == 0 || (level.getMap().getTotalDust() > 0 && gameField.getDust() == 0))) {
							Gdx.input.setInputProcessor(null);
							getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
								@Override
								public void run() {
									win();
								}
							})));
						}
					}
				}
			}
		} else if (level.getMap().getTotalDust() > 0 && started) {
			boolean foundLeft = false;
			if (collected != null) {
				for (Map.Entry<Integer, Integer> required : collected.entrySet()) {
					if (required.getValue() > 0) {
						foundLeft = true;
					}
				}
			}
			if (!foundLeft && (level.getMap().getGoal() == 2 || level.getMap().getGoal() == 4)
				&& points < level.getMap().getMinPoints()) {
				foundLeft = true;
			}
			if (gameField.getDust() < 1 && !foundLeft) {
				Gdx.input.setInputProcessor(null);
				getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
					@Override
					public void run() {
						win();
					}
				})));
			}
		}
		// Switches boards once when the first board has fewer than 2 cards left. The movesLeft++
		// cancels the move that the checkField chain takes when it runs dry, so the switch is
		// free. gameField is reassigned only after the 1 s slide.
		if (gameFields != null && gameFields.length > 0 && gameField == gameFields[0] && gameField.getCardCount() < 2) {
			Gdx.app.log(EasterEggSeeking.TAG, "Moving boards");
			getStage().addAction(Actions.sequence(
				Actions.run(new Runnable() {

					@Override
					public void run() {
						Gdx.input.setInputProcessor(null);
					}
				}),
				Actions.delay(1),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						plopper = 0;
						movesLeft++;
						checkField(null);
					}
				}),
				Actions.delay(1),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						gameField.addAction(Actions.moveBy(
							level.getMap().getMap2Dir().equals("right") ? -getStage().getWidth() : 0,
							level.getMap().getMap2Dir().equals("down") ? getStage().getHeight() : 0,
							1,
							Interpolation.sine));
						gameFields[1].addAction(Actions.moveBy(
							level.getMap().getMap2Dir().equals("right") ? -getStage().getWidth() : 0,
							level.getMap().getMap2Dir().equals("down") ? getStage().getHeight() : 0,
							1,
							Interpolation.sine));
					}
				}),
				Actions.delay(1),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// From here, clicks, pops and dust reads use the second board. The
						// gameFields[0] test above then fails, so the switch cannot run again.
						gameField = gameFields[1];
						Gdx.input.setInputProcessor(inputMultiplexer);
					}
				})));
		}
	}

	/**
	 * Counts points still in flight. Example: minPoints 500, points 420 and flyingPoints 90 give
	 * 510, so win is scheduled and true stops decreaseMove.
	 */
	public boolean checkPointsGoal() {
		if ((level.getMap().getGoal() == 2 || level.getMap().getGoal() == 4) && points + flyingPoints >= level.getMap().getMinPoints()
			&& gameField.getDust() < 1) {
			Gdx.input.setInputProcessor(null);
			getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
				@Override
				public void run() {
					win();
				}
			})));
			return true;
		}
		return false;
	}

	/**
	 * Works out the bonus and schedules it. restTime is the remaining seconds by integer division,
	 * so 12,750 ms gives 12.
	 */
	private void win() {
		started = false;
		restTime = (endTime - System.currentTimeMillis()) / 1000;
		Gdx.input.setInputProcessor(null);

		hideMenu();
		lastCard = null;

		float time = 0.5f;
		// Waits 0.5 s longer when a praise image is still on screen.
		if (hasComment)
			time += 0.5;

		board.setY(stage.getHeight() + 50);
		board.setX(stage.getWidth() / 2 - board.getWidth() / 2);
		board.addAction(Actions.sequence(
			Actions.delay(time),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					game.getSoundManager().play(game.fxboardbusted);
				}
			}),
			Actions.moveTo(board.getX(), 400, 0.5f, Interpolation.sineOut),
			Actions.delay(1.5f),
			Actions.moveTo(board.getX(), -50 - board.getHeight(), 0.5f, Interpolation.sineIn),
			Actions.run(new Runnable() {

				@Override
				public void run() {
					board.remove();
				}
			})));
		getStage().addActor(board);

		time += 0.15f;

		// Each remaining move pays 100, 200, 300 and so on, 0.25 s apart. The seconds bonus then
		// continues from that value in steps of 25. Example: 2 moves and 3 seconds give 100, 200,
		// 300, 325, 350. movesLeft is only decremented inside the delayed runnables, so the loop
		// bound stays fixed while scheduling.
		int p = 100;
		time += 0.85f;
		for (int i = 0; i < movesLeft; i++) {
			final int px = p;
			getStage().addAction(Actions.sequence(Actions.delay(time), Actions.run(new Runnable() {

				@Override
				public void run() {
					movesLeft--;
					addPoints(px, 240, 600);
				}
			})));
			time += 0.25f;
			p += 100;
		}

		if (level.getMap().getTime() > 0) {
			for (int i = 0; i < restTime; i++) {
				final int px = p;
				getStage().addAction(Actions.sequence(Actions.delay(time), Actions.run(new Runnable() {

					@Override
					public void run() {
						restTime--;
						addPoints(px, 240, 600);
					}
				})));
				time += 0.25f;
				p += 25;
			}
		}
		// Removing and re-adding the board puts it last among the stage's children, so it draws
		// over the cards that dropCards just moved to the stage.
		dropCards();
		board.remove();
		getStage().addActor(board);
		getStage().addAction(Actions.sequence(
			Actions.delay(1.1f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					plopper = 0;
					// lastCard was cleared above, so this last pass excludes no card; it pops
					// whatever shown cards remain once the drops have started.
					ploppOpenCards(null);
				}
			}),
			Actions.delay(time),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					showWinningDialog();
					Gdx.input.setInputProcessor(inputMultiplexer);
				}
			})));
	}

	/**
	 * Hidden cards fall away, and shown cards with no running action pop for points. Shown cards
	 * still animating are left in place. The children are copied to a list first because drop and
	 * plopp remove them during the loop.
	 */
	private void dropCards() {
		for (Actor actor : Arrays.asList(gameField.getChildren().toArray())) {
			final Card card = (Card) actor;
			if (!card.shown()) {
				drop(card);
			} else if (actor.getActions().size == 0) {
				plopp(card);
			}
		}
	}

	/**
	 * Moves the card from the field to the stage. Adding the field offset keeps it at the same
	 * screen spot. The move then takes its centre to (240, -100), below the screen. Example:
	 * centre (100, 300) moves by (140, -400).
	 */
	private void drop(Card card) {
		card.remove();
		gameField.getChildren().removeValue(card, true);
		card.getActions().clear();
		card.setCenter(gameField.getX() + card.getCenterX(), card.getCenterY() + gameField.getY());
		card.setTouchable(Touchable.disabled);
		card.addAction(Actions.sequence(
			Actions.delay(0.5f),
			Actions.moveBy(240 - card.getCenterX(), -100 - card.getCenterY(), 0.5f, Interpolation.sineIn)));
		getStage().addActor(card);
	}

	/**
	 * When checkHighestLevel returns true, the episode dialog opens after the level dialog closes.
	 * The episode number is the level number divided by 10, so levels 30 to 39 all give 3.
	 */
	private void showWinningDialog() {
		boolean won = game.checkHighestLevel(level, points);
		WinLevelDialog dialog = new WinLevelDialog(game, this, game.msg.format("level", level.getNumber()), Integer.parseInt(level.getNumber()));
		if (won)
			dialog.setOnClose(new Runnable() {

				@Override
				public void run() {
					EpisodeFinishedDialog episodeFinishedDialog = new EpisodeFinishedDialog(game, GameScreen.this, game.msg.format(
						"episode",
						Integer.parseInt(level.getNumber()) / 10));
					episodeFinishedDialog.show();
				}
			});
		dialog.show();
	}

	/**
	 * Places shown cards in an 8x8 grid, leaving out lastCard and the given card, and pops at most
	 * one run of three or more. The cell is the centre divided by 56, so centre (140, 84) is row
	 * 1, column 2. The scan is row-major and tests horizontal before vertical at each cell. The
	 * effect's duration is returned.
	 */
	private float ploppOpenCards(Card card) {
		Card[][] grid = new Card[8][8];
		final List<Actor> cards = Arrays.asList(gameField.getChildren().toArray());
		for (Actor actor : cards) {
			Card car = (Card) actor;
			if (car.shown() && actor != lastCard && actor != card)
				grid[(int) car.getCenterY() / 56][(int) car.getCenterX() / 56] = car;
		}

		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if (grid[y][x] != null) {
					// x < 6 keeps x + 2 inside the row. The loop walks to the first gap, then
					// steps back: for a run from x = 2 with column 6 empty, i stops at 6 and ends
					// at 5.
					if (x < 6 && grid[y][x + 1] != null && grid[y][x + 2] != null) {
						int i = x + 2;
						for (; i < 8 && grid[y][i] != null; i++) {}
						i--;
						return makeHorizontalEffect(grid, x, y, i);
					}
					if (y < 6 && grid[y + 1][x] != null && grid[y + 2][x] != null) {
						int i = y + 2;
						for (; i < 8 && grid[i][x] != null; i++) {}
						i--;
						return makeVerticalEffect(grid, x, y, i);
					}
				}
			}
		}
		// No run was found, so every shown card except the excluded ones is popped one by one, and
		// the praise reflects the whole chain.
		hasComment = false;
		for (Actor actor : cards) {
			Card car = (Card) actor;
			if (car.shown() && actor != lastCard && actor != card)
				plopp(car);
		}
		// Praise thresholds on the chain's pop count: 10 and up, 8 to 9, 6 to 7 (one of two images
		// at random), 4 to 5; below 4 nothing is shown.
		if (plopper >= 10) {
			game.getSoundManager().play(game.fxwoohoo);
			wooohooo.setY(getStage().getHeight() + 50);
			wooohooo.addAction(Actions.sequence(
				Actions.moveTo(wooohooo.getX(), 300, 0.5f, Interpolation.swingOut),
				Actions.delay(0.5f),
				Actions.moveTo(wooohooo.getX(), -50 - wooohooo.getHeight(), 0.5f, Interpolation.swingIn),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						wooohooo.remove();
					}
				})));
			getStage().addActor(wooohooo);
			hasComment = true;
		} else if (plopper >= 8) {
			game.getSoundManager().play(game.fxkingsize);
			kingsize.setY(getStage().getHeight() + 50);
			kingsize.addAction(Actions.sequence(
				Actions.moveTo(kingsize.getX(), 300, 0.5f, Interpolation.swingOut),
				Actions.delay(0.5f),
				Actions.moveTo(kingsize.getX(), -50 - kingsize.getHeight(), 0.5f, Interpolation.swingIn),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						kingsize.remove();
					}
				})));
			getStage().addActor(kingsize);
			hasComment = true;
		} else if (plopper >= 6) {
			if (new Random().nextBoolean()) {
				game.getSoundManager().play(game.fxawesome);
				awesome.setY(getStage().getHeight() + 50);
				awesome.addAction(Actions.sequence(
					Actions.moveTo(awesome.getX(), 300, 0.5f, Interpolation.swingOut),
					Actions.delay(0.5f),
					Actions.moveTo(awesome.getX(), -50 - awesome.getHeight(), 0.5f, Interpolation.swingIn),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							awesome.remove();
						}
					})));
				getStage().addActor(awesome);
				hasComment = true;
			} else {
				game.getSoundManager().play(game.fxgenious);
				genious.setY(getStage().getHeight() + 50);
				genious.addAction(Actions.sequence(
					Actions.moveTo(genious.getX(), 300, 0.5f, Interpolation.swingOut),
					Actions.delay(0.5f),
					Actions.moveTo(genious.getX(), -50 - genious.getHeight(), 0.5f, Interpolation.swingIn),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							genious.remove();
						}
					})));
				getStage().addActor(genious);
				hasComment = true;
			}
		} else if (plopper >= 4) {
			game.getSoundManager().play(game.fxwelldone);
			welldone.setY(getStage().getHeight() + 50);
			welldone.addAction(Actions.sequence(
				Actions.moveTo(welldone.getX(), 300, 0.5f, Interpolation.swingOut),
				Actions.delay(0.5f),
				Actions.moveTo(welldone.getX(), -50 - welldone.getHeight(), 0.5f, Interpolation.swingIn),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						welldone.remove();
					}
				})));
			getStage().addActor(welldone);
			hasComment = true;
		}
		// Respawns only during play, passing 4f after a chain of four or more pops and 2.5f
		// otherwise.
		if (level.getMap().respawn && started) {
			if (plopper >= 4)
				gameField.respawn(level.getMap(), 4f);
			else
				gameField.respawn(level.getMap(), 2.5f);
		}
		// Returning 0 tells checkField the chain is over and a move is taken.
		return 0;
	}

	/**
	 * Pops the vertical run from row y to row ty in column x. Two particle effects start at the
	 * run's middle, e.g. y=2 and ty=4 give 112 + 56 = 168 above the field's y, and fly 800 down
	 * and up. Hidden cards in the same column on both sides bump 0.25 s per cell of distance. The
	 * result is 2 s plus 0.25 s per cell to the farthest bump, e.g. 3 cells give 2.75 s, which
	 * checkField waits.
	 */
	private float makeVerticalEffect(Card[][] grid, int x, int y, int ty) {
		game.getSoundManager().play(game.eff1);

		ParticleEffect bolEffect = new ParticleEffect();
		bolEffect.load(Gdx.files.internal("data/eff.party"), Gdx.files.internal(""));
		final ParticleEffectActor pea = new ParticleEffectActor(bolEffect);
		pea.setX(gameField.getX() + x * 56 + 28);
		pea.setY(gameField.getY() + (ty * 56 - y * 56) / 2f + y * 56);
		pea.start();
		pea.addAction(Actions.sequence(Actions.moveBy(0, -800, 1), Actions.run(new Runnable() {

			@Override
			public void run() {
				pea.remove();
			}
		})));
		stage.addActor(pea);

		final ParticleEffectActor pea2 = new ParticleEffectActor(new ParticleEffect(bolEffect));
		pea2.setX(gameField.getX() + x * 56 + 28);
		pea2.setY(gameField.getY() + (ty * 56 - y * 56) / 2f + y * 56);
		pea2.start();
		pea2.addAction(Actions.sequence(Actions.moveBy(0, 800, 1), Actions.run(new Runnable() {

			@Override
			public void run() {
				pea2.remove();
			}
		})));
		stage.addActor(pea2);

		// This grid holds only hidden cards, which are the ones that bump; the popped run comes
		// from the shown-card grid passed in.
		Card[][] c = new Card[8][8];
		for (Actor actor : Arrays.asList(gameField.getChildren().toArray())) {
			Card car = (Card) actor;
			if (!car.shown())
				c[(int) car.getCenterY() / 56][(int) car.getCenterX() / 56] = car;
		}
		int del = 0;
		for (int i = 1; i < 8; i++) {
			if (y - i >= 0 && c[y - i][x] != null) {
				final Card cl = c[y - i][x];
				final int fi = i;
				cl.addAction(Actions.sequence(Actions.delay(0.25f * i), Actions.run(new Runnable() {

					@Override
					public void run() {
						c[y - fi][x].bump();
					}
				})));
				del = i;
			}
			if (ty + i < 8 && c[ty + i][x] != null) {
				final Card cl = c[ty + i][x];
				final int fi = i;
				cl.addAction(Actions.sequence(Actions.delay(0.25f * i), Actions.run(new Runnable() {

					@Override
					public void run() {
						c[ty + fi][x].bump();
					}
				})));
				del = i;
			}
		}

		for (int i = y; i <= ty; i++)
			plopp(grid[i][x]);
		return 2 + (del * 0.25f);
	}

	/**
	 * Pops the horizontal run from column x to column tx in row y. It mirrors makeVerticalEffect:
	 * the effects fly 480 left and right, hidden cards in the same row bump by distance, and the
	 * same 2 + 0.25 * distance duration is returned.
	 */
	private float makeHorizontalEffect(Card[][] grid, int x, int y, int tx) {
		game.getSoundManager().play(game.eff1);

		ParticleEffect bolEffect = new ParticleEffect();
		bolEffect.load(Gdx.files.internal("data/eff.party"), Gdx.files.internal(""));
		final ParticleEffectActor pea = new ParticleEffectActor(bolEffect);
		pea.setX(gameField.getX() + (tx * 56 - x * 56) / 2f + x * 56);
		pea.setY(gameField.getY() + y * 56 + 28);
		pea.start();
		pea.addAction(Actions.sequence(Actions.moveBy(-480, 0, 1), Actions.run(new Runnable() {

			@Override
			public void run() {
				pea.remove();
			}
		})));
		stage.addActor(pea);

		final ParticleEffectActor pea2 = new ParticleEffectActor(new ParticleEffect(bolEffect));
		pea2.setX(gameField.getX() + (tx * 56 - x * 56) / 2f + x * 56);
		pea2.setY(gameField.getY() + y * 56 + 28);
		pea2.start();
		pea2.addAction(Actions.sequence(Actions.moveBy(480, 0, 1), Actions.run(new Runnable() {

			@Override
			public void run() {
				pea2.remove();
			}
		})));
		stage.addActor(pea2);

		Card[][] c = new Card[8][8];
		for (Actor actor : Arrays.asList(gameField.getChildren().toArray())) {
			Card car = (Card) actor;
			if (!car.shown())
				c[(int) car.getCenterY() / 56][(int) car.getCenterX() / 56] = car;
		}
		int del = 0;
		for (int i = 1; i < 8; i++) {
			if (x - i >= 0 && c[y][x - i] != null) {
				final Card cl = c[y][x - i];
				final int fi = i;
				cl.addAction(Actions.sequence(Actions.delay(0.25f * i), Actions.run(new Runnable() {

					@Override
					public void run() {
						c[y][x - fi].bump();
					}
				})));
				del = i;
			}
			if (tx + i < 8 && c[y][tx + i] != null) {
				final Card cl = c[y][tx + i];
				final int fi = i;
				cl.addAction(Actions.sequence(Actions.delay(0.25f * i), Actions.run(new Runnable() {

					@Override
					public void run() {
						c[y][tx + fi].bump();
					}
				})));
				del = i;
			}
		}

		for (int i = x; i <= tx; i++)
			plopp(grid[y][i]);
		return 2 + (del * 0.25f);
	}

	/**
	 * Moves the card from the field to the stage at the same screen position and pops it. The n-th
	 * pop of the chain scores 10*n: the first 10, the fifth 50. Those points are added to
	 * flyingPoints now, and addPoints moves them to points when the label lands. The 0.1 s * n
	 * delay staggers the pops.
	 */
	private void plopp(final Card car) {
		car.remove();
		gameField.getChildren().removeValue(car, true);
		car.getActions().clear();
		car.setCenter(gameField.getX() + car.getCenterX(), car.getCenterY() + gameField.getY());
		car.setTouchable(Touchable.disabled);
		plopper++;
		final int plopNum = plopper;
		flyingPoints += 10 * plopNum;
		car.addAction(Actions.sequence(
			Actions.delay(0.1f * plopNum),
			Actions.run(new Runnable() {

				@Override
				public void run() {
					addPoints(10 * plopNum, car.getCenterX(), car.getCenterY());
					game.getSoundManager().play(game.plop);
				}
			}),
			Actions.parallel(
				Actions.fadeOut(0.5f),
				Actions.scaleTo(5, 5, 0.5f, Interpolation.exp5)),
			Actions.run(new Runnable() {

				@Override
				public void run() {
					car.remove();
				}
			})));
		getStage().addActor(car);
	}

	/**
	 * Centres a 60-wide label on x. It flies to (80, stage height - 20) while shrinking, and only
	 * then credits points, so points only ever holds landed values.
	 */
	private void addPoints(final int p, float x, float y) {
		final Label label = new Label(Integer.toString(p), pointsStyle);
		label.setAlignment(Align.center);
		label.setX(x - 30);
		label.setWidth(60);
		label.setY(y + 24);
		label.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveTo(80, getStage().getHeight() - 20, 0.75f, Interpolation.sineIn),
				Actions.scaleTo(0.1f, 0.1f, 0.75f)),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					label.remove();
					points += p;
					flyingPoints -= p;
					pointsBar.plop();
				}
			})));
		getStage().addActor(label);
	}

	/**
	 * Gives 5 more moves, resumes play and brings the bottom panel back.
	 */
	public void addMoves(int i) {
		movesLeft += 5;
		started = true;
		showMenu();
	}

	/**
	 * Slides the panel to -150, fully below the stage.
	 */
	public void hideMenu() {
		bottomGroup.addAction(Actions.moveTo(0, -50 - bottomGroup.getHeight(), 1, Interpolation.sineIn));
	}

	public void showMenu() {
		bottomGroup.addAction(Actions.moveTo(0, 0, 1, Interpolation.sineOut));
	}

	/**
	 * Opens the abort dialog only when the superclass did not handle the press. It returns true
	 * either way, so the press never goes further.
	 */
	@Override
	public boolean onBackPressed() {
		if (!super.onBackPressed()) {
			AbortLevelDialog abortLevelDialog = new AbortLevelDialog(game, this, game.msg.get("backToMain"));
			abortLevelDialog.show();
		}
		return true;
	}

	public void timeZero() {
		if (started)
			loose();
	}

	/**
	 * Sets a new deadline i + 1 seconds from now, e.g. i = 10 gives 11 s, and resumes play.
	 */
	public void addSeconds(int i) {
		endTime = System.currentTimeMillis() + (i + 1) * 1000;
		started = true;
	}

	/**
	 * Truncates the coordinates to ints and forwards them to the current field; it does nothing
	 * before loadLevel has created one.
	 */
	public void showCard(float dx, float dy) {
		if (gameField != null)
			gameField.showCard((int) dx, (int) dy);
	}
}
