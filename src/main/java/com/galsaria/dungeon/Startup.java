package com.galsaria.dungeon;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;

import np.dcc.protect.EntryPoint;

/**
 * Activity and libGDX listener in one; every lifecycle method is native and only usable after the
 * static block below has run.
 */
public class Startup extends AndroidApplication implements ApplicationListener {
    /**
     * Shared statics, so any other class can reach them without holding the activity.
     */
    static myCanvas startCanvas;
    static GooglePlay mySocial;

    // hooks up the native implementations of the methods below
    static {
        // Must run before any native method is called, otherwise those calls fail with
        // UnsatisfiedLinkError.
        EntryPoint.stub(20);
    }

    @Override
    protected native void onCreate(Bundle icicle);


    @Override
    public native void create();

    @Override
    public native void resize(int width, int height);

    @Override
    public native void render();

    @Override
    public native void pause();

    @Override
    public native void resume();

    @Override
    public native void dispose();


    @Override
    protected native void onActivityResult(int request, int response, Intent data);

    private final native void checkSubscription(String emailToSignup);

}
