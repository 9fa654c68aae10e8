// The start command (see the README): runs Startup on the device stand-in for -Dframes frames,
// presses the keys of -Dkeys (frame:KEYNAME[:frames held], KEYNAME as in KeyEvent.KEYCODE_...)
// through the activity's view, and prints each change of GameState or menu (in a level, with the
// player's tile).
package com.galsaria.dungeon;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartupRun {
    @Test
    public void run() throws Exception {
        int frames = Integer.getInteger("frames", 300);
        String[] keys = System.getProperty("keys", "").split(",");
        GameHost host = GameHost.start();
        String state = describe(host.game());
        AlertDialog signUp = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("sign-up dialog " + (signUp != null && signUp.isShowing() ? "showing" : "not shown"));
        System.out.println("frame 0: " + state);
        for (int frame = 1; frame <= frames; frame++) {
            for (String key : keys) {
                String[] part = key.trim().split(":");
                if (part.length < 2) continue;
                int at = Integer.parseInt(part[0]);
                int held = part.length > 2 ? Integer.parseInt(part[2]) : 1;
                int code = KeyEvent.class.getField("KEYCODE_" + part[1]).getInt(null);
                if (frame == at) host.key(code, true);
                if (frame == at + held) host.key(code, false);
            }
            host.frame();
            String now = describe(host.game()).replaceAll(", player.*", "");
            if (!now.equals(state)) {
                state = now;
                System.out.println("frame " + frame + ": " + describe(host.game()));
            }
        }
        myCanvas game = host.game();
        int textures = 0, sounds = 0;
        for (Texture texture : game.sprites) {
            if (texture != null) textures++;
        }
        for (Field field : myCanvas.class.getDeclaredFields()) {
            if (field.getType() == Sound.class && field.get(game) != null) sounds++;
        }
        PlayerProfile profile = myCanvas.activePlayer;
        System.out.println("after " + frames + " frames: profile '" + myCanvas.PROFILEID + "' (music "
                + profile.musicVolume + ", sound " + profile.soundVolume + ", high score " + profile.highScore
                + "), " + textures + " textures, " + sounds + " sounds, music playing: game "
                + game.myGameMusic.isPlaying() + ", shop " + game.myShopMusic.isPlaying() + "; " + describe(game));
    }

    private static String describe(myCanvas game) {
        String text = "GameState " + game.GameState;
        if (game.GameState == myCanvas.INMENU) {
            text += game.menuMode == myCanvas.MENU_SETTINGS ? " (settings)" : " (main menu)";
        }
        if (game.GameState == myCanvas.INGAME || game.GameState == myCanvas.INPAUSE) {
            text += " (level " + myCanvas.myWorld.dungeonLevel + ", player at tile " + ((game.myPlayer.x + 6) >> 4)
                    + "," + ((game.myPlayer.y + 6) >> 4) + ")";
        }
        return text;
    }
}
