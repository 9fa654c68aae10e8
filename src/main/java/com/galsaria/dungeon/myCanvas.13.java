package com.galsaria.dungeon;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	static PlayerProfile activePlayer;
	int roomID;
	public float mainMusicTarget,shopMusicTarget;
	
	
	
	Player myPlayer,myPlayer2;
	int playerStartX,playerStartY;
	
	static int tx,ty;
	static TileMap myWorld = new TileMap();
	static Monster[] monsterList = new Monster[512];	// pickups and monsters on the map
	
	
	static DungeonRoom[] roomList = new DungeonRoom[12];
	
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
	
	
	
	int shadeAlpha,shadeTarget;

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
	
	
	
	public final void updateNode(int a,int b,int sx,int sy,int x,int y,int ppx,int ppy, boolean ignoreWalls) {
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
			myWorld.fMap[x+y*32] = myWorld.costMap[x+y*32] + (Math.abs(a - sx) + Math.abs(b - sy));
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
	
	static Avatar[] avatarList = new Avatar[16];

	static Rect dest = new Rect();
	static Rect src = new Rect();
	
	
	int animScene,animAge,animAgeSkipCounter,animWorld,animShakecount;
	
	public final void initAnimation(int w) {
		// Each world's scene plays once per profile, and never restarts while one is already
		// running in state 56.
		if (activePlayer.seenAnimation[w]==false) {
			if (GameState!=56) {
				mainMusicTarget = 0;
				// Shop music volume is scaled from the 0..10 setting, so 7 gives 0.7.
				shopMusicTarget = (float)((float)activePlayer.musicVolume/10);
				animWorld = w;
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
				GameState = 56;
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
	
	int popAchievementID,popAchievementYTarget;
	int popAchievementDelay;
	Sound FX_ACHIEVE;
	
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
	

	float percent;
	/*
	 ===================
	 renderBar
	 ===================
	 */
	public final void renderBar(int x,int y,int current,int max) {		
		// A full bar is 62 pixels wide, so 5 of 10 fills 31. The fill starts 6 pixels in, between
		// the brackets drawn at x and x+69.
		percent = (float)((float)62/(float)max)*(float)(current);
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
}
