package com.galsaria.utils;

import com.badlogic.gdx.Input.Keys;

/**
 * One player's input as the game reads it: the kind of device that drives it, the directions and
 * buttons held, and the stick axes. A ...Locked flag marks a press the game has already used; a
 * release clears it, so the next press counts again.
 */
public class Controller {
	/**
	 * Sticks are scaled to the touch stick's range: a full tilt gives 24.
	 */
	public static final int STICK_RANGE = 24;

	public boolean isTouchscreen, isMouse, isGamepad;
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;
	public boolean BUTTON_X, BUTTON_Xlocked;
	public boolean backPressed, backLocked;
	public boolean leftPressed, leftLocked;
	public boolean rightPressed, rightLocked;
	public boolean upPressed, upLocked;
	public boolean downPressed, downLocked;

	public final boolean isGamepad() {
		return isGamepad;
	}

	/**
	 * Applies a key or gamepad button going down or up; returns false for a key the game doesn't
	 * use. libGDX's key codes are Android's, so both sources come through here.
	 */
	public final boolean setKey(int keycode, boolean down) {
		switch (keycode) {
			case Keys.LEFT:
				leftPressed = down;
				// &= keeps the lock while the key is down and clears it on release, so a held key
				// never repeats a ...Once.
				leftLocked &= down;
				break;
			case Keys.RIGHT:
				rightPressed = down;
				rightLocked &= down;
				break;
			case Keys.UP:
				upPressed = down;
				upLocked &= down;
				break;
			case Keys.DOWN:
				downPressed = down;
				downLocked &= down;
				break;
			// These keys share one flag: releasing any of them clears BUTTON_X while another may
			// still be held. The back keys below work the same way.
			case Keys.ENTER:
			case Keys.SPACE:
			case Keys.CENTER:
			case Keys.BUTTON_A:
			case Keys.BUTTON_X:
				BUTTON_X = down;
				BUTTON_Xlocked &= down;
				break;
			case Keys.BACK:
			case Keys.ESCAPE:
			case Keys.BUTTON_B:
			case Keys.BUTTON_START:
				backPressed = down;
				backLocked &= down;
				break;
			default:
				return false;
		}
		return true;
	}

	// Each of these is true once per press: it uses the press and locks it until the release.

	public final boolean upOnce() {
		return upPressed && !upLocked && (upLocked = true);
	}

	public final boolean downOnce() {
		return downPressed && !downLocked && (downLocked = true);
	}

	public final boolean leftOnce() {
		return leftPressed && !leftLocked && (leftLocked = true);
	}

	public final boolean rightOnce() {
		return rightPressed && !rightLocked && (rightLocked = true);
	}

	public final boolean xOnce() {
		return BUTTON_X && !BUTTON_Xlocked && (BUTTON_Xlocked = true);
	}

	public final boolean backOnce() {
		return backPressed && !backLocked && (backLocked = true);
	}
}
