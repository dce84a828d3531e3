/*
 * Acts as the libGDX Game root that owns shared assets, persistent player state and screen
 * switching. create() restores saved state and queues textures and atlases in an AssetManager
 * while a splash screen shows. initialize() must run once loading has finished: it pulls each
 * asset into public fields, builds sounds, and syncs bundled level files and deck images into
 * stores. Screens are built once per id, cached, and swapped after a one-second black fade. Lives,
 * plombium, the highest level and settings are saved as Base64-encoded JSON, and level, score and
 * social work goes to the static IGoogleServices.
 */
package de.belrivex.eastereggseeking;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.belrivex.eastereggseeking.components.AnimatedImage;
import de.belrivex.eastereggseeking.components.MusicManager;
import de.belrivex.eastereggseeking.components.SoundManager;
import de.belrivex.eastereggseeking.pojo.CardType;
import de.belrivex.eastereggseeking.pojo.FriendScore;
import de.belrivex.eastereggseeking.pojo.Highscore;
import de.belrivex.eastereggseeking.pojo.InternalMusic;
import de.belrivex.eastereggseeking.pojo.Level;
import de.belrivex.eastereggseeking.pojo.MBSettings;
import de.belrivex.eastereggseeking.screens.GameScreen;
import de.belrivex.eastereggseeking.screens.MenuScreen;
import de.belrivex.eastereggseeking.screens.SelectLevelScreen;
import de.belrivex.eastereggseeking.screens.SplashScreen;
import de.belrivex.eastereggseeking.screens.StagedScreen;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EasterEggSeeking extends Game {

	/**
	 * Set in the constructor so other code can reach the running game without a reference; the
	 * most recently constructed game wins.
	 */
	public static EasterEggSeeking instance;

	/**
	 * Message bundle from i18n/msg, created in create() with the simple formatter switched on.
	 */
	public I18NBundle msg;
	public BitmapFont font;
	public BitmapFont font2;
	public BitmapFont font3;
	/**
	 * Created in create(); every texture and atlas read in initialize() comes from here, so it
	 * must hold those assets fully loaded first.
	 */
	public AssetManager manager;

	/**
	 * Static so that getGoogleServices() works from static code; the constructor overwrites it
	 * each time.
	 */
	private static IGoogleServices googleServices;
	/**
	 * Maps a screen id to its one instance, so returning to a screen reuses its state instead of
	 * rebuilding it.
	 */
	protected Map<String, StagedScreen> screenCache = new HashMap<String, StagedScreen>();
	/**
	 * Filled by initialize() with one entry per consecutive deckN.png file, starting at 1.
	 */
	protected List<CardType> cardTypes = new LinkedList<CardType>();

	/**
	 * Bundled levels with a number above this are rewritten from their JSON file on every
	 * initialize(); levels up to it are copied only when the store lacks them.
	 */
	public static int maxKnown = 200;

	/**
	 * Highest level number finished so far; raised only by checkHighestLevel and restored by
	 * readState.
	 */
	public int highestLevel = 0;

	/**
	 * Lives left; buyLives and addLives cap it at 5, while looseLive lowers it with no floor.
	 */
	public int lives = 0;
	/**
	 * Balance that buyContinue, buyLives and unlock spend and buyCoins raises; each change is
	 * saved at once.
	 */
	public int plombium = 0;
	/**
	 * Millisecond timestamp from which addLives counts 15-minute intervals toward new lives.
	 */
	public long liveLost = 0;

	private SplashScreen splashScreen;

	public static final String TAG = "EasterEggSeeking";

	/**
	 * When set, readState forces plombium to 300 and setFriendScores rewrites the first friend's
	 * score.
	 */
	public static boolean doDebug;
	/**
	 * Guards saveState: until readState has run, saving is skipped so defaults never overwrite a
	 * saved file.
	 */
	private boolean stateLoaded = false;

	/**
	 * Set to true by checkHighestLevel when a new highest level is reached; nothing here clears
	 * it.
	 */
	public boolean levelIncreased = false;
	public boolean showOhNo = false;

	private List<FriendScore> friendScores = new LinkedList<FriendScore>();

	/**
	 * Persisted with the rest of the state; setFacebookId saves it immediately.
	 */
	private String facebookId;

	public EasterEggSeeking(IGoogleServices services) {
		googleServices = services;
		instance = this;
		// Assigned here because the field is final; the constructor is the only place it is set.
		musicCampaign = new InternalMusic("sfx/pleasantcreek.mp3");
	}

	@Override
	public void create() {
		// The simple formatter must be chosen before the bundle is created for it to take effect
		// on that bundle.
		I18NBundle.setSimpleFormatter(true);
		this.msg = I18NBundle.createBundle(Gdx.files.internal("i18n/msg"));

		// Default built-in font; linear filtering on its texture smooths it when scaled.
		font = new BitmapFont();
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		font2 = loadFont("blow");
		// Adds 10 pixels of line spacing; the cache is renewed afterwards so it uses the changed
		// font data.
		font2.getData().setLineHeight(font2.getData().lineHeight + 10f);
		font2.newFontCache();

		manager = new AssetManager();
		// The splash screen is shown before any asset is queued, so it can display while the
		// manager loads.
		this.setScreen(getSplashScreen());

		// Lets libGDX reload managed textures through this manager after the graphics context is
		// lost.
		Texture.setAssetManager(manager);

		// Runs before sign-in below, because the saved signedin flag decides whether to sign in.
		readState();


		// Each load() only queues the asset; nothing is available until the manager finishes,
		// which initialize() relies on.
		manager.load("data/bluebutton.png", Texture.class);
		manager.load("data/redbutton.png", Texture.class);
		manager.load("data/greenbutton.png", Texture.class);

		manager.load("data/mbfm.png", Texture.class);
		manager.load("data/mbfb.png", Texture.class);
		manager.load("data/mbfbv.png", Texture.class);
		manager.load("data/mbfbh.png", Texture.class);

		manager.load("data/mbdiaback.9.png", Texture.class);

		manager.load("data/ees1.png", Texture.class);
		manager.load("data/ees2.png", Texture.class);
		manager.load("data/menubunny.png", Texture.class);
		manager.load("data/bunny.png", Texture.class);
		manager.load("data/basket1.png", Texture.class);
		manager.load("data/basket2.png", Texture.class);
		manager.load("data/basket3.png", Texture.class);
		manager.load("data/basket4.png", Texture.class);
		manager.load("data/basket5.png", Texture.class);
		manager.load("data/bg.png", Texture.class);
		manager.load("data/lselback.png", Texture.class);
		manager.load("data/cloud1.png", Texture.class);
		manager.load("data/cloud2.png", Texture.class);
		manager.load("data/cloud3.png", Texture.class);

		manager.load("data/ui.pack", TextureAtlas.class);
		manager.load("data/trans.png", Texture.class);

		manager.load("data/mbdiatitle.png", Texture.class);
		manager.load("data/mbdiaborder.png", Texture.class);
		manager.load("data/mbsmallback.png", Texture.class);
		manager.load("data/mbsmallborder.png", Texture.class);
		manager.load("data/heartbig.png", Texture.class);
		manager.load("data/money.png", Texture.class);
		manager.load("data/starsback.png", Texture.class);
		manager.load("data/star.png", Texture.class);
		manager.load("data/starsmall.png", Texture.class);
		manager.load("data/back1.png", Texture.class);

		manager.load("data/staple.png", Texture.class);
		manager.load("data/loose.png", Texture.class);
		manager.load("data/board.png", Texture.class);
		manager.load("data/bottom.png", Texture.class);
		manager.load("data/welldone.png", Texture.class);
		manager.load("data/wooohooo.png", Texture.class);
		manager.load("data/kingsize.png", Texture.class);
		manager.load("data/genious.png", Texture.class);
		manager.load("data/awesome.png", Texture.class);

		manager.load("data/coin.atlas", TextureAtlas.class);

		manager.load("data/gplay.png", Texture.class);
		manager.load("data/sign1.png", Texture.class);
		manager.load("data/gifts.png", Texture.class);
		manager.load("data/gmgreen.png", Texture.class);
		manager.load("data/exit.png", Texture.class);
		manager.load("data/trophy.png", Texture.class);
		manager.load("data/black.png", Texture.class);
		manager.load("data/coin5.png", Texture.class);
		manager.load("data/coin9.png", Texture.class);
		manager.load("data/bopt.png", Texture.class);
		manager.load("data/bf.png", Texture.class);
		manager.load("data/moves.png", Texture.class);
		manager.load("data/bshare.png", Texture.class);
		manager.load("data/dust1.png", Texture.class);
		manager.load("data/mush2.png", Texture.class);

		// signedin comes from readState, so a player who was signed in last session is signed in
		// again at start.
		if(signedin)
			getGoogleServices().signIn();
	}

	@Override
	public void render() {
		// Clears the frame to red each render before the current screen draws over it.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Game.render passes the frame to the current screen.
		super.render();
	}

	/**
	 * Creates the splash screen once and hands back the same instance on later calls.
	 */
	protected ScreenAdapter getSplashScreen() {
		if(splashScreen == null)
			splashScreen = new SplashScreen(this);
		return splashScreen;
	}

	public static IGoogleServices getGoogleServices() {
		return googleServices;
	}

	public BitmapFont loadFont(String name) {
		// The font description and its page image share one base name; the two boolean arguments
		// leave glyphs unflipped and round drawing positions to whole pixels.
		BitmapFont font = new BitmapFont(Gdx.files.internal("font/" + name + ".fnt"), Gdx.files.internal("font/" + name + ".png"), false, true);
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return font;
	}

	/**
	 * Needs every asset queued in create() to be fully loaded, since AssetManager.get throws for
	 * an asset that is not loaded; it also starts the services first.
	 */
	public void initialize() {
		getGoogleServices().startUp();

		bluebutton = manager.get("data/bluebutton.png", Texture.class);
		redbutton = manager.get("data/redbutton.png", Texture.class);
		greenbutton = manager.get("data/greenbutton.png", Texture.class);

		Texture field = manager.get("data/mbfb.png", Texture.class);
		// The 168 by 168 frame image is cut into a 3 by 3 grid of 56-pixel tiles: corners, edges
		// and middle. For example, x 56 and y 112 give the bottom middle tile.
		field_btl = new TextureRegion(field, 0, 0, 56, 56);
		field_bt = new TextureRegion(field, 56, 0, 56, 56);
		field_btr = new TextureRegion(field, 112, 0, 56, 56);
		field_bl = new TextureRegion(field, 0, 56, 56, 56);
		field_bm = new TextureRegion(field, 56, 56, 56, 56);
		field_br = new TextureRegion(field, 112, 56, 56, 56);
		field_bbl = new TextureRegion(field, 0, 112, 56, 56);
		field_bb = new TextureRegion(field, 56, 112, 56, 56);
		field_bbr = new TextureRegion(field, 112, 112, 56, 56);

		// Horizontal pieces sit side by side in one row, while the vertical pieces below are
		// stacked in one column.
		Texture fh = manager.get("data/mbfbh.png", Texture.class);
		field_h1 = new TextureRegion(fh, 0, 0, 56, 56);
		field_h2 = new TextureRegion(fh, 56, 0, 56, 56);
		field_h3 = new TextureRegion(fh, 112, 0, 56, 56);

		Texture fv = manager.get("data/mbfbv.png", Texture.class);
		field_v1 = new TextureRegion(fv, 0, 0, 56, 56);
		field_v2 = new TextureRegion(fv, 0, 56, 56, 56);
		field_v3 = new TextureRegion(fv, 0, 112, 56, 56);


		// This nine-patch is replaced further down by the atlas patch of the same name, so the
		// atlas version is the one kept.
		diaback = new NinePatch(new TextureRegion(manager.get("data/mbdiaback.9.png", Texture.class)));

		// Rebuilds font2 exactly as create() did, with the extra line spacing, and adds font3.
		font2 = loadFont("blow");
		font2.getData().setLineHeight(font2.getData().lineHeight + 10f);
		font2.newFontCache();

		font3 = loadFont("main");

		black = manager.get("data/black.png", Texture.class);
		ees1 = manager.get("data/ees1.png", Texture.class);
		ees2 = manager.get("data/ees2.png", Texture.class);

		menubunny = manager.get("data/menubunny.png", Texture.class);
		basket1 = manager.get("data/basket1.png", Texture.class);
		basket2 = manager.get("data/basket2.png", Texture.class);
		basket3 = manager.get("data/basket3.png", Texture.class);
		basket4 = manager.get("data/basket4.png", Texture.class);
		basket5 = manager.get("data/basket5.png", Texture.class);

		dust1 = manager.get("data/dust1.png", Texture.class);

		bunny = manager.get("data/bunny.png", Texture.class);
		bg = manager.get("data/bg.png", Texture.class);
		
		lselback = manager.get("data/lselback.png", Texture.class);

		cloud1 = manager.get("data/cloud1.png", Texture.class);
		cloud2 = manager.get("data/cloud2.png", Texture.class);
		cloud3 = manager.get("data/cloud3.png", Texture.class);

		uiAtlas = manager.get("data/ui.pack", TextureAtlas.class);

		// Nine-patches made from the UI atlas; this assignment decides the final value of diaback.
		diaback = uiAtlas.createPatch("mbdiaback");
		diacaption = uiAtlas.createPatch("mbdiatitle");

		trans = manager.get("data/trans.png", Texture.class);

		diatitle = manager.get("data/mbdiatitle.png", Texture.class);
		diaborder = manager.get("data/mbdiaborder.png", Texture.class);

		diasmallback = manager.get("data/mbsmallback.png", Texture.class);
		diasmallborder = manager.get("data/mbsmallborder.png", Texture.class);

		heart = manager.get("data/heartbig.png", Texture.class);
		money = manager.get("data/money.png", Texture.class);
		starsback = manager.get("data/starsback.png", Texture.class);
		star = manager.get("data/star.png", Texture.class);
		borderstar = manager.get("data/starsmall.png", Texture.class);
		back = manager.get("data/back1.png", Texture.class);

		staple = manager.get("data/staple.png", Texture.class);
		loose = manager.get("data/loose.png", Texture.class);
		board = manager.get("data/board.png", Texture.class);
		bottom = manager.get("data/bottom.png", Texture.class);
		welldone = manager.get("data/welldone.png", Texture.class);
		wooohooo = manager.get("data/wooohooo.png", Texture.class);
		kingsize = manager.get("data/kingsize.png", Texture.class);
		genious = manager.get("data/genious.png", Texture.class);
		awesome = manager.get("data/awesome.png", Texture.class);

		coinAtlas = manager.get("data/coin.atlas", TextureAtlas.class);
		// Every atlas region named coin becomes one frame, shown 0.12 seconds each and looping.
		coinAnimation = new Animation<TextureRegion>(0.12f, coinAtlas.findRegions("coin"), Animation.PlayMode.LOOP);

		gplay = manager.get("data/gplay.png", Texture.class);
		sign1 = manager.get("data/sign1.png", Texture.class);
		trophy = manager.get("data/trophy.png", Texture.class);
		coin5 = manager.get("data/coin5.png", Texture.class);
		coin9 = manager.get("data/coin9.png", Texture.class);
		bopt = manager.get("data/bopt.png", Texture.class);
		bfb = manager.get("data/bf.png", Texture.class);
		moves = manager.get("data/moves.png", Texture.class);
		bshare = manager.get("data/bshare.png", Texture.class);

		// Sounds are loaded straight from the sfx folder rather than through the asset manager.
		click = new InternalMusic("sfx/click.mp3");
		flip = new InternalMusic("sfx/flip.wav");
		plop = new InternalMusic("sfx/plop.mp3");
		eff1 = new InternalMusic("sfx/eff1.mp3");
		eff2 = new InternalMusic("sfx/eff2.mp3");
		eff3 = new InternalMusic("sfx/eff3.mp3");
		coin1 = new InternalMusic("sfx/coin.mp3");
		coin2 = new InternalMusic("sfx/coin2.mp3");
		starsound = new InternalMusic("sfx/star.mp3");
		fxboardbusted = new InternalMusic("sfx/boardbusted.mp3");
		fxawesome = new InternalMusic("sfx/awesome.mp3");
		fxgenious = new InternalMusic("sfx/genious.mp3");
		fxkingsize = new InternalMusic("sfx/kingsize.mp3");
		fxohno = new InternalMusic("sfx/ohno.mp3");
		fxwelldone = new InternalMusic("sfx/welldone.mp3");
		fxwoohoo = new InternalMusic("sfx/woohoo.mp3");

		mush = manager.get("data/mush2.png", Texture.class);

		// copy bundled levels into the level store until the first missing file
		for(int i = 1; true; i++) {
			// Indices start at 1 and must be consecutive: a gap at lvl5 stops the scan, so lvl6
			// and later are ignored.
			String lvlName = "data/lvl" + Integer.toString(i) + ".json";


			boolean exists = Gdx.files.internal(lvlName).exists();
			if(exists) {

				Level lvl = getGoogleServices().getLevelDAO().load(Integer.toString(i));
				// Above maxKnown the stored copy is dropped, so the bundled file replaces it every
				// time; for example level 201 is rewritten while level 200 is kept.
				if(i > maxKnown)
					lvl = null;

				if(lvl == null) {
					String data = Gdx.files.internal(lvlName).readString();
					Level l = new Level();
					l.setJson(data);

					// The level number is not set here, so the store relies on what setJson reads
					// from the file.
					getGoogleServices().getLevelDAO().store(l);
				}
			} else
				break;
		}

		for(int i = 1; true; i++) {
			// Same scan as the levels: deck1.png, deck2.png and so on until the first missing
			// file, each becoming a CardType with its index.
			String deckName = "data/deck" + i + ".png";
			if(Gdx.files.internal(deckName).exists()) {
				CardType type = new CardType(i, "deck" + i + ".png");
				cardTypes.add(type);
			} else
				break;
		}
	}

	/**
	 * Sums the saved highscores of the ten-level episode holding the given level; levels with no
	 * highscore add nothing.
	 */
	public Long getEpisodeScore(int level) {
		Gdx.app.log(TAG, "Loading score for " + level);
		Long score = 0l;
		// A multiple of ten closes an episode, so it is moved down one to stay in that episode.
		// For example, 20 becomes 19, giving levels 11 to 20, the same as 15 gives.
		if(level % 10 == 0)
			level--;
		// Integer division drops the units: 19 gives 10. Level 0 becomes -1, and -1 / 10 is 0 in
		// Java, so it sums levels 1 to 10.
		int firstLevel = (level / 10) * 10;
		int lastLevel = firstLevel + 10;

		for(int i = firstLevel + 1; i <= lastLevel; i++) {
			Highscore highscore = getGoogleServices().getHighscoreDAO().load(Integer.toString(i));
			if(highscore != null)
				score += highscore.getScore();
		}
		return score;
	}

	/**
	 * Builds a screen on first request and caches it, so every later call with that id returns the
	 * same object.
	 */
	public StagedScreen getScreen(String screenId) {
		if(screenCache.containsKey(screenId))
			return screenCache.get(screenId);

		StagedScreen result = null;

		if("menu".equals(screenId)) {
			result = new MenuScreen(this);
		} else if("select".equals(screenId)) {
			result = new SelectLevelScreen(this);
		} else if("game".equals(screenId)) {
			result = new GameScreen(this);
		}

		// An unknown id is cached and returned as null.
		screenCache.put(screenId, result);
		return result;
	}


	/**
	 * The current screen is cast to StagedScreen, so it must be one; onEnd runs on it before
	 * onStart on the next, then setScreen triggers libGDX hide and show.
	 */
	public void startScreen(String nextScreenName) {
		((StagedScreen)screen).onEnd();
		StagedScreen newOne = getScreen(nextScreenName);
		newOne.onStart();
		setScreen(newOne);
	}


	/**
	 * The fade and the delay both last one second, so the switch happens just as the stage has
	 * turned black; the actions only advance while that stage is acted.
	 */
	public void fadeThenEnd(final StagedScreen actual, final String newScreen) {
		fadeOut(actual.getStage());
		actual.getStage().addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

			@Override
			public void run() {
				startScreen(newScreen);
			}
		})));
	}

	public Texture redbutton;

	public TextureRegion field_btl, field_bt, field_btr, field_bl, field_bm, field_br, field_bbl, field_bb, field_bbr;
	public TextureRegion field_h1, field_h2, field_h3;
	public TextureRegion field_v1, field_v2, field_v3;
	public Texture diatitle;
	public Texture diaborder;
	public Texture diasmallback;
	public Texture diasmallborder;
	public Texture welldone;
	public Texture wooohooo;
	public Texture kingsize;
	public Texture genious;
	public Texture awesome;
	public Texture heart;
	public Texture money;
	public Texture star;
	public Texture borderstar;
	public Texture starsback;
	public Texture cloud1;
	public Texture cloud2;
	public Texture cloud3;
	public Texture back;
	public Texture staple;
	public Texture black;
	public Texture loose;
	public Texture board;
	public Texture bottom;
	public Texture gplay;
	public Texture sign1;
	public Texture trophy;
	public Texture menubunny;
	public Texture coin5;
	public Texture coin9;
	public Texture basket1;
	public Texture basket2;
	public Texture basket3;
	public Texture basket4;
	public Texture basket5;
	public Texture bopt;
	public Texture bfb;
	public Texture moves;
	public Texture bunny;
	public Texture bshare;
	public Texture bg;
	public Texture lselback;
	public Texture dust1;
	public Texture mush;

	public Texture trans;
	public Texture ees1;
	public Texture ees2;
	public TextureAtlas uiAtlas;
	public NinePatch diacaption;
	public NinePatch diaback;
	public Texture bluebutton;
	public Texture greenbutton;
	public InternalMusic click;

	public InternalMusic coin1;
	public InternalMusic coin2;
	public InternalMusic starsound;
	public InternalMusic flip;
	public InternalMusic plop;
	public InternalMusic eff1;
	public InternalMusic eff2;
	public InternalMusic eff3;
	
	public InternalMusic fxboardbusted;
	public InternalMusic fxawesome;
	public InternalMusic fxgenious;
	public InternalMusic fxkingsize;
	public InternalMusic fxohno;
	public InternalMusic fxwelldone;
	public InternalMusic fxwoohoo;

	public final InternalMusic musicCampaign;

	private MusicManager musicManager;
	private SoundManager soundManager;
	public AnimatedImage coin;
	public Animation<TextureRegion> coinAnimation;
	private TextureAtlas coinAtlas;

	/**
	 * The level is loaded into the cached game screen before the fade starts, so it is ready when
	 * the switch happens.
	 */
	public void startLevel(Integer level) {
		((GameScreen)getScreen("game")).loadLevel(level);
		fadeThenEnd((StagedScreen) getScreen(), "game");
	}

	public Texture loadTexture(String path) {
		return new Texture(Gdx.files.internal("data/" + path));
	}

	public List<CardType> getCardTypes() {
		return cardTypes;
	}

	/**
	 * Adds a full-stage black image at alpha 0 that fades to opaque over one second; the actor's
	 * own color object is changed directly.
	 */
	public void fadeOut(Stage stage) {
		final Image fader = new Image(black);
		fader.setWidth(stage.getWidth());
		fader.setHeight(stage.getHeight());
		Color c = fader.getColor();
		c.a = 0;
		fader.setColor(c);
		fader.addAction(Actions.fadeIn(1));
		stage.addActor(fader);
	}

	/**
	 * Starts a full-stage black image opaque, fades it out over one second, then removes it from
	 * the stage.
	 */
	public void fadeIn(Stage stage) {
		final Image fader = new Image(black);
		fader.setWidth(stage.getWidth());
		fader.setHeight(stage.getHeight());
		Color c = fader.getColor();
		c.a = 1;
		fader.setColor(c);
		fader.addAction(Actions.sequence(Actions.fadeOut(1), Actions.run(new Runnable() {

			@Override
			public void run() {
				fader.remove();
			}
		})));
		stage.addActor(fader);
	}

	/**
	 * Returning false lets the platform handle the back key; true means it was consumed. The
	 * active screen gets the first chance, and the menu screen passes it on.
	 */
	public boolean onBackPressed() {
		if(getScreen() == null)
			return false;

		if(((StagedScreen)getScreen()).onBackPressed())
			return true;

		if(getScreen() == getScreen("menu"))
			return false;

		// The fade is posted to run on the render thread, where stage actions are normally added.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				fadeThenEnd((StagedScreen)getScreen(), "menu");
			}
		});
		return true;
	}

	public void reward(String type, String amount) {
	}

	/**
	 * Created on first use; readState can be the first caller when it restores the volume.
	 */
	public MusicManager getMusicManager() {
		if(musicManager == null)
			musicManager = new MusicManager();
		return musicManager;
	}

	public SoundManager getSoundManager() {
		if(soundManager == null)
			soundManager = new SoundManager();
		return soundManager;
	}

	/**
	 * Overwrites the local file with the Base64 of the text, not appending; the return value is 0
	 * on every call.
	 */
	public long writeFile(String name, String content) {
		Gdx.files.local(name).writeString(Base64Coder.encodeString(content), false);
		return 0;
	}

	/**
	 * Returns the decoded content, or an empty string when the file is missing or empty, which
	 * readState treats as no saved state.
	 */
	public String readFile(String name) {
		FileHandle handle = Gdx.files.local(name);

		if(handle != null && handle.exists()) {
			String enc = handle.readString();
			if(!enc.isEmpty()) {
				return Base64Coder.decodeString(enc);
			}
		}

		Gdx.app.log(TAG, "could not load " + name);
		return "";
	}

	/**
	 * Writes lives, plombium, the life timer, the highest level, volumes, the sign-in flag and the
	 * social id in one JSON object.
	 */
	public void saveState() {
		if(!stateLoaded)
			return;

		Json json = new Json();

		MBSettings set = new MBSettings();
		set.username = getGoogleServices().getUsername();
		// The password stays in memory only: the Base64 of the file would not protect it.
		set.signedin = signedin;
		set.musicVolume = getMusicManager().getVolume();
		set.soundVolume = getSoundManager().getVolume();
		set.plombium = plombium;
		set.lastLive = liveLost;
		set.lives = lives;
		set.highestLevel = highestLevel;
		set.fbId = facebookId;

		writeFile("state.sav", json.toJson(set));
	}

	public boolean signedin = false;

	public void readState() {
		// Marked loaded before reading, so saving is enabled even when no file exists.
		stateLoaded = true;
		Json json = new Json();
		String enc = readFile("state.sav");
		if(enc != null && !"".equals(enc)) {

			MBSettings set = json.fromJson(MBSettings.class, enc);
			getGoogleServices().setUsername(set.username);
			getGoogleServices().setPassword(set.password);
			this.facebookId = set.fbId;
			// A sign-in already set to true in memory is kept even if the file says false.
			signedin = signedin || set.signedin;
			lives = set.lives;
			plombium = set.plombium;
			liveLost = set.lastLive;
			highestLevel = set.highestLevel;

			getMusicManager().setVolume(set.musicVolume);
			getSoundManager().setVolume(set.soundVolume);

			if(doDebug) {
				plombium = 300;
			}
		} else {
			// Without a saved file, lives, plombium and the life timer take MBSettings defaults;
			// highestLevel and volumes keep their current values.
			MBSettings set = new MBSettings();
			lives = set.lives;
			plombium = set.plombium;
			liveLost = set.lastLive;
		}
	}

	/**
	 * The timer starts only when lives drop to 4, so losses below that do not restart it. For
	 * example, 5 to 4 stamps the time, while 4 to 3 leaves it unchanged.
	 */
	public void looseLive() {
		lives--;

		if(lives == 4)
			liveLost = System.currentTimeMillis();

		saveState();
	}

	/**
	 * Level numbers are parsed as decimal ints. Returns true only when this result raises the
	 * highest level to a multiple of ten, which finishes an episode.
	 */
	public boolean checkHighestLevel(Level level, int points) {
		boolean result = false;
		if(Integer.parseInt(level.getNumber()) > highestLevel) {
			highestLevel = Integer.parseInt(level.getNumber());
			saveState();
			levelIncreased = true;
			// At a multiple of 20 the next level is locked for 3 days, which is 259,200,000 ms and
			// fits an int; for example finishing level 20 locks level 21 and reports episode 2.
			if(highestLevel % 10 == 0) {
				Level l = getGoogleServices().getLevelDAO().load(Integer.toString(highestLevel + 1));
				if(highestLevel % 20 == 0) {
					l.setUnlock(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3);
					getGoogleServices().getLevelDAO().store(l);
				}

				getGoogleServices().finishEpisode(highestLevel / 10);
				result = true;
			}
			if(getGoogleServices().isLoggedInToFacebook()) {
				getGoogleServices().facebookPublishNewHighestLevel(highestLevel);
			}
		}

		// A missing highscore is replaced by a new one, and it is stored only if the points beat
		// the score it holds.
		Highscore highscore = getGoogleServices().getHighscoreDAO().load(level.getNumber());
		if(highscore == null)
			highscore = new Highscore();

		highscore.setLevel(level.getNumber());
		if(points > highscore.getScore()) {
			highscore.setTimestamp(System.currentTimeMillis());
			highscore.setScore(points);
			getGoogleServices().getHighscoreDAO().store(highscore);

			Level lvl = getGoogleServices().getLevelDAO().load(level.getNumber());
			// The three-star threshold is tested only after the two-star one. For example, with
			// thresholds 1000 and 2000, 1500 points give 2 stars, 2500 give 3 and 900 give 1.
			if(points >= lvl.getMap().getPointsStar2()) {
				lvl.setStars(2);
				if(points >= lvl.getMap().getPointsStar3())
					lvl.setStars(3);
			} else
				lvl.setStars(1);

			getGoogleServices().getLevelDAO().store(lvl);

			// Copies the stored stars onto the caller's level object so it shows the new rating
			// without reloading.
			level.setStars(lvl.getStars());
			getGoogleServices().publishNewScore(highestLevel / 10);
		}

		return result;
	}

	/**
	 * A continue costs 5; the balance is saved before the services are told of the spend.
	 */
	public boolean buyContinue() {
		if(plombium >= 5) {
			getSoundManager().play(coin2);
			plombium -= 5;
			saveState();
			getGoogleServices().spendCoins(5);
			return true;
		} else
			return false;
	}

	/**
	 * Costs 9 and refills lives to exactly 5, whatever the count was.
	 */
	public boolean buyLives() {
		if(plombium >= 9) {
			getSoundManager().play(coin2);
			plombium -= 9;
			lives = 5;
			saveState();
			getGoogleServices().spendCoins(9);
			return true;
		} else
			return false;
	}

	/**
	 * Whole 15-minute intervals since liveLost each add one life, capped at 5. For example, 40
	 * minutes is 2,400,000 ms, giving 2 intervals, and liveLost moves forward 1,800,000 ms so the
	 * remaining 10 minutes still count.
	 */
	public void addLives() {
		long now = System.currentTimeMillis();
		int delta = (int)((now - liveLost) / 1000 / 15 / 60);
		lives += delta;
		if(lives > 5)
			lives = 5;

		// The timer moves on even when the cap wastes some lives, so those intervals are not
		// counted again.
		liveLost += delta * 15 * 60 * 1000L;

		saveState();
	}

	public void setLevelStars(Integer level, int i) {
		Level l = getGoogleServices().getLevelDAO().load(level.toString());
		l.setStars(i);
		getGoogleServices().getLevelDAO().store(l);
	}

	/**
	 * Costs 9; the unlock time is set 10 seconds in the past, so the level counts as already
	 * unlocked.
	 */
	public boolean unlock(int level) {
		if(plombium >= 9) {
			getSoundManager().play(coin2);
			plombium -= 9;
			saveState();

			Level l = getGoogleServices().getLevelDAO().load(Integer.toString(level));
			l.setUnlock(System.currentTimeMillis() - 10000);
			getGoogleServices().getLevelDAO().store(l);
			getGoogleServices().spendCoins(9);
			return true;
		} else
			return false;
	}

	/**
	 * Adds the amount with no upper limit and saves at once.
	 */
	public void buyCoins(int i) {
		getSoundManager().play(coin2);
		this.plombium += i;
		saveState();
	}

	public void setFriendScores(List<FriendScore> result) {
		friendScores  = result;
		// In debug mode the first friend's score is set one below the highest level.
		if(doDebug && result.size() > 0) {
			Gdx.app.log(EasterEggSeeking.TAG, "Setting to Level " + (highestLevel-1));
			result.get(0).setScore(highestLevel - 1);
		}
	}

	/**
	 * Turns a null list from setFriendScores into an empty one, so callers never receive null.
	 */
	public List<FriendScore> getFriendScores() {
		if(friendScores == null)
			friendScores = new LinkedList<FriendScore>();
		return friendScores;
	}

	public void setFacebookId(String id) {
		this.facebookId = id;
		saveState();
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void showPaidVideo() {
		getGoogleServices().showPaidVideo();
	}

	/**
	 * Builds the level selection screen if it is not cached yet before showing the dialog on it.
	 */
	public void showNoAdDialog() {
		((SelectLevelScreen)getScreen("select")).showNoAdAvail();
	}
}
