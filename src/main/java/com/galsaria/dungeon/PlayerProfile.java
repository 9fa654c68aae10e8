/*
 * Keeps a player's lasting settings and progress, and moves them and the current run between
 * memory and storage. Settings go to one key-value store per profile name through loadSettings and
 * saveSettings, which use identical keys. The run state of a Player and TileMap goes to a second
 * store through saveGame, loadGame and resetSaveGame. On desktop with myCanvas.myPreferences set,
 * both stores come from that source with a file name argument; otherwise they come from
 * Gdx.app.getPreferences. A separate set of methods instead writes the whole profile, or a
 * PlayerProfileSaveGame snapshot of the run, as JSON files under Library/Application Support in
 * the user's home.
 */
package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.io.File;

public class PlayerProfile {
   public int playerSkillLevel = 0;
   /**
    * -1 is only the field default; loadSettings replaces it with the stored value, or with
    * playerSkillLevel when no value is stored.
    */
   public int maxSkillLevel = -1;
   public boolean hasSeenLifeSpring = false;
   /**
    * Six stick positions, persisted as stickx0..stickx5 and sticky0..sticky5; -1 is the load
    * default when a key is absent.
    */
   int[] stickX = new int[6];
   int[] stickY = new int[6];
   int blinkShownCount;
   int lastWhatsNew;
   int storedWindowedModeID;
   boolean useFullScreen;
   int musicVolume;
   int soundVolume;
   int showControllerInfo;
   int controlScheme;
   boolean fixedStick;
   /**
    * These values run from 0 to 14, all within the 64 slots of unlockedAchievements.
    */
   public static final int A_UPGRADEDUNGEON = 0;
   public static final int A_REACHLEVEL15 = 1;
   public static final int A_BECOMEINVISIBLE = 2;
   public static final int A_ARENAFIGHTER = 3;
   public static final int A_GETTHELENS = 4;
   public static final int A_KILLACYCLOPS = 5;
   public static final int A_ACTIVATESTATUE = 6;
   public static final int A_DRINKFROMWELL = 7;
   public static final int A_BECOMELEVEL10 = 8;
   public static final int A_SLAYMONSTERS = 9;
   public static final int A_KILLMINOTAUR = 10;
   public static final int A_SAVELOSTSOUL = 11;
   public static final int A_BUYTITANIUM = 12;
   public static final int A_MAXDUNGEON = 13;
   public static final int A_BARBARIAN = 14;
   boolean[] seenAnimation = new boolean[32];
   /**
    * Fourteen entries per controller, persisted as controller1<i> and controller2<i>; -999 is the
    * load default for a missing key.
    */
   int[] controller1 = new int[14];
   int[] controller2 = new int[14];
   /**
    * Persisted as unlockAchievements0..unlockAchievements63; the key spelling differs from the
    * field name, so any new reader must use the key as written.
    */
   public boolean[] unlockedAchievements = new boolean[64];
   public int[] startXPLevel = new int[6];
   public int[] permaCount = new int[32];
   public boolean[] unlockedClasses = new boolean[12];
   boolean touchedGunslugsAd;
   boolean shownControls;
   boolean useMusic = true;
   boolean useSFX = true;
   public int highScore;
   public int maxLevel;

   /**
    * Json.fromJson in loadMacAppStorePreferences creates instances through this no-argument
    * constructor and then fills the fields from the file.
    */
   public PlayerProfile() {
   }

   public final void loadSettings(String prefname, boolean checkFirstTime) {
      // read from the legacy settings file once, then clear its marker
      boolean checkedFirstTime = false;
      // The redirect happens only when the other store's "maxLevel" is above 4. A stored 5
      // switches prefname to that store, while a stored 4 or a missing key (read as 0) keeps the
      // given name. This key differs in case from the "maxlevel" key written by saveSettings.
      if (checkFirstTime && Gdx.app.getPreferences("heroesofloot").getInteger("maxLevel", 0) > 4) {
         prefname = "heroesofloot";
         checkedFirstTime = true;
      }

      Preferences prefs;
      // When the desktop source returns null, the standard store of the same name is used instead,
      // so the reads below always have a store.
      if (myCanvas.isDesktop && myCanvas.myPreferences != null) {
         prefs = myCanvas.myPreferences.getPreferences(prefname, "config.prefs", false);
         if (prefs == null) {
            prefs = Gdx.app.getPreferences(prefname);
         }
      } else {
         prefs = Gdx.app.getPreferences(prefname);
      }

      this.useMusic = prefs.getBoolean("usemusic", true);
      this.useSFX = prefs.getBoolean("usesfx", true);
      this.useFullScreen = prefs.getBoolean("useFullScreen", true);
      this.showControllerInfo = prefs.getInteger("showControllerInfo", 0);
      this.lastWhatsNew = prefs.getInteger("whatsnew", 0);
      this.controlScheme = prefs.getInteger("controlScheme", 0);
      this.highScore = prefs.getInteger("highscore", 0);
      this.maxLevel = prefs.getInteger("maxlevel", 0);
      this.playerSkillLevel = prefs.getInteger("playerSkillLevel", 0);
      // The default is the value read on the line above. For example, a profile with
      // playerSkillLevel 3 and no maxSkillLevel key loads maxSkillLevel 3, so this line must stay
      // after that read.
      this.maxSkillLevel = prefs.getInteger("maxSkillLevel", this.playerSkillLevel);
      this.hasSeenLifeSpring = prefs.getBoolean("hasSeenLifeSpring", false);
      // The key carries a new_ prefix, and -1 is returned when it is absent.
      this.storedWindowedModeID = prefs.getInteger("new_storedWindowedModeID", -1);
      this.musicVolume = prefs.getInteger("musicvolume", 3);
      this.soundVolume = prefs.getInteger("soundvolume", 7);

      int i;
      for(i = 0; i < 32; ++i) {
         this.seenAnimation[i] = prefs.getBoolean("seenAnimation" + i, false);
      }

      for(i = 0; i < 64; ++i) {
         this.unlockedAchievements[i] = prefs.getBoolean("unlockAchievements" + i, false);
      }

      // sticks 5..0, then controller slots 13..0
      for(i = 6; --i >= 0; ) {
         this.stickX[i] = prefs.getInteger("stickx" + i, -1);
         this.stickY[i] = prefs.getInteger("sticky" + i, -1);
      }

      for(i = 14; --i >= 0; ) {
         this.controller1[i] = prefs.getInteger("controller1" + i, -999);
         this.controller2[i] = prefs.getInteger("controller2" + i, -999);
      }

      for(i = 0; i < 6; ++i) {
         this.startXPLevel[i] = prefs.getInteger("startxplevel" + i, 1);
      }

      for(i = 0; i < 32; ++i) {
         this.permaCount[i] = prefs.getInteger("permaitem" + i, 0);
      }

      for(i = 0; i < 12; ++i) {
         this.unlockedClasses[i] = prefs.getBoolean("unlockedclasses" + i, false);
         // This overrides whatever was stored, so a saved false for slots 0 to 4 never survives a
         // load; only slots 5 to 11 depend on the saved flags.
         if (i < 5) {
            this.unlockedClasses[i] = true;
         }
      }

      this.fixedStick = prefs.getBoolean("fixedstick", false);
      this.blinkShownCount = prefs.getInteger("blinkShownCount", 0);
      // The marker is cleared in the standard store named prefname, which at this point is the
      // redirected name. A later call with checkFirstTime then reads 0 there and keeps the given
      // profile name.
      if (checkedFirstTime) {
         prefs = Gdx.app.getPreferences(prefname);
         prefs.putInteger("maxLevel", 0);
         prefs.flush();
      }
   }

   /**
    * Writes every field that loadSettings reads, under the same keys. The desktop source is asked
    * with true as its third argument here, where the load methods pass false. Nothing reaches
    * storage until the flush at the end.
    */
   public final void saveSettings(String prefname) {
      Preferences prefs;
      if (myCanvas.isDesktop && myCanvas.myPreferences != null) {
         prefs = myCanvas.myPreferences.getPreferences(prefname, "config.prefs", true);
      } else {
         prefs = Gdx.app.getPreferences(prefname);
      }

      prefs.putBoolean("usemusic", this.useMusic);
      prefs.putBoolean("usesfx", this.useSFX);
      prefs.putBoolean("useFullScreen", this.useFullScreen);
      prefs.putInteger("new_storedWindowedModeID", this.storedWindowedModeID);
      prefs.putInteger("musicvolume", this.musicVolume);
      prefs.putInteger("soundvolume", this.soundVolume);
      prefs.putInteger("showControllerInfo", this.showControllerInfo);
      prefs.putInteger("whatsnew", this.lastWhatsNew);
      prefs.putInteger("controlScheme", this.controlScheme);
      prefs.putInteger("highscore", this.highScore);
      prefs.putInteger("maxlevel", this.maxLevel);
      prefs.putInteger("playerSkillLevel", this.playerSkillLevel);
      prefs.putInteger("maxSkillLevel", this.maxSkillLevel);
      prefs.putBoolean("hasSeenLifeSpring", this.hasSeenLifeSpring);

      int i;
      for(i = 0; i < 32; ++i) {
         prefs.putBoolean("seenAnimation" + i, this.seenAnimation[i]);
      }

      for(i = 0; i < 64; ++i) {
         prefs.putBoolean("unlockAchievements" + i, this.unlockedAchievements[i]);
      }

      // Same order as in loadSettings: sticks 5..0, then controllers 13..0, then the rest and a
      // single flush.
      for(i = 6; --i >= 0; ) {
         prefs.putInteger("stickx" + i, this.stickX[i]);
         prefs.putInteger("sticky" + i, this.stickY[i]);
      }

      for(i = 14; --i >= 0; ) {
         prefs.putInteger("controller1" + i, this.controller1[i]);
         prefs.putInteger("controller2" + i, this.controller2[i]);
      }

      for(i = 0; i < 6; ++i) {
         prefs.putInteger("startxplevel" + i, this.startXPLevel[i]);
      }

      for(i = 0; i < 32; ++i) {
         prefs.putInteger("permaitem" + i, this.permaCount[i]);
      }

      for(i = 0; i < 12; ++i) {
         prefs.putBoolean("unlockedclasses" + i, this.unlockedClasses[i]);
      }

      prefs.putBoolean("fixedstick", this.fixedStick);
      prefs.putInteger("blinkShownCount", this.blinkShownCount);
      prefs.flush();
   }

   /**
    * Stores the run state under keys named after the Player and TileMap fields, matching the keys
    * loadGame reads. On non-desktop the store name is prefname with "savedgame" appended, which
    * keeps it apart from the settings store of the same prefname.
    */
   public final void saveGame(String prefname, TileMap map, Player p) {
      Preferences prefs;
      if (myCanvas.isDesktop && myCanvas.myPreferences != null) {
         prefs = myCanvas.myPreferences.getPreferences(prefname, "gamefile.svg", true);
      } else {
         prefs = Gdx.app.getPreferences(prefname + "savedgame");
      }

      // loadGame checks dungeonLevel first, and a value of 0 here makes a later load restore
      // nothing else.
      prefs.putInteger("dungeonLevel", map.dungeonLevel);
      prefs.putInteger("hasCloack", p.hasCloack);
      prefs.putInteger("hasRegen", p.hasRegen);
      prefs.putInteger("hasShield", p.hasShield);
      prefs.putInteger("hasShieldMax", p.hasShieldMax);
      prefs.putInteger("hasShieldType", p.hasShieldType);
      prefs.putBoolean("hasCup", p.hasCup);
      prefs.putBoolean("hasLensSecret", p.hasLensSecret);
      prefs.putInteger("maxSpeed", p.maxSpeed);
      prefs.putInteger("plClass", p.plClass);
      prefs.putInteger("plCoins", p.plCoins);
      prefs.putInteger("plCyclopEyes", p.plCyclopEyes);
      prefs.putInteger("plExperience", p.plExperience);
      prefs.putInteger("plHealth", p.plHealth);
      prefs.putInteger("plKeys", p.plKeys);
      prefs.putInteger("plKillcount", p.plKillcount);
      prefs.putInteger("plKillcountShake", p.plKillcountShake);
      prefs.putInteger("plLevel", p.plLevel);
      prefs.putInteger("plMaxHealth", p.plMaxHealth);
      prefs.putInteger("plNextLvlUp", p.plNextLvlUp);
      prefs.putInteger("plRune", p.plRune);
      prefs.putInteger("plRuneEnergy", p.plRuneEnergy);
      prefs.putInteger("plRuneMaxEnergy", p.plRuneMaxEnergy);
      prefs.putInteger("plScore", p.plScore);
      prefs.putInteger("specialItemBar", p.specialItemBar);
      prefs.putInteger("specialItemValue", p.specialItemValue);
      prefs.putBoolean("specialItemFill", p.specialItemFill);
      prefs.putInteger("plTotalLoot", p.plTotalLoot);
      prefs.putInteger("plTotalSlayed", p.plTotalSlayed);
      prefs.putBoolean("currentQuest", map.currentQuest);
      prefs.putInteger("currentQuestAmount", map.currentQuestAmount);
      prefs.putInteger("currentQuestCoin", map.currentQuestCoin);
      prefs.putInteger("currentQuestItem", map.currentQuestItem);
      prefs.putInteger("currentQuestPayment", map.currentQuestPayment);
      prefs.putInteger("currentQuestType", map.currentQuestType);
      prefs.putInteger("currentQuestMin", map.currentQuestMin);
      prefs.putInteger("currentQuestSec", map.currentQuestSec);
      prefs.putInteger("permaHiddenInLevel", map.permaHiddenInLevel);
      prefs.flush();
   }

   /**
    * Reads from the store that saveGame writes, chosen the same way, and falls back to the
    * standard store when the desktop source returns null.
    */
   public final void loadGame(String prefname, TileMap map, Player p) {
      Preferences prefs;
      if (myCanvas.isDesktop && myCanvas.myPreferences != null) {
         prefs = myCanvas.myPreferences.getPreferences(prefname, "gamefile.svg", false);
         if (prefs == null) {
            prefs = Gdx.app.getPreferences(prefname + "savedgame");
         }
      } else {
         prefs = Gdx.app.getPreferences(prefname + "savedgame");
      }

      map.dungeonLevel = prefs.getInteger("dungeonLevel", 0);
      // A level of 0, including a missing key, marks no saved run. In that case only
      // map.dungeonLevel is set, and every other Player and TileMap field keeps its current value.
      if (map.dungeonLevel > 0) {
         p.hasCloack = prefs.getInteger("hasCloack", 0);
         p.hasRegen = prefs.getInteger("hasRegen", 0);
         p.hasShield = prefs.getInteger("hasShield", 0);
         p.hasShieldMax = prefs.getInteger("hasShieldMax", 0);
         p.hasShieldType = prefs.getInteger("hasShieldType", 0);
         p.hasCup = prefs.getBoolean("hasCup", false);
         p.hasLensSecret = prefs.getBoolean("hasLensSecret", false);
         p.maxSpeed = prefs.getInteger("maxSpeed", 0);
         p.plClass = prefs.getInteger("plClass", 0);
         p.plCoins = prefs.getInteger("plCoins", 0);
         p.plCyclopEyes = prefs.getInteger("plCyclopEyes", 0);
         p.plExperience = prefs.getInteger("plExperience", 0);
         p.plHealth = prefs.getInteger("plHealth", 0);
         p.plKeys = prefs.getInteger("plKeys", 0);
         p.plKillcount = prefs.getInteger("plKillcount", 0);
         p.plKillcountShake = prefs.getInteger("plKillcountShake", 0);
         p.plLevel = prefs.getInteger("plLevel", 0);
         p.plMaxHealth = prefs.getInteger("plMaxHealth", 0);
         p.plNextLvlUp = prefs.getInteger("plNextLvlUp", 0);
         p.plRune = prefs.getInteger("plRune", 0);
         // plRune is assigned before setRune is called with it, and the rune energy values are
         // assigned after. The stored energies are therefore what remain, whatever setRune does to
         // them.
         p.setRune(p.plRune);
         p.plRuneEnergy = prefs.getInteger("plRuneEnergy", 0);
         p.plRuneMaxEnergy = prefs.getInteger("plRuneMaxEnergy", 0);
         p.plScore = prefs.getInteger("plScore", 0);
         p.specialItemBar = prefs.getInteger("specialItemBar", 0);
         p.specialItemValue = prefs.getInteger("specialItemValue", 0);
         p.specialItemFill = prefs.getBoolean("specialItemFill", false);
         p.plTotalLoot = prefs.getInteger("plTotalLoot", 0);
         p.plTotalSlayed = prefs.getInteger("plTotalSlayed", 0);
         map.currentQuest = prefs.getBoolean("currentQuest", false);
         map.currentQuestAmount = prefs.getInteger("currentQuestAmount", 0);
         map.currentQuestCoin = prefs.getInteger("currentQuestCoin", 0);
         map.currentQuestItem = prefs.getInteger("currentQuestItem", 0);
         map.currentQuestPayment = prefs.getInteger("currentQuestPayment", 0);
         map.currentQuestType = prefs.getInteger("currentQuestType", 0);
         map.currentQuestMin = prefs.getInteger("currentQuestMin", 0);
         map.currentQuestSec = prefs.getInteger("currentQuestSec", 0);
         map.permaHiddenInLevel = prefs.getInteger("permaHiddenInLevel", 0);
      }
   }

   /**
    * Wipes the run store and leaves only "world" = 0; since "dungeonLevel" is removed, a later
    * loadGame sees 0 and restores nothing. On desktop the source is asked with the create flag
    * false, and the standard store is used when it returns null, as in loadGame.
    */
   public final void resetSaveGame(String prefname) {
      Preferences prefs;
      if (myCanvas.isDesktop && myCanvas.myPreferences != null) {
         prefs = myCanvas.myPreferences.getPreferences(prefname, "gamefile.svg", false);
         if (prefs == null) {
            prefs = Gdx.app.getPreferences(prefname + "savedgame");
         }
      } else {
         prefs = Gdx.app.getPreferences(prefname + "savedgame");
      }

      prefs.clear();
      prefs.putInteger("world", 0);
      prefs.flush();
   }

   /**
    * Serializes this profile's fields with libGDX Json and encodes the text in the platform
    * default charset, which loadMacAppStorePreferences also uses through new String.
    */
   public byte[] toBytes() {
      return (new Json()).toJson(this).getBytes();
   }

   /**
    * Returns dummy unchanged when the file is absent, and otherwise a new instance built from its
    * JSON, so callers must use the return value rather than the argument.
    */
   public static final PlayerProfile loadMacAppStorePreferences(String profileName, PlayerProfile dummy) {
      Json json = new Json();
      FileHandle file = Gdx.files.external("Library/Application Support/HeroesOfLoot/" + profileName + ".ini");
      if (file.exists()) {
         dummy = json.fromJson(PlayerProfile.class, new String(file.readBytes()));
      }

      return dummy;
   }

   public static final void saveMacAppStorePreferences(String profileName, PlayerProfile profile) {
      // File.mkdir creates only the last directory. If the folders above it are missing, it
      // returns false and the profile is not written, with no error raised.
      String sf = System.getProperty("user.home") + "/Library/Application Support/HeroesOfLoot/";
      File f = new File(sf);
      if (f.exists() || f.mkdir()) {
         FileHandle file = Gdx.files.external("/Library/Application Support/HeroesOfLoot/" + profileName + ".ini");
         // The false argument means the file is overwritten, not appended to.
         file.writeBytes(profile.toBytes(), false);
      }

   }

   /**
    * The parameter order is Player then TileMap, the reverse of loadGame.
    */
   public final void LoadGameMacAppStore(String prefname, Player p, TileMap map) {
      Json json = new Json();
      // This is set first so that a missing file leaves the map at level 0, the same no-run state
      // that loadGame uses.
      map.dungeonLevel = 0;
      FileHandle file = Gdx.files.external("Library/Application Support/HeroesOfLoot/" + prefname + ".svg");
      if (file.exists()) {
         PlayerProfileSaveGame gfile = json.fromJson(PlayerProfileSaveGame.class, new String(file.readBytes()));
         gfile.parse(p, map);
      }

   }

   /**
    * Copies the run into a PlayerProfileSaveGame snapshot, which is then written as JSON to the
    * .svg file; the directory check works as in saveMacAppStorePreferences.
    */
   public final void SaveGameMacAppStore(String profileName, Player p, TileMap map) {
      PlayerProfileSaveGame nsf = new PlayerProfileSaveGame();
      nsf.init(p, map);
      String sf = System.getProperty("user.home") + "/Library/Application Support/HeroesOfLoot/";
      File f = new File(sf);
      if (f.exists() || f.mkdir()) {
         FileHandle file = Gdx.files.external("/Library/Application Support/HeroesOfLoot/" + profileName + ".svg");
         file.writeBytes(nsf.toBytes(), false);
      }

   }

   /**
    * Deleting the file is enough to end the run, since LoadGameMacAppStore then finds no file and
    * leaves dungeonLevel at 0. The directory may be created here even though nothing is written.
    */
   public final void resetSaveGameMacAppStore(String prefname) {
      String sf = System.getProperty("user.home") + "/Library/Application Support/HeroesOfLoot/";
      File f = new File(sf);
      if (f.exists() || f.mkdir()) {
         FileHandle file = Gdx.files.external("/Library/Application Support/HeroesOfLoot/" + prefname + ".svg");
         if (file.exists()) {
            file.delete();
         }
      }

   }
}
