/*
 * Checks the quest flow on a running game. Each test starts a new game and goes through a quest
 * door and the giver's talk with Play.takeQuest, then inspects the static world in
 * myCanvas.myWorld. The first test checks the quest state just after the return and the running
 * timer. The second sets the count one short and adds a pickup to see the payment. The third sets
 * the timer to one second to see the quest end unpaid.
 */
package com.galsaria.dungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestTest {
    @Test
    public void theGiversQuestRunsInTheLevelThePlayersReturnTo() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        Monster door = Play.takeQuest(host);
        TileMap world = myCanvas.myWorld;

        assertFalse(world.inQuest);
        assertEquals(1, world.dungeonLevel);
        // walkIn placed the player on the row below the door's target, so the players are expected
        // back on that same row.
        assertEquals(door.targetY + 1, game.myPlayer.y >> 4);
        assertTrue(world.currentQuest);
        assertEquals(0, game.myPlayer.plKillcount);
        boolean offered = false;
        // The loop ORs over every row of QUESTS, so the assertion holds if any row's first two
        // entries are the chosen type and item.
        for (int[] quest : myCanvas.QUESTS) offered |= quest[0] == world.currentQuestType && quest[1] == world.currentQuestItem;
        assertTrue(offered);
        assertTrue(world.currentQuestAmount > 0);
        // the timer runs down from three minutes, and the quest door stays shut meanwhile
        host.frames(90);
        assertEquals(2, world.currentQuestMin);
        assertTrue(world.currentQuestSec < 59);
        assertEquals(98, door.aiState);
    }

    @Test
    public void aPickupThatReachesTheAmountPaysTheReward() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        Play.takeQuest(host);
        TileMap world = myCanvas.myWorld;
        world.currentQuestType = 1;
        world.currentQuestItem = 1;
        world.currentQuestCoin = 0;
        // The count is one short of the amount, so the single pickup added next is what must reach
        // it.
        game.myPlayer.plKillcount = world.currentQuestAmount - 1;
        int coins = game.myPlayer.plCoins;

        myCanvas.monsterAdd(Monster.mITEM, game.myPlayer.x >> 4, game.myPlayer.y >> 4, 7, 1);
        for (int i = 0; i < 20 && world.currentQuest; i++) host.frame();

        assertFalse(world.currentQuest);
        assertTrue(world.questDone);
        assertEquals(coins + world.currentQuestPayment, game.myPlayer.plCoins);
    }

    @Test
    public void aQuestWhoseTimeRunsOutEndsWithoutAReward() {
        GameHost host = Play.newGame();
        myCanvas game = host.game();
        Play.takeQuest(host);
        TileMap world = myCanvas.myWorld;
        world.currentQuestCoin = 0;
        world.currentQuestMin = 0;
        world.currentQuestSec = 1;
        int coins = game.myPlayer.plCoins;

        // With 0:01 left, the timer should run out well inside the 100-frame cap; the loop stops
        // as soon as the quest clears.
        for (int i = 0; i < 100 && world.currentQuest; i++) host.frame();

        assertFalse(world.currentQuest);
        assertFalse(world.questDone);
        assertEquals(coins, game.myPlayer.plCoins);
    }
}
