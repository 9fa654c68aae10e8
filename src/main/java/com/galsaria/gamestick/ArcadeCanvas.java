/*
 * Runs a simple game shell on a SurfaceView and turns touch, key, trackball, joystick and
 * controller-service input into shared flags, stick values and touch coordinates. When the surface
 * is created, it starts a frame thread that about 30 times a second locks the canvas and calls
 * GameLoop when GameState is INGAME, or LogicLoop otherwise. It also starts one touch thread. Key
 * and motion events give player 1 to the first device seen and player 2 to any other. Service
 * callbacks are posted to a Handler before they change the same fields. setParentActivity must run
 * before the surface appears, because startThreads binds the service with the parent activity.
 */
package com.galsaria.gamestick;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.bda.controller.Controller;
import com.alnofen.gcs.api.ControllerEvent;
import com.alnofen.unifier.ControllerPlayer;
import com.alnofen.unifier.AlnoFenService;
import com.galsaria.dungeon.Startup;

import java.util.Random;

public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {
	

	public static final boolean isGooglePlayLicence=false;
	public static final boolean isOuya=false;
	public static boolean isDemo=false;
	public static final boolean isRedSamurai=false;
	/**
	 * Set true when a controller connects and false when one disconnects, through
	 * doControllerAction on the handler's thread.
	 */
	public static boolean isAlnoFen=false;
	/**
	 * GameState takes these codes. MainThread only compares it with INGAME, so ININIT, which the
	 * constructor sets, and every other value run LogicLoop.
	 */
	public static final int ININIT=40;
	public static final int INSPLASH=41;
	public static final int INMENU=42;
	public static final int INGAME=43;
	public static final int INLOADER=44;
	/**
	 * Static, so a new instance's constructor replaces the Paint for every instance.
	 */
	public static Paint myPaint;
	
	/**
	 * Only CONTROL_DPAD (0) is used here, as the press row of controlOptions. Release checks read
	 * row 1 directly, and rows 0 and 1 hold the same codes, so a key is matched the same way on
	 * press and on release.
	 */
	public static final int CONTROL_DPAD=0;
	public static final int CONTROL_HWKEYBOARD=1;
	public static final int CONTROL_XPERIAPLAY=2;
	public static final int CONTROL_WIIMOTE=3;
	public static final int CONTROL_ICADE=4;
	public static final int CONTROL_CUSTOM=5;
	
	/**
	 * Latest single-touch position, or -1 on both axes when resetTouch or an up event has cleared
	 * it.
	 */
	public static float touchX=0,touchY=0;
	public static float touchDistanceX,touchDistanceY;
	public static boolean touchFlinged;
	public static boolean touchScrolled;
	public static boolean touched,touchReleased;
	public static int touchDuration,touchID;
	public GestureDetector gestureDetector;	
	
	/**
	 * Chosen in surfaceCreated from the SDK level. It decides which touch thread exists and which
	 * one startThreads starts.
	 */
	public static boolean hasMultiTouch;

	/**
	 * Null until setParentActivity is called. isVertical, the orientation setters, getAssets and
	 * quit all dereference it.
	 */
	private Startup myActivity;
	
	/** The thread that actually draws the animation */
	public MainThread gameThread;
	/**
	 * surfaceCreated creates only one of these two. The touch listener forwards events to
	 * whichever is non-null, and stopThreads sets both back to null.
	 */
	public TouchThread touchThread;
	public MultiTouchThread multiTouchThread;
	
	/**
	 * The canvas locked for the current frame. MainThread sets it to null before locking, so it is
	 * valid only while LogicLoop or GameLoop runs.
	 */
	public static Canvas theCanvas=null;
	
	/**
	 * Indexed by pointer id, with -1 meaning no pointer in that slot. Pointer ids must stay below
	 * 24, or the array write throws ArrayIndexOutOfBoundsException. resetTouch is the only code
	 * that fills mTouchID.
	 */
	public static int[] mTouchX=new int[24];
	public static int[] mTouchY=new int[24];
	public static int[] mTouchID=new int[24];
	/**
	 * Surface size in pixels, updated by surfaceChanged.
	 */
	public static int displayW,displayH;
	public int GameState;

	public boolean isXperiaPlay=false;
	public boolean isMoga=false;
	public boolean isMogaPro=false;
	public boolean isGamestick=true;
	public boolean isNvidiaShield=android.os.Build.MODEL.startsWith("SHIELD");
	public Controller mController = null;
	public boolean lowBattery=false;
	public boolean hadConnection=false;
	public boolean lostConnection=false;

	// alnofen options
	private JavaTestGTS gts = null;
	
	// row 0: key codes on press, row 1: key codes on release
	public final static int[][] controlOptions=new int[][] {
		{21,22,19,20,99,96,4,108,108},
		{21,22,19,20,99,96,4,108,108},
		{-1,-1,-1,-1,-1,-1,-1,-1,-1},
		{-1,-1,-1,-1,-1,-1,-1,-1,-1}
	}; 	
	public final static int[][] twoWiiMotes=new int[][] {
		{21,22,19,20,8,9,41,44,44},
		{21,22,19,20,8,9,41,44,44},
		{38,43,37,39,55,56,69,81,81},
		{38,43,37,39,55,56,69,81,81},
		{21,22,19,20,100,101,4,109,108},
		{21,22,19,20,100,101,4,109,108},
		{29,32,51,47,96,97,4,109,108},
		{29,32,51,47,96,97,4,109,108},
	}; 	
	
	
	
	public final static int[][] redSamuraiDPad=new int[][] {
		{29,32,51,47,10,8,4,66,66},
		{29,32,51,47,10,8,4,66,66},
		{34,36,48,35,45,43,4,66,66},
		{34,36,48,35,45,43,4,66,66}
	}; 
	
	public final static int[][] redSamuraiStick=new int[][] {
		{21,22,19,20,10,8,4,66,66},
		{21,22,19,20,10,8,4,66,66},
		{30,41,49,42,45,43,4,66,66},
		{30,41,49,42,45,43,4,66,66}
	}; 
	
	/**
	 * Raw analog values from the controller service. A LEFT_ANALOG event fills the first pair for
	 * its player, and any other analog code fills the pair marked as the second joystick.
	 */
	public float pl1_stickX,pl1_stickY;
	public float pl2_stickX,pl2_stickY;
	public float pl1_stickX2,pl1_stickY2; // used for second joystick
	public float pl2_stickX2,pl2_stickY2; // used for second joystick
	
	/**
	 * Wall-clock times of the start and end of the current frame, used to size the sleep that
	 * paces frames.
	 */
	private long loopStart,loopEnd;
	/**
	 * Time of the last one-second mark. MainThread only ever sets secondPassed to true, so
	 * whatever reads it has to clear it.
	 */
	public long loopPause;
	public boolean secondPassed;
	public boolean paused;
	
	public boolean twoPlayerController=false;
	/**
	 * Counts whole seconds since the last joystick motion event. MainThread increments it once a
	 * second, and onGenericMotionEvent reads it and then zeroes it.
	 */
	private int resetFirstDevice;
	public boolean upPressed,downPressed,leftPressed,rightPressed;
	public boolean pl2_upPressed,pl2_downPressed,pl2_leftPressed,pl2_rightPressed;
	public boolean actionButton1,actionButton2,menuPressed,backPressed,startPressed;
	public boolean pl2_actionButton1,pl2_actionButton2,pl2_menuPressed,pl2_backPressed,pl2_startPressed;
	public boolean optionButton,keyBoardOut;
	
	/**
	 * This class only clears the Locked flags, when the matching input is released. Nothing shown
	 * here sets them.
	 */
	public boolean upLocked,downLocked,leftLocked,rightLocked;
	public boolean pl2_upLocked,pl2_downLocked,pl2_leftLocked,pl2_rightLocked;
	public boolean actionButton1Locked,actionButton2Locked,menuLocked,optionButtonLocked,backLocked,startLocked;
	public boolean pl2_actionButton1Locked,pl2_actionButton2Locked,pl2_menuLocked,pl2_backLocked,pl2_startLocked;

	/**
	 * The four track flags are rebuilt on every trackball event. isAnalog is set by any analog
	 * service event and cleared when a controller disconnects.
	 */
	public boolean trackUp,trackDown,trackLeft,trackRight,isAnalog;
	
	
	/**
	 * Frame counter that runs from 1 to 1000 and then wraps. It is incremented and then reset once
	 * it passes 1000, so the loop methods see values from 0 to 1000.
	 */
	public static int worldTicks;

	public Resources res=getResources();

	/**
	 * Static and replaced by every constructor call. getRandom fails until a constructor has run.
	 */
	public static Random randomGenerator; 

	/* Constructor, hooks up the MainThread */
	public ArcadeCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		// Registering this view as the callback lets surfaceCreated and surfaceDestroyed start and
		// stop the threads.
		holder.addCallback(this);
		
		backLocked=false;
		backPressed=false;
		
		myPaint = new Paint();
		
		GameState=ININIT;

		randomGenerator = new Random();

		// The device string decides this flag. No other check in the constructor sets it.
		if (android.os.Build.DEVICE.contains("R800")) {
			isXperiaPlay=true;
		}

		setOnTouchListener(new OnTouchListener() {
			// listen for touch events
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// At most one touch thread exists at a time. Before surfaceCreated, or after
				// stopThreads, both are null, so the listener returns false and leaves the event
				// unconsumed.
				if (touchThread!=null) return touchThread.onTouchEvent(event);
				if (multiTouchThread!=null) return multiTouchThread.onTouchEvent(event);
				
				return false;
			}
		});
		
		setOnKeyListener(new View.OnKeyListener() {
			// listen for keyboard events
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Key events are handled in onKeyEvent, which returns false for codes it does not
				// map so that the system still sees them.
				return onKeyEvent(keyCode, event);
			}
		});
		
		// Starts every touch slot and coordinate at the -1 sentinel before any event arrives.
		resetTouch();
		// make sure we get key events
		setFocusable(true);
		// Without focus in touch mode, the key listener would not get key events after the screen
		// has been touched.
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Static, so it clears the touch state shared by all instances. It writes -1 to every pointer
	 * slot and zero to the drag distances.
	 */
	public final static void resetTouch() {
		touchX=-1;
		touchY=-1;
		touched=false;
		touchReleased=true;
		for (int i=mTouchX.length-1;i>=0;--i){
			mTouchX[i]=-1;
			mTouchY[i]=-1;
			mTouchID[i]=-1;
		}
		
		touchScrolled=false;
		touchFlinged=false;
		
		touchDistanceX=0;
		touchDistanceY=0;
	}

	/**
	 * Returns a value from 0 to digit1 - 1. digit1 must be positive, or nextInt throws
	 * IllegalArgumentException.
	 */
	public static final int getRandom(int digit1) {
		return randomGenerator.nextInt(digit1);
	}

	public MainThread getThread() {
		return gameThread;
	}

	/**
	 * Turns a trackball delta into a single direction flag. For example, getX 0.5 and getY -1.2
	 * give |x| < |y|, so x is zeroed and trackUp is set. It returns false only when both deltas
	 * are zero.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean isAction = true;

		float difX = event.getX();
		float difY = event.getY();

		actionButton1 = false;
		// Action 0 is ACTION_DOWN. Any other action, including a plain move, clears actionButton1.
		if (event.getAction() == 0) {
			actionButton1 = true;
		}

		// When the two magnitudes are equal, x is zeroed, so the vertical direction wins the tie.
		if (Math.abs(difX) > Math.abs(difY)) {
			difY = 0;
		} else {
			difX = 0;
		}
		
		trackRight=trackLeft=trackUp=trackDown=false;

		if (difX > 0) {
			trackRight = true;
		} else if (difX < 0) {
			trackLeft = true;
		} else if (difY > 0) {
			trackDown = true;
		} else if (difY < 0) {
			trackUp = true;
		} else {
			isAction = false;
		}

		return isAction;
	}

	public void ConfigChanged() {
    }
	

	public Bundle saveState(Bundle map) {
		return map;
	}

	public void restoreState(Bundle savedState) {
	}

	public boolean isVertical() {
		Display display = ((WindowManager) myActivity.getSystemService(myActivity.WINDOW_SERVICE)).getDefaultDisplay();

		// True only when the display reports orientation value 1, the 90-degree rotation. 0, 2 and
		// 3 all give false.
		return (display.getOrientation() == 1);
	}

	public void setVertical() {
		myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setHorizontal() {
		myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		// The size is stored before ConfigChanged runs, so that call already sees the new displayW
		// and displayH.
		displayW = width;
		displayH = height;
		ConfigChanged();
	}
	
	private SurfaceHolder mSurfaceHolder;

	public void surfaceCreated(SurfaceHolder holder) {
			
			// Build.VERSION.SDK is a string, so it is parsed. Levels below 5 get the single-touch
			// thread.
			if (Integer.parseInt(android.os.Build.VERSION.SDK)<5) {
				hasMultiTouch=false;
			} else {
				hasMultiTouch=true;
			}

			// New thread objects are made on every creation because a Java Thread can be started
			// only once, and stopThreads drops the old ones.
			gameThread = new MainThread(holder);
			if (hasMultiTouch) {
				multiTouchThread = new MultiTouchThread();
			} else {
				touchThread = new TouchThread();
			}
			startThreads();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		stopThreads();
	}
	
	/**
	 * Called once per frame for every GameState except INGAME, with theCanvas locked and
	 * mSurfaceHolder held. The body is empty here.
	 */
	public void LogicLoop() {
		
	}
	
	public void SplashLoop() {
		
	}
	
	/**
	 * Called once per frame while GameState is INGAME, under the same canvas lock and monitor as
	 * LogicLoop.
	 */
	public void GameLoop() {
		
	}

	public final void startThreads() {
		// isRunning is set before start so the run loop does not exit on its first check.
		gameThread.isRunning = true;
		
		// start is called only when the thread is not alive, so a thread that is already running
		// is never started a second time.
		if (!gameThread.isAlive()) {
			gameThread.start();
		}
		if (hasMultiTouch) {
			multiTouchThread.isRunning=true;
			if (!multiTouchThread.isAlive()) {
				multiTouchThread.start();
			}	
		} else {
			touchThread.isRunning=true;
			if (!touchThread.isAlive()) {
				touchThread.start();
			}	
		}
		
		// alnofen
		gts = new JavaTestGTS ();
		// A new service wrapper is made and bound to the parent activity on every start. Its
		// Handler belongs to the thread that calls startThreads.
		gts.BindService (getParentActivity());
	}

	public final void stopThreads() {
		boolean retry = true;
		// The run flags are cleared first so every loop exits on its next check. The joins below
		// then wait for those exits.
		if (touchThread!=null) touchThread.isRunning = false;
		if (multiTouchThread!=null) multiTouchThread.isRunning = false;
		gameThread.isRunning = false;
		// alnofen
		if (gts != null) gts.UnbindService(getParentActivity());
		
		// The join sequence is repeated whenever an InterruptedException cuts it short, so this
		// method returns only after the threads have finished.
		while (retry) {
			try {
				if (gameThread!=null) gameThread.join();
				if (touchThread!=null) touchThread.join();				
				if (multiTouchThread!=null) multiTouchThread.join();				
				retry=false;
			} catch (InterruptedException e) {}
		}
		while (retry) {
			try {
				gameThread.join();
				retry=false;
			} catch (InterruptedException e) {
			}
		}
		
		// Nulling the references makes the touch listener return false and lets the next
		// surfaceCreated build fresh threads.
		multiTouchThread=null;
		touchThread=null;
		gameThread=null;
	}	
	


	/**
	 * Time of the most recent key event. MainThread treats a gap of more than 5000 ms as idle.
	 */
	private long lastEvent;
    //Dealing with Keyboard input
    boolean onKeyEvent (int keyCode, KeyEvent msg)
    {
        boolean eventHandled=false;
		lastEvent=System.currentTimeMillis();
		
        // The first device to send a key or joystick event becomes player 1. For example, with
        // devices 7 then 9, device 7 drives the plain flags and device 9 drives the pl2_ flags.
        if (firstDevice<0) firstDevice=msg.getDeviceId();
		// Only columns 4 to 8 of the table are checked, so direction keys return false here. Row 0
		// has the same code in columns 7 and 8, so one key sets both menuPressed and startPressed.
		if (msg.getAction()==KeyEvent.ACTION_DOWN) {
			if (msg.getDeviceId()==firstDevice) {
				// action button B
				if (keyCode==controlOptions[CONTROL_DPAD][4]) {
					actionButton1=true;
					keyBoardOut=true;
					eventHandled=true;
				}
				
				// action button A
				if (keyCode==controlOptions[CONTROL_DPAD][5]) {
					actionButton2=true;
					keyBoardOut=true;
					eventHandled=true;
				}

				// back button
				if (keyCode==controlOptions[CONTROL_DPAD][6]) {
					backPressed=true;
					eventHandled=true;
				}
				
				// menu button
				if (keyCode==controlOptions[CONTROL_DPAD][7]) {
					menuPressed=true;
					eventHandled=true;
				}

				// start button
				if (keyCode==controlOptions[CONTROL_DPAD][8]) {
					startPressed=true;
					eventHandled=true;
				}
			} // end player 1
			
			
			// The opposite test of the block above, so any device other than firstDevice is
			// treated as player 2.
			if (msg.getDeviceId()!=firstDevice) {
				// action button B
				if (keyCode==controlOptions[CONTROL_DPAD][4]) {
					pl2_actionButton1=true;
					keyBoardOut=true;
					eventHandled=true;
				}
				
				// action button A
				if (keyCode==controlOptions[CONTROL_DPAD][5]) {
					pl2_actionButton2=true;
					keyBoardOut=true;
					eventHandled=true;
				}

				// back button
				if (keyCode==controlOptions[CONTROL_DPAD][6]) {
					pl2_backPressed=true;
					eventHandled=true;
				}
				
				// menu button
				if (keyCode==controlOptions[CONTROL_DPAD][7]) {
					pl2_menuPressed=true;
					eventHandled=true;
				}

				// start button
				if (keyCode==controlOptions[CONTROL_DPAD][8]) {
					pl2_startPressed=true;
					eventHandled=true;
				}
			} // end player 2
		} else {
			// On release, each matching button clears both its pressed and its Locked flag. Events
			// other than down and up return false.
			if (msg.getAction()==KeyEvent.ACTION_UP) {
				
				if (msg.getDeviceId()==firstDevice) {
					if (keyCode==controlOptions[1][4]) {
						actionButton1Locked=false;
						actionButton1=false;
						eventHandled=true;
					}
					
					if (keyCode==controlOptions[1][5]) {
						actionButton2Locked=false;
						actionButton2=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][6]) {
						backLocked=false;
						backPressed=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][7]) {
						menuLocked=false;
						menuPressed=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][8]) {
						startLocked=false;
						startPressed=false;
						eventHandled=true;
					} 
				}
				
				if (msg.getDeviceId()!=firstDevice) {
					if (keyCode==controlOptions[1][4]) {
						pl2_actionButton1Locked=false;
						pl2_actionButton1=false;
						eventHandled=true;
					}
					
					if (keyCode==controlOptions[1][5]) {
						pl2_actionButton2Locked=false;
						pl2_actionButton2=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][6]) {
						pl2_backLocked=false;
						pl2_backPressed=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][7]) {
						pl2_menuLocked=false;
						pl2_menuPressed=false;
						eventHandled=true;
					} 
					
					if (keyCode==controlOptions[1][8]) {
						pl2_startLocked=false;
						pl2_startPressed=false;
						eventHandled=true;
					} 
				}
			}
		}
		
        return(eventHandled);
    }	

	/**
	 * The frame thread. It runs until isRunning is cleared, pacing each frame to about 33 ms.
	 */
	class MainThread extends Thread {

		// Flag to hold game state
		public volatile boolean isRunning;

		public MainThread(SurfaceHolder surfaceHolder) {
			isRunning=false;
			// Writes the outer class's mSurfaceHolder, which run() locks and synchronizes on.
			mSurfaceHolder = surfaceHolder;
		}
		
		@Override
		public void run() {
			loopPause = System.currentTimeMillis();
			while (isRunning) {
					loopStart = System.currentTimeMillis();
					worldTicks++;

					if (worldTicks > 1000) {
						worldTicks = 0;
					}

					// Reset before locking, so the finally block posts only a canvas that was
					// actually locked. If lockCanvas returns null, the loop methods still run with
					// theCanvas set to null.
					theCanvas = null;
					try {
						theCanvas = mSurfaceHolder.lockCanvas(null);
						// Frame logic runs while holding the holder's monitor, so any code that
						// also synchronizes on mSurfaceHolder waits until the frame ends.
						synchronized (mSurfaceHolder) {
							switch(GameState) {
								default:
									LogicLoop();
									break;
								case INGAME:
									GameLoop();
									break;
							}
						}
					} finally {
						if (theCanvas != null) {
							// Unlock the canvas and show the graphics
							mSurfaceHolder.unlockCanvasAndPost(theCanvas);
						}
					}

					loopEnd = System.currentTimeMillis();
					// Runs once per second of wall-clock time. It sets secondPassed and advances
					// the idle counter that onGenericMotionEvent uses to choose a new player-1
					// device.
					if ((loopEnd-loopPause)>1000) {
						 secondPassed=true;
						 loopPause=loopEnd;
						 resetFirstDevice++;
					}


					long newEvent=System.currentTimeMillis();
					// Only onKeyEvent updates lastEvent. After 5 seconds without a key event, this
					// resets autoForceScheme and sets keyBoardOut on every frame until a key
					// arrives.
					if ((newEvent-lastEvent)>5000) {
						autoForceScheme=-1;
						keyBoardOut=true;
					}

					int fpsSleep;
					// Targets about 30 frames per second. If a frame's work takes 12 ms, the
					// thread sleeps 21 ms. If it takes 40 ms, it still sleeps 2 ms.
					if ((loopEnd - loopStart) < 33) {
						fpsSleep = 33 - (int) (loopEnd - loopStart);
					} else {
						fpsSleep = 2;
					}

					try {
						sleep(fpsSleep);
					} catch (InterruptedException e) {
					}
			}
		}
	}
	
	
	public int forceScheme=-1;
	public int autoForceScheme=-1;
	/**
	 * -1 means no player-1 device has been chosen yet. onKeyEvent and onGenericMotionEvent assign
	 * it, and idle motion resets it.
	 */
	private int firstDevice=-1;
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent motionEvent) {
		// Events that are not from a joystick return false, so the system can still handle them.
		if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
			return false;
		}
		// main pad controls
		float axisX = motionEvent.getAxisValue(MotionEvent.AXIS_X, motionEvent.getActionIndex());
		// Each axis gets a 0.01 dead zone and is then rounded to two decimals. For example, 0.004
		// becomes 0 and 0.456 becomes 0.46.
		if (Math.abs(axisX)<0.01) axisX=0;
		axisX=(float)(Math.round(axisX*100.0)/100.0);
		float axisY = motionEvent.getAxisValue(MotionEvent.AXIS_Y, motionEvent.getActionIndex());
		if (Math.abs(axisY)<0.01) axisY=0;
		axisY=(float)(Math.round(axisY*100.0)/100.0);

		// hat axes
		float axisX15 = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X, motionEvent.getActionIndex());
		if (Math.abs(axisX15)<0.01) axisX15=0;
		axisX15=(float)(Math.round(axisX15*100.0)/100.0);
		float axisY15 = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y, motionEvent.getActionIndex());
		if (Math.abs(axisY15)<0.01) axisY15=0;
		axisY15=(float)(Math.round(axisY15*100.0)/100.0);

		// second stick axes
		float axisX11 = motionEvent.getAxisValue(MotionEvent.AXIS_Z, motionEvent.getActionIndex());
		if (Math.abs(axisX11)<0.01) axisX11=0;
		axisX11=(float)(Math.round(axisX11*100.0)/100.0);
		float axisY11 = motionEvent.getAxisValue(MotionEvent.AXIS_RZ, motionEvent.getActionIndex());
		if (Math.abs(axisY11)<0.01) axisY11=0;
		axisY11=(float)(Math.round(axisY11*100.0)/100.0);

		// More than 5 seconds have passed since the last joystick motion, so the next device to
		// move becomes player 1.
		if (resetFirstDevice>5) {
			// no motion for a while, pick the first device again
			firstDevice=-1;
		}
		resetFirstDevice=0;
		
		if (firstDevice<0) firstDevice=motionEvent.getDevice().getId();
		
		if  (motionEvent.getDeviceId()==firstDevice) {
			// The stick and the hat share the direction flags: either one past zero presses that
			// direction. A release clears the Locked flag too.
			if (axisX < 0.0f || axisX15 < 0.0f) {
				leftPressed=true;
			} else {
				leftPressed=false;
				leftLocked=false;
			}
			if (axisX > 0.0f || axisX15 > 0.0f) {
				rightPressed=true;
			} else {
				rightPressed=false;
				rightLocked=false;
			}
			if (axisY < 0.0f || axisY15 < 0.0f) {
				upPressed=true;
			} else {
				upPressed=false;
				upLocked=false;
			}
			if (axisY > 0.0f || axisY15 > 0.0f) {
				downPressed=true;
			} else {
				downPressed=false;
				downLocked=false;
			}
			

		} else {
			if (axisX < 0.0f || axisX15 < 0.0f) {
				pl2_leftPressed=true;
			} else {
				pl2_leftPressed=false;
				pl2_leftLocked=false;
			}
			if (axisX > 0.0f || axisX15 > 0.0f) {
				pl2_rightPressed=true;
			} else {
				pl2_rightPressed=false;
				pl2_rightLocked=false;
			}
			if (axisY < 0.0f || axisY15 < 0.0f) {
				pl2_upPressed=true;
			} else {
				pl2_upPressed=false;
				pl2_upLocked=false;
			}
			if (axisY > 0.0f || axisY15 > 0.0f) {
				pl2_downPressed=true;
			} else {
				pl2_downPressed=false;
				pl2_downLocked=false;
			}
		}

		
		return true;
	}

	/**
	 * Its run loop only sleeps until stopped. The touch work happens in onTouchEvent, on whatever
	 * thread delivers the event.
	 */
	class MultiTouchThread extends Thread {
		public volatile boolean isRunning;

		public MultiTouchThread() {
			isRunning=false;
		}

		@Override
		public void run() {
			while (isRunning) {
				try {
					sleep(64);
				} catch (InterruptedException e) {}
			}
		}

		/**
		 * Splits the action into its masked type and pointer index. It then updates the shared
		 * touch coordinates and per-pointer slots, and always returns true.
		 */
		boolean onTouchEvent(MotionEvent ev) {
			int action = ev.getAction();
			float x;
			float y;
			int index;
			int id;

			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				// For ACTION_DOWN the index bits are 0, so the first pointer is recorded. touchX
				// and touchY are set before the index is checked.
				index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				x = ev.getX(index);
				y = ev.getY(index);

				touched = true;

				touchX = x;
				touchY = y;
				
				if (index != MotionEvent.INVALID_POINTER_ID) {
					id = ev.getPointerId(index);
					mTouchX[id] = (int) x;
					mTouchY[id] = (int) y;
				}
			}
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
				// a move carries every pointer that is down, so all of them are refreshed
				for (index = 0; index < ev.getPointerCount(); index++) {
					x = ev.getX(index);
					y = ev.getY(index);

					touched = true;

					// After the loop, touchX and touchY hold the last pointer's position, cut to
					// whole pixels.
					touchX = (int) x;
					touchY = (int) y;

					id = ev.getPointerId(index);
					mTouchX[id] = (int) x;
					mTouchY[id] = (int) y;
				}
			}

			// A cancel clears the single-touch state as a release does and marks the indexed
			// pointer's slot empty.
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
				index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

				touchReleased = true;
				touched = false;

				touchX = -1;
				touchY = -1;

				if (index != MotionEvent.INVALID_POINTER_ID) {
					id = ev.getPointerId(index);
					mTouchX[id] = -1;
					mTouchY[id] = -1;
				}
			}

			// A new pointer takes over touchX and touchY, so the single-touch position follows the
			// most recent finger.
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

				if (index != MotionEvent.INVALID_POINTER_ID) {

					touchX = (int) ev.getX(index);
					touchY = (int) ev.getY(index);

					id = ev.getPointerId(index);
					mTouchX[id] = (int) ev.getX(index);
					mTouchY[id] = (int) ev.getY(index);

					touched = true;
				}
			}

			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				// Clears the single-touch position but leaves touched as it was. Only ACTION_UP
				// and ACTION_CANCEL set touched to false.
				touchX = -1;
				touchY = -1;


				index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

				if (index != MotionEvent.INVALID_POINTER_ID) {
					id = ev.getPointerId(index);
					mTouchX[id] = -1;
					mTouchY[id] = -1;
				}
			}

			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

				// Get the index of the pointer associated with the action.
				index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

					// The last finger has lifted, so this marks a release for readers of
					// touchReleased.
					touchReleased = true;
					touched = false;

					touchX = -1;
					touchY = -1;


				if (index != MotionEvent.INVALID_POINTER_ID) {
					id = ev.getPointerId(index);
					mTouchX[id] = -1;
					mTouchY[id] = -1;
				}
			}
			
			try {
				// sleep is static, so this pauses the thread that delivered the event for about 40
				// ms, not this thread object.
				sleep(40);
			} catch (InterruptedException e) {
			}
			
			return true;

		}

	}
	
	/**
	 * Single-touch variant, used below SDK level 5. Only slot 0 of the pointer arrays is used.
	 */
	class TouchThread extends Thread {
		public volatile boolean isRunning;

		public TouchThread() {
			isRunning=false;
		}

		@Override
		public void run() {
			while (isRunning) {


				try {
					sleep(64);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Down and move events record the position in slot 0, and up writes -1 there. Any other
		 * action, such as a cancel, returns false and leaves touched as it was.
		 */
		boolean onTouchEvent(MotionEvent event) {
			boolean isTouchEvent=true;

			// use the first touch
			if (((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE))) {
				
				touchX = event.getX();
				touchY = event.getY();
				mTouchX[0] = (int) touchX;
				mTouchY[0] = (int) touchY;
				touched = true;
				try {
					sleep(40);
				} catch (InterruptedException e) {
				}				
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touched = false;
					touchReleased=true;
	
					touchX = -1;
					touchY = -1;
	
					mTouchX[0] = (int) touchX;
					mTouchY[0] = (int) touchY;
					
					try {
						sleep(40);
					} catch (InterruptedException e) {
					}
				} else {
					try {
						sleep(40);
					} catch (InterruptedException e) {
					}
					isTouchEvent=false;
				}
			}

			return isTouchEvent;
		}
	}

	public void init() {
		
	}
	public void setParentActivity(Activity parentActivity) {
		// The cast throws ClassCastException if the activity is not a Startup.
		myActivity = (Startup)parentActivity;
	}
	public Activity getParentActivity() {
		return myActivity;
	}
	public void buyGame() {}
	/**
	 * Reads the assets of the parent activity, so setParentActivity must have been called first.
	 */
	public AssetManager getAssets() {
		return myActivity.getAssets();
	}
	

	public void onDestroy() {
	}
	
	public void quit() {
		
		
		// The result is set before finish so the caller receives RESULT_OK.
		myActivity.setResult(Activity.RESULT_OK);
		myActivity.finish();
	}

    
    /**
     * Service wrapper. Each callback packs its arguments into a small holder and posts it to
     * m_handler. The matching do* method then changes the outer fields on the handler's thread.
     */
    class JavaTestGTS extends AlnoFenService {
    	private GTSHandler m_handler = null;

    	public JavaTestGTS() {
    		super();
    		// The no-argument Handler binds to the Looper of the constructing thread. That thread
    		// must have a Looper, or the constructor throws RuntimeException.
    		m_handler = new GTSHandler ();
    	}

    	@Override
    	protected void ButtonAction(ControllerPlayer player, ControllerEvent.CommonCodes code, boolean pushed) {
    		Message msg = m_handler.obtainMessage(GTSHandler.HANDLER_BUTTON);
    		GButton b = new GButton ();
    		b.player = player;
    		b.code = code;
    		b.pressed = pushed;
    		msg.obj = b;
    		m_handler.sendMessage(msg);
		}

		/**
		 * Any button from any player sets keyBoardOut, but only player 1's buttons change flags. X
		 * maps to actionButton1 and A to actionButton2, while both B and BACK drive backPressed.
		 */
		protected void doButtonAction(GButton b) {
			int playerId = b.player.getPlayerNumber();

			keyBoardOut=true;

			if (playerId==1) {
				
				if (b.code==ControllerEvent.CommonCodes.DPAD_LEFT) {
					if (b.pressed) leftPressed=true; else {leftPressed=false; leftLocked=false;} 
				}
				if (b.code==ControllerEvent.CommonCodes.DPAD_RIGHT) {
					if (b.pressed) rightPressed=true; else {rightPressed=false; rightLocked=false;} 
				}
				if (b.code==ControllerEvent.CommonCodes.DPAD_UP) {
					if (b.pressed) upPressed=true; else {upPressed=false; upLocked=false;} 
				}
				if (b.code==ControllerEvent.CommonCodes.DPAD_DOWN) {
					if (b.pressed) downPressed=true; else {downPressed=false; downLocked=false;} 
				}
				
				if (b.code==ControllerEvent.CommonCodes.A_BUTTON) {
					if (b.pressed) actionButton2=true; else {actionButton2=false; actionButton2Locked=false;} 
				}
				
				if (b.code==ControllerEvent.CommonCodes.B_BUTTON) {
					if (b.pressed) backPressed=true; else {backPressed=false; backLocked=false;} 
				}
				
				
				if (b.code==ControllerEvent.CommonCodes.X_BUTTON) {
					if (b.pressed) actionButton1=true; else {actionButton1=false; actionButton1Locked=false;} 
				}
				
				
				if (b.code==ControllerEvent.CommonCodes.BACK_BUTTON) {
					if (b.pressed) backPressed=true; else {backPressed=false; backLocked=false;} 
				}
			}
		}

		@Override
		protected void AnalogEvent(ControllerPlayer player, ControllerEvent.CommonCodes code, float x, float y) {
			Message msg = m_handler.obtainMessage(GTSHandler.HANDLER_ANALOG);
			GAnalog b = new GAnalog ();
			b.player = player;
			b.code = code;
			b.x = x;
			b.y = y;
			msg.obj = b;
			m_handler.sendMessage(msg);
		}

		/**
		 * isAnalog is set for every analog event, even when the player number is neither 1 nor 2
		 * and no stick value changes.
		 */
		protected void doAnalogEvent(GAnalog b) {
			int playerId = b.player.getPlayerNumber();

			isAnalog=true;
			if (playerId == 1) {
				if (b.code==ControllerEvent.CommonCodes.LEFT_ANALOG) {
					pl1_stickX=b.x;
					pl1_stickY=b.y;
				} else {
					pl1_stickX2=b.x;
					pl1_stickY2=b.y;
				}
					
			} 
			if (playerId == 2) {
				if (b.code==ControllerEvent.CommonCodes.LEFT_ANALOG) {
					pl2_stickX=b.x;
					pl2_stickY=b.y;
				} else {
					pl2_stickX2=b.x;
					pl2_stickY2=b.y;
				}
			}
		}

		@Override
		protected void ControllerAction(ControllerPlayer player, boolean connected) {
			Message msg = m_handler.obtainMessage(GTSHandler.HANDLER_CONTROLLER);
			GController b = new GController ();
			b.player = player;
			b.connected = connected;
			msg.obj = b;
			m_handler.sendMessage(msg);
		}

		/**
		 * The player number is read but not used. A disconnect of any player clears isAlnoFen,
		 * keyBoardOut and isAnalog.
		 */
		protected void doControllerAction(GController b) {
			b.player.getPlayerNumber();

			if (b.connected) {
				isAlnoFen=true;
				keyBoardOut=true;
			} else {
				isAlnoFen=false;
				keyBoardOut=false;
				isAnalog=false;
			}
		}

		@Override
		protected void ServiceStatus(boolean isConnected) {
			// The status is boxed into msg.obj, and handleMessage unboxes it for doServiceStatus.
			m_handler.sendMessage (m_handler.obtainMessage (GTSHandler.HANDLER_SERVICE, Boolean.valueOf(isConnected)));
		}

		protected void doServiceStatus(boolean isConnected) {
		}

		/**
		 * Sends each message to its do* method by its what code. Unknown codes are ignored.
		 */
		class GTSHandler extends Handler {
			public static final int HANDLER_BUTTON = 0;
			public static final int HANDLER_ANALOG = 1;
			public static final int HANDLER_CONTROLLER = 2;
			public static final int HANDLER_SERVICE = 3;

			public GTSHandler () {
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_BUTTON:
					doButtonAction ((GButton) msg.obj);
					break;

				case HANDLER_ANALOG:
					doAnalogEvent ((GAnalog) msg.obj);
					break;

				case HANDLER_CONTROLLER:
					doControllerAction ((GController) msg.obj);
					break;

				case HANDLER_SERVICE:
					doServiceStatus ((Boolean) msg.obj);
					break;
				}
			}
		}

		/**
		 * Value holders that carry one callback's arguments through the handler's message queue.
		 */
		class GButton {
    		public ControllerPlayer player;
    		public ControllerEvent.CommonCodes code;
    		public boolean pressed;
    	}

    	class GAnalog {
    		public ControllerPlayer player;
    		public ControllerEvent.CommonCodes code;
    		public float x;
    		public float y;
    	}

    	class GController {
    		public ControllerPlayer player;
    		public boolean connected;
    	}
     }
}
