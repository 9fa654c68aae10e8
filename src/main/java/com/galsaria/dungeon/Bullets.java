/*
 * Runs dungeon projectiles and short-lived hit areas, both player and monster shots, for the two
 * players and for monsters. init configures one object for a type and subType: its sprite frame
 * (xOffset, yOffset, w, h), its speed, its lifetime in aiCountDown and its damage or lifetime in
 * energy. update runs one tick. It first tests overlap with both players, then moves the object,
 * checks walls, counts down and applies damage, and signals the end of the object only by setting
 * died. Position is kept twice, as whole pixels in x and y and as fixed point (pixels times 16) in
 * floatX and floatY, which gets the speed added each tick. collidesWith and hitMonster give the
 * monster-side check for shots not owned by monsters.
 */
package com.galsaria.dungeon;

public class Bullets {
	/**
	 * Starts true; init clears it, and nothing in this class sets it again.
	 */
	boolean deleted=true;
	
	/**
	 * xSpeed and ySpeed are in sixteenths of a pixel per update and are added to floatX and
	 * floatY, so a speed of 80 moves 5 pixels a tick.
	 */
	int bOwner,x,y,xSpeed,ySpeed;
	/**
	 * floatX and floatY equal x and y shifted left by 4. w and h size both the sprite frame and
	 * the hit box.
	 */
	int floatX,floatY,aiState,aiCountDown,rotation,w,h,alpha;
	/**
	 * Only the coin uses targetY, as its floor height in fixed point.
	 */
	int targetX,targetY;
	/**
	 * For the coin, ySpeedInc holds the upward speed of its next bounce.
	 */
	int SpriteSet,xSpeedInc,ySpeedInc;
	/**
	 * For barbarian and warrior shots, update switches on the exact xOffset set by init to pick a
	 * trail effect, so both methods must agree on these values.
	 */
	int xOffset,yOffset,animDelay;
	/**
	 * Damage per hit for most types. The coin and player-owned fire runes instead use it as a tick
	 * counter for their lifetime.
	 */
	int energy;
	boolean visible;
	
	int myType,subType;
	
	boolean died;
	
	/**
	 * update tests players only when bOwner is above OWNER_PLAYER2, that is for monster and
	 * anyone. collidesWith tests monsters for every owner except monster.
	 */
	public static final int OWNER_PLAYER=0, OWNER_PLAYER2=1, OWNER_MONSTER=2, OWNER_ANYONE=3;
	
	public final static int
	bARROW		=1,bWARRIOR=2,bWIZARD=3,bROGUE=4,bFIRE=5,bLIGHTNING=6,
	bENERGY=7,bTHUMB=8,bCOIN=9,bFIRERUNE=10,bROCKDEBRI=11,bFLAME=12,bKRAKEN=13,
	bTRIGGER=14,bBARBARIAN=15,bFIRETURRET=16;
	
	
	/**
	 * Only the fields set before the switch are reset for every type; all the others are set only
	 * by the case that needs them. Directional types divide the direction by its length. A zero
	 * direction gives 0/0.0, which is NaN, and casting NaN to int gives 0, so such a shot does not
	 * move.
	 */
	public final void init(int _bOwner, int _x, int _y, int _type, int _subType, int _dirX, int _dirY) {
		deleted=false;
		died=false;
		SpriteSet=3;
		bOwner=_bOwner;
		rotation=0;
		x=_x;
		y=_y;
		xSpeed=0;
		ySpeed=0;
		energy=1;
		myType=_type;
		subType=_subType;
		visible=true;
		alpha=255;
		int multiplier;
		double dist;
		switch (myType) {
			
			case bCOIN:
				w=7;h=5;
				xOffset=36;
				yOffset=7;
				// Half the time this picks the coin frame 7 pixels to the right.
				if (myCanvas.getRandom(24)<12) xOffset=36+7;
				// Upward launch at 4 pixels a tick; the floor is the spawn height, stored in fixed
				// point.
				ySpeed=-64;
				ySpeedInc=-64;
				// Horizontal speed is a random multiple of 16, which lets the per-tick friction of
				// 16 in update land exactly on zero.
				xSpeed=(myCanvas.getRandom(5)-2)<<4;
				targetY=y<<4;
				// 80 ticks of life, counted down in update.
				energy=5*16;
				aiState=0;
			break;
			
			
			case bLIGHTNING:
				x=x<<4;
				y=y<<4;
				w=24;
				h=24;
				visible=false;
				energy=1<<5;
			break;
			
			case bFLAME:
				switch(subType) {
					case 0:
						// small flames
						w=6;
						h=8;
						// Picks one of three small-flame frames 6 pixels apart, starting at 79.
						xOffset=79+(myCanvas.getRandom(3)*6);
						yOffset=159;
						
						xSpeed=0;
						ySpeed=0;
						// aiCountDown counts frame changes here. With animDelay 2, a frame changes
						// every third update, so the flame lasts 6 × 3 = 18 updates.
						aiCountDown=6;
						energy=16;
						animDelay=2;
						SpriteSet=1;
					break;
					
					case 1:
						// big flames
						w=9;
						h=11;
						xOffset=96;
						yOffset=159;
						
						xSpeed=0;
						ySpeed=0;
						aiState=0;
						// Waits 16 ticks before growing. It then steps xOffset 96, 105, 114, then
						// 123, which is clamped to 115, and after that holds for 16 more ticks.
						aiCountDown=16;
						energy=24;
						animDelay=2;
						SpriteSet=1;
					break;
					
				}
			break;
			
			case bFIRETURRET:
				w=6;
				h=6;
				xOffset=204;
				yOffset=191;
				
				SpriteSet=1;
				// Walls are ignored while aiCountDown is 28 or more, so a shot spawned inside a
				// solid tile survives its first 4 updates.
				aiCountDown=32;
				// Each subType fires 2 pixels a tick in one direction: 0 left, 1 up, 2 right, 3
				// down. The start point is moved off the spawn position and jittered by
				// getRandom(3)-1.
				switch(subType) {
					case 0:
						xSpeed=-32;
						ySpeed=0;
						y=y+(myCanvas.getRandom(3)-1)+3;
						x=x-6;
					break;
					
					case 1:
						xSpeed=0;
						ySpeed=-32;
						x=x+(myCanvas.getRandom(3)-1)+5;
						y=y-6;
					break;
					
					case 2:
						xSpeed=32;
						ySpeed=0;
						y=y+(myCanvas.getRandom(3)-1)+3;
						x=x+16;
					break;
					
					case 3:
						xSpeed=0;
						ySpeed=32;
						x=x+(myCanvas.getRandom(3)-1)+5;
						y=y+9;
					break;
					
					
				}
				
				
				energy=2;
			break;
			
			case bKRAKEN:
				w=6;
				h=6;
				xOffset=48;
				yOffset=20;

				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*80);
				ySpeed=(int)(_dirY/dist*80);
					
				// Lifetime is 4 × subType + 4, capped at 48; subType 3 gives 16 ticks.
				aiCountDown=subType<<2;
				aiCountDown+=4;
				if (aiCountDown>48) aiCountDown=48;
				
				alpha=200;
				energy=1;
			break;
				
			case bBARBARIAN:
				// Speed is 60 + 2 × subType, capped at 80 from subType 10 on; subType 5 gives 70.
				multiplier=60;
				multiplier+=subType<<1;
				if (multiplier>80) multiplier=80;

				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*multiplier);
				ySpeed=(int)(_dirY/dist*multiplier);
					
				if (subType<4) {
					w=7;
					h=10;
					xOffset=22;
					yOffset=57;
					// Only strictly horizontal-dominant motion picks the side frames (right at the
					// base, left 7 pixels further). Ties and vertical motion use the frame 14
					// pixels over.
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=7;
						}
					} else {
						xOffset+=14;
					}
				} else
				if (subType<8) {
					w=7;
					h=10;
					xOffset=44;
					yOffset=57;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=7;
						}
					} else {
						xOffset+=14;
					}
				} else {
					
					// From subType 8 on, each of the four directions has its own 12-pixel frame:
					// 22 left, 34 right, 46 up, 58 down.
					w=12;
					h=12;
					xOffset=22;
					yOffset=67;
					
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset=22;
						} else {
							xOffset=34;
						}
					} else {
						if (ySpeed<0) {
							xOffset=46;
						} else {
							xOffset=58;
						}
					}
				}
				
				
				// Lifetime is 2 × subType + 8, capped at 48 from subType 20. Damage is subType +
				// 6, capped at 20 from subType 14.
				aiCountDown=subType<<1;
				aiCountDown+=8;
				if (aiCountDown>48) aiCountDown=48;
				
				energy=subType+6;
				if (energy>20) energy=20;
			break;
			
			case bWARRIOR:
				multiplier=60;
				multiplier+=subType<<1;
				if (multiplier>80) multiplier=80;

				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*multiplier);
				ySpeed=(int)(_dirY/dist*multiplier);
					
				if (subType<4) {
					w=6;
					h=10;
					xOffset=18;
					yOffset=0;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=6;
						}
					} else {
						xOffset+=12;
					}
				} else
				if (subType<8) {
					w=6;
					h=10;
					xOffset=54;
					yOffset=20;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=6;
						}
					} else {
						xOffset+=12;
					}
				} else {
					// xOffset is 0, 12, 24 or 36 for left, right, up or down, the values update
					// switches on for trail effects.
					w=12;
					h=12;
					yOffset=20;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset=0;
						} else {
							xOffset=12;
						}
					} else {
						if (ySpeed<0) {
							xOffset=24;
						} else {
							xOffset=36;
						}
					}
				}
				
				// Lifetime is 2 × subType + 4, capped at 32. Damage is subType + 2, capped at 12
				// from subType 10.
				aiCountDown=subType<<1;
				aiCountDown+=4;
				if (aiCountDown>32) aiCountDown=32;
				
				energy=subType+2;
				if (energy>12) energy=12;
			break;
			
			case bROGUE:
				// Rogue speed is fixed at 80. Sprite rows change at subType 4 and at subType 6.
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*80);
				ySpeed=(int)(_dirY/dist*80);
					
				if (subType<4) {
					w=6;
					h=10;
					xOffset=55;
					yOffset=0;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=6;
						}
					} else {
						xOffset+=12;
					}
				} else
				if (subType<6) {
					w=6;
					h=16;
					xOffset=0;
					yOffset=41;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=6;
						}
					} else {
						xOffset+=12;
					}
				} else {
					w=6;
					h=16;
					xOffset=18;
					yOffset=41;
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset+=6;
						}
					} else {
						xOffset+=12;
					}
				}
				
				// Lifetime is 2 × subType + 12, capped at 24 from subType 6. Damage is subType +
				// 1, capped at 16.
				aiCountDown=subType<<1;
				aiCountDown+=12;
				if (aiCountDown>24) aiCountDown=24;
				
				energy=subType+1;
				if (energy>16) energy=16;
			break;
			
			case bWIZARD:
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*80);
				ySpeed=(int)(_dirY/dist*80);
				
				if (subType<6) {
					w=4;
					h=4;
					xOffset=36;
					yOffset=0;
					
					alpha=200;
				} else
				if (subType<10) {
					w=8;
					h=8;
					yOffset=12;
					
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset=36;
						} else {
							xOffset=44;
						}
					} else {
						if (ySpeed<0) {
							xOffset=52;//up
						} else {
							xOffset=60;//down
						}
					}
				} else {
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						w=16;
						h=11;
						y-=2;
						yOffset=41;
						if (xSpeed<0) {
							xOffset=37;
						} else {
							xOffset=54;
						}
					} else {
						w=11;
						h=16;
						x-=2;
						yOffset=57;
						if (ySpeed<0) {
							xOffset=0;
						} else {
							xOffset=11;
						}
					}
				}
				// Lifetime is 2 × subType + 2, capped at 18 from subType 8. Damage is subType + 3,
				// capped at 10 from subType 7.
				aiCountDown=subType<<1;
				aiCountDown+=2;
				if (aiCountDown>18) aiCountDown=18;
				
				energy=subType+3;
				if (energy>10) energy=10;
			break;
			
			case bARROW:
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				
				multiplier=60;// 60=speed;
				// Speed is 60 + 4 × subType, capped at 80 from subType 5.
				multiplier+=subType<<2;
				if (multiplier>80) multiplier=80;
				
				xSpeed=(int)(_dirX/dist*multiplier);
				ySpeed=(int)(_dirY/dist*multiplier);
				
				// Sprite tiers change at subType 3, 6 and 10. In the lowest tier, up and down
				// share one frame.
				if (subType<3) {
					w=6;
					h=10;
					xOffset=0;
					yOffset=0;
					
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						if (xSpeed<0) {
							xOffset=6;
						} else {
							xOffset=0;
						}
					} else {
						if (ySpeed<0) {
							xOffset=12;//up
						} else {
							xOffset=12;//down
						}
					}
				} else
				if (subType<6) {
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						w=9;
						h=7;
						
						yOffset=13;
						if (xSpeed<0) {
							xOffset=13;
						} else {
							xOffset=4;
						}
					} else {
						w=7;
						h=9;
						
						yOffset=11;
						if (ySpeed<0) {
							xOffset=29;
						} else {
							xOffset=22;
						}
					}
				} else
				if (subType<10) {
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						w=9;
						h=7;
						
						yOffset=34;
						if (xSpeed<0) {
							xOffset=9;
						} else {
							xOffset=0;
						}
					} else {
						w=7;
						h=9;
						
						yOffset=32;
						if (ySpeed<0) {
							xOffset=25;
						} else {
							xOffset=18;
						}
					}
					
				} else {
					w=9;
					h=9;
					
					if (Math.abs(xSpeed)>Math.abs(ySpeed)) {
						yOffset=32;
						if (xSpeed<0) {
							xOffset=41;
						} else {
							xOffset=32;
						}
					} else {
						yOffset=32;
						if (ySpeed<0) {
							xOffset=59;
						} else {
							xOffset=50;
						}
					}
				}
				
				// Lifetime is 4 × subType + 24, capped at 64 from subType 10.
				aiCountDown=subType<<2;
				aiCountDown+=24;
				if (aiCountDown>64) aiCountDown=64;
				
				// Damage jumps between tiers: subType 6 gives (6 >> 1) + 1 = 4, while subType 7
				// gives 8.
				if (subType>6) {
					energy=subType+1;
				} else {
					energy=(subType>>1)+1;
				}
			break;
				
			case bROCKDEBRI:
				w=5;
				h=5;
				// Starts on a random one of four 5×5 frames in a 2×2 block at (86, 0).
				xOffset=86+(myCanvas.getRandom(2)*5);
				yOffset=myCanvas.getRandom(2)*5;
				
				xSpeed=0;
				ySpeed=0;
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				multiplier=60;
				multiplier+=subType<<2;
				if (multiplier>80) multiplier=80;
				
				xSpeed=(int)(_dirX/dist*multiplier);
				ySpeed=(int)(_dirY/dist*multiplier);
				aiCountDown=24;
				energy=4;
				animDelay=2;
				SpriteSet=6;
			break;
			
			case bFIRERUNE:
				w=8;
				h=8;
				xOffset=8;
				yOffset=23;
				
				xSpeed=0;
				ySpeed=0;
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				multiplier=60;
				multiplier+=subType<<2;
				if (multiplier>80) multiplier=80;
				
				xSpeed=(int)(_dirX/dist*multiplier);
				ySpeed=(int)(_dirY/dist*multiplier);
				aiCountDown=16;
				// A player rune counts this energy down as its lifetime, 16 + 4 × subType ticks. A
				// monster rune instead deals damage equal to subType and lives for aiCountDown
				// ticks.
				energy=16+(subType<<2);
				if (bOwner==OWNER_MONSTER) {
					energy=subType;
				}
				animDelay=2;
				SpriteSet=1;
			break;
			
		case bENERGY:
				w=4;
				h=4;
				xOffset=44;
				yOffset=0;
				
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*80);
				ySpeed=(int)(_dirY/dist*80);
				
				aiCountDown=(subType<<2)+4;
				if (aiCountDown>48) aiCountDown=48;
				
				alpha=200;
				// update overwrites energy from the dungeon level on every tick, so this starting
				// value never reaches a player.
				energy=2;
			break;
			
		case bFIRE:
				w=4;
				h=4;
				xOffset=40;
				yOffset=0;
				
				dist=Math.sqrt((_dirX*_dirX)+(_dirY*_dirY));
				xSpeed=(int)(_dirX/dist*80);
				ySpeed=(int)(_dirY/dist*80);
				
				aiCountDown=(subType<<2)+4;
				if (aiCountDown>48) aiCountDown=48;
				
				alpha=200;
				energy=2;
			break;
				
			case bTRIGGER:
				w=24;
				h=24;
				visible=false;
				energy=100;
				// Dies on its third update.
				aiCountDown=2;
			break;
			
			case bTHUMB:
				// invisible hit area of size subType, centered on the given position
				w=subType;
				h=subType;
				x=x-(subType>>1);
				y=y-(subType>>1);
				visible=false;
				// A player still overlapping can be hit on each of the three updates before it
				// dies, 1 point each time.
				aiCountDown=2;
				energy=1;
			break;
				
		}
		// Fixed point is taken from the final x and y, so the position changes made in the cases
		// carry into movement.
		floatX=x<<4;
		floatY=y<<4;
	}
	
	public void update(Player plyr1, Player plyr2, TileMap _map) {
		boolean plr1Hit=false,plr2Hit=false;
		// The player box is 16×16, inset 2 pixels on each side. For a player at x=100, a hit needs
		// x ≤ 114 and x + w > 102. Hits are computed once here, before this tick's move.
		if (bOwner>OWNER_PLAYER2 && !plyr1.died) {
			if (plyr1.x+16-2>=x) {
				if (plyr1.x+2<x+w) {
					if (plyr1.y+16-2>y) {
						if (plyr1.y+2<y+h) {
							plr1Hit=true;
						}
					}
				}
			}
		}
		if (bOwner>OWNER_PLAYER2 && !plyr2.died) {
			if (plyr2.x+16-2>=x) {
				if (plyr2.x+2<x+w) {
					if (plyr2.y+16-2>y) {
						if (plyr2.y+2<y+h) {
							plr2Hit=true;
						}
					}
				}
			}
		}
			
		switch(myType) {
			// If both players overlap on the same tick, each gets a coin. aiState 800 marks that
			// the coin was picked up.
			case bCOIN:
				if (plr1Hit) {
					plyr1.plCoins++;
					myCanvas.fxAdd(x+1,y-4,15,1);
					died=true;
					aiState=800;
				}
				if (plr2Hit) {
					plyr2.plCoins++;
					myCanvas.fxAdd(x+1,y-4,15,1);
					died=true;
					aiState=800;
				}
				
				floatY=floatY+ySpeed;
				// The bounce speeds run -64, -32, -16, -8, -4, -2. When -2 >> 1 gives -1,
				// ySpeedInc is set to 0 and the coin rests.
				if (floatY>=targetY) {
					// bounce on the floor, each bounce half as high
					floatY=targetY;
					ySpeed=ySpeedInc;
					ySpeedInc=ySpeedInc>>1;
					if (ySpeedInc>=-1) {
						ySpeedInc=0;
					}
				}
				
				// Gravity adds 16 per tick, up to a fall speed of 4 pixels a tick.
				if (ySpeed<(16<<2)) {
					ySpeed+=16;
				}
				y=floatY>>4;
				
				floatX=floatX+xSpeed;
				// Friction of 16 per tick moves the speed toward zero and clamps so it never
				// crosses zero.
				if (xSpeed>0) {
					xSpeed-=16;
					if (xSpeed < 0) {
						xSpeed=0;
					}
				} else
				if (xSpeed<0) {
					xSpeed+=16;
					if (xSpeed>0) {
						xSpeed=0;
					}
				}
				x=floatX>>4;
				
				
				// floatX >> 8 is the pixel position divided by 16, the same grid the lightning
				// case passes to isWall.
				if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
					died=true;
				}
				
				if (energy>0) {
					energy--;
				} else {
					died=true;
				}
				
				// Once energy falls to 16 or less, the coin shows on two of every four ticks.
				if (energy>4*4 || energy%4<2) {
					visible=true;
				} else {
					visible=false;
				}
				
			break;
			
			case bTRIGGER:
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
			break;
			
			case bKRAKEN:
				floatX+=xSpeed;
				floatY+=ySpeed;
				
				x=floatX>>4;
				y=floatY>>4;
				
				
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
				// Leaves a particle trail every tick.
				myCanvas.fxAdd(x,y,7,6+myCanvas.getRandom(2));
				
				
				if (plr1Hit) {
					plyr1.decHealth(energy);
					died=true;
				} 
				
				
				if (plr2Hit) {
					plyr2.decHealth(energy);
					died=true;
				}
			break;
			
			case bFLAME:
				switch(subType) {
					case 0:
						// Picks a new random frame and counts down one step only on every third
						// update.
						if (animDelay>0) {
							animDelay--;
						} else {
							animDelay=2;
							xOffset=79+(myCanvas.getRandom(3)*6);
							aiCountDown--;
							if (aiCountDown==0) {
								died=true;
							}
						}
						
						if (plr1Hit) {
							plyr1.decHealth(1);
						}
						
						if (plr2Hit) {
							plyr2.decHealth(1);
						}
					break;
					case 1:
						if (aiState==0) {
							// grow the flame until it reaches its full frame
							if (aiCountDown>0) {
								aiCountDown--;
							} else {
								if (animDelay>0) {
									animDelay--;
								} else {
									xOffset+=9;
									animDelay=2;
									if (xOffset>=115) {
										xOffset=115;
										aiState=2;
										aiCountDown=16;
									}
								}
							}
						} else {
							if (aiCountDown>0) {
								aiCountDown--;
							} else {
								died=true;
								// As it dies, spawns four particles at random points inside its
								// box.
								for(int i=4; i>0; i--) {
									myCanvas.fxAdd(x+myCanvas.getRandom(w),y+myCanvas.getRandom(h),7,0);
								}
							}
						}
						
						if (plr1Hit) {
							plyr1.decHealth(2);
						} 
						
						if (plr2Hit) {
							plyr2.decHealth(2);
						}
					break;
				}
			break;
			
			case bROCKDEBRI:
				floatX=floatX+xSpeed;
				floatY=floatY+ySpeed;
				
				y=floatY>>4;
				x=floatX>>4;
				
				if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
					died=true;
				}
				
				// animate
				xOffset=xOffset+5;
				// Cycles the four frames: xOffset goes 86, 91, then back to 86 with yOffset moving
				// down 5, and yOffset wraps past 5 to 0.
				if (xOffset>86+(5)) {
					xOffset=86;
					yOffset=yOffset+5;
					if (yOffset>(5)) yOffset=0;
					
				}
				
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
				
				if (plr1Hit) {
					plyr1.decHealth(energy);
					died=true;
				}
				
				
				if (plr2Hit) {
					plyr2.decHealth(energy);
					died=true;
				}
			break;
			
			case bFIRETURRET:
				floatX=floatX+xSpeed;
				floatY=floatY+ySpeed;
				x=floatX>>4;
				y=floatY>>4;
				
				
				// Fading 14 per tick from 255, the shot dies on its 19th update, since 255 − 19 ×
				// 14 < 0.
				alpha-=14;
				if (alpha<=0) {
					alpha=0;
					died=true;
				}
				if (aiCountDown>0) {
					aiCountDown--;
				}
				
				if (aiCountDown<32-4) {
					if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
						aiState=999;
						died=true;
					}
				}
				
				
				if (plr1Hit) {
					if (plyr1.hasRingofFire) {
						// The ring halves damage by shifting right, so energy 2 deals 1.
						plyr1.decHealth(energy>>1);
					} else {
						plyr1.decHealth(energy);
					}
					died=true;
				}
				
				
				if (plr2Hit) {
					if (plyr2.hasRingofFire) {
					plyr2.decHealth(energy>>1);
					} else {
						plyr2.decHealth(energy);
					}
					died=true;
				}
			break;
			
			case bBARBARIAN:
				// subType 4–5 leave a plain trail. From 6 on the trail depends on xOffset; for
				// subType 6–7, init gives 44, 51 or 58, so only the vertical frame, 58, matches a
				// case.
				if (subType>3 && subType<6) {
					if (_map.worldAge%2==0) myCanvas.fxAdd(x,y,9,2);
				} else 
				if (subType>5) {
					if (_map.worldAge%2==0) {
						
						switch(xOffset) {
							
							case 22:
								myCanvas.fxAdd(x,y,9,3);
							break;
							
							case 34:
								myCanvas.fxAdd(x,y,9,4);
							break;
							
							case 46:
								myCanvas.fxAdd(x,y,9,5);
							break;
							
							case 58:
								myCanvas.fxAdd(x,y,9,6);
							break;
						}
					}
				}
				
				defaultArrow(_map);

				// Spins 16 degrees per tick, its direction set by the sign of xSpeed. The wrap
				// keeps rotation within 0..360, and 360 itself is kept.
				if (xSpeed<0) {
					rotation-=16;
				} else {
					rotation+=16;
				}
				
				if (rotation>360) rotation=rotation-360;
				if (rotation<0) rotation=rotation+360;
				
				
			break;
			
			case bWARRIOR:
				if (subType>7) {
					if (_map.worldAge%2==0) {
						
						switch(xOffset) {
							
							case 0:
								myCanvas.fxAdd(x,y,9,3);
							break;
							
							case 12:
								myCanvas.fxAdd(x,y,9,4);
							break;
							
							case 24:
								myCanvas.fxAdd(x,y,9,5);
							break;
							
							case 36:
								myCanvas.fxAdd(x,y,9,6);
							break;
						}
					}
				}
				
				// The same move, wall test and lifetime as defaultArrow, written out here.
				floatX=floatX+xSpeed;
				floatY=floatY+ySpeed;
				
				x=floatX>>4;
				y=floatY>>4;
				
				if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
					aiState=999;
					died=true;
				}
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
				
				if (xSpeed<0) {
					rotation-=16;
				} else {
					rotation+=16;
				}
				
				if (rotation>360) rotation=rotation-360;
				if (rotation<0) rotation=rotation+360;
				
				
			break;
			
			case bROGUE:
				if (subType>=6) {
					// Passes the current rotation to the effect.
					if (_map.worldAge%2==0) myCanvas.fxAdd(x,y,28,rotation);
				}
				defaultArrow(_map);
				
				if (xSpeed<0) {
					rotation-=16;
				} else {
					rotation+=16;
				}
				
				if (rotation>360) rotation=rotation-360;
				if (rotation<0) rotation=rotation+360;
			break;
			
			case bWIZARD:
				defaultArrow(_map);
				if (subType<4) {
					myCanvas.fxAdd(x,y,6,0);
				}
			break;
	
			case bARROW:
				if (subType>3) {
					if (_map.worldAge%2==0) myCanvas.fxAdd(x,y,9,2);
				}
				defaultArrow(_map);
			break;
			
			case bFIRE:
				// Damage is recomputed every tick from the dungeon level; level 5 gives (5 >> 1) +
				// 1 = 3.
				energy=(_map.dungeonLevel>>1)+1;
				defaultArrow(_map);
				myCanvas.fxAdd(x,y,6,1);
				
				if (plr1Hit) {
					if (plyr1.hasRingofFire) {
						plyr1.decHealth(energy>>1);
					} else {
						plyr1.decHealth(energy);
					}
					died=true;
				}
				
				
				if (plr2Hit) {
					if (plyr2.hasRingofFire) {
						plyr2.decHealth(energy>>1);
					} else {
						plyr2.decHealth(energy);
					}
					died=true;
				}
			break;
				
			case bLIGHTNING:
				// is it inside a wall? then no particles
				if (!_map.isWall((x+4)>>4,(y+4)>>4)) {
					myCanvas.fxAdd(x+4,y+4,11,100);
				}
				died=true;
			break;
			
				
			case bENERGY:
				// Level 20 gives (20 >> 4) + 3 = 4 damage.
				energy=(_map.dungeonLevel>>4)+3;
				floatX+=xSpeed;
				floatY+=ySpeed;
				
				x=floatX>>4;
				y=floatY>>4;
				
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
				myCanvas.fxAdd(x,y,6,1);
				
				if (plr1Hit) {
					plyr1.decHealth(energy);
					died=true;
				}
				
				if (plr2Hit) {
					plyr2.decHealth(energy);
					died=true;
				}
			break;
			
			case bTHUMB:
				if (plr1Hit) {
					plyr1.decHealth(energy);
				}
				
				if (plr2Hit) {
					plyr2.decHealth(energy);
				}
				
				if (aiCountDown>0) {
					aiCountDown--;
				} else {
					died=true;
				}
			break;
			
			case bFIRERUNE:
				floatX=floatX+xSpeed;
				floatY=floatY+ySpeed;
				
				y=floatY>>4;
				x=floatX>>4;
				
				if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
					died=true;
				}
				
				// Only monster runes hurt players and use aiCountDown. Player runes just burn down
				// energy and stop at walls.
				if (bOwner==OWNER_MONSTER) {
					if (aiCountDown>0) {
						aiCountDown--;
					} else {
						died=true;
					}
					
					if (plr1Hit) {
						plyr1.decHealth(energy);
						died=true;
					}
					
					if (plr2Hit) {
						plyr2.decHealth(energy);
						died=true;
					}
				} else {
					// player runes burn out as their energy runs down
					if (energy>0) {
						energy--;
					} else {
						died=true;
					}
				}
			break;
				
		}
		
		
	}
	
	/**
	 * Moves one tick, marks a wall hit with aiState 999, and ends the shot the update after
	 * aiCountDown reaches 0. It does not check players; callers that deal damage do that
	 * themselves.
	 */
	public final void defaultArrow(TileMap _map) {
		floatX=floatX+xSpeed;
		floatY=floatY+ySpeed;
		
		x=floatX>>4;
		y=floatY>>4;
		
		
		if (_map.isSolidExBullet(floatX>>8, floatY>>8)) {
			aiState=999;
			died=true;
		}
		
		
		if (aiCountDown>0) {
			aiCountDown--;
		} else {
			died=true;
		}
	}
			
	
	/**
	 * Only marks the shot as died; the monster argument is not used.
	 */
	public final void hitMonster(Monster _m) {
		died=true;
	}
	
	/**
	 * Unlike the player test in update, every edge here counts as touching, so boxes that only
	 * share a border collide. Shots owned by monsters never hit monsters.
	 */
	public final boolean collidesWith(Monster _m) {
		if (bOwner!=OWNER_MONSTER) {
			if (_m.x+_m.w>=x) {
				if (_m.x<=x+w) {
					if (_m.y+_m.h>=y) {
						if (_m.y<=y+h) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
