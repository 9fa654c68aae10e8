package com.galsaria.dungeon;

import com.badlogic.gdx.audio.Sound;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	static TileMap myWorld = new TileMap();
	
	static FX[] fxList = new FX[128];
	static Monster[] monsterList = new Monster[512];
	static Bullets[] bulletList = new Bullets[512];
	static Spriter[] spriteList = new Spriter[1024];
	
	static Rect dest = new Rect(); 
	static Rect src = new Rect();
	static int tx=0,ty=0,tx2=0,ty2=0;
	
	Sound FX_HIT,FX_ACHIEVE,FX_COIN;
	
	
	Player myPlayer;
	Player myPlayer2;

	boolean menuReadyPlayer2,menuReadyPlayer1;
	
	
	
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
		
		if (i<128) fxList[i].init(theX,theY,theType,theSubType);
		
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
							if (GameState != 53) fxList[i].died = true;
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
	
	
	
	
	public static void bulletAdd(int theType, int theDirX, int theX, int theY, int theDirY, int theSpeed, int theOwner) {
		int i;
		
		i=0;
		while (i<bulletList.length && bulletList[i].deleted == false) {
			i++;
		}
		
		if (i<128) bulletList[i].init(theType,theX,theY,theDirX,theDirY,theSpeed,theOwner);
		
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


	
	
	
	
	
}
