/*
 * Stores a music volume of 5 in the "dungeon" preferences before launch. It then follows GameState
 * from 40, to 41 after one frame, to 42 within 100 frames. Last it checks that the profile was
 * read, the sprites and splash effect loaded, and the shop music plays at half volume.
 */
package com.galsaria.dungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startsThroughTheSplashToTheMainMenuWithTheProfileLoaded() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dungeon", Context.MODE_PRIVATE)
                .edit().putInt("musicvolume", 5).commit();

        GameHost host = GameHost.start();
        assertEquals(40, host.game().GameState);
        host.frame();
        assertEquals(41, host.game().GameState);
        assertTrue(host.runUntil(42, 100));

        myCanvas game = host.game();
        // The canvas must hold the same social object that Startup keeps statically.
        assertSame(Startup.mySocial, game.mySocial);
        assertEquals(5, myCanvas.activePlayer.musicVolume);
        assertNotNull(game.sprites[25]);
        assertNotNull(game.FX_SPLASH);
        assertTrue(game.myShopMusic.isPlaying());
        assertEquals(0.5f, game.shopMusicVolume, 0.001f);
    }
}
