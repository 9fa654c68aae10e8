/*
 * Drives a single-player run through Play and GameHost and checks its main paths. A new game
 * builds and saves level 1, and the player moves by key, touch stick and gamepad and can shoot.
 * The exit refuses a player without a key. A shop visit returns to an unchanged level, and a saved
 * run continues with its level and stats. Levels and monsters are read through myCanvas's static
 * fields.
 */
package com.galsaria.dungeon;

import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DungeonTest {
    @Test
    public void aNewGameBuildsTheFirstLevelAndSavesTheRun() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        TileMap world = myCanvas.myWorld;

        assertEquals(1, world.dungeonLevel);
        // The player starts on a tile that is not solid.
        assertFalse(world.isSolid(game.myPlayer.x >> 4, game.myPlayer.y >> 4));
        Monster exit = Play.door(1);
        assertNotNull(exit);
        // the exit is set in the wall above a room's floor
        assertFalse(world.isSolid(exit.targetX, exit.targetY + 1));
        // The run is saved to the dungeonsavedgame shared preferences when the level is built,
        // with the level it reached.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("dungeonsavedgame", Context.MODE_PRIVATE)
                .getInt("dungeonLevel", 0));

        int x = game.myPlayer.x;
        host.key(KEYCODE_DPAD_RIGHT, true);
        // Holding right for eight frames must move the player and leave the game music playing.
        host.frames(8);
        assertTrue(game.myPlayer.x > x);
        assertTrue(game.myGameMusic.isPlaying());
    }

    @Test
    public void thePlayerMovesWithTheTouchStickAndAPadAndShoots() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        int x = game.myPlayer.x;
        // the stick is where a finger lands on the left; dragging right moves right
        host.touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The landing gets a frame of its own before the drag, so the two positions are seen in
        // separate frames.
        host.frame();
        host.touch(MotionEvent.ACTION_MOVE, 240, 200);
        host.frames(6);
        assertTrue(game.myPlayer.x > x);
        // The finger is lifted and a frame run so that the touch stick is released before the pad
        // takes over.
        host.touch(MotionEvent.ACTION_UP, 240, 200);
        host.frame();

        int y = game.myPlayer.y;
        // ArcadeCanvas binds the first pad device it sees to controller1, so device 3 drives the
        // first player and sets isGamepad. A full tilt of 1 scales to 24, and the player's y
        // grows.
        host.padSticks(3, 0f, 1f, 0f, 0f);
        host.frames(6);
        assertTrue(game.controller1.isGamepad);
        assertTrue(game.myPlayer.y > y);
        // The sticks are centred first, and button A maps to BUTTON_X in Controller.setKey.
        host.padSticks(3, 0f, 0f, 0f, 0f);
        host.padKey(3, KEYCODE_BUTTON_A, true);
        boolean shot = false;
        // The loop allows up to 20 frames for the shot; any bullet not deleted counts as one.
        for (int i = 0; i < 20 && !shot; i++) {
            host.frame();
            for (Bullets bullet : myCanvas.bulletList) shot |= !bullet.deleted;
        }
        assertTrue(shot);
    }

    @Test
    public void theExitNeedsAKeyAndLeadsToTheNextLevel() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        Monster exit = Play.door(1);
        // Pressing up below the exit for 40 frames without a key leaves the game in INGAME.
        Play.standBelow(game, exit);
        host.key(KEYCODE_DPAD_UP, true);
        host.frames(40);
        assertEquals(myCanvas.INGAME, game.GameState);

        // After this the player is on level 2 with no keys left, and that level has its own exit.
        Play.leaveByTheExit(host);

        assertEquals(myCanvas.INGAME, game.GameState);
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
        assertEquals(0, game.myPlayer.plKeys);
        assertNotNull(Play.door(1));
    }

    @Test
    public void theShopAndTheWayBackReturnToTheLevelAsItWasLeft() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        // Door -1 leads into the shop; door -2 inside the shop leads back out.
        Monster door = Play.newDoor(game, -1);

        // In the shop the dungeon level is still 1 and the main music fades to 0.
        Play.walkIn(host, door);
        assertTrue(myCanvas.myWorld.inShop);
        assertEquals(1, myCanvas.myWorld.dungeonLevel);
        assertEquals(0f, game.mainMusicTarget, 0f);
        // The saved level's tiles and live monsters are counted here, to compare with the level
        // rebuilt on the way back.
        int[] tiles = myCanvas.copyWorld.tileMap.clone();
        int monsters = 0;
        for (Monster monster : myCanvas.copyMonsterList) if (!monster.deleted) monsters++;
        // something bought closes the shop
        myCanvas.myWorld.shopClosed = true;
        myCanvas.copyWorld.shopClosed = true;

        Play.walkIn(host, Play.door(-2));
        assertFalse(myCanvas.myWorld.inShop);
        // The player comes back on the door's target column, one tile below its target row.
        assertEquals(door.targetX, game.myPlayer.x >> 4);
        assertEquals(door.targetY + 1, game.myPlayer.y >> 4);
        assertArrayEquals(tiles, myCanvas.myWorld.tileMap);
        for (Monster monster : myCanvas.monsterList) if (!monster.deleted) monsters--;
        assertEquals(0, monsters);
        host.frame();
        // With the shop closed, the door back in the level shows aiState 98 after a frame, and its
        // target tile reads 1.
        assertEquals(98, Play.door(-1).aiState);
        assertEquals(1, myCanvas.myWorld.getTile(door.targetX, door.targetY));
    }

    @Test
    public void aSavedRunContinuesAtItsLevelWithItsStats() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        game.myPlayer.plCoins = 37;
        Play.leaveByTheExit(host);
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
        // Coins are read after the exit, since pickups on the way can raise them above 37.
        int coins = game.myPlayer.plCoins;

        // A new host loads the saved run, so myWorld already holds level 2 at the menu.
        GameHost next = Play.toMenu();
        myCanvas again = next.game();
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
        // With a saved run, the entry two steps down starts that run; without one, MenuTest shows
        // it opening SETTINGS.
        next.press(KEYCODE_DPAD_DOWN);
        next.press(KEYCODE_DPAD_DOWN);
        next.press(KEYCODE_ENTER);
        assertTrue(next.runUntil(myCanvas.INGAME, 20));
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
        assertEquals(coins, again.myPlayer.plCoins);
        assertTrue(coins >= 37);
    }
}
