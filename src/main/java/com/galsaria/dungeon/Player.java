/*
 * Holds one player's state and advances it once per frame. Input offsets become fixed-point
 * velocity. The position is clamped to the visible window and pushed out of solid tiles, and a
 * held action fires class-based shots and rune attacks through myCanvas. Position is stored twice,
 * as pixels in x/y and as sixteenths of a pixel in floatX/floatY, and the two are re-synced
 * whenever one is snapped. monsterNear is called per monster to record the closest visible one in
 * nearMonsterX/nearMonsterY/nearBy; update reads that target and then clears it to -1, so the scan
 * must run before each update.
 */
package com.galsaria.dungeon;

import com.galsaria.utils.Rect;

public class Player {
		
	static Rect src=new Rect();
	static Rect dest=new Rect();

	/**
	 * Rune type ids matching the cases in setRune, where 0 removes the rune and zeroes its energy.
	 */
	public static final int PL_NONE=0;

	public static final int PL_LIGHTNING=1;
	public static final int PL_FIRE=2;

	/**
	 * Pixel position of the player's top-left corner; tiles are 16 pixels, so x>>4 is the tile
	 * column.
	 */
	int x, y;
	
	boolean NextAvatarLine;
	/**
	 * Position in sixteenths of a pixel (pixel<<4), so sub-pixel speed accumulates; for example
	 * floatX 770 is pixel 48.
	 */
	int floatX, floatY;
	/**
	 * Per-frame velocity in sixteenths of a pixel, taken from the stick offsets times 3 and
	 * clamped to maxSpeed.
	 */
	int ySpeed, xSpeed;
	/**
	 * xOffset toggles 0/12 for the walk cycle; yOffset picks the facing row 0, 12, 24 or 36.
	 */
	int xOffset, yOffset;	
	int FrameDelay;
	int specialItemBar;
	boolean specialItemFill;
	int specialItemValue;

	int plLevel;
	int plExperience, plMaxHealth, plHealth, plNextLvlUp, plKeys;
	int plCyclopEyes;
	int plScore;
	int plTotalLoot;
	int plTotalSlayed;
	boolean plTotalSlayedHit5000;
	boolean leftPressed, rightPressed, upPressed, downPressed, actionPressed, actionReleased;
	boolean doShootSound, doPickupSound, doHitSound, doTeleportSound, doAbouttoDieSound, doLevelUp;
	/**
	 * Closest visible monster found by monsterNear: centre coordinates and Manhattan distance,
	 * each -1 when none is recorded.
	 */
	int nearBy, nearMonsterX, nearMonsterY;
	boolean blockPlayerMovement;
	/**
	 * myDirection is 0 right, 1 left, 2 up, 3 down; actionDelay counts frames until the next shot
	 * attempt.
	 */
	int actionDelay, myDirection;
	boolean lastPlayer;

	int plCoins;
	int plKillcount, plKillcountShake;

	int hasCloack;
	int hasRegen;
	int hasShield;
	int hasShieldMax;
		
	boolean visible;
	boolean died;
	boolean hasResurrect; //ability
	boolean hasCup;
	boolean hasLensSecret;
	boolean hasRingofFire;

	/**
	 * Displayed bar values that step one unit per update toward plHealth and plExperience.
	 */
	int visualHealth, visualXP;
	
	int plClass;
	/**
	 * plRuneX/plRuneY offset the fire-rune shot from the player and bounce between -16 and 16 by
	 * plRuneXSpd/plRuneYSpd on each firing frame.
	 */
	int plRune, plRuneX, plRuneY, plRuneXSpd, plRuneYSpd;
	int plRuneEnergy, plRuneMaxEnergy;
	int maxSpeed;
	int diedCountDown;
	int hitFlash;
	int playerID;
	int hasShieldType;
	
	/**
	 * The first stick offset drives movement; the second aims in twin-stick or mouse mode.
	 */
	int stickOffsetX, stickOffsetY;
	int stick2OffsetX, stick2OffsetY;
	int targetX, targetY;
	int liveAmmoCount, liveAmmoMax;
	
	
	/**
	 * isAnalog narrows the movement dead zone; twinStick and mouseAim move facing and aiming to
	 * the second stick.
	 */
	boolean isAnalog=false;
	boolean twinStick=false;
	boolean mouseAim=false;
	
	/**
	 * Resets progress for a fresh run; position and input are reset separately by gameReset, and
	 * plMaxHealth is set to 100 here regardless of class.
	 */
	public final void newLife() {
		plScore=0;
		plLevel=1;
		
		plMaxHealth=100;
		plHealth=100;
		plExperience=0;
		// The threshold is level*2*128 = level*256, so 256 at level 1.
		plNextLvlUp=(plLevel << 1) * 128;
		plKeys=0;
		plCyclopEyes=0;
		plTotalLoot=0;
		plTotalSlayed=0;
		plTotalSlayedHit5000=false;
		
		hasRegen=0;
		hasCloack=0;
		hasShield=0;
		hasResurrect=false;		
		plCoins=0;		
		plKillcount=0;		
		visualHealth=0;
		visualXP=0;		
		hasCup=false;
		hasLensSecret=false;
		specialItemFill=false;
		
		died=false;
		visible=true;
		setRune(0);
		lastPlayer=false;
	}
	
	/**
	 * Class 1 gets a maximum of 200, every other class 100, and health is refilled to that
	 * maximum.
	 */
	public final void setMaxHealth() {
		plMaxHealth=100;
		if (plClass==1) { 
			plMaxHealth=200;
		}
		plHealth=plMaxHealth;
	}
	
	/**
	 * Places the player at tile (arx, ary): x = arx*16 pixels and floatX = x*16, so tile 3 gives x
	 * 48 and floatX 768.
	 */
	public final void gameReset(int arx, int ary) {
		x=arx<<4;
		y=ary<<4;
		NextAvatarLine=false;
		floatX=x << 4;
		floatY=y << 4;
		
		
		// -1 marks "no target" until monsterNear records one.
		nearMonsterX=-1;
		nearMonsterY=-1;
		nearBy=-1;		
		
		xOffset=0;
		yOffset=0;
		FrameDelay=0;
		
		doShootSound=false;
		doHitSound=false;
		// doTeleportSound starts true, so placement requests that sound; actionReleased also
		// starts true.
		doTeleportSound=true;
		doPickupSound=false;
		doLevelUp=false;
		doAbouttoDieSound=false;
		
		leftPressed=false;
		rightPressed=false;
		upPressed=false;
		downPressed=false;
		actionPressed=false;
		actionReleased=true;
		blockPlayerMovement=false;
		actionDelay=0;
		myDirection=0;
		hitFlash=0;
		
		
	}
	
	public final void addScore(int arHowMuch) {
		plScore+=arHowMuch;
	}
	
	/**
	 * Keys are capped at 9; gaining the first key also calls fxAdd at the exit door position.
	 */
	public final void addKey(TileMap arLevel) {
		if (plKeys==9) { return; }
		
		if (plKeys==0) {
			myCanvas.fxAdd(arLevel.exitDoorX+4, arLevel.exitDoorY, 14, 4);
		}
		
		plKeys++;
	}
	
	public final void useKey(int arHowManyKeys) {
		plKeys-=arHowManyKeys;
	}
	
	/**
	 * Heals plLevel plus the amount, then clamps at plMaxHealth; for example, level 3 with
	 * addHealth(1) adds 4. The fxAdd call shows arHowMuch, not the actual gain, and is skipped for
	 * amounts of 30 or more.
	 */
	public final void addHealth(int arHowMuch) {
		plHealth+=(plLevel+arHowMuch);
		
		if (arHowMuch<30) {		
			myCanvas.fxAdd(x+9, y, 2, arHowMuch);
		}
		
		if (plHealth>plMaxHealth) { //you healed too much
			plHealth=plMaxHealth;
		}
		
	}
	
	/**
	 * Recomputes the threshold from the current level before adding, and levels up only when this
	 * gain crosses it from below. Example: level 1 at 250 XP gaining 20 reaches 270 >= 256, so
	 * level becomes 2, XP resets to 0 with the surplus dropped, and plMaxHealth grows by 20.
	 * plNextLvlUp keeps the old threshold until the next call.
	 */
	public final void addExperience(int arHowMuch) {
		int myLast=plExperience;
		
		plNextLvlUp=(plLevel << 1) * 128;
		plExperience+=arHowMuch;
		
		if (myLast<plNextLvlUp && plExperience>=plNextLvlUp) {
			plLevel++;
			doLevelUp=true;
			plExperience=0;
			visualXP=0;
			
			plMaxHealth+=20;
		}
	}
		
	/**
	 * Energy is plLevel times a class factor. Lightning uses 12 for class 0, 3 for classes 1 and
	 * 4, 8 for class 2 and 9 otherwise; fire uses 48, 16, 32 and 64 for the same groups. Example:
	 * fire at level 2 as class 2 gives 64. A rune type outside 0-2 keeps energy 16 and the
	 * previous maximum.
	 */
	public final void setRune(int arRuneType) {
		plRune=arRuneType;		
		plRuneEnergy=16;
		//lower the rune energy, based on your class
		switch (plRune) {
		case 0:
				//no rune means 0 energy
				plRuneEnergy=0;
				plRuneMaxEnergy=0;
			break;
		case 1: //lightning
				switch (plClass) {
					case 0: plRuneEnergy=plLevel*12; break;
					case 1:
					case 4: plRuneEnergy=plLevel*3; break;
					case 2: plRuneEnergy=plLevel*8; break;
					default: plRuneEnergy=plLevel*9; break;
				}						
				plRuneMaxEnergy=plRuneEnergy;
			break;
		case 2: //fire
				// Overwritten by every branch of the class switch below.
				plRuneEnergy=plLevel*64;
				switch (plClass) {
					case 0: plRuneEnergy=plLevel*48; break;
					case 1:
					case 4: plRuneEnergy=plLevel*16; break;
					case 2: plRuneEnergy=plLevel*32; break;
					default: plRuneEnergy=plLevel*64; break;
				}					
				plRuneMaxEnergy=plRuneEnergy;
			break;
		}		
		
		// Starts the fire-rune offset 16 pixels toward the facing side with speeds of plus or
		// minus 2; update then sweeps it back and forth.
		switch (myDirection) {
		case 0: plRuneX=16; plRuneY=0; plRuneYSpd=2; plRuneXSpd=2; break;
		case 1: plRuneX=-16; plRuneY=0; plRuneYSpd=-2; plRuneXSpd=2; break;
		case 2: plRuneX=0; plRuneY=-16; plRuneYSpd=2; plRuneXSpd=2; break;
		case 3: plRuneX=0; plRuneY=16; plRuneYSpd=-2; plRuneXSpd=-2; break;
		}
	}
		
	public final void update(TileMap arLevel) {
		int q;
		//healthbar "slide"
		if (visualHealth>plHealth) {
			visualHealth--;
		} 
		else
		if (visualHealth<plHealth) {
			visualHealth++;
		}
		
		if (visualXP>plExperience) {
			visualXP--;
		} 
		else
		if (visualXP<plExperience) {
			visualXP++;
		}
		
		if (hitFlash>0) {
			hitFlash--;
		}
		
		
		// A dead player only counts down diedCountDown, with the bars and hitFlash still moving;
		// facing, movement and firing all stop.
		if (died){
			if (diedCountDown>0) {
				diedCountDown--;
			}						
			return;
		}
		
		// Stick offsets times 3 give velocity in sixteenths of a pixel, before the dead zone and
		// the speed cap are applied.
		xSpeed=stickOffsetX*3;
		ySpeed=stickOffsetY*3;
		
		//facing direction
		if (twinStick || mouseAim) {
			// Facing follows the second stick when it is non-zero and either mouse aim is off or
			// action is held; otherwise it follows movement. The larger axis wins, a tie goes to
			// the vertical axis, and zero input keeps the old direction.
			if (stick2OffsetX!=0 || stick2OffsetY!=0) {
				if (!mouseAim || actionPressed) {
				if (Math.abs(stick2OffsetX)>Math.abs(stick2OffsetY)) {
					if (stick2OffsetX<0) {
						yOffset=12;
						myDirection=1; //left
					} else 
					if (stick2OffsetX>0) {
						yOffset=0;
						myDirection=0; //right
					}
				} else {
					if (stick2OffsetY<0) {
						yOffset=24;
						myDirection=2; //up
					} else 
					if (stick2OffsetY>0) {
						yOffset=36;
						myDirection=3; //down
					}
				}
			} else {
				if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
					if (xSpeed<0) {
						yOffset=12;
						myDirection=1; //left
					} else 
					if (xSpeed>0) {
						yOffset=0;
						myDirection=0; //right
					}
				} else {
					if (ySpeed<0) {
						yOffset=24;
						myDirection=2; //up
					} else 
					if (ySpeed>0) {
						yOffset=36;
						myDirection=3; //down
					}
				}
			}
				
				
			} else {
				if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
					if (xSpeed<0) {
						yOffset=12;
						myDirection=1; //left
					} else 
					if (xSpeed>0) {
						yOffset=0;
						myDirection=0; //right
					}
				} else {
					if (ySpeed<0) {
						yOffset=24;
						myDirection=2; //up
					} else 
					if (ySpeed>0) {
						yOffset=36;
						myDirection=3; //down
					}
				}
			}
			
			
			
		} else {
			// Without twin-stick or mouse aim, the player faces the target recorded by monsterNear
			// and falls back to movement when none is held.
			if (nearMonsterX>0 && nearBy>0) {
				if (Math.abs(nearMonsterX-x)>Math.abs(nearMonsterY-y)) {
					if (nearMonsterX-x<0) {
						yOffset=12;
						myDirection=1; //left
					} else 
					if (nearMonsterX-x>0) {
						yOffset=0;
						myDirection=0; //right
					}
				} else {
					if (nearMonsterY-y<0) {
						yOffset=24;
						myDirection=2; //up
					} else 
					if (nearMonsterY-y>0) {
						yOffset=36;
						myDirection=3; //down
					}
				}
			} else {
				if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
					if (xSpeed<0) {
						yOffset=12;
						myDirection=1; //left
					} else 
					if (xSpeed>0) {
						yOffset=0;
						myDirection=0; //right
					}
				} else {
					if (ySpeed<0) {
						yOffset=24;
						myDirection=2; //up
					} else 
					if (ySpeed>0) {
						yOffset=36;
						myDirection=3; //down
					}
				}
			}
		}
		
		//isAnalog
		if (isAnalog) {
		// Applied after facing, so a small push can turn the player without moving. Analog zeroes
		// speeds under 4 (stick offset ±1); digital zeroes speeds under 16 (offsets up to ±5).
		if (xSpeed<0 && xSpeed>-4) { xSpeed=0; } else 
			if (xSpeed>0 && xSpeed<4) { xSpeed=0; }
		
		if (ySpeed<0 && ySpeed>-4) { ySpeed=0; } else 
			if (ySpeed>0 && ySpeed<4) { ySpeed=0; }
		} else {
			if (xSpeed<0 && xSpeed>-16) { xSpeed=0; } else 
				if (xSpeed>0 && xSpeed<16) { xSpeed=0; }
			
			if (ySpeed<0 && ySpeed>-16) { ySpeed=0; } else 
				if (ySpeed>0 && ySpeed<16) { ySpeed=0; }
			
		}

		//cloacking/regeneration ability timer
		if (!arLevel.inQuest && !arLevel.inShop) {
			// Every 33rd world-age tick outside quests and shops, the cloak counts down. While the
			// player is hurt, regen also spends one charge on addHealth(1), which heals plLevel+1.
			if (arLevel.worldAge%33==0) {
				
				if (hasCloack>0) { 
					hasCloack--;				
				}
				
				if (hasRegen>0 && plHealth<plMaxHealth) { 
					hasRegen--;
					addHealth(1);
				}
			}
		}
		//get max speed
		switch (plClass) {
		// Base speed by class plus 4 per level, capped at 56 (3.5 pixels per frame); co-op
		// subtracts 12 after the cap. Example: class 0 at level 1 gives 52, or 40 in co-op.
		case 0: maxSpeed=48; break;
		case 1: maxSpeed=40; break;
		case 2: maxSpeed=40; break;
		case 3: maxSpeed=48; break;
		case 4: maxSpeed=36; break;
		}
		maxSpeed+=(plLevel*4);
		if (maxSpeed>56) {
			maxSpeed=56;
		}
				
		if (arLevel.isCoop==true) { maxSpeed-=12; }

		if (xSpeed<-maxSpeed) {
			xSpeed=-maxSpeed;
		} else
		if (xSpeed>maxSpeed) {
			xSpeed=maxSpeed;
		}
		
		if (ySpeed<-maxSpeed) {
			ySpeed=-maxSpeed;
		} else
		if (ySpeed>maxSpeed) {
			ySpeed=maxSpeed;
		}
		
		blockPlayerMovement=false;
		// xOffset toggles each time FrameDelay runs out: every 5 frames when moving and every 9
		// when still.
		if (FrameDelay>0) { 
			FrameDelay--;
		} else {
			if ((xSpeed==0 && ySpeed==0)) {
				FrameDelay=8;
			} else {
				FrameDelay=4;
			}
			
			if (xOffset==0) {
				xOffset=12;
			} else {
				xOffset=0;
			}
		}
		
		// Vertical movement is applied and resolved before horizontal, so each axis snaps against
		// walls on its own.
		floatY+=ySpeed;
		y=floatY>>4;
		
		// Keeps the player inside the visible window, from 6 pixels past worldOffset to 16 pixels
		// before the far edge.
		if (y<(arLevel.worldOffsetY+6)) { y=arLevel.worldOffsetY+6; floatY=y<<4; }
		if (y>(arLevel.worldOffsetY+arLevel.displayH-16)) { y=arLevel.worldOffsetY+arLevel.displayH-16; floatY=y<<4; }
		
		// Columns under the left and right edges of the roughly 12-pixel hitbox.
		int myLeft=(x+1)>>4;
		int myRight=(x+11)>>4;
		
		//clipping (just for vertical flipping)
		if (ySpeed<0) {
			// Moving up checks the tile row at y and, on a wall, snaps y just below it; for
			// example y 37 in solid row 2 becomes 48.
			if ((y)>>4>=0 && (y)>>4<=32 && myLeft>=0 && myRight<=32) {
				if (arLevel.isSolid(myLeft,(y)>>4) || arLevel.isSolid(myRight,(y)>>4) ) {
					ySpeed=0;
					y=((y)>>4) << 4;											
					y+=16;
					floatY=y<<4;
				}
			}							
		} else {
			// Moving down or standing still checks the row at y+12 and snaps the feet onto its
			// top; for example y 37 with solid row 3 becomes 36.
			if ((y+12)>>4>=0 && (y+12)>>4<32 && myLeft>=0 && myLeft<32) {
				if (arLevel.isSolid(myLeft,(y+12)>>4) || arLevel.isSolid(myRight,(y+12)>>4) ) {
					ySpeed=0;
					y=((y+12)>>4) << 4;											
					y=y-12;
					floatY=y<<4;
				}
			}							
		}
		
		//move "x" as well
		floatX+=xSpeed;
		x=floatX>>4;
		
		if (x<(arLevel.worldOffsetX+6)) { x=arLevel.worldOffsetX+6; floatX=x<<4; }
		if (x>(arLevel.worldOffsetX+arLevel.displayW-16)) { x=arLevel.worldOffsetX+arLevel.displayW-16; floatX=x<<4; }
		
		// myLeft and myRight now hold the top and bottom hitbox rows for the horizontal test.
		myLeft=(y+1)>>4;
		myRight=(y+11)>>4;
		
		//clipping via horizontal flipping
		if (xSpeed<0) {
			if (x>>4>=0 && x>>4<32) {							
				if (myLeft>=0 && myLeft<32) {
					if (arLevel.isSolid(x>>4,myLeft)) {
						// Snaps x to the right edge of the wall tile on the left, keeping floatX
						// in step.
						x=(x>>4) << 4;											
						x+=16;
						floatX=x<<4;
						xSpeed=0;
					}
				}	
				
				if (myRight>=0 && myRight<32) {
					if (arLevel.isSolid(x>>4,myRight)) {
						x=(x>>4) << 4;											
						x+=16;
						floatX=x<<4;
						xSpeed=0;
					}
				}	
			}										
		} else if (xSpeed>0) {
			if ((x+12)>>4>=0 && (x+12)>>4<32) {							
				// Column of the hitbox's right edge. After a snap it is recomputed from the new x,
				// so the second row test uses the corrected column.
				int myTile=(x+12)>>4;
				if (myLeft>=0 && myLeft<32) {
					if (arLevel.isSolid(myTile,myLeft)) {
						x=myTile << 4;											
						x=x-12;
						floatX=x<<4;
						xSpeed=0;
						myTile=x>>4;
					}
				}
				
				if (myRight>=0 && myRight<32) {
					if (arLevel.isSolid(myTile,myRight)) {
						x=myTile << 4;											
						x=x-12;
						floatX=x<<4;
						xSpeed=0;
					}
				}
			}										
		}
		
		// Re-derives pixels from the fixed-point values, which every snap above keeps in step.
		x=floatX>>4;
		y=floatY>>4;
		
		// In twin-stick mode, pushing the second stick past 16 fires without a button.
		if (Math.abs(stick2OffsetX)>16 || Math.abs(stick2OffsetY)>16) { //twinStick
			if (!mouseAim) {
				actionPressed=true;
			}
		}
		
		//weapon control, class based!
		if (actionDelay>0) {
			actionDelay--;
		} else {
			// Shots are attempted only with the cooldown at 0 and outside shops. Each attempt
			// restarts actionDelay even when the ammo limit then blocks the bullet.
			if (actionPressed && !arLevel.inShop) {
				//liveAmmo (shuriken and arrows)
			
				switch (plClass) {
					// Class sets the cooldown and the number of live shots allowed. Example: class
					// 1 at level 1 gets delay 7 and max 3; class 3 at level 1 gets 4-1-1 = 2,
					// which is raised to the floor of 3 below.
					case    0: 
						q=(6-plLevel);
						actionDelay=q;
						liveAmmoMax=plLevel+1;
						if (liveAmmoMax>6) { liveAmmoMax=6; }
					break;
					case    1: 
						q=(8-plLevel);
						actionDelay=q;
						liveAmmoMax=(plLevel<<1)+1;
						if (liveAmmoMax>5) { liveAmmoMax=5; }
					break;
					case    2: 
						actionDelay=6;
						liveAmmoMax=plLevel+1;
						if (liveAmmoMax>6) { liveAmmoMax=6; }
					break;
					case    3: 
						q=(4-plLevel);
						actionDelay=q-plLevel;
						liveAmmoMax=plLevel+1;
						if (liveAmmoMax>12) { liveAmmoMax=12; }
					break;
					case    4: 
						actionDelay=8;
						liveAmmoMax=(plLevel<<1)+1;
						if (liveAmmoMax>3) { liveAmmoMax=3; }
					break;
				}
		
		
				
				// At high levels the formulas reach zero or below, so this floor still makes the
				// player wait 3 frames.
				if (actionDelay<3) {
					actionDelay=3;
				}
							
				
				
				// The aim point is the player plus the second stick offset, shifted by a small
				// random amount; the spawn point follows facing.
				if (twinStick || mouseAim) {
					if (stick2OffsetX!=0 || stick2OffsetY!=0) {
					if (!mouseAim || actionPressed) {
						nearMonsterX=x+stick2OffsetX;
						nearMonsterY=y+stick2OffsetY;
						
						switch (myDirection) {
						case 0: targetX=x+6;  targetY=y+1;  break; //right 
						case 1: targetX=x+6;  targetY=y+1;  break; //left
						case 2: targetX=x;  targetY=y-3;  break; //up
						case 3: targetX=x+6;  targetY=y+6;  break; //down
						}
					}
					}
					nearMonsterX+=myCanvas.getRandom(3)-1;
					nearMonsterY+=myCanvas.getRandom(3)-1;			
				} else {
					// With no recorded target, the aim point is 32 pixels ahead in the facing
					// direction, then shifted randomly.
					switch (myDirection) {
					case 0: //right 
						if (nearMonsterX<0) {
							nearMonsterX=x+32; nearMonsterY=y+2;
							targetX=x+6;  targetY=y+1;  
						} else {
							targetX=x+6;  targetY=y+2;  
						}
					break;
					case 1: //left
						if (nearMonsterX<0) {
							nearMonsterX=x-32; nearMonsterY=y+2;
							targetX=x+6;  targetY=y+1;  
						} else {
							targetX=x+6;  targetY=y+2;  
						}
					break;
					case 2: //up
						if (nearMonsterX<0) {
							nearMonsterX=x; nearMonsterY=y-32;
							targetX=x;  targetY=y-3;  
						} else {
							targetX=x;  targetY=y-3;
						}							
					break;
					case 3: //down
						if (nearMonsterX<0) {
							nearMonsterX=x; nearMonsterY=y+32;
							targetX=x+6;  targetY=y+6;  
						} else {
							targetX=x+6;  targetY=y+6;  
						}							
					break;
					}
					
				
					nearMonsterX+=myCanvas.getRandom(8)-4;
					nearMonsterY+=myCanvas.getRandom(8)-8;
				}
					
				
				// Fires only while liveAmmoCount, which this class only reads, is below
				// liveAmmoMax. The direction passed is the aim point minus the player position,
				// and playerID-1 is the first argument.
				switch (plClass) {
					case    0:
						if (liveAmmoCount<liveAmmoMax) {
							if (twinStick || mouseAim) {
								myCanvas.bulletAdd(playerID-1, 1, targetX, targetY, plLevel+1, nearMonsterX-x, nearMonsterY-y);
							} else {
								myCanvas.bulletAdd(playerID-1, 1, targetX, targetY, plLevel+1, nearMonsterX-x, nearMonsterY-y);
							}
						}						
						
					break;
					case    1:
						if (liveAmmoCount<liveAmmoMax) {
							if (twinStick || mouseAim) {
								myCanvas.bulletAdd(playerID-1, 2, targetX, targetY, plLevel+3, nearMonsterX-x, nearMonsterY-y);
							} else {
								myCanvas.bulletAdd(playerID-1, 2, targetX, targetY, plLevel+3, nearMonsterX-x, nearMonsterY-y);
							}
						}												
					break;
					case    2:
						if (liveAmmoCount<liveAmmoMax) {
							if (twinStick || mouseAim) {
								myCanvas.bulletAdd(playerID-1, 3, targetX, targetY+4, plLevel+2, nearMonsterX-x, nearMonsterY-y);
							} else {
								myCanvas.bulletAdd(playerID-1, 3, targetX, targetY+4, plLevel+2, nearMonsterX-x, nearMonsterY-y);
							}
						}						
						
					break;
					case    3:
						if (liveAmmoCount<liveAmmoMax) {
								myCanvas.bulletAdd(playerID-1, 4, targetX, targetY, 2+(plLevel>>1), nearMonsterX-x, nearMonsterY-y);
						}						
					break;
					case    4:
						if (liveAmmoCount<liveAmmoMax) {
							if (twinStick || mouseAim) {
								myCanvas.bulletAdd(playerID-1, 15, targetX, targetY, 2+(plLevel>>1), nearMonsterX-x, nearMonsterY-y);
							} else {
								myCanvas.bulletAdd(playerID-1, 15, targetX, targetY, 2+(plLevel>>1), nearMonsterX-x, nearMonsterY-y);
							}							
						}						
					break;
				}
			}
			
			
		}
		
		if (arLevel.inShop || arLevel.inQuest) {  
			
		} else {
			// Rune attacks are skipped in shops and quests.
			switch (plRune) {
			case 1:
				// Lightning: every 16th world-age tick while action is held, four type-6 bullets
				// are added at tile coordinates (x>>4) next to the player, and
				// arLevel.shakeCountDown is set to 8. Energy costs 4 for classes 0-1, 1 for class
				// 2 and 2 for others, floored at 0.
				if (plRuneEnergy>0 && (arLevel.worldAge%16)==0) {
					if (actionPressed) {
					targetX=x>>4;
					targetY=y>>4;				
					myCanvas.bulletAdd(playerID-1, 6, targetX-1, targetY, plLevel, 0,0);
					myCanvas.bulletAdd(playerID-1, 6, targetX, targetY-1, plLevel, 0,0);
					myCanvas.bulletAdd(playerID-1, 6, targetX+1, targetY, plLevel, 0,0);
					myCanvas.bulletAdd(playerID-1, 6, targetX, targetY+1, plLevel, 0,0);
                    arLevel.shakeCountDown=8;
					
					doShootSound=true;
	
					if (plClass<2) {
						plRuneEnergy-=4;
					} else if (plClass==2) {
						plRuneEnergy-=1;
					} else {
						plRuneEnergy-=2;
					}
					
					if (plRuneEnergy<0) {
						plRuneEnergy=0;
					}
					}
				}				
			break;
			case 2:
				// Fire: one shot per held frame, offset by plRuneX/plRuneY, which sweep between
				// -16 and 16 so the stream swings; each frame costs 1 energy.
				if (plRuneEnergy>0) {
					if (actionPressed) {
					myCanvas.bulletAdd(playerID-1, 10, x+4, y+4, plLevel, plRuneX, plRuneY);
					
					if (arLevel.worldAge%4==0) {
						doShootSound=true;
					}
					
					plRuneX+=plRuneXSpd; 
					if (plRuneX<=-16) { plRuneXSpd=2; } else
						if (plRuneX>=16) { plRuneXSpd=-2; }
						
					plRuneY+=plRuneYSpd;
					if (plRuneY<=-16) { plRuneYSpd=2; } else
						if (plRuneY>=16) { plRuneYSpd=-2; }

					plRuneEnergy--;
					
					if (plRuneEnergy<0) {
						plRuneEnergy=0;
					}
					}
				}
			break;
			}
		}
		
		// Clears the target so the next frame relies on fresh monsterNear calls; targetX/targetY
		// end as the player's tile.
		nearMonsterY=-1;
		nearMonsterX=-1;
		nearBy=-1;
		
		targetY=y>>4;
		targetX=x>>4;		
	}
	
	/**
	 * Class 0 gets double shield strength: types 0, 1 and 2 give 100/200/400 versus 50/100/200.
	 * Other types leave hasShield unchanged and copy it into hasShieldMax.
	 */
	public final void setShield(int arType) {
		hasShieldType=arType;
		switch (arType) {
		case 0: if (plClass==0) { hasShield=100; } else { hasShield=50; } break;
		case 1: if (plClass==0) { hasShield=200; } else { hasShield=100; } break;
		case 2: if (plClass==0) { hasShield=400; } else { hasShield=200; } break;
		}
		
		hasShieldMax=hasShield;
	}
	
	/**
	 * Ignored once dead. Any positive shield takes the whole hit and can go negative; for example
	 * shield 10 hit by 30 ends at -20 with health untouched, and the next hit reaches health.
	 */
	public final void decHealth(int by) {
		if (died) { return; }
		
		if (hasShield>0) {
			hasShield-=by;
			myCanvas.fxAdd(x, y, 2, -by);
			return;
		}
		
		int lastHealth=plHealth;
		plHealth-=by;
		hitFlash=3;
		
		// Death clamps health at 0, hides the player and starts a 64-frame countdown that update
		// decrements.
		if (plHealth<=0) {
			//you're dead?!
			plHealth=0;
			died=true;
			diedCountDown=64;
			visible=false;
			myCanvas.fxAdd(x,  y-6, 16, 0);
		}
		
		// The warning fires only when this hit crosses from above 40 to 40 or below, so it plays
		// once per descent.
		if (plHealth<=40 && lastHealth>40) {
			//if you get to "40" or less, warn you
			myCanvas.fxAdd(0,  0, 5, 1);					
			doAbouttoDieSound=true;
		}
		
		doHitSound=true;
		myCanvas.fxAdd(x, y, 2, -by);
	}
	
	/**
	 * Damage by monster type: type 2 deals its subType, type 9 deals 1, type 10 deals 4 with ten
	 * fxAdd calls, and any other type deals 2. Returns true in every case.
	 */
	public final boolean hitByMonster(Monster arWhichMonster) {
		int q;
		switch (arWhichMonster.myType) {
		case 2:
			decHealth(arWhichMonster.subType);
			myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
			myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
			return true;
		case 9:
			decHealth(1);
			myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
			return true;
		case 10:
			decHealth(4);
			q=10;
			while (--q>=0) {
				myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
			}
			return true;
		}
		
		decHealth(2);
		myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
		myCanvas.fxAdd(x+myCanvas.getRandom(12), y+myCanvas.getRandom(12), 7, 0);
		return true;
	}
	
	//checks if a monster is near and not hidden behind walls
	public final boolean monsterNear(Monster arWho, TileMap arLevel) {
		// Compares the monster's centre to the player's top-left pixel and rejects anything more
		// than 96 pixels away on either axis.
		int xDistance,yDistance;
		boolean hitsWall=false;
		
		int q=arWho.y+(arWho.h>>1);
		xDistance=Math.abs((arWho.x+(arWho.w>>1))-x);
		yDistance=Math.abs(q-y);
		if (xDistance>96 || yDistance>96) { return false; }
		
		
		// The score is the Manhattan distance; for example offsets of 40 and 30 give 70.
		q=xDistance+yDistance;
		
		//walk the tiles between player and monster (line algorithm)
		int tileX=x>>4;
		// Bresenham walk over tiles from the player's tile toward the monster's top-left tile.
		// Each tile is tested before stepping, so the player's tile is checked and the monster's
		// is not.
		int tileY=y>>4;
		int deltaX=Math.abs((arWho.x>>4)-tileX);
		int deltaY=Math.abs((arWho.y>>4)-tileY);
		int stepX=(x<arWho.x) ? 1 : -1;
		int stepY=(y<arWho.y) ? 1 : -1;
		int error=deltaX-deltaY;
		while (!hitsWall && (tileX!=(arWho.x>>4) || tileY!=(arWho.y>>4))) {
			if (arLevel.isSolid(tileX,tileY)) {
				q+=128;
				hitsWall=true;
			}
			int error2=error*2;
			if (error2>-deltaY) {
				error-=deltaY;
				tileX+=stepX;
			}
			if (error2<deltaX) {
				error+=deltaX;
				tileY+=stepY;
			}
		}

		
		// A blocked line returns false. A clear one returns true, but only a score below nearBy,
		// or the first one found, replaces the stored target.
		if (hitsWall) { return false; }
		if (!hitsWall && (q<nearBy || nearBy==-1) ) {
			nearMonsterX=(arWho.x+(arWho.w>>1));
			nearMonsterY=(arWho.y+(arWho.h>>1));
			nearBy=q;
			return true;
		}		
		return true;
	}
	
}
