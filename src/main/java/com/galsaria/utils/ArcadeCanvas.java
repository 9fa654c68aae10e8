package com.galsaria.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.social.Social;

import java.util.Random;

/**
 * libGDX engine base of the game. The game draws into a low-resolution screen (LOW_HEIGHT pixels
 * high, as wide as the display's shape gives) that is scaled to the display. Every frame counts
 * worldTicks, runs GameLoop() in state 43 (INGAME) and LogicLoop() in every other state, then
 * renderPostLights(). Touches land in the touch fields; touch, keyboard and the first gamepad
 * drive controller1, a second gamepad controller2.
 */
public abstract class ArcadeCanvas implements ApplicationListener, InputProcessor {
	/**
	 * render only compares GameState with INGAME; every other state, including any the game adds,
	 * goes to LogicLoop.
	 */
	public static final int ININIT = 40;
	public static final int INSPLASH = 41;
	public static final int INMENU = 42;
	public static final int INGAME = 43;
	public static final int INLOADER = 44;
	/**
	 * Example: 1920x1080 gives a 320x180 low screen; 2560x1080 gives 426x180, since the width
	 * rounds down.
	 */
	public static final int LOW_HEIGHT = 180;
	public static final boolean isOuya = false;

	/**
	 * These four are set only by resize; the touch mapping divides by displayW and displayH.
	 */
	public static int displayW, displayH;
	public static int lowDisplayW, lowDisplayH;
	public static int worldTicks;
	public static boolean isDesktop, isAndroid, isIOS;
	public static PreferencesStore myPreferences;
	/**
	 * Unseeded, so each run rolls differently.
	 */
	public static Random randomGenerator = new Random();

	/**
	 * The latest touch in low-resolution pixels, -1 when none. touchReleased is set when a finger
	 * lifts and stays set until the game uses the next touch.
	 */
	public static float touchX, touchY;
	public static boolean touchReleased;
	/**
	 * Display pixels of each pointer, -1 when that pointer is up.
	 */
	public static int[] mTouchX = new int[24];
	/**
	 * Pointers from 24 up are ignored by touchDragged and touchUp.
	 */
	public static int[] mTouchY = new int[24];

	public Texture[] sprites;
	public int GameState;
	public boolean secondPassed;
	public boolean paused;
	public boolean keyBoardOut;
	public float cursorX, cursorY;
	public int hideMouse;
	public Controller controller1 = new Controller();
	public Controller controller2 = new Controller();
	public boolean isFullScreen;
	/**
	 * Display modes: scale of the low-resolution screen, width, height.
	 */
	public int[][] windowedModes = {{2, 640, 360}, {3, 960, 540}, {4, 1280, 720}, {6, 1920, 1080}};
	/**
	 * Every windowed mode is 16:9, so its low screen is 320x180 and the scale is exact: 3 × 320 =
	 * 960.
	 */
	public int windowedModeID;
	public Ads myAds;
	public Social mySocial;

	private SpriteBatch batch;
	private final OrthographicCamera camera = new OrthographicCamera();
	private Texture pixel;
	private final Color paint = new Color(Color.WHITE);
	/**
	 * loopStart starts at 0, so the first frame never sleeps.
	 */
	private long loopStart, loopPause;
	/**
	 * Android device IDs of the two claimed pads; -1 until a pad takes the slot.
	 */
	private int gamepad1 = -1, gamepad2 = -1;

	/**
	 * Loads what the splash needs and sets state 40 (ININIT).
	 */
	public abstract void engineInit();

	public abstract void GameLoop();

	public abstract void LogicLoop();

	/**
	 * Draws what lies above the scene: overlays, the shade and fades.
	 */
	public abstract void renderPostLights();

	/**
	 * Returns 0 to upperlimit-1.
	 */
	public static final int getRandom(int upperlimit) {
		// Throws IllegalArgumentException when upperlimit is 0 or less.
		return randomGenerator.nextInt(upperlimit);
	}

	public static final void resetTouch() {
		touchX = -1;
		touchY = -1;
		touchReleased = true;
		for (int t = mTouchX.length - 1; t >= 0; t--) {
			mTouchX[t] = -1;
			mTouchY[t] = -1;
		}
	}

	@Override
	public void create() {
		ApplicationType type = Gdx.app.getType();
		isAndroid = type == ApplicationType.Android;
		isDesktop = type == ApplicationType.Desktop;
		isIOS = type == ApplicationType.iOS;
		// Phones and tablets start in touch mode until a key or pad event switches it.
		controller1.isTouchscreen = isAndroid || isIOS;

		batch = new SpriteBatch();
		// A 1x1 white texture that fill tints to draw solid rectangles; the pixmap can go once the
		// texture holds its pixels.
		Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		white.setColor(Color.WHITE);
		white.fill();
		pixel = new Texture(white);
		white.dispose();

		resetTouch();
		loopPause = System.currentTimeMillis();
		// Last, so engineInit finds the batch and the pixel already made.
		engineInit();
	}

	@Override
	public void resize(int width, int height) {
		displayW = width;
		displayH = height;
		lowDisplayH = LOW_HEIGHT;
		lowDisplayW = width * LOW_HEIGHT / height;
		// y grows downward, as touch coordinates do; the draw calls pass flipY true to keep
		// textures upright.
		camera.setToOrtho(true, lowDisplayW, lowDisplayH);
		batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public void render() {
		// Frames are paced to about 33 ms (30 a second), the speed the game's timings count on.
		long wait = 33 - (System.currentTimeMillis() - loopStart);
		// A frame that already took 33 ms or more skips the sleep; an interrupt only cuts the wait
		// short.
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {}
		}
		loopStart = System.currentTimeMillis();

		// worldTicks runs 0..1000 and then wraps back to 0
		worldTicks++;
		if (worldTicks > 1000) worldTicks = 0;
		// Strictly more than 1000 ms, so at full pace this fires about every 31 frames.
		// secondPassed is never cleared here.
		if (loopStart - loopPause > 1000) {
			secondPassed = true;
			loopPause = loopStart;
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Both loops and renderPostLights draw in this one batch; the colour reset undoes a
		// setAlpha left from the last frame.
		batch.begin();
		batch.setColor(Color.WHITE);
		if (GameState == INGAME) {
			GameLoop();
		} else {
			LogicLoop();
		}
		renderPostLights();
		batch.end();
	}

	/**
	 * libGDX pauses and resumes the music itself; the game keeps its state.
	 */
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		batch.dispose();
		pixel.dispose();
		// sprites is made when the first frame runs init()
		if (sprites == null) return;
		for (Texture sprite : sprites) {
			if (sprite != null) sprite.dispose();
		}
	}

	public final void setAlpha(int alpha) {
		// 0 to 255 maps to 0 to 1 and tints every later drawBitmap until changed or the next frame
		// starts.
		batch.setColor(1, 1, 1, alpha / 255f);
	}

	public final void drawBitmap(Texture texture, Rect src, Rect dest) {
		// Size is right minus left because right and bottom are exclusive.
		batch.draw(texture, dest.left, dest.top, dest.right - dest.left, dest.bottom - dest.top,
				src.left, src.top, src.right - src.left, src.bottom - src.top, false, true);
	}

	/**
	 * Rotates the drawn region by degrees around its centre.
	 */
	public final void drawBitmapRotated(Texture texture, Rect src, Rect dest, int rotation) {
		float w = dest.right - dest.left, h = dest.bottom - dest.top;
		// The origin w/2, h/2 is relative to dest.left and dest.top, so the turn is about the
		// centre.
		batch.draw(texture, dest.left, dest.top, w / 2, h / 2, w, h, 1, 1, rotation,
				src.left, src.top, src.right - src.left, src.bottom - src.top, false, true);
	}

	/**
	 * Fills the whole screen with the colour.
	 */
	public final void drawPaint(int a, int r, int g, int b) {
		fill(r / 255f, g / 255f, b / 255f, a / 255f, 0, 0, lowDisplayW, lowDisplayH);
	}

	/**
	 * Sets the colour fillRect draws with.
	 */
	public final void setARGB(int a, int r, int g, int b) {
		paint.set(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public final void fillRect(int x, int y, int width, int height) {
		fill(paint.r, paint.g, paint.b, paint.a, x, y, width, height);
	}

	private void fill(float r, float g, float b, float a, int x, int y, int width, int height) {
		// The batch colour is saved and restored so a fill leaves the setAlpha tint as it was.
		float color = batch.getPackedColor();
		batch.setColor(r, g, b, a);
		batch.draw(pixel, x, y, width, height);
		batch.setPackedColor(color);
	}

	/**
	 * Android and iOS always fill the screen; a desktop window takes the chosen size.
	 */
	public final void setDisplayMode(int width, int height, boolean fullScreen) {
		// width and height only matter for a desktop window; desktop full screen takes the
		// monitor's current mode.
		isFullScreen = fullScreen || !isDesktop;
		if (!isDesktop) return;
		if (fullScreen) {
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		} else {
			Gdx.graphics.setWindowedMode(width, height);
		}
	}

	/**
	 * Starts taking input. On Android gamepads are told apart by their device: the first drives
	 * controller1, the second controller2.
	 */
	public final void initControllers() {
		// BACK is caught so it reaches keyDown instead of closing the activity.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchKey(Keys.BACK, true);
		if (Gdx.input instanceof AndroidInput) {
			((AndroidInput) Gdx.input).addKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// A true return keeps libGDX from passing the key on to keyDown, so a pad's
					// buttons drive only its own controller; keys setKey doesn't use still go on
					// to keyDown.
					Controller pad = gamepad(event.getSource(), event.getDeviceId());
					// Any action other than ACTION_DOWN counts as a release.
					return pad != null && pad.setKey(keyCode, event.getAction() == KeyEvent.ACTION_DOWN);
				}
			});
			((AndroidInput) Gdx.input).addGenericMotionListener(new View.OnGenericMotionListener() {
				@Override
				public boolean onGenericMotion(View view, MotionEvent event) {
					Controller pad = gamepad(event.getSource(), event.getDeviceId());
					if (pad == null) return false;
					pad.AXIS_LX = axis(event, MotionEvent.AXIS_X);
					pad.AXIS_LY = axis(event, MotionEvent.AXIS_Y);
					pad.AXIS_RX = axis(event, MotionEvent.AXIS_Z);
					pad.AXIS_RY = axis(event, MotionEvent.AXIS_RZ);
					// a d-pad that reports itself as the hat axes
					pad.setKey(Keys.LEFT, event.getAxisValue(MotionEvent.AXIS_HAT_X) < -0.5f);
					pad.setKey(Keys.RIGHT, event.getAxisValue(MotionEvent.AXIS_HAT_X) > 0.5f);
					pad.setKey(Keys.UP, event.getAxisValue(MotionEvent.AXIS_HAT_Y) < -0.5f);
					pad.setKey(Keys.DOWN, event.getAxisValue(MotionEvent.AXIS_HAT_Y) > 0.5f);
					return true;
				}
			});
		}
	}

	/**
	 * The controller of a gamepad or joystick device, or null for other sources and a third pad.
	 */
	private Controller gamepad(int source, int deviceId) {
		// All bits of each constant must match: SOURCE_GAMEPAD shares its button class bit with
		// keyboards, so any overlap would also catch keyboard keys.
		if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
				&& (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
			return null;
		}
		Controller pad = null;
		// The first device seen takes controller1, the next controller2; a slot is never given up,
		// so any further device ID gets null.
		if (gamepad1 < 0 || gamepad1 == deviceId) {
			gamepad1 = deviceId;
			pad = controller1;
		} else if (gamepad2 < 0 || gamepad2 == deviceId) {
			gamepad2 = deviceId;
			pad = controller2;
		}
		if (pad != null) {
			pad.isGamepad = true;
			pad.isTouchscreen = false;
			keyBoardOut = true;
		}
		return pad;
	}

	private static int axis(MotionEvent event, int axis) {
		float value = event.getAxisValue(axis);
		// Readings under 0.2 either way count as centred. Examples: 0.5 gives 12, -1.0 gives -24,
		// 0.2 gives 5.
		return Math.abs(value) < 0.2f ? 0 : Math.round(value * Controller.STICK_RANGE);
	}

	@Override
	public boolean keyDown(int keycode) {
		// Unused keys return false and leave the controller's mode unchanged.
		if (!controller1.setKey(keycode, true)) return false;
		// A phone's back key leaves the touch controls as they are.
		if (keycode != Keys.BACK) {
			controller1.isTouchscreen = false;
			controller1.isGamepad = false;
			keyBoardOut = true;
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return controller1.setKey(keycode, false);
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		controller1.isTouchscreen = true;
		controller1.isGamepad = false;
		keyBoardOut = false;
		return touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer >= mTouchX.length) return false;
		mTouchX[pointer] = screenX;
		mTouchY[pointer] = screenY;
		// Display to low pixels: on 1920x1080, x 960 gives 960 × 320 / 1920 = 160.
		touchX = (float) screenX * lowDisplayW / displayW;
		touchY = (float) screenY * lowDisplayH / displayH;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer >= mTouchX.length) return false;
		mTouchX[pointer] = -1;
		mTouchY[pointer] = -1;
		// Lifting any finger clears the latest touch even while others stay down; their mTouch
		// entries remain.
		touchX = -1;
		touchY = -1;
		touchReleased = true;
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
