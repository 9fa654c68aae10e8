package com.galsaria.dungeon;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Activity and libGDX listener in one: libGDX's lifecycle calls drive the game, startCanvas.
 */
public class Startup extends AndroidApplication implements ApplicationListener {
    /**
     * Shared statics, so any other class can reach them without holding the activity.
     */
    static myCanvas startCanvas;
    static GooglePlay mySocial;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mySocial = new GooglePlay(this);
        initialize(this, new AndroidApplicationConfiguration());
    }


    @Override
    public void create() {
        startCanvas = new myCanvas();
        startCanvas.mySocial = mySocial;
        startCanvas.create();
    }

    @Override
    public void resize(int width, int height) {
        startCanvas.resize(width, height);
    }

    @Override
    public void render() {
        startCanvas.render();
    }

    @Override
    public void pause() {
        startCanvas.pause();
    }

    @Override
    public void resume() {
        startCanvas.resume();
    }

    @Override
    public void dispose() {
        startCanvas.dispose();
    }


    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
    }

    private final native void checkSubscription(String emailToSignup);

}
