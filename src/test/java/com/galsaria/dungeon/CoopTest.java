/*
 * Runs a two-player game frame by frame through Play.coopGame and GameHost. A coin at the second
 * player's position must credit only that player. A wall spike placed between the players must
 * reach state 2 while its tile stays unchanged.
 */
package com.galsaria.dungeon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoopTest {
    @Test
    public void aCoinGoesToThePlayerWhoTakesIt() {
        GameHost host = Play.coopGame();
        myCanvas game = host.game();
        Player one = game.myPlayer, two = game.myPlayer2;
        int coins = one.plCoins;
        // nothing else in the level pays in this frame
        for (Monster monster : myCanvas.monsterList) monster.deleted = true;

        // The coin is a bullet with no speed, placed a few pixels inside the second player's
        // position so the next frame finds it there.
        myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bCOIN, two.x + 4, two.y + 6, 0, 0, 0);
        host.frame();
        assertEquals(1, two.plCoins);
        assertEquals(coins, one.plCoins);
    }

    @Test
    public void aWallSpikeStaysOpenBesideTheNearestPlayer() {
        GameHost host = Play.coopGame();
        myCanvas game = host.game();
        // Shifting by 4 divides pixel positions by 16, which gives the tile coordinates used with
        // getTile and monsterAdd.
        int x = game.myPlayer.x >> 4, y = game.myPlayer.y >> 4;
        game.myPlayer2.gameReset(x + 2, y);
        int tile = myCanvas.myWorld.getTile(x + 1, y);
        for (Monster monster : myCanvas.monsterList) monster.deleted = true;
        Monster spike = myCanvas.monsterAdd(Monster.mWALLSPIKE, x + 1, y, 7, 0);
        // Frames run until the spike reaches state 2, for at most 80 frames; two more frames
        // confirm that it stays there.
        for (int i = 0; i < 80 && spike.aiState < 2; i++) host.frame();
        host.frames(2);

        assertEquals(2, spike.aiState);
        assertEquals(tile, myCanvas.myWorld.getTile(x + 1, y));
    }
}
