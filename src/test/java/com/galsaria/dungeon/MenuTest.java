/*
 * Drives the menus through GameHost and checks the game's states, the activities started and the
 * shared preferences written. It covers the main menu and its screens, continue for a saved run,
 * and settings that apply at once and survive a restart. It also covers character select with two
 * pads, pausing, game over, and the screens shown before the last world. Play.toMenu and
 * Play.newGame start a fresh host each time, and static state such as myWorld and activePlayer is
 * read from myCanvas.
 */
package com.galsaria.dungeon;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Reads the app's shared preferences by name, the stores the game saves its settings and run
     * to.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void theMainMenuOpensItsScreensAndBackEndsTheApp() {
        GameHost host = Play.toMenu();
        myCanvas game = host.game();
        // no saved run: START, SETTINGS, ACHIEVEMENTS, LEADERBOARDS
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        // The achievements entry starts a Play Games activity for a result, and one step further
        // down the leaderboards entry does the same.
        assertEquals(PlayGames.SHOW_ACHIEVEMENTS, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        assertEquals(PlayGames.SHOW_LEADERBOARD, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());

        // Taps use low-resolution pixels. Entries start at y 40 and sit 14 apart, so y 54 hits
        // SETTINGS and y 40 hits START.
        host.tap(myCanvas.lowDisplayW / 2, 40 + 14);
        assertEquals(myCanvas.MENU_SETTINGS, game.menuMode);
        // Back from settings returns to the main menu, and back from character select returns to
        // INMENU.
        host.press(KEYCODE_BACK);
        assertEquals(myCanvas.MENU_MAIN, game.menuMode);
        host.tap(myCanvas.lowDisplayW / 2, 40);
        assertEquals(myCanvas.INCHARSELECT, game.GameState);
        host.press(KEYCODE_BACK);
        assertEquals(myCanvas.INMENU, game.GameState);

        // the sequel's button below the menu opens its store page
        host.tap(myCanvas.lowDisplayW / 2, myCanvas.lowDisplayH / 2 + 30);
        assertEquals("market://details?id=YOUR_SEQUEL_APP_ID", shadowOf(host.activity).getNextStartedActivity().getDataString());

        // Back on the main menu finishes the activity.
        host.press(KEYCODE_BACK);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void continueIsOfferedOnlyForASavedRun() {
        GameHost host = Play.toMenu();
        myCanvas game = host.game();
        // With no saved run, two steps down and enter open settings, and the game stays in INMENU.
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        assertEquals(myCanvas.INMENU, game.GameState);
        assertEquals(myCanvas.MENU_SETTINGS, game.menuMode);

        // commit writes the save before the next host starts. Continue then takes the slot of
        // SETTINGS and starts at level 3 with class 2.
        prefs("dungeonsavedgame").edit().putInt("dungeonLevel", 3).putInt("plClass", 2).commit();
        GameHost next = Play.toMenu();
        next.press(KEYCODE_DPAD_DOWN);
        next.press(KEYCODE_DPAD_DOWN);
        next.press(KEYCODE_ENTER);
        assertTrue(next.runUntil(myCanvas.INGAME, 20));
        assertEquals(3, myCanvas.myWorld.dungeonLevel);
        assertEquals(2, next.game().myPlayer.plClass);
    }

    @Test
    public void settingsTakeEffectAtOnceAndAreReadAtTheNextStart() {
        GameHost host = Play.toMenu();
        myCanvas game = host.game();
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        host.press(KEYCODE_DPAD_DOWN);
        // In settings, the second entry is the shop music volume, and one step right makes it 0.4.
        host.press(KEYCODE_DPAD_RIGHT);
        assertEquals(0.4f, game.shopMusicVolume, 0.001f);
        host.press(KEYCODE_DPAD_UP);
        // Enter on the first entry turns music off, and the shop music stops at once.
        host.press(KEYCODE_ENTER);
        assertFalse(game.myShopMusic.isPlaying());
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_DPAD_DOWN);
        // Four steps further down, enter writes usemusic as false to the dungeon preferences.
        host.press(KEYCODE_ENTER);
        assertFalse(prefs("dungeon").getBoolean("usemusic", true));

        // A fresh start reads the settings back: music off, volume stored as 4 and a fixed stick,
        // with the shop music still silent.
        myCanvas again = Play.toMenu().game();
        assertFalse(myCanvas.activePlayer.useMusic);
        assertEquals(4, myCanvas.activePlayer.musicVolume);
        assertTrue(myCanvas.activePlayer.fixedStick);
        assertFalse(again.myShopMusic.isPlaying());
    }

    @Test
    public void theCharacterSelectStartsWithTheChosenClassesAndASecondPad() {
        GameHost host = Play.toMenu();
        myCanvas game = host.game();
        host.press(KEYCODE_DPAD_DOWN);
        host.press(KEYCODE_ENTER);
        assertEquals(myCanvas.INCHARSELECT, game.GameState);
        // Pad 6 is seen first and drives the first player. Pad 7 pressing A joins as the second
        // player, which makes the world a coop game.
        host.padPress(6, KEYCODE_DPAD_RIGHT);
        host.padPress(7, KEYCODE_BUTTON_A);
        assertTrue(myCanvas.myWorld.isCoop);
        host.padPress(7, KEYCODE_DPAD_RIGHT);
        host.padPress(7, KEYCODE_DPAD_RIGHT);
        host.padPress(6, KEYCODE_BUTTON_A);
        // One player's confirmation is not enough: the state stays INCHARSELECT until the second
        // player confirms.
        assertEquals(myCanvas.INCHARSELECT, game.GameState);
        // The second pad's A is held down while frames run, rather than pressed and released.
        host.padKey(7, KEYCODE_BUTTON_A, true);
        assertTrue(host.runUntil(myCanvas.INGAME, 20));

        // The first pad stepped right once and the second twice, which gives classes 1 and 2.
        assertEquals(1, game.myPlayer.plClass);
        assertEquals(2, game.myPlayer2.plClass);
        assertTrue(myCanvas.myWorld.isCoop);
    }

    @Test
    public void pauseResumesOrQuitsToTheMenuWithTheRunSaved() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        // Back sets paused at once; the state then becomes INPAUSE within 20 frames.
        host.press(KEYCODE_BACK);
        assertTrue(game.paused);
        assertTrue(host.runUntil(myCanvas.INPAUSE, 20));
        // Enter resumes the game: INGAME, unpaused, with the shade target back to 0.
        host.press(KEYCODE_ENTER);
        assertEquals(myCanvas.INGAME, game.GameState);
        assertFalse(game.paused);
        assertEquals(0, game.shadeTarget);

        host.press(KEYCODE_BACK);
        assertTrue(host.runUntil(myCanvas.INPAUSE, 20));
        // Up and enter quit to the menu, and the run's level 1 stays in myWorld.
        host.press(KEYCODE_DPAD_UP);
        host.press(KEYCODE_ENTER);
        assertEquals(myCanvas.INMENU, game.GameState);
        assertEquals(1, myCanvas.myWorld.dungeonLevel);
    }

    @Test
    public void gameOverEndsTheRunAndAPressReturnsToTheMenu() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        // A death with a score of 120 must lead to INDIED within 30 frames. The game-over music
        // plays, the score becomes the high score and the saved level is cleared to 0.
        game.myPlayer.plScore = 120;
        game.myPlayer.died = true;
        assertTrue(host.runUntil(myCanvas.INDIED, 30));
        assertTrue(game.myGameOver.isPlaying());
        assertEquals(game.myPlayer.plScore, myCanvas.activePlayer.highScore);
        assertTrue(myCanvas.activePlayer.highScore >= 120);
        assertEquals(0, prefs("dungeonsavedgame").getInt("dungeonLevel", 0));

        // Enter on the game-over screen returns to the menu with the level reset to 0.
        host.press(KEYCODE_ENTER);
        assertEquals(myCanvas.INMENU, game.GameState);
        assertEquals(0, myCanvas.myWorld.dungeonLevel);
    }

    @Test
    public void theLastWorldsStoryPlaysOnceThenTheLevelThatWasDue() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        // With maxDungeonLevel lowered to 2, leaving level 1 reaches the last world, so the story
        // animation plays and waits for a press.
        myCanvas.myWorld.maxDungeonLevel = 2;
        Play.leaveByTheExit(host);
        assertEquals(myCanvas.INANIMATION, game.GameState);
        host.frames(10);
        assertEquals(myCanvas.INANIMATION, game.GameState);

        // The press records seenAnimation6 and then enters level 2, with the skill level raised to
        // 1.
        host.press(KEYCODE_ENTER);
        assertTrue(prefs("dungeon").getBoolean("seenAnimation6", false));
        assertTrue(host.runUntil(myCanvas.INGAME, 20));
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
        assertEquals(1, myCanvas.activePlayer.playerSkillLevel);
    }

    @Test
    public void aNewSkillLevelIsShownBeforeTheLevelThatWasDue() {
        // Here the story has already been seen and the skill level is 1. Reaching the last world
        // raises the skill level to 2 and shows INUPGRADED, and enter then continues to level 2.
        prefs("dungeon").edit().putInt("playerSkillLevel", 1).putBoolean("seenAnimation6", true).commit();
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        myCanvas.myWorld.maxDungeonLevel = 2;
        Play.leaveByTheExit(host);
        assertEquals(myCanvas.INUPGRADED, game.GameState);
        assertEquals(2, myCanvas.activePlayer.playerSkillLevel);

        host.press(KEYCODE_ENTER);
        assertTrue(host.runUntil(myCanvas.INGAME, 20));
        assertEquals(2, myCanvas.myWorld.dungeonLevel);
    }
}
