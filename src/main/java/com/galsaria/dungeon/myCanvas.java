package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

@SuppressWarnings("SameParameterValue")
public class myCanvas extends ArcadeCanvas {
	public static boolean BlockInternetAccess = true;
	public static final int INANIMATION = 56;
	public static final int INCHARSELECT = 53;
	public static final int INCONTINUE = 57;
	public static final int INCONTROLLER = 60;
	public static final int INCONTROLS = 58;
	public static final int INDIED = 55;
	public static final int INITMAP = 51;
	public static final int INOPTIONS = 54;
	public static final int INPAUSE = 52;
	public static final int INPERMAUPGRADE = 62;
	public static final int INRCADESPLASH = 63;
	public static final int INUPGRADED = 59;
	public static final int INUPSELL = 61;
	public static final int MENU_MAIN = 1;
	public static final int MENU_SETTINGS = 2;
	public static String PROFILEID = "dungeon";
	// active profile
	static PlayerProfile activePlayer;
	static boolean foundFirst;
	public static String gameVersion = "3.2.2";
	static Texture iirCadeImage;
	static final boolean isMacAppStoreBuild = false;
	public static boolean isRCade;
	static Texture splash;
	private int blinkFadeAlpha = 255;
	private int blinkPrefadeCount = 1024;
	public int ghoulShootDone = 0;
	//worldMap for TileMap operations
	static TileMap myWorld = new TileMap();
	static TileMap copyWorld = new TileMap();
	static FX[] fxList = new FX[128];
	/**
	 * This is a fixed pool of 512 slots, reused through their deleted flag.
	 */
	static Monster[] monsterList = new Monster[512];	// pickups and monsters on the map
	static Bullets[] bulletList = new Bullets[512];
	/**
	 * The entries must exist before a generator runs, because the generators only set their
	 * fields.
	 */
	static DungeonRoom[] roomList = new DungeonRoom[12];
	static Spriter[] spriteList = new Spriter[1024];
	/**
	 * Same length as monsterList, so entries can be paired index for index.
	 */
	static Monster[] copyMonsterList = new Monster[512];
	/**
	 * Scratch digits for the number being drawn, filled by setDigits and read with index 5 as the
	 * last digit drawn. Every method here shares it.
	 */
	static int[] digitsBoard = new int[6];
	static Avatar[] avatarList = new Avatar[16];
	// class var (not initialized every render call)
	/**
	 * Shared scratch rectangles, overwritten before every drawBitmap call.
	 */
	static Rect dest = new Rect();
	/**
	 * dest and src are shared by every render method. Set both right before each drawBitmap, and
	 * don't rely on their values across calls.
	 */
	static Rect src = new Rect();

	// sound
	Sound FX_ACHIEVE;
	Sound FX_BAT;
	Sound FX_BLIP;
	Sound FX_CHAT;
	Sound FX_CHAT1;
	Sound FX_CHAT2;
	Sound FX_COIN;
	Sound FX_ELFSECRET;
	Sound FX_ELFTODIE;
	Sound FX_EXPLODE;
	Sound FX_EXPLODEBIG;
	Sound FX_FIRE;
	Sound FX_FOUCH1;
	Sound FX_FOUCH2;
	Sound FX_GHOST;
	Sound FX_GHOULSHOOT;
	Sound FX_GHOULSHOOT2;
	Sound FX_HIT;
	Sound FX_LEVELUP;
	Sound FX_LIGHTNING;
	Sound FX_ORB;
	Sound FX_OUCH1;
	Sound FX_OUCH2;
	Sound FX_PICKUP;
	Sound FX_PICKUP2;
	Sound FX_PICKUP3;
	Sound FX_POTION;
	Sound FX_QUEST;
	Sound FX_SECRET;
	Sound FX_SHINE;
	Sound FX_SHOOT;
	Sound FX_SOUNDCOUNT;
	Sound FX_SPAWN;
	Sound FX_SPLASH;
	Sound FX_STATUE;
	Sound FX_SWITCH;
	Sound FX_TELEPORT;
	Sound FX_VALKYRIETODIE;
	Sound FX_VALSECRET;
	Sound FX_VANISH;
	Sound FX_WARRIORSECRET;
	Sound FX_WARRIORTODIE;
	Sound FX_WIZARDSECRET;
	Sound FX_WIZARDTODIE;

	/**
	 * Scratch coordinates shared by every generator. Any call overwrites them.
	 */
	static int tx;
	static int tx2;
	static int ty;
	static int ty2;
	int animAge;
	int animAgeSkipCounter;
	int animCounter;
	int animScene;
	int animShakecount;
	int animWorld;
	int joystick1CenterX;
	int joystick1CenterY;
	int joystick1TouchID;
	int joystick1X;
	int joystick1Y;
	int joystick2CenterX;
	int joystick2CenterY;
	int joystick2TouchID;
	int joystick2X;
	int joystick2Y;
	int menuMode;
	int menuSelected;
	int menuSelectedChar;
	int menuSelectedChar2;
	int menuSelectedItem;
	int menuSelectedItem2;
	int menuTargetX;
	int menuTargetY;
	int menuWorldX;
	int menuWorldY;
	Music myGameMusic;
	Music myGameOver;
	Music myShopMusic;
	int nextState;
	int player2StartX;
	int player2StartY;
	int playerStartX;
	int playerStartY;
	int popAchievementID;
	int popAchievementY;
	int popAchievementYTarget;
	int shadeAlpha;
	int shadeTarget;
	boolean showHint;
	int splashAlpha;
	boolean splashDone;
	int splashFrame;
	int splashY;
	int splashYSpeed;
	int statusBarTarget;
	int statusBarY;
	public String myVersion;
	public int tempMusicVolume;
	public int tempSoundVolume;
	int tile;
	public final boolean isDemo = false;
	String assetsRoot = "";
	boolean isMainPlayer = true;
	Player myPlayer = new Player();
	Player myPlayer2 = new Player();
	int initmapState = 0;
	int popAchievementDelay = 0;
	StringBuffer hintMessage;
	int menuAlpha;
	int menuAlphaDelay;
	int menuAlphaTarget;
	int menuFlagDelay;
	int menuFlagDelay2;
	int menuFlagFrame;
	int menuFlagFrame2;
	boolean menuReadyPlayer1;
	boolean menuReadyPlayer2;
	int menuState;
	public float mainMusicTarget = 0.7f;
	public float mainMusicVolume = 0.7f;
	public float shopMusicTarget = 0.0f;
	public float shopMusicVolume = 0.0f;
	float percent;

	public myCanvas() {
	}

	@Override
	public void engineInit() {
		splash = new Texture(Gdx.files.internal(assetsRoot+
				"spl2.png"));
		splashFrame = 0;
		splashDone = false;
		splashAlpha = 0;
		splashY = 0;
		splashYSpeed = -8;
		// The profile must be loaded here because init() reads activePlayer.storedWindowedModeID,
		// so engineInit() has to run before init().
		activePlayer = new PlayerProfile();
		activePlayer
				.loadSettings(PROFILEID, isIOS);
		initSounds();
		GameState = ININIT;
	}




	public void init() {
		// A fresh array replaces any earlier one on each call. Slots not loaded below stay null,
		// so drawing code may only use the loaded indices.
		sprites = new Texture[32];

		// Every pool slot gets an object up front. The static arrays hold only nulls until init()
		// has run.
		for (int i = fxList.length - 1; i >= 0; --i) {
			fxList[i] = new FX();
		}
		for (int i = bulletList.length - 1; i >= 0; --i) {
			bulletList[i] = new Bullets();
		}
		for (int i = monsterList.length - 1; i >= 0; --i) {
			monsterList[i] = new Monster();
		}
		for (int i = roomList.length - 1; i >= 0; --i) {
			roomList[i] = new DungeonRoom();
		}
		for (int i = spriteList.length - 1; i >= 0; --i) {
			spriteList[i] = new Spriter();
		}
		for (int i = copyMonsterList.length - 1; i >= 0; --i) {
			copyMonsterList[i] = new Monster();
		}
		// The pre-decrement fills the indices from the last down to 0.
		int i = avatarList.length;

		while (--i >= 0) {
			avatarList[i] = new Avatar();
		}
		// Current and target start equal at -24, so the achievement popup stays put until the
		// target is changed.
		popAchievementY = -24;
		popAchievementYTarget = -24;
		sprites[1] = new Texture(Gdx.files.internal(assetsRoot +
				"fx.png"));
		sprites[2] = new Texture(Gdx.files.internal(assetsRoot +
				"t02.png"));
		sprites[3] = new Texture(Gdx.files.internal(assetsRoot +
				"a01.png"));
		sprites[4] = new Texture(Gdx.files.internal(assetsRoot +
				"joystick.png"));
		sprites[5] = new Texture(Gdx.files.internal(assetsRoot +
				"speech.png"));
		sprites[6] = new Texture(Gdx.files.internal(assetsRoot +
				"m01.png"));
		sprites[7] = new Texture(Gdx.files.internal(assetsRoot +
				"m02.png"));
		sprites[8] = new Texture(Gdx.files.internal(assetsRoot +
				"m03.png"));
		sprites[9] = new Texture(Gdx.files.internal(assetsRoot +
				"m04.png"));
		sprites[10] = new Texture(Gdx.files.internal(assetsRoot +
				"m01b.png"));
		sprites[11] = new Texture(Gdx.files.internal(assetsRoot +
				"m05.png"));
		sprites[13] = new Texture(Gdx.files.internal(assetsRoot +
				"lights.png"));
		sprites[15] = new Texture(Gdx.files.internal(assetsRoot +
				"player.png"));
		sprites[16] = new Texture(Gdx.files.internal(assetsRoot +
				"playerknight.png"));
		sprites[17] = new Texture(Gdx.files.internal(assetsRoot +
				"playerrogue.png"));
		sprites[18] = new Texture(Gdx.files.internal(assetsRoot +
				"playerwiz.png"));
		sprites[19] = new Texture(Gdx.files.internal(assetsRoot +
				"playercloacked.png"));
		sprites[24] = new Texture(Gdx.files.internal(assetsRoot +
				"pclogo.png"));
		sprites[25] = new Texture(Gdx.files.internal(assetsRoot +
				"uipcfont.png"));
		sprites[26] = new Texture(Gdx.files.internal(assetsRoot +
				"uiinputsetup.png"));
		sprites[27] = new Texture(Gdx.files.internal(assetsRoot +
				"uiachievements.png"));
		sprites[28] = new Texture(Gdx.files.internal(assetsRoot +
				"uigame.png"));
		sprites[29] = new Texture(Gdx.files.internal(assetsRoot +
				"logo.png"));
		sprites[30] = new Texture(Gdx.files.internal(assetsRoot +
				"uiback.png"));
		// Player one's joystick center starts at -99 and player two's at -1. A touch ID of -1
		// belongs to neither joystick until one is bound.
		joystick1CenterX = -99;
		joystick1CenterY = -99;
		joystick1TouchID = -1;
		joystick2CenterX = -1;
		joystick2CenterY = -1;
		joystick2TouchID = -1;

		if (isRCade) {
			iirCadeImage = new Texture(Gdx.files.internal(
					assetsRoot + "iircadesplash.png"), true);
			controller1.isGamepad();
			// The other branch sets INSPLASH instead, and both replace the ININIT set in
			// engineInit().
			GameState = INRCADESPLASH;
		} else {
			// The splash sound and worldTicks reset are used only on the non-iiRcade path.
			playSound(FX_SPLASH);
			worldTicks = 0;
			GameState = INSPLASH;
		}

		windowedModeID = activePlayer.storedWindowedModeID;

		// no stored window mode yet: fall back to mode 2 and remember it
		if (windowedModeID < 0) {
			windowedModeID = 2;
			activePlayer.storedWindowedModeID = windowedModeID;
			saveSettings();
		}

		// windowedModeID is used directly as a row index, so the stored value must be a valid row
		// of windowedModes. Columns 1 and 2 of that row are passed on.
		setDisplayMode(windowedModes[windowedModeID][1],
				windowedModes[windowedModeID][2], activePlayer.useFullScreen);
		// Controllers are initialised after the display mode is set.
		initControllers();
	}

	/**
	 * Runs every state but 43 (INGAME), which GameLoop runs.
	 */
	@Override
	public void LogicLoop() {
		switch (GameState) {
			case ININIT:
				init();
				break;
			case INSPLASH:
				// the logo jumps up and falls back into place while it fades in, then the menu opens
				if (!splashDone) {
					splashY += splashYSpeed;
					splashYSpeed++;
					if (splashY > 0) {
						splashY = 0;
						splashDone = true;
					}
				}
				if (splashAlpha < 255) splashAlpha = Math.min(255, splashAlpha + 8);
				tx = (lowDisplayW - splash.getWidth()) >> 1;
				ty = ((lowDisplayH - splash.getHeight()) >> 1) + splashY;
				dest.set(tx, ty, tx + splash.getWidth(), ty + splash.getHeight());
				src.set(0, 0, splash.getWidth(), splash.getHeight());
				setAlpha(splashAlpha);
				drawBitmap(splash, src, dest);
				setAlpha(255);
				if (splashDone && worldTicks > 64) {
					InitMenu();
				}
				break;
			case INMENU:
				drawPaint(255, 0, 0, 0);
				if (menuMode == MENU_SETTINGS) {
					settingsMenu();
				} else {
					mainMenu();
				}
				break;
			case INITMAP:
				initMap();
				break;
			case INPAUSE: {
				// the level stays in view behind the menu
				renderScene();
				drawPaint(160, 0, 0, 0);
				int picked = menuChoice(PAUSE_ITEMS, 80);
				if (picked == 1 || controller1.backOnce()) {
					paused = false;
					shadeTarget = 0;
					GameState = INGAME;
				} else if (picked == 0) {
					InitMenu();
				}
				break;
			}
			case INCHARSELECT:
				charSelect();
				break;
			case INDIED:
				drawPaint(255, 0, 0, 0);
				renderText("GAME OVER", 0, -1, 60, 240, 0, 2);
				renderText("SCORE " + myPlayer.plScore, 0, -1, 80, 240, 0, 0);
				renderText("LEVEL " + myWorld.dungeonLevel, 0, -1, 92, 240, 0, 0);
				if (pressed()) {
					myGameOver.stop();
					InitMenu();
				}
				break;
			case INANIMATION:
				// the story scene: the avatars play until it ends or a press skips it
				drawPaint(255, 0, 0, 0);
				if (worldTicks%8==0) crossFadeMusic();
				animAge++;
				avatarUpdate();
				spriteRender();
				if (shadeAlpha > shadeTarget) shadeAlpha = Math.max(shadeTarget, shadeAlpha - 16);
				if (shadeAlpha > 0) drawPaint(shadeAlpha, 0, 0, 0);
				if (pressed() || animAge > ANIMATION_FRAMES) {
					activePlayer.seenAnimation[animWorld] = true;
					saveSettings();
					// leaves state 56, so that the level that was due can start
					GameState = INITMAP;
					startNextLevel();
				}
				break;
			case INUPGRADED:
				drawPaint(255, 0, 0, 0);
				renderText("SKILL LEVEL " + activePlayer.playerSkillLevel, 0, -1, 70, 240, 0, 2);
				renderStatRating((lowDisplayW >> 1) - 20, 90, activePlayer.playerSkillLevel);
				if (pressed()) {
					startNextLevel();
				}
				break;
		}
		renderUnlockedAchievement();
	}

	static final String[] MAIN_ITEMS = {"START", "CONTINUE", "SETTINGS", "ACHIEVEMENTS", "LEADERBOARDS"};
	static final String[] NEW_ITEMS = {"START", "SETTINGS", "ACHIEVEMENTS", "LEADERBOARDS"};
	static final String[] PAUSE_ITEMS = {"QUIT", "RESUME"};
	static final int ANIMATION_FRAMES = 240;

	/**
	 * State 51 builds what myWorld.nextLevel asks for, one step a frame: a dungeon level (now and
	 * then a special one), the shop (-1) or the quest (-99), or the way back (dungeonLevel) to the
	 * level the players left for the shop or quest. Then the players go in, as state 43.
	 */
	private void initMap() {
		drawPaint(255, 0, 0, 0);
		switch (initmapState) {
			case -1:
				if ((myWorld.nextLevel == -1 || myWorld.nextLevel == -99) && !myWorld.inShop && !myWorld.inQuest) {
					// keep the level the players leave, to come back to
					copyWorld.doCopy(myWorld);
					copyWorld.shopClosed = myWorld.shopClosed;
					for (int i = 0; i < monsterList.length; i++) copyMonsterList[i].doCopy(monsterList[i]);
				}
				destroyMap();
				initmapState = 0;
				break;
			case 0:
				if (myWorld.nextLevel == -1) {
					generateShop();
					generateSecret();
					postGenerateShop();
					myWorld.inShop = true;
					myWorld.inQuest = false;
				} else if (myWorld.nextLevel == -99) {
					generateQuest();
					postGenerateQuest();
					offerQuest();
					myWorld.inQuest = true;
					myWorld.inShop = false;
				} else if (myWorld.inShop || myWorld.inQuest) {
					// the way back: the level as it was left, its monsters and its shop
					myWorld.doCopy(copyWorld);
					myWorld.shopClosed = copyWorld.shopClosed;
					for (int i = 0; i < monsterList.length; i++) monsterList[i].doCopy(copyMonsterList[i]);
					loadTiles();
					myPlayer.gameReset(myWorld.playerLastX, myWorld.playerLastY);
					if (myWorld.isCoop) myPlayer2.gameReset(myWorld.player2LastX, myWorld.player2LastY);
				} else {
					myWorld.shopClosed = false;
					myWorld.inSpecialDungeon = 0;
					// now and then a special dungeon: the coin, item or arena room
					if (myWorld.dungeonLevel > 1 && getRandom(SPECIAL_DUNGEON_ODDS) == 0) {
						myWorld.inSpecialDungeon = getRandom(3) + 1;
					}
					switch (myWorld.inSpecialDungeon) {
						case 1:
							generateCoinRoom();
							break;
						case 2:
							generateItemRoom();
							break;
						case 3:
							generateArenaRoom();
							break;
						default:
							generateCave();
							generatePaths();
							generateSecret();
							postGeneratePass();
					}
					activePlayer.saveGame(PROFILEID, myWorld, myPlayer);
				}
				initmapState = 1;
				break;
			case 1:
				myWorld.worldAge = 0;
				myWorld.worldOffsetX = myPlayer.x - (lowDisplayW >> 1);
				myWorld.worldOffsetY = myPlayer.y - (lowDisplayH >> 1);
				if (myWorld.inShop || myWorld.inQuest) {
					mainMusicTarget = 0f;
					shopMusicTarget = activePlayer.musicVolume / 10f;
				} else {
					mainMusicTarget = activePlayer.musicVolume / 10f;
					shopMusicTarget = 0f;
				}
				paused = false;
				nextState = -1;
				shadeTarget = 0;
				GameState = INGAME;
				break;
		}
	}

	static final int SPECIAL_DUNGEON_ODDS = 12;

	/** The quests a giver offers: each a type and item that renderQuest draws and monsterUpdate counts. */
	static final int[][] QUESTS = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 15}, {0, 16}, {1, 0}, {1, 1}, {1, 2},
			{2, 0}, {2, 1}, {2, 2}, {2, 3}, {3, 0}};

	/**
	 * The quest room's giver offers a quest: how many to slay, pick up, free or break, one of the
	 * rewards questDone hands out (the payment counts for coins), and three minutes to do it in.
	 * The players take it when the talk ends.
	 */
	private void offerQuest() {
		int[] quest = QUESTS[getRandom(QUESTS.length)];
		myWorld.currentQuestType = quest[0];
		myWorld.currentQuestItem = quest[1];
		myWorld.currentQuestAmount = getRandom(3) + 1;
		myWorld.currentQuestCoin = getRandom(12);
		myWorld.currentQuestPayment = 10 * myWorld.currentQuestAmount;
		myWorld.currentQuestMin = 3;
		myWorld.currentQuestSec = 0;
		myWorld.questDone = false;
		myPlayer.plKillcount = 0;
	}

	/**
	 * Draws a column of menu items and moves menuSelected with up and down; returns the item
	 * picked with X or a touch, or -1.
	 */
	private int menuChoice(String[] items, int y) {
		if (controller1.upOnce()) menuSelected = Math.max(0, menuSelected - 1);
		if (controller1.downOnce()) menuSelected = Math.min(items.length - 1, menuSelected + 1);
		int picked = -1;
		tx = (lowDisplayW - 96) >> 1;
		for (int i = 0; i < items.length; i++) {
			renderMenuBar(tx, y, 96, i == menuSelected);
			renderText(items[i], 0, -1, y, 240, 0, 0);
			if (touchReleased && touchX >= tx && touchX < tx + 96 && touchY >= y - 2 && touchY < y + 10) {
				touchReleased = false;
				menuSelected = i;
				picked = i;
			}
			y += 14;
		}
		if (controller1.xOnce() && menuSelected >= 0) picked = menuSelected;
		return picked;
	}

	/**
	 * A press to go on: X or back on either pad or keyboard, or a new touch.
	 */
	private boolean pressed() {
		if (touchReleased && touchX >= 0) {
			touchReleased = false;
			return true;
		}
		return controller1.xOnce() || controller1.backOnce() || controller2.xOnce();
	}

	private void mainMenu() {
		boolean saved = myWorld.dungeonLevel > 0;
		int picked = menuChoice(saved ? MAIN_ITEMS : NEW_ITEMS, 40);
		blinkNewsIcon();
		// without a saved run CONTINUE is not offered, so the items after it move up one
		if (!saved && picked > 0) picked++;
		switch (picked) {
			case 0:
				initCharSelect();
				break;
			case 1:
				initNewGame(true);
				break;
			case 2:
				menuMode = MENU_SETTINGS;
				menuSelected = keyBoardOut ? 0 : -1;
				break;
			case 3:
				mySocial.showAchievements();
				break;
			case 4:
				mySocial.showLeaderboards();
				break;
		}
		if (controller1.backOnce()) {
			Gdx.app.exit();
		}
	}

	/**
	 * The profile's settings; a change takes effect at once and is saved.
	 */
	private void settingsMenu() {
		String[] items = {
				"MUSIC " + (activePlayer.useMusic ? "ON" : "OFF"),
				"MUSIC VOLUME " + activePlayer.musicVolume,
				"SOUND " + (activePlayer.useSFX ? "ON" : "OFF"),
				"SOUND VOLUME " + activePlayer.soundVolume,
				"FIXED STICK " + (activePlayer.fixedStick ? "ON" : "OFF")};
		int picked = menuChoice(items, 56);
		// X or a touch steps a setting up, left and right step the selected one down and up
		int step = picked >= 0 ? 1 : 0;
		if (controller1.leftOnce()) step = -1;
		if (controller1.rightOnce()) step = 1;
		if (step != 0 && menuSelected >= 0) {
			switch (menuSelected) {
				case 0:
					activePlayer.useMusic = !activePlayer.useMusic;
					break;
				case 1:
					activePlayer.musicVolume = (activePlayer.musicVolume + step + 11) % 11;
					break;
				case 2:
					activePlayer.useSFX = !activePlayer.useSFX;
					break;
				case 3:
					activePlayer.soundVolume = (activePlayer.soundVolume + step + 11) % 11;
					break;
				case 4:
					activePlayer.fixedStick = !activePlayer.fixedStick;
					break;
			}
			shopMusicVolume = activePlayer.useMusic ? activePlayer.musicVolume / 10f : 0f;
			myShopMusic.setVolume(shopMusicVolume);
			if (shopMusicVolume > 0) {
				myShopMusic.play();
			} else {
				myShopMusic.pause();
			}
			playSound(FX_BLIP);
			saveSettings();
		}
		if (controller1.backOnce()) {
			menuMode = MENU_MAIN;
			menuSelected = keyBoardOut ? 0 : -1;
		}
	}

	/**
	 * Player 1 picks a class the profile has unlocked; a second pad joins with X as player 2.
	 * The game starts when the players are ready.
	 */
	private void charSelect() {
		drawPaint(255, 0, 0, 0);
		if (menuSelectedChar < 1 || !activePlayer.unlockedClasses[menuSelectedChar]) menuSelectedChar = 1;
		if (!menuReadyPlayer1) {
			if (controller1.leftOnce()) menuSelectedChar = nextClass(menuSelectedChar, -1);
			if (controller1.rightOnce()) menuSelectedChar = nextClass(menuSelectedChar, 1);
			if (controller1.xOnce()) menuReadyPlayer1 = true;
		}
		if (!myWorld.isCoop) {
			if (controller2.xOnce()) {
				myWorld.isCoop = true;
				menuSelectedChar2 = 1;
				fxAdd(0, 16, 14, 6);
			}
		} else if (!menuReadyPlayer2) {
			if (controller2.leftOnce()) menuSelectedChar2 = nextClass(menuSelectedChar2, -1);
			if (controller2.rightOnce()) menuSelectedChar2 = nextClass(menuSelectedChar2, 1);
			if (controller2.xOnce()) menuReadyPlayer2 = true;
		}

		for (int c = 1; c <= 5; c++) {
			if (activePlayer.unlockedClasses[c]) {
				tx = (lowDisplayW >> 1) + (c - 3) * 56;
				renderClassName(c, tx, 32, true);
				renderStatRating(tx - 20, 42, activePlayer.startXPLevel[c]);
				if (c == menuSelectedChar) myWorld.charSelectX1 = tx - 4;
				if (c == menuSelectedChar2) myWorld.charSelectX2 = tx - 4;
				if (touchReleased && touchX >= tx - 24 && touchX < tx + 24 && touchY >= 16 && touchY < 60) {
					touchReleased = false;
					menuSelectedChar = c;
					menuReadyPlayer1 = true;
				}
			}
		}
		renderSpecialItem((lowDisplayW >> 1) - 10, 64, menuSelectedChar);
		fxUpdate();
		fxRender(4);

		if (controller1.backOnce()) {
			InitMenu();
		} else if (menuReadyPlayer1 && (!myWorld.isCoop || menuReadyPlayer2)) {
			initNewGame(false);
		}
	}

	/**
	 * The next unlocked class from c in the direction, wrapping within 1..5.
	 */
	private int nextClass(int c, int direction) {
		do {
			c = (c + direction + 4) % 5 + 1;
		} while (!activePlayer.unlockedClasses[c]);
		return c;
	}

	int fillprob = 30;
	int[] tileMap2 = new int[1024];
	int roomID = 0;

	@Override
	public final void GameLoop() {
		// main game loop, the scene is drawn at the end through renderScene()
		
		int i;
		
		if (ghoulShootDone>0) ghoulShootDone--;

		if (worldTicks%8==0) {
			crossFadeMusic();
		}
		
		// fogMap index x+((y*32)<<1) equals x+y*64. The whole map is cleared every frame, then
		// removeFog relights it around each player further down.
		for (int x=0; x<64; x++) {
			for (int y=0; y<64; y++) {
				// remove old fog
				myWorld.fogMap[x+((y*32)<<1)] = 0;
			}
		}
		
		
		// Every sprite slot gets doDeleted before this frame's addSprite calls.
		for (i=0; i<spriteList.length; i++) spriteList[i].doDeleted();

		
		if (myPlayer.plKillcountShake>0) myPlayer.plKillcountShake -= 1;
		
		// do controlls for player 1, or make it player1! ;)
		if (!myWorld.inAvatar) doControlls();
		else {
			touchX = -1;
			touchY = -1;
			for (i=0; i<mTouchX.length; i++) {
				if (mTouchX[i]>=0 && mTouchY[i]>=0) {
					// Converts display coordinates to low-res screen coordinates. The last active
					// touch index wins.
					touchY = (lowDisplayH/100f)*( (100f/displayH)*mTouchY[i] );
					touchX = (lowDisplayW/100f)*( (100f/displayW)*mTouchX[i] );
				}
				
				tx = (lowDisplayW >>1)-64;
				ty = 16;
				
				// Advances avatar dialogue on a tap in the bottom-right 40px corner or the 128x48
				// box at the top centre, or on X. Locking X, or clearing touchReleased, keeps one
				// press from advancing several lines.
				if ((touchReleased && touchX>lowDisplayW-40 && touchY>lowDisplayH-40) ||
					(touchReleased && touchX>tx && touchY>=ty && touchX<=tx+128 && touchY<=ty+48) ||
					(controller1.BUTTON_X && !controller1.BUTTON_Xlocked) || (controller2.BUTTON_X && !controller2.BUTTON_Xlocked)) {
						if (controller1.BUTTON_X && !controller1.BUTTON_Xlocked) controller1.BUTTON_Xlocked = true;
						else if (controller2.BUTTON_X && !controller2.BUTTON_Xlocked) controller2.BUTTON_Xlocked = true;
						else touchReleased = false;
						myPlayer.NextAvatarLine = true;
						myPlayer2.NextAvatarLine = true;
				}
			}
		}		
		
		myWorld.worldAge++;

		// Spawns at most one monster per frame, and only while below the live cap with spawns
		// left.
		if (myWorld.delayedSpawn && !myWorld.inShop && !myWorld.inQuest && myWorld.curMonstersLive<myWorld.maxMonstersLive && myWorld.maxSpawnLeft>0) {
			spawnMonster();
		}		

		// player 1
		myPlayer.update(myWorld);
		if (!myWorld.isCoop) {
			if (myPlayer.died && myPlayer.diedCountDown==0) {
				shadeTarget = 255;
				nextState = INDIED;
			}
			myWorld.worldOffsetX = myPlayer.x-(lowDisplayW>>1);
			myWorld.worldOffsetY = myPlayer.y-(lowDisplayH>>1);
		} else {
			// if player 2

			myPlayer2.update(myWorld);

			if (myPlayer2.died) {
				tx = myPlayer.x;
				ty = myPlayer.y;
			} else if (myPlayer.died) {
				tx = myPlayer2.x;
				ty = myPlayer2.y;
			} else {
				// Midpoint of both 12px sprites. For example, x 100 and 140 give
				// 100+((152-100)>>1) = 126, halfway between centres 106 and 146. If one player is
				// dead, the camera follows the other's x,y instead.
				if (myPlayer2.x>myPlayer.x) tx = myPlayer.x + (((myPlayer2.x+12)-myPlayer.x)>>1);
				else tx = myPlayer2.x + (((myPlayer.x+12)-myPlayer2.x)>>1);

				if (myPlayer2.y>myPlayer.y) ty = myPlayer.y +(((myPlayer2.y+12)-myPlayer.y)>>1);
				else ty = myPlayer2.y +(((myPlayer.y+12)-myPlayer2.y)>>1);
			}

			// Moves the camera a quarter of the remaining distance per frame. For example, offset
			// 0 with target 100 goes to 25, then 43.
			myWorld.worldOffsetX += ((tx-(lowDisplayW>>1))-myWorld.worldOffsetX)>>2;
			myWorld.worldOffsetY += ((ty-(lowDisplayH>>1))-myWorld.worldOffsetY)>>2;

			// In coop, the game ends only once both players have died and both countdowns have
			// reached 0.
			if (myPlayer.died && myPlayer.diedCountDown==0) {
				if (myPlayer2.died && myPlayer2.diedCountDown==0) {
					shadeTarget = 255;
					nextState = INDIED;
				}
			}

		}

		// Shake is added after the camera offset is set, so this frame's position is not
		// overwritten.
		if (myWorld.shakeCountDown>0) {
			myWorld.shakeCountDown -= 1;
			myWorld.worldOffsetX += getRandom(4)-2;
			myWorld.worldOffsetY += getRandom(4)-2;

		}

		if (myWorld.triggerReset>0 && myWorld.triggersSet==false) {
			myWorld.triggerReset--;
		}

		if (myPlayer.visible) {
			tx = myPlayer.x - myWorld.worldOffsetX;
			ty = myPlayer.y - myWorld.worldOffsetY;
			dest.set(tx, ty, tx+12, ty+12);
			src.set(myPlayer.xOffset, myPlayer.yOffset, myPlayer.xOffset+12, myPlayer.yOffset+12);

			if (myPlayer.hasCloack>0) addSprite(dest, src, 19, 128, 0);
			else addSprite(dest, src, 0, 255, 0);

			if (myPlayer.hitFlash>0) {
				dest.set(tx, ty, tx+12, ty+12);
				src.set(myPlayer.xOffset+36, myPlayer.yOffset, myPlayer.xOffset+48, myPlayer.yOffset+12);
				addSprite(dest, src, 0, 200, 0);
			}

			if (myPlayer.hasShield>0) {
				switch (myPlayer.myDirection) {
					case 1 : fxAdd(myPlayer.x+5, myPlayer.y+6, 25, 11+(myPlayer.hasShieldType*2) );break;
					case 0 : fxAdd(myPlayer.x, myPlayer.y+6, 25, 10+(myPlayer.hasShieldType*2) );break;
					case 3 : fxAdd(myPlayer.x, myPlayer.y+6, 25, 10+(myPlayer.hasShieldType*2) );break;
				}
			}

			if (myPlayer.plKeys>0 && (!myWorld.isCoop || !myPlayer.died)) {
				// add a key to the player
				switch (myPlayer.myDirection) {
					case 1 : if (myPlayer.xOffset==12) fxAdd(myPlayer.x+11, myPlayer.y, 25, 18); else  fxAdd(myPlayer.x+11, myPlayer.y+1, 25, 18); break;
					case 0 : if (myPlayer.xOffset==12) fxAdd(myPlayer.x-2, myPlayer.y, 25, 18); else  fxAdd(myPlayer.x-2, myPlayer.y+1, 25, 18); break;
					case 2 : if (myPlayer.xOffset==12) fxAdd(myPlayer.x, myPlayer.y, 25, 16); else  fxAdd(myPlayer.x, myPlayer.y+1, 25, 16); break;
					case 3 : if (myPlayer.xOffset==12) fxAdd(myPlayer.x-1, myPlayer.y-1, 25, 17); else  fxAdd(myPlayer.x-1, myPlayer.y, 25, 17); break;
				}
			}
			
			if (myPlayer.actionDelay==0 || myPlayer.plClass==0) {
				switch (myPlayer.myDirection) {
					case 3 : fxAdd(myPlayer.x+9, myPlayer.y, 25, 2); break;
					case 1 : fxAdd(myPlayer.x+2, myPlayer.y+2, 25, 1); break;
					case 0 : fxAdd(myPlayer.x+8, myPlayer.y+2, 25, 0); break;
				}
			}
		}


		if (myPlayer.doShootSound) {
			myPlayer.doShootSound = false;

			switch (myPlayer.plRune) {
				case 1 : {
					// thunder bolt
					playSound(FX_LIGHTNING);
					break;
				}
				case 2 : {
					// fire stone
					playSound(FX_FIRE);
					break;
				}
			}
		}		
		
		
		if (myPlayer.doHitSound) {
			myPlayer.doHitSound = false;

			// Only results 1 and 3 play a sound, so not every hit makes one. Class 3 uses the
			// FOUCH sounds.
			tx = getRandom(5);
			switch (tx) {
				case 1 : { if (myPlayer.plClass==3) playSound(FX_FOUCH1); else  playSound(FX_OUCH1); break;}
				case 3 : { if (myPlayer.plClass==3) playSound(FX_FOUCH2); else  playSound(FX_OUCH2); break;}
			}
		}		

		if (myPlayer.doAbouttoDieSound) {
			myPlayer.doAbouttoDieSound = false;
			switch (myPlayer.plClass) {
				case 0 : { playSound(FX_ELFTODIE); break; }
				case 1 : { playSound(FX_WARRIORTODIE); break; }
				case 2 : { playSound(FX_WIZARDTODIE); break; }
				case 3 : { playSound(FX_VALKYRIETODIE); break; }
			}
		}		
		
		if (myPlayer.doTeleportSound) {
			myPlayer.doTeleportSound = false;
			playSound(FX_TELEPORT);
		}

		if (myPlayer.doPickupSound) {
			myPlayer.doPickupSound = false;
			playSound(FX_PICKUP);
		}
		if (myPlayer.doLevelUp) {
			myPlayer.doLevelUp=false;
			
			// burst
			fxAdd(myPlayer.x, myPlayer.y, 11, -1);
			
			// sign
			fxAdd(myPlayer.x, myPlayer.y, 12, 0);
			
			// sound
			playSound(FX_LEVELUP);
			
			// achievement
			if (myPlayer.plLevel==10) unlockAchievement(8);
		}
		
		if (myWorld.inDarkness) {
			removeFog(myPlayer.x+6>>4, myPlayer.y+6>>4, 8);
		} else {
			removeFog(myPlayer.x+6>>4, myPlayer.y+6>>4, 16);
		}

		if (myWorld.isCoop) {
			if (myPlayer2.visible) {
				tx = myPlayer2.x - myWorld.worldOffsetX;
				ty = myPlayer2.y - myWorld.worldOffsetY;
				dest.set(tx, ty, tx+12, ty+12);
				src.set(myPlayer2.xOffset, myPlayer2.yOffset, myPlayer2.xOffset+12, myPlayer2.yOffset+12);
	
				if (myPlayer2.hasCloack>0) addSprite(dest, src, 19, 128, 0);
				else addSprite(dest, src, 12, 255, 0);
	
				if (myPlayer2.hitFlash>0) {
					dest.set(tx, ty, tx+12, ty+12);
					src.set(myPlayer2.xOffset+36, myPlayer2.yOffset, myPlayer2.xOffset+48, myPlayer2.yOffset+12);
					addSprite(dest, src, 12, 200, 0);
				}
	
				if (myPlayer2.hasShield>0) {
					switch (myPlayer2.myDirection) {
						case 1 : fxAdd(myPlayer2.x+5, myPlayer2.y+6, 25, 11+(myPlayer2.hasShieldType*2) );break;
						case 0 : fxAdd(myPlayer2.x, myPlayer2.y+6, 25, 10+(myPlayer2.hasShieldType*2) );break;
						case 3 : fxAdd(myPlayer2.x, myPlayer2.y+6, 25, 10+(myPlayer2.hasShieldType*2) );break;
					}
				}
	
				
				// When player 1 is dead in coop, player 1's keys are drawn on player 2. Player 1's
				// key drawing above hides them on player 1 in that case.
				if (myPlayer.plKeys>0 && myPlayer.died) {
					// add a key to the player
					switch (myPlayer2.myDirection) {
						case 1 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x+10, myPlayer2.y, 25, 18); else  fxAdd(myPlayer2.x+10, myPlayer2.y+1, 25, 18); break;
						case 0 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x-1, myPlayer2.y, 25, 18); else  fxAdd(myPlayer2.x-1, myPlayer2.y+1, 25, 18); break;
						case 2 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x, myPlayer2.y, 25, 16); else  fxAdd(myPlayer2.x, myPlayer2.y+1, 25, 16); break;
						case 3 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x, myPlayer2.y, 25, 17); else  fxAdd(myPlayer2.x, myPlayer2.y+1, 25, 17); break;
					}
				}
	
				if (myPlayer2.actionDelay==0 || myPlayer2.plClass==0) {
					switch (myPlayer2.myDirection) {
						// Player 2 passes -3..-1 here, while player 1 passes 2..0 for the same
						// directions.
						case 3 : fxAdd(myPlayer2.x+9, myPlayer2.y, 25, -3); break;
						case 1 : fxAdd(myPlayer2.x+2, myPlayer2.y+2, 25, -2); break;
						case 0 : fxAdd(myPlayer2.x+8, myPlayer2.y+2, 25, -1); break;
					}
				}
			}
			
			if (myPlayer2.doShootSound) {
				myPlayer2.doShootSound = false;
	
				switch (myPlayer2.plRune) {
					case 1 : {
						// thunder bolt
						playSound(FX_LIGHTNING);
						break;
					}
					case 2 : {
						// fire stone
						playSound(FX_FIRE);
						break;
					}
				}
			}		
			
			
			if (myPlayer2.doHitSound) {
				myPlayer2.doHitSound = false;
	
				tx = getRandom(5);
				switch (tx) {
					case 1 : { if (myPlayer2.plClass==3) playSound(FX_FOUCH1); else  playSound(FX_OUCH1); break;}
					case 3 : { if (myPlayer2.plClass==3) playSound(FX_FOUCH2); else  playSound(FX_OUCH2); break;}
				}
			}		
	
			if (myPlayer2.doAbouttoDieSound) {
				myPlayer2.doAbouttoDieSound = false;
				switch (myPlayer2.plClass) {
					case 0 : { playSound(FX_ELFTODIE); break; }
					case 1 : { playSound(FX_WARRIORTODIE); break; }
					case 2 : { playSound(FX_WIZARDTODIE); break; }
					case 3 : { playSound(FX_VALKYRIETODIE); break; }
				}
			}		
			
			if (myPlayer2.doTeleportSound) {
				myPlayer2.doTeleportSound = false;
				playSound(FX_TELEPORT);
			}

			if (myPlayer2.doPickupSound) {
				myPlayer2.doPickupSound = false;
				playSound(FX_PICKUP);
			}
			if (myPlayer2.doLevelUp) {
				myPlayer2.doLevelUp=false;
				
				// burst
				fxAdd(myPlayer2.x, myPlayer2.y, 11, -1);
				
				// sign
				fxAdd(myPlayer2.x, myPlayer2.y, 12, 0);
				
				// sound
				playSound(FX_LEVELUP);
			}
			
			if (myWorld.inDarkness) {
				removeFog(myPlayer2.x+6>>4, myPlayer2.y+6>>4, 8);
			} else {
				removeFog(myPlayer2.x+6>>4, myPlayer2.y+6>>4, 16);
			}
		}
		
		
		
		
		monsterUpdate();
		bulletUpdate();

		if (myPlayer.hasLensSecret) {
			myWorld.showSecret();
			myWorld.isInSecret = true;
		}
		
		// for achievements, are we killing like pro's?
		if (myPlayer.plTotalSlayed>5000 && !myPlayer.plTotalSlayedHit5000) {
			myPlayer.plTotalSlayedHit5000 = true;
			unlockAchievement(9);
		}
		
		fxUpdate();

		if (myWorld.currentQuest && !myWorld.inShop && !myWorld.inQuest) {
			// all k, update quest time timer
			if (secondPassed) {
				// count main timer down
				myWorld.currentQuestSec--;
				// When seconds run below 0, a minute is borrowed and seconds restart at 59, e.g.
				// 1:00 becomes 0:59. If minutes are already 0, the quest fails instead.
				if (myWorld.currentQuestSec<0) {

					if (myWorld.currentQuestMin==0) {
						// quest fail
						myWorld.currentQuest = false;
						
						// make a sound and quest over sign
						fxAdd(myPlayer.x, myPlayer.y, 12, 3);
						playSound(FX_QUEST);
						
					} else {
						myWorld.currentQuestMin--;
						myWorld.currentQuestSec = 59;
					}
				}
				
				// secondPassed is only consumed here while a quest timer is running.
				secondPassed = false;
			}
		}
		
		// draw the whole scene
		renderScene();
	}

	/**
	 * Lights fog cells around tile (x,y). The fog map is 64x64 with two cells per tile, so the
	 * centre is (2x, 2y). Each pass i lights column 2x-i going left and column 2x+1+i going right,
	 * over rows 2y-24..2y+24. Example with radius 16, i=3 and a row 4 away: 256-(16+9)*2 = 206.
	 */
	public final void removeFog(int x, int y, int radius) {
		int xDistSq, lastRow, firstRow, falloff;
		int leftX = x<<1;
		int centreRow = y<<1;
		int rightX = leftX+1;
		// lastRow is the row range's upper bound. Only rows 0..63 are touched, because of
		// the y<64 check inside the loops.
		firstRow = centreRow - 24;
		lastRow = centreRow + 24;
		if (lastRow>64) lastRow = 64;
		if (firstRow<0) firstRow = 0;
		// fog falloff per squared distance
		falloff =  256/(radius<<3);

		for (int i=0; i<24; i++) {
			xDistSq = i*i;
			if (leftX>=0 && leftX<64) {
				for (y=firstRow; y<=lastRow; y++) {
					if (y>=0 && y<64) {
						int yDist = y<centreRow ? (centreRow-y):(y-centreRow);
						yDist *= yDist;
						yDist += xDistSq;
						yDist *= falloff;
						yDist = 256 - yDist;
						if (yDist>255) yDist = 255;

						// Only raises a cell, so with two players the brighter value wins. Cells
						// reaching 0 or below are never written, because the map is cleared to 0
						// each frame.
						if (yDist>myWorld.fogMap[leftX+(y*64)]) {
							if (myWorld.isEdge(leftX>>1,y>>1) || myWorld.getTileRenderMap(leftX>>1,y>>1)>=48)
								myWorld.fogMap[leftX+(y*64)] = yDist;
						}
					}
				}
			}
			leftX -= 1;
			if (rightX>=0 && rightX<64) {
				for (y=firstRow; y<=lastRow; y++) {
					if (y>=0 && y<64) {
						int yDist = y<centreRow ? (centreRow-y):(y-centreRow);
						yDist *= yDist;
						yDist += xDistSq;
						yDist *= falloff;
						yDist = 256 - yDist;
						if (yDist>255) yDist = 255;

						if (yDist>myWorld.fogMap[rightX+(y*64)]) {
							if (myWorld.isEdge(rightX>>1,y>>1) || myWorld.getTileRenderMap(rightX>>1,y>>1)>=48)
								myWorld.fogMap[rightX+(y*64)] = yDist;
						}
					}
				}
			}
			rightX++;
		}
		
	}
	

	/**
	 * Pooled entries are marked deleted, not nulled, so the arrays stay full for reuse. Sprites
	 * are not touched here.
	 */
	public static final void destroyMap() {
		// remove old fx, monsters and bullets
		int i;
		
		for (i=fxList.length-1; i>=0; i--)
			fxList[i].deleted = true;
		
		for (i=monsterList.length-1; i>=0; i--)
			monsterList[i].deleted = true;

		for (i=bulletList.length-1; i>=0; i--)
			bulletList[i].deleted = true;

		System.gc();
		
	}
	
	/**
	 * Reuses the first deleted slot through init. Returns null when all 512 are in use, so callers
	 * must check.
	 */
	public static final Monster monsterAdd(int type, int x, int y, int spriteSet, int subType) {
		int i;
		
		i=0;
		while (i<monsterList.length && !monsterList[i].deleted) i++;
		if (i<monsterList.length) {
			monsterList[i].init(type, x, y, spriteSet, subType, myWorld);
			return monsterList[i];
		}
		
		return null;
	}
	
	/**
	 * Removes only types 2, 8 and 13. Only monsters inside a 96px box around player 1 are removed,
	 * with the edges excluded.
	 */
	public void monsterRemoveNearPlayer() {
		for (int i=0; i<monsterList.length; i++) {
			if (!monsterList[i].deleted) {
				// near the players?
				if (monsterList[i].x>myPlayer.x-96 && monsterList[i].x<myPlayer.x+96  &&
					monsterList[i].y>myPlayer.y-96 && monsterList[i].y<myPlayer.y+96 ) {
					
					// is this monster a 'killer type'?
					if (monsterList[i].myType==2 || monsterList[i].myType==8 || monsterList[i].myType==13) {
						// delete him.
						monsterList[i].deleted = true;
						
					}
				}
			}
		}
	}

	// Monster lookup and the per-frame monster update, which plays sounds, spawns effects,
	// handles kills and draws monsters.
    // True if a live monster of the given type and subtype exists
    public boolean isMonsterAdded(int type, int subType){
    	// Every slot is dereferenced, so each entry of monsterList must hold a Monster object. A
    	// free slot is one whose deleted flag is set, not a null entry. The scan stops at the
    	// first live match and returns false when none is found.
    	for (int i=0; i< myCanvas.monsterList.length; i++) {
            if (!myCanvas.monsterList[i].deleted && myCanvas.monsterList[i].myType == type &&  myCanvas.monsterList[i].subType == subType) {
               return true;
            }
         }
         return false;
    }
	
    /**
     * Runs one frame over all 512 slots. While not paused it clears fog, runs each monster's AI
     * and handles its one-shot event flags. Death handling, counting and drawing run even while
     * paused, because only the AI block sits behind the paused check.
     */
    public void monsterUpdate() {
        boolean noTriggersLeft = true;
        int countedLive = 0;
        // This is reset here and set at the end from countedLive, which counts only live monsters of
        // types 2, 8, 12 and 13.
        myCanvas.myWorld.curMonstersLive = 0;
        for (int i = 0; i < myCanvas.monsterList.length; i++) {
            if (!myCanvas.monsterList[i].deleted) {
                if (!this.paused) {
                    if (myCanvas.monsterList[i].myType == 6 && myCanvas.monsterList[i].energy > 0) {
                        // x >> 4 turns a pixel position into a 16-pixel tile. For example, x = 100
                        // gives tile 6. The last argument is the radius of fog to clear.
                        removeFog(myCanvas.monsterList[i].x >> 4, myCanvas.monsterList[i].y >> 4, 4);
                    }
                    if (myCanvas.monsterList[i].myType == 7) {
                        removeFog(myCanvas.monsterList[i].x >> 4, myCanvas.monsterList[i].y >> 4, 1);
                    }
                    if (myCanvas.monsterList[i].myType == 1) {
                        removeFog(myCanvas.monsterList[i].x >> 4, myCanvas.monsterList[i].y >> 4, 2);
                    }
                    if (myCanvas.monsterList[i].myType == 0) {
                        removeFog(myCanvas.monsterList[i].x >> 4, myCanvas.monsterList[i].y >> 4, 1);
                    }
                    myCanvas.monsterList[i].update(myCanvas.myWorld, this.myPlayer, this.myPlayer2, this.lowDisplayW);
                    // The event flags are one-shot: each is cleared before it is handled, so an
                    // event plays once per request from update().
                    if (myCanvas.monsterList[i].doShoot) {
                        myCanvas.monsterList[i].doShoot = false;
                        switch (myCanvas.monsterList[i].myType) {
                            case 2:
                                if (myCanvas.monsterList[i].subType == 3) {
                                    playSound(this.FX_BAT);
                                    break;
                                } else if (this.ghoulShootDone == 0) {
                                    if (myCanvas.monsterList[i].subType == 5) {
                                        playSound(this.FX_GHOULSHOOT2);
                                    } else {
                                        playSound(this.FX_GHOULSHOOT);
                                    }
                                    this.ghoulShootDone = 1;
                                    break;
                                }
                                break;
                            case 3:
                                if (myCanvas.monsterList[i].subType == 0) {
                                    playSound(this.FX_POTION);
                                    break;
                                }
                                break;
                            case 4:
                                fxAdd(0, 0, 5, 10);
                                switch (myCanvas.monsterList[i].subType) {
                                    case 0:
                                        playSound(this.FX_ELFSECRET);
                                        break;
                                    case 1:
                                        playSound(this.FX_WARRIORSECRET);
                                        break;
                                    case 2:
                                        playSound(this.FX_WIZARDSECRET);
                                        break;
                                    case 3:
                                        playSound(this.FX_VALSECRET);
                                        break;
                                }
                                break;
                            case 5:
                                // The exit is processed only while shadeTarget is not 255. The
                                // end of this case sets it to 255, so repeated doShoot events
                                // during the fade cannot change nextLevel again.
                                if (this.shadeTarget != 255) {
                                    this.nextState = INITMAP;
                                    // Subtype -2 reloads the current level, -1 sets nextLevel to
                                    // -1, -3 sets it to -99, and any other subtype descends one
                                    // level.
                                    if (myCanvas.monsterList[i].subType == -2) {
                                        myCanvas.myWorld.nextLevel = myCanvas.myWorld.dungeonLevel;
                                    } else if (myCanvas.monsterList[i].subType == -1) {
                                        myCanvas.myWorld.nextLevel = -1;
                                        myCanvas.myWorld.playerLastX = myCanvas.monsterList[i].x >> 4;
                                        // The player returns one tile below the exit. Player 2
                                        // goes diagonally below-right if that tile is open,
                                        // otherwise below-left, otherwise straight below the
                                        // player. For example, an exit at tile (10,5) puts the
                                        // player at (10,6) and player 2 at (11,7).
                                        myCanvas.myWorld.playerLastY = (myCanvas.monsterList[i].y >> 4) + 1;
                                        if (!myCanvas.myWorld.isSolid(myCanvas.myWorld.playerLastX + 1, myCanvas.myWorld.playerLastY + 1)) {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX + 1;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        } else if (!myCanvas.myWorld.isSolid(myCanvas.myWorld.playerLastX - 1, myCanvas.myWorld.playerLastY + 1)) {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX - 1;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        } else {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        }
                                    } else if (myCanvas.monsterList[i].subType == -3) {
                                        myCanvas.myWorld.nextLevel = -99;
                                        myCanvas.myWorld.playerLastX = myCanvas.monsterList[i].x >> 4;
                                        myCanvas.myWorld.playerLastY = (myCanvas.monsterList[i].y >> 4) + 1;
                                        if (!myCanvas.myWorld.isSolid(myCanvas.myWorld.playerLastX + 1, myCanvas.myWorld.playerLastY + 1)) {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX + 1;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        } else if (!myCanvas.myWorld.isSolid(myCanvas.myWorld.playerLastX - 1, myCanvas.myWorld.playerLastY + 1)) {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX - 1;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        } else {
                                            myCanvas.myWorld.player2LastX = myCanvas.myWorld.playerLastX;
                                            myCanvas.myWorld.player2LastY = myCanvas.myWorld.playerLastY + 1;
                                        }
                                    } else {
                                        myCanvas.myWorld.nextLevel = myCanvas.myWorld.dungeonLevel + 1;
                                        myCanvas.myWorld.inShop = false;
                                        myCanvas.myWorld.inQuest = false;
                                        // Reaching the last dungeon level raises both skill levels
                                        // and saves at once. State 59 replaces 51 only when the
                                        // new maxSkillLevel is between 2 and 5.
                                        if (myCanvas.myWorld.nextLevel >= myCanvas.myWorld.maxDungeonLevel) {
                                            myCanvas.activePlayer.maxSkillLevel++;
                                            myCanvas.activePlayer.playerSkillLevel++;
                                            myCanvas.activePlayer.useFullScreen = this.isFullScreen;
                                            saveSettings();
                                            if (myCanvas.activePlayer.maxSkillLevel == 5) {
                                                unlockAchievement(13);
                                            }
                                            if (myCanvas.activePlayer.maxSkillLevel < 6 && myCanvas.activePlayer.maxSkillLevel > 1) {
                                                this.nextState = INUPGRADED;
                                            }
                                        }
                                        // Achievement 13 is requested on every ordinary descent
                                        // once maxSkillLevel is 5 or more, not only at the moment
                                        // it reaches 5.
                                        if (myCanvas.activePlayer.maxSkillLevel >= 5) {
                                            unlockAchievement(13);
                                        }
                                    }
                                }
                                this.shadeTarget = 255;
                                break;
                            case 8:
                                if (myCanvas.monsterList[i].subType == 3) {
                                    playSound(this.FX_PICKUP);
                                    // Subtype 3 spawns a type 2 monster with a random offset
                                    // around this monster's pixel position.
                                    monsterAdd(2, (myCanvas.monsterList[i].x + getRandom(8)) - 4, (myCanvas.monsterList[i].y + getRandom(12)) - 6, 10, 101);
                                    break;
                                } else if (myCanvas.monsterList[i].subType == 2) {
                                    playSound(this.FX_FIRE);
                                    break;
                                } else {
                                    playSound(this.FX_EXPLODEBIG);
                                    break;
                                }
                            case 10:
                                playSound(this.FX_EXPLODE);
                                bulletAdd(3, 14, myCanvas.monsterList[i].x - 4, myCanvas.monsterList[i].y, 0, 0, 0);
                                break;
                            case 11:
                                // inAvatar stays true while getSpeech() returns a line. A negative
                                // value ends the speech.
                                myCanvas.myWorld.inAvatar = true;
                                if (myCanvas.monsterList[i].getSpeech() < 0) {
                                    myCanvas.myWorld.inAvatar = false;
                                    // Subtype 3, the quest giver, ends its speech by reloading the
                                    // current level with the quest taken. It sets maxSpawnLeft to
                                    // -99 and starts the same fade as an exit.
                                    if (myCanvas.monsterList[i].subType == 3) {
                                        myCanvas.myWorld.currentQuest = true;
                                        myCanvas.myWorld.nextLevel = myCanvas.myWorld.dungeonLevel;
                                        myCanvas.myWorld.maxSpawnLeft = -99;
                                        this.shadeTarget = 255;
                                        this.nextState = INITMAP;
                                    }
                                } else {
                                    myCanvas.myWorld.inAvatarText = myCanvas.monsterList[i].getSpeech();
                                    playSound(this.FX_CHAT);
                                }
                                // clear player input while the speech is shown
                                this.myPlayer.leftPressed = false;
                                this.myPlayer.rightPressed = false;
                                this.myPlayer.upPressed = false;
                                this.myPlayer.downPressed = false;
                                this.myPlayer.actionPressed = false;
                                this.myPlayer.stickOffsetX = 0;
                                this.myPlayer.stickOffsetY = 0;
                                if (myCanvas.myWorld.isCoop) {
                                    this.myPlayer2.leftPressed = false;
                                    this.myPlayer2.rightPressed = false;
                                    this.myPlayer2.upPressed = false;
                                    this.myPlayer2.downPressed = false;
                                    this.myPlayer2.actionPressed = false;
                                    this.myPlayer2.stickOffsetX = 0;
                                    this.myPlayer2.stickOffsetY = 0;
                                    if (myCanvas.myWorld.inShop && myCanvas.monsterList[i].aiState == 2) {
                                        monsterAdd(3, myCanvas.roomList[2].x + 5, myCanvas.roomList[2].y, 7, myCanvas.myWorld.shopID);
                                    }
                                }
                                break;
                            case 12:
                                playSound(this.FX_EXPLODEBIG);
                                // tx and ty are shared static scratch. They are overwritten again
                                // when monsters are drawn later in this method.
                                tx = myCanvas.monsterList[i].x >> 4;
                                ty = (myCanvas.monsterList[i].y >> 4) + 1;
                                // Each hit advances a three-tile-wide strip one stage: below 56
                                // becomes 56-58, 56 becomes 59-61, and 59 becomes 64-66. The stage
                                // at 64 becomes 67-69, after which further hits change nothing.
                                // Values from 57 to 63 that are not 59 are also left alone.
                                if (myCanvas.myWorld.getTileRenderMap(tx, ty) < 56) {
                                    myCanvas.myWorld.putRendermap(tx, ty, 56);
                                    myCanvas.myWorld.putRendermap(tx + 1, ty, 57);
                                    myCanvas.myWorld.putRendermap(tx + 2, ty, 58);
                                } else if (myCanvas.myWorld.getTileRenderMap(tx, ty) == 56) {
                                    myCanvas.myWorld.putRendermap(tx, ty, 59);
                                    myCanvas.myWorld.putRendermap(tx + 1, ty, 60);
                                    myCanvas.myWorld.putRendermap(tx + 2, ty, 61);
                                } else if (myCanvas.myWorld.getTileRenderMap(tx, ty) == 59) {
                                    myCanvas.myWorld.putRendermap(tx, ty, 64);
                                    myCanvas.myWorld.putRendermap(tx + 1, ty, 65);
                                    myCanvas.myWorld.putRendermap(tx + 2, ty, 66);
                                } else if (myCanvas.myWorld.getTileRenderMap(tx, ty) == 64) {
                                    myCanvas.myWorld.putRendermap(tx, ty, 67);
                                    myCanvas.myWorld.putRendermap(tx + 1, ty, 68);
                                    myCanvas.myWorld.putRendermap(tx + 2, ty, 69);
                                    break;
                                }
                                break;
                            case 17:
                                playSound(this.FX_FIRE);
                                break;
                        }
                    }
                    if (myCanvas.monsterList[i].doFallSound) {
                        myCanvas.monsterList[i].doFallSound = false;
                        if (myCanvas.monsterList[i].myType == 11) {
                            if (myCanvas.monsterList[i].subType == 102) {
                                playSound(this.FX_STATUE);
                            } else if (myCanvas.monsterList[i].subType == 101) {
                                unlockAchievement(7);
                            }
                        }
                    }
                    if (myCanvas.monsterList[i].doHitSound) {
                        myCanvas.monsterList[i].doHitSound = false;
                        if (myCanvas.monsterList[i].myType == 1) {
                            playSound(this.FX_PICKUP2);
                        }
                        if (myCanvas.monsterList[i].myType == 18) {
                            // Each hit on type 18 spawns two type 19 monsters near it.
                            monsterAdd(19, (myCanvas.monsterList[i].x + getRandom(12)) - 4, (myCanvas.monsterList[i].y + getRandom(6)) - 3, 8, 0);
                            monsterAdd(19, (myCanvas.monsterList[i].x + getRandom(12)) - 4, (myCanvas.monsterList[i].y + getRandom(6)) - 3, 8, 0);
                        }
                    }
                    if (myCanvas.monsterList[i].doMoveSound) {
                        myCanvas.monsterList[i].doMoveSound = false;
                        if (myCanvas.monsterList[i].myType == 2 || myCanvas.monsterList[i].myType == 11) {
                            playSound(this.FX_SPAWN);
                        }
                        if (myCanvas.monsterList[i].myType == 14) {
                            playSound(this.FX_SWITCH);
                        }
                        // aiState 311 and 314 on type 11 also unlock achievement 6 on a move
                        // event.
                        if (myCanvas.monsterList[i].myType == 11 && (myCanvas.monsterList[i].aiState == 311 || myCanvas.monsterList[i].aiState == 314)) {
                            playSound(this.FX_EXPLODE);
                            unlockAchievement(6);
                        }
                    }
                    if (myCanvas.monsterList[i].doExplodeSound) {
                        myCanvas.monsterList[i].doExplodeSound = false;
                        playSound(this.FX_EXPLODEBIG);
                    }
                }
                // Deleted is set first, so the kill is handled once: the monster is neither drawn
                // nor counted this frame, and the died branch is not reached for it again. The
                // fields of monsterList[i] are still read below for drops and quest checks.
                if (myCanvas.monsterList[i].died) {
                    myCanvas.monsterList[i].deleted = true;
                    if (myCanvas.monsterList[i].myType == 0) {
                        fxAdd(this.myPlayer.x, this.myPlayer.y - 18, 31, myCanvas.monsterList[i].subType);
                        playSound(this.FX_PICKUP3);
                        // Only subtypes 1 to 6 advance a permanent upgrade. Every sixth pickup
                        // triggers it. For example, a count of 5 becomes 6, which sets
                        // permaUpgrade, resets the count to 0 and raises startXPLevel by one. The
                        // subtype is also the array index, so it must be in range for permaCount
                        // and startXPLevel.
                        if (myCanvas.monsterList[i].subType > 0 && myCanvas.monsterList[i].subType < 7) {
                            myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] = myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] + 1;
                            if (myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] >= 6) {
                                myCanvas.myWorld.permaUpgrade = true;
                                myCanvas.myWorld.permaItemINDX = myCanvas.monsterList[i].subType;
                                myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] = 0;
                                myCanvas.activePlayer.startXPLevel[myCanvas.monsterList[i].subType] = myCanvas.activePlayer.startXPLevel[myCanvas.monsterList[i].subType] + 1;
                            }
                            saveSettings();
                        } else if (myCanvas.monsterList[i].subType > 6) {
                            myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] = myCanvas.activePlayer.permaCount[myCanvas.monsterList[i].subType] + 1;
                            myCanvas.myWorld.permaUpgrade = true;
                            myCanvas.myWorld.permaItemINDX = myCanvas.monsterList[i].subType;
                            saveSettings();
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 3) {
                        // Outside a special dungeon, or for subtypes below 5, the shop, coin or
                        // plain pickup feedback is used. In a special dungeon, subtypes 5 and up
                        // show their own effect.
                        if (myCanvas.myWorld.inSpecialDungeon <= 0 || myCanvas.monsterList[i].subType < 5) {
                            if (myCanvas.myWorld.inShop) {
                                fxAdd(this.myPlayer.x, this.myPlayer.y - 18, 29, myCanvas.myWorld.shopID);
                                playSound(this.FX_PICKUP3);
                            } else if (myCanvas.monsterList[i].subType == 4) {
                                playSound(this.FX_COIN);
                            } else {
                                playSound(this.FX_PICKUP2);
                            }
                        } else {
                            fxAdd(this.myPlayer.x, this.myPlayer.y - 18, 29, myCanvas.monsterList[i].subType);
                            playSound(this.FX_PICKUP3);
                        }
                        if (myCanvas.monsterList[i].subType == 8) {
                            unlockAchievement(2);
                        }
                        if (myCanvas.monsterList[i].subType == 16) {
                            unlockAchievement(4);
                        }
                        if (myCanvas.monsterList[i].subType == 15 && myCanvas.myWorld.inShop) {
                            unlockAchievement(12);
                        }
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 1 && myCanvas.myWorld.currentQuestItem == myCanvas.monsterList[i].subType) {
                            this.myPlayer.plKillcount++;
                            // A shop pickup of subtype 1 or 2 adds 10 to the count in total: 1
                            // from the line above plus 9 here.
                            if (myCanvas.myWorld.inShop && (myCanvas.monsterList[i].subType == 1 || myCanvas.monsterList[i].subType == 2)) {
                                this.myPlayer.plKillcount += 9;
                            }
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                        // Any pickup in the shop closes it in both the live world and copyWorld.
                        if (myCanvas.myWorld.inShop) {
                            copyWorld.shopClosed = true;
                            myCanvas.myWorld.shopClosed = true;
                        } else if (myCanvas.myWorld.inSpecialDungeon > 0 && myCanvas.monsterList[i].subType != 11 && myCanvas.monsterList[i].subType > 4) {
                            fxAdd(0, 0, 5, -myCanvas.monsterList[i].subType);
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 2) {
                        // An energy of 999 marks the ghost variant of subtype 2, which gets its
                        // own sound.
                        if (myCanvas.monsterList[i].subType == 2 && myCanvas.monsterList[i].energy == 999) {
                            playSound(this.FX_GHOST);
                        } else {
                            playSound(this.FX_EXPLODE);
                        }
                        // Kill quests of type 0 store the monster subtype minus one, hence the +1.
                        // Energy must be exactly 0, so a type 2 death with energy left, such as
                        // the 999 ghost marker, does not count.
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 0 && myCanvas.myWorld.currentQuestItem + 1 == myCanvas.monsterList[i].subType && myCanvas.monsterList[i].energy == 0) {
                            this.myPlayer.plKillcount++;
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                        bulletAdd(2, 9, (myCanvas.monsterList[i].x + getRandom(16)) - 4, myCanvas.monsterList[i].y + getRandom(4), 0, 0, 0);
                        // The counter is decremented before the test, so this loop runs 4 times,
                        // for e = 3, 2, 1 and 0.
                        for (int e = 4; --e >= 0;) {
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                        }
                        // maxSpawnBeforeKey counts kills down to the key and stops at 0. It is
                        // never taken below 0 here, so the key check at the end of the method
                        // fires once.
                        if (myCanvas.myWorld.maxSpawnBeforeKey > 0) {
                            myCanvas.myWorld.maxSpawnBeforeKey--;
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 11) {
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 2) {
                            this.myPlayer.plKillcount++;
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                        // The drop is given in tile coordinates: (x + 2) >> 4. For example, x = 30
                        // gives tile 2. The spawn in type 8's shoot event, by contrast, passes
                        // pixel positions.
                        monsterAdd(3, (myCanvas.monsterList[i].x + 2) >> 4, (myCanvas.monsterList[i].y + 2) >> 4, 7, 0);
                        if (myCanvas.monsterList[i].aiState == 202) {
                            unlockAchievement(11);
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 8) {
                        playSound(this.FX_EXPLODEBIG);
                        this.myPlayer.plCyclopEyes++;
                        if (myCanvas.monsterList[i].subType == 2) {
                            unlockAchievement(10);
                        } else {
                            unlockAchievement(5);
                        }
                        // Quest item 15 counts type 8 kills except subtype 2.
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 0 && myCanvas.myWorld.currentQuestItem == 15 && myCanvas.monsterList[i].subType != 2) {
                            this.myPlayer.plKillcount++;
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                        for (int e = 8; --e >= 0;) {
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                        }
                        for (int e = 3; --e >= 0;) {
                            // These 3 spawns use the negated playerTargetID. The 8 spawns above
                            // use it unchanged.
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, -myCanvas.monsterList[i].playerTargetID);
                        }
                        // This loop stops at e == 0, so it runs 3 times, not 4, unlike the monster
                        // loops that also run for e == 0.
                        for (int e = 4; --e > 0;) {
                            bulletAdd(2, 9, (myCanvas.monsterList[i].x + getRandom(16)) - 4, myCanvas.monsterList[i].y + getRandom(4), 0, 0, 0);
                        }
                        if (myCanvas.myWorld.maxSpawnBeforeKey > 0) {
                            myCanvas.myWorld.maxSpawnBeforeKey--;
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 12) {
                        playSound(this.FX_EXPLODEBIG);
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 0 && myCanvas.myWorld.currentQuestItem == 16) {
                            this.myPlayer.plKillcount++;
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                        for (int e = 8; --e >= 0;) {
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                            fxAdd(myCanvas.monsterList[i].x + getRandom(24), myCanvas.monsterList[i].y + getRandom(24), 20, 0);
                        }
                        for (int e = 3; --e >= 0;) {
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, -myCanvas.monsterList[i].playerTargetID);
                        }
                        // The +12 centres the drop on a larger monster. For example, x = 20 gives
                        // (32) >> 4, which is tile 2.
                        monsterAdd(3, (myCanvas.monsterList[i].x + 12) >> 4, (myCanvas.monsterList[i].y + 12) >> 4, 7, 0);
                        for (int e = 4; --e > 0;) {
                            bulletAdd(2, 9, (myCanvas.monsterList[i].x + getRandom(16)) - 4, myCanvas.monsterList[i].y + getRandom(4), 0, 0, 0);
                        }
                        if (myCanvas.myWorld.maxSpawnBeforeKey > 0) {
                            myCanvas.myWorld.maxSpawnBeforeKey--;
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 13) {
                        if (myCanvas.myWorld.maxSpawnBeforeKey > 0) {
                            myCanvas.myWorld.maxSpawnBeforeKey--;
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 1) {
                        playSound(this.FX_EXPLODEBIG);
                        if (myCanvas.myWorld.currentQuest && myCanvas.myWorld.currentQuestType == 3) {
                            this.myPlayer.plKillcount++;
                            this.myPlayer.plKillcountShake = 12;
                            if (this.myPlayer.plKillcount >= myCanvas.myWorld.currentQuestAmount) {
                                questDone();
                            }
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 16) {
                        playSound(this.FX_EXPLODEBIG);
                        for (int e = 3; --e >= 0;) {
                            monsterAdd(2, (myCanvas.monsterList[i].x + 4) >> 4, (myCanvas.monsterList[i].y + 4) >> 4, 8, 7);
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 18) {
                        playSound(this.FX_EXPLODE);
                        bulletAdd(2, 9, (myCanvas.monsterList[i].x + getRandom(16)) - 4, myCanvas.monsterList[i].y + getRandom(4), 0, 0, 0);
                        for (int e = 4; --e >= 0;) {
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                        }
                        if (myCanvas.myWorld.maxSpawnBeforeKey > 0) {
                            myCanvas.myWorld.maxSpawnBeforeKey--;
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 19) {
                        playSound(this.FX_BAT);
                    }
                } else {
                    // A type 14 in aiState 0 is a trigger still waiting. A single one keeps
                    // triggersSet from being set this frame.
                    if (myCanvas.monsterList[i].myType == 14 && myCanvas.monsterList[i].aiState == 0) {
                        noTriggersLeft = false;
                    }
                    // Only these types count toward curMonstersLive and the cleared check below.
                    if (myCanvas.monsterList[i].myType == 12 || myCanvas.monsterList[i].myType == 8 || myCanvas.monsterList[i].myType == 2 || myCanvas.monsterList[i].myType == 13) {
                        countedLive++;
                    }
                    if (myCanvas.monsterList[i].visible) {
                        tx = myCanvas.monsterList[i].x - myCanvas.myWorld.worldOffsetX;
                        ty = myCanvas.monsterList[i].y - myCanvas.myWorld.worldOffsetY;
                        // The sprite is drawn if any part may be on screen: up to w pixels off the
                        // left edge, up to h off the top, and up to ty equal to lowDisplayH.
                        if (tx >= (-myCanvas.monsterList[i].w) && ty >= (-myCanvas.monsterList[i].h) && tx < this.lowDisplayW && ty <= this.lowDisplayH) {
                            dest.set(tx, ty, tx + myCanvas.monsterList[i].w, ty + myCanvas.monsterList[i].h);
                            src.set(myCanvas.monsterList[i].xOffset, myCanvas.monsterList[i].yOffset, myCanvas.monsterList[i].xOffset + myCanvas.monsterList[i].w, myCanvas.monsterList[i].yOffset + myCanvas.monsterList[i].h);
                            addSprite(dest, src, myCanvas.monsterList[i].SpriteSet, myCanvas.monsterList[i].alpha, 0);
                        }
                    }
                }
            }
        }
        myCanvas.myWorld.curMonstersLive = countedLive;
        // A level with no spawns left and no counted monsters is marked cleared with -1 only once,
        // and never in a quest or a shop.
        if (!myCanvas.myWorld.inQuest && !myCanvas.myWorld.inShop && countedLive == 0 && myCanvas.myWorld.maxSpawnLeft == 0) {
            myCanvas.myWorld.maxSpawnLeft = -1;
        }
        // The key is granted only when the countdown lands exactly on 0. The countdown is then set
        // to -1, which stops the grant from repeating on later frames.
        if (!myCanvas.myWorld.inQuest && !myCanvas.myWorld.inShop && myCanvas.myWorld.maxSpawnBeforeKey == 0) {
            myCanvas.myWorld.maxSpawnBeforeKey = -1;
            fxAdd(0, 0, 5, 2);
            fxAdd(this.myPlayer.x, this.myPlayer.y - 18, 29, 11);
            playSound(this.FX_SHINE);
            this.myPlayer.addKey(myCanvas.myWorld);
            myCanvas.myWorld.lockedDoors = false;
        }
        // triggersSet only ever goes to true here, once no waiting trigger was seen in a whole
        // pass.
        if (noTriggersLeft) {
            myCanvas.myWorld.triggersSet = true;
        }
    }

	public void addSprite(Rect dest, Rect src, int theSet, int lAlpha, int theRot) {
		int i = 0;
		
		i=0;
		// Takes the first slot marked deleted; when all 1024 are in use the sprite is dropped
		// without notice.
		while (i<spriteList.length && spriteList[i].deleted == false) {
			i++;
		}
		
		if (i<spriteList.length) spriteList[i].reinit(theSet, dest, src, lAlpha, theRot);
		
	}
	
	
	// draws the queued sprites in order of their bottom edge, lowest first
	public void spriteRender() {
		int i=0, lowestLevel = 0,lastLowestLevel = 0;
		
		lastLowestLevel = 0;
		lowestLevel = 0;

		
		// Sprites are drawn in passes, one per bottom-edge value: each pass draws those whose
		// bottom equals lastLowestLevel and records the smallest other bottom for the next pass.
		// With bottoms 10 and 30: pass 1 draws nothing and finds 10, pass 2 draws 10, pass 3 draws
		// 30. Once none remain, the level steps by 1 until it passes lowDisplayH+64.
		while (lastLowestLevel<lowDisplayH+64) {
			i=0;
			lastLowestLevel = lowestLevel;
			lowestLevel= -99;
			while (i<spriteList.length) {
				if (spriteList[i].deleted == false) {
					
					ty= spriteList[i].dest.bottom;
					if (ty == lastLowestLevel) {
						// OK render
						setAlpha(spriteList[i].spriteAlpha);	
						if (spriteList[i].rotation != 0) {
							drawBitmapRotated(sprites[spriteList[i].spriteIDX],spriteList[i].src,spriteList[i].dest,spriteList[i].rotation);
						} else {
							drawBitmap(sprites[spriteList[i].spriteIDX],spriteList[i].src,spriteList[i].dest);						
						}
						setAlpha(255);
						// Marking the sprite deleted stops it from being drawn again in a later
						// pass and frees its slot for the next frame's queue.
						spriteList[i].doDeleted();
					} else {
						if ((ty<lowestLevel) || (lowestLevel == -99)) lowestLevel = ty;
					}
				}
				i++;
			}
			// Nothing is left to draw, so the level moves up by one to keep the loop going toward
			// its limit.
			if (lowestLevel == -99) lowestLevel = lastLowestLevel+1;
		}
	}
	

	public static void fxAdd(int theX, int theY, int theType, int theSubType) {
		int i;
		
		i=0;
		while (i<fxList.length && fxList[i].deleted == false) {
			i++;
		}
		
		if (i<fxList.length) fxList[i].init(theX,theY,theType,theSubType);
		
	}
	
	
	
	
	public void fxUpdate() {
		int i,j;
		i=0;
		
		while (i<fxList.length) {
			if (fxList[i].deleted == false) {
				if (paused == false) {
					
				
					fxList[i].update(myWorld);
					if (fxList[i].fType == 11) {
						if (fxList[i].aiState == 100) {
							// x>>4 turns pixels into 16-pixel tiles, so x=37 clears fog around
							// tile 2.
							removeFog(fxList[i].x>>4, fxList[i].y>>4, 2);
						}
					}
					if ((fxList[i].fType == 5) && (fxList[i].aiCountDown == 1)) {
						if (fxList[i].SubType != 14) {
							playSound(FX_ACHIEVE);							
						}
						// Resetting the countdown makes the sound play only once.
						fxList[i].aiCountDown = 0;
					}
					if (fxList[i].fType == 16) {
						tx = fxList[i].x - myWorld.worldOffsetX;
						ty = fxList[i].y - myWorld.worldOffsetY;
						dest.set(tx,ty,tx+12,ty+12);
						src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+fxList[i].w,fxList[i].aOffset+fxList[i].h);
						// This effect is queued as a 12x12 sprite so it is depth-sorted with
						// bullets instead of being drawn in fxRender.
						addSprite(dest,src,fxList[i].spriteSet,fxList[i].alpha,0);			
					}
				}
	
				// Death cleanup runs even while paused.
				if (fxList[i].died == true) {
					
					if ((fxList[i].fType == 11) && (fxList[i].aiState == 0)) {
						// One extra effect plus 14 more at x offsets 13 down to 0 are added to
						// this same list; any that land at a higher index are updated later in
						// this same loop.
						fxAdd(fxList[i].x,fxList[i].y,11,-2);
						j=14;
						while (--j>=0) {
							fxAdd(fxList[i].x+j,fxList[i].y,11,j);
						}
					}
					fxList[i].deleted = true;
				
				} else {
					if ((fxList[i].fType == 14) && (fxList[i].SubType > 4)) {
						if (fxList[i].SubType == 5) {
							// player 1
							if (myWorld.isCoop == true) {
								fxList[i].x = myWorld.charSelectX1-2;
							} else {
								fxList[i].x = myWorld.charSelectX1;
							}
							// The player 1 marker removes itself once the game leaves state 53.
							if (GameState != INCHARSELECT) fxList[i].died = true;
						} else {
							// player 2
							fxList[i].x = myWorld.charSelectX2+2;
						}
		
					}
				}
			}	
			i++;
		}
	}
	
	public void fxRender(int limitRenderPass) {
		int i;
		boolean lHpDone=false;
		i=0;
		
		while (i<fxList.length) {
			if ((fxList[i].deleted == false) && (fxList[i].renderPass == limitRenderPass) && (fxList[i].visible)) {
					tx=fxList[i].x-myWorld.worldOffsetX; 
					ty=fxList[i].y-myWorld.worldOffsetY;

	
					// Type 18 uses screen coordinates, so the world offset is not applied.
					if (fxList[i].fType == 18) {
						tx=fxList[i].x;
						ty=fxList[i].y;
					} else if ((fxList[i].fType == 29) || (fxList[i].fType == 31)) {
						tx = (lowDisplayW>>1)-24;
						ty = 32-20;
					}
					
					
					setAlpha(fxList[i].alpha);
	
					if (fxList[i].fType == 5) {
						// Only the first type 5 effect in each pass is drawn; the others are
						// hidden by zeroing their alpha and aiState.
						if (lHpDone == false) {
							tx = (lowDisplayW>>1) - 64;
							ty = lowDisplayH-55;
							dest.set(tx,ty,tx+128,ty+24);
							src.set(0,31,128,55);
							drawBitmap(sprites[1],src,dest);	
							tx = tx + 4;
							ty = ty + 4;
							dest.set(tx,ty,tx+fxList[i].w,ty+fxList[i].h);
							src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+fxList[i].w,fxList[i].aOffset+fxList[i].h);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							if (fxList[i].SubType < 0) {
								ty = ty + 6;
								// A negative SubType holds an item number whose name is shown
								// under the icon.
								renderItemName(-fxList[i].SubType,tx,ty,0,0);
							}
							lHpDone = true;
						} else {
							fxList[i].aiState = 0;
							fxList[i].alpha = 0;						
						}
					} else if (fxList[i].fType == 12) {	
						if (fxList[i].SubType != 0) {
							tx = (lowDisplayW>>1) - 64;
							ty = lowDisplayH-55;
							dest.set(tx,ty,tx+128,ty+24);
							src.set(0,31,128,55);
							drawBitmap(sprites[1],src,dest);	
							tx=(lowDisplayW>>1) - (fxList[i].w>>1);
							ty = lowDisplayH-48;
						} else {
							tx=(lowDisplayW>>1) - (fxList[i].w>>1);
							ty = 24;						
						}
	
							dest.set(tx,ty,tx+fxList[i].w,ty+fxList[i].h);
							src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+fxList[i].w,fxList[i].aOffset+fxList[i].h);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
					} else if (fxList[i].fType == 19) {
							// 3x3 grid of the same 16x16 tile
							src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+16,fxList[i].aOffset+16);
							dest.set(tx,ty,tx+16,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+16,ty,tx+32,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+32,ty,tx+48,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							ty+=16;
							dest.set(tx,ty,tx+16,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+16,ty,tx+32,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+32,ty,tx+48,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							ty+=16;
							dest.set(tx,ty,tx+16,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+16,ty,tx+32,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);
							dest.set(tx+32,ty,tx+48,ty+16);
							drawBitmap(sprites[fxList[i].spriteSet],src,dest);							
					} else if (fxList[i].fType == 32) {
						dest.set(tx,ty,tx+fxList[i].w,ty+fxList[i].h);
						src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+fxList[i].w,fxList[i].aOffset+fxList[i].h);
						drawBitmap(sprites[fxList[i].spriteSet],src,dest);
					} else {
	
							// Effects whose top-left lies 24 or more pixels past the left or top
							// edge, or at or beyond the right or bottom edge, are skipped.
							if ((ty < -24) || (ty >= (lowDisplayH)) || (tx <= -24) || (tx >= (lowDisplayW))) {
	
							} else {
								dest.set(tx,ty,tx+fxList[i].w,ty+fxList[i].h);
								src.set(fxList[i].animFrame,fxList[i].aOffset,fxList[i].animFrame+fxList[i].w,fxList[i].aOffset+fxList[i].h);
								if (fxList[i].rotation != 0) {
									drawBitmapRotated(sprites[fxList[i].spriteSet],src,dest,fxList[i].rotation);
								} else {
									drawBitmap(sprites[fxList[i].spriteSet],src,dest);									
								}
											
								
								// CUTSCENE CHARACTER SELECT
								if ((fxList[i].fType == 14) && (fxList[i].SubType > 4)) {
									if (fxList[i].SubType == 5) {
										if (menuReadyPlayer1 == true) {
											dest.set(tx-5,ty-6,tx+14,ty-1);
											src.set(287,140,306,145);
											drawBitmap(sprites[fxList[i].spriteSet],src,dest);
										}
									} else if (fxList[i].SubType == 6) {
										if (menuReadyPlayer2 == true) {
											dest.set(tx-5,ty-6,tx+14,ty-1);
											src.set(287,140,306,145);
											drawBitmap(sprites[fxList[i].spriteSet],src,dest);
										}									
									}
								}
								if ((fxList[i].fType == 29) && (fxList[i].SubType > 0)) {
									tx = (lowDisplayW>>1) - 6;
									ty = 26;
									dest.set(tx,ty,tx+12,ty+12);
									// The icon is column SubType of 12-pixel cells; SubType 3
									// takes x 36 to 48.
									src.set(fxList[i].SubType*12,0,(fxList[i].SubType*12)+12,12);
									drawBitmap(sprites[7],src,dest);
								} 
								if (fxList[i].fType == 31) {
									tx = (lowDisplayW>>1) - 6;
									ty = 26;
									dest.set(tx,ty,tx+12,ty+12);
									if (fxList[i].SubType < 7) {
										src.set(72+(fxList[i].SubType*12),12,84+(fxList[i].SubType*12),24);										
									} else {
										// From SubType 7 on, icons continue on the next row from x
										// 0; SubType 9 takes x 24 to 36.
										src.set(((fxList[i].SubType-7)*12),24,12+((fxList[i].SubType-7)*12),36);
									}
									drawBitmap(sprites[7],src,dest);
								} 
							}
						}
			}
			i=i+1;
		}
		// Alpha is restored so later drawing is not faded.
		setAlpha(255);
	}

	
	// draws the label of a class and returns its width plus spacing
	public final int renderClassName(int classNumber, int tx, int ty, boolean centered) {
		
		switch (classNumber) {
			case 1:
				// Centering moves the label left by about half its width; the return value is that
				// width plus 4 pixels of spacing, and 0 for an unknown class.
				if (centered == true) tx=tx-5;
				dest.set(tx,ty,tx+11,ty+5);
				src.set(60,0,60+11,0+5);
				drawBitmap(sprites[28],src,dest);
				return 15;
			case 2:
				if (centered == true) tx=tx-13;
				dest.set(tx,ty,tx+27,ty+5);
				src.set(72,0,72+27,0+5);
				drawBitmap(sprites[28],src,dest);
				return 31;
			case 3:
				if (centered == true) tx=tx-11;
				dest.set(tx,ty,tx+23,ty+5);
				src.set(60,6,60+23,6+5);
				drawBitmap(sprites[28],src,dest);
				return 27;
			case 4:
					if (centered == true) tx=tx-15;
					dest.set(tx,ty,tx+31,ty+5);
					src.set(60,12,60+31,12+5);
					drawBitmap(sprites[28],src,dest);
					return 35;
			case 5:
					if (centered == true) tx=tx-15;
					dest.set(tx,ty,tx+35,ty+5);
					src.set(135,73,135+35,73+5);
					drawBitmap(sprites[28],src,dest);
					return 39;
			
		}		
		return 0;
	}
	
	
	
	
	public static void bulletAdd(int theOwner, int theType, int theX, int theY, int theSubType, int theDirX, int theDirY) {
		int i;
		
		i=0;
		while (i<bulletList.length && bulletList[i].deleted == false) {
			i++;
		}
		
		if (i<bulletList.length) bulletList[i].init(theOwner,theX,theY,theType,theSubType,theDirX,theDirY);
		
	}
	
	public void bulletUpdate() {
		int i,j;
		i=0;
		
		// Both players are reset even in single-player play, so myPlayer2 must not be null here;
		// the counts are rebuilt below from on-screen bullets only.
		myPlayer.liveAmmoCount = 0;
		myPlayer2.liveAmmoCount = 0;
		while (i<bulletList.length) {
			if (bulletList[i].deleted == false) {
				if (paused == false) {
	
					bulletList[i].update(myPlayer,myPlayer2,myWorld);
					j=0;
					while (j<monsterList.length) {
						if (monsterList[j].deleted == false && monsterList[j].died == false) {
							// The loop does not stop after a hit, so one bullet can hit several
							// monsters in the same frame.
							if (bulletList[i].collidesWith(monsterList[j])) {
								// Owner 0 credits the hit to player 1; any other owner credits
								// player 2.
								if (bulletList[i].bOwner == 0) {
									if (monsterList[j].hit(bulletList[i],myPlayer)) {
										bulletList[i].died = true;
										playSound(FX_HIT);
									}
								} else {
									if (monsterList[j].hit(bulletList[i],myPlayer2)) {
										bulletList[i].died = true;
										playSound(FX_HIT);
									}
								}
							}
						}
						j++;
					}			
				}
				if (bulletList[i].died == true) {
					bulletList[i].deleted = true;
					if (bulletList[i].aiState == 999) {
						fxAdd(bulletList[i].x,bulletList[i].y,9,0);
					}
					if ((bulletList[i].aiState == 800) && (bulletList[i].myType == 9)) {
						playSound(FX_COIN);
					}
				} else {
				
					if (bulletList[i].visible == true) {
						if ((bulletList[i].myType == 3) || (bulletList[i].myType == 12) || (bulletList[i].myType == 6)) {
							removeFog(bulletList[i].x>>4, bulletList[i].y>>4, 1);
						}
						tx=bulletList[i].x-myWorld.worldOffsetX; ty=bulletList[i].y-myWorld.worldOffsetY;
						if ((tx > -48) && (ty > -48) && (tx < (lowDisplayW)) && (ty < (lowDisplayH))) {
							if (bulletList[i].bOwner == 0) myPlayer.liveAmmoCount++;
							if (bulletList[i].bOwner == 1) myPlayer2.liveAmmoCount++;
							dest.set(tx,ty,tx+bulletList[i].w,ty+bulletList[i].h);
							src.set(bulletList[i].xOffset,bulletList[i].yOffset,bulletList[i].xOffset+bulletList[i].w,bulletList[i].yOffset+bulletList[i].h);
							// Bullets go through the sprite queue rather than being drawn here, so
							// they are depth-sorted with other queued sprites when spriteRender
							// runs.
							addSprite(dest,src,bulletList[i].SpriteSet,bulletList[i].alpha,bulletList[i].rotation);
						}
					}
				}
			}
			i++;
		}

	}

	public final void renderSpecialItem(int x, int y, int index) {
		
				dest.set(x, y, x+21, y+18);
				src.set(86, 49, 107, 67);		
				drawBitmap(sprites[9], src, dest);			
				
				dest.set(x+6, y+4, x+18, y+16);
				src.set(72+(12*index), 12, 84+(12*index), 24);		
				drawBitmap(sprites[7], src, dest);			

				
				if (GameState==INPERMAUPGRADE) {
					tx2=6;
					setDigits(6, digitsBoard);
				} else {
					setDigits(activePlayer.permaCount[index], digitsBoard);
				}
				// In state 62 the board holds 6, so no tens glyph is drawn.
				if (GameState!=INPERMAUPGRADE && activePlayer.permaCount[index]>9) {
					dest.set(x, y+19, x+3, y+24);
					// The code reads indices 4 and 5 of the board as tens and units. The glyph x
					// is 96+digit*3.
					src.set(96+(digitsBoard[4]*3), 228, 99+(digitsBoard[4]*3), 233);
					drawBitmap(sprites[28], src, dest);		
				}
				x+=4;
			
				dest.set(x, y+19, x+3, y+24);
				src.set(96+(digitsBoard[5]*3), 228, 99+(digitsBoard[5]*3), 233);
				drawBitmap(sprites[28], src, dest);		
				
				// +
				dest.set(x+4, y+19, x+7, y+24);
				src.set(53, 141, 56, 146);		
				drawBitmap(sprites[28], src, dest);			

				x+=8;
				
				if (GameState!=INPERMAUPGRADE) {
					tx2=6;
					setDigits(6, digitsBoard);
				}
				
				if (tx2>9) {
					dest.set(x, y+19, x+3, y+24);
					src.set(96+(digitsBoard[4]*3), 228, 99+(digitsBoard[4]*3), 233);
					drawBitmap(sprites[28], src, dest);		
					x+=4;
				}
		
				dest.set(x, y+19, x+3, y+24);
				src.set(96+(digitsBoard[5]*3), 228, 99+(digitsBoard[5]*3), 233);
				drawBitmap(sprites[28], src, dest);		
				

	}

		
	public final void renderStatRating(int x, int y, int rating) {

		for (int i=1; i<=5; i++) {
			dest.set(x,y-1,x+7,y+6);

			// Ratings of 0 or less draw five empty icons, and ratings above 5 draw five full ones.
			if (i<=rating) {
				src.set(109,145,116,152);
			} else {
				src.set(117,145,124,152);
			}

			drawBitmap(sprites[28],src,dest);
	
			x+=8;
				
		}
	}

	
	public final void renderScene() {
		// The frame is cleared first. After that the layers are drawn in this order: tiles, fx
		// layer 1, sprites, fx layers 2 and 3, then fog.
		drawPaint(255,0,0,0);
		setAlpha(255);

		tx=-myWorld.worldOffsetX;
		for (int x=0; x<32; x++) {
			
			// The -16 bound keeps tiles that are only partly scrolled onto the screen.
			if (tx>=-16 && tx<lowDisplayW) {
				ty=-myWorld.worldOffsetY;
				
				for (int y=0; y<32; y++) {

					if (ty>=-16 && ty<lowDisplayH) {
						dest.set(tx,ty,tx+16,ty+16);
						// renderMap is 32 tiles wide, so the index is y*32+x. Tile 0 is treated as
						// empty and left black.
						tile=myWorld.renderMap[(y<<5)+x];

						if (tile>0) {
							// tile index to position on the 8-tiles-wide sheet of 16x16 tiles
							src.set((tile&7)<<4, (tile>>3)<<4, ((tile&7)<<4)+16, ((tile>>3)<<4)+16);
							drawBitmap(sprites[2], src, dest);
						}
					}

					ty+=16;
				}
			}
				
			tx+=16;
		}

		// render only special effects below spriteRender() level
		fxRender(1);

		// draw sprites
		spriteRender();
		fxRender(2);
		fxRender(3);
		
		// fog overlay when the level isn't fully lit
		if (!myWorld.fullLit) {
			src.set(0,7,8,15);

			tx=-myWorld.worldOffsetX;
			for (int x=0; x<64; x++) {
				if (tx>=-8 && tx<lowDisplayW) {
					ty=-myWorld.worldOffsetY;

					for (int y=0; y<64; y++) {
						// fogMap is 64 cells wide at 8 px each, so the index is y*64+x (y=2, x=5
						// gives 133). A negative value means no fog is drawn; otherwise alpha is
						// 255 minus the value, so a value of 255 leaves the cell invisible. The
						// tx2 assignment overwrites the shared static field.
						if ((tx2=myWorld.fogMap[(y<<5<<1)+x])>=0) {

							if (ty>=-8 && ty<lowDisplayH) {
								setAlpha(255-myWorld.fogMap[(y<<5<<1)+x]);
								dest.set(tx,ty,tx+8,ty+8);				
								drawBitmap(sprites[1], src, dest);
							}

						}
						ty+=8;
					}
				}
				
				tx+=8;
			}
		}
		
		// The fog pass leaves alpha changed, so it is restored before later rendering.
		setAlpha(255);	
	}
	
	@Override
	public final void renderPostLights() {
		if (GameState==INGAME) {
			fxRender(4);
			
			if (myWorld.inAvatar) {
				// quest/shop background
				tx=(lowDisplayW>>1)-64;
				ty=48;

				dest.set(tx,48,tx+128,48+24);
				src.set(0,31,128,55);
				drawBitmap(sprites[1], src, dest);

				// update quest/shop info
				if (myWorld.nextLevel==-99) {
					renderQuest(tx+4,ty+4);
				} else {
					renderShop(tx+4,ty+4);
				}

				// blinking selection marker
				if (worldTicks%16<8) {
					tx=(lowDisplayW>>1)+52;
					ty=76;

					dest.set(tx,ty,tx+8,ty+5);
					src.set(118,56,126,61);
					drawBitmap(sprites[1], src, dest);		
				}
			}

			// mouse
			if (isDesktop) {
				if (cursorX>0 && cursorY>0) {
					setAlpha(255);		
					tx=(int)cursorX;
					ty=(int)cursorY;
					dest.set(tx,ty,tx+11,ty+11);
					src.set(117, 47, 128, 58);
					drawBitmap(sprites[26], src, dest);						
				}
			}

			if (GameState==INGAME) {
				renderStatusBar();
			} 

			fxRender(5);

			if (shadeAlpha>0) {
				drawPaint(shadeAlpha,0,0,0);
				setAlpha(255);
			}

			// dungeon level banner
			if (myWorld.worldAge<64 && !myWorld.inQuest && !myWorld.inShop) {
				if (myWorld.worldAge>32) {
					// Over ages 33 to 63 the banner fades from alpha 124 down to 4, at (64-age)*4.
					setAlpha((64-myWorld.worldAge)<<2);
				}

				tx=8;
				ty=(lowDisplayH>>1);

				// title bar
				dest.set(tx+2,ty+7,tx+64,ty+9);
				src.set(2,53,66,55);
				drawBitmap(sprites[1], src, dest);	

				renderDungeonLevel(tx+5, ty);
				setAlpha(255);
			}
			
			// The shade moves 16 per frame and is clamped to its target, so 0 to 255 takes 16
			// frames. The nextState switch runs only when rising to the target, never on a fade
			// back down.
			if (shadeAlpha>shadeTarget) {
				shadeAlpha-=16;
				if (shadeAlpha<=shadeTarget) {
					shadeAlpha=shadeTarget;
				}
			} else if (shadeAlpha<shadeTarget) {
				shadeAlpha+=16;
				if (shadeAlpha>=shadeTarget) {
					shadeAlpha=shadeTarget;

					switch (nextState) {
					case INITMAP:
						startNextLevel();
						break;
					case INPAUSE:
						stopBackground();
						GameState=INPAUSE;
						break;
					case INDIED:
						stopBackground();
								
						// The high score is compared after the save reset, using the in-memory
						// activePlayer values.
						activePlayer.resetSaveGame(PROFILEID);

						if (myPlayer.plScore>activePlayer.highScore) {
							activePlayer.highScore=myPlayer.plScore;
						}

						if (!myWorld.isCoop) {
							uploadHighscore(activePlayer.highScore);
						}
						
						// Volume is applied after play starts.
						if (activePlayer.useMusic) {
							myGameOver.play();
							myGameOver.setVolume(0.7f);
						}
						
						GameState=INDIED;
						worldTicks=0;

						break;
					case INUPGRADED:
						GameState=INUPGRADED;
						worldTicks=0;
						break;
					case INUPSELL:
						GameState=INUPSELL;
						menuSelected=0;
						// The next completed fade-in then runs the game-over branch.
						nextState=INDIED;
						break;
					}
				}
			}

			renderUnlockedAchievement();					
		}
		
	}

	/**
	 * Goes on to the level that is due: state 51 builds myWorld.nextLevel, unless the run has
	 * reached its end and the story scene of world 6 plays first.
	 */
	public final void startNextLevel() {
		if (myWorld.nextLevel>=myWorld.maxDungeonLevel) {
			initAnimation(6);
		}
		// In state 56 only the animation above may start. The state and level are
		// left unchanged.
		if (GameState!=INANIMATION) {

			if (myWorld.nextLevel>0) myWorld.dungeonLevel=myWorld.nextLevel;
			setDigits(myWorld.dungeonLevel, digitsBoard);
			GameState=INITMAP;
			initmapState=-1;

			// interstitial every fifth level
			if (myWorld.nextLevel%5==0 && myAds!=null) {
				myAds.showInterstitial();
			}
		}
	}

	public final void renderQuest(int x, int y) {

		int digitCounter;
		// These locals shadow the static tx/ty, so the shared fields are left untouched here.
		int tx=x;
		int ty=y;

		switch (myWorld.currentQuestType) {
		case 0: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(207,62,222,67);
			drawBitmap(sprites[1], src, dest);		
			tx+=17;
			break;
		case 1:
			dest.set(tx,ty,tx+27,ty+5);
			src.set(245,62,272,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=29;
			break;
		case 2: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(226,62,241,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=17;
			break;
		case 3: 
			dest.set(tx,ty,tx+27,ty+5);
			src.set(320,62,347,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=29;
			break;
		}

		setDigits(myWorld.currentQuestAmount, digitsBoard);
		foundFirst=false;

		for (digitCounter=0; digitCounter<6; digitCounter++) {

			// Leading zeros are skipped but the last slot is always drawn, so 0 shows as "0". For
			// 120 the digits come out as "120", 12 px wide.
			if (foundFirst || digitsBoard[digitCounter]!=0 || digitCounter==5) {
				foundFirst=true;

				dest.set(tx,ty,tx+3,ty+5);
				// Digit glyphs are 3 px wide and sit side by side in the sheet, starting at x=207.
				// Digit 4 starts at 219.
				src.set(207+(digitsBoard[digitCounter]*3),56,210+(digitsBoard[digitCounter]*3),61);
				drawBitmap(sprites[1], src, dest);		

				tx+=4;
			}
		}
		
		tx+=2;
		
		// slay x
		if (myWorld.currentQuestType==0) {
			// A quest item with no case here draws no noun and does not advance tx.
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(242,56,265,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 1: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(267,56,290,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 2: 
				dest.set(tx,ty,tx+15,ty+5);
				src.set(321,92,336,97);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=17; 
				break;
			case 3: 
				dest.set(tx,ty,tx+15,ty+5);
				src.set(292,56,307,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=17; 
				break;
			case 4: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(310,56,333,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 15: 
				dest.set(tx,ty,tx+27,ty+5);
				src.set(336,56,363,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=29; 
				break;
			case 16: 
				dest.set(tx,ty,tx+25,ty+5);
				src.set(293,62,318,67);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=27; 
				break;
			}
		}	

		if (myWorld.currentQuestType==1) {
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(290,68,313,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25;
				break;
			case 1: 
				dest.set(tx,ty,tx+56,ty+5);
				src.set(231,68,287,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=58;
				break;
			case 2: 
				dest.set(tx,ty,tx+33,ty+5);
				src.set(316,68,349,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=35; 
				break;
			}
		}
		
		
		if (myWorld.currentQuestType==2) {
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+45,ty+5);
				src.set(260,74,305,79);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=47;
				break;
			case 1: 
				dest.set(tx,ty,tx+49,ty+5);
				src.set(307,74,356,79);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=51;
				break;
			case 2: 
				dest.set(tx,ty,tx+51,ty+5);
				src.set(284,86,335,91);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=53; 
				break;
			case 3: 
				dest.set(tx,ty,tx+37,ty+5);
				src.set(315,80,352,85);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=39; 
				break;
			}
		}


		if (myWorld.currentQuestType==3 && myWorld.currentQuestItem==0) {
			dest.set(tx,ty,tx+19,ty+5);
			src.set(300,92,319,97);
			drawBitmap(sprites[1], src, dest);		
		}

		tx=x;
		ty+=7;
		dest.set(tx,ty,tx+61,ty+5);
		src.set(207,80,268,85);
		drawBitmap(sprites[1], src, dest);		

		tx+=63;
		switch (myWorld.currentQuestCoin) {
		case 0: 
			setDigits(myWorld.currentQuestPayment, digitsBoard);
			foundFirst=false;
			for (digitCounter=0; digitCounter<6; digitCounter++) {
				if (foundFirst || digitsBoard[digitCounter]!=0 || digitCounter==5) {
					foundFirst=true;
					dest.set(tx,ty,tx+3,ty+5);
					src.set(207+(digitsBoard[digitCounter]*3),56,210+(digitsBoard[digitCounter]*3),61);
					drawBitmap(sprites[1], src, dest);		
					tx+=4;
				}
			}
			dest.set(tx,ty,tx+19,ty+5);
			src.set(270,80,289,85);
			drawBitmap(sprites[1], src, dest);		

			break;
		case 1: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(305,97,320,102);
			drawBitmap(sprites[1], src, dest);		

			dest.set(tx+17,ty,tx+40,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);		

			break;
		case 2: 
			dest.set(tx,ty,tx+42,ty+5);
			src.set(137,110,179,115);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 3: 
			dest.set(tx,ty,tx+49,ty+5);
			src.set(137,86,186,91);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 4: 
			dest.set(tx,ty,tx+39,ty+5);
			src.set(137,74,176,79);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 5: 
			dest.set(tx,ty,tx+19,ty+5);
			src.set(322,97,341,102);
			drawBitmap(sprites[1], src, dest);		
			
			dest.set(tx+21,ty,tx+44,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);	
			
			break;
		case 6: 
			dest.set(tx,ty,tx+19,ty+5);
			src.set(137,116,156,121);
			drawBitmap(sprites[1], src, dest);	
			break;
		case 7: 
			dest.set(tx,ty,tx+59,ty+5);
			src.set(37,179,96,184);
			drawBitmap(sprites[1], src, dest);		
			
			break;
		case 8: 
			dest.set(tx,ty,tx+39,ty+5);
			src.set(37,184,76,189);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 9: 
			dest.set(tx,ty,tx+31,ty+5);
			src.set(298,104,329,109);
			drawBitmap(sprites[1], src, dest);				
			
			dest.set(tx+33,ty,tx+56,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);				
			
			break;
		case 10: 
			dest.set(tx,ty,tx+37,ty+5);
			src.set(257,122,294,127);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 11: 
			dest.set(tx,ty,tx+54,ty+5);
			src.set(293,110,347,115);
			drawBitmap(sprites[1], src, dest);		
			break;
		
		}
		
		
	}

	/*
	 * Draws the HUD pieces for quest progress, shop items and the dungeon level. All methods share the
	 * static scratch fields tx, foundFirst, digitsBoard, dest and src, so calls must not interleave;
	 * each call overwrites them in place.
	 */
    /**
     * Draws the remaining quest count right-aligned at the display's right edge, preceded by a
     * 12-pixel icon for the quest type.
     */
    public final void renderMiniStatusQuest() {
        tx = lowDisplayW - 2;
        ty = 22;

        // render the quest here
        setDigits(myWorld.currentQuestAmount - myPlayer.plKillcount, digitsBoard);
        foundFirst = false;
        // Leading zeros are skipped, and i == 5 forces the last digit, so a count of zero still
        // shows a single 0.
        for (int i = 0; i < 6; i++) {
            if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                // On the first drawn digit, the icon is placed so that icon plus digits end at
                // lowDisplayW, with 6 - i digits of 6 pixels each. For three digits (i = 3) the
                // icon starts at lowDisplayW - 30 and the digits at lowDisplayW - 18.
                if (!foundFirst) {
                    tx = lowDisplayW - ((6 - i) * 6);
                    tx -= 12;
                    // The icon is 12 tall and starts 3 above the 7-tall digits, so both centre
                    // near ty + 3.
                    dest.set(tx, ty - 3, tx + 12, ty + 9);
                    
                    // Quest types other than 0, 1 and 2 draw no icon, but the 12-pixel slot is
                    // still reserved.
                    switch (myWorld.currentQuestType) {
                        case 1:
                            // Item icons sit in a single 12-pixel row, one per currentQuestItem.
                            src.set(myWorld.currentQuestItem * 12, 0, (myWorld.currentQuestItem * 12) + 12, 12);
                            drawBitmap(sprites[7], src, dest);
                            break;

                        case 2:
                            src.set(76, 42, 88, 54);
                            drawBitmap(sprites[6], src, dest);
                            break;

                        case 0:
                            // a different icon for each kind of monster
                            switch (myWorld.currentQuestItem) {
                                // Monster kinds not listed here draw no icon.
                                case 0:
                                    src.set(0, 16, 12, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 1:
                                    src.set(24, 16, 36, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 3:
                                    src.set(48, 16, 60, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 4:
                                    src.set(72, 16, 84, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 15:
                                    src.set(64, 42, 76, 54);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 16:
                                    src.set(88, 42, 100, 54);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 2:
                                    src.set(0, 96, 12, 108);
                                    drawBitmap(sprites[8], src, dest);
                                    break;

                            }
                            break;
                    }
                    

                    // Digits start after the icon slot whether or not an icon was drawn.
                    tx += 12;
                }
                foundFirst = true;

                dest.set(tx, ty, tx + 6, ty + 7);
                // Digit glyphs are 6x7 cells in sprites[28]; digit 4 comes from x 24 to 30.
                src.set(digitsBoard[i] * 6, 0, (digitsBoard[i] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);

                tx += 6;
            }
        }
    }

    /**
     * Draws one shop line: marker, item name, coin icon and price. The price is read from
     * digitsBoard as filled by renderItemName, so the name must be drawn first. An unknown shopID
     * leaves whatever digits were there before.
     */
    public final void renderShop(int x, int y) {
        // show prices
        dest.set(x, y, x + 11, y + 5);
        src.set(137, 68, 148, 73);
        drawBitmap(sprites[1], src, dest);

        // what is it?
        x = renderItemName(myWorld.shopID, x + 13, y, x, y);

        // show price with coins
        dest.set(x, y, x + 11, y + 5);
        src.set(151, 68, 162, 73);
        drawBitmap(sprites[1], src, dest);

        // show prices
        x += 13;
        // Same leading-zero rule as the quest count, using 3x5 price digits at x 207 + 3 per
        // digit. They are drawn 4 apart for a one-pixel gap, so 250 takes 12 pixels.
        foundFirst = false;
        for (int i = 0; i < 6; i++) {
            if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                foundFirst = true;
                dest.set(x, y, x + 3, y + 5);
                src.set(207 + (digitsBoard[i] * 3), 56, 207 + (digitsBoard[i] * 3) + 3, 61);
                drawBitmap(sprites[1], src, dest);
                x += 4;
            }
        }
    }

    /**
     * Draws the name of itemID at (x, y) and returns the x just past it, usually the width plus a
     * 2-pixel gap. As a side effect it sets myWorld.shopPrice and loads it into digitsBoard. In a
     * shop, items 5 to 8 also draw a description line 7 pixels below (xOffset, yOffset). An
     * unknown itemID draws nothing, returns x unchanged and leaves shopPrice and digitsBoard as
     * they were.
     */
    public final int renderItemName(int itemID, int x, int y, int xOffset, int yOffset) {
        switch (itemID) {
            case 1:
                // 31 pixels
                dest.set(x, y, x + 31, y + 5);
                src.set(179, 110, 210, 115);
                drawBitmap(sprites[1], src, dest);
                x += 32;
                myWorld.shopPrice = 10;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 2:
                dest.set(x, y, x + 15, y + 5);
                src.set(211, 110, 226, 115);
                drawBitmap(sprites[1], src, dest);
                x += 17;
                myWorld.shopPrice = 10;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 3:
                dest.set(x, y, x + 19, y + 5);
                src.set(159, 116, 178, 121);
                drawBitmap(sprites[1], src, dest);
                x += 21;
                myWorld.shopPrice = 30;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 5:
                dest.set(x, y, x + 65, y + 5);
                src.set(137, 74, 202, 79);
                drawBitmap(sprites[1], src, dest);
                x += 67;
                myWorld.shopPrice = 200;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 64, yOffset + 12);
                    src.set(137, 80, 137 + 64, 85);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 6:
                dest.set(x, y, x + 49, y + 5);
                src.set(137, 86, 186, 91);
                drawBitmap(sprites[1], src, dest);
                x += 51;
                myWorld.shopPrice = 50;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 72, yOffset + 12);
                    src.set(137, 92, 137 + 72, 97);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 7:
                dest.set(x, y, x + 73, y + 5);
                src.set(137, 98, 137 + 73, 103);
                drawBitmap(sprites[1], src, dest);
                x += 75;
                myWorld.shopPrice = 200;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 76, yOffset + 12);
                    src.set(137, 104, 137 + 76, 109);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 8:
                dest.set(x, y, x + 19, y + 5);
                src.set(137, 116, 156, 121);
                drawBitmap(sprites[1], src, dest);
                x += 21;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 71, yOffset + 12);
                    src.set(137, 122, 137 + 71, 127);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 9:
                dest.set(x, y, x + 59, y + 5);
                src.set(37, 179, 37 + 59, 184);
                drawBitmap(sprites[1], src, dest);
                x += 61;
                myWorld.shopPrice = 100;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 10:
                dest.set(x, y, x + 39, y + 5);
                src.set(37, 184, 37 + 39, 189);
                drawBitmap(sprites[1], src, dest);
                x += 41;
                myWorld.shopPrice = 100;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 11:
                dest.set(x, y, x + 42, y + 5);
                src.set(137, 110, 137 + 42, 115);
                drawBitmap(sprites[1], src, dest);
                x += 44;
                myWorld.shopPrice = 75;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 12:
                dest.set(x, y, x + 37, y + 5);
                src.set(257, 122, 257 + 37, 127);
                drawBitmap(sprites[1], src, dest);
                x += 39;
                myWorld.shopPrice = 399;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 13:
                dest.set(x, y, x + 15, y + 5);
                src.set(305, 97, 305 + 15, 102);
                drawBitmap(sprites[1], src, dest);
                // Items 13 to 15 append a shared 23-pixel word, and the advance covers both parts
                // and their gaps: 15 + 2 + 23 + 2 = 42.
                dest.set(x + 17, y, x + 17 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 42;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 14:
                dest.set(x, y, x + 19, y + 5);
                src.set(322, 97, 322 + 19, 102);
                drawBitmap(sprites[1], src, dest);
                dest.set(x + 21, y, x + 21 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 46;
                myWorld.shopPrice = 450;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 15:
                dest.set(x, y, x + 31, y + 5);
                src.set(298, 104, 298 + 31, 109);
                drawBitmap(sprites[1], src, dest);
                dest.set(x + 33, y, x + 33 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 58;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 16:
                dest.set(x, y, x + 54, y + 5);
                src.set(293, 110, 293 + 54, 115);
                drawBitmap(sprites[1], src, dest);
                x += 56;
                myWorld.shopPrice = 300;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 17:
                dest.set(x, y, x + 53, y + 5);
                src.set(296, 116, 296 + 53, 121);
                drawBitmap(sprites[1], src, dest);
                x += 55;
                myWorld.shopPrice = 150;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;
        }

        return x;
    }

    /**
     * Draws the level label. Quest takes priority over shop, then special dungeon, else the
     * numbered level. Special dungeon values other than 1 to 3 draw nothing.
     */
    public final void renderDungeonLevel(int x, int y) {
        // This local tx shadows the static one. The level digits start 32 pixels in, 5 past the
        // 27-pixel label.
        int tx = x + 32;

        if (myWorld.inQuest) {
            dest.set(x, y, x + 61, y + 5);
            src.set(137, 62, 198, 67);
            drawBitmap(sprites[1], src, dest);
        } else {
            if (myWorld.inShop) {
                dest.set(x, y, x + 57, y + 5);
                src.set(137, 56, 194, 61);
                drawBitmap(sprites[1], src, dest);
            } else {
                if ((!myWorld.inShop) && (!myWorld.inQuest) && myWorld.inSpecialDungeon > 0) {
                    switch (myWorld.inSpecialDungeon) {
                        case 1:
                            dest.set(x, y, x + 33, y + 5);
                            src.set(157, 162, 157 + 33, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;

                        case 2:
                            dest.set(x, y, x + 37, y + 5);
                            src.set(193, 162, 193 + 37, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;

                        case 3:
                            dest.set(x, y, x + 33, y + 5);
                            src.set(233, 162, 233 + 33, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;
                    }

                } else {
                    // show regular level
                    dest.set(x, y, x + 27, y + 5);
                    src.set(42, 65, 42 + 27, 70);
                    drawBitmap(sprites[1], src, dest);

                    foundFirst = false;
                    setDigits(myWorld.dungeonLevel, digitsBoard);

                    for (int i = 0; i < 6; i++) {
                        if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                            foundFirst = true;
                            dest.set(tx, y, tx + 3, y + 5);
                            // Level digits use a separate 3x5 set at x 62 + 3 per digit in row 70.
                            src.set(62 + (digitsBoard[i] * 3), 70, 62 + (digitsBoard[i] * 3) + 3, 75);
                            drawBitmap(sprites[1], src, dest);
                            tx += 4;
                        }
                    }
                }
            }
        }
    }

	/*
	 * Draws the on-screen status bar: health, shield, special item, XP, keys, coins, score,
	 * rune energy and the quest timer, for one or two players.
	 */
    /**
     * Draws the whole HUD again on every call. The static tx, ty, src and dest are shared scratch
     * values, so the sections must run in this order: the keys read the tx left behind by the
     * health section. Player 1 is drawn first, then player 2, then the shared score, coins, timer
     * and touch controls.
     */
    public final void renderStatusBar() {

        if (myWorld.isCoop == true && myPlayer.died == true) {
            if (myWorld.isCoop == true) {
                tx = 2;
                ty = 2;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(112, 120, 124, 132);
                drawBitmap(sprites[28], src, dest);
            }
        } else {
            tx = 2;
            ty = 2;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 12, ty + 12);
            src.set(12, 0, 24, 12);
            drawBitmap(sprites[0], src, dest);
            // special item
            if (myPlayer.specialItemFill == true && myWorld.inQuest == false && GameState != INPAUSE) {
                // The 35 px frame starts 18 px left of centre, so it sits roughly centred.
                tx = (lowDisplayW >> 1) - 18;
                ty = 32;
                if (isOuya == true) {
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / myPlayer.specialItemBar) * myPlayer.specialItemValue;
                // Java evaluates arguments left to right, so tx + percent and ty + 2 already use
                // the incremented values. The fill therefore starts 1 px inside the 35 px frame
                // and is at most 32 px wide. Example: bar 100, value 50 gives 16 px.
                dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                src.set(10, 196, 10 + (int) percent, 198);
                drawBitmap(sprites[1], src, dest);
            }

            // health / shield, blinking when health is low
            if (myPlayer.plHealth <= 40 && (worldTicks % 8) >= 4 && myPlayer.hasShield <= 0) {
                tx = 15;
                ty = 2;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
            } else {
                tx = 19;
                ty = 4;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                // Above level 4 the bar grows to a 52 px frame with a 50 px meter. At level 4 or
                // below it uses a 35 px frame with a 32 px meter. The meters below must use the
                // matching width.
                if (myPlayer.plLevel > 4) {
                    dest.set(tx, ty, tx + 52, ty + 5);
                    src.set(0, 199, 52, 204);
                    drawBitmap(sprites[1], src, dest);
                } else {
                    dest.set(tx, ty, tx + 35, ty + 5);
                    src.set(44, 189, 79, 194);
                    drawBitmap(sprites[1], src, dest);
                }
                if (myPlayer.hasShield > 0) {
                    // shield meter
                    tx++;
                    ty++;
                    if (myPlayer.plLevel > 4) {
                        // The float literal forces float division. Example: max 20, shield 10
                        // gives 25 px of the 50.
                        percent = (50f / myPlayer.hasShieldMax) * myPlayer.hasShield;
                        dest.set(tx, ty, tx + (int) percent, ty + 2);
                        src.set(53, 199, 53 + (int) percent, 201);
                        drawBitmap(sprites[1], src, dest);
                    } else {
                        percent = (32f / myPlayer.hasShieldMax) * myPlayer.hasShield;
                        dest.set(tx, ty, tx + (int) percent, ty + 2);
                        src.set(10, 196, 10 + (int) percent, 198);
                        drawBitmap(sprites[1], src, dest);

                    }
                    // render shield
                    tx = 15;
                    ty = 2;
                    if (isOuya == true) {
                        tx += 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 7, ty + 6);
                    src.set(53, 10, 60, 16);
                    drawBitmap(sprites[28], src, dest);
                } else {
                    // health meter
                    tx++;
                    ty++;
                    if (myPlayer.plLevel > 4) {
                        percent = (50f / myPlayer.plMaxHealth) * myPlayer.plHealth;
                    } else {
                        percent = (32f / myPlayer.plMaxHealth) * myPlayer.plHealth;
                    }
                    dest.set(tx, ty, tx + (int) percent, ty + 2);
                    src.set(44, 196, 44 + (int) percent, 198);
                    drawBitmap(sprites[1], src, dest);
                    // render life
                    tx = 15;
                    ty = 2;
                    if (isOuya == true) {
                        tx += 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 7, ty + 6);
                    src.set(24, 10, 31, 16);
                    drawBitmap(sprites[28], src, dest);
                }

            }
            // render keys
            if (myWorld.isCoop == false && myPlayer.plKeys > 0) {
                // tx is the heart/shield icon x here (15, or 19 on Ouya) on every path. Adding 40
                // or 56 puts the keys just past the short or long bar.
                if (myPlayer.plLevel > 4) {
                    tx += 56;
                } else {
                    tx += 40;
                }
                ty = 2;
                if (isOuya == true) {
                    ty += 4;
                }
                // At most five key icons are drawn, whatever the count. They are 6 px wide on a 5
                // px step, so each overlaps the next by 1 px.
                if (myPlayer.plKeys > 5) {
                    for (int im = 5; --im >= 0;) {
                        dest.set(tx, ty, tx + 6, ty + 8);
                        src.set(46, 10, 52, 18);
                        drawBitmap(sprites[28], src, dest);
                        tx += 5;
                    }
                } else {
                    for (int im = myPlayer.plKeys; --im >= 0;) {
                        dest.set(tx, ty, tx + 6, ty + 8);
                        src.set(46, 10, 52, 18);
                        drawBitmap(sprites[28], src, dest);
                        tx += 5;
                    }
                }
            }

            // render xp level up meter
            tx = 19;
            ty = 11;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 35, ty + 5);
            src.set(44, 189, 79, 194);
            drawBitmap(sprites[1], src, dest);
            percent = (32f / myPlayer.plNextLvlUp) * myPlayer.visualXP;
            dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
            src.set(44, 194, 44 + (int) percent, 196);
            drawBitmap(sprites[1], src, dest);
            // render level
            tx = 15;
            ty = 8;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 9, ty + 7);
            src.set(79, 189, 88, 196);
            drawBitmap(sprites[1], src, dest);
            tx += 40;
            ty++;
            setDigits(myPlayer.plLevel, digitsBoard);
            foundFirst = false;
            // Leading zeros are skipped. idig == 5 forces the units digit, so level 0 still shows
            // "0". Each glyph is 6 px wide at x = digit * 6 in sprites[28].
            for (int idig = 0; idig < 6; idig++) {
                if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                    foundFirst = true;
                    dest.set(tx, ty, tx + 6, ty + 7);
                    src.set(digitsBoard[idig] * 6, 0, digitsBoard[idig] * 6 + 6, 7);
                    drawBitmap(sprites[28], src, dest);
                    tx += 6;
                }
            }
            // render rune energy
            if (myWorld.inShop == false && (myPlayer.plRuneEnergy > 16 || ((worldTicks % 16)) > 8 && myPlayer.plRuneEnergy > 0)) {
                tx = 19;
                ty = 19;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / myPlayer.plRuneMaxEnergy) * myPlayer.plRuneEnergy;
                dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                src.set(10, 194, 10 + (int) percent, 196);
                drawBitmap(sprites[1], src, dest);
                // render rune icon
                tx = 15;
                ty = 16;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 7, ty + 8);
                // Rune icons are 7 px apart in the sheet, starting at x 94 for rune 0.
                src.set(94 + (myPlayer.plRune * 7), 0, 101 + (myPlayer.plRune * 7), 8);
                drawBitmap(sprites[28], src, dest);
            }

        }
        // player 2, bars fill from the right
        if (myWorld.isCoop) {
            if (myPlayer2.died == false) {
                tx = lowDisplayW - 14;
                ty = 2;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(12, 12, 24, 24);
                drawBitmap(sprites[12], src, dest);
                // special item
                if (myPlayer2.specialItemFill == true && myWorld.inQuest == false && GameState != INPAUSE) {
                    // This sits 6 px below player 1's special bar (38 vs 32), so both can show at
                    // once.
                    tx = (lowDisplayW >> 1) - 18;
                    ty = 38;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 35, ty + 5);
                    src.set(44, 189, 79, 194);
                    drawBitmap(sprites[1], src, dest);
                    percent = (32f / myPlayer2.specialItemBar) * myPlayer2.specialItemValue;
                    dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                    src.set(10, 196, 10 + (int) percent, 198);
                    drawBitmap(sprites[1], src, dest);
                }

                // health / shield, blinking when health is low
                if (myPlayer2.plHealth <= 40 && (worldTicks % 8) >= 4 && myPlayer2.hasShield <= 0) {
                    if (myPlayer2.plLevel > 4) {
                        tx = lowDisplayW - 61;
                    } else {
                        tx = lowDisplayW - 40;
                    }
                    ty = 2;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                } else {
                    ty = 4;
                    if (isOuya == true) {
                        ty += 4;
                    }
                    if (myPlayer2.plLevel > 4) {
                        tx = (lowDisplayW - 71);
                        if (isOuya == true) {
                            tx -= 4;
                        }
                        dest.set(tx, ty, tx + 52, ty + 5);
                        src.set(0, 199, 52, 204);
                        drawBitmap(sprites[1], src, dest);
                    } else {
                        tx = (lowDisplayW - 55);
                        if (isOuya == true) {
                            tx -= 4;
                        }
                        dest.set(tx, ty, tx + 35, ty + 5);
                        src.set(44, 189, 79, 194);
                        drawBitmap(sprites[1], src, dest);
                    }
                    if (myPlayer2.hasShield > 0) {
                        // shield meter
                        tx++;
                        ty++;
                        if (myPlayer2.plLevel > 4) {
                            percent = (50f / myPlayer2.hasShieldMax) * myPlayer2.hasShield;
                            // Only the destination is right-aligned. It spans tx + 50 - percent to
                            // tx + 50, while the source still reads from the left of the sprite.
                            // Example: 20 px of fill covers tx + 30..tx + 50.
                            dest.set(tx + 50 - (int) percent, ty, tx + 50, ty + 2);
                            src.set(53, 199, 53 + (int) percent, 201);
                            drawBitmap(sprites[1], src, dest);
                            // render shield
                            tx += 48;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        } else {
                            percent = (32f / myPlayer2.hasShieldMax) * myPlayer2.hasShield;
                            dest.set(tx + 32 - (int) percent, ty, tx + 32, ty + 2);
                            src.set(10, 196, 10 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render shield
                            tx += 32;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        }
                        dest.set(tx, ty, tx + 7, ty + 6);
                        src.set(53, 10, 60, 16);
                        drawBitmap(sprites[28], src, dest);
                    } else {
                        // health meter
                        tx++;
                        ty++;
                        if (myPlayer2.plLevel > 4) {
                            percent = (50f / myPlayer2.plMaxHealth) * myPlayer2.plHealth;
                            dest.set(tx + 50 - (int) percent, ty, tx + 50, ty + 2);
                            src.set(44, 196, 44 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render life
                            tx += 48;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        } else {
                            percent = (32f / myPlayer2.plMaxHealth) * myPlayer2.plHealth;
                            dest.set(tx + 32 - (int) percent, ty, tx + 32, ty + 2);
                            src.set(44, 196, 44 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render life
                            tx += 32;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        }
                        dest.set(tx, ty, tx + 7, ty + 6);
                        src.set(24, 10, 31, 16);
                        drawBitmap(sprites[28], src, dest);
                    }
                }

                // render xp level up meter
                tx = lowDisplayW - 55;
                ty = 11;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / myPlayer2.plNextLvlUp) * myPlayer2.visualXP;
                // The fill ends at tx + 33 and grows leftward. tx++ comes after this call, so it
                // does not shift the fill. It only feeds the level badge offset below.
                dest.set(tx + 1 + 32 - (int) percent, ++ty, tx + 33, ty + 2);
                tx++;
                src.set(44, 194, 44 + (int) percent, 196);
                drawBitmap(sprites[1], src, dest);
                // render level
                tx += 29;
                ty = 8;
                if (isOuya == true) {
                    ty += 4;
                }
                dest.set(tx, ty, tx + 9, ty + 7);
                src.set(79, 189, 88, 196);
                drawBitmap(sprites[1], src, dest);
                // The level digits are placed left of the bar, independent of the badge x.
                tx = lowDisplayW - 61;
                ty++;
                setDigits(myPlayer2.plLevel, digitsBoard);
                foundFirst = false;
                for (int idig = 0; idig < 6; idig++) {
                    if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                        foundFirst = true;
                        dest.set(tx, ty, tx + 6, ty + 7);
                        src.set(digitsBoard[idig] * 6, 0, digitsBoard[idig] * 6 + 6, 7);
                        drawBitmap(sprites[28], src, dest);
                        tx += 6;
                    }
                }
                // render rune energy
                if (myWorld.inShop == false && (myPlayer2.plRuneEnergy > 16 || ((worldTicks % 16)) > 8 && myPlayer2.plRuneEnergy > 0)) {
                    tx = lowDisplayW - 55;
                    ty = 19;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 35, ty + 5);
                    src.set(44, 189, 79, 194);
                    drawBitmap(sprites[1], src, dest);
                    percent = (32f / myPlayer2.plRuneMaxEnergy) * myPlayer2.plRuneEnergy;
                    dest.set(tx + 1 + 32 - (int) percent, ++ty, tx + 33, ty + 2);
                    tx++;
                    src.set(10, 194, 10 + (int) percent, 196);
                    drawBitmap(sprites[1], src, dest);
                    // render rune icon
                    tx += 32;
                    ty = 16;
                    if (isOuya == true) {
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 7, ty + 8);
                    src.set(94 + (myPlayer2.plRune * 7), 0, 101 + (myPlayer2.plRune * 7), 8);
                    drawBitmap(sprites[28], src, dest);
                }
            } else {
                tx = lowDisplayW - 14;
                ty = 2;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(112, 120, 124, 132);
                drawBitmap(sprites[28], src, dest);
            }
        }

        // render score, or the keys in coop
        if (myWorld.isCoop == false) {
            tx = (lowDisplayW >> 1) - 18;
        } else {
            tx = (lowDisplayW >> 1) - 27;
        }
        ty = 2;
        if (isOuya == true) {
            ty += 4;
        }

        if (myWorld.isCoop == false) {
            setDigits(myPlayer.plScore, digitsBoard);
            foundFirst = false;
            for (int idig = 0; idig < 6; idig++) {
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[idig] * 6, 0, (digitsBoard[idig] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
            }
        } else {
            if (myPlayer.plKeys > 5) {
                for (int im = 5; --im >= 0;) {
                    dest.set(tx, ty, tx + 6, ty + 8);
                    src.set(46, 10, 52, 18);
                    drawBitmap(sprites[28], src, dest);
                    tx += 5;
                }
            } else {
                for (int im = myPlayer.plKeys; --im >= 0;) {
                    dest.set(tx, ty, tx + 6, ty + 8);
                    src.set(46, 10, 52, 18);
                    drawBitmap(sprites[28], src, dest);
                    tx += 5;
                }
            }
        }

        // render coins
        setDigits(myPlayer.plCoins, digitsBoard);
        foundFirst = false;
        for (int idig = 0; idig < 6; idig++) {
            if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                if (foundFirst == false) {

                    // In coop the coins are left-aligned 2 px right of the centre, after the keys.
                    if (myWorld.isCoop) {
                        tx = (lowDisplayW >> 1) + 2;
                        ty = 2;
                        if (isOuya == true) {
                            ty += 4;
                        }
                    } else {
                        tx = lowDisplayW - ((6 - idig) * 6) - 8;
                        ty = 2;
                        if (isOuya == true) {
                            ty += 4;
                            tx -= 8;
                        }
                    }
                    // render coin
                    dest.set(tx, ty, tx + 7, ty + 7);
                    src.set(38, 10, 45, 17);
                    drawBitmap(sprites[28], src, dest);
                    tx += 8;
                }
                foundFirst = true;
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[idig] * 6, 0, (digitsBoard[idig] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
            }
        }

        // render quest data
        if (myWorld.currentQuest && myWorld.inQuest == false) {
            renderMiniStatusQuest();
            if (myWorld.inShop == false && GameState != INPAUSE) {

                ty = lowDisplayH - 55;
                tx = ((lowDisplayW >> 1) - 7);
                // minutes digit blinks in the last ten seconds
                if (myWorld.currentQuestMin > 0 || myWorld.currentQuestSec > 10 || myWorld.currentQuestMin == 0 && myWorld.worldAge % 8 < 4) {
                    dest.set(tx, ty, tx + 6, ty + 7);
                    src.set(myWorld.currentQuestMin * 6, 0, (myWorld.currentQuestMin * 6) + 6, 7);
                    drawBitmap(sprites[28], src, dest);
                }
                // This is the 3 px separator glyph at sheet x 123. The 5 px advance leaves a 2 px
                // gap before the seconds.
                tx += 6;
                dest.set(tx, ty, tx + 3, ty + 7);
                src.set(123, 0, 126, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 5;

                // Only entries 4 and 5 are read, so seconds always show as two digits. Example: 7
                // shows "07".
                setDigits(myWorld.currentQuestSec, digitsBoard);

                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[4] * 6, 0, (digitsBoard[4] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[5] * 6, 0, (digitsBoard[5] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
            }
        }

        // Touch controls are drawn at alpha 120. Alpha is restored to 255 at the end of this
        // block, so later drawing is not left translucent. States 52, 57 and 62 get no touch
        // overlay.
        if (controller1.isTouchscreen && GameState != INPAUSE && GameState != INCONTINUE && GameState != INPERMAUPGRADE) {
            setAlpha(120);
            if (myWorld.inQuest == false) {
                // joystick
                if (joystick1CenterX == -99) { // default starting position
                    tx = 32;
                    ty = lowDisplayH - 24;
                    dest.set(tx - 12, ty - 12, tx + 12, ty + 12);
                    src.set(0, 48, 24, 72);
                    drawBitmap(sprites[4], src, dest);
                } else if (joystick1CenterX < 0) { // disabled

                } else { // joystick is down
                    // The 24 px base is centred on the touch-down point.
                    tx = joystick1CenterX - 12;
                    ty = joystick1CenterY - 12;
                    dest.set(tx, ty, tx + 24, ty + 24);
                    src.set(0, 48, 24, 72);
                    drawBitmap(sprites[4], src, dest);
                    // The 8 px knob is centred on the current finger position.
                    dest.set(joystick1X - 4, joystick1Y - 4, joystick1X + 4, joystick1Y + 4);
                    src.set(24, 48, 32, 56);
                    drawBitmap(sprites[4], src, dest);
                }
            }
            //attack button
            tx = lowDisplayW - 34;
            ty = lowDisplayH - 34;
            dest.set(tx, ty, tx + 30, ty + 30);
            src.set(48, 16, 78, 46);
            drawBitmap(sprites[4], src, dest);
            //pause
            if (myWorld.inShop == false && myWorld.inQuest == false) {
                // The pause button sits 24 px right of centre. It is hidden in the shop and during
                // a quest.
                tx = (lowDisplayW >> 1) + 24;
                ty = 16;
                dest.set(tx, ty, tx + 14, ty + 14);
                src.set(40, 48, 54, 62);
                drawBitmap(sprites[4], src, dest);
            }
            setAlpha(255);

        }
    }

    public final void initNewGame(boolean isContinue) {
        // Game music fades in toward this target and shop music fades out. A setting of 7 targets
        // 0.7.
        mainMusicTarget=activePlayer.musicVolume/10f;
        shopMusicTarget=0f;

        myWorld.inContinue=isContinue;
        if (!isContinue) {
            myPlayer.newLife();
            myPlayer.playerID=1;
            // plClass is menuSelectedChar - 1, so profile arrays indexed by plClass + 1 use the
            // same slot as menuSelectedChar.
            myPlayer.plClass=menuSelectedChar-1;

            myPlayer.setMaxHealth();
            myPlayer.lastPlayer=false;

            myPlayer.plLevel=activePlayer.startXPLevel[menuSelectedChar];

            if (myWorld.isCoop) {
                myPlayer2.newLife();
                myPlayer2.playerID=2;
                myPlayer2.plClass=menuSelectedChar2-1;
                myPlayer2.setMaxHealth();
            }

            // Both players get the ring even when not in coop, since myPlayer2 always exists.
            if (activePlayer.permaCount[8]>0) {
                myPlayer.hasRingofFire=true;
                myPlayer2.hasRingofFire=true;
            }

            myWorld.dungeonLevel=1;
            myWorld.nextLevel=1;



            // increase according to profile
            myWorld.dungeonLevel += (2*activePlayer.permaCount[7]);
            myWorld.nextLevel=myWorld.dungeonLevel;

            // start level is at least 1, it decides where a perma upgrade is hidden
            if (activePlayer.startXPLevel[myPlayer.plClass+1]<1) {
                activePlayer.startXPLevel[myPlayer.plClass+1]=1;
            }

            // Example: start level 2 with permaCount 1 for this class gives 8 plus getRandom(4),
            // so the upgrade never lands before level 4 times the start level. The clamp above
            // keeps both the base and the random range above zero, and it writes back into the
            // profile.
            myWorld.permaHiddenInLevel=(4*activePlayer.startXPLevel[myPlayer.plClass+1])+getRandom((activePlayer.startXPLevel[myPlayer.plClass+1]*(activePlayer.permaCount[myPlayer.plClass+1]+1)));

            myWorld.permaUpgrade=false;

        } else {
            // A continued game keeps its saved dungeonLevel; only nextLevel is synced to it.
            myWorld.nextLevel=myWorld.dungeonLevel;
            myPlayer.visible=true;
            myPlayer.playerID=1;
        }

        // calc an optimal game end
        myWorld.maxDungeonLevel=5*activePlayer.playerSkillLevel;

        if (myWorld.maxDungeonLevel<5) {
            myWorld.maxDungeonLevel=5;
        }
        if (myWorld.maxDungeonLevel>50) {
            myWorld.maxDungeonLevel=50;
        }


        myWorld.inAvatar=false;
        myWorld.inShop=false;
        myWorld.inQuest=false;
        myWorld.inSpecialDungeon=0;
        myWorld.isInSecret=false;
        myWorld.shakeCountDown=0;
        myWorld.displayW=lowDisplayW;
        myWorld.displayH=lowDisplayH;
        myWorld.triggersSet=false;
        myWorld.currentQuest=false;
        myWorld.questDone=false;
        // digitsBoard has six slots, so levels above 999999 lose their leading digits.
        setDigits(myWorld.dungeonLevel, digitsBoard);

        // load the sprite sheets of the chosen classes
        switch (myPlayer.plClass) {
            case 1:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerknight.png"));
                break;
            case 2:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerwiz.png"));
                break;
            case 3:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerrogue.png"));
                break;
            case 4:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "playerbarbarian.png"));
                break;
            default:
                sprites[0] = new Texture(Gdx.files.internal(assetsRoot + "player.png"));
                break;
        }

        // This switch runs in single player too, so myPlayer2 must exist and sprites[12] is always
        // reloaded. When both players share a class, the "2" sheet tells them apart. Barbarian has
        // no such sheet, so two barbarians look the same.
        switch (myPlayer2.plClass) {
            case 1:
                // Compares against myPlayer's class, which the switch above has already read.
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerknight2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerknight.png"));
                }
                break;
            case 2:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerwiz2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerwiz.png"));
                }
                break;
            case 3:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerrogue2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerrogue.png"));
                }
                break;
            case 4:
                sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "playerbarbarian.png"));
                break;
            default:
                if (myPlayer.plClass==myPlayer2.plClass) {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "player2.png"));
                } else {
                    sprites[12] =  new Texture(Gdx.files.internal(assetsRoot + "player.png"));
                }
        }

        GameState=INITMAP;
        initmapState=-1;
    }

    public final void questDone() {
        // The questDone flag makes the reward pay out once, however often this is called.
        if (!myWorld.questDone) {
            fxAdd(myPlayer.x,myPlayer.y,12, 1);
            playSound(FX_QUEST);

            // Coins (case 0) get no shine effect. Every other reward shows it 18 pixels above the
            // player. A value outside 0..11 grants nothing but still completes the quest.
            switch (myWorld.currentQuestCoin) {
                case 0:
                    myPlayer.plCoins += myWorld.currentQuestPayment;
                    break;
                case 1:
                    myPlayer.setShield(0);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 13);
                    playSound(FX_SHINE);
                    break;
                case 2:
                    myPlayer.addKey(myWorld);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 11);
                    playSound(FX_SHINE);
                    break;
                case 3:
                    myPlayer.addHealth(99);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 6);
                    playSound(FX_SHINE);
                    break;
                case 4:
                    myPlayer.addExperience(80);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 5);
                    playSound(FX_SHINE);
                    break;
                case 5:
                    myPlayer.setShield(1);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 14);
                    playSound(FX_SHINE);
                    break;
                case 6:
                    myPlayer.hasCloack=48;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 8);
                    playSound(FX_SHINE);
                    break;
                case 7:
                    myPlayer.setRune(1);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 9);
                    playSound(FX_SHINE);
                    break;
                case 8:
                    myPlayer.setRune(2);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 10);
                    playSound(FX_SHINE);
                    break;
                case 9:

                    myPlayer.setShield(2);
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 15);
                    playSound(FX_SHINE);
                    break;
                case 10:
                    myPlayer.hasCup=true;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 12);
                    playSound(FX_SHINE);
                    break;
                case 11:
                    myPlayer.hasLensSecret=true;
                    fxAdd(myPlayer.x,myPlayer.y-18,29, 16);
                    playSound(FX_SHINE);
                    break;
            }
            myWorld.currentQuest=false;
            myWorld.questDone=true;
        }

    }

    public final void InitMenu() {
        // Read before GameState is overwritten below, so the interstitial check sees the state the
        // menu was opened from.
        int oldState = GameState;

        paused=false;
        menuMode=MENU_MAIN;
        menuState=-1;
        nextState=-1;
        myWorld.isCoop=false;

        if (keyBoardOut) {
            menuSelected = 0;
        } else {
            menuSelected=-1;
        }

        GameState=INMENU;
        // a saved run (dungeonLevel > 0) is what the menu offers to continue
        activePlayer.loadGame(PROFILEID, myWorld, myPlayer);

        statusBarY=0;
        statusBarTarget=0;

        worldTicks=0;
        menuState=1;

        // Settings are saved on every menu entry so the current full-screen mode persists.
        activePlayer.useFullScreen=isFullScreen;
        saveSettings();

        menuFlagFrame=getRandom(6);
        menuFlagDelay=2;

        menuFlagFrame2=getRandom(6);
        menuFlagDelay2=0;


        shopMusicVolume=activePlayer.musicVolume/10f;
        mainMusicVolume=0f;
        // Only the shop track starts here, because mainMusicVolume was just zeroed and
        // playBackground skips silent tracks.
        playBackground();

        if (myAds != null) {
            myAds.showBanner();
            // No interstitial when returning from state 41. The banner is shown either way.
            if (oldState != INSPLASH) {
                myAds.showInterstitial();
            }
        }
    }

    public final void initCharSelect() {
        myWorld.worldOffsetX=0;
        myWorld.worldOffsetY=0;
        destroyMap();
        fxAdd(0,16,14, 5);
        GameState=INCHARSELECT;
        menuReadyPlayer1=false;
        menuReadyPlayer2=false;
    }

    public final void initPauseMenu() {
        shadeTarget=255;
        nextState=INPAUSE;

        if (keyBoardOut) {
            menuSelected=1;
        } else {
            menuSelected=-1;
        }

        if (myAds != null) {
            myAds.showBanner();
        }
    }


    /**
     * playBackground and crossFadeMusic use the music tracks without null checks, so this must run
     * before either. Music paths are under assetsRoot; effect paths are not.
     */
    private void initSounds() {
        myGameMusic = Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune1.mp3"));

        FX_SPLASH = Gdx.audio.newSound(Gdx.files.internal("audio/fxsplash.mp3"));

        FX_SHOOT = Gdx.audio.newSound(Gdx.files.internal("audio/fxshoot.mp3"));
        FX_PICKUP = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup.mp3"));
        FX_PICKUP2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup2.mp3"));
        FX_PICKUP3 = Gdx.audio.newSound(Gdx.files.internal("audio/fxpickup3.mp3"));
        FX_HIT = Gdx.audio.newSound(Gdx.files.internal("audio/fxhit2.mp3"));
        FX_POTION = Gdx.audio.newSound(Gdx.files.internal("audio/fxpotion.mp3"));
        FX_SPAWN = Gdx.audio.newSound(Gdx.files.internal("audio/fxspawn.mp3"));
        FX_LEVELUP = Gdx.audio.newSound(Gdx.files.internal("audio/fxlevelup.mp3"));
        FX_ORB = Gdx.audio.newSound(Gdx.files.internal("audio/fxorb.mp3"));
        FX_TELEPORT = Gdx.audio.newSound(Gdx.files.internal("audio/fxteleport.mp3"));
        FX_EXPLODEBIG = Gdx.audio.newSound(Gdx.files.internal("audio/fxexplode2.mp3"));
        FX_COIN = Gdx.audio.newSound(Gdx.files.internal("audio/fxcoin.mp3"));
        FX_VANISH = Gdx.audio.newSound(Gdx.files.internal("audio/fxvanish.mp3"));
        FX_EXPLODE = Gdx.audio.newSound(Gdx.files.internal("audio/fxexplode.mp3"));
        FX_CHAT = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat.mp3"));
        FX_SECRET = Gdx.audio.newSound(Gdx.files.internal("audio/fxsecret.mp3"));
        FX_ACHIEVE = Gdx.audio.newSound(Gdx.files.internal("audio/fxachieve.mp3"));
        FX_QUEST = Gdx.audio.newSound(Gdx.files.internal("audio/fxquest.mp3"));
        FX_LIGHTNING = Gdx.audio.newSound(Gdx.files.internal("audio/fxlightning.mp3"));
        FX_FIRE = Gdx.audio.newSound(Gdx.files.internal("audio/fxfire.mp3"));
        FX_SWITCH = Gdx.audio.newSound(Gdx.files.internal("audio/fxswitch.mp3"));
        FX_BLIP = Gdx.audio.newSound(Gdx.files.internal("audio/fxblip.mp3"));
        FX_CHAT1 = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat1.mp3"));
        FX_CHAT2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxchat2.mp3"));
        FX_SHINE = Gdx.audio.newSound(Gdx.files.internal("audio/fxshine.mp3"));

        FX_GHOULSHOOT = Gdx.audio.newSound(Gdx.files.internal("audio/fxghoulshoot.mp3"));
        FX_GHOULSHOOT2 = Gdx.audio.newSound(Gdx.files.internal("audio/fxghoulshoot2.mp3"));

        FX_ELFTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/elftodie.mp3"));
        FX_WARRIORTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/warriordie.mp3"));
        FX_WIZARDTODIE = Gdx.audio.newSound(Gdx.files.internal("audio/wizarddie.mp3"));
        FX_VALKYRIETODIE = Gdx.audio.newSound(Gdx.files.internal("audio/valkyriedie.mp3"));
        FX_OUCH1 = Gdx.audio.newSound(Gdx.files.internal("audio/ouch.mp3"));
        FX_OUCH2 = Gdx.audio.newSound(Gdx.files.internal("audio/ouch2.mp3"));
        FX_FOUCH1 = Gdx.audio.newSound(Gdx.files.internal("audio/femouch.mp3"));
        FX_FOUCH2 = Gdx.audio.newSound(Gdx.files.internal("audio/femouch2.mp3"));

        FX_ELFSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/elfsecret.mp3"));
        FX_WARRIORSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/warsecret.mp3"));
        FX_WIZARDSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/wizsecret.mp3"));
        FX_VALSECRET = Gdx.audio.newSound(Gdx.files.internal("audio/valsecret.mp3"));

        FX_BAT = Gdx.audio.newSound(Gdx.files.internal("audio/fxbat.mp3"));
        FX_GHOST = Gdx.audio.newSound(Gdx.files.internal("audio/fxghost.mp3"));
        FX_STATUE = Gdx.audio.newSound(Gdx.files.internal("audio/fxstatue.mp3"));

        myShopMusic=Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune2.mp3"));
        myGameOver=Gdx.audio.newMusic(Gdx.files.internal(assetsRoot + "audio/tune3.mp3"));

        // Game-over music is left non-looping, so it plays once.
        myShopMusic.setLooping(true);
        myGameMusic.setLooping(true);

    }



    /**
     * soundVolume is scaled by a tenth, so a setting of 7 plays at 0.7.
     */
    public void playSound(Sound mySound) {
        if (activePlayer.useSFX) {
            mySound.play(activePlayer.soundVolume/10f);
        }
    }

    /**
     * Only the game track is stopped. Shop and game-over music are left as they are.
     */
    public void stopAllSounds() {
        if (myGameMusic!=null) {
            myGameMusic.stop();
        }
    }

    /**
     * Volumes are set before play so a track never starts at a stale level. A track whose volume
     * is 0 is left untouched rather than started silently.
     */
    public void playBackground() {
        if (activePlayer.useMusic) {
            myShopMusic.setVolume(shopMusicVolume);
            if (shopMusicVolume!=0) {
                myShopMusic.play();
            }
            myGameMusic.setVolume(mainMusicVolume);
            if (mainMusicVolume!=0) {
                myGameMusic.play();
            }
        }
    }

    /**
     * Zeroing the volumes lets a later crossFadeMusic restart each track from silence.
     */
    public void stopBackground() {
        if (activePlayer.useMusic) {
            shopMusicVolume=0;
            mainMusicVolume=0;
            if (myGameMusic!=null && myGameMusic.isPlaying()) {
                myGameMusic.pause();
            }
            if (myShopMusic!=null && myShopMusic.isPlaying()) {
                myShopMusic.pause();
            }
        }
    }

    /**
     * Moves each volume 0.1 toward its target per call, so a target of 0.7 is reached after about
     * seven calls. A track that fades below 0.2 is paused and snapped to 0, so on the way down a
     * volume never rests between 0 and 0.2.
     */
    public void crossFadeMusic() {
        // With music off, both targets are forced to 0 so any playing track fades out instead of
        // stopping abruptly.
        if (!activePlayer.useMusic) {
            mainMusicTarget=0;
            shopMusicTarget=0;
        }
        if (mainMusicVolume<mainMusicTarget) {

            // Play is started on the first step up from silence, because fading out pauses the
            // track.
            if (mainMusicVolume==0 || !myGameMusic.isPlaying()) {
                myGameMusic.play();
            }
            mainMusicVolume+=0.1f;
            myGameMusic.setVolume(mainMusicVolume);

        }
        // The != 0 check keeps a silent, paused track from being restarted just to fade down.
        if (mainMusicVolume>mainMusicTarget && mainMusicVolume!=0) {
            if (!myGameMusic.isPlaying()) {
                myGameMusic.play();
            }
            mainMusicVolume-=0.1f;
            myGameMusic.setVolume(mainMusicVolume);
            if (mainMusicVolume<0.2f) {
                myGameMusic.pause();
                mainMusicVolume=0f;
            }

        }
        if (shopMusicVolume<shopMusicTarget) {
            if (shopMusicVolume==0 || !myShopMusic.isPlaying()) {
                myShopMusic.play();
            }
            shopMusicVolume+=0.1f;
            myShopMusic.setVolume(shopMusicVolume);
        }
        if (shopMusicVolume>shopMusicTarget) {
            shopMusicVolume-=0.1f;
            myShopMusic.setVolume(shopMusicVolume);
            if (shopMusicVolume<0.2f) {
                myShopMusic.pause();
                shopMusicVolume=0f;
            }
        }
    }





    /**
     * Writes score into the board right-aligned with leading zeros, e.g. 1234 on six slots gives
     * 0,0,1,2,3,4. A score of 0 still writes one 0 into the last slot. When score has more digits
     * than the board, the high digits are dropped: 1234567 gives 2,3,4,5,6,7.
     */
    public void setDigits(int score, int[] scoreBoard) {
        int sDigits = scoreBoard.length;

        for (int i=0; i<sDigits; i++) {
            scoreBoard[i]=0;
        }

        boolean inCounting=true;
        int currentDigit=sDigits-1;

        // fill from the last digit backwards, stop when the board is full
        while (inCounting && currentDigit>=0)	{
            scoreBoard[currentDigit]=score%10;
            score=score/10;
            if (score==0){ inCounting=false; } else { currentDigit--; }
        }
    }

	public final void renderUnlockedAchievement() {

		// slide the achievement banner towards its target, hide it once the delay ran out
		if (popAchievementY<popAchievementYTarget) {
			// Halving the gap eases the banner in, but once the gap is 1 the step becomes 0, so it
			// can stall one pixel short. That is why arrival counts as "within 2". Example: -32
			// towards 8 gives -12, -2, 3, 5, 6, 7.
			popAchievementY+=(popAchievementYTarget-popAchievementY)>>1;
			if (popAchievementY>(popAchievementYTarget-2)) {
				if (popAchievementDelay>0) {
					popAchievementDelay--;
				} else {
					popAchievementYTarget=-32;
				}
			}
		} else if (popAchievementY>popAchievementYTarget) {
			popAchievementY-=(popAchievementY-popAchievementYTarget)>>1;
			if (popAchievementY<(popAchievementYTarget+2)) {
				// Snap to the target, because halving alone stops one pixel short of it.
				popAchievementY=popAchievementYTarget;
			}
		}

		if (popAchievementY!=popAchievementYTarget) {
			tx=myCanvas.lowDisplayW-125;
			ty=popAchievementY;

			dest.set(tx, ty, myCanvas.lowDisplayW, ty+21);
			src.set(0, 34, 125, 55);
			drawBitmap(sprites[1], src, dest);

			tx+=9;
			ty+=5;
			dest.set(tx, ty, tx+12, ty+12);
			src.set(144, 0, 156, 12);
			drawBitmap(sprites[7], src, dest);

			tx+=16;
			ty+=2;
			dest.set(tx, ty, tx+101, ty+5);
			// Achievement labels sit in a vertical strip with a 6-pixel pitch and a 5-pixel
			// height, so ID 3 reads rows 18 to 23.
			src.set(0, (popAchievementID*6), 101, (popAchievementID*6)+5);
			drawBitmap(sprites[27], src, dest);
		}

	}

	public final void doControlls() {

		// Returning before the reset below keeps last frame's pressed flags and stick offsets
		// while movement is blocked.
		if (myPlayer.blockPlayerMovement) {
			return;
		}

		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.upPressed=false;
		myPlayer.downPressed=false;
		myPlayer.actionPressed=false;
		myPlayer.stickOffsetX=0;
		myPlayer.stickOffsetY=0;

		myPlayer2.leftPressed=false;
		myPlayer2.rightPressed=false;
		myPlayer2.upPressed=false;
		myPlayer2.downPressed=false;
		myPlayer2.actionPressed=false;
		myPlayer2.stickOffsetX=0;
		myPlayer2.stickOffsetY=0;

		
		// Inputs are already cleared here, so during a full shade nothing new is read.
		if (shadeTarget==255) {
			return;
		}

		if (controller1.isTouchscreen) {

			if (joystick1TouchID>=0) {
				if ((mTouchX[joystick1TouchID]>=0) && (mTouchY[joystick1TouchID]>=0)) {
					touchReleased=false;
					// Maps screen pixels to low-res pixels, which works out to
					// y*lowDisplayH/displayH. For example, y=540 with displayH 1080 and
					// lowDisplayH 270 gives 135.
					joystick1Y=(int)((lowDisplayH/100f) * (100f/displayH*mTouchY[joystick1TouchID]));
					joystick1X=(int)((lowDisplayW/100f) * (100f/displayW*mTouchX[joystick1TouchID]));

					myPlayer.stickOffsetX=(joystick1X-joystick1CenterX);
					myPlayer.stickOffsetY=(joystick1Y-joystick1CenterY);

					if (!activePlayer.fixedStick) {
						// drag the stick center along when the finger moves too far away
						if (joystick1X<(joystick1CenterX-24)) {
							joystick1CenterX=joystick1X+24;
						} else if (joystick1X>(joystick1CenterX+24)) {
							joystick1CenterX=joystick1X-24;
						}
						if (joystick1Y<(joystick1CenterY-24)) {
							joystick1CenterY=joystick1Y+24;
						} else if (joystick1Y>(joystick1CenterY+24)) {
							joystick1CenterY=joystick1Y-24;
						}
						if (joystick1CenterX<16) {
							joystick1CenterX=16;
						} else if (joystick1CenterX>(myCanvas.lowDisplayW-64)) {
							joystick1CenterX=myCanvas.lowDisplayW-64;
						}
						if (joystick1CenterY<16) {
							joystick1CenterY=48;
						} else if (joystick1CenterY>(myCanvas.lowDisplayH-16)) {
							joystick1CenterY=myCanvas.lowDisplayH-16;
						}
					}

				} else {
					// The tracked finger has lifted, so release the stick for the next touch to
					// claim.
					joystick1CenterX=-1;
					joystick1CenterY=-1;
					joystick1TouchID=-1;
				}
			}

			// released only while no finger is down
			boolean touching=false;
			for (int i=0; i<mTouchX.length; i++) {
				if ((mTouchX[i]>=0) && (mTouchY[i]>=0)) {
					touching=true;
					int ty=(int)((lowDisplayH/100f) * (100f/displayH*mTouchY[i]));
					int tx=(int)((lowDisplayW/100f) * (100f/displayW*mTouchX[i]));

					// Top strip just right of center acts as a pause button, but not during a
					// quest.
					if (!myWorld.inQuest && (tx>((lowDisplayW>>1)+8)) && (tx<((lowDisplayW>>1)+40)) && (ty>0) && ty<32) {
						paused=true;
						initPauseMenu();
					} else if ((tx>(myCanvas.lowDisplayW-64)) && (ty>16)) { // right side. A button
						myPlayer.actionPressed=true;
						touchReleased=false;
					} else if ((tx>16) && (ty>16) && (tx<(myCanvas.lowDisplayW-64)) && (ty<(myCanvas.lowDisplayH-16))) { // left side. move joystick
						// Only the first finger landing in the left zone claims the stick. Later
						// fingers there are ignored.
						if (joystick1TouchID<0) {
							joystick1CenterX=tx;
							joystick1CenterY=ty;
							joystick1X=tx;
							joystick1Y=ty;
							joystick1TouchID=i;
							touchReleased=false;
						}
					}

				}
			}
			if (!touching) touchReleased=true;

		} // touchscreen mode


		// BACK/PRESSED BACK/START OPTION
		if (controller1.backPressed && !controller1.backLocked) {
			controller1.backLocked=true;
			paused=true;
			initPauseMenu();
		}
		if (myWorld.isCoop && controller2.backPressed && !controller2.backLocked) {
			controller2.backLocked=true;
			paused=true;
			initPauseMenu();
		}

		// MOUSE
		myPlayer.mouseAim=false;
		myPlayer.stick2OffsetX=0;
		myPlayer.stick2OffsetY=0;
		if ((controller1.isMouse) && (cursorX>0) && (cursorY>0) && (hideMouse>0)) {
			tx=myPlayer.x-myWorld.worldOffsetX;
			ty=myPlayer.y-myWorld.worldOffsetY;
			myPlayer.mouseAim=true;
			myPlayer.stick2OffsetX=(int)(((cursorX-tx)/myCanvas.lowDisplayW)*128);
			myPlayer.stick2OffsetY=(int)(((cursorY-ty)/myCanvas.lowDisplayH)*128);
		}

		// GAMEPAD
		myPlayer.twinStick=false;
		myPlayer2.twinStick=false;

		if (controller1.isGamepad) {
			myPlayer.mouseAim=false;
			myPlayer.twinStick=true;
			myPlayer.isAnalog=true;
			myPlayer.stickOffsetX=controller1.AXIS_LX;
			myPlayer.stickOffsetY=controller1.AXIS_LY;

			myPlayer.stick2OffsetX=controller1.AXIS_RX;
			myPlayer.stick2OffsetY=controller1.AXIS_RY;

			if (myWorld.isCoop) {
				myPlayer2.isAnalog=true;
				myPlayer2.twinStick=true;
				myPlayer2.stickOffsetX=controller2.AXIS_LX;
				myPlayer2.stickOffsetY=controller2.AXIS_LY;

				myPlayer2.stick2OffsetX=controller2.AXIS_RX;
				myPlayer2.stick2OffsetY=controller2.AXIS_RY;
			}


		}

		// PLAYER 1
		if (!controller1.isTouchscreen) {
			if (controller1.leftPressed) {
				myPlayer.leftPressed=true;
				myPlayer.stickOffsetX=-16;
				controller1.leftLocked=true;
			}
			if (controller1.rightPressed) {
				myPlayer.rightPressed=true;
				myPlayer.stickOffsetX=16;
				controller1.rightLocked=true;
			}
			if (controller1.upPressed) {
				myPlayer.upPressed=true;
				myPlayer.stickOffsetY=-16;
			}
			if (controller1.downPressed) {
				myPlayer.downPressed=true;
				myPlayer.stickOffsetY=16;
			}
			if (controller1.BUTTON_X) {
				// Pressing X switches the player back off analog and twin-stick mode for this
				// frame.
				controller1.BUTTON_Xlocked=true;
				myPlayer.actionPressed=true;
				myPlayer.isAnalog=false;
				myPlayer.twinStick=false;
			}
		}

		// PLAYER 2

		if (myWorld.isCoop) {
			if (controller2.leftPressed) {
				myPlayer2.leftPressed=true;
				myPlayer2.stickOffsetX=-16;
				controller2.leftLocked=true;
			}
			if (controller2.rightPressed) {
				myPlayer2.rightPressed=true;
				myPlayer2.stickOffsetX=16;
				controller2.rightLocked=true;
			}
			if (controller2.upPressed) {
				myPlayer2.upPressed=true;
				myPlayer2.stickOffsetY=-16;
			}
			if (controller2.downPressed) {
				myPlayer2.downPressed=true;
				myPlayer2.stickOffsetY=16;
			}
			if (controller2.BUTTON_X) {
				controller2.BUTTON_Xlocked=true;
				myPlayer2.actionPressed=true;
				myPlayer2.isAnalog=false;
				myPlayer2.twinStick=false;
			}
		}



	}

	public final void postGeneratePass() {
		// finish by adding monsters

		boolean found;
		int xloop;
		int i;
		int picksLeft;
		int roomNr;
		int tries;

		myWorld.createRenderMap();
		myWorld.shopID = 4;
		// get a random shopID
		while (myWorld.shopID == 4) {
			myWorld.shopID = getRandom(16) + 1;
		}

		// skip shop 12 until the life spring has been seen
		if ((myWorld.shopID == 12) && (activePlayer.hasSeenLifeSpring == false)) {
			// Shop 12 is bumped to 13 before the checks below, so the shield check at 13 still
			// applies to it.
			myWorld.shopID++;
		}

		// make sure shops make sense
		// resurrect
		if ((myWorld.shopID == 17) && (myPlayer.hasResurrect == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 16) && (myPlayer.hasLensSecret == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 15) && (myPlayer.hasShield > 0) && (myPlayer.hasShieldType > 1)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 14) && (myPlayer.hasShield > 0) && (myPlayer.hasShieldType > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 13) && (myPlayer.hasShield > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 12) && (myPlayer.hasCup == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if (((myWorld.shopID == 9) || (myWorld.shopID == 10)) && (myPlayer.plRune != 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 8) && (myPlayer.hasCloack > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 7) && (myPlayer.hasRegen > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		// This runs after all the checks, so in coop a dead player always gets shop 17.
		if ((myWorld.isCoop == true) && ((myPlayer.died == true) || (myPlayer2.died == true))) {
			myWorld.shopID = 17;
		}

		// place the exit door (and on most levels a second door) in a room that has a path to the player start
		if (activePlayer.playerSkillLevel == 0 && myWorld.dungeonLevel < 2) {
			xloop = 1;
		} else {
			xloop = 2;
		}

		for (i = 1; i <= xloop; i++) {
			// Searching starts at the last room, clamped to room 0.
			roomNr = roomID - 1;
			if (roomNr < 0) {
				roomNr = 0;
			}
			tx = -1;
			found = false;
			tries = 16;

			while (found == false) {
				tx = roomList[roomNr].x + getRandom(roomList[roomNr].w);
				ty = roomList[roomNr].y + getRandom(roomList[roomNr].h);

				if ((myWorld.isSolid(tx, ty) == false) && (hasPath(tx, ty, playerStartX, playerStartY, true) == true)) {
					// move up to the wall above the middle of the room
					tx = roomList[roomNr].x + (roomList[roomNr].w >> 1);
					while (myWorld.isSolid(tx, ty) == false) {
						ty--;
					}

					// A door needs wall on the left, right and above, and must not already be a
					// door (46), so two doors never share a tile.
					if ((myWorld.isWall(tx - 1, ty) == true) && (myWorld.isWall(tx + 1, ty) == true) && (myWorld.isWall(tx, ty - 1) == true) && (myWorld.getTileRenderMap(tx, ty) != 46)) {
						// The render map is 32 tiles wide; for example tx=3, ty=2 gives index 67.
						myWorld.renderMap[(ty << 5) + tx] = 46;

						// the first door is the exit
						if (i != 1) {
							found = !myPlayer.died && !myPlayer2.died;
							found = found && !(myWorld.currentQuest);
							found = found && (getRandom(64) < 44);
							found = found && ((activePlayer.playerSkillLevel > 0) || (myWorld.dungeonLevel > 3));
							if (found == true) {
								monsterAdd(5, tx, ty, 2, -3);
							} else {
								found = ((activePlayer.playerSkillLevel > 0) || (myWorld.dungeonLevel > 1));
								if (found == true) {
									monsterAdd(5, tx, ty, 2, -1);
								}
							}
						} else {
							monsterAdd(5, tx, ty, 2, i);
							// Exit position is stored in pixels at 16 per tile; tx=5 gives 80.
							myWorld.exitDoorX = (tx << 4);
							myWorld.exitDoorY = (ty << 4);
						}
						// This is also set when no second door was added, so a placed tile always
						// ends the search.
						found = true;
					}
				}

				if (found == false) {
					tries--;
					if (tries <= 0) {
						// try the previous room
						roomNr--;
						// After 16 failed picks the previous room is tried. The exit falls back to
						// the wall above the player start; the second door just gives up.
						if ((roomNr < 0) && (i == 1)) {
							// no room worked, put the exit above the player start
							tx = playerStartX;
							ty = playerStartY;
							// The ty > 0 guard stops the climb at the top row if no solid tile is
							// found.
							while ((myWorld.isSolid(tx, ty) == false) && (ty > 0)) {
								ty--;
							}
							monsterAdd(5, tx, ty, 2, i);
							myWorld.exitDoorX = (tx << 4);
							myWorld.exitDoorY = (ty << 4);
							found = true;
						} else if (roomNr >= 0) {
							tries = 16;
						} else {
							found = true;
						}
					}
				}
			}
		}

		// put random stuff
		if ((myWorld.fullLit == false) && (myWorld.inDarkness == false)) {
			for (int y = 1; y < 30; y++) {
				for (int x = 1; x < 30; x += 5) {
					// Only columns 1, 6, 11, 16, 21 and 26 are checked. Leftover tile 2 is wiped
					// later by clean(2).
					if (myWorld.renderMap[(y << 5) + x] == 2) {
						myWorld.renderMap[(y << 5) + x] = 36;
						monsterAdd(6, x, y, 0, 0);
					}
				}
			}
		}


		// try to spawn the key at this point
		myWorld.maxSpawnBeforeKey = 58;

		// For example, level 20 gives 69. The cap of 100 applies before the coop bonus, so coop
		// can reach 120.
		myWorld.maxSpawnLeft = (myWorld.dungeonLevel >> 2) + 64;
		if (myWorld.maxSpawnLeft > 100) {
			myWorld.maxSpawnLeft = 100;
		}

		if (myWorld.isCoop == true) {
			myWorld.maxSpawnLeft += 20;
		}

		// For example, level 10 gives 28.
		myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;

		myWorld.curMonstersLive = 0;

		// create some pillars
		if ((myWorld.dungeonLevel > 8) && (myWorld.dungeonLevel < 22)) {
			// Level 9 gives 7 pillars; every later level in range gives 8.
			xloop = myWorld.dungeonLevel - 2;
			if (xloop > 8) {
				xloop = 8;
			}
			tx = 0;
			ty = 0;
			// Each pillar gets 128 random picks. The outer loop stops when they run out.
			picksLeft = 128;

			while ((xloop > 0) && (picksLeft > 0)) {
				while ((picksLeft > 0) && ((myWorld.isSolid(tx, ty) == true)
						|| (myWorld.isWall(tx, ty - 1) == false) || (myWorld.isWall(tx, ty + 1) == false))) {
					picksLeft--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (picksLeft > 0) {
					monsterAdd(10, tx, ty, 9, 0); // the pillar
					// Marks the tile with 99 until clean(99) removes all markers after the items
					// are placed.
					myWorld.put(tx, ty, 99);
					xloop--;
					picksLeft = 128;
				}
				tx = 0;
				ty = 0;
			}
		}

		found = false;
		if (((myWorld.dungeonLevel % 2) == 0) && (activePlayer.playerSkillLevel > 2)) {
			tx = 0;
			ty = 0;
			found = false;
			// find the first room big enough
			for (i = 1; i < roomID; i++) {
				if (found == false) {
					if ((roomList[i].w > 4) && (roomList[i].h > 4)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						found = true;
					}
				}
			}

			// spawn in the middle of the room as blocking monster
			if ((found == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx + 2, ty) == false) && (myWorld.isSolid(tx - 1, ty) == false) && (myWorld.isSolid(tx + 2, ty-1) == false) && (myWorld.isSolid(tx - 1, ty-1) == false) && (myWorld.isSolid(tx + 2, ty-2) == false) && (myWorld.isSolid(tx - 1, ty-2) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx + 1, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false) && (myWorld.isSolid(tx + 1, ty + 1) == false) && (myWorld.isSolid(tx + 2, ty - 1) == false) && (myWorld.isSolid(tx + 1, ty + 1) == false)) {
				monsterAdd(11, tx, ty - 2, 9, 102);
				myWorld.putarea(tx,ty,2,1,1);
				// This unlocks shop 12 on later levels.
				activePlayer.hasSeenLifeSpring = true;
			} else {
				// A failed placement leaves found false so the block below may try instead.
				found = false;
			}
		}

		// only when the life spring was not placed
		if ((found == false) && (activePlayer.playerSkillLevel > 3) && (getRandom(80) > 76)) {
			tx = 0;
			ty = 0;
			found = false;
				
			for (i = 1; i < roomID; i++) {
				if (found == false) {
					if ((roomList[i].w > 3) && (roomList[i].h > 3)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						found = true;
					}
				}

			}

			if ((found == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
				monsterAdd(11, tx, ty, 9, 103);
				monsterAdd(14, tx, ty + 1, 9, 0);
				myWorld.put(tx, ty, 1);
				
				for (i = 0; i < 3; i++) {
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
					if ((myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) && (myWorld.isSolid(tx+1, ty) == false) && (myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
						monsterAdd(14, tx, ty, 9, 0);
					} else {
						// Rerolls until three free cross-shaped spots are found. There is no retry
						// limit.
						i--;
					}
				}
				initAnimation(4);
			} else {
				found = false;
			}
			
		}
		
		// create some monsters
		if ((myWorld.dungeonLevel > 12) && (myWorld.dungeonLevel < 20)) {
			// For example, level 13 gives 9 groups of three. xloop falls even when no tile is
			// found, and the budget is not refilled after a miss, so spawning stops for the rest
			// of the loop.
			xloop = myWorld.dungeonLevel - 4;

			tx = 0;
			ty = 0;
			picksLeft = 128;

			while (xloop > 0) {
				while ((picksLeft > 0) && ((myWorld.isSolid(tx, ty) == true)
								// don't spawn them near starting position
								|| ((tx >= roomList[0].x) && (tx <= (roomList[0].x + roomList[0].w)) && (ty >= roomList[0].y) && (ty <= (roomList[0].y + roomList[0].h))))) {
					picksLeft--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (picksLeft > 0) {
					monsterAdd(9, tx, ty, 6, 1);
					monsterAdd(9, tx, ty, 6, 2);
					monsterAdd(9, tx, ty, 6, 3);
					myWorld.put(tx, ty, 99);
					picksLeft = 128;
				}
				xloop--;
				tx = 0;
				ty = 0;

			}
		}

		// spawn some more monsters past level 26
		if ((myWorld.dungeonLevel > 26) && (getRandom(24) > 20)) {
			// For example, level 27 gives 9.
			xloop = myWorld.dungeonLevel - 18;

			tx = 0;
			ty = 0;
			picksLeft = 128;

			while (xloop > 0) {
				while ((picksLeft > 0) && ((myWorld.isSolid(tx, ty) == true) || (myWorld.isSolid(tx + 1, ty) == true)
						// don't spawn them near starting position
						|| ((tx >= roomList[0].x) && (tx <= (roomList[0].x + roomList[0].w)) && (ty >= roomList[0].y) && (ty <= (roomList[0].y + roomList[0].h))))) {
					picksLeft--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (picksLeft > 0) {
					monsterAdd(20, tx, ty, 8, 0);
					picksLeft = 128;
				}
				xloop--;
				tx = 0;
				ty = 0;
			}
		}

		// spawn a monster in the middle of a room
		if ((myWorld.dungeonLevel > 24) || ((activePlayer.playerSkillLevel > 4) && (myWorld.dungeonLevel > 8))) {
			tx = 0;
			ty = 0;
			found = false;
				
			for (i = 1; i < roomID; i++) {
				if (found == false) {
					if ((roomList[i].w > 3) && (roomList[i].h > 3)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						found = true;
					}
				}

			}

			if ((found == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
				monsterAdd(17, tx, ty, 10, getRandom(2));
			} else {
				found = false;
			}
		}


		// spawn some items
		// permanent items 

		if ((myWorld.isCoop == false) && (activePlayer.playerSkillLevel > 4) && (activePlayer.startXPLevel[myPlayer.plClass + 1] < 9) && (myWorld.dungeonLevel == myWorld.permaHiddenInLevel)) {
			addPermaItem(myPlayer.plClass + 1, false);

		} else {

			if (myWorld.isCoop == false) {
				tx2 = getRandom(100);
				if ((myWorld.dungeonLevel > 30) && (activePlayer.startXPLevel[myPlayer.plClass + 1] > (activePlayer.permaCount[7] * 2))) {
					addPermaItem(7, false);
				} else if ((myWorld.dungeonLevel > 30) && (activePlayer.permaCount[8] == 0)) {
					// tx2 is rolled once; item 8 needs a value from 33 to 35.
					if ((tx2 > 32) && (tx2 < 36)) {
						addPermaItem(8, false);
					}
				}
			}

		}

		// starting items
		addItem(myWorld.dungeonLevel, 3, false);
		addItem(8, 0, false);
		addItem(10, 1, false);
		addItem(12, 4, false);

		addItem(8, 2, false);

		// clean all other monster spawns
		myWorld.clean(99);

		myWorld.clean(2);

		myWorld.hasHostage = false;

		if (((activePlayer.playerSkillLevel == 1) && (myWorld.dungeonLevel > 6)) || ((myWorld.dungeonLevel > 2) && (activePlayer.seenAnimation[5] == true)) || (activePlayer.playerSkillLevel > 2)) {
			myWorld.hasHostage = true;
			addItem(getRandom(3) + 1, 100, false);
		}

		// sometimes swap sign blocks between two solid tiles for tile 37
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				if (myWorld.getTileRenderMap(x, y) == 34) {
					if ((myWorld.isSolidForMonster(x - 1, y) == true) && (myWorld.isSolidForMonster(x + 1, y) == true) && (getRandom(64) > 48)) {
						myWorld.putRendermap(x, y, 37);
					}
				}
			}
		}


		// replace some of tile 44 with other things
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				if ((myWorld.getTileRenderMap(x, y) == 44)) {
					if ((getRandom(64) < 26)) {

						tx = getRandom(4);
						switch (tx) {
						case 0:
							myWorld.putRendermap(x, y, 62);
							break;
						case 1:
							myWorld.putRendermap(x, y, 63);
							break;
						case 2:
							myWorld.putRendermap(x, y, 70);
							break;
						case 3:
							myWorld.putRendermap(x, y, 71);
							break;
						}
					}
				}
			}
		}

		if ((activePlayer.playerSkillLevel > 2) && (myWorld.dungeonLevel > 5)) {
			xloop = getRandom(8) + 4;
			tx = 0;
			ty = 0;
			while (xloop > 0) {
				// There is no retry limit; the loop keeps picking until a tile free for monsters
				// is found.
				while ((myWorld.isSolidForMonster(tx, ty) == true)) {
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}
				monsterAdd(16, tx, ty, 6, 0);
				xloop--;
				tx = 0;
				ty = 0;
			}
		}

		if ((activePlayer.playerSkillLevel > 2) && (getRandom(128) > 120) && (myWorld.dungeonLevel > 5)) {
			myWorld.delayedSpawn = true;
		} else {
			myWorld.delayedSpawn = false;
			// This loop only ends once maxSpawnLeft reaches 0, so every spawnMonster call must
			// lower it. worldAge is rerolled before each call.
			while (myWorld.maxSpawnLeft > 0 ) {
				myWorld.worldAge = getRandom(1000);
				spawnMonster();
			}
		}

	}

					// ======== MONSTER STUFFS ========
	
	
	public final void spawnMonster() {
		tx=0;
		ty=0;
		
		
		// find a free tile that is not right next to the player
		while (myWorld.isSolidForMonster(tx, ty) ) {
			// Picks a pixel position (tile index shifted left by 4, so tiles 2 to 29) and re-rolls
			// while it lies within 64 pixels (four tiles) of player one; the result is shifted
			// back to tile units. Player two is never checked.
			tx=(getRandom(28)+2)<<4;
			ty=(getRandom(28)+2)<<4;
			while (tx>myPlayer.x-64 && tx<myPlayer.x+64 && ty>myPlayer.y-64 && ty<myPlayer.y+64) {
				tx=(getRandom(28)+2)<<4;
				ty=(getRandom(28)+2)<<4;
			}
			tx=tx>>4;
			ty=ty>>4;
		}
		
		// Only the first matching branch runs per call. Apart from the forced level 10+ check and
		// the level 15+ check, these branches are also gated by worldAge and by random rolls. A
		// call can add nothing.
		if (myWorld.worldAge%12==0) {
			
			// make sure this items isn't included
			
			tx2=999;
			// 999 marks "no quest item to avoid". It keeps the tiers below from rolling on tx2>=4
			// or tx2>=3 unless a type 0 quest raises it.
			if (myWorld.currentQuest && myWorld.currentQuestType==0) tx2=myWorld.currentQuestItem+1;
			
			if (myWorld.dungeonLevel>6 && tx2>=4) tx2=-(getRandom(3)+4);
			else if (myWorld.dungeonLevel>4 && tx2>=3) {
				tx2=-(getRandom(4)+2);
				// Variants -3 and -5 need skill level 2 and 3 respectively. Below that they fall
				// back to -2.
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			
			
			else if (myWorld.dungeonLevel>3) {
				tx2=-(getRandom(4)+1);
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			else if (myWorld.dungeonLevel>2) {
				tx2=-(getRandom(3)+1);
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			else tx2=-1;
			
			// The same value is passed negated or not depending on delayedSpawn, so the sign of
			// the last argument carries that flag.
			if (myWorld.delayedSpawn) {
				monsterAdd(2, tx, ty, 6, tx2);
			} else {
				monsterAdd(2, tx, ty, 6, -tx2);
			}
			
			myWorld.maxSpawnLeft--;
		} else if (myWorld.worldAge%54==0 && myWorld.checkCorners(tx, ty, false, false, false, false) &&
				((activePlayer.playerSkillLevel>4 && (myWorld.dungeonLevel>4 || getRandom(80)<16)) || myWorld.dungeonLevel>10)) {
			// Above level 10 the roll range widens by 20 per level, so tx2>60 (the skill 6+
			// variant) only becomes reachable after level 11.
			if (myWorld.dungeonLevel>10) tx2=getRandom(40+((myWorld.dungeonLevel-10)*20));
			else tx2=getRandom(40);
			if (tx2>60 && activePlayer.playerSkillLevel>5) monsterAdd(8, tx, ty, 8, 2);
			else if (tx2>40 && activePlayer.playerSkillLevel>4) monsterAdd(12, tx, ty, 8, 0);
			else if (tx2>20) monsterAdd(8, tx, ty, 8, 0);
			
			myWorld.maxSpawnLeft--;
		} else if (activePlayer.playerSkillLevel>3 && (myWorld.dungeonLevel>9 || getRandom(80)<8) && myWorld.worldAge%40==0) {
			monsterAdd(13, tx, ty, 8, 0);
			myWorld.maxSpawnLeft--;
		} else if ((myWorld.dungeonLevel>15 || (activePlayer.playerSkillLevel>4 && myWorld.dungeonLevel>3)) && getRandom(40)>20 && myWorld.worldAge%38==0) {
			if (myWorld.delayedSpawn) {
				// tx2 is not set in this branch. It still holds whatever an earlier call or branch
				// left in the static field.
				monsterAdd(18, tx, ty, 8, tx2);
			} else {
				monsterAdd(18, tx, ty, 8, -tx2);
			}
			
		} else if (activePlayer.playerSkillLevel>3 && getRandom(20)>16 && myWorld.worldAge%16==0) {
			// Unlike the other spawns these take pixel coordinates: four monsters in a 4-pixel
			// square around the chosen tile.
			monsterAdd(19, tx<<4, ty<<4, 8, -tx2);
			monsterAdd(19, (tx<<4)+4, (ty<<4)+4, 8, -tx2);
			monsterAdd(19, (tx<<4)+4, ty<<4, 8, -tx2);
			monsterAdd(19, tx<<4, (ty<<4)+4, 8, -tx2);
		} else if (getRandom(20)>16 && myWorld.worldAge%64==0 && myWorld.checkCorners(tx, ty, false, false, false, false) &&
				(activePlayer.playerSkillLevel>5 || myWorld.dungeonLevel>35)) {
			monsterAdd(8, tx, ty, 8, 3);
		}
	}
	
	
	
	public final void postGenerateShop() {
		myWorld.createRenderMap();

		if (!myWorld.fullLit) {
			for (int y=1; y<30; y++) {
				for (int x=1; x<30; x+=5) {
					// Grids are 32 tiles wide, so index is x+y*32; tile (3,2) is 67. Every fifth
					// column's floor tile 2 becomes light tile 36 with a type 6 light object.
					if (myWorld.renderMap[x+(y<<5)]==2) {
						myWorld.renderMap[x+(y<<5)]=36;
						monsterAdd(6, x, y, 0, 0);
					}
				}
			}
		}

		tx=(roomList[2].x+(1));
		ty=(roomList[2].y+2);

		myWorld.renderMap[tx+(ty<<5)]=48;
		myWorld.renderMap[(tx+1)+(ty<<5)]=49;
		myWorld.renderMap[(tx+2)+(ty<<5)]=50;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx+1)+(ty<<5)]=1;
		myWorld.tileMap[(tx+2)+(ty<<5)]=1;

		
		tx=(roomList[2].x+(1));
		ty=(roomList[2].y-1);

		myWorld.renderMap[tx+(ty<<5)]=51;
		myWorld.renderMap[(tx)+((ty+1)<<5)]=52;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx)+((ty+1)<<5)]=1;

		tx=(roomList[2].x);
		ty=(roomList[2].y-1);

		myWorld.renderMap[tx+(ty<<5)]=51;
		myWorld.renderMap[(tx)+((ty+1)<<5)]=52;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx)+((ty+1)<<5)]=1;
		
		// The type 3 shop item is left out in co-op games.
		if (!myWorld.isCoop) monsterAdd(3, roomList[2].x+5, roomList[2].y, 7, myWorld.shopID);
		monsterAdd(11, roomList[2].x+2, roomList[2].y+1, 11, 0);
		
		tx=(roomList[2].x+(5));
		ty=(roomList[2].y);
		myWorld.renderMap[tx+(ty<<5)]=56;
		myWorld.tileMap[(tx)+((ty)<<5)]=1;

		monsterAdd(5, roomList[0].x, roomList[0].y-1, 2, -2);
		
		myWorld.clean(99);
	}
	
	
	
	public final void postGenerateQuest() {
		myWorld.createRenderMap();
		
		
		
		tx=roomList[0].x-1;
		ty=roomList[1].y-1;
		myWorld.renderMap[tx+(ty<<5)]=36;
		monsterAdd(6, tx, ty, 0, 0);
		
		tx+=4;
		myWorld.renderMap[tx+(ty<<5)]=36;
		monsterAdd(6, tx, ty, 0, 0);
		
		
		// mark the three columns running up from room 0 to room 1
		tx=roomList[0].x;
		ty=roomList[0].y+(roomList[0].h-1);
		
		while (ty>=roomList[1].y) {
			if (!myWorld.isSolid(tx, ty)) myWorld.putRendermap(tx, ty, 57);
			if (!myWorld.isSolid(tx+1, ty)) myWorld.putRendermap(tx+1, ty, 58);
			if (!myWorld.isSolid(tx+2, ty)) myWorld.putRendermap(tx+2, ty, 59);
			
			
			
			ty--;
		}
		
		
		// Where the rows at y+2 and y+4 cross the columns marked 57 to 59, those tiles become 60
		// to 62. Other tiles on these rows become 53.
		for (tx=roomList[1].x; tx<roomList[1].x+roomList[1].w; tx++) {
			ty=roomList[1].y+2;
			
			
			
			if (myWorld.getTileRenderMap(tx, ty)==57) myWorld.putRendermap(tx, ty, 60);
			else if (myWorld.getTileRenderMap(tx, ty)==58) myWorld.putRendermap(tx, ty, 61);
			else if (myWorld.getTileRenderMap(tx, ty)==59) myWorld.putRendermap(tx, ty, 62);
			else myWorld.putRendermap(tx, ty, 53);
			
			ty+=2;
			
			if (myWorld.getTileRenderMap(tx, ty)==57) myWorld.putRendermap(tx, ty, 60);
			else if (myWorld.getTileRenderMap(tx, ty)==58) myWorld.putRendermap(tx, ty, 61);
			else if (myWorld.getTileRenderMap(tx, ty)==59) myWorld.putRendermap(tx, ty, 62);
			else myWorld.putRendermap(tx, ty, 53);
		}
		
		
		tx=roomList[1].x+2;
		ty=roomList[1].y;
		monsterAdd(11, tx, roomList[1].y, 9, 100);
		monsterAdd(11, tx+1, roomList[1].y+1, 11, 101);		tx++;
		ty++;
		
		// Zero spawn budget for the quest layout.
		myWorld.maxSpawnLeft=0;
		myWorld.clean(99);
		
	}
	
	
	
	
	
	
	
					// ======== ITEM STUFFS ========

	
	
	public final void addItem(int itemNumber, int itemType, boolean forcePath) {
		tx=0;
		ty=0;
		int passes=16;
		int itemsLeft=itemNumber;
		
		// passes only drops on failed placements, so after 16 failures the loop stops even if
		// itemsLeft is still above zero.
		while (itemsLeft>0 && passes>0) {
			while (myWorld.isSolid(tx, ty)) {
				tx=(getRandom(28)+2);
				ty=(getRandom(28)+2);
			}
			boolean placed=true;
			if (forcePath) {
				placed=hasPath(tx, ty, playerStartX, playerStartY, true);
			}
			
			if (placed) {
				if (itemType==100) monsterAdd(11, tx, ty, 11, 99);
				else if (itemType==101) {
					// Type 101 needs all four neighbours open; otherwise it counts as a failed
					// pass.
					if (!(myWorld.isSolid(tx-1, ty) || myWorld.isSolid(tx+1, ty) || myWorld.isSolid(tx, ty-1) || myWorld.isSolid(tx, ty+1))) monsterAdd(1, tx, ty, 6, 1);
					else placed=false;
				}
				else monsterAdd(3, tx, ty, 7, itemType);
			}
			// Resetting to (0,0) makes the inner loop roll a fresh tile. This relies on (0,0)
			// being solid, which the generators ensure by filling the map with 1 and placing rooms
			// from tile 3 inward.
			tx=0;
			ty=0;
			if (placed) itemsLeft--;
			else passes--;
		}
	}



	public final void addPermaItem(int itemType, boolean forcePath) {
		tx=0;
		ty=0;
		int passes=16;
		
		while ( passes>0) {
			while (myWorld.isSolid(tx, ty)) {
				tx=(getRandom(28)+2);
				ty=(getRandom(28)+2);
			}
			boolean placed=true;
			if (forcePath) {
				placed=hasPath(tx, ty, playerStartX, playerStartY, true);
			}
			
			if (placed) {
				monsterAdd(0, tx, ty, 7, itemType);
			}
			tx=0;
			ty=0;
			// -1 ends the loop after the first placed item.
			if (placed) passes=-1;
			else passes--;
		}
	}



	
	public final void loadTiles() {
		Texture old=sprites[2];
		// Any other SpriteSet leaves sprites[2] as it was.
		switch (myWorld.SpriteSet) {
			case 1:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t01.png"));
				break;
			case 2:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t02.png"));
				break;
			case 3:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t03.png"));
				break;
			case 4:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t04.png"));
				break;
			case 5:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t05.png"));
				break;
		}
		if (sprites[2]!=old) old.dispose();
	}

		
		// ========= CREATE MAP =====================
		
	public final void generateCave() {
		
		myWorld.fullLit=false;
		myWorld.inDarkness=false;
		if (getRandom(48)>40 && myWorld.dungeonLevel%4>2 && activePlayer.playerSkillLevel>3) myWorld.inDarkness=true;
		
		
		// The roll range grows by 10 every three levels, for example level 9 gives 80. Rolls of
		// 100 or more wrap back to set 1.
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		boolean available;
		int failed=0;
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				// The fog grid is 64 wide: x+((y*32)<<1) equals x+y*64.
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		int maxRooms=5;
		if (myWorld.isCoop) maxRooms=7;
		failed=16;
		
		// At most 16 placement attempts, shared by all rooms, so fewer than maxRooms may be
		// created. The roomList slots must already hold objects.
		while (roomID<maxRooms && failed>0) {
			
			
			if (myWorld.isCoop) {
				roomList[roomID].w=(getRandom(3) + 5);
				roomList[roomID].h=(getRandom(3) + 5);
				
				roomList[roomID].x=(getRandom( (32-(roomList[roomID].w+5))) + 3);
				roomList[roomID].y=(getRandom( (32-(roomList[roomID].h+5))) + 3);
			} else {
				roomList[roomID].w=(getRandom(3) + 3);
				roomList[roomID].h=(getRandom(3) + 3);
				
				roomList[roomID].x=(getRandom( (32-(roomList[roomID].w+5))) + 3);
				roomList[roomID].y=(getRandom( (32-(roomList[roomID].h+5))) + 3);
			}
			
			available=true;
			
			// the room plus a two tile border must not touch any open floor
			int checkX=roomList[roomID].x-2;
			// Scans from x-2 to x+w+1, which puts a two-tile margin on every side of the room.
			// Cells outside the 32x32 grid are skipped.
			while (checkX<=roomList[roomID].x + (roomList[roomID].w+1)) {
				int checkY=roomList[roomID].y-2;
				while (checkY<=roomList[roomID].y + (roomList[roomID].h + 1)) {
					if (checkX>=0 && checkY>=0 && checkX<32 && checkY<32 && myWorld.tileMap[checkX+(checkY*32)]==0) available=false;
					checkY++;
				}
				checkX++;
			}
			
			if (available) {
				for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
					for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
						myWorld.tileMap[x+(y*32)]=0;
					}
				}
				
				roomList[roomID].fill();
				roomID++;
			}
			failed--;
		}
	}
	
	
	
	public final void generateCoinRoom() {
		myWorld.fullLit=false;
		myWorld.inDarkness=false;
		
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		roomID=0;
		roomList[0].w=11;
		roomList[roomID].h=6;
		
		roomList[roomID].x=7;
		roomList[roomID].y=18;
		
		for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
			for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
				myWorld.tileMap[x+(y*32)]=0;
			}
		}
		
		playerStartX=roomList[0].x+5;
		playerStartY=roomList[0].y+(roomList[0].h-1);
		myPlayer.gameReset(playerStartX, playerStartY);
		if (myWorld.isCoop) {
			myPlayer2.gameReset(playerStartX+1, playerStartY);
		}
		myWorld.createRenderMap();
		// add some patterned light
		
		for (int y=1; y<30; y++) {
			for (int x=1; x<30; x+=5) {
				if (myWorld.renderMap[x+(y<<5)]==2) {
					myWorld.renderMap[x+(y<<5)]=36;
					monsterAdd(6, x, y, 0, 0);
				}
			}
		}
		
		addItem(24, 4, false);
		addItem(3, 3, false);
		
		// add exit
		
		monsterAdd(5, roomList[0].x+5, roomList[0].y-1, 2, 1);
		
		myWorld.exitDoorX=(roomList[0].x+5)<<4;
		myWorld.exitDoorY=(roomList[0].y-1)<<4;
		
		
		// make sure the player's got a key
		myPlayer.addKey(myWorld);
		
		
		
		myWorld.clean(99);
		
		
	}
		
	public final void generateItemRoom() {
		myWorld.fullLit=false;
		myWorld.inDarkness=true;
		
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		roomID=0;
		roomList[0].w=11;
		roomList[roomID].h=6;
		
		roomList[roomID].x=7;
		roomList[roomID].y=18;
		
		for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
			for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
				myWorld.tileMap[x+(y*32)]=0;
			}
		}
		
		playerStartX=roomList[0].x+5;
		playerStartY=roomList[0].y+5;
		myPlayer.gameReset(playerStartX, playerStartY);
		if (myWorld.isCoop) {
			myPlayer2.gameReset(playerStartX+1, playerStartY);
		}
		myWorld.createRenderMap();
		
		tx=roomList[0].x+5;
		ty=roomList[0].y+1;
		monsterAdd(3, tx, ty, 7, getRandom(12)+5);
		
		
		addItem(24, 4, false);
		addItem(3, 3, false);
		
		// add exit
		monsterAdd(5, roomList[0].x+5, roomList[0].y-1, 2, 1);
		
		myWorld.exitDoorX=(roomList[0].x+5)<<4;
		myWorld.exitDoorY=(roomList[0].y-1)<<4;
		
		
		// make sure the player's got a key
		myPlayer.addKey(myWorld);
		
		
		
		myWorld.clean(99);
		
		
	}

	/*
	 * Builds the arena, shop and quest layouts and places a secret room off an existing room. All of
	 * them share the static map and room list, so each call overwrites the previous level.
	 */
    public final void generateArenaRoom() {
        int monsterCount;

        myWorld.fullLit =false;
        myWorld.inDarkness =false;

        // Integer division raises the bound by 10 every three levels: levels 0-2 give 50, 3-5 give
        // 60, 6-8 give 70. The higher sprite sets only come into reach on deeper levels, and any
        // roll of 100 or more falls back to set 1.
        tx = getRandom((myWorld.dungeonLevel /3) *10 + 50);

        if (tx< 20) {
            myWorld.SpriteSet = 1;
        } else if (tx< 40) {
            myWorld.SpriteSet = 2;
        } else if (tx< 60) {
            myWorld.SpriteSet = 3;
        } else if (tx< 80) {
            myWorld.SpriteSet = 4;
        } else if (tx< 100) {
            myWorld.SpriteSet = 5;
        } else {
            myWorld.SpriteSet = 1;
        }
        // Must follow the SpriteSet choice so the matching tiles are loaded.
        loadTiles();

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // tileMap is a 32x32 grid indexed y*32+x. Every cell starts as 1 before rooms are
                // carved out as 0.
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                // fogMap is 64x64, indexed y*64+x, and is fully reset.
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        roomList[0].w = 11;
        roomList[roomID].h = 6;
        roomList[roomID].x = 7;
        roomList[roomID].y = 18;
        // Room 0 covers columns 7-17 and rows 18-23.
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        monsterCount = 10;
        playerStartX = roomList[0].x + 5;
        // Start is (12, 23), on the room's last floor row.
        playerStartY = roomList[0].y + roomList[0].h - 1;
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

        // Must be built after carving, because the torch pass below reads renderMap.
        myWorld.createRenderMap();

        // render torches

        for (int y=1; y< 30; y++) {
            // Checks columns 1, 6, 11, 16, 21 and 26 of rows 1-29. Each cell holding 2 becomes 36
            // and gets a monsterAdd(6, ...).
            for (int x=1; x< 30; x+=5) {
                if (myWorld.renderMap[(y<<5)+x] == 2) {
                    myWorld.renderMap[(y<<5)+x] =36;
                    monsterAdd(6, x, y, 0, 0);
                }
            }
        }

        tx = getRandom(7) + 1;

        // The demotions run top to bottom, so one roll can fall several steps: with skill 4, a
        // roll of 7 becomes 5, then 3, then 2, and stays 2. Case 3 survives only with skill 9 or
        // more.
        if (tx == 7 && activePlayer.playerSkillLevel < 6) {
            tx = 5;
        }
        if (tx == 6 && activePlayer.playerSkillLevel < 5) {
            tx = 3;
        }
        if (tx == 5 && activePlayer.playerSkillLevel < 5) {
            tx = 3;
        }
        if (tx == 4 && activePlayer.playerSkillLevel < 3) {
            tx = 2;
        }
        if (tx == 3 && activePlayer.playerSkillLevel < 9) {
            tx = 2;
        }
        if (tx == 2 && activePlayer.playerSkillLevel < 2) {
            tx = 0;
        }
        if (tx == 1 && activePlayer.playerSkillLevel < 3) {
            tx = 0;
        }

        switch (tx) {
            case 0:{
                myWorld.maxSpawnBeforeKey = 10;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < monsterCount; i++) {
                    // Starting at offset 1 and shrinking the range by 2 (9 columns and 4 rows
                    // here) keeps random spawns off the room's outer ring.
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 1 + getRandom(2));
                }
            }break;

            case 1:{
                myWorld.maxSpawnBeforeKey = 10;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < monsterCount; i++) {
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 5);
                }
            }break;

            case 2:{
                // Here the key threshold equals the spawn count, 14.
                myWorld.maxSpawnBeforeKey = monsterCount +4;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < monsterCount +4; i++) {
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 3);
                }
            }break;

            case 3:{
                myWorld.maxSpawnBeforeKey = 4;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(13, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(13, roomList[0].x + 8, roomList[0].y + 1, 8, 0);
                monsterAdd(13, roomList[0].x + 2, roomList[0].y + 4, 8, 0);
                monsterAdd(13, roomList[0].x + 8, roomList[0].y + 4, 8, 0);

            }break;

            case 4:{
                // All eleven fixed positions lie inside the 11x6 room, with offsets up to +9 and
                // +5.
                myWorld.maxSpawnBeforeKey = 33;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(16, roomList[0].x + 1, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 3, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 6, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 3, roomList[0].y + 3, 6, 0);
                monsterAdd(16, roomList[0].x + 7, roomList[0].y + 2, 6, 0);

                monsterAdd(16, roomList[0].x + 1, roomList[0].y + 4, 6, 0);
                monsterAdd(16, roomList[0].x + 6, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 8, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 2, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 9, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 8, roomList[0].y + 4, 6, 0);

            }break;

            case 5:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(8, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(8, roomList[0].x + 5, roomList[0].y + 1, 8, 0);
                monsterAdd(8, roomList[0].x + 8, roomList[0].y + 1, 8, 0);

            }break;

            case 6:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(12, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(12, roomList[0].x + 8, roomList[0].y + 1, 8, 0);
                monsterAdd(12, roomList[0].x + 5, roomList[0].y + 4, 8, 0);

            }break;
            case 7:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(8, roomList[0].x + 2, roomList[0].y + 1, 8, 2);
                monsterAdd(8, roomList[0].x + 5, roomList[0].y + 1, 8, 2);
                monsterAdd(8, roomList[0].x + 8, roomList[0].y + 1, 8, 2);

            }break;
        }


        // The exit door sits in the wall row just above the room, at column 12, row 17.
        monsterAdd(5, roomList[0].x + 5, roomList[0].y -1, 2, 1);
        myWorld.exitDoorX = (roomList[0].x + 5) << 4;
        myWorld.exitDoorY = (roomList[0].y -1) << 4;

        // Runs last, after every spawn above.
        myWorld.clean(99);
    }
    public final void generateShop() {

        myWorld.fullLit =false;
        myWorld.inDarkness =false;

        // Replaces texture slot 2 with the shop sheet.
        sprites[2].dispose();
        sprites[2] = new Texture(Gdx.files.internal(assetsRoot + "t64.png"));

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        // Room 0 covers columns 7-9 on row 18, room 1 covers columns 10-12 and rows 16-19, and
        // room 2 covers columns 8-13 and rows 8-13.
        roomList[0].w = 3;
        roomList[roomID].h = 1;
        roomList[roomID].x = 7;
        roomList[roomID].y = 18;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 1;
        roomList[1].w = 3;
        roomList[roomID].h = 4;
        roomList[roomID].x = 10;
        roomList[roomID].y = 16;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 2;
        roomList[2].w = 6;
        roomList[roomID].h = 6;
        roomList[roomID].x = 8;
        roomList[roomID].y = 8;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        // fill shop and hallway
        roomList[0].fill();
        roomList[1].fill();
        roomList[2].fill();

        // connect shop and hallway
        roomID = 3;

        // roomID is left at 3, the room count that generateSecret reads.
        int x = roomList[1].x + 1;

        // Carves column 11 from room 1's top row (16) up to row 14, just below room 2, joining the
        // hallway to the shop.
        for (int y = roomList[1].y; y >= roomList[2].y + roomList[2].h; y--) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }

        int y = roomList[0].y;
        // Room 0 ends at column 9 and room 1 starts at column 10, so with these sizes this loop
        // carves nothing. It only matters if the rooms are moved apart.
        for (x = roomList[0].x + roomList[0].w; x < roomList[1].x; x++) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }


        playerStartX = roomList[0].x + 1;
        // With height 1, h>>1 is 0, so the start is (8, 18).
        playerStartY = roomList[0].y + (roomList[0].h >> 1);
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

    }
    public final void generateQuest() {

        myWorld.fullLit =false;
        myWorld.inDarkness =false;
        sprites[2].dispose();
        sprites[2] = new Texture(Gdx.files.internal(assetsRoot + "t63.png"));

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        // Room 0 covers columns 11-13 and rows 18-20. Room 1 covers columns 9-15 and rows 4-10.
        roomList[0].w = 3;
        roomList[roomID].h = 3;
        roomList[roomID].x = 11;
        roomList[roomID].y = 18;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 1;
        roomList[1].w = 7;
        roomList[roomID].h = 7;
        roomList[roomID].x = 9;
        roomList[roomID].y = 4;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        // fill both rooms
        roomList[0].fill();
        roomList[1].fill();

        // connect the two rooms
        roomID = 2;

        // roomID is left at 2, the number of rooms.
        int x = roomList[0].x + 1;

        // Carves column 12 from row 18 up to row 11, just below room 1, an eight-tile corridor.
        for (int y = roomList[0].y; y >= roomList[1].y + roomList[1].h; y--) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }


        playerStartX = roomList[0].x + 1;
        // Start is (12, 19), the centre of room 0.
        playerStartY = roomList[0].y + (roomList[0].h >> 1);
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

    }
    public final void generateSecret(){
        // The +1 keeps room 0 out of the starting pick, though the loop below still wraps round to
        // it. roomID is read as the room count, so the generator that ran before must leave it set
        // to the number of rooms.
        int i = getRandom(roomID-1)+1;


        boolean roomDone=false;
        // One attempt per room at most, wrapping from the last room back to room 0. After the
        // first placement, roomDone turns the remaining passes into no-ops.
        for (int x=0; x<roomID; x++) {
            if (!roomDone) {
                // west
                tx = roomList[i].x -4;
                ty = roomList[i].y + (roomList[i].h>>1) - 2;
                // Walks west from four tiles out until it reaches a solid tile or column 1, so the
                // secret room is cut into rock.
                while (!myWorld.isSolid(tx, ty) && tx > 1) {tx--;}
                // Reads the wall cell beside the room's centre row, where the door will go. The
                // values 46 and -1 rule this side out.
                tile = myWorld.getTileRenderMap(roomList[i].x-1, roomList[i].y + (roomList[i].h>>1));
                // The checked area is one column wider than the 3x3 room, reaching one column
                // further west.
                if (!roomDone && myWorld.checkAreaForSecret(tx-1, ty, 4,  3) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                // Each of the nine tiles is set to 9 and gets its own
                                // monsterAdd(3, ...) with a random last argument.
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 19, 0);

                        // The exit sits at the secret room's top-left cell, the same cell stored
                        // in secretAreaX/Y.
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        ty = roomList[i].y + (roomList[i].h >> 1);
                        myWorld.tileMap[(ty << 5) + roomList[i].x -1] = 9;
                        monsterAdd(4, roomList[i].x-1, ty, 2, 0);
                        roomDone = true;
                    }
                }

                // north
                tx = roomList[i].x + (roomList[i].w >> 1) -2;
                ty = roomList[i].y - 4;
                // Walks north to a solid tile or row 1. The check below covers one extra row
                // above.
                while (!myWorld.isSolid(tx, ty) && ty > 1) {ty--;}
                tile = myWorld.getTileRenderMap(roomList[i].x + (roomList[i].w >> 1), roomList[i].y-1);
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty-1, 3, 4) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 19, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        tx = roomList[i].x + (roomList[i].w >> 1);
                        myWorld.tileMap[((roomList[i].y -1)<<5)+tx] = 9;
                        monsterAdd(4, tx, roomList[i].y-1, 2, 0);
                        roomDone = true;
                    }
                }

                // east
                tx = roomList[i].x + roomList[i].w +1;
                ty = roomList[i].y + (roomList[i].h >> 1) -2;
                // Walks east to a solid tile or column 31. The check below covers one extra column
                // to the east.
                while (!myWorld.isSolid(tx, ty) && tx < 31) {tx++;}
                tile = myWorld.getTileRenderMap(roomList[i].x + roomList[i].w, roomList[i].y + (roomList[i].h >> 1));
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty, 4,  3) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 19, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        ty = roomList[i].y + (roomList[i].h >> 1);
                        myWorld.tileMap[((ty) << 5) + roomList[i].x + roomList[i].w] = 9;
                        monsterAdd(4, roomList[i].x + roomList[i].w, ty, 2, 0);
                        roomDone = true;
                    }
                }

                // south
                tx = roomList[i].x + (roomList[i].w >> 1) -2;
                ty = roomList[i].y + roomList[i].h +1;
                // Walks south to a solid tile or row 31. The check below covers one extra row to
                // the south.
                while (!myWorld.isSolid(tx, ty) && ty < 31) {ty++;}
                tile = myWorld.getTileRenderMap(roomList[i].x + (roomList[i].w >> 1), roomList[i].y + roomList[i].h);
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty, 3, 4) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 19, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        tx = roomList[i].x + (roomList[i].w >> 1);
                        myWorld.tileMap[((roomList[i].y + roomList[i].h) << 5) + tx] = 9;
                        monsterAdd(4, tx, roomList[i].y + roomList[i].h, 2, 0);
                        roomDone = true;
                    }
                }
            }

            // loop back to first room
            i++;
            if (i >= roomID) i = 0;
        }
    }

	/*
	 * Generate paths between rooms so we can walk around
	 */
	public final void generatePaths() {
		int sourceRoom,targetRoom,origSourceSide,origTargetSide,sourceSide,targetSide;
		int startX=0,startY=0,lastx,lasty,a;
		// Only consecutive rooms are linked, 0 to 1, 1 to 2 and so on. The map is 32 tiles wide,
		// so a tile's index is x + y*32.
		for (sourceRoom=0;sourceRoom<roomID-1;sourceRoom++) {
			targetRoom = sourceRoom+1;
			
			sourceSide = getRandom(4);
			origSourceSide = sourceSide;
			targetSide = getRandom(4);
			origTargetSide = targetSide;
			
			
			
			// The loop ends when targetRoom is set equal to sourceRoom. This happens either after
			// a corridor is dug or after all 16 side pairs have failed, and in the second case the
			// two rooms stay unlinked by this pass.
			while (targetRoom!=sourceRoom) {
				// get random starting point on a side of this room
				if (sourceSide == 0) {
					// Side 0 is the top edge, 1 the right, 2 the bottom and 3 the left. The x+1
					// offset keeps the point off the room's first column.
					startX = roomList[sourceRoom].x + 1 + getRandom(roomList[sourceRoom].w-2);
					startY = roomList[sourceRoom].y;
				} else if (sourceSide == 1) {
					startX = roomList[sourceRoom].x + roomList[sourceRoom].w;
					startY = roomList[sourceRoom].y + 1 + getRandom(roomList[sourceRoom].h-2);
				} else if (sourceSide == 2) {
					startX = roomList[sourceRoom].x + 1 + getRandom(roomList[sourceRoom].w-2);
					startY = roomList[sourceRoom].y + roomList[sourceRoom].h;
				} else {
					startX = roomList[sourceRoom].x;
					startY = roomList[sourceRoom].y + 1 + getRandom(roomList[sourceRoom].h-2);
				}
				
				if (targetSide == 0) {
					lastx = roomList[targetRoom].x + 1 + getRandom(roomList[targetRoom].w-2);
					lasty = roomList[targetRoom].y;
				} else if (targetSide == 1) {
					lastx = roomList[targetRoom].x + roomList[targetRoom].w;
					lasty = roomList[targetRoom].y + 1 + getRandom(roomList[targetRoom].h-2);
				} else if (targetSide == 2) {
					lastx = roomList[targetRoom].x + 1 + getRandom(roomList[targetRoom].w-2);
					lasty = roomList[targetRoom].y + roomList[targetRoom].h;
				} else {
					lastx = roomList[targetRoom].x;
					lasty = roomList[targetRoom].y + 1 + getRandom(roomList[targetRoom].h-2);
				}
				
				if (hasPath(startX,startY,lastx,lasty,false)==true) {
					myWorld.tileMap[lastx + lasty*32] = 0;
					
					// tx and ty are shared static fields, reused here as map indices.
					// initAnimation and avatarUpdate overwrite them too.
					tx = lastx + lasty*32;
					ty = startX + startY*32;
					
					// Walks the parent chain from the target back to the start. hasPath was called
					// with the start point first, so the chain always ends at ty.
					while (tx != ty) {
						myWorld.tileMap[tx] = 0;
						
						if (myWorld.tileMap[tx+1]==1) myWorld.tileMap[tx+1] = 20;
						if (myWorld.tileMap[tx-1]==1) myWorld.tileMap[tx-1] = 20;
						if (myWorld.tileMap[tx+32]==1) myWorld.tileMap[tx+32] = 20;
						if (myWorld.tileMap[tx-32]==1) myWorld.tileMap[tx-32] = 20;
						
						tx = myWorld.parentMap[tx];
					}
					myWorld.tileMap[tx] = 0;
					targetRoom = sourceRoom;
				} else {
					// Tries the next target side first and only moves to the next source side
					// after all four target sides have been tried from the current one.
					targetSide = targetSide + 1;
					if (targetSide>3) targetSide = 0;
					
					if (targetSide == origTargetSide) {
						sourceSide = sourceSide + 1;
						if (sourceSide>3) sourceSide = 0;
						
						if (sourceSide == origSourceSide) {
							targetRoom = sourceRoom;
						}
					}
				}
				
			}
		}
		
		// corridor walls were marked 20 while digging, turn them back into normal walls

		for (sourceSide=0;sourceSide<32;sourceSide++) {
			for (targetSide=0;targetSide<32;targetSide++) {
				if (myWorld.tileMap[sourceSide + targetSide*32] == 20) {
					myWorld.tileMap[sourceSide + targetSide*32] = 1;
				}				
			}
		}
		
		// player starting spot will be in first room we created
		playerStartX = roomList[0].x + (roomList[0].w>>1);
		playerStartY = roomList[0].y + (roomList[0].h>>1);
		
		//  re-explore to find rooms that are not attached
		for (a=1;a<roomID;a++) {
			startX = roomList[a].x + (roomList[a].w>>1);
			startY = roomList[a].y + (roomList[a].h>>1);
			
			// Walks floor tiles only, from this room's centre to the start spot. Rooms it cannot
			// reach are filled back in with wall, so the player never spawns cut off from them.
			if (hasPath(startX,startY,playerStartX,playerStartY,true)==false) {
				for (sourceSide=roomList[a].x;sourceSide<roomList[a].x+roomList[a].w;sourceSide++) {
					for (targetSide=roomList[a].y;targetSide<roomList[a].y+roomList[a].h;targetSide++) {
						myWorld.tileMap[sourceSide + targetSide * 32] = 1;
					}
				}
			}
			
		}
		
		myPlayer.gameReset(playerStartX, playerStartY);
		if (myWorld.isCoop == true) myPlayer2.gameReset(playerStartX+1, playerStartY);
	}

	/*
	 * checks if there is a path between start and target point
	 * the open node with the lowest cost is expanded until the target is reached
	 * or no open nodes are left, parentMap holds the way back to the start
	 */
	public final boolean hasPath(int sx,int sy,int tx,int ty, boolean ignoreWalls) {
		int testX,testY,bestX,bestY;
		int bestScore;
		boolean pathFound;
		boolean doneChecks;
		
		int x,y;
		int pos=0;
		
		for (testX=32;--testX>=0;) {
			for (testY=32;--testY>=0;) {
				myWorld.openMap[testX + testY * 32] = 0;
				myWorld.costMap[testX + testY * 32] = 9999;
				myWorld.fMap[testX + testY * 32] = 9999;
				myWorld.parentMap[testX + testY * 32] = -1;
			}
		}
		
		myWorld.openMap[sx + sy * 32] = 1;
		myWorld.costMap[sx + sy * 32] = 1;
		myWorld.fMap[sx + sy * 32] = 1;
		
		testX = sx;
		testY = sy;
		pathFound = false;
		doneChecks = false;
		while (doneChecks==false) {
			// Only open nodes costing under 999 are ever picked. Each step adds 10 to a start cost
			// of 1, so a node 99 steps away costs 991 and one 100 steps away costs 1001; a longer
			// route is reported as no path.
			bestScore = 999;
			pathFound = false;
			
			// find best pos
			for (bestX=32;--bestX>=0;) {
				for (bestY=32;--bestY>=0;) {
					if (myWorld.openMap[bestX + bestY * 32] == 1) {
						// The comparison is strict, so when costs tie the node found first in the
						// descending scan wins, which is the one with the highest x and then the
						// highest y.
						if (myWorld.costMap[bestX + bestY * 32] < bestScore) {
							bestScore = myWorld.costMap[bestX + bestY * 32];
							testX = bestX;
							testY = bestY;
							pathFound = true;
						}
					}
				}
			}
			
			// no path available
			if (pathFound==false) {
				return false;
			} 
			
			if ((testX==tx)&&(testY==ty)) {
				return true;
			}
			
			// check all sides from here
			myWorld.openMap[testX + testY * 32] = -1;
		
			updateNode(sx,sy,tx,ty,testX-1,testY,testX,testY,ignoreWalls);
			updateNode(sx,sy,tx,ty,testX+1,testY,testX,testY,ignoreWalls);
			updateNode(sx,sy,tx,ty,testX,testY-1,testX,testY,ignoreWalls);
			updateNode(sx,sy,tx,ty,testX,testY+1,testX,testY,ignoreWalls);
			
			doneChecks = true;
			for (x=32;--x>=0;) {
				for (y=32;--y>=0;) {
					pos = x + y * 32;
					if (myWorld.openMap[pos]>0) doneChecks = false;

				}
			}
			
			
		}

		return false;
	}
	
	
	
	public final void updateNode(int sx,int sy,int tx,int ty,int x,int y,int ppx,int ppy, boolean ignoreWalls) {
		// Nodes stay within 2..30 on both axes. The tx+1, tx-1, tx+32 and tx-32 writes in
		// generatePaths therefore always land inside the 32x32 map.
		if ((x<2)||(y<2)||(x>30)||(y>30)) return;
		// With ignoreWalls false only non-zero tiles are walkable, so the search digs through
		// solid rock. With it true only floor tiles count, which is how connectivity between rooms
		// is tested.
		if ((ignoreWalls==false)&&(myWorld.tileMap[x + y*32]==0)) return;
		if ((ignoreWalls==true)&&(myWorld.tileMap[x + y*32]!=0)) return;
		if (myWorld.openMap[x + y * 32]<0) return;
		
		if (myWorld.openMap[x+y*32]==0) {
			myWorld.openMap[x+y*32]=1;
			// Neighbours are always 4-adjacent, so each step adds exactly 10.
			myWorld.costMap[x+y*32] = myWorld.costMap[ppx + ppy * 32] + (Math.abs(ppx - x) + Math.abs(ppy - y))*10;
			myWorld.fMap[x+y*32] = myWorld.costMap[x+y*32] + (Math.abs(sx - tx) + Math.abs(sy - ty));
			myWorld.parentMap[x+y*32] = ppx + ppy * 32;
			
		} else {
			if (myWorld.costMap[x+y*32] > myWorld.costMap[ppx + ppy * 32] + (Math.abs(ppx - x) + Math.abs(ppy - y))*10) {
				myWorld.costMap[x+y*32] = myWorld.costMap[ppx + ppy * 32] + (Math.abs(ppx - x) + Math.abs(ppy - y))*10;
				myWorld.parentMap[x+y*32] = ppx + ppy * 32;
			}
		}
		
	}
	
	
	
	public final boolean hasPickup(int x, int y) {
		int a;
		int sx,sy;
		
		// Converts tile coordinates to the 16-pixel units of startX/startY, so tile (3,5) becomes
		// (48,80). Every slot in monsterList must hold an object.
		sx = x << 4;
		sy = y << 4;
		
		for (a=0;a<monsterList.length;a++) {
			if (monsterList[a].deleted==false) {
				if (monsterList[a].startX==sx) {
					if (monsterList[a].startY==sy) {
						return true;
					}
				}				
			}
		}
		return false;
	}
	
	
	public final boolean isMonsterFree(int x, int y,int range, int monsterTypeID) {
		int a;
		boolean free = true;
		for (a=0;a<monsterList.length;a++) {
			if (monsterList[a].deleted==false) {
				if (monsterList[a].startX>=x-range) {
					if (monsterList[a].startX<=x+range) {
						if (monsterList[a].startY>=y-range) {
							if (monsterList[a].startY<=y+range) {
								// A type of 1 or more blocks only monsters of that type; 0 or
								// below blocks any monster. The box is inclusive on both ends.
								if (monsterTypeID>=1) {
									if (monsterList[a].myType==monsterTypeID) {
										free = false;
									}
								} else {
									free = false;
								}
							}
						}
					}
				}
			}
		}
		return free;
	}
	
	/**
	 * Clears only the four orthogonal neighbours, never the centre tile itself.
	 */
	public final void explodeAt
	(int eX, int eY) {
		removeBlock(eX, eY-1);			// North
		removeBlock(eX, eY+1);			// South
		removeBlock(eX-1, eY);			// West
		removeBlock(eX+1, eY);			// East
	}
	
	public final void initAnimation(int world) {
		// Each world's scene plays once per profile, and never restarts while one is already
		// running in state 56.
		if (activePlayer.seenAnimation[world]==false) {
			if (GameState!=INANIMATION) {
				mainMusicTarget = 0;
				// Shop music volume is scaled from the 0..10 setting, so 7 gives 0.7.
				shopMusicTarget = activePlayer.musicVolume/10f;
				animWorld = world;
				animScene=1;
				animAge = 0;
				animShakecount = 0;
				animAgeSkipCounter = 0;
				shadeAlpha = 255;
				shadeTarget = 0;
				myWorld.worldOffsetX = 0;
				myWorld.worldOffsetY = 0;
				int a = avatarList.length;
				// All 16 avatars are cleared first, so a world number with no case leaves the
				// scene empty.
				while (--a>=0) {
					avatarList[a].deleted=true;
				}
				
				switch (animWorld) {
					case 1:
						avatarList[0].reset(-48, -2, 4);
						avatarList[0].setTarget(56, -2);
						avatarList[1].reset(-60, -4, 1);
						avatarList[1].setTarget(42, -4);
						avatarList[2].reset(-70, -2, 3);
						avatarList[2].setTarget(32, -2);
					break;						
						
					case 2:
						avatarList[0].reset(81, -4, 2);
						avatarList[0].myDirection = 0;						
						avatarList[1].reset(71, -4, 3);
						avatarList[1].myDirection = 1;						
						avatarList[2].reset(52, -4, 4);
						avatarList[2].myDirection = -1;						
						avatarList[3].reset(60, -2, 1);
						avatarList[3].myDirection = 0;						
						break;

					case 3:
						avatarList[0].reset(84, -2, 1);
						avatarList[0].myDirection = 1;
						avatarList[1].reset(71, -2, 4);
						avatarList[1].myDirection = 1;
						avatarList[2].reset(56, -3, 3);
						avatarList[2].myDirection = -1;
						avatarList[3].reset(41, -2, 2);
						avatarList[3].myDirection = -1;
						break;
						
					case 4:
						avatarList[0].reset(58, -2, 4);
						avatarList[0].setTarget(84, -2);
						avatarList[1].reset(48, 0, 1);
						avatarList[1].setTarget(74, -2);
						avatarList[2].reset(37, -3, 3);
						avatarList[2].setTarget(63, -2);
						avatarList[3].reset(35, -2, 2);
						avatarList[3].setTarget(35, -2);
						avatarList[3].myDirection = 1;
						break;
						
					case 5:
						avatarList[0].reset(84, -2, 1);
						avatarList[0].myDirection = 1;
						avatarList[1].reset(71, -2, 4);
						avatarList[1].myDirection = 1;
						avatarList[2].reset(56, -3, 3);
						avatarList[2].myDirection = -1;
						avatarList[3].reset(41, -2, 2);
						avatarList[3].myDirection = -1;

						avatarList[4].reset(0, -29, 5);
						avatarList[5].reset(17, -19, 5);
						avatarList[6].reset(26, -26, 5);
						avatarList[7].reset(92, -30, 5);
						avatarList[8].reset(115, -22, 5);
						// Same screen formula as avatarUpdate, placed 10 right and 7 down from
						// avatar 3.
						tx = (((lowDisplayW>>1) - (68) + avatarList[3].x) + 10);
						ty = (((lowDisplayH>>1) + (18) + avatarList[3].y) + 7);
						break;
						
					case 6:
						avatarList[0].reset(-48, -2, 4);
						avatarList[0].setTarget(56, -2);
						avatarList[1].reset(-60, -4, 1);
						avatarList[1].setTarget(42, -4);
						avatarList[2].reset(-78, -4, 2);
						avatarList[2].setTarget(32, -2);
						avatarList[3].reset(-70, -2, 3);
						avatarList[3].setTarget(24, -2);
						break;

					case 7:
						avatarList[0].reset(84, -2, 1);
						avatarList[0].myDirection = 1;
						avatarList[1].reset(71, -2, 4);
						avatarList[1].myDirection = 1;
						avatarList[2].reset(56, -3, 3);
						avatarList[2].myDirection = -1;
						avatarList[3].reset(41, -2, 2);
						avatarList[3].myDirection = -1;

						break;						
					case 8:
						avatarList[0].reset(162, -3, 1);
						avatarList[0].setTarget(92, -3);
						avatarList[1].reset(154, -2, 4);
						avatarList[1].setTarget(82, -2);
						avatarList[2].reset(172, -3, 3);
						avatarList[2].setTarget(100, -3);
						avatarList[3].reset(142, -2, 2);
						avatarList[3].setTarget(72, -2);
						
						avatarList[4].reset(-48, -18, 6);
						avatarList[4].setTarget(16, -20);
						
						break;						
						
						
						
					case 9:
						avatarList[0].reset(71, -4, 2);
						avatarList[0].myDirection = 0;						
						avatarList[1].reset(61, -4, 3);
						avatarList[1].myDirection = 1;						
						avatarList[2].reset(42, -4, 4);
						avatarList[2].myDirection = -1;						
						avatarList[3].reset(50, -2, 1);
						avatarList[3].myDirection = 0;						
						break;
						
						
						
					case 10:
						avatarList[0].reset(-48, -4, 2);
						avatarList[0].setTarget(71, -4);
						avatarList[1].reset(-60, -4, 3);
						avatarList[1].setTarget(23, -3);
						avatarList[2].reset(-72, -3, 4);
						avatarList[2].setTarget(38, -3);
						avatarList[3].reset(-78, -3, 1);
						avatarList[3].setTarget(52, -3);
						break;
						
						
					case 11:
						avatarList[0].reset(59, -3, 1);
						avatarList[0].setTarget(95, -3);

						avatarList[1].reset(46, -4, 4);
						avatarList[1].setTarget(82, -4);
						avatarList[2].reset(30, -3, 3);
						avatarList[2].setTarget(71, -3);
						avatarList[3].reset(10, -3, 2);
						avatarList[3].setTarget(61, -3);

						break;
						
					case 12:
						avatarList[0].reset(44, -3, 1);
						avatarList[0].myDirection = 1;
						
						avatarList[1].reset(31, -4, 3);
						avatarList[1].myDirection = 1;						
						
						avatarList[2].reset(82, -4, 2);
						avatarList[2].myDirection = -1;						
						avatarList[3].reset(93, -2, 4);
						avatarList[3].myDirection = -1;						
						
						avatarList[4].reset(62, -8, 11);
						avatarList[4].setTarget(16, -20);
						break;
				}
				
				
				if (myAds!=null) {
					myAds.showBanner();			
				}
				GameState = INANIMATION;
			}
		}		
	}
	
	public void avatarUpdate() {
		int a;
		for (a=0;a<avatarList.length;a++) {
			if (avatarList[a].deleted==false) {
				avatarList[a].update();
				// Avatars are still updated while off the left edge but are only drawn once x
				// passes -20. With lowDisplayW 160, screen x is 12 + avatar x.
				if (avatarList[a].x>-20) {
					tx = (((lowDisplayW>>1) - (68) + avatarList[a].x));
					ty = (((lowDisplayH>>1) + (18) + avatarList[a].y));

					
					dest.set(tx, ty, tx+avatarList[a].w, ty+avatarList[a].h);
					src.set(avatarList[a].xOffset,avatarList[a].yOffset,avatarList[a].xOffset+avatarList[a].w,avatarList[a].yOffset+avatarList[a].h);
					addSprite(dest, src, avatarList[a].SpriteSet,avatarList[a].alpha,avatarList[a].rotation);
					
				}
			}
		}
		
	}
	
	/*
	 ===================
	 uploadHighscore
	 ===================
	 */
	public final void uploadHighscore(int score) {
		if (mySocial!=null) {
			if (mySocial.isConnected()==true) {
				// Scores of zero or below are never uploaded.
				if (score>0) {
					mySocial.uploadScore(0, score, true);
				}
			}
		}
	}
	
	public final void unlockAchievement(int ID) {
		if (mySocial!=null) {
			if (mySocial.isConnected()==true) {
				if (myWorld.isCoop==false) {
					mySocial.uploadAchievement(ID);
					// The upload repeats on every call, but saving, the sound and the popup happen
					// only the first time.
					if (activePlayer.unlockedAchievements[ID]==false) {
						activePlayer.unlockedAchievements[ID]=true;
						activePlayer.useFullScreen = isFullScreen;
						saveSettings();
						
						playSound(FX_ACHIEVE);
						
						// A popup is shown only when none is active; a second unlock in the
						// meantime gets no popup.
						if (popAchievementYTarget<0) {
							popAchievementYTarget = 2;
							popAchievementDelay = 64;
							popAchievementID = ID;
						}
					}
				}
			}
		}
	}
	/*
	 ===================
	 renderBar
	 ===================
	 */
	public final void renderBar(int x,int y,int current,int max) {		
		// A full bar is 62 pixels wide, so 5 of 10 fills 31. The fill starts 6 pixels in, between
		// the brackets drawn at x and x+69.
		percent = 62f/max*current;
		renderText("<", 0, x, y, 16,0,0);
		fillRect(x+6, y, (int)percent, 5);
		renderText(">", 0, x+69, y, 16,0,0);
	}
	
	public final void renderMenuBar(int x,int y,int w,boolean show) {
		if (show==true) {
			setAlpha(255);
			dest.set(x, y-1, x+w, y+9);
			// Width 160 uses its own strip; any other width stretches the 75-pixel strip.
			if (w==160) src.set(83, 54, 243, 64);
			else src.set(136, 0, 211, 10);
			drawBitmap(sprites[29], src, dest);
		} else {
			// The hidden state draws the same strip faded to alpha 90; alpha is reset to 255
			// afterwards.
			setAlpha(90);
			dest.set(x, y-1, x+w, y+9);
			if (w==160) src.set(83, 54, 243, 64);
			else src.set(136, 0, 211, 10);
			drawBitmap(sprites[29], src, dest);
		}
		setAlpha(255);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	//RENDERING FUNCTIONS
	//----------------------------------------------------------------------------------------------------------------------------------------
	public final void renderText(String t, int start, int x, int y, int maxwidth, int maxlines, int type){
		// Input is upper-cased first, so only upper-case glyphs are needed and lower-case letters
		// render the same as capitals.
		char[] textarray = t.toUpperCase().toCharArray();
		int xstart,ystart,xcount;
		int yoff;
		int lines, wordlength, character, controllerbutton;
		// Each type selects a row of glyphs 8 pixels apart in the font sheet.
		yoff= type * 8;

		if(x==-1){
			if(type == 2){
				ty2=0;
				for(int i=0;i<textarray.length;i++){
					if(textarray[i]==' '){
						ty2++;
					}
				}

				// Type 2 centres on 6 pixels per non-space character and 2 per space. For example,
				// "AB C" gives 3*3+1 = 10, so the text starts 10 pixels left of centre.
				x = (lowDisplayW >> 1) - (((textarray.length-ty2) * 3)+(ty2));

			}else{
				// Other types advance 4 pixels per character, so half the width is length*2.
				x = (lowDisplayW >> 1) - (textarray.length * 2);
			}

			if(t.indexOf("~")>0){
				x+=4;
			}
		}

		xstart = x;
		ystart = y;
		xcount = x;
		lines = 0;

		for(int pos=start; pos<textarray.length; pos++){
			character = textarray[pos];
			//first check if there's an upcoming word that won't fit!
			wordlength = 0;

			// The scan stops at a space or before the last character, so the final character of
			// the string is never counted in a word's length.
			for(int v=pos;((textarray[v]!= ' ') && v<(textarray.length-1));v++){
				wordlength++;
			}

			// The fit test uses 5 pixels per character. It runs at every position, so the wrap
			// happens before the word starts.
			if((wordlength*5)+xcount > xstart + maxwidth){
				// move cursor down and reset X position
				ystart += 7;
				lines++;

				// Rendering stops once the line count reaches maxlines, so passing 0 draws only
				// the first line.
				if(lines >= maxlines){
					return;
				}
				xcount = xstart;
			}


			switch(character){
			case ' ':
				xcount+=3;
			break;

			case '!':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(247, yoff, 250, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '?':
				dest.set(xcount+1, ystart, xcount + 6, ystart + 7);
				src.set(241, yoff, 246, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=6;

			break;

			case ':':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(250, yoff, 253, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '.':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(232, yoff, 235, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '(':
				dest.set(xcount+1, ystart, xcount + 3, ystart + 6);
				src.set(223, yoff, 225, yoff + 6);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case ')':
				dest.set(xcount+1, ystart, xcount + 3, ystart + 6);
				src.set(228, yoff, 230, yoff + 6);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			//====================================================================================================
			// SPECIAL CHARACTERS
			//====================================================================================================
			case '|':
				// new line
				ystart+=7;
				lines++;

				if(lines >= maxlines){
					return;
				}
				xcount = xstart;
			break;

			case '>':
				dest.set(xcount, ystart, xcount + 4, ystart + 7);
				src.set(135, 24, 139, 31);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '<':
				dest.set(xcount, ystart, xcount + 4, ystart + 7);
				src.set(129, 24, 133, 31);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '-':
				dest.set(xcount + 1, ystart + 3, xcount + 4, ystart + 4);
				src.set(79, 26, 82, 27);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			case '/':
				dest.set(xcount + 1, ystart + 1, xcount + 4, ystart + 6);
				src.set(84, 24, 87, 29);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			case '+':
				dest.set(xcount + 1, ystart + 2, xcount + 4, ystart + 5);
				src.set(79, 25, 82, 28);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '\'':
			dest.set(xcount+1, ystart , xcount + 5, ystart + 4);
			src.set(236, yoff, 240, yoff + 4);
			drawBitmap(sprites[25], src, dest);
			xcount+=4;

			break;
			//====================================================================================================
			// CONTROLLER BUTTONS: ~ FOLLOWED BY A ONE CHARACTER BUTTON CODE
			//====================================================================================================
			case '~':
				// A '~' must be followed by a code character. Its value minus '0' picks the button
				// glyph.
				pos++;
				controllerbutton=textarray[pos]-48;

				// A code of 20 is the character 'D', or 'd' before upper-casing.
				if(controllerbutton==20){
					dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
					src.set(141, 23, 150, 32);
					drawBitmap(sprites[25], src, dest);
				}else{
					switch(controllerbutton){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(controllerbutton * 10, 23, (controllerbutton * 10) + 9, 32);
						drawBitmap(sprites[25], src, dest);
					break;
					case 6:
						// double width button glyph
						dest.set(xcount, ystart -1, xcount + 18, ystart + 8);
						src.set(60, 23, 78, 32);
						drawBitmap(sprites[25], src, dest);
						// Double-width glyphs need 9 extra pixels on top of the common 10 added
						// below.
						xcount+=9;
					break;
					case 7:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(89, 23, 98, 32);
						drawBitmap(sprites[25], src, dest);
					break;
					case 8:
						// double width button glyph
						dest.set(xcount, ystart -1, xcount + 18, ystart + 8);
						src.set(99, 23, 117, 32);
						drawBitmap(sprites[25], src, dest);
						xcount+=9;
					break;
					case 9:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(118, 23, 127, 31);
						drawBitmap(sprites[25], src, dest);
					break;
					}
				}
				// Every button advances at least 10 pixels, even for codes that draw nothing.
				xcount+=10;

			break;



			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				character-=48;
				dest.set(xcount, ystart , xcount + 5, ystart + 7);
				// Digit glyphs start at column 156 with a 6-pixel stride. For example, '3' uses
				// columns 174 to 179.
				src.set((character * 6) + 156, yoff, (character * 6) +156 + 5, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				// A 4-pixel advance makes 5-pixel glyphs overlap by one. Type 2 widens this to 6,
				// which matches the centring rule.
				xcount+=4;
				if(type==2){
					xcount+=2;
				}
			break;
			//====================================================================================================
			// LETTERS
			//====================================================================================================
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'G':
			case 'H':
			case 'I':
			case 'J':
			case 'K':
			case 'L':
			case 'M':
			case 'N':
			case 'O':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
			case 'T':
			case 'U':
			case 'V':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				character-=65;
				dest.set(xcount, ystart, xcount + 5, ystart + 7);
				// Letters use a 6-pixel stride from column 0. For example, 'C' uses columns 12 to
				// 17.
				src.set((character*6), yoff, (character * 6) + 5, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;
				if(type==2){
					xcount+=2;
				}


			// Characters with no case here draw nothing and do not move the cursor.
			break;

			}

		}
	}

	public final void removeBlock(int xpos, int ypos) {

	}

	public static final void saveSettings(){
		// activePlayer must already be set; settings are stored under PROFILEID.
		activePlayer.saveSettings(PROFILEID);
	}
	public final void blinkNewsIcon(){
	if(isAndroid){
		if(myAds!=null){

			tx = (lowDisplayW >> 1) - 80;
			ty = (lowDisplayH >> 1) + 24;
			// Each button is 64 by 17 pixels, but its touch area below is 18 pixels high.
			dest.set(tx, ty, tx + 64, (lowDisplayH >> 1) + 17 + 24);
			src.set(155, 12, 155+64, 29);
			drawBitmap(sprites[29], src, dest);

			if(touchReleased && touchX>= tx && touchY>=ty && touchX<tx+64 && touchY < ty+18){
				// Clearing touchReleased consumes the touch, so one release can open only one
				// link.
				touchReleased=false;
				if (isAndroid){
					Gdx.net.openURI("market://details?id=YOUR_APP_ID");
				}
			}
		}

		// heroes of loot 2
		if(myAds==null){
			// Without ads this button is centred on its own; with ads it sits to the right of the
			// first one.
			tx = (lowDisplayW >> 1) - 32;
		}else{
			tx = (lowDisplayW >> 1) + 16;
		}
		ty = (lowDisplayH >> 1) + 24;
		dest.set(tx, ty, tx + 64, (lowDisplayH >> 1) + 17 + 24);
		src.set(155, 31, 155+64, 48);
		drawBitmap(sprites[29], src, dest);

		if(touchReleased && touchX>= tx && touchY>=ty && touchX<tx+64 && touchY < ty+18){
			touchReleased=false;
			if (isAndroid){
				Gdx.net.openURI("market://details?id=YOUR_SEQUEL_APP_ID");
			}
		}
	}else{
		// The banner is shown no more than six times across sessions.
		if(activePlayer.blinkShownCount>5){
			return;
		}
		if(blinkPrefadeCount>0){
			blinkPrefadeCount--;
		}else{
			// count a showing when the fade starts at full alpha
			if(blinkFadeAlpha==128){
				activePlayer.blinkShownCount++;
				saveSettings();
			}
			if(blinkFadeAlpha>0){
				blinkFadeAlpha--;
			}

		}
		if(blinkFadeAlpha>0){
			tx= 0;
			ty= 0;
			if(myAds!=null){
				ty = (lowDisplayH >> 1);
			}

			// The backing bar uses half the text alpha.
			setARGB((blinkFadeAlpha >> 1), 0, 0, 0);
			fillRect(tx + 8, ty + 2, lowDisplayW - (tx + 8), 14);
			setAlpha(blinkFadeAlpha);

			// The icon is visible for 15 of every 32 ticks.
			if( (worldTicks % 32) > 16){
				dest.set(tx, ty, tx + 16, ty + 16);
				src.set(136, 12, 152, 28);
				drawBitmap(sprites[29], src, dest);
			}

			renderText("Heroes of Loot 2 NOW AVAILABLE!", 0, 18, ty + 3, 240, 0, 2);
			if(isDesktop){
				renderText("click here to download", 0, 20, 9, 240, 0, 0);
				if(cursorX>0 && cursorY>0 && cursorY < 20 && controller1.BUTTON_X && !controller1.BUTTON_Xlocked){
					// Locking the button keeps a held press from opening the link again on each
					// frame.
					controller1.BUTTON_Xlocked=true;
					blinkPrefadeCount=0;
					Gdx.app.debug("opdebug", "openinig link");
					Gdx.net.openURI("http://www.sequel-game.example");
				}
			}else{
				renderText("touch here to download", 0, 20, ty + 9, 240, 0, 0);
				if(touchX>0 && touchY>=ty && touchY < ty+20 && touchReleased){
					touchReleased=false;
					blinkPrefadeCount=0;
					if(isAndroid){
						Gdx.net.openURI("market://details?id=YOUR_SEQUEL_APP_ID");
					}else{
						Gdx.net.openURI("itms-apps://itunes.apple.com/app/idYOUR_IOS_APP_ID");
					}
				}
			}

		}
	}

	}
}
