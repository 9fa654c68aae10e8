package com.galsaria.dungeon;

import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ways through the game that several tests take.
 */
final class Play {
    private Play() {
    }

    /**
     * Waits at most 100 frames from launch for the main menu. If the splash takes longer, the
     * assertion fails the calling test here.
     */
    static GameHost toMenu() {
        GameHost host = GameHost.start();
        assertTrue(host.runUntil(myCanvas.INMENU, 100));
        return host;
    }

    /**
     * From the main menu: START, the first class, into its first level.
     */
    static GameHost newGame() {
        GameHost host = toMenu();
        // Each press() takes two frames, key down and then key up, so the menu sees one press per
        // key.
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        host.press(KEYCODE_ENTER);
        assertTrue(host.runUntil(myCanvas.INGAME, 20));
        return host;
    }

    /**
     * From the main menu, two pads: the first takes controller 1, the second joins, both pick the
     * first class.
     */
    static GameHost coopGame() {
        GameHost host = toMenu();
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        // Pad 6 acts first, so it holds controller 1. Pad 7 is the pad that joins.
        host.padPress(6, KEYCODE_DPAD_UP);
        host.padPress(7, KEYCODE_BUTTON_A);
        host.padPress(6, KEYCODE_BUTTON_A);
        host.padPress(7, KEYCODE_BUTTON_A);
        assertTrue(host.runUntil(myCanvas.INGAME, 20));
        return host;
    }

    static Monster door(int subType) {
        for (Monster monster : myCanvas.monsterList) {
            if (!monster.deleted && monster.myType == Monster.mEXIT && monster.subType == subType) return monster;
        }
        return null;
    }

    /**
     * A door of the subtype in the wall above the player, where the level has one.
     */
    static Monster newDoor(myCanvas game, int subType) {
        // +6 picks a point near the sprite's middle, and >>4 turns pixels into 16-pixel tiles: x
        // 100 gives (100+6)>>4 = tile 6.
        int x = (game.myPlayer.x + 6) >> 4, y = game.myPlayer.y >> 4;
        while (!myCanvas.myWorld.isSolid(x, y)) y--;
        return myCanvas.monsterAdd(Monster.mEXIT, x, y, 2, subType);
    }

    /**
     * Puts the player in front of the door, with the camera on the player.
     */
    static void standBelow(myCanvas game, Monster door) {
        // Places the player on the tile below the door and centres the camera by taking off half
        // the low-resolution display.
        game.myPlayer.gameReset(door.targetX, door.targetY + 1);
        myCanvas.myWorld.worldOffsetX = game.myPlayer.x - (myCanvas.lowDisplayW >> 1);
        myCanvas.myWorld.worldOffsetY = game.myPlayer.y - (myCanvas.lowDisplayH >> 1);
    }

    /**
     * From in front of the door, walks up into the doorway and stands there, until the level is
     * left.
     */
    static void walkIn(GameHost host, Monster door) {
        myCanvas game = host.game();
        standBelow(game, door);
        host.key(KEYCODE_DPAD_UP, true);
        // Holds UP until the player is less than 4 pixels below the door's y, for at most 60
        // frames. Then it waits up to 30 frames for the level to be left and up to 20 for the next
        // one to start.
        for (int i = 0; i < 60 && game.myPlayer.y >= door.y + 4; i++) host.frame();
        host.key(KEYCODE_DPAD_UP, false);
        for (int i = 0; i < 30 && game.GameState == myCanvas.INGAME; i++) host.frame();
        host.runUntil(myCanvas.INGAME, 20);
    }

    /**
     * With the level's key, through its exit.
     */
    static void leaveByTheExit(GameHost host) {
        // door() gives null when no exit of subtype 1 is live, and walkIn would then throw on
        // door.targetX.
        host.game().myPlayer.addKey(myCanvas.myWorld);
        walkIn(host, door(1));
    }

    /**
     * Through a quest door, up to the giver, through its talk and back into the level; returns
     * the door.
     */
    static Monster takeQuest(GameHost host) {
        myCanvas game = host.game();
        // The asserts below show that a -3 door leads into the quest room, where nothing spawns
        // (maxSpawnLeft 0).
        Monster door = newDoor(game, -3);
        walkIn(host, door);
        assertTrue(myCanvas.myWorld.inQuest);
        assertEquals(0, myCanvas.myWorld.maxSpawnLeft);
        host.key(KEYCODE_DPAD_UP, true);
        // Walks up for at most 150 frames until the giver's talk starts.
        for (int i = 0; i < 150 && !myCanvas.myWorld.inAvatar; i++) host.frame();
        host.key(KEYCODE_DPAD_UP, false);
        assertTrue(myCanvas.myWorld.inAvatar);
        // the giver's last line sends the players back
        for (int i = 0; i < 5 && game.nextState != myCanvas.INITMAP; i++) host.press(KEYCODE_ENTER);
        assertTrue(host.runUntil(myCanvas.INITMAP, 40));
        assertTrue(host.runUntil(myCanvas.INGAME, 20));
        return door;
    }
}
