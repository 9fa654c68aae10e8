package com.galsaria.dungeon;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	static int tx, ty;
	static TileMap myWorld = new TileMap();

	static FX[] fxList = new FX[128];
	static Monster[] monsterList = new Monster[512];
	static Bullets[] bulletList = new Bullets[512];
	static Spriter[] spriteList = new Spriter[1024];
	static Rect dest = new Rect();
	static Rect src = new Rect();

	// sound
	Sound FX_LIGHTNING, FX_ELFTODIE, FX_FIRE, FX_TELEPORT;
	Sound FX_FOUCH1, FX_FOUCH2, FX_OUCH1, FX_OUCH2, FX_LEVELUP;
	Sound FX_WARRIORTODIE, FX_WIZARDTODIE, FX_VALKYRIETODIE, FX_QUEST, FX_PICKUP;
	int nextState, shadeTarget;
	Player myPlayer, myPlayer2;
	public int ghoulShootDone;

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
						if (controller1.BUTTON_X) controller1.BUTTON_Xlocked = true;
						else if (controller2.BUTTON_X) controller2.BUTTON_Xlocked = true;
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
				nextState = 55;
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
					nextState = 55;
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
	
				
				// When player 1 is dead in coop, player 1's keys are drawn on player 2. Line 157
				// hides them on player 1 in that case.
				if (myPlayer.plKeys>0 && myPlayer.died) {
					// add a key to the player
					switch (myPlayer2.myDirection) {
						case 1 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x+10, myPlayer2.y, 25, 18); else  fxAdd(myPlayer2.x+10, myPlayer2.y+1, 25, 18); break;
						case 3 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x-1, myPlayer2.y, 25, 18); else  fxAdd(myPlayer2.x-1, myPlayer2.y+1, 25, 18); break;
						case 2 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x, myPlayer2.y, 25, 16); else  fxAdd(myPlayer2.x, myPlayer2.y+1, 25, 16); break;
						case 0 : if (myPlayer2.xOffset==12) fxAdd(myPlayer2.x, myPlayer2.y, 25, 17); else  fxAdd(myPlayer2.x, myPlayer2.y+1, 25, 17); break;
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
		int startY, endX, yTest, curFog;
		int xTest = x<<1;
		int yTest2 = y<<1;
		int startX = xTest+1;
		// The row range reuses endX as its upper bound. Only rows 0..63 are touched, because of
		// the y<64 check inside the loops.
		yTest = yTest2 - 24;
		endX = yTest2 + 24;
		if (endX>64) endX = 64;
		if (yTest<0) yTest = 0;
		// fog falloff per squared distance
		curFog =  256/(radius<<3);

		for (int i=0; i<24; i++) {
			startY = i*i;
			if (xTest>=0 && xTest<64) {
				for (y=yTest; y<=endX; y++) {
					if (y>=0 && y<64) {
						int yDist = y<yTest2 ? (yTest2-y):(y-yTest2);
						yDist *= yDist;
						yDist += startY;
						yDist *= curFog;
						yDist = 256 - yDist;
						if (yDist>255) yDist = 255;

						// Only raises a cell, so with two players the brighter value wins. Cells
						// reaching 0 or below are never written, because the map is cleared to 0
						// each frame.
						if (yDist>myWorld.fogMap[xTest+(y*64)]) {
							if (myWorld.isEdge(xTest>>1,y>>1) || myWorld.getTileRenderMap(xTest>>1,y>>1)>=48)
								myWorld.fogMap[xTest+(y*64)] = yDist;
						}
					}
				}
			}
			xTest -= 1;
			if (startX>=0 && startX<64) {
				for (y=yTest; y<=endX; y++) {
					if (y>=0 && y<64) {
						int yDist = y<yTest2 ? (yTest2-y):(y-yTest2);
						yDist *= yDist;
						yDist += startY;
						yDist *= curFog;
						yDist = 256 - yDist;
						if (yDist>255) yDist = 255;

						if (yDist>myWorld.fogMap[startX+(y*64)]) {
							if (myWorld.isEdge(startX>>1,y>>1) || myWorld.getTileRenderMap(startX>>1,y>>1)>=48)
								myWorld.fogMap[startX+(y*64)] = yDist;
						}
					}
				}
			}
			startX++;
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
	public static final Monster monsterAdd(int x, int y, int monsType, int switchNumber, int extra) {
		int i;
		
		i=0;
		while (i<monsterList.length && !monsterList[i].deleted) i++;
		if (i<monsterList.length) {
			monsterList[i].init(x, y, monsType, switchNumber, extra, myWorld);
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
	
}
