/*
 * Holds one animated sprite in the dungeon scene, such as a player hero, a monster, an effect or a
 * fixed item, and advances it one tick at a time. reset(x, y, type) must run before use: it clears
 * deleted, stores the position both in pixels and in sixteenths of a pixel, and picks the sprite
 * set, size and starting frame offsets for the type. Callers steer it with setTarget,
 * actionPressed or doBounce, then call update once per tick. update walks x toward targetX and
 * applies the type's gravity and animation. At the end it clears the left, right and action flags
 * so each lasts a single tick.
 */
package com.galsaria.dungeon;

public class Avatar {


	/**
	 * Type codes passed to reset and kept in myType; update has no case for the first four, so
	 * they run its default branch.
	 */
	public static final int A_ELF = 1;
	public static final int A_KNIGHT = 2;
	public static final int A_VALKYRIE = 3;
	public static final int A_WIZARD = 4;
	public static final int A_BAT = 5;
	public static final int A_CYCLOP = 6;
	public static final int A_FIRE = 7;
	public static final int A_FLAME = 8;
	public static final int A_MINOTAUR = 9;
	public static final int A_BATSIGN = 10;
	public static final int A_PERMAITEM = 11;

	/**
	 * Starts true, so an instance counts as deleted until reset runs.
	 */
	boolean deleted=true;
	int myType;

	int x;
	int y;
	/**
	 * floatX and floatY hold the position in sixteenths of a pixel; x and y are these shifted
	 * right by 4, so a speed of 16 moves one pixel per tick.
	 */
	int floatX;
	int floatY;
	boolean onGround;
	/**
	 * Ground line for the default branch; a falling avatar is snapped back to this y.
	 */
	int floorY;
	int h;
	int w;
	int xSpeed;
	int ySpeed;
	int maxSpeed;
	int myDirection;
	int SpriteSet;
	int actionDelay;
	int xOffset;
	int yOffset;
	int alpha;
	boolean leftPressed;
	boolean rightPressed;
	boolean upPressed;
	boolean downPressed;
	boolean actionPressed;
	boolean actionReleased;
	int FrameDelay;

	int rotation;

	boolean visible;

	boolean doMove;
	boolean doHitfloor;

	boolean isFallen;

	/**
	 * Upward launch speed set by doBounce; it is halved on each landing until it dies out.
	 */
	int ySpeedBounce;

	int playerID;

	int targetX;
	int targetY;

	/**
	 * Per-step change of xOffset for the bat and fire animations; its sign flips at each end of
	 * the frame range.
	 */
	int xIncrease;

	public final void reset(int x, int y, int type)
	{
		deleted=false;
		this.x = x;
		this.y = y;
		floorY = y;
		onGround = true;
		alpha=255;
		rotation=0;
		xSpeed = 0;
		ySpeed = 0;
		// Converts to 1/16-pixel units, e.g. x=10 gives floatX=160.
		floatX = x<<4;
		floatY = y<<4;
		xOffset = 0;
		yOffset = 0;
		// Random start delay, so avatars reset in the same tick do not animate in step.
		FrameDelay = myCanvas.getRandom(4);
		actionDelay = 0;
		myDirection = 0;
		ySpeedBounce=0;
		visible=true;
		leftPressed=false;
		rightPressed=false;
		upPressed=false;
		downPressed=false;
		actionPressed=false;
		actionReleased=false;
		doHitfloor=false;
		doMove=false;
		isFallen=false;

		myType=type;

		switch (type)
		{
			case A_ELF:
				SpriteSet = 15;
				w = 12;
				h = 12;
				break;
			case A_KNIGHT:
				SpriteSet = 16;
				w = 12;
				h = 12;
				break;
			case A_VALKYRIE:
				SpriteSet = 17;
				w = 12;
				h = 12;
				break;
			case A_WIZARD:
				SpriteSet = 18;
				w = 12;
				h = 12;
				break;
			case A_BAT:
				SpriteSet = 8;
				w = 12;
				h = 12;
				// Starts on a random multiple of 12; from 0 the animation steps up, otherwise
				// down, so it stays between 0 and 24 where update reverses it.
				xOffset=myCanvas.getRandom(3)*12;
				yOffset = 96;

				if (xOffset==0)
				{
					xIncrease = 12;
				} else
				{
					xIncrease = -12;
				}
				break;
			case A_CYCLOP:
				SpriteSet = 8;
				w = 24;
				h = 24;
				xOffset = 0;
				yOffset = 0;
				break;
			case A_FIRE:
				h = 12;
				w = 12;
				SpriteSet = 8;
				xOffset = 36;
				yOffset = 96;
				xIncrease = 12;
				break;
			case A_BATSIGN:
				SpriteSet = 1;
				h = 13;
				w = 13;
				xOffset = 293;
				yOffset = 42;
				// Starts fully transparent; update fades it in.
				alpha = 0;
				break;
			case A_FLAME:
				SpriteSet = 1;
				h = 8;
				w = 6;
				xOffset = 79;
				yOffset = 159;
				break;
			case A_MINOTAUR:
				SpriteSet = 8;
				h = 24;
				w = 24;
				xOffset = 72;
				yOffset = 120;
				break;
			case A_PERMAITEM:
				SpriteSet = 7;
				h = 12;
				w = 12;
				xOffset = 84;
				yOffset = 12;
				break;
		}

		// The target equals the start point, so the avatar stands still until setTarget moves it.
		setTarget(x,y);
	}

	public final void setTarget(int x, int y)
	{
		targetX = x;
		targetY = y;
	}

	public final void doBounce()
	{
		// -4<<4 is -64, an upward speed of 4 pixels per tick; the default branch's gravity adds 16
		// per tick to bring it down.
		ySpeed = ySpeedBounce = -4<<4;
	}

	public final void update()
	{

		switch (myType)
		{
			case A_BATSIGN:
				// Fades in by 16 alpha and rises one pixel per tick: from alpha 0 this takes 16
				// ticks (16*16=256, clamped to 255), then it stays put.
				if (alpha<255)
				{
					alpha = alpha + 16;
					y--;
					if (alpha>=255)
					{
						alpha=255;
					}
				}
				break;

			case A_BAT:
				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					// Ping-pongs the frame between 0 and 24 (4*6) in steps of 12, one step every
					// third tick because FrameDelay is reset to 2.
					xOffset = xOffset+xIncrease;

					if (xOffset == 4 * 6)
					{
						xIncrease = -12;
					} else
					if (xOffset == 0)
					{
						xIncrease = 12;
					}
					FrameDelay = 2;
				}

				//move towards target if any;
				if (x < targetX)
				{
					// Direction is re-derived every tick from the target, because the flags are
					// cleared at the end of update.
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				// Speed in sixteenths per tick, re-rolled each tick, so the pace jitters around
				// one pixel per tick.
				maxSpeed = 16+myCanvas.getRandom(8);
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}

				// Moves only while x differs from targetX and clamps to the target so a step never
				// overshoots: floatX 1599 (x 99) plus 23 is 1622, i.e. 101, past a target of 100,
				// so it is set to 1600.
				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				x = floatX>>4;
				y = floatY>>4;

				break;
			case A_CYCLOP:
				// actionPressed starts an 8-tick pose on frame 48 and stops motion; the flag is
				// consumed here.
				if (actionPressed)
				{
					actionPressed=false;
					FrameDelay = 8;
					ySpeed=0;
					xSpeed=0;
					xOffset = 2*24;
				}

				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					// Toggles between frames 0 and 24: with FrameDelay 4 the counter runs
					// 4,3,2,1,0, so a toggle happens every fifth tick.
					if (xOffset == 0)
					{
						xOffset = 24;
					} else
					{
						xOffset = 0;
					}
					FrameDelay = 4;
				}
				//move towards target if any;
				if (x < targetX)
				{
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				maxSpeed = 16+myCanvas.getRandom(8);
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}

				// Row chosen by facing: 12 for left, 0 for right, 36 while myDirection is still 0
				// from reset.
				if (myDirection<0)
				{
					yOffset = 12;
				} else
				if (myDirection>0)
				{
					yOffset = 0;
				} else
				if (myDirection==0)
				{
					yOffset = 24+12;
				}
				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				floatY = floatY + ySpeed;
				// Gravity adds 16 (one pixel per tick) each tick, up to a cap of 128, i.e. 8
				// pixels per tick.
				if (ySpeed<(8<<4))
				{
					ySpeed = ySpeed + (1<<4);
				}
				x = floatX>>4;
				break;
			case A_FIRE:
				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					xOffset = xOffset+xIncrease;

					// Ping-pongs between frames 36 and 60 in steps of 12.
					if (xOffset == 60)
					{
						xIncrease = -12;
					} else
					if (xOffset == 36)
					{
						xIncrease = 12;
					}
					FrameDelay = 2;
				}

				//move towards target if any;
				if (x < targetX)
				{
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				maxSpeed = 16+myCanvas.getRandom(8);
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}

				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				floatY = floatY + ySpeed;

				x = floatX>>4;
				y = floatY>>4;

				break;
			case A_MINOTAUR:
				if (actionPressed)
				{
					actionPressed=false;
					// A 16-tick action pose, twice as long as the cyclop's.
					FrameDelay = 8+8;
					ySpeed=0;
					xSpeed=0;
					xOffset = 2*24;
				}

				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					// At the target it holds frame 72 and leaves FrameDelay at 0, so this check
					// repeats every tick; while moving it toggles 0 and 24 every fifth tick.
					if (x == targetX)
					{
						xOffset = 24*3;
					} else
					{
						if (xOffset == 0)
						{
							xOffset = 24;
						} else
						{
							xOffset = 0;
						}
						FrameDelay = 4;
					}
				}
				//move towards target if any;
				if (x < targetX)
				{
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				maxSpeed = 16+myCanvas.getRandom(8);
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}

				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				floatY = floatY + ySpeed;
				if (ySpeed<(8<<4))
				{
					ySpeed = ySpeed + (1<<4);
				}
				x = floatX>>4;
				break;
			case A_FLAME:
				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					// Cycles through frames 79, 85 and 91, then wraps to 79 once the step passes
					// 91.
					xOffset = xOffset+6;
					if (xOffset>79+12)
					{
						xOffset = 79;
					}
					FrameDelay = 2;
				}

				//move towards target if any;
				if (x < targetX)
				{
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				// Flame uses a fixed speed of 24 instead of a random one.
				maxSpeed = 16+8;
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}


				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				floatY = floatY + ySpeed;

				x = floatX>>4;
				y = floatY>>4;
				break;
			case A_PERMAITEM:
				// Permanent items neither move nor animate.
				break;

			default:


				if (x < targetX)
				{
					rightPressed=true;
				} else
				if (x>targetX)
				{
					leftPressed=true;
				}

				maxSpeed = 16+myCanvas.getRandom(8);
				if (leftPressed)
				{
					xSpeed = -maxSpeed;
					myDirection=-1;
				} else
				if (rightPressed)
				{
					xSpeed = maxSpeed;
					myDirection=1;
				} else
				{
					xSpeed =0;
				}

				if (myDirection<0)
				{
					yOffset = 12;
				} else
				if (myDirection>0)
				{
					yOffset = 0;
				} else
				if (myDirection==0)
				{
					yOffset = 24+12;
				}
				if (x < targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)>targetX)
					{
						floatX = targetX<<4;
					}
				} else
				if (x > targetX)
				{
					floatX = floatX + xSpeed;
					if ((floatX>>4)< targetX)
					{
						floatX = targetX<<4;
					}
				}
				floatY = floatY + ySpeed;
				if (ySpeed<(8<<4))
				{
					ySpeed = ySpeed + (1<<4);
				}
				x = floatX>>4;
				y = floatY>>4;

				// Lands only when at or below floorY and not moving up, so a bounce launched from
				// the floor is not cancelled on the same tick; doMove marks the landing tick.
				if ((y>=floorY)&&(ySpeed>=0))
				{
					if (!onGround)
					{
						doMove = true;
					}
					onGround = true;
					y = floorY;
					floatY = floorY<<4;
					ySpeed = 0;

					if (ySpeedBounce != 0)
					{
						// Halving gives launch speeds of -64, -32, -16, -8 and -4; the next value,
						// -2, falls inside (-4,4), which ends the bounce, resets the frame and
						// sets doHitfloor.
						ySpeedBounce = ySpeedBounce>>1;
						if ((ySpeedBounce>-4)&&(ySpeedBounce<4))
						{
							ySpeedBounce = 0;
							yOffset = 0;
							xOffset = 0;
							doHitfloor = true;
						}
						ySpeed = ySpeedBounce;
						onGround = false;
					}
				}

				if (FrameDelay>0)
				{
					FrameDelay--;
				} else
				{
					// Idle avatars wait about 16 ticks between frames, moving ones about 4.
					if ((xSpeed==0)&&(ySpeed==0))
					{
						FrameDelay = (16+myCanvas.getRandom(2));
					} else
					{
						FrameDelay = 4+myCanvas.getRandom(3);
					}
					if (xOffset == 0)
					{
						xOffset = 12;
					} else
					{
						xOffset = 0;
					}
				}
				// While bouncing or fallen, the walk frame is overridden with the pose at column
				// 24, in row 24 when facing right and row 36 otherwise.
				if ((ySpeedBounce != 0)||(isFallen))
				{
					xOffset = 24;
					if (myDirection > 0)
					{
						yOffset = 24;
					}
					else
					{
						yOffset = 36;
					}
				}
		}

		// Steering flags last one tick, so callers must set them again before every update.
		leftPressed=false;
		rightPressed=false;
		actionPressed=false;
	}
}
