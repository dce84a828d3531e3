/*
 * Builds a vertically scrolling level map on a 480x800 stage and handles taps on it. onStart
 * clears the stage and lays out one row per level, 100 units apart, loading each level from the
 * level DAO and adding its animal, clouds or stars, lock sign and countdown, friend markers, and
 * the bunny at the next level. Input goes first to a gesture detector driven by
 * SelectLevelGesture, which calls moveY or setDy to scroll the actors, and then to the stage for
 * clicks. render steps the gesture and ticks the unlock countdown, rebuilding the map through
 * onStart when the time runs out. Clicks open dialogs to select or unlock a level, buy coins or
 * list friends.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.components.Animal;
import de.belrivex.eastereggseeking.components.CenteredImage;
import de.belrivex.eastereggseeking.components.FreeMoneyBar;
import de.belrivex.eastereggseeking.components.GestureCallback;
import de.belrivex.eastereggseeking.components.LifeBar;
import de.belrivex.eastereggseeking.components.MoneyBar;
import de.belrivex.eastereggseeking.components.SelectLevelGesture;
import de.belrivex.eastereggseeking.dialogs.BuyDialog;
import de.belrivex.eastereggseeking.dialogs.ConfirmationDialog;
import de.belrivex.eastereggseeking.dialogs.FriendsDialog;
import de.belrivex.eastereggseeking.dialogs.LevelDialog;
import de.belrivex.eastereggseeking.dialogs.LifeDialog;
import de.belrivex.eastereggseeking.dialogs.OhNoDialog;
import de.belrivex.eastereggseeking.dialogs.UnlockDialog;
import de.belrivex.eastereggseeking.dialogs.VideoInfoDialog;
import de.belrivex.eastereggseeking.pojo.FriendScore;
import de.belrivex.eastereggseeking.pojo.Level;

import java.util.LinkedList;
import java.util.List;

public class SelectLevelScreen extends StagedScreen implements GestureCallback {

	protected float speedy = 0;
	/**
	 * Total vertical scroll offset. onStart subtracts it from every row's y, so a rebuilt map
	 * keeps the current scroll position, and moveY and setDy keep it in step with how far the
	 * actors have actually moved.
	 */
	protected float dy = 0;

	private final EasterEggSeeking game;
	private final Stage stage;
	private final SelectLevelGesture sgl;
	/**
	 * The gesture detector is added before the stage, so each event is offered to the gesture
	 * handling first and reaches the stage only if the detector does not consume it.
	 */
	private final InputMultiplexer inputMultiplexer;

	/**
	 * Kept across onStart calls. It is created only once; later rebuilds re-add the same actor at
	 * its previous position, and the level-up animation then moves it from there.
	 */
	protected CenteredImage bunny;
	/**
	 * The level whose row anchors the layout; it starts at highestLevel. It is raised after the
	 * level-up slide, so rows computed on the next rebuild match where the animated actors came to
	 * rest.
	 */
	protected int currentLevel;

	private Label unlockLabel;
	/**
	 * Unlock time, in epoch milliseconds, that render counts down to while unlockLabel is
	 * non-null.
	 */
	private long unlockTimer;

	public SelectLevelScreen(EasterEggSeeking game) {
		this.game = game;
		stage = new Stage(new StretchViewport(480, 800));
		sgl = new SelectLevelGesture(this);
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(new GestureDetector(sgl));
		inputMultiplexer.addProcessor(stage);
		currentLevel = game.highestLevel;
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public void onEnd() {
		super.onEnd();
		game.getGoogleServices().hideSmartBanner();
	}

	@Override
	public void onStart() {
		game.getGoogleServices().showSmartBanner();
		// Everything is rebuilt from scratch here, which lets render call onStart again once a
		// lock expires.
		stage.clear();
		Image img = new Image(game.lselback);
		stage.addActor(img);
		sgl.setMinY(-currentLevel * 100);

		// Only the first missing level gets the "more when update" sign; any later missing levels
		// draw nothing.
		boolean msgShown = false;
		// row index used for the vertical placement, relative to the current level
		int row = -currentLevel;
		// Rows -3..0 are blank spacing. With highestLevel 10 the loop covers -3..14, and level 10
		// gets row 3, so it sits at y = 300 - dy.
		for (int i = -3; i <= Math.max(game.highestLevel + 4, 6); i++) {
			// Non-positive indices are empty spacer rows and only advance row.
			if (i > 0) {
				Level l = null;
				try {
					// A failure while loading the highscore is logged and does not stop the
					// layout.
					game.getGoogleServices().getHighscoreDAO().load(Integer.toString(i));
				} catch (Exception e) {
					Gdx.app.log(EasterEggSeeking.TAG, e.getMessage(), e);
				}
				// A null level means none is stored for this number, and the else branch treats it
				// as the end of the content.
				l = game.getGoogleServices().getLevelDAO().load(Integer.toString(i));
				if (l != null) {
					final Animal a = new Animal(game, l);
					// Zig-zag columns: even levels at x 225, levels with i % 4 == 1 at 365, the
					// rest at 85. For example, levels 1 to 5 go right, middle, left, middle,
					// right.
					if (i % 2 == 0) {
						a.setCenter(225, row * 100 - dy);
					} else if (i % 4 == 1) {
						a.setCenter(365, row * 100 - dy);
					} else {
						a.setCenter(85, row * 100 - dy);
					}
					a.setX(a.getCenterX() - a.getWidth() / 2);
					// Unstarred levels get a cloud chosen by i % 3 (0 gives cloud1, 1 gives
					// cloud2, otherwise cloud3), drawn 20 below the animal. Starred levels get one
					// quarter-scale star per star, at offsets (+20,-75), (-30,-55) and (+70,-55).
					if (l.getStars() < 1) {

						switch (i % 3) {
						case 0:
							CenteredImage ci = new CenteredImage(game, game.cloud1, a.getCenterX(),
									a.getCenterY() - 20, 0, 0.7f, true);
							getStage().addActor(ci);
							break;
						case 1:
							ci = new CenteredImage(game, game.cloud2, a.getCenterX(), a.getCenterY() - 20, 0, 0.7f,
									true);
							getStage().addActor(ci);
							break;
						default:
							ci = new CenteredImage(game, game.cloud3, a.getCenterX(), a.getCenterY() - 20, 0, 0.7f,
									true);
							getStage().addActor(ci);
							break;
						}

					} else if (l.getStars() > 0) {
						CenteredImage ci = new CenteredImage(game, game.star, a.getCenterX() + 20, a.getCenterY() - 75);
						ci.setScale(0.25f);
						getStage().addActor(ci);
					}
					if (l.getStars() > 1) {
						CenteredImage ci = new CenteredImage(game, game.star, a.getCenterX() - 30, a.getCenterY() - 55);
						ci.setScale(0.25f);
						getStage().addActor(ci);
					}
					if (l.getStars() > 2) {
						CenteredImage ci = new CenteredImage(game, game.star, a.getCenterX() + 70, a.getCenterY() - 55);
						ci.setScale(0.25f);
						getStage().addActor(ci);
					}
					// Only reached levels get their animal actor; rows above that show only their
					// decorations, and the bunny stands in at the next level.
					if (i <= game.highestLevel)
						getStage().addActor(a);
					// The level-number label sits at the bunny's spot, offset (+20,-40) from this
					// animal. The rebuild branch computes the same position from the animal, so
					// the label appears where the bunny is headed.
					if (i == game.highestLevel + 1) {
						if (bunny == null) {
							bunny = new CenteredImage(game, game.bunny, a.getCenterX() + 20, a.getCenterY() - 40);
							Color c = new Color(1, 0.8f, 0, 1);
							LabelStyle style = new LabelStyle(game.font2, c);
							Label label = new Label(Integer.toString(game.highestLevel + 1), style);
							label.setAlignment(Align.center);
							label.setY(bunny.getCenterY() + bunny.getHeight() / 2 - 20);
							label.setX(bunny.getCenterX());
							getStage().addActor(label);
						} else {
							// Leftover move actions are dropped so that an unfinished earlier
							// animation does not keep moving the bunny on the rebuilt stage.
							if (bunny.getActions().size > 0)
								bunny.getActions().clear();
							Color c = new Color(1, 0.8f, 0, 1);
							LabelStyle style = new LabelStyle(game.font2, c);
							Label label = new Label(Integer.toString(game.highestLevel + 1), style);
							label.setAlignment(Align.center);
							label.setY(a.getCenterY() - 40 + bunny.getHeight() / 2 - 20);
							label.setX(a.getCenterX() + 20);
							getStage().addActor(label);
						}
					}
					// A level is locked while its unlock time is still in the future.
					if (l.getUnlock() > System.currentTimeMillis()) {
						CenteredImage ci = new CenteredImage(game, game.sign1, a.getCenterX(), a.getCenterY(), 0, 2f,
								true);
						getStage().addActor(ci);
						final int finalI = i;
						Runnable unlock = new Runnable() {

							@Override
							public void run() {
								unlockLevel(finalI);
							}
						};
						a.setOnClick(unlock);
						// The bunny on a locked next level opens the unlock dialog, as the sign does.
						if (i == game.highestLevel + 1) {
							bunny.clearListeners();
							bunny.setOnClick(unlock);
						}
						// Each locked level replaces unlockTimer and unlockLabel, so render
						// updates only the label of the last locked level laid out.
						unlockTimer = l.getUnlock();
						LabelStyle style = new LabelStyle(game.font2, Color.YELLOW);
						unlockLabel = new Label("0", style);
						// Placed 60 left of and 5 above the sign's center. It shows "0" until the
						// first render fills in the time.
						unlockLabel.setX(ci.getCenterX() - 60);
						unlockLabel.setY(ci.getCenterY() + 5);
						unlockLabel.remove();
						getStage().addActor(unlockLabel);
						ci.setTouchable(Touchable.enabled);
						ci.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								super.clicked(event, x, y);
								unlockLevel(finalI);
							}
						});
					} else {
						final int finalI = i;
						a.setOnClick(new Runnable() {

							@Override
							public void run() {
								selectLevel(finalI);
							}
						});
						// On an unlocked next level, the bunny's listeners are replaced so that
						// tapping it selects the level.
						if (i == game.highestLevel + 1) {
							bunny.clearListeners();
							bunny.setOnClick(new Runnable() {

								@Override
								public void run() {
									selectLevel(finalI);
								}
							});
						}
					}
					// The bunny is re-added after each level's actors so it is drawn on top of
					// everything added so far; scene2d draws children in the order they were
					// added.
					if (bunny != null) {
						bunny.remove();
						getStage().addActor(bunny);
					}
				} else {
					if (!msgShown) {
						// The missing-level sign uses the same column rule but shifted x values
						// (240/380/100), with a cloud 20 below, the sign 20 above and a wrapped
						// label 110 wide.
						float y = row * 100 + 40 - dy;
						float x;
						if (i % 2 == 0) {
							x = 240;
						} else if (i % 4 == 1) {
							x = 380;
						} else {
							x = 100;
						}
						switch (i % 3) {
						case 0:
							CenteredImage ci = new CenteredImage(game, game.cloud1, x, y - 20, 0, 0.7f, true);
							getStage().addActor(ci);
							break;
						case 1:
							ci = new CenteredImage(game, game.cloud2, x, y - 20, 0, 0.7f, true);
							getStage().addActor(ci);
							break;
						default:
							ci = new CenteredImage(game, game.cloud3, x, y - 20, 0, 0.7f, true);
							getStage().addActor(ci);
							break;
						}
						CenteredImage ci = new CenteredImage(game, game.sign1, x, y + 20, 0, 2f, true);

						getStage().addActor(ci);
						LabelStyle style = new LabelStyle(game.font, Color.YELLOW);
						Label lbl = new Label(game.msg.get("moreWhenUpdate"), style);
						lbl.setWrap(true);
						lbl.setWidth(110);
						lbl.setX(x - 50);
						lbl.setY(ci.getCenterY() + 10);
						getStage().addActor(lbl);
						msgShown = true;
					}
				}
				// Each friend whose score equals this level gets a mushroom 85 units right of the
				// level's column (310/450/170). Tapping it lists every friend at that level.
				for (final FriendScore fs : game.getFriendScores()) {
					if (fs.getScore() == i) {
						CenteredImage ci = new CenteredImage(game, game.mush, 0, 0);
						if (i % 2 == 0) {
							ci.setCenter(310, row * 100 - dy);
						} else if (i % 4 == 1) {
							ci.setCenter(450, row * 100 - dy);
						} else {
							ci.setCenter(170, row * 100 - dy);
						}
						ci.setTouchable(Touchable.enabled);
						final int lvl = i;
						ci.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								super.clicked(event, x, y);
								showFriends(lvl);
							}
						});
						getStage().addActor(ci);
					}
				}
			}
			// row also advances for the blank rows, so spacing stays at 100 units.
			row++;
		}
		// After a level-up, every Animal, Label and non-bunny CenteredImage slides 100 down after
		// 0.5 s, while the bunny slides sideways to the column of currentLevel + 2. For example,
		// with currentLevel 4, 6 is even, so x = 245. The bars are added only after this block, so
		// they stay put.
		if (game.levelIncreased) {
			for (Actor a : getStage().getActors()) {
				if (a instanceof Animal && a != bunny) {
					a.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -100, 1, Interpolation.sine)));
				} else if (a instanceof CenteredImage && a != bunny) {
					a.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -100, 1, Interpolation.sine)));
				} else if (a instanceof Label) {
					a.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -100, 1, Interpolation.sine)));
				} else if (a == bunny) {
					int x;
					if ((currentLevel + 2) % 2 == 0) {
						x = 225 + 20;
					} else if ((currentLevel + 2) % 4 == 1) {
						x = 365 + 20;
					} else {
						x = 85 + 20;
					}
					bunny.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(x - bunny.getCenterX(), 0, 1,
							Interpolation.sine)));
				}
			}
			// The flag is cleared so the slide plays only once.
			currentLevel++;
			game.levelIncreased = false;
		}
		// The bars are pinned to the top of the 800-high stage and added last, so they draw above
		// the map. The free-money bar sits 20 below the money bar.
		LifeBar lifeBar = new LifeBar(game, this);
		
		lifeBar.setY(getStage().getHeight() - lifeBar.getHeight());
		getStage().addActor(lifeBar);
		MoneyBar mb = new MoneyBar(game, this);
		mb.setY(getStage().getHeight() - mb.getHeight());
		mb.setX(getStage().getWidth() - mb.getWidth());
		getStage().addActor(mb);
		FreeMoneyBar fmb = new FreeMoneyBar(game, this);
		fmb.setY(getStage().getHeight() - mb.getHeight() - fmb.getHeight() - 20);
		fmb.setX(getStage().getWidth() - fmb.getWidth());
		getStage().addActor(fmb);
		game.fadeIn(getStage());
		if (game.showOhNo) {
			game.showOhNo = false;
			// The dialog opens one second after the screen starts, through a stage action.
			Action a = Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

				@Override
				public void run() {
					showOhNoDialog();
				}
			}));

			getStage().addAction(a);
		}
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * Collects only the friends whose score equals lvl for the dialog.
	 */
	private void showFriends(int lvl) {
		List<FriendScore> list2 = new LinkedList<FriendScore>();
		List<FriendScore> friendScores = game.getFriendScores();
		for (FriendScore friendScore : friendScores) {
			if (friendScore.getScore() == lvl)
				list2.add(friendScore);
		}

		new FriendsDialog(game, this, game.msg.format("level", lvl), game.msg.get("friendsAtLevel"), list2).show();
	}

	public void showBuyDialog() {
		// With no offers loaded, the user is asked to connect first. After sign-in, the runner
		// posts showBuyDialog to the render thread, which retries the check.
		if (game.getGoogleServices().getOffers().isEmpty()) {
			ConfirmationDialog dialog = new ConfirmationDialog(game, this, "connect", game.gplay, "connectRequired");
			dialog.setOnClick(new Runnable() {

				@Override
				public void run() {
					game.getGoogleServices().setSigninRunner(new Runnable() {

						@Override
						public void run() {
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {
									showBuyDialog();
								}
							});
						}
					});
					game.getGoogleServices().signIn();
				}
			});
			dialog.show();
		} else {
			new BuyDialog(game, this, game.msg.get("buyCoins")).show();
		}
	}

	private void unlockLevel(int i) {
		new UnlockDialog(game, this, i).show();

	}

	/**
	 * With no lives left, the life dialog opens instead. Levels beyond the next one are ignored.
	 */
	public void selectLevel(int i) {
		if (game.lives <= 0) {
			new LifeDialog(game, this).show();
			return;
		}
		if (i <= game.highestLevel + 1) {
			new LevelDialog(game, this, "Level " + i, i).show();
		}
	}

	@Override
	public void render(float deltaTime) {
		sgl.act(deltaTime);
		if (unlockLabel != null) {
			// Example: 3,725,000 ms left gives 3725 s, so sec is 5 and min is 62, which becomes
			// hours 1 and min 2, shown as "1:02:05". At zero or below, the label is dropped and
			// the map is rebuilt, which may start a countdown for another locked level.
			long left = unlockTimer - System.currentTimeMillis();
			if (left <= 0) {
				unlockLabel = null;
				onStart();
			} else {
				left = left / 1000;
				long sec = left % 60;
				long min = left / 60;
				long hours = min / 60;
				min = min % 60;
				unlockLabel.setText(Long.toString(hours) + ":" + zeroLead(min) + ":" + zeroLead(sec));
			}
		}
		super.render(deltaTime);
	}

	/**
	 * Pads values below 10 to two digits; for example, 7 becomes "07".
	 */
	private String zeroLead(long l) {
		if (l >= 10)
			return Long.toString(l);
		else
			return "0" + Long.toString(l);
	}

	public void showOhNoDialog() {
		new OhNoDialog(game, this).show();
	}

	public float getDy() {
		return dy;
	}

	/**
	 * A positive delta raises dy and moves content down. The background is a plain Image, so it is
	 * not matched here and stays fixed.
	 */
	public void moveY(float dy) {
		this.dy += dy;
		for (Actor a : getStage().getActors()) {
			if (a instanceof Animal) {
				a.moveBy(0, -dy);
			} else if (a instanceof CenteredImage) {
				a.moveBy(0, -dy);
			} else if (a instanceof Label) {
				a.moveBy(0, -dy);
			}
		}
	}

	/**
	 * Moves the actors by the old offset minus the new one, so they end where a scroll of dy would
	 * put them. For example, going from 50 to 120 moves everything by -70.
	 */
	public void setDy(float dy) {
		for (Actor a : getStage().getActors()) {
			if (a instanceof Animal) {
				a.moveBy(0, this.dy - dy);
			} else if (a instanceof CenteredImage) {
				a.moveBy(0, this.dy - dy);
			} else if (a instanceof Label) {
				a.moveBy(0, this.dy - dy);
			}
		}
		this.dy = dy;
	}

	public void showFreeMoneyDialog() {
		new VideoInfoDialog(game, this, game.msg.get("freeCoins")).show();
	}

	public void showNoAdAvail() {
		// Creating the dialog is posted to run on the rendering thread.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				new ConfirmationDialog(game, SelectLevelScreen.this, "sorry", "noVid", "tryLater").show();
			}
		});
	}
}
