package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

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
	static TileMap myWorld = new TileMap();
	static TileMap copyWorld = new TileMap();
	static FX[] fxList = new FX[128];
	static Monster[] monsterList = new Monster[512];
	static Bullets[] bulletList = new Bullets[512];
	static DungeonRoom[] roomList = new DungeonRoom[12];
	static Spriter[] spriteList = new Spriter[1024];
	/**
	 * Same length as monsterList, so entries can be paired index for index.
	 */
	static Monster[] copyMonsterList = new Monster[512];
	static int[] digitsBoard = new int[6];
	static Avatar[] avatarList = new Avatar[16];
	static Rect dest = new Rect();
	static Rect src = new Rect();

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
		GameState = 40;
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
		// The pre-decrement fills indices 15 down to 0. The 16 must match avatarList's length, or
		// an index goes out of bounds or slots stay null.
		int i = 16;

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
			// 63 is INRCADESPLASH. The other branch sets 41 instead, and both replace the 40 set
			// in engineInit().
			GameState = 63;
		} else {
			// The splash sound and worldTicks reset are used only on the non-iiRcade path.
			playSound(FX_SPLASH);
			worldTicks = 0;
			GameState = 41;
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

	int fillprob = 30;
	int[] tileMap2 = new int[1024];
	int roomID = 0;


}
