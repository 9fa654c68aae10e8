/*
 * Holds a flat copy of one run's Player and TileMap fields so the run can be written and read as a
 * single JSON object. init copies from the live objects and toBytes serializes the copy. After
 * libGDX Json rebuilds an instance from a file, parse writes the values back. Each field name
 * matches the key used for the same value by the key-value save in PlayerProfile.
 */
package com.galsaria.dungeon;

import com.badlogic.gdx.utils.Json;

/**
 * Json.fromJson builds instances through the implicit no-argument constructor and sets these
 * package-private fields by name, so a renamed field no longer receives the value stored under its
 * old name.
 */
public class PlayerProfileSaveGame {
   int dungeonLevel;
   int hasCloack;
   int hasRegen;
   int hasShield;
   int hasShieldMax;
   int hasShieldType;
   boolean hasCup;
   boolean hasLensSecret;
   int maxSpeed;
   int plClass;
   int plCoins;
   int plCyclopEyes;
   int plExperience;
   int plHealth;
   int plKeys;
   int plKillcount;
   int plKillcountShake;
   int plLevel;
   int plMaxHealth;
   int plNextLvlUp;
   int plRune;
   int plRuneEnergy;
   int plRuneMaxEnergy;
   int plScore;
   int specialItemBar;
   int specialItemValue;
   boolean specialItemFill;
   int plTotalLoot;
   int plTotalSlayed;
   boolean currentQuest;
   int currentQuestAmount;
   int currentQuestCoin;
   int currentQuestItem;
   int currentQuestPayment;
   int currentQuestType;
   int currentQuestMin;
   int currentQuestSec;
   int permaHiddenInLevel;

   /**
    * Reads every field from p and map and changes neither; the quest fields, permaHiddenInLevel
    * and dungeonLevel come from the map, the rest from the player.
    */
   public final void init(Player p, TileMap map) {
      this.dungeonLevel = map.dungeonLevel;
      this.hasCloack = p.hasCloack;
      this.hasRegen = p.hasRegen;
      this.hasShield = p.hasShield;
      this.hasShieldMax = p.hasShieldMax;
      this.hasShieldType = p.hasShieldType;
      this.hasCup = p.hasCup;
      this.hasLensSecret = p.hasLensSecret;
      this.maxSpeed = p.maxSpeed;
      this.plClass = p.plClass;
      this.plCoins = p.plCoins;
      this.plCyclopEyes = p.plCyclopEyes;
      this.plExperience = p.plExperience;
      this.plHealth = p.plHealth;
      this.plKeys = p.plKeys;
      this.plKillcount = p.plKillcount;
      this.plKillcountShake = p.plKillcountShake;
      this.plLevel = p.plLevel;
      this.plMaxHealth = p.plMaxHealth;
      this.plNextLvlUp = p.plNextLvlUp;
      this.plRune = p.plRune;
      this.plRuneEnergy = p.plRuneEnergy;
      this.plRuneMaxEnergy = p.plRuneMaxEnergy;
      this.plScore = p.plScore;
      this.specialItemBar = p.specialItemBar;
      this.specialItemValue = p.specialItemValue;
      this.specialItemFill = p.specialItemFill;
      this.plTotalLoot = p.plTotalLoot;
      this.plTotalSlayed = p.plTotalSlayed;
      this.currentQuest = map.currentQuest;
      this.currentQuestAmount = map.currentQuestAmount;
      this.currentQuestCoin = map.currentQuestCoin;
      this.currentQuestItem = map.currentQuestItem;
      this.currentQuestPayment = map.currentQuestPayment;
      this.currentQuestType = map.currentQuestType;
      this.currentQuestMin = map.currentQuestMin;
      this.currentQuestSec = map.currentQuestSec;
      this.permaHiddenInLevel = map.permaHiddenInLevel;
   }

   /**
    * Mirrors PlayerProfile.loadGame: a dungeonLevel of 0 sets only map.dungeonLevel and leaves the
    * rest of p and map untouched.
    */
   public final void parse(Player p, TileMap map) {
      map.dungeonLevel = this.dungeonLevel;
      if (map.dungeonLevel > 0) {
         p.hasCloack = this.hasCloack;
         p.hasRegen = this.hasRegen;
         p.hasShield = this.hasShield;
         p.hasShieldMax = this.hasShieldMax;
         p.hasShieldType = this.hasShieldType;
         p.hasCup = this.hasCup;
         p.hasLensSecret = this.hasLensSecret;
         p.maxSpeed = this.maxSpeed;
         p.plClass = this.plClass;
         p.plCoins = this.plCoins;
         p.plCyclopEyes = this.plCyclopEyes;
         p.plExperience = this.plExperience;
         p.plHealth = this.plHealth;
         p.plKeys = this.plKeys;
         p.plKillcount = this.plKillcount;
         p.plKillcountShake = this.plKillcountShake;
         p.plLevel = this.plLevel;
         p.plMaxHealth = this.plMaxHealth;
         p.plNextLvlUp = this.plNextLvlUp;
         p.plRune = this.plRune;
         // setRune runs after plRune is set and before the rune energy values, which are assigned
         // afterwards and so are the ones that remain.
         p.setRune(p.plRune);
         p.plRuneEnergy = this.plRuneEnergy;
         p.plRuneMaxEnergy = this.plRuneMaxEnergy;
         p.plScore = this.plScore;
         p.specialItemBar = this.specialItemBar;
         p.specialItemValue = this.specialItemValue;
         p.specialItemFill = this.specialItemFill;
         p.plTotalLoot = this.plTotalLoot;
         p.plTotalSlayed = this.plTotalSlayed;
         map.currentQuest = this.currentQuest;
         map.currentQuestAmount = this.currentQuestAmount;
         map.currentQuestCoin = this.currentQuestCoin;
         map.currentQuestItem = this.currentQuestItem;
         map.currentQuestPayment = this.currentQuestPayment;
         map.currentQuestType = this.currentQuestType;
         map.currentQuestMin = this.currentQuestMin;
         map.currentQuestSec = this.currentQuestSec;
         map.permaHiddenInLevel = this.permaHiddenInLevel;
      }
   }

   /**
    * Uses the same encoding as PlayerProfile.toBytes, which matches LoadGameMacAppStore decoding
    * the bytes with new String in the default charset.
    */
   public byte[] toBytes() {
      return (new Json()).toJson(this).getBytes();
   }
}
