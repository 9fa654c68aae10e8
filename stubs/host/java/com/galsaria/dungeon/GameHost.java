// Stand-in for the device's GL thread and GPU (see the README and ANDROID-HOST.md): Robolectric
// never creates the GL surface, so this does what libGDX's GL thread would do. It starts Startup
// as Android launches it, installs a GL20 that draws nothing, calls create() and resize(), and
// per frame hands the queued input to the game and calls render(). Keys and touches reach the
// game as events dispatched to the activity's view, as a user's would. The studio's subscription
// script is answered on this machine (SubscriptionScript).
package com.galsaria.dungeon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class GameHost {
    public final ActivityController<Startup> controller;
    public final Startup activity;
    public int frames;

    private GameHost() {
        SubscriptionScript.install();
        // any asset plays, for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(Startup.class).setup();
        activity = controller.get();
        Gdx.gl = Gdx.gl20 = standInGL();
        activity.create();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        activity.resize(screen.widthPixels, screen.heightPixels);
    }

    /**
     * Launches Startup, as a user's tap on its icon would, up to its first frame.
     */
    public static GameHost start() {
        return new GameHost();
    }

    public myCanvas game() {
        return Startup.startCanvas;
    }

    /**
     * One frame: the input queued since the last one, then render().
     */
    public void frame() {
        ((AndroidInput) Gdx.input).processEvents();
        activity.render();
        // On a device the main thread runs beside the GL thread. Here the work posted to it runs
        // only at this point, after each render().
        shadowOf(Looper.getMainLooper()).idle();
        frames++;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /**
     * Runs frames until the game is in the state, at most limit of them; returns whether it got
     * there.
     */
    public boolean runUntil(int gameState, int limit) {
        for (int i = 0; i < limit && game().GameState != gameState; i++) frame();
        return game().GameState == gameState;
    }

    private View view() {
        return ((AndroidGraphics) Gdx.graphics).getView();
    }

    public void key(int keyCode, boolean down) {
        long now = SystemClock.uptimeMillis();
        view().dispatchKeyEvent(new KeyEvent(now, now, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0));
    }

    /**
     * A button of the gamepad with the device id going down or up.
     */
    public void padKey(int deviceId, int keyCode, boolean down) {
        long now = SystemClock.uptimeMillis();
        view().dispatchKeyEvent(new KeyEvent(now, now, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0, 0,
                deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
    }

    /**
     * A key pressed for one frame.
     */
    public void press(int keyCode) {
        key(keyCode, true);
        frame();
        key(keyCode, false);
        frame();
    }

    /**
     * The sticks of the gamepad with the device id, each axis -1..1.
     */
    public void padSticks(int deviceId, float x, float y, float z, float rz) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        coords.setAxisValue(MotionEvent.AXIS_Z, z);
        coords.setAxisValue(MotionEvent.AXIS_RZ, rz);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
        view().dispatchGenericMotionEvent(event);
    }

    /**
     * A gamepad button pressed for one frame.
     */
    public void padPress(int deviceId, int keyCode) {
        padKey(deviceId, keyCode, true);
        frame();
        padKey(deviceId, keyCode, false);
        frame();
    }

    /**
     * Sends a touch event at display pixels x, y.
     */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A finger down for one frame at low-resolution pixels x, y.
     */
    public void tap(int x, int y) {
        float scale = (float) myCanvas.displayH / myCanvas.lowDisplayH;
        touch(MotionEvent.ACTION_DOWN, x * scale, y * scale);
        frame();
        touch(MotionEvent.ACTION_UP, x * scale, y * scale);
        frame();
    }

    /**
     * An OpenGL ES 2.0 that draws nothing: shaders compile and programs link, the glGen and
     * glCreate calls hand out ids, everything else answers zero.
     */
    static GL20 standInGL() {
        int[] ids = {0};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                if (type == int.class) return ++ids[0];
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (int) args[0]; i++) out.put(out.position() + i, ++ids[0]);
                return null;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int query = (int) args[1];
                ((IntBuffer) args[2]).put(0, query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            if (type == boolean.class) return false;
            if (type == String.class) return "";
            return null;
        });
    }
}
