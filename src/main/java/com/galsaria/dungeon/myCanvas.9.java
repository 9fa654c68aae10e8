package com.galsaria.dungeon;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	static PlayerProfile activePlayer;

	static int tx=0;
	static int ty=0;

	static TileMap myWorld=new TileMap();

	int popAchievementID;
	int popAchievementDelay;
	int popAchievementY;
	int popAchievementYTarget;

	int shadeTarget;

	public final void renderUnlockedAchievement() {

		// slide the achievement banner towards its target, hide it once the delay ran out
		if (popAchievementY<popAchievementYTarget) {
			// Halving the gap eases the banner in, but once the gap is 1 the step becomes 0, so it
			// can stall one pixel short. That is why arrival counts as "within 2". Example: -32
			// towards 8 gives -12, -2, 3, 5, 6, 7.
			popAchievementY+=(popAchievementYTarget-popAchievementY)>>1;
			if (popAchievementY>(popAchievementYTarget-2)) {
				if (popAchievementDelay>0) {
					popAchievementDelay--;
				} else {
					popAchievementYTarget=-32;
				}
			}
		} else if (popAchievementY>popAchievementYTarget) {
			popAchievementY-=(popAchievementY-popAchievementYTarget)>>1;
			if (popAchievementY<(popAchievementYTarget+2)) {
				// Snap to the target, because halving alone stops one pixel short of it.
				popAchievementY=popAchievementYTarget;
			}
		}

		if (popAchievementY!=popAchievementYTarget) {
			tx=myCanvas.lowDisplayW-125;
			ty=popAchievementY;

			dest.set(tx, ty, myCanvas.lowDisplayW, ty+21);
			src.set(0, 34, 125, 55);
			drawBitmap(sprites[1], src, dest);

			tx+=9;
			ty+=5;
			dest.set(tx, ty, tx+12, ty+12);
			src.set(144, 0, 156, 12);
			drawBitmap(sprites[7], src, dest);

			tx+=16;
			ty+=2;
			dest.set(tx, ty, tx+101, ty+5);
			// Achievement labels sit in a vertical strip with a 6-pixel pitch and a 5-pixel
			// height, so ID 3 reads rows 18 to 23.
			src.set(0, (popAchievementID*6), 101, (popAchievementID*6)+5);
			drawBitmap(sprites[27], src, dest);
		}

	}
	Player myPlayer;
	Player myPlayer2;

	int joystick1CenterX;
	int joystick1CenterY;
	int joystick1TouchID;

	int joystick1X;
	int joystick1Y;

	public final void doControlls() {

		// Returning before the reset below keeps last frame's pressed flags and stick offsets
		// while movement is blocked.
		if (myPlayer.blockPlayerMovement) {
			return;
		}

		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.upPressed=false;
		myPlayer.downPressed=false;
		myPlayer.actionPressed=false;
		myPlayer.stickOffsetX=0;
		myPlayer.stickOffsetY=0;

		myPlayer2.leftPressed=false;
		myPlayer2.rightPressed=false;
		myPlayer2.upPressed=false;
		myPlayer2.downPressed=false;
		myPlayer2.actionPressed=false;
		myPlayer2.stickOffsetX=0;
		myPlayer2.stickOffsetY=0;

		
		// Inputs are already cleared here, so during a full shade nothing new is read.
		if (shadeTarget==255) {
			return;
		}

		if (controller1.isTouchscreen) {

			if (joystick1TouchID>=0) {
				if ((mTouchX[joystick1TouchID]>=0) && (mTouchY[joystick1TouchID]>=0)) {
					touchReleased=false;
					// Maps screen pixels to low-res pixels, which works out to
					// y*lowDisplayH/displayH. For example, y=540 with displayH 1080 and
					// lowDisplayH 270 gives 135.
					int ty=(int)(((float)lowDisplayH/100f) * ((float)100/(float)displayH*(float)mTouchY[joystick1TouchID]));
					joystick1X=(int)(((float)lowDisplayW/100f) * ((float)100/(float)displayW*(float)mTouchX[joystick1TouchID]));
					joystick1Y=ty;

					myPlayer.stickOffsetX=(joystick1X-joystick1CenterX);
					myPlayer.stickOffsetY=(joystick1Y-joystick1CenterY);

					if (!activePlayer.fixedStick) {
						// drag the stick center along when the finger moves too far away
						if (joystick1X<(joystick1CenterX-24)) {
							joystick1CenterX=joystick1X+24;
						} else if (joystick1X>(joystick1CenterX+24)) {
							joystick1CenterX=joystick1X-24;
						}
						if (joystick1Y<(joystick1CenterY-24)) {
							joystick1CenterY=joystick1Y+24;
						} else if (joystick1Y>(joystick1CenterY+24)) {
							joystick1CenterY=joystick1Y-24;
						}
						if (joystick1CenterX<16) {
							joystick1CenterX=16;
						} else if (joystick1CenterX>(myCanvas.lowDisplayW-64)) {
							joystick1CenterX=myCanvas.lowDisplayW-64;
						}
						if (joystick1CenterY<16) {
							joystick1CenterY=48;
						} else if (joystick1CenterY>(myCanvas.lowDisplayH-16)) {
							joystick1CenterY=myCanvas.lowDisplayH-16;
						}
					}

				} else {
					// The tracked finger has lifted, so release the stick for the next touch to
					// claim.
					joystick1CenterX=-1;
					joystick1CenterY=-1;
					joystick1TouchID=-1;
				}
			}

			for (int i=0; i<mTouchX.length; i++) {
				if ((mTouchX[i]>=0) && (mTouchY[i]>=0)) {
					int ty=(int)(((float)lowDisplayH/100f) * ((float)100/(float)displayH*(float)mTouchY[i]));
					int tx=(int)(((float)lowDisplayW/100f) * ((float)100/(float)displayW*(float)mTouchX[i]));

					// Top strip just right of center acts as a pause button, but not during a
					// quest.
					if (!myWorld.inQuest && (tx>((lowDisplayW>>1)+8)) && (tx<((lowDisplayW>>1)+40)) && (ty>0) && ty<32) {
						paused=true;
						initPauseMenu();
					} else if ((tx>(myCanvas.lowDisplayW-64)) && (ty>16)) { // right side. A button
						myPlayer.actionPressed=true;
						touchReleased=false;
					} else if ((tx>16) && (ty>16) && (tx<(myCanvas.lowDisplayW-64)) && (ty<(myCanvas.lowDisplayH-16))) { // left side. move joystick
						// Only the first finger landing in the left zone claims the stick. Later
						// fingers there are ignored.
						if (joystick1TouchID<0) {
							joystick1CenterX=tx;
							joystick1CenterY=ty;
							joystick1X=tx;
							joystick1Y=ty;
							joystick1TouchID=i;
							touchReleased=false;
						}
					}

				} else {
					touchReleased=true;
				}
			}

		} // touchscreen mode


		// BACK/PRESSED BACK/START OPTION
		if (controller1.backPressed && !controller1.backLocked) {
			controller1.backLocked=true;
			paused=true;
			initPauseMenu();
		}
		if (myWorld.isCoop && controller2.backPressed && !controller2.backLocked) {
			controller2.backLocked=true;
			paused=true;
			initPauseMenu();
		}

		// MOUSE
		myPlayer.mouseAim=false;
		myPlayer.stick2OffsetX=0;
		myPlayer.stick2OffsetY=0;
		if ((controller1.isMouse) && (cursorX>0) && (cursorY>0) && (hideMouse>0)) {
			tx=myPlayer.x-myWorld.worldOffsetX;
			ty=myPlayer.y-myWorld.worldOffsetY;
			myPlayer.mouseAim=true;
			myPlayer.stick2OffsetX=(int)(((cursorX-tx)/myCanvas.lowDisplayW)*128);
			myPlayer.stick2OffsetY=(int)(((cursorY-ty)/myCanvas.lowDisplayH)*128);
		}

		// GAMEPAD
		myPlayer.twinStick=false;
		myPlayer2.twinStick=false;

		if (controller1.isGamepad) {
			myPlayer.mouseAim=false;
			myPlayer.twinStick=true;
			myPlayer.isAnalog=true;
			myPlayer.stickOffsetX=controller1.AXIS_LX;
			myPlayer.stickOffsetY=controller1.AXIS_LY;

			myPlayer.stick2OffsetX=controller1.AXIS_RX;
			myPlayer.stick2OffsetY=controller1.AXIS_RY;

			if (myWorld.isCoop) {
				myPlayer2.isAnalog=true;
				myPlayer2.twinStick=true;
				myPlayer2.stickOffsetX=controller2.AXIS_LX;
				myPlayer2.stickOffsetY=controller2.AXIS_LY;

				myPlayer2.stick2OffsetX=controller2.AXIS_RX;
				myPlayer2.stick2OffsetY=controller2.AXIS_RY;
			}


		}

		// PLAYER 1
		if (!controller1.isTouchscreen) {
			if (controller1.leftPressed) {
				myPlayer.leftPressed=true;
				myPlayer.stickOffsetX=-16;
				controller1.leftLocked=true;
			}
			if (controller1.rightPressed) {
				myPlayer.rightPressed=true;
				myPlayer.stickOffsetX=16;
				controller1.rightLocked=true;
			}
			if (controller1.upPressed) {
				myPlayer.upPressed=true;
				myPlayer.stickOffsetY=-16;
			}
			if (controller1.downPressed) {
				myPlayer.stickOffsetY=16;
			}
			if (controller1.BUTTON_X) {
				// Pressing X switches the player back off analog and twin-stick mode for this
				// frame.
				controller1.BUTTON_Xlocked=true;
				myPlayer.actionPressed=true;
				myPlayer.isAnalog=false;
				myPlayer.twinStick=false;
			}
		}

		// PLAYER 2

		if (myWorld.isCoop) {
			if (controller2.leftPressed) {
				myPlayer2.leftPressed=true;
				myPlayer2.stickOffsetX=-16;
				controller2.leftLocked=true;
			}
			if (controller2.rightPressed) {
				myPlayer2.rightPressed=true;
				myPlayer2.stickOffsetX=16;
				controller2.rightLocked=true;
			}
			if (controller2.upPressed) {
				myPlayer2.upPressed=true;
				myPlayer2.stickOffsetY=-16;
			}
			if (controller2.downPressed) {
				myPlayer2.stickOffsetY=16;
			}
			if (controller2.BUTTON_X) {
				controller2.BUTTON_Xlocked=true;
				myPlayer2.actionPressed=true;
				myPlayer2.isAnalog=false;
				myPlayer2.twinStick=false;
			}
		}



	}

	/**
	 * Shared scratch rectangles, overwritten before every drawBitmap call.
	 */
	static Rect dest=new Rect();
	static Rect src=new Rect();
}
