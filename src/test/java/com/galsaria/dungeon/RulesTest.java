/*
 * Checks game rules that need no playthrough: the layout of score digits, the music cross-fade,
 * profile and save storage, effect lifetimes, level generation and input routing. Several tests
 * first bring the game up through Play, so that myCanvas's statics such as myWorld, activePlayer
 * and the music players exist before the method under test runs. Others build a TileMap, FX or
 * Monster directly and drive only that object.
 */
package com.galsaria.dungeon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void setDigitsRightAlignsWithLeadingZerosAndDropsHighDigits() {
        myCanvas game = new myCanvas();
        int[] board = new int[6];
        game.setDigits(1234, board);
        // Four digits in six slots: the two leftmost slots are padded with zeros.
        assertArrayEquals(new int[] {0, 0, 1, 2, 3, 4}, board);
        game.setDigits(0, board);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, board);
        game.setDigits(1234567, board);
        // 1234567 has seven digits, one more than the array holds, so the leading 1 is dropped and
        // the low six remain.
        assertArrayEquals(new int[] {2, 3, 4, 5, 6, 7}, board);
    }

    @Test
    public void crossFadeMovesATenthPerCallAndPausesBelowOneFifth() {
        myCanvas game = Play.toMenu().game();
        game.mainMusicVolume = 0f;
        game.mainMusicTarget = 0.7f;
        game.shopMusicVolume = 0.3f;
        game.shopMusicTarget = 0f;
        // Each call moves each volume a tenth toward its target, main from 0 to 0.1 and shop from
        // 0.3 to 0.2, and both players keep playing.
        game.crossFadeMusic();
        assertEquals(0.1f, game.mainMusicVolume, 0.001f);
        assertTrue(game.myGameMusic.isPlaying());
        assertEquals(0.2f, game.shopMusicVolume, 0.001f);
        assertTrue(game.myShopMusic.isPlaying());
        // From 0.2, the next tenth would leave 0.1, which is below one fifth, so the shop volume
        // is expected to snap to zero and its player to stop.
        game.crossFadeMusic();
        assertEquals(0f, game.shopMusicVolume, 0f);
        assertFalse(game.myShopMusic.isPlaying());

        // with music off both fade out
        myCanvas.activePlayer.useMusic = false;
        // Main had reached 0.2 after two calls; one step down would give 0.1, below one fifth, so
        // it too is expected at zero with its player stopped.
        game.crossFadeMusic();
        assertEquals(0f, game.mainMusicVolume, 0f);
        assertFalse(game.myGameMusic.isPlaying());
    }

    @Test
    public void theProfileKeepsItsSettingsAndAnEmptySaveTouchesNothing() {
        Play.toMenu();
        PlayerProfile profile = new PlayerProfile();
        profile.musicVolume = 9;
        profile.controller1[3] = 42;
        profile.unlockedClasses[2] = false;
        profile.unlockedClasses[7] = true;
        // The settings round-trip under the name "rules" into a fresh profile. Index 2 was saved
        // as false yet must read back true, 7 keeps its saved true, and 5, never set, reads false.
        profile.saveSettings("rules");
        PlayerProfile read = new PlayerProfile();
        read.loadSettings("rules", false);
        assertEquals(9, read.musicVolume);
        assertEquals(42, read.controller1[3]);
        assertTrue(read.unlockedClasses[2]);
        assertTrue(read.unlockedClasses[7]);
        assertFalse(read.unlockedClasses[5]);

        TileMap map = new TileMap();
        Player player = new Player();
        player.plCoins = 5;
        map.dungeonLevel = 4;
        // No game has been saved under this name, so loading is expected to reset the level to 0
        // and leave the player's coins as they were.
        read.loadGame("rules", map, player);
        assertEquals(0, map.dungeonLevel);
        assertEquals(5, player.plCoins);
        map.dungeonLevel = 4;
        read.saveGame("rules", map, player);
        // resetSaveGame must wipe the level-4 save just written, so the load yields 0 again.
        read.resetSaveGame("rules");
        read.loadGame("rules", map, player);
        assertEquals(0, map.dungeonLevel);

        // a desktop store without the run's file falls back to the standard one
        myCanvas.isDesktop = true;
        // This store returns nothing unless asked to create, and then hands back the Gdx
        // preferences named with "savedgame" appended; save, reset and load must still end at
        // level 0.
        myCanvas.myPreferences = (name, file, create) -> create ? Gdx.app.getPreferences(name + "savedgame") : null;
        try {
            map.dungeonLevel = 4;
            read.saveGame("rules", map, player);
            read.resetSaveGame("rules");
            read.loadGame("rules", map, player);
            assertEquals(0, map.dungeonLevel);
        } finally {
            // Both are static, so they are put back even when an assertion fails.
            myCanvas.isDesktop = false;
            myCanvas.myPreferences = null;
        }
    }

    @Test
    public void effectsRunTheirWholeCourseAndAnIdleFigureOffersItsFirstLine() {
        TileMap map = new TileMap();
        FX message = new FX();
        message.init(0, 0, FX.fMESSAGEPL1, 1);
        FX droplet = new FX();
        droplet.init(0, 40, FX.fACID, 1);
        int frames = 0, messageLife = 0, dropletLife = 0;
        for (; frames < 200; frames++) {
            // Each effect is updated until it dies; the frame at which its death is first seen is
            // recorded as its lifetime.
            if (!message.died) message.update(map);
            else if (messageLife == 0) messageLife = frames;
            if (!droplet.died) droplet.update(map);
            else if (dropletLife == 0) dropletLife = frames;
        }
        // 16 frames of fade-in, 80 held, then the fade-out; the droplet fades from 200 by 4
        assertTrue(messageLife > 96);
        assertEquals(50, dropletLife);

        Monster figure = new Monster();
        figure.init(Monster.mAVATAR, 2, 2, 7, 1, map);
        figure.aiCountDown = 22;
        assertEquals(1, figure.getSpeech());
    }

    @Test
    public void levelsAreReachableAndSpawnAwayFromThePlayer() {
        myCanvas game = Play.newGame().game();
        // a level as state 51 builds it, checked before it is played
        myCanvas.destroyMap();
        // Only the cave and its paths are built here, so reachability is checked before
        // postGeneratePass adds monsters and items.
        game.generateCave();
        game.generatePaths();
        int startX = game.myPlayer.x >> 4, startY = game.myPlayer.y >> 4;
        // Rooms run from 1 up to roomID, exclusive. Each room's centre must either be wall or have
        // a path back to the player's start tile.
        for (int room = 1; room < game.roomID; room++) {
            DungeonRoom r = myCanvas.roomList[room];
            // For a room at x 10 with width 7, the centre column is 10 + (7 >> 1) = 13.
            int x = r.x + (r.w >> 1), y = r.y + (r.h >> 1);
            assertTrue(myCanvas.myWorld.isSolid(x, y) || game.hasPath(x, y, startX, startY, true));
        }
        game.postGeneratePass();
        for (Monster monster : myCanvas.monsterList) {
            if (!monster.deleted && monster.myType == Monster.mSKULL) {
                // Positions are in pixels and tiles are 16 pixels wide, as the >> 4 shifts show,
                // so 64 keeps each skull at least four tiles away on one axis.
                assertTrue(Math.abs(monster.x - game.myPlayer.x) >= 64 || Math.abs(monster.y - game.myPlayer.y) >= 64);
            }
            if (!monster.deleted && monster.myType == Monster.mITEM) {
                // Each item's target tile must be open floor.
                assertFalse(myCanvas.myWorld.isSolid(monster.targetX, monster.targetY));
            }
        }
    }

    @Test
    public void theSpecialRoomsStartThePlayersOnTheirFloorAndEachLevelLetsGoOfTheLastTiles() {
        myCanvas game = Play.newGame().game();
        // Managed textures are counted before the five generations, for comparison after them.
        int textures = Texture.getNumManagedTextures();
        for (int room = 1; room <= 3; room++) {
            myCanvas.destroyMap();
            if (room == 1) game.generateCoinRoom();
            else if (room == 2) game.generateItemRoom();
            else game.generateArenaRoom();
            // Converts pixels to tiles. The player must stand on open floor with a path to the
            // tile just below the exit door.
            int x = game.myPlayer.x >> 4, y = game.myPlayer.y >> 4;
            assertFalse(myCanvas.myWorld.isSolid(x, y));
            assertTrue(game.hasPath(x, y, myCanvas.myWorld.exitDoorX >> 4, (myCanvas.myWorld.exitDoorY >> 4) + 1, true));
        }
        game.generateShop();
        game.generateQuest();
        // The count must end where it started, so the five generations leave no net textures
        // behind.
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void inputReachesTheControllersByDevice() {
        GameHost host = Play.toMenu();
        myCanvas game = host.game();
        // The values are display pixels. 90 becomes touchY 45, so the display is twice the low
        // resolution here, and 320 lands in the middle of lowDisplayW.
        host.touch(MotionEvent.ACTION_DOWN, 320, 90);
        host.frame();
        assertEquals(myCanvas.lowDisplayW / 2f, myCanvas.touchX, 0.5f);
        assertEquals(45f, myCanvas.touchY, 0.5f);
        host.touch(MotionEvent.ACTION_UP, 320, 90);
        host.frame();
        // After the release, the touch position is reset to -1 and touchReleased is raised.
        assertEquals(-1f, myCanvas.touchX, 0f);
        assertTrue(myCanvas.touchReleased);

        // a phone's back key leaves the touch controls on; a direction key turns them off
        host.key(KeyEvent.KEYCODE_BACK, true);
        host.frame();
        assertTrue(game.controller1.isTouchscreen);
        host.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
        host.frame();
        assertFalse(game.controller1.isTouchscreen);
        // leftOnce reports the held key once, then false until the key is pressed anew.
        assertTrue(game.controller1.leftOnce());
        assertFalse(game.controller1.leftOnce());

        // the first pad drives controller 1, the second controller 2
        host.padKey(3, KeyEvent.KEYCODE_BUTTON_A, true);
        // Device ids 3 and 4 arrive in that order. The first pad claims controller 1 and the
        // second claims controller 2, and the A button shows up as BUTTON_X.
        host.padKey(4, KeyEvent.KEYCODE_BUTTON_A, true);
        host.frame();
        assertTrue(game.controller1.BUTTON_X);
        assertTrue(game.controller2.BUTTON_X);
        assertTrue(game.controller2.isGamepad);
        Controller pad = game.controller2;
        host.padKey(4, KeyEvent.KEYCODE_BUTTON_A, false);
        host.frame();
        // The release keeps the same controller object for the pad and clears both the button and
        // its locked state.
        assertSame(pad, game.controller2);
        assertFalse(pad.BUTTON_X || pad.BUTTON_Xlocked);
    }
}
