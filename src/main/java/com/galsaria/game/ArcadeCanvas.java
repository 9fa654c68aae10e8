/*
 * Provides a SurfaceView base for a game: a render thread paces frames to about 33 ms and, while
 * holding the locked canvas in the static theCanvas, calls GameLoop when GameState is INGAME and
 * LogicLoop otherwise. Touch, key and generic motion events arrive through the view's listeners
 * and overrides and are turned into public and static flags such as touched, mTouchX, leftPressed
 * or pl2_upPressed, which the per-frame hooks can read. The first device to send input drives the
 * player-one flags and any other device drives the pl2_ flags. Threads are created and started in
 * surfaceCreated and stopped and joined in surfaceDestroyed, and setParentActivity must be called
 * before any method that uses the activity.
 */
package com.galsaria.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.util.Random;

/**
 * GameLoop, LogicLoop, init, SplashLoop, ConfigChanged, onPause, onResume and the score and
 * achievement methods are empty in this class, so a frame does nothing beyond input tracking and
 * pacing unless they are overridden.
 */
public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {
	public static final boolean	isOuya = false;
	public static final boolean	isGamestick = false;
	
	public static final boolean	isGooglePlayLicence=true;
	public static final boolean	isAmazon=false;			//	used for Amazon version of the game
	/**
	 * Unlike the flags above it is not final, so it can be changed while the game runs.
	 */
	public static boolean		isDemo=false;

	/**
	 * Scheme identifiers; in this class forceScheme and autoForceScheme only ever hold -1, meaning
	 * no scheme chosen.
	 */
	public static final int CONTROL_DPAD=0;				// define control types
	public static final int CONTROL_HWKEYBOARD=1;
	public static final int CONTROL_XPERIAPLAY=2;
	public static final int CONTROL_CUSTOM=3;

	/**
	 * Set by the device check in the constructor, by any handled controller input, and by the idle
	 * check in the render loop on the flagged devices.
	 */
	public boolean isController=false;					// if we have a controller assigned
	public boolean isXperiaPlay=false;					// running on an XPERIA PLAY
	public boolean isAndroidTV=false;					// running on Android TV
	/**
	 * Evaluated at construction from the model-name prefix; the constructor clears it again when
	 * the model name also contains "tablet".
	 */
	public boolean isNvidiaShield=Build.MODEL.startsWith("SHIELD");	// running on an NVIDIA SHIELD

	public Resources res = getResources();
	public boolean twoPlayerController=false;
	public boolean	isAnalog=false;

	
    /**
     * Holds a canvas only while the render thread has the surface locked, so drawing code must use
     * it during GameLoop or LogicLoop; between frames, or if locking failed, it is null.
     */
    public static Canvas theCanvas=null;

    private long loopStart;
    /**
     * Start of the current one-second window, used to raise secondPassed and count idle seconds.
     */
    public long loopPause;
    private long loopEnd;

    /**
     * Set true once per second by the render thread and never cleared in this class.
     */
    public boolean secondPassed;
	public static Paint myPaint;
    
    /**
     * Selects which hook runs each frame; see the IN* constants.
     */
    public int GameState;
	private Activity myActivity;
	public static Random randomGenerator;

	public static int displayW;
	public static int displayH;
	/**
	 * Frame counter in the range 0 to 1000: the increment that reaches 1001 is reset to 0.
	 */
	public static int worldTicks;

	public static float touchDistanceX,touchDistanceY;
	public static boolean touchFlinged,touchScrolled;

	public static boolean touched;
	public static boolean	touchReleased;
	public static float	touchX,touchY;
	public GestureDetector gestureDetector;
	/**
	 * Slots are indexed directly by pointer ID, so only IDs 0 to 23 fit; -1 marks a slot with no
	 * finger down.
	 */
	public static int mTouchX[] = new int[24];
	public static int mTouchY[] = new int[24];
	public static int mTouchID[] = new int[24];
	
	public static int touchID;
	public static int touchDuration;

	private SurfaceHolder mSurfaceHolder;
    public MainThread gameThread;
    public MultiTouchThread multiTouchThread;

	
	/**
	 * Only INGAME routes frames to GameLoop; every other value, including ININIT set by the
	 * constructor, routes to LogicLoop.
	 */
	public static final int ININIT=40;
	public static final int INSPLASH=41;
	public static final int INMENU=42;
	public static final int INGAME=43;
	public static final int INLOADER=44;
	
	public ArcadeCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        
		backLocked=false;
		backPressed=false;
		
		myPaint=new Paint();
		GameState=ININIT;
		randomGenerator=new Random();

		// A device whose Build.DEVICE contains this code is flagged through isXperiaPlay, which
		// also enables the DPAD_CENTER mapping in onKeyEvent, and is treated as having a
		// controller from the start.
		if (Build.DEVICE.contains("R800")) {
			isXperiaPlay=true;
			isController=true;
		}

		if (isNvidiaShield) {
			// A matching tablet model is unflagged, so the idle check in the render loop will not
			// force controller mode on it.
			if (Build.MODEL.toLowerCase().contains("tablet")) {
				isNvidiaShield=false;
				isController=false;
			}
		}

		// Touches are consumed only while multiTouchThread exists, that is between surfaceCreated
		// and surfaceDestroyed; outside that window false is returned.
		setOnTouchListener(new OnTouchListener(){
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return multiTouchThread!=null?multiTouchThread.onTouchEvent(event):false;
	        }
	    });

		setOnKeyListener(new OnKeyListener() {

		    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		        return onKeyEvent(keyCode, keyEvent);
		    }
		});
		
		resetTouch();
        // Both focus settings are needed for the key listener to receive events, including in
        // touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
	
	/**
	 * Puts every touch field into the no-touch state: coordinates and IDs at -1, touched false and
	 * touchReleased true, with scroll and fling cleared.
	 */
	public static final void resetTouch() {
		int t;
		touchX=-1; touchY=-1;
		touched=false;
		touchReleased=true;
		for (t=mTouchX.length-1;t>=0;t--) {
			mTouchX[t]=-1;
			mTouchY[t]=-1;
			mTouchID[t]=-1;
		}

		touchScrolled=false;
		touchFlinged=false;
		touchDistanceX=0;
		touchDistanceY=0;
	}
	
	
	/**
	 * Returns a value from 0 up to upperlimit minus 1; upperlimit must be positive, and the
	 * constructor must have run so randomGenerator exists.
	 */
	public static final int getRandom(int upperlimit) {
		return randomGenerator.nextInt(upperlimit);
	}

	public MainThread getThread() {
        return gameThread;
    }
    
    /**
     * Returns the bundle unchanged; no state is stored.
     */
    public Bundle saveState(Bundle map) {
        return map;
    }
    
    public void restoreState(Bundle savedState) {}
        
    /**
     * Reports true only for a 90-degree rotation, so 270 degrees counts as not vertical; needs
     * myActivity set.
     */
    public boolean isVertical() {
    	WindowManager w = (WindowManager) myActivity.getSystemService(Context.WINDOW_SERVICE);
    	Display d = w.getDefaultDisplay();
    	return d.getOrientation() == Surface.ROTATION_90;
    }
    
    public void setVertical() {
    	myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public void setHorizontal() {
        myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    
	
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	
        // Size is stored before ConfigChanged so that hook already sees the new dimensions.
        displayW=width;
        displayH=height;

        ConfigChanged();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Fresh thread objects are made for every new surface because a Java Thread can be started
        // only once.
        gameThread=new MainThread(holder);
    	multiTouchThread=new MultiTouchThread();
    	
        startThreads();
    }
    

    public void ConfigChanged() {

    }
    
    
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopThreads();
    }
	
    public void onDestroy() {
    	
    }

    public final void startThreads() {
    	// isRunning is raised before start so the run loop does not exit at once, and the isAlive
    	// check avoids starting a thread twice.
    	gameThread.isRunning = true;
        if (!gameThread.isAlive()) {
          	gameThread.start();
        }

        multiTouchThread.isRunning=true;
    	if (!multiTouchThread.isAlive()) {
    		multiTouchThread.start();
    	}
    }
    

    /**
     * Clears both run flags first so each loop ends after its current pass, then joins both
     * threads, retrying if the wait is interrupted; gameThread must not be null when this is
     * called.
     */
    public final void stopThreads() {
    	boolean retry = true;

    	if (multiTouchThread!=null) multiTouchThread.isRunning = false;
    	gameThread.isRunning=false;
    	while (retry) {
	            try {
	            	if (gameThread!=null) gameThread.join();
	            	if (multiTouchThread!=null) multiTouchThread.join();
	            	retry = false;
	            	
	            } catch (InterruptedException e) {}
        }
        
    	while (retry) {
	            try {
	            	gameThread.join();
	                retry = false;
	            } catch (InterruptedException e) {}
        }
    	
    	// With the references gone, onTouch returns false and getThread returns null until the
    	// next surfaceCreated.
    	multiTouchThread=null;
    	gameThread=null;
    }
    
    public void buyGame() {
    	// called to buy the full version
    }
    
    /**
     * Needs myActivity set; reports RESULT_OK to the caller before closing the activity.
     */
    public void quit() {
		myActivity.setResult(Activity.RESULT_OK);
        myActivity.finish();
    }
    
	/**
	 * Each Pressed flag is true while its input is held; its Locked partner is cleared on release
	 * in this class, so any lock lasts at most until the key or axis is let go.
	 */
	public boolean keyBoardOut;
	public boolean upPressed,upLocked;
	public boolean downPressed,downLocked;
	public boolean rightPressed,rightLocked;
	public boolean leftPressed,leftLocked;
	public boolean actionButton1,actionButton1Locked;
	public boolean actionButton2,actionButton2Locked;
	public boolean optionButton,optionButtonLocked;
	public boolean startPressed,startLocked;
	public boolean menuPressed,menuLocked;
	public boolean backPressed,backLocked;
	
	public boolean pl2_upPressed,pl2_upLocked;
	public boolean pl2_downPressed,pl2_downLocked;
	public boolean pl2_rightPressed,pl2_rightLocked;
	public boolean pl2_leftPressed,pl2_leftLocked;
	public boolean pl2_actionButton1,pl2_actionButton1Locked;
	public boolean pl2_actionButton2,pl2_actionButton2Locked;
	public boolean pl2_menuPressed,pl2_menuLocked;
	public boolean pl2_startPressed,pl2_startLocked;
	public boolean pl2_backPressed,pl2_backLocked;
	
	public float pl1_stickX,pl1_stickY,pl1_stickX2,pl1_stickY2;
	public float pl2_stickX,pl2_stickY,pl2_stickX2,pl2_stickY2;
	
	public boolean paused;
	
	/**
	 * Render thread: each pass locks the canvas, runs the hook chosen by GameState, posts the
	 * frame, updates the per-second and idle state, then sleeps to pace the loop.
	 */
	class MainThread extends Thread {
        public volatile boolean isRunning=false;
        
        public MainThread(SurfaceHolder surfaceHolder) {
            // Stores the holder in the outer view's field, which the run loop locks and draws
            // into.
            mSurfaceHolder = surfaceHolder;
            
        }

        @Override
        public void run() {
        		loopPause=System.currentTimeMillis();
	            while (isRunning) {
	            	loopStart=System.currentTimeMillis();
					worldTicks++;
					if (worldTicks>1000) worldTicks=0;
					
					// Cleared before locking so the finally block never posts a canvas from an
					// earlier frame if lockCanvas throws.
					theCanvas=null;
		            try {
	                    theCanvas = mSurfaceHolder.lockCanvas(null);
	                    // Hooks run while holding the holder's monitor, so other code that
	                    // synchronizes on it cannot change shared state mid-frame.
	                    synchronized (mSurfaceHolder) {
	                    	switch (GameState) {
	                    		default:
	                    			LogicLoop();
	                    			break;
	                    			
	                    		case INGAME:
	                    			GameLoop();
	                    			break;
	                    			
	                    	}
	                    	
	                    }
	                    
	                } finally {
	                    // lockCanvas can return null, for example when the surface is not ready;
	                    // posting happens only for a canvas that was actually locked.
	                    if (theCanvas != null) {
	                    	mSurfaceHolder.unlockCanvasAndPost(theCanvas);
	                    }
	                }
		            loopEnd=System.currentTimeMillis();
		            // Each time more than 1000 ms have passed, secondPassed is raised and
		            // resetFirstDevice counts one more second without motion input.
		            if ((loopEnd-loopPause) > 1000) {
		            	secondPassed=true;
		            	loopPause=loopEnd;
		            	resetFirstDevice++;
		            }

		            long newEvent=System.currentTimeMillis();
		            // After more than 5000 ms without key or motion input the on-screen mode falls
		            // back to touch, except on the flagged TV-style devices which stay in
		            // controller mode; lastEvent starts at 0, so this fires on the first frame.
		            if ((newEvent-lastEvent)>5000) {
		            	autoForceScheme=-1;
		            	keyBoardOut=false;
		            	if (isNvidiaShield || isAndroidTV) {
		            		keyBoardOut=true;
		            		isController=true;
		            	}
		            	// automatically scale down the amount of controls on screen,no input from controller
		            }

					int loopSpeed;
		            // Targets about 33 ms per frame: a frame that took 10 ms sleeps 23 ms, while
		            // one that took 40 ms still sleeps 2 ms.
		            if ((loopEnd-loopStart) < 33)
		            	loopSpeed=33-(int)(loopEnd-loopStart);
		            else
		            	loopSpeed=2;

					try {
		            	sleep(loopSpeed);
					} catch (InterruptedException e){}
	            }
        }
	}
	
	/**
	 * Its run method only sleeps in 64 ms steps while isRunning; onTouchEvent runs on whichever
	 * thread delivers the touch, not on this one.
	 */
	class MultiTouchThread extends Thread {
		public volatile boolean isRunning=false;
		
        @Override
		 public void run() {
		    while(isRunning) {
		       try {
		          sleep(64);
		       }
		       catch(InterruptedException e){}

			 }
		 }
		
		/**
		 * Maps each action to the touch fields: a down or move records coordinates in touchX and
		 * touchY and in the slot for the pointer ID, an up or cancel clears them.
		 */
		boolean onTouchEvent(MotionEvent ev) {
		      int action = ev.getAction();
		      int pointerIndex;
		      int pointerId;
		      
		      
		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			        // The pointer index comes from the action bits; for example an action of
			        // 0x0105 gives index 1.
			        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			        pointerId = ev.getPointerId(pointerIndex);
			        touchX=(int)ev.getX(pointerIndex);
			        touchY=(int)ev.getY(pointerIndex);
			        mTouchX[pointerId]=(int)ev.getX(pointerIndex);
			        mTouchY[pointerId]=(int)ev.getY(pointerIndex);
					touched=true;
		      }

		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			        if (pointerIndex != -1) {
				        pointerId = ev.getPointerId(pointerIndex);
						
						float x=ev.getX(pointerIndex);
						float y=ev.getY(pointerIndex);
						touched=true;
						touchX=x;
						touchY=y;
				        mTouchX[pointerId]=(int)x;
				        mTouchY[pointerId]=(int)y;
					
			        }
		      }
		      
		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
		        // A move event carries every active pointer, so all slots are refreshed and touchX
		        // and touchY end with the last pointer's position.
		        for (pointerIndex = 0; pointerIndex < ev.getPointerCount(); pointerIndex++) {
			        if (pointerIndex != -1) {
				        pointerId = ev.getPointerId(pointerIndex);
				        
						float x=ev.getX(pointerIndex);
						float y=ev.getY(pointerIndex);
						
						touched=true;
						touchX=(int)x;
						touchY=(int)y;
				        mTouchX[pointerId]=(int)x;
				        mTouchY[pointerId]=(int)y;
			        }
		        }
		      }
		      
		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			        if (pointerIndex != -1) {
				        pointerId = ev.getPointerId(pointerIndex);
			            touchReleased=true;
						touched=false;
						touchX=-1;
						touchY=-1;
				        mTouchX[pointerId]=-1;
				        mTouchY[pointerId]=-1;
			        }
		      }
		      
		      // One finger of several lifting clears its slot and the last-touch coordinates but
		      // leaves touched true, since others are still down.
		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			        if (pointerIndex != -1) {
				        pointerId = ev.getPointerId(pointerIndex);
				        touchX=-1;
						touchY=-1;
				        mTouchX[pointerId]=-1;
				        mTouchY[pointerId]=-1;
			        }
		      }
		      
		      // The last finger lifting sets touchReleased and clears touched.
		      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			        if (pointerIndex != -1) {
				        pointerId = ev.getPointerId(pointerIndex);
			            touchReleased=true;
						touched=false;
						touchX=-1;
						touchY=-1;
				        mTouchX[pointerId]=-1;
				        mTouchY[pointerId]=-1;
					
			        }
		      }
		      

		      try {
		          // Pauses the calling thread 40 ms before returning true, which consumes the
		          // event.
		          sleep(40);
		      }
		      catch(InterruptedException e){}

		      return true;
		}
	}

	/**
	 * Seconds since the last generic motion event; the render thread increments it and
	 * onGenericMotionEvent resets it.
	 */
	private int resetFirstDevice;
	/**
	 * Device ID that feeds the player-one flags; -1 means none chosen yet, so the next event's
	 * device takes the role.
	 */
	private int firstDevice=-1; // device Id of first controller
	private long lastEvent;
	public int forceScheme=-1;	// if set, force a specific scheme else follow what the autoForceScheme has determined
	public int autoForceScheme=-1;	// if forceScheme is -1, then we use the determined scheme
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent motionEvent){
		boolean returnResult=false;
		
		// the event's own source: a gamepad device also lists button sources
		int source = motionEvent.getSource();
		float x,y,hatX,hatY,rightX,rightY;

		lastEvent=System.currentTimeMillis();

		// After more than 30 seconds with no motion input the first device is forgotten, so the
		// next device to move becomes player one.
		if (resetFirstDevice>30) {
			firstDevice=-1;
		}
		resetFirstDevice=0;
		if(firstDevice<0) firstDevice=motionEvent.getDevice().getId();
		
		
		// Button-class sources are not handled here and the event is passed on.
		if((source & InputDevice.SOURCE_CLASS_BUTTON) == InputDevice.SOURCE_CLASS_BUTTON) {
			returnResult=false;
		} else if (((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) ||
					((source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) ||
					((source & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK)) {
			
			keyBoardOut=true;
			isController=true;
			
			x = motionEvent.getAxisValue(MotionEvent.AXIS_X, motionEvent.getActionIndex());
			y = motionEvent.getAxisValue(MotionEvent.AXIS_Y, motionEvent.getActionIndex());
			hatX=motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X, motionEvent.getActionIndex());
			hatY=motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y, motionEvent.getActionIndex());
			rightX=motionEvent.getAxisValue(MotionEvent.AXIS_Z, motionEvent.getActionIndex());
			rightY=motionEvent.getAxisValue(MotionEvent.AXIS_RZ, motionEvent.getActionIndex());

			
			// Dead zone: any axis under 0.5 in magnitude reads as 0, so 0.4 becomes 0 while 0.6
			// stays 0.6.
			if (Math.abs(x)<0.5) x=0;
			if (Math.abs(y)<0.5) y=0;
			if (Math.abs(hatX)<0.5) hatX=0;
			if (Math.abs(hatY)<0.5) hatY=0;
			if (Math.abs(rightX)<0.5) rightX=0;
			if (Math.abs(rightY)<0.5) rightY=0;
			
			// Rounds to two decimals, for example 0.734 becomes 0.73.
			x=(float) (Math.round(x*100.0)/100.0);
			y=(float) (Math.round(y*100.0)/100.0);
			hatX=(float) (Math.round(hatX*100.0)/100.0);
			hatY=(float) (Math.round(hatY*100.0)/100.0);
			rightX=(float) (Math.round(rightX*100.0)/100.0);
			rightY=(float) (Math.round(rightY*100.0)/100.0);
		
			// Scales to about -128 to 128 with y negated so pushing up is positive; 0.73 gives
			// 93.44.
			pl1_stickX=128*x;
			pl1_stickY=-128*y;
			
			if (pl1_stickX>-16 && pl1_stickX<16) pl1_stickX=0;
			if (pl1_stickY>-16 && pl1_stickY<16) pl1_stickY=0;
			
			
			isAnalog=true;
			// Any non-zero axis after the dead zone counts as pressed; a zero axis clears both the
			// Pressed and Locked flags for that direction.
			if(motionEvent.getDeviceId()==firstDevice) {
				// primary input
				if (x<0f)
					leftPressed=true;
				else {
					leftPressed=false;
					leftLocked=false;
				}
					
				if (x>0f)
					rightPressed=true;
				else {
					rightPressed=false;
					rightLocked=false;
				}
				
				if (y<0f)
					upPressed=true;
				else {
					upPressed=false;
					upLocked=false;
				}
					
				if (y>0f)
					downPressed=true;
				else {
					downPressed=false;
					downLocked=false;
				}
				returnResult=true;
				
			} else {
				// secondary input
				
				if (x<0f)
					pl2_leftPressed=true;
				else {
					pl2_leftPressed=false;
					pl2_leftLocked=false;
				}
					
				if (x>0f)
					pl2_rightPressed=true;
				else {
					pl2_rightPressed=false;
					pl2_rightLocked=false;
				}
				
				if (y<0f)
					pl2_upPressed=true;
				else {
					pl2_upPressed=false;
					pl2_upLocked=false;
				}
					
				if (y>0f)
					pl2_downPressed=true;
				else {
					pl2_downPressed=false;
					pl2_downLocked=false;
				}
				returnResult=true;
			}
			
		}

		return returnResult;
	}
	

	
	/**
	 * Maps D-pad and face-button presses and releases to player-one flags for firstDevice and to
	 * pl2_ flags for other devices, and back, menu and start to shared flags.
	 */
	boolean onKeyEvent(int keyCode, KeyEvent msg) {
		final int action = msg.getAction();
		boolean returnResult=false;
		
		/*
		KEYCODE_BUTTON_A			96
		KEYCODE_BUTTON_B			97
		KEYCODE_BUTTON_C			98
		KEYCODE_BUTTON_X			99
		KEYCODE_BUTTON_Y			100
		KEYCODE_BUTTON_Z			101
		KEYCODE_BUTTON_L1			102
		KEYCODE_BUTTON_R1			103
		KEYCODE_BUTTON_L2			104
		KEYCODE_BUTTON_R2			105
		KEYCODE_BUTTON_THUMBL		106
		KEYCODE_BUTTON_THUMBR		107
		KEYCODE_BUTTON_START		108
		KEYCODE_BUTTON_SELECT		109
		KEYCODE_BUTTON_MODE			110
		KEYCODE_BACK
		KEYCODE_MENU
		KEYCODE_DPAD_LEFT
		KEYCODE_DPAD_RIGHT
		KEYCODE_DPAD_UP
		KEYCODE_DPAD_DOWN
		KEYCODE_ENTER
		KEYCODE_APOSTROPHE
		KEYCODE_GRAVE		
		*/
		
		lastEvent=System.currentTimeMillis();
		
		// A key event can claim player one when none is set, but it does not reset
		// resetFirstDevice, so only motion input keeps the choice alive.
		if (firstDevice<0) firstDevice=msg.getDeviceId();
		
		if (action==KeyEvent.ACTION_DOWN) {
			returnResult=false;
			if (msg.getDeviceId()==firstDevice) {
				if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					leftPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) { 
					rightPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
					upPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
					downPressed=true;
					returnResult=true;
				}
			} else { // 2nd player input
				if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					pl2_leftPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) { 
					pl2_rightPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
					pl2_upPressed=true;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
					pl2_downPressed=true;
					returnResult=true;
				}
			}
			if (msg.getDeviceId()==firstDevice) {
				if (keyCode==KeyEvent.KEYCODE_BUTTON_X) {
					actionButton1=true; 
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_BUTTON_A) {	//action
					actionButton2=true; 
					returnResult=true;
				}
				
				if (isXperiaPlay) {
					if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {	//action for xperia play
						actionButton2=true; 
						returnResult=true;
					}
				}
				
			} else { // 2nd player input

				if (keyCode==KeyEvent.KEYCODE_BUTTON_X) {
					pl2_actionButton1=true; 
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_BUTTON_A) {	//action
					pl2_actionButton2=true; 
					returnResult=true;
				}
				if (isXperiaPlay) {
					if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {	//action for xperia play
						pl2_actionButton2=true; 
						returnResult=true;
					}
				}
			}
			// Only direction and face-button keys switch to controller mode; back, menu and start
			// below do not.
			if (returnResult) {
				isController=true;
				keyBoardOut=true;
			}
			
			// Back, menu and start are handled for every device and always update the player-one
			// fields.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				backPressed=true;
				returnResult=true;
			}
			if (keyCode==KeyEvent.KEYCODE_MENU) {
				menuPressed=true;
				returnResult=true;
			}
			if (keyCode==KeyEvent.KEYCODE_BUTTON_START) {
				startPressed=true;
				returnResult=true;
			}
			
		} else if (action==KeyEvent.ACTION_UP) {
			// Release clears both the Pressed and Locked flag of each key.
			returnResult=false;
			if (msg.getDeviceId()==firstDevice) {

				if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					leftPressed=false;
					leftLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) { 
					rightPressed=false;
					rightLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
					upPressed=false;
					upLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
					downPressed=false;
					downLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_BUTTON_X) {
					actionButton1=false; 
					actionButton1Locked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_BUTTON_A) {	//action
					actionButton2=false; 
					actionButton2Locked=false;
					returnResult=true;
				}
			} else { // 2nd player input

				if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					pl2_leftPressed=false;
					pl2_leftLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
					pl2_rightPressed=false;
					pl2_rightLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
					pl2_upPressed=false;
					pl2_upLocked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
					pl2_downPressed=false;
					pl2_downLocked=false;
					returnResult=true;
				}

				if (keyCode==KeyEvent.KEYCODE_BUTTON_X) {
					pl2_actionButton1=false; 
					pl2_actionButton1Locked=false;
					returnResult=true;
				}
				if (keyCode==KeyEvent.KEYCODE_BUTTON_A) {	//action
					pl2_actionButton2=false; 
					pl2_actionButton2Locked=false;
					returnResult=true;
				}

			}
			
			if (returnResult) {
				isController=true;
				keyBoardOut=true;
			}
			
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				backPressed=false;
				backLocked=false;
				returnResult=true;
			}
			if (keyCode==KeyEvent.KEYCODE_MENU) {
				menuPressed=false;
				menuLocked=false;
				returnResult=true;
			}
			if (keyCode==KeyEvent.KEYCODE_BUTTON_START) {
				startPressed=false;
				startLocked=false;
				returnResult=true;
			}
			
			if (isXperiaPlay) {
				if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {	//action for xperia play
					actionButton2 = false;
					actionButton2Locked = false;
					returnResult = true;
				}
			}
		}
		
		return returnResult;
	}
	
	public void SplashLoop() {}
	public void init() {}
	public void GameLoop() {}
	public void LogicLoop() {}
	
	public void onPause(){
	}
	    
	public void onResume(){
	}
		    
	/**
	 * Must be called before isVertical, setVertical, setHorizontal, quit or getAssets, which all
	 * use this activity.
	 */
	public void setParentActivity(Activity parentActivity) {
		this.myActivity = parentActivity;
	}
	public Activity getParentActivity () {
		return myActivity;
	}

	/**
	 * Serves assets from the parent activity, so it needs setParentActivity first.
	 */
	public AssetManager getAssets() {
		return myActivity.getAssets();
	}
	
	
    public void amazonSubmitScore(String achievementID,int finalScore) {
    }
    
    
    public void amazonUnlockAchievement(String achievementID,float finalCompletePercent) {
    }
    
    public void amazonShowGameCircle() {
    }
}
