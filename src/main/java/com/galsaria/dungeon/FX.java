/*
 * Creates and animates short-lived visual effects. init takes a position, an effect type code and
 * a subtype, resets the shared fields, then fills in size, frame, speeds, alpha and lifetime
 * settings for that type; update then advances the effect once per call until it sets died.
 * Positions are kept twice: as whole pixels in x and y, and as floatX and floatY with 4 fractional
 * bits. update moves the fractional pair and copies it back to x and y at its end. A countdown
 * (animDelay, reloaded from animSpeed) steps animFrame by animFrameA and ends most types, while
 * many types instead park that countdown at 99 or 999 on each update and run their own fades,
 * bounces or timers.
 */
package com.galsaria.dungeon;

public class FX {

	/**
	 * Effect type codes: the caller passes one to init as nType, it is stored in fType, and both
	 * switches in update branch on it.
	 */
	public static final int fDOT = 1;
	public static final int fPLUME = 2;
	public static final int fFLAME = 3;
	public static final int fDOOR = 4;
	public static final int fMESSAGEPL1 = 5;
	public static final int fMAGICPARTICLE = 6;
	public static final int fPARTICLE = 7;
	public static final int fBROKEVASE = 8;
	public static final int fTWIRL = 9;
	public static final int fITEMFLINK = 10;
	public static final int fENERGYSPOT = 11;
	public static final int fLVLUP = 12;
	public static final int fFLOORTHUMP = 13;
	public static final int fEXITSIGN = 14;
	public static final int fCOINPLUME = 15;
	public static final int fTOMBSTONE = 16;
	public static final int fSPEECH = 17;
	public static final int fMUSIC = 18;
	public static final int fMASK = 19;
	public static final int fDEBRI = 20;
	public static final int fCAGE = 21;
	public static final int fBOSS = 22;
	public static final int fALTARSHINE = 23;
	public static final int fSTATUERISE = 24;
	public static final int fPLAYERITEM = 25;
	public static final int fMINOSNUFF = 26;
	public static final int fANIMSPEECH = 27;
	public static final int fTWIRLROGUE = 28;
	public static final int fSHINETWIRL = 29;
	public static final int fROCKOPARTICLE = 30;
	public static final int fSPECIALITEM = 31;
	public static final int fLIGHTBEAM = 32;
	public static final int fACID = 33;

	/**
	 * Set by update once the effect has finished and cleared by init; nothing in this class acts
	 * on it, so removal is up to the caller.
	 */
	public boolean died;
	/**
	 * Shared by all types. xSpeed and ySpeed are added to floatX and floatY in 1/16 pixel units,
	 * animDelay counts down to the next step of animFrame by animFrameA, and aiState and
	 * aiCountDown drive the per-type timers in update.
	 */
	public int fType, animFrame, animFrameA, SubType, x, y, w, h, aOffset, xSpeed, ySpeed, animSpeed, animDelay, renderPass;
	/**
	 * ty is a landing or bounce line: in whole pixels where update compares it with y, and in
	 * floatY units for fTOMBSTONE and fDEBRI. xIncrease and yIncrease are per-type step sizes.
	 */
	public int ty, aiState, aiCountDown, spriteSet, alpha, xIncrease, yIncrease, tx;
	public boolean visible;
	/**
	 * floatX and floatY hold the position times 16, and update always ends by shifting them right
	 * by 4 into x and y. rotation is wrapped into 0..359 by fSPECIALITEM and fSHINETWIRL.
	 */
	public int rotation, floatX, floatY;
	/**
	 * Starts true and is only cleared by init; nothing in this class sets it back.
	 */
	boolean deleted = true;

	/**
	 * Resets the fields common to all types, then lets the type's case set the rest. Fields that
	 * neither the reset nor the case assigns, such as w, h, aiState, aiCountDown, ty, xIncrease
	 * and yIncrease, keep whatever this object held before. So a type or subtype with no case of
	 * its own (fBOSS subtype 0, unlisted fACID or fANIMSPEECH subtypes) takes on those earlier
	 * values.
	 */
	public void init(int nx, int ny, int nType, int nSubType) {
		deleted = false;

		spriteSet = 1;
		x = nx;
		y = ny;
		fType = nType;
		SubType = nSubType;

		ySpeed = 0;
		xSpeed = 0;
		animSpeed = 2;
		animFrameA = 0; // for animating values
		renderPass = 1;
		alpha = 255;
		rotation = 0;
		visible = true;

		switch (fType) {
			// The beam is moved 38 pixels up and 1 left from the given point. With animSpeed 2 and
			// no case in update's second switch, the default of the first switch ends it on its
			// second update.
			case fLIGHTBEAM:
				w = 14;
				h = 50;
				y -= 38;
				x -= 1;
				animFrame = 117;
				aOffset = 64;
				renderPass = 5;
				animSpeed = 2;
				alpha = 120;
				break;
			case fACID:
				// Subtype 0 never moves and ends on its second update through the frame-step
				// default. Subtype 1 rises and fades by 4 per update from 200, so it dies on
				// update 50.
				switch (nSubType) {
					case 0:
						w = 24;
						h = 14;
						animFrame = 0;
						aOffset = 242;
						animSpeed = 2;
						renderPass = 1;
						spriteSet = 8;
						aiState = 0;
						break;
					case 1:
						animFrame = 98 + (myCanvas.getRandom(3) * 3);
						aOffset = 172;
						w = 3;
						h = 3;
						// The negative value shifted left by 3 is an upward speed in 1/16 pixels;
						// if getRandom returns 2, ySpeed is -24, or 1.5 pixels per update.
						ySpeed = -((myCanvas.getRandom(4) + 1) << 3);
						xSpeed = 0;
						aiState = 2;
						animSpeed = 999;
						alpha = 200;
						renderPass = 5;
						break;
				}
				break;
			// Spins while holding for 24 updates, then fades by 12 per update from 240 and reaches
			// 0 on update 44. animSpeed 99 keeps the frame-step default from ending it sooner.
			case fSPECIALITEM:
				w = 47;
				h = 41;
				animFrame = 270;
				aOffset = 153;
				alpha = 240;
				rotation = myCanvas.getRandom(240);
				aiCountDown = 24;
				animSpeed = 99;
				renderPass = 4;
				break;
			// Subtypes 0, 1, 4 and 5 launch at ±48 across and -96 up and stop 11 pixels below the
			// start. Subtypes 2, 3, 6 and 7 launch at ±32 and -48 and stop 2 pixels below. ty is
			// in whole pixels because update compares it with y.
			case fROCKOPARTICLE:
				animSpeed = 999;
				switch (nSubType) {
					case 0:
						w = 12;
						h = 13;
						animFrame = 157;
						aOffset = 190;
						xSpeed = -48;
						ySpeed = -96;
						ty = 11 + y;
						break;
					case 1:
						w = 10;
						h = 12;
						animFrame = 169;
						aOffset = 190;
						xSpeed = 48;
						ySpeed = -96;
						ty = 11 + y;
						break;
					case 4:
						w = 10;
						h = 10;
						animFrame = 180;
						aOffset = 190;
						xSpeed = -48;
						ySpeed = -96;
						ty = 11 + y;
						break;
					case 5:
						w = 12;
						h = 13;
						animFrame = 190;
						aOffset = 190;
						xSpeed = 48;
						ySpeed = -96;
						ty = 11 + y;
						break;
					case 2:
						w = 13;
						h = 10;
						animFrame = 157;
						aOffset = 203;
						xSpeed = -32;
						ySpeed = -48;
						ty = y + 2;
						break;
					case 3:
						w = 10;
						h = 9;
						animFrame = 170;
						aOffset = 203;
						xSpeed = 32;
						ySpeed = -48;
						ty = y + 2;
						break;
					case 6:
						w = 10;
						h = 9;
						animFrame = 180;
						aOffset = 203;
						xSpeed = -32;
						ySpeed = -48;
						ty = y + 2;
						break;
					case 7:
						w = 13;
						h = 10;
						animFrame = 190;
						aOffset = 203;
						xSpeed = 32;
						ySpeed = -48;
						ty = y + 2;
						break;
				}
				break;
			// Same settings as fSPECIALITEM, and update treats the two types the same way.
			case fSHINETWIRL:
				w = 47;
				h = 41;
				animFrame = 270;
				aOffset = 153;
				alpha = 240;
				rotation = myCanvas.getRandom(240);
				aiCountDown = 24;
				animSpeed = 99;
				renderPass = 4;
				break;
			// Fades by 64 per update from 200 (136, 72, 8, then below 0), so it ends on its fourth
			// update.
			case fTWIRLROGUE:
				// the slash direction is passed in nSubType
				w = 6;
				h = 16;
				animFrame = 127;
				aOffset = 143;
				rotation = nSubType;
				renderPass = 3;
				animSpeed = 999;
				alpha = 200;
				break;
			// Steps 14 frames every 2 updates from 137 (151, 165, 179, 193, 207); update ends it
			// once past 193, on update 10.
			case fMINOSNUFF:
				h = 9;
				w = 14;
				animFrame = 137;
				if (nSubType == 1) {
					aOffset = 134;
				} else {
					aOffset = 143;
				}
				animSpeed = 2;
				animFrameA = 14;
				renderPass = 2;
				break;
			case fPLAYERITEM:
				// negative types -1..-3 map to subtypes 0..2 on sprite set 12
				if (nSubType < 0 && nSubType > -4) {
					spriteSet = 12;
					SubType = -nSubType - 1;
				} else if (nSubType >= 0 && nSubType < 3) {
					spriteSet = 0;
				}

				// Switches on SubType, already remapped for negative inputs. With animSpeed 2 and
				// no case in update's first switch, the default there marks the item died on its
				// second update.
				switch (SubType) {
					case 0:
						w = 6;
						h = 9;
						animFrame = 24;
						aOffset = 1;
						renderPass = 0;
						break;

					case 1:
						w = 6;
						h = 9;
						animFrame = 30;
						aOffset = 1;
						renderPass = 2;
						break;

					case 2:
						w = 6;
						h = 10;
						animFrame = 24;
						aOffset = 12;
						renderPass = 2;
						break;

					case 16:
						w = 12;
						h = 12;
						animFrame = 96;
						aOffset = 18;
						spriteSet = 1;
						renderPass = 2;
						break;
					case 17:
						w = 12;
						h = 12;
						animFrame = 96;
						aOffset = 18;
						spriteSet = 1;
						renderPass = 1;
						break;
					case 18:
						w = 3;
						h = 10;
						animFrame = 126;
						aOffset = 18;
						spriteSet = 1;
						renderPass = 2;

						break;

					case 10:
						w = 6;
						h = 6;
						animFrame = 292;
						aOffset = 31;
						renderPass = 2;
						break;
					case 11:
						w = 6;
						h = 6;
						animFrame = 292;
						aOffset = 31;
						renderPass = 0;
						break;
					case 12:
						w = 6;
						h = 6;
						animFrame = 298;
						aOffset = 31;
						renderPass = 2;
						break;

					case 13:
						w = 6;
						h = 6;
						animFrame = 298;
						aOffset = 31;
						renderPass = 0;
						break;
					case 14:
						w = 6;
						h = 6;
						animFrame = 304;
						aOffset = 31;
						renderPass = 2;
						break;

					case 15:
						w = 6;
						h = 6;
						animFrame = 304;
						aOffset = 31;
						renderPass = 0;
						break;
				}
				animSpeed = 2;
				break;
			// h takes the subtype directly, so the caller passes the height. The animDelay set
			// here is replaced at the end of init by animSpeed, which is still 2 from the reset.
			case fSTATUERISE:
				w = 16;
				h = nSubType;
				animFrame = 0;
				aOffset = 16;
				animDelay = 2;
				spriteSet = 9;
				renderPass = 3;
				break;
			// Rises 8 pixels per update (-128 in 1/16 units). With animSpeed 8, update fades it by
			// 16 while animDelay is below 5, giving alpha 184, 168, 152 and 136 on updates 4 to 7;
			// the frame-step default then ends it on update 8.
			case fALTARSHINE:
				w = 4;
				h = 8;
				animFrame = 0;
				aOffset = 12;
				xSpeed = 0;
				ySpeed = -128;
				animSpeed = 8;
				renderPass = 4;
				spriteSet = 3;
				alpha = 200;
				break;
			case fBOSS:
				// Subtype 0 assigns nothing, so it keeps earlier size and frame values. Both
				// subtypes keep animSpeed 2 and end on their second update.
				switch (nSubType) {
					case 0:
						break;
					case 1:
						w = 53;
						h = 38;
						animFrame = 40;
						aOffset = 0;
						spriteSet = 12;
						animSpeed = 2;
						renderPass = 3;
						break;
				}
				break;
			// Subtype 1 only changes the offset. Like other types with no per-update case, the
			// cage ends on its second update.
			case fCAGE:
				w = 16;
				h = 16;
				animFrame = 104;
				if (nSubType == 1) {
					aOffset = 40;
				} else {
					aOffset = 0;
				}
				spriteSet = 6;
				animSpeed = 2;
				renderPass = 2;
				break;
			case fDEBRI:
				// Each speed is a random value minus 8, shifted left 4; a random 3 gives (3 - 8)
				// << 4 = -80.
				xSpeed = (myCanvas.getRandom(16) - 8) << 4;
				ySpeed = (myCanvas.getRandom(16) - 8) << 4;
				yIncrease = -48;
				// Addition binds tighter than <<, so this is (y + r - 16) << 4. That is a line in
				// floatY units, which update compares with floatY.
				ty = y + (myCanvas.getRandom(48) - 16) << 4;
				aiCountDown = 32;
				// animSpeed 64 caps the lifetime: the frame-step default in update ends the debris
				// on update 64 even if it has not faded out.
				animSpeed = 64;
				spriteSet = 6;
				alpha = 255;

				switch (SubType) {
					case 0:
						w = 5;
						h = 5;
						animFrame = 86 + myCanvas.getRandom(2) * 5;
						aOffset = myCanvas.getRandom(2) * 5;
						break;

					case 1:
						w = 2;
						h = 2;
						animFrame = 16 + myCanvas.getRandom(4) * 2;
						aOffset = 4 + (myCanvas.getRandom(6) * 3);
						break;
				}
				break;
			// x and y are scaled by 16 here, before the shared floatX = x << 4 below. So floatX
			// becomes nx << 8, and the first update leaves x at nx << 4.
			case fMASK:
				spriteSet = 2;
				alpha = 256;
				w = 48;
				h = 48;
				animSpeed = 999;
				renderPass = 4;
				x <<= 4;
				y <<= 4;
				animFrame = 0;
				aOffset = 0;
				break;
			// The note starts drifting down or up, with yIncrease pushing the other way. It moves
			// right by 4/16 pixel per update and fades by 8 from 228, ending on update 29.
			case fMUSIC:
				w = 5;
				h = 7;
				animFrame = 127 + myCanvas.getRandom(2) * 5;
				aOffset = 56;
				if (myCanvas.getRandom(8) < 4) {
					ySpeed = 3;
					yIncrease = -8;
				} else {
					ySpeed = -3;
					yIncrease = 8;
				}
				xSpeed = 4;
				alpha = 228;
				animSpeed = 999;
				renderPass = 3;
				break;
			// Every 8 updates, update moves aOffset by 5 (33, 38, 43, 48) and ends the effect at
			// 48, on update 24.
			case fSPEECH:
				renderPass = 4;
				w = 9;
				h = 5;
				aOffset = 33;
				animFrame = 176;
				animSpeed = 8;
				break;
			// ty holds the starting height in floatY units; update bounces the tombstone back to
			// it.
			case fTOMBSTONE:
				w = 12;
				h = 12;
				animFrame = 176;
				aOffset = 21;
				ySpeed = -64;
				yIncrease = -64;
				ty = (y << 4);
				animSpeed = 999;
				break;
			// Each case only chooses aOffset, animFrame and w, and h is 5 for all. aiCountDown is
			// not set here, so the rise in update starts once any earlier countdown has run out.
			case fANIMSPEECH:
				h = 5;
				alpha = 255;
				ySpeed = -16;
				spriteSet = 5;
				animSpeed = 99;
				renderPass = 2;

				switch (nSubType) {
					case 1:
						aOffset = 0;
						animFrame = 0;
						w = 41;
						break;
					case 2:
						aOffset = 5;
						animFrame = 0;
						w = 37;
						break;
					case 3:
						aOffset = 10;
						animFrame = 0;
						w = 57;
						break;
					case 4:
						aOffset = 15;
						animFrame = 0;
						w = 51;
						break;
					case 5:
						aOffset = 20;
						animFrame = 0;
						w = 41;
						break;
					case 6:
						aOffset = 0;
						animFrame = 47;
						w = 15;
						break;
					case 7:
						aOffset = 5;
						animFrame = 38;
						w = 5;
						break;
					case 8:
						aOffset = 0;
						animFrame = 43;
						w = 3;
						break;
					case 9:
						aOffset = 25;
						animFrame = 0;
						w = 45;
						break;
					case 10:
						aOffset = 30;
						animFrame = 0;
						w = 46;
						break;
					case 11:
						aOffset = 35;
						animFrame = 0;
						w = 27;
						break;
					case 12:
						aOffset = 35;
						animFrame = 29;
						w = 29;
						break;
					case 13:
						aOffset = 40;
						animFrame = 0;
						w = 55;
						break;
					case 14:
						aOffset = 45;
						animFrame = 0;
						w = 19;
						break;
					case 15:
						aOffset = 45;
						animFrame = 21;
						w = 17;
						break;
					case 16:
						aOffset = 50;
						animFrame = 0;
						w = 44;
						break;
					case 17:
						aOffset = 45;
						animFrame = 40;
						w = 15;
						break;
					case 18:
						aOffset = 0;
						animFrame = 63;
						w = 33;
						break;
					case 19:
						aOffset = 5;
						animFrame = 63;
						w = 49;
						break;
					case 20:
						aOffset = 10;
						animFrame = 63;
						w = 21;
						break;
					case 21:
						aOffset = 15;
						animFrame = 53;
						w = 52;
						break;
					case 22:
						aOffset = 20;
						animFrame = 46;
						w = 45;
						break;
					case 23:
						aOffset = 25;
						animFrame = 47;
						w = 11;
						break;
					case 24:
						aOffset = 25;
						animFrame = 59;
						w = 45;
						break;
					case 25:
						aOffset = 25;
						animFrame = 101;
						w = 3;
						break;
					case 26:
						aOffset = 20;
						animFrame = 93;
						w = 23;
						break;
					case 27:
						aOffset = 5;
						animFrame = 46;
						w = 13;
						break;
					case 28:
						aOffset = 30;
						animFrame = 49;
						w = 25;
						break;
					case 29:
						aOffset = 25;
						animFrame = 85;
						w = 15;
						break;
					case 30:
						aOffset = 30;
						animFrame = 76;
						w = 27;
						break;
					case 31:
						aOffset = 35;
						animFrame = 62;
						w = 51;
						break;
					case 32:
						aOffset = 40;
						animFrame = 58;
						w = 56;
						break;
					case 33:
						aOffset = 45;
						animFrame = 58;
						w = 63;
						break;
					case 34:
						aOffset = 50;
						animFrame = 46;
						w = 47;
						break;
					case 35:
						aOffset = 55;
						animFrame = 0;
						w = 58;
						break;
					case 36:
						aOffset = 60;
						animFrame = 45;
						w = 31;
						break;
					case 37:
						aOffset = 55;
						animFrame = 60;
						w = 62;
						break;
					case 38:
						aOffset = 60;
						animFrame = 0;
						w = 44;
						break;
					case 39:
						aOffset = 60;
						animFrame = 76;
						w = 52;
						break;
					case 40:
						aOffset = 65;
						animFrame = 0;
						w = 33;
						break;
					case 41:
						aOffset = 65;
						animFrame = 34;
						w = 83;
						break;
					case 42:
						aOffset = 70;
						animFrame = 0;
						w = 64;
						break;
					case 43:
						aOffset = 75;
						animFrame = 0;
						w = 67;
						break;
					case 44:
						aOffset = 70;
						animFrame = 67;
						w = 51;
						break;
					case 45:
						aOffset = 80;
						animFrame = 0;
						w = 81;
						break;
					case 46:
						aOffset = 80;
						animFrame = 82;
						w = 46;
						break;
					case 47:
						aOffset = 75;
						animFrame = 70;
						w = 48;
						break;
					case 48:
						aOffset = 10;
						animFrame = 85;
						w = 23;
						break;
					case 49:
						aOffset = 85;
						animFrame = 0;
						w = 67;
						break;
					case 50:
						aOffset = 90;
						animFrame = 0;
						w = 64;
						break;
					case 51:
						aOffset = 85;
						animFrame = 68;
						w = 21;
						break;
					case 52:
						aOffset = 95;
						animFrame = 0;
						w = 66;
						break;
					case 53:
						aOffset = 90;
						animFrame = 66;
						w = 40;
						break;
					case 54:
						aOffset = 85;
						animFrame = 90;
						w = 17;
						break;
					case 55:
						aOffset = 85;
						animFrame = 111;
						w = 11;
						break;
					case 56:
						aOffset = 95;
						animFrame = 67;
						w = 42;
						break;
					case 57:
						aOffset = 95;
						animFrame = 110;
						w = 17;
						break;
					case 58:
						aOffset = 50;
						animFrame = 95;
						w = 21;
						break;
					case 59:
						aOffset = 0;
						animFrame = 99;
						w = 11;
						break;
					case 60:
						aOffset = 0;
						animFrame = 113;
						w = 9;
						break;
					case 61:
						aOffset = 100;
						animFrame = 0;
						w = 43;
						break;
					case 62:
						aOffset = 100;
						animFrame = 45;
						w = 29;
						break;
					case 63:
						aOffset = 10;
						animFrame = 110;
						w = 17;
						break;
					case 64:
						aOffset = 105;
						animFrame = 0;
						w = 71;
						break;
					case 65:
						aOffset = 100;
						animFrame = 76;
						w = 50;
						break;
					case 66:
						aOffset = 15;
						animFrame = 107;
						w = 19;
						break;
					case 67:
						aOffset = 105;
						animFrame = 74;
						w = 40;
						break;
					case 68:
						aOffset = 90;
						animFrame = 107;
						w = 21;
						break;
					case 69:
						aOffset = 110;
						animFrame = 0;
						w = 54;
						break;
					case 70:
						aOffset = 110;
						animFrame = 55;
						w = 31;
						break;
					case 71:
						aOffset = 25;
						animFrame = 105;
						w = 15;
						break;
					case 72:
						aOffset = 115;
						animFrame = 0;
						w = 49;
						break;
					case 73:
						aOffset = 115;
						animFrame = 50;
						w = 36;
						break;
					case 74:
						aOffset = 30;
						animFrame = 103;
						w = 25;
						break;
					case 75:
						aOffset = 120;
						animFrame = 0;
						w = 81;
						break;
					case 76:
						aOffset = 125;
						animFrame = 0;
						w = 47;
						break;
					case 77:
						aOffset = 125;
						animFrame = 48;
						w = 60;
						break;
					case 78:
						aOffset = 130;
						animFrame = 0;
						w = 61;
						break;
					case 79:
						aOffset = 135;
						animFrame = 0;
						w = 74;
						break;
					case 80:
						aOffset = 110;
						animFrame = 88;
						w = 34;
						break;
					case 81:
						aOffset = 110;
						animFrame = 102;
						w = 20;
						break;
					case 82:
						aOffset = 120;
						animFrame = 83;
						w = 35;
						break;
					case 83:
						aOffset = 140;
						animFrame = 0;
						w = 42;
						break;
					case 84:
						aOffset = 140;
						animFrame = 44;
						w = 41;
						break;
					case 85:
						aOffset = 140;
						animFrame = 87;
						w = 35;
						break;
					case 86:
						aOffset = 145;
						animFrame = 0;
						w = 31;
						break;
					case 87:
						aOffset = 145;
						animFrame = 33;
						w = 55;
						break;
					case 88:
						aOffset = 145;
						animFrame = 91;
						w = 35;
						break;
				}

				break;

			// Subtype 0 rises and fades by 8 per update, ending on update 32. Subtypes 1 to 3
			// start with ySpeed 0, so their 48-update hold begins at once and they end on update
			// 49.
			case fLVLUP:
				renderPass = 4;
				switch (nSubType) {
					case 0:
						w = 56;
						h = 10;
						animFrame = 204;
						aOffset = 41;
						aiCountDown = 16;
						ySpeed = -32;
						animSpeed = 8;
						break;
					case 1:
						w = 68;
						h = 10;
						animFrame = 204;
						aOffset = 21;
						aiCountDown = 48;
						ySpeed = 0;
						animSpeed = 24;
						break;
					case 2:
						w = 88;
						h = 10;
						animFrame = 204;
						aOffset = 31;
						aiCountDown = 48;
						ySpeed = 0;
						animSpeed = 24;
						break;
					case 3:
						w = 68;
						h = 10;
						animFrame = 157;
						aOffset = 180;
						aiCountDown = 48;
						ySpeed = 0;
						animSpeed = 24;
						break;
				}
				break;

			// Subtype 0 steps 48 frames every 2 updates from 128 and ends past 320, on update 10.
			// Subtype 1 starts hidden and is run by the aiState timer in update.
			case fFLOORTHUMP:
				switch (nSubType) {
					case 1:
						w = 48;
						h = 32;
						y -= 11;
						visible = false;
						aiCountDown = 6;
						animSpeed = 999;
						animFrame = 128;
						aOffset = 21;
						aiState = 1;// 1 = hidden countdown, 2 = visible and fading
						break;
					case 0:
						w = 48;
						h = 21;
						animFrame = 128;
						aOffset = 0;
						animFrameA = 48;
						animSpeed = 2;
						break;
				}
				break;

			// Subtypes below 100, including the negative ones, fade by 24 per update and end on
			// update 11. Subtypes 100 and above rise at -64, slow to 0 after 8 updates, hold for
			// 16 updates and end on update 25.
			case fPLUME:
				animFrameA = 0;
				renderPass = 4;
				aiCountDown = 16;
				ySpeed = -32;
				animSpeed = 8;
				alpha = 255;
				switch (nSubType) {
					case 100:
						animFrame = 96;
						aOffset = 18;
						w = 12;
						h = 10;
						ySpeed = -64;
						break;
					case -5:
						animFrame = 32;
						aOffset = 0;
						w = 8;
						h = 7;
						break;
					case -10:
						animFrame = 40;
						aOffset = 0;
						w = 12;
						h = 7;
						break;
					case 5:
						animFrame = 69;
						aOffset = 0;
						w = 9;
						h = 7;
						break;
					case 25:
						animFrame = 90;
						aOffset = 0;
						w = 13;
						h = 7;
						break;
					case 10:
						animFrame = 78;
						aOffset = 0;
						w = 12;
						h = 7;
						break;
					case 200:
						animFrame = 261;
						aOffset = 41;
						w = 31;
						h = 14;
						ySpeed = -64;
						break;
					case 101:
						animFrame = 108;
						aOffset = 18;
						w = 8;
						h = 7;
						ySpeed = -64;
						break;
					case 102:
						animFrame = 116;
						aOffset = 18;
						w = 8;
						h = 9;
						ySpeed = -64;
						break;
					case 1:
						animFrame = 52;
						aOffset = 0;
						w = 8;
						h = 7;
						break;
					case -1:
						animFrame = 0;
						aOffset = 0;
						w = 8;
						h = 7;
						break;
					case 2:
						animFrame = 60;
						aOffset = 0;
						w = 9;
						h = 7;
						break;
					// Values without a case fall back to one of two small images, chosen by the
					// sign of the subtype.
					default:
						if (nSubType < 0) {
							animFrame = 160;
							aOffset = 1;
							w = 5;
							h = 5;
						} else {
							animFrame = 155;
							aOffset = 1;
							w = 5;
							h = 5;
						}
						break;
				}
				break;
			// Steps 8 frames every 4 updates and ends once past 24, on update 16; by then the fade
			// of 8 per update has only brought alpha to 127. x -= 4 shifts the 8-wide sprite left
			// by half its width.
			case fFLAME:
				animFrame = 0;
				aOffset = 23;
				w = 8;
				h = 8;
				animFrameA = 8;
				animSpeed = 4;
				ySpeed = myCanvas.getRandom(8) - 16;
				x -= 4;
				renderPass = 4;
				break;

			// Subtypes 4 to 6 bob in update around ty, their starting y. Subtypes 1 to 3 and the
			// default keep animSpeed 2 and end on their second update.
			case fEXITSIGN:
				switch (nSubType) {
					case 1:
						animFrame = 188;
						aOffset = 21;
						w = 16;
						h = 7;
						y -= 9;
						renderPass = 4;
						break;
					case 2:
						animFrame = 188;
						aOffset = 28;
						w = 16;
						h = 7;
						y -= 9;
						renderPass = 4;
						break;
					case 3:
						animFrame = 188;
						aOffset = 35;
						w = 16;
						h = 7;
						y -= 9;
						renderPass = 4;
						break;
					case 4:
						animFrame = 118;
						aOffset = 56;
						w = 8;
						h = 5;
						y -= 9;
						ySpeed = -32;
						renderPass = 4;
						animSpeed = 999;
						ty = y;
						break;
					case 5:
						animFrame = 269;
						aOffset = 140;
						w = 8;
						h = 11;
						ySpeed = -32;
						renderPass = 4;
						animSpeed = 999;
						ty = y;
						break;
					case 6:
						animFrame = 278;
						aOffset = 140;
						w = 8;
						h = 11;
						ySpeed = -32;
						renderPass = 4;
						animSpeed = 999;
						ty = y;
						break;
					default:
						animFrame = 105;
						aOffset = 70;
						animSpeed = 2;
						w = 7;
						h = 5;
						x += 3;
						y += 3;
						renderPass = 2;
						break;
				}
				break;

			// Shares update handling with fPLUME. Every listed subtype is below 100, so each fades
			// out by update 11; only renderPass differs from fPLUME's shared settings.
			case fCOINPLUME:
				animFrameA = 0;
				renderPass = 3;
				aiCountDown = 16;
				ySpeed = -32;
				animSpeed = 8;
				alpha = 255;
				switch (nSubType) {
					case 2:
						animFrame = 112;
						aOffset = 0;
						w = 9;
						h = 7;
						break;
					case 5:
						animFrame = 121;
						aOffset = 0;
						w = 9;
						h = 7;
						break;
					case 10:
						animFrame = 130;
						aOffset = 0;
						w = 12;
						h = 7;
						break;
					case 25:
						animFrame = 142;
						aOffset = 0;
						w = 13;
						h = 7;
						break;
					case 1:
						animFrame = 104;
						aOffset = 0;
						w = 8;
						h = 7;
						break;
				}
				break;

			// Defaults are set before the switch, so subtype 1 only overrides frame and offset.
			// The dot ends on its fourth update, when animDelay first runs out.
			case fDOT:
				aOffset = 18;
				animFrame = 4;
				w = 2;
				h = 2;
				switch (nSubType) {
					case 1:
						animFrame = 18;
						aOffset = 3;
						break;
				}
				animSpeed = 4;
				spriteSet = 6;
				renderPass = 4;
				break;

			// animFrameA stays 0, so the frame step on update 3 leaves animFrame at 32 + 2 *
			// subtype. update ends the particle there if the subtype is 3 or more; otherwise the
			// fade of 32 from 164 ends it on update 6.
			case fMAGICPARTICLE:
				alpha = 164;
				animFrame = 32 + (2 * nSubType);
				aOffset = 23;
				w = 2;
				h = 2;
				animSpeed = 3;
				break;

			// ty is a random floor line in whole pixels near the start. The sign of the subtype
			// sets the horizontal direction, and 0 allows either. animSpeed only seeds the first
			// countdown, because update replaces animDelay with 999 on every call.
			case fPARTICLE:
				w = 1;
				h = 1;
				animFrame = 34 + myCanvas.getRandom(6);
				aOffset = 23;
				ySpeed = -(myCanvas.getRandom(6) << 4);
				if (SubType > 0) {
					xSpeed = myCanvas.getRandom(4) << 4;
				} else if (SubType < 0) {
					xSpeed = -(myCanvas.getRandom(4) << 4);
				} else {
					xSpeed = (myCanvas.getRandom(8) - 4) << 4;
				}
				aiState = 0;
				ty = y + (myCanvas.getRandom(24) - 12);
				animSpeed = 96 + (myCanvas.getRandom(24));
				break;

			// Steps 10 frames per update from 56 and ends once past 86, on update 4.
			case fBROKEVASE:
				w = 10;
				h = 10;
				animFrame = 56;
				aOffset = 18;
				animFrameA = 10;
				animSpeed = 1;
				break;

			// Subtypes 0, 1, 2 and 7 end by frame count in update, on updates 5, 5, 6 and 10.
			// Subtypes 3 to 6 hold a fixed frame and fade by 64 per update, ending on update 4.
			case fTWIRL:
				switch (nSubType) {
					case 0:
						w = 8;
						h = 8;
						animFrame = 76;
						aOffset = 61;
						animSpeed = 1;
						animFrameA = 8;
						break;
					case 1:
						w = 16;
						h = 16;
						animFrame = 0;
						aOffset = 81;
						animFrameA = 16;
						animSpeed = 1;
						break;
					case 2:
						w = 6;
						h = 6;
						animFrame = 80;
						aOffset = 172;
						animFrameA = 6;
						animSpeed = 2;
						break;
					case 3:
						w = 12;
						h = 12;
						animFrame = 79;
						aOffset = 147;
						animSpeed = 99;
						animFrameA = 0;
						break;
					case 4:
						w = 12;
						h = 12;
						animFrame = 79 + 12;
						aOffset = 147;
						animSpeed = 99;
						animFrameA = 0;
						break;
					case 5:
						w = 12;
						h = 12;
						animFrame = 79 + 12 + 12;
						aOffset = 147;
						animSpeed = 99;
						animFrameA = 0;
						break;
					case 6:
						w = 12;
						h = 12;
						animFrame = 79 + 12 + 12 + 12;
						aOffset = 147;
						animSpeed = 99;
						animFrameA = 0;
						break;
					case 7:
						w = 8;
						h = 7;
						animFrame = 308;
						aOffset = 22;
						animFrameA = 8;
						animSpeed = 2;
						break;
				}
				renderPass = 3;
				break;

			// After the switch, animFrameA is set to the chosen width, so each step moves one
			// image width; subtype 0 goes 10, 20, 30, 40, 50 and ends on update 5.
			case fITEMFLINK:
				renderPass = 2;
				switch (nSubType) {
					case 0:
						w = 10;
						h = 10;
						animFrame = 0;
						aOffset = 97;
						y += 1;
						x += 1;
						break;
					case 1:
						w = 10;
						h = 10;
						animFrame = 56;
						aOffset = 18;
						x += 1;
						y += 2;
						break;
					case 2:
						w = 8;
						h = 9;
						animFrame = 273;
						aOffset = 21;
						x += 2;
						break;
					case 3:
						w = 8;
						h = 7;
						animFrame = 50;
						aOffset = 97;
						y += 1;
						x += 2;
						break;
					case 4:
						w = 12;
						h = 6;
						animFrame = 56 + 6;
						aOffset = 110;
						y += 5;
						break;
				}
				animFrameA = w;
				animSpeed = 1;
				break;

			// default is listed first, but the named cases still match first. default covers every
			// other subtype, adding the subtype to the frame and setting aiState 10, which update
			// handles in its last branch.
			case fENERGYSPOT:
				renderPass = 3;
				switch (nSubType) {
					default:
						w = 1;
						h = 25;
						animFrame = 84 + nSubType;
						aOffset = 122;
						aiState = 10;
						ySpeed = -(myCanvas.getRandom(8));
						aiCountDown = 0;
						animSpeed = 999;
						break;
					// Lives 4 updates, with update re-rolling the frame on each one.
					case 100:
						w = 16;
						h = 32;
						y -= 18;
						animFrame = 32 + (myCanvas.getRandom(2) << 4);
						aOffset = 147;
						animFrameA = 0;
						aiCountDown = 4;
						animSpeed = 999;
						aiState = 100;
						break;
					// Steps the frame back by 14 every 2 updates (14, 0, -14) and ends below 0, on
					// update 6.
					case -2:
						renderPass = 1;
						w = 14;
						h = 25;
						animFrame = 28;
						aOffset = 122;
						animFrameA = -14;
						animSpeed = 2;
						aiState = 2;
						break;
					// Starts at height 0 and grows by 1 per update to 45 on update 45. It then
					// holds for 256 updates and ends on update 302.
					case 120:
						w = 4;
						h = 0;
						aOffset = 64;
						animFrame = 132;
						animSpeed = 999;
						aiCountDown = 256;
						aiState = 120;
						alpha = 255;
						xIncrease = -8;
						break;
					// Steps 14 frames every 2 updates from 0 and ends once past 70, at frame 84 on
					// update 12.
					case -1:
						y -= 11;
						w = 14;
						h = 25;
						animFrame = 0;
						aOffset = 122;
						animFrameA = 14;
						animSpeed = 2;
						aiState = 0;
						break;
				}
				break;

			// Steps 16 frames every 4 updates from 8 (24, 40, 56) and ends past 40, on update 12.
			case fDOOR:
				w = 16;
				h = 16;
				animFrame = 8;
				aOffset = 7;
				animSpeed = 4;
				animFrameA = 16;
				renderPass = 2;
				break;

			// Negative subtypes match no case, so the settings made before the switch stand;
			// subtypes 0 to 15 set their own. aiCountDown is overwritten with 80 once the fade-in
			// completes.
			case fMESSAGEPL1:
				aiCountDown = 1;
				if (nSubType < 0) {
					animFrame = 0;
					aOffset = 60;
					w = 33;
					h = 5;
				}
				switch (nSubType) {
					case 0:
						animFrame = 56;
						aOffset = 7;
						w = 66;
						h = 11;
						break;
					case 1:
						animFrame = 0;
						aOffset = 55;
						w = 95;
						h = 5;
						break;

					case 2:
						animFrame = 0;
						aOffset = 60;
						w = 75;
						h = 5;
						break;

					case 3:
						animFrame = 0;
						aOffset = 70;
						w = 61;
						h = 11;
						break;

					case 4:
						animFrame = 0;
						aOffset = 117;
						w = 95;
						h = 5;
						break;

					case 5:
						animFrame = 0;
						aOffset = 179;
						w = 96;
						h = 5;
						break;

					case 6:
						animFrame = 99;
						aOffset = 76;
						w = 99;
						h = 5;
						break;

					case 7:
						animFrame = 213;
						aOffset = 86;
						w = 69;
						h = 5;
						break;
					case 8:
						animFrame = 113;
						aOffset = 142;
						w = 83;
						h = 5;
						break;
					case 9:
						animFrame = 233;
						aOffset = 88;
						w = 70;
						h = 5;
						break;
					case 10:
						animFrame = 213;
						aOffset = 92;
						w = 84;
						h = 5;
						break;
					case 11:
						animFrame = 0;
						aOffset = 184;
						w = 76;
						h = 5;
						break;

					case 12:
						animFrame = 213;
						aOffset = 116;
						w = 81;
						h = 11;
						break;

					case 13:
						animFrame = 213;
						aOffset = 128;
						w = 85;
						h = 5;
						break;

					case 14:
						animFrame = 216;
						aOffset = 104;
						w = 81;
						h = 5;
						break;

					case 15:
						animFrame = 213 + 6 + 8;
						aOffset = 110;
						w = 65;
						h = 5;
						break;
				}
				alpha = 0;
				aiState = 0;
				animSpeed = 999;

				renderPass = 5;
				break;

		}

		// The fractional position starts at the pixel position times 16, and animDelay starts at
		// the chosen animSpeed. So a type with animSpeed 2 and no per-update rule ends on its
		// second update.
		floatX = x << 4;
		floatY = y << 4;
		animDelay = animSpeed;
		died = false;

	}

	/**
	 * Call once per tick. The first block steps the animation when animDelay runs out and applies
	 * frame-based endings. The second switch then runs per-type movement and fades, and the last
	 * two lines copy floatX and floatY back to x and y. Types that set animDelay to 99 or 999 here
	 * stop the first block from firing; otherwise its default case would end them. mainMap is read
	 * only by fPARTICLE, fMASK and fEXITSIGN.
	 */
	public void update(TileMap mainMap) {
		animDelay--;
		// animDelay is tested for exactly 0, so it must start positive; init seeds it from
		// animSpeed.
		if (animDelay == 0) {
			animDelay = animSpeed;

			animFrame += animFrameA;
			switch (fType) {
				case fTWIRLROGUE:
					// fading is handled below
					break;

				case fMINOSNUFF:
					if (animFrame > 193) {
						died = true;
					}
					break;
				case fSPEECH:
					animFrame = 176;
					// aOffset goes 38, 43, then 48, and the third step ends the speech mark.
					if ((aOffset += 5) > 43) {
						died = true;
					}
					break;
				case fFLOORTHUMP:
					if (animFrame > 320) {
						died = true;
					}
					break;
				case fDOOR:
					if (animFrame > 40) {
						died = true;
					}
					break;
				case fMAGICPARTICLE:
					if (animFrame > 36) {
						died = true;
					}
					break;
				case fBROKEVASE:
					if (animFrame > 86) {
						died = true;
					}
					break;

				case fFLAME:
					if (animFrame > 24) {
						died = true;
					}
					break;
				// Subtypes 3 to 6 fall to default here, but their alpha reaches 0 on update 4,
				// long before the countdown of 99 runs out.
				case fTWIRL:
					switch (SubType) {
						case 0:
							if (animFrame > 108) {
								died = true;
							}
							break;
						case 1:
							if (animFrame > 64) {
								died = true;
							}
							break;
						case 2:
							if (animFrame > 92) {
								died = true;
							}
							break;
						case 7:
							if (animFrame > 340) {
								died = true;
							}
							break;
						default:
							died = true;
							break;
					}
					break;
				// Subtypes outside 0..4 have no frame limit here.
				case fITEMFLINK:
					switch (SubType) {
						case 0:
							if (animFrame > 40) {
								died = true;
							}
							break;
						case 1:
							if (animFrame > 86) {
								died = true;
							}
							break;
						case 2:
							if (animFrame > 297) {
								died = true;
							}
							break;
						case 3:
							if (animFrame > 82) {
								died = true;
							}
							break;
						case 4:
							if (animFrame > 98) {
								died = true;
							}
							break;
					}
					break;

				// This type's endings depend on aiState in the second switch, so the frame step
				// alone never ends it.
				case fENERGYSPOT:
					break;

				default:
					// all other effects have only 1 frame of animation
					died = true;
					break;
			}
		}

		switch (fType) {
			case fACID:
				if (SubType == 1) {
					floatY += ySpeed;
					if ((alpha -= 4) <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;

			// rotation gains 12 per update and wraps: 348 + 12 = 360 becomes 0.
			case fSPECIALITEM:
				animSpeed = 999;
				rotation += 12;
				if (rotation >= 360) {
					rotation -= 360;
				}
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					alpha -= 12;
					if (alpha <= 0) {
						died = true;
						alpha = 0;
					}
				}
				break;
			// Gravity adds 8 per update up to 208. The end test reads y from the previous update's
			// copy of floatY, so the particle is removed one update after it passes ty.
			case fROCKOPARTICLE:
				floatX += xSpeed;
				floatY += ySpeed;
				if (ySpeed < 208) {
					ySpeed += 8;
				}
				if (y > ty) {
					died = true;
				}
				break;
			case fSHINETWIRL:
				animSpeed = 999;
				rotation += 12;
				if (rotation >= 360) {
					rotation -= 360;
				}
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					alpha -= 12;
					if (alpha <= 0) {
						died = true;
						alpha = 0;
					}
				}
				break;

			case fTWIRLROGUE:
				alpha -= 64;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				animSpeed = 999;
				break;

			case fTOMBSTONE:
				visible = false;
				floatY += ySpeed;
				if (floatY >= ty) {
					// bounce with half the previous strength
					floatY = ty;
					ySpeed = yIncrease;
					yIncrease = ySpeed >> 1;
					// Shifting a negative int right never reaches 0 (-1 >> 1 is -1), so -1 is
					// forced to 0. After the launch at -64, the bounces use -64, -32, -16, -8, -4,
					// -2 and then 0.
					if (yIncrease >= -1) {
						yIncrease = 0;
					}
				}
				if (ySpeed < 64) {
					ySpeed += 16;
				}
				y = floatY >> 4;
				// animDelay parked at 999 keeps the frame-step default from ending the tombstone,
				// and this case never sets died; visible is cleared on every update.
				animDelay = 999;

				break;
			case fLVLUP:
				// animDelay 99 keeps the first block idle, so only the rules below end the effect.
				animDelay = 99;
				floatY += ySpeed;
				if (ySpeed < 0) {
					ySpeed += 8;
				}

				if (SubType == 0) {
					if ((alpha -= 8) <= 0) {
						alpha = 0;
						died = true;
					}
				} else if (ySpeed == 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;
					}
				}
				break;

			// Moves first. While aiState is 0 it falls with gravity up to 192; once landed
			// (aiState 1) it slides to a stop.
			case fPARTICLE:
				floatX += xSpeed;
				floatY += ySpeed;
				x = floatX >> 4;
				y = floatY >> 4;
				if (aiState == 0) {
					if (ySpeed < 192) {
						ySpeed += 16;
					}
					// floatX >> 8 is the pixel position divided by 16. Hitting a solid cell or
					// reaching the random floor ty both land the particle.
					if (mainMap.isSolid(floatX >> 8, floatY >> 8)) {
						// y << 4 drops the fractional part, so the particle rests on a whole
						// pixel.
						floatY = y << 4;
						ySpeed = 0;
						aiState = 1;
					} else if (y >= ty) {
						y = ty;
						floatY = ty << 4;
						ySpeed = 0;
						aiState = 1;
					}
				} else {
					// The arithmetic shift keeps -1 at -1, so the middle branch stops at -2 and
					// the else clears 1 and -1: -48 goes -24, -12, -6, -3, -2, -1, 0.
					if (xSpeed > 1) {
						xSpeed >>= 1;
					} else if (xSpeed < -1) {
						xSpeed >>= 1;
					} else {
						xSpeed = 0;
					}
				}
				animDelay = 999;

				// Only once it has stopped on the ground does it fade by 16, ending 16 updates
				// later.
				if (xSpeed == 0 && ySpeed == 0 && aiState == 1) {
					if ((alpha -= 16) <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;

			// Alpha follows the map's isInSecret flag on every update; the mask never ends itself.
			case fMASK:
				animDelay = 999;
				if (mainMap.isInSecret) {
					alpha = 120;
				} else {
					alpha = 255;
				}
				break;

			case fMUSIC:
				animDelay = 999;
				floatY += ySpeed;
				floatX += xSpeed;
				ySpeed += yIncrease;
				// yIncrease reverses once ySpeed reaches -32 or 32, so the note wobbles up and
				// down as it drifts.
				if (ySpeed <= -32) {
					yIncrease = 8;
				} else if (ySpeed >= 32) {
					yIncrease = -8;
				}
				if (xSpeed > 8) {
					xSpeed -= 4;
				}
				y = floatY >> 4;
				x = floatX >> 4;
				if ((alpha -= 8) <= 0) {
					alpha = 0;
					died = true;
				}
				break;

			case fEXITSIGN:
				// Only subtypes 4 to 6 move, and subtype 4 is also hidden while the map reports
				// inQuest or inShop.
				switch (SubType) {
					case 4:
						visible = !mainMap.inQuest && !mainMap.inShop;
						// fall through to the bouncing
					case 5:
					case 6:
						animDelay = 999;
						floatY += ySpeed;
						if (ySpeed < 32) {
							ySpeed += 8;
						}
						y = floatY >> 4;
						// Reaching ty snaps the sign back and relaunches it at -32. With gravity 8
						// capped at 32, the sign bobs in a loop and never ends itself.
						if (y >= ty) {
							y = ty;
							floatY = ty << 4;
							ySpeed = -32;
						}
						break;
				}
				break;

			case fENERGYSPOT:
				if (aiState == 120) {
					animDelay = 999;
					// grow to full height, then hold for a while
					if (h < 45) {
						h += 1;
					} else {
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							died = true;
						}
					}
					// pulse alpha between 180 and 255
					alpha += xIncrease;
					// Stepping by 8 from 255, the first value at or below 180 is 175, where the
					// step turns upward; the climb is clamped at 255.
					if (alpha <= 180) {
						xIncrease = 8;
					} else if (alpha >= 255) {
						alpha = 255;
						xIncrease = -8;
					}
				} else if (aiState == 100) {
					animDelay = 999;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;
					}
					// The frame is re-rolled on every update, not stepped.
					animFrame = 32 + (myCanvas.getRandom(3) << 4);
				} else if (aiState == 0) {
					if (animFrame > 70) {
						died = true;
					}
				} else if (aiState == 2) {
					if (animFrame < 0) {
						died = true;
					}
				} else {
					// Handles aiState 10 from init's default subtype. aiCountDown starts at 0, so
					// it rises at once, gaining 8 per update until past -96, and fades by 16 per
					// update, ending on update 16.
					animDelay = 999;
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						floatY += ySpeed;
						if (ySpeed > -96) {
							ySpeed -= 8;
						}
						if ((alpha -= 16) <= 0) {
							alpha = 0;
							died = true;
						}
					}
					y = floatY >> 4;
				}
				break;

			case fFLOORTHUMP:
				// Hidden for 6 updates, then shown on update 7. It then drifts up by 4/16 pixel
				// per update and fades by 16 per update, ending on update 23.
				if (SubType == 1) {
					animDelay = 999;
					switch (aiState) {
						case 1:
							if (aiCountDown > 0) {
								aiCountDown--;
							} else {
								aiState = 2;
								visible = true;
								ySpeed = -4;
							}
							break;
						case 2:
							floatY += ySpeed;
							y = floatY >> 4;
							if ((alpha -= 16) <= 0) {
								alpha = 0;
								died = true;
							}
							break;
					}
				}
				break;

			case fALTARSHINE:
				floatY += ySpeed;
				y = floatY >> 4;
				if (animDelay < 5) {
					if ((alpha -= 16) <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;

			case fANIMSPEECH:
				// rise until ySpeed reaches 0, then fade out
				if (aiCountDown > 0) {
					aiCountDown--;
				} else if (ySpeed < 0) {
					ySpeed++;
					// Resetting to 1 means the next update only counts down, so ySpeed gains 1
					// every 2 updates. From -16 it reaches 0 after 32 updates, and the fade of 12
					// per update then takes 22 more.
					aiCountDown = 1;
				} else if ((alpha -= 12) <= 0) {
					alpha = 0;
					died = true;
				}
				floatY += ySpeed;
				y = floatY >> 4;
				animDelay = 999;
				break;

			case fPLUME:
			case fCOINPLUME:
				// SubType here is the value passed to init. So 100, 101, 102 and 200 keep full
				// alpha and hold 16 updates after stopping, while each smaller subtype fades from
				// its first update.
				animDelay = 99;
				floatY += ySpeed;
				if (ySpeed < 0) {
					ySpeed += 8;
				}

				if (SubType < 100) {
					if ((alpha -= 24) <= 0) {
						alpha = 0;
						died = true;
					}
				} else if (ySpeed == 0) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;
					}
				}

				break;

			case fMAGICPARTICLE:
				if ((alpha -= 32) <= 0) {
					alpha = 0;
					died = true;
				}
				break;

			case fFLAME:
				// The flame is normally ended by the frame limit above before alpha reaches 0.
				floatY += ySpeed;
				if ((alpha -= 8) <= 0) {
					alpha = 0;
					died = true;
				}
				break;

			case fMESSAGEPL1:
				// fade in, stay for a while, fade out
				animSpeed = 999;
				if (aiState == 0) {
					// The message fades in over 16 frames, holds for 80, then fades out. The
					// animSpeed of 999 set at init keeps the default case from killing it first.
					if ((alpha += 16) >= 255) {
						alpha = 255;
						aiState = 1;
						aiCountDown = 80;
					}
				} else if (aiState == 1) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						aiState = 2;
					}
				} else {
					if ((alpha -= 16) <= 0) {
						died = true;
						alpha = 0;
					}
				}
				break;

			case fTWIRL:
				// Subtypes 0, 1 and 7 keep full alpha and end only by frame count.
				if (SubType == 2) {
					alpha -= 16;
				} else if (SubType > 2 && SubType < 7) {
					alpha -= 64;
				}
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;

			case fDEBRI:
				floatX += xSpeed;
				floatY += ySpeed;
				// Gravity adds 16 per update, up to 160.
				if (ySpeed < 160) {
					ySpeed += 16;
				}
				if (floatY >= ty) {
					floatY = ty;
					// yIncrease is negative (-48 at init), an upward speed after the bounce. The
					// halving shrinks its size each bounce, and once it is above -16 the alpha
					// fade below begins.
					ySpeed = yIncrease;
					yIncrease >>= 1;
				}
				// Horizontal speed loses 8 per update until it is within ±16, then stays; -80 goes
				// -72, -64, down to -16.
				if (xSpeed > 16) {
					xSpeed -= 8;
				} else if (xSpeed < -16) {
					xSpeed += 8;
				}
				// yIncrease goes -48, -24, -12 over the first two bounces, so the fade starts
				// after the second one and takes 32 updates, unless the limit of 64 updates ends
				// it first.
				if (yIncrease > -16) {
					if ((alpha -= 8) <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;
		}

		// Runs for every type, so any x or y set in the cases above is replaced by the fixed-point
		// position. Types that never change floatX or floatY stay where init put them.
		y = floatY >> 4;
		x = floatX >> 4;

	}

}
