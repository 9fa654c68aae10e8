/*
 * Runs the game as an Android activity that is also its own libGDX listener: onCreate builds the
 * GooglePlay helper and starts libGDX, and each lifecycle callback then passes straight to one
 * myCanvas. create makes that canvas and hands it the helper before calling its create. On launch,
 * unless the "opsubs" flag in the PROFILEID preferences is true, it shows an email sign-up dialog;
 * StartupClosure sets that flag after a successful reply, and StartupClosure2 only closes the
 * dialog.
 */
package com.galsaria.dungeon;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Activity and libGDX listener in one: libGDX's lifecycle calls drive the game, startCanvas.
 */
public class Startup extends AndroidApplication implements ApplicationListener {
    /**
     * Static, so both fields are shared by every Startup instance and outlive the one that set
     * them.
     */
    static myCanvas startCanvas;
    static GooglePlay mySocial;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Built before initialize so the helper already exists when libGDX later calls create,
        // which copies it into the canvas.
        mySocial = new GooglePlay(this);
        initialize(this, new AndroidApplicationConfiguration());
        // asks for a sign-up until one went through
        if (!getPreferences(myCanvas.PROFILEID).getBoolean("opsubs", false)) {
            checkSubscription("");
        }
    }


    @Override
    public void create() {
        // Each create call replaces the canvas, so anything held by an earlier one is no longer
        // reached through startCanvas.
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

    /**
     * The text field itself goes to the closure, so the address is read when the button is
     * pressed, not when the dialog opens; the only caller passes an empty string.
     */
    private final void checkSubscription(String emailToSignup) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setText(emailToSignup);
        new AlertDialog.Builder(this)
                .setTitle("Sign up for news")
                .setView(input)
                .setPositiveButton("Sign up", new StartupClosure(this, input, getString(R.string.app_name), myCanvas.PROFILEID))
                .setNegativeButton("Cancel", new StartupClosure2(this))
                .show();
    }

}
