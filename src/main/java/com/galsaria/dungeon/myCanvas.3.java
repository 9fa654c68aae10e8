package com.galsaria.dungeon;

import com.badlogic.gdx.audio.Sound;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

// Monster lookup and the per-frame monster update of myCanvas, which plays sounds, spawns effects,
// handles kills and draws monsters.
// Members used here that are declared elsewhere in the class:
//   public final void removeFog(int i, int i1, int i2)
//   public static final Monster monsterAdd(int i, int i1, int i2, int i3, int i4)
//   public void addSprite(Rect rect, Rect rect1, int i, int i1, int i2)
//   public static void fxAdd(int i, int i1, int i2, int i3)
//   public static void bulletAdd(int i, int i1, int i2, int i3, int i4, int i5, int i6)
//   public final void questDone()
//   public void playSound(Sound sound)
//   public final void unlockAchievement(int popAchievementID)
//   public static final void saveSettings()
public class myCanvas extends ArcadeCanvas {
    
    static int tx = 0;
    static int ty = 0;
    static PlayerProfile activePlayer;
    static TileMap myWorld = new TileMap();
    static TileMap copyWorld = new TileMap();
    /**
     * This is a fixed pool of 512 slots, reused through their deleted flag.
     */
    static Monster[] monsterList = new Monster[512];
    static DungeonRoom[] roomList = new DungeonRoom[12];
    static Rect dest = new Rect();
    static Rect src = new Rect();
    Sound FX_ELFSECRET;
    Sound FX_WARRIORSECRET;
    Sound FX_WIZARDSECRET;
    Sound FX_VALSECRET;
    Sound FX_POTION;
    Sound FX_COIN;
    Sound FX_EXPLODE;
    Sound FX_EXPLODEBIG;
    Sound FX_FIRE;
    Sound FX_GHOULSHOOT;
    Sound FX_GHOULSHOOT2;
    Sound FX_SWITCH;
    Sound FX_SPAWN;
    Sound FX_PICKUP2;
    Sound FX_PICKUP;
    Sound FX_PICKUP3;
    Sound FX_BAT;
    Sound FX_STATUE;
    Sound FX_GHOST;
    Sound FX_CHAT;
    Sound FX_SHINE;
    int nextState = 0;
    int shadeTarget = 0;
    Player myPlayer;
    Player myPlayer2;
    public int ghoulShootDone = 0;

    // True if a live monster of the given type and subtype exists
    public boolean isMonsterAdded(int any, int chest){
    	// Every slot is dereferenced, so each entry of monsterList must hold a Monster object. A
    	// free slot is one whose deleted flag is set, not a null entry. The scan stops at the
    	// first live match and returns false when none is found.
    	for (int i=0; i< myCanvas.monsterList.length; i++) {
            if (!myCanvas.monsterList[i].deleted && myCanvas.monsterList[i].myType == any &&  myCanvas.monsterList[i].subType == chest) {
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
        int noTriggersLeft = 1;
        int cliveLeft = 0;
        // This is reset here and set at the end from cliveLeft, which counts only live monsters of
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
                                // The exit is processed only while shadeTarget is not 255. Line
                                // 182 sets it to 255, so repeated doShoot events during the fade
                                // cannot change nextLevel again.
                                if (this.shadeTarget != 255) {
                                    this.nextState = 51;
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
                                                this.nextState = 59;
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
                                    // Subtype 3 ends its speech by reloading the current level. It
                                    // sets maxSpawnLeft to -99 and starts the same fade as an
                                    // exit.
                                    if (myCanvas.monsterList[i].subType == 3) {
                                        myCanvas.myWorld.nextLevel = myCanvas.myWorld.dungeonLevel;
                                        myCanvas.myWorld.maxSpawnLeft = -99;
                                        this.shadeTarget = 255;
                                        this.nextState = 51;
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
                                int y = (myCanvas.monsterList[i].y >> 4) + 1;
                                ty = y;
                                // Each hit advances a three-tile-wide strip one stage: below 56
                                // becomes 56-58, 56 becomes 59-61, and 59 becomes 64-66. The stage
                                // at 64 becomes 67-69, after which further hits change nothing.
                                // Values from 57 to 63 that are not 59 are also left alone.
                                if (myCanvas.myWorld.getTileRenderMap(tx, y) < 56) {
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
                        int e = 4;
                        while (true) {
                            e--;
                            if (e < 0) {
                                break;
                            }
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
                        // gives tile 2. Line 187, by contrast, passes pixel positions.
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
                        int e2 = 8;
                        while (true) {
                            e2--;
                            if (e2 < 0) {
                                break;
                            }
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                        }
                        int e3 = 3;
                        while (true) {
                            e3--;
                            if (e3 < 0) {
                                break;
                            }
                            // These 3 spawns use the negated playerTargetID. The 8 spawns above
                            // use it unchanged.
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, -myCanvas.monsterList[i].playerTargetID);
                        }
                        // This loop tests e4 <= 0, so it runs 3 times, not 4, unlike the monster
                        // loops that test < 0.
                        int e4 = 4;
                        while (true) {
                            e4--;
                            if (e4 <= 0) {
                                break;
                            }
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
                        int e5 = 8;
                        while (true) {
                            e5--;
                            if (e5 < 0) {
                                break;
                            }
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, myCanvas.monsterList[i].playerTargetID);
                            fxAdd(myCanvas.monsterList[i].x + getRandom(24), myCanvas.monsterList[i].y + getRandom(24), 20, 0);
                        }
                        int e6 = 3;
                        while (true) {
                            e6--;
                            if (e6 < 0) {
                                break;
                            }
                            monsterAdd(7, myCanvas.monsterList[i].x, myCanvas.monsterList[i].y, 1, -myCanvas.monsterList[i].playerTargetID);
                        }
                        // The +12 centres the drop on a larger monster. For example, x = 20 gives
                        // (32) >> 4, which is tile 2.
                        monsterAdd(3, (myCanvas.monsterList[i].x + 12) >> 4, (myCanvas.monsterList[i].y + 12) >> 4, 7, 0);
                        int e7 = 4;
                        while (true) {
                            e7--;
                            if (e7 <= 0) {
                                break;
                            }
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
                        int e8 = 3;
                        while (true) {
                            e8--;
                            if (e8 < 0) {
                                break;
                            }
                            monsterAdd(2, (myCanvas.monsterList[i].x + 4) >> 4, (myCanvas.monsterList[i].y + 4) >> 4, 8, 7);
                        }
                    }
                    if (myCanvas.monsterList[i].myType == 18) {
                        playSound(this.FX_EXPLODE);
                        bulletAdd(2, 9, (myCanvas.monsterList[i].x + getRandom(16)) - 4, myCanvas.monsterList[i].y + getRandom(4), 0, 0, 0);
                        int e9 = 4;
                        while (true) {
                            e9--;
                            if (e9 < 0) {
                                break;
                            }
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
                        noTriggersLeft = 0;
                    }
                    // Only these types count toward curMonstersLive and the cleared check below.
                    if (myCanvas.monsterList[i].myType == 12 || myCanvas.monsterList[i].myType == 8 || myCanvas.monsterList[i].myType == 2 || myCanvas.monsterList[i].myType == 13) {
                        cliveLeft++;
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
        myCanvas.myWorld.curMonstersLive = cliveLeft;
        // A level with no spawns left and no counted monsters is marked cleared with -1 only once,
        // and never in a quest or a shop.
        if (!myCanvas.myWorld.inQuest && !myCanvas.myWorld.inShop && cliveLeft == 0 && myCanvas.myWorld.maxSpawnLeft == 0) {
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
        if (noTriggersLeft != 0) {
            myCanvas.myWorld.triggersSet = true;
        }
    }

}
