package com.galsaria.dungeon;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
	
	// active profile
	static PlayerProfile activePlayer;
	
	//worldMap for TileMap operations
	static TileMap myWorld = new TileMap();

	static DungeonRoom[] roomList = new DungeonRoom[12];

	int roomID;

	Player myPlayer;
	Player myPlayer2;

	static int tx;
	static int tx2;
	static int ty;
	int playerStartX;
	int playerStartY;
	
	
	public final void postGeneratePass() {
		// finish by adding monsters

		boolean rindv;
		int xloop;
		int i;
		int okToDelegateValue;
		int roomNr;
		int tries;

		myWorld.createRenderMap();
		myWorld.shopID = 4;
		// get a random shopID
		while (myWorld.shopID == 4) {
			myWorld.shopID = getRandom(16) + 1;
		}

		// skip shop 12 until the life spring has been seen
		if ((myWorld.shopID == 12) && (activePlayer.hasSeenLifeSpring == false)) {
			// Shop 12 is bumped to 13 before the checks below, so the shield check at 13 still
			// applies to it.
			myWorld.shopID++;
		}

		// make sure shops make sense
		// resurrect
		if ((myWorld.shopID == 17) && (myPlayer.hasResurrect == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 16) && (myPlayer.hasLensSecret == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 15) && (myPlayer.hasShield > 0) && (myPlayer.hasShieldType > 1)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 14) && (myPlayer.hasShield > 0) && (myPlayer.hasShieldType > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 13) && (myPlayer.hasShield > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 12) && (myPlayer.hasCup == true)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if (((myWorld.shopID == 9) || (myWorld.shopID == 10)) && (myPlayer.plRune != 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 8) && (myPlayer.hasCloack > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		if ((myWorld.shopID == 7) && (myPlayer.hasRegen > 0)) {
			myWorld.shopID = getRandom(3) + 1;
		}

		// This runs after all the checks, so in coop a dead player always gets shop 17.
		if ((myWorld.isCoop == true) && ((myPlayer.died == true) || (myPlayer2.died == true))) {
			myWorld.shopID = 17;
		}

		// place the exit door (and on most levels a second door) in a room that has a path to the player start
		if (activePlayer.playerSkillLevel == 0 && myWorld.dungeonLevel < 2) {
			xloop = 1;
		} else {
			xloop = 2;
		}

		for (i = 1; i <= xloop; i++) {
			// Searching starts at the last room, clamped to room 0.
			roomNr = roomID - 1;
			if (roomNr < 0) {
				roomNr = 0;
			}
			tx = -1;
			rindv = false;
			tries = 16;

			while (rindv == false) {
				tx = roomList[roomNr].x + getRandom(roomList[roomNr].w);
				ty = roomList[roomNr].y + getRandom(roomList[roomNr].h);

				if ((myWorld.isSolid(tx, ty) == false) && (hasPath(tx, ty, playerStartX, playerStartY, true) == true)) {
					// move up to the wall above the middle of the room
					tx = roomList[roomNr].x + (roomList[roomNr].w >> 1);
					while (myWorld.isSolid(tx, ty) == false) {
						ty--;
					}

					// A door needs wall on the left, right and above, and must not already be a
					// door (46), so two doors never share a tile.
					if ((myWorld.isWall(tx - 1, ty) == true) && (myWorld.isWall(tx + 1, ty) == true) && (myWorld.isWall(tx, ty - 1) == true) && (myWorld.getTileRenderMap(tx, ty) != 46)) {
						// The render map is 32 tiles wide; for example tx=3, ty=2 gives index 67.
						myWorld.renderMap[(ty << 5) + tx] = 46;

						// the first door is the exit
						if (i != 1) {
							rindv = !myPlayer.died && !myPlayer2.died;
							rindv = rindv && !(myWorld.currentQuest);
							rindv = rindv && (getRandom(64) < 44);
							rindv = rindv && ((activePlayer.playerSkillLevel > 0) || (myWorld.dungeonLevel > 3));
							if (rindv == true) {
								monsterAdd(5, tx, ty, 2, -3);
							} else {
								rindv = ((activePlayer.playerSkillLevel > 0) || (myWorld.dungeonLevel > 1));
								if (rindv == true) {
									monsterAdd(5, tx, ty, 2, -1);
								}
							}
						} else {
							monsterAdd(5, tx, ty, 2, i);
							// Exit position is stored in pixels at 16 per tile; tx=5 gives 80.
							myWorld.exitDoorX = (tx << 4);
							myWorld.exitDoorY = (ty << 4);
						}
						// This is also set when no second door was added, so a placed tile always
						// ends the search.
						rindv = true;
					}
				}

				if (rindv == false) {
					tries--;
					if (tries <= 0) {
						// try the previous room
						roomNr--;
						// After 16 failed picks the previous room is tried. The exit falls back to
						// the wall above the player start; the second door just gives up.
						if ((roomNr < 0) && (i == 1)) {
							// no room worked, put the exit above the player start
							tx = playerStartX;
							ty = playerStartY;
							// The ty > 0 guard stops the climb at the top row if no solid tile is
							// found.
							while ((myWorld.isSolid(tx, ty) == false) && (ty > 0)) {
								ty--;
							}
							monsterAdd(5, tx, ty, 2, i);
							rindv = true;
						} else if (roomNr >= 0) {
							tries = 16;
						} else {
							rindv = true;
						}
					}
				}
			}
		}

		// put random stuff
		if ((myWorld.fullLit == false) && (myWorld.inDarkness == false)) {
			for (int y = 1; y < 30; y++) {
				for (int x = 1; x < 30; x += 5) {
					// Only columns 1, 6, 11, 16, 21 and 26 are checked. Leftover tile 2 is wiped
					// later by clean(2).
					if (myWorld.renderMap[(y << 5) + x] == 2) {
						myWorld.renderMap[(y << 5) + x] = 36;
						monsterAdd(6, x, y, 0, 0);
					}
				}
			}
		}


		// try to spawn the key at this point
		myWorld.maxSpawnBeforeKey = 58;

		// For example, level 20 gives 69. The cap of 100 applies before the coop bonus, so coop
		// can reach 120.
		myWorld.maxSpawnLeft = (myWorld.dungeonLevel >> 2) + 64;
		if (myWorld.maxSpawnLeft > 100) {
			myWorld.maxSpawnLeft = 100;
		}

		if (myWorld.isCoop == true) {
			myWorld.maxSpawnLeft += 20;
		}

		// For example, level 10 gives 28.
		myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;

		myWorld.curMonstersLive = 0;

		// create some pillars
		if ((myWorld.dungeonLevel > 8) && (myWorld.dungeonLevel < 22)) {
			// Level 9 gives 7 pillars; every later level in range gives 8.
			xloop = myWorld.dungeonLevel - 2;
			if (xloop > 8) {
				xloop = 8;
			}
			tx = 0;
			ty = 0;
			// Each pillar gets 128 random picks. The outer loop stops when they run out.
			okToDelegateValue = 128;

			while ((xloop > 0) && (okToDelegateValue > 0)) {
				while ((okToDelegateValue > 0) && ((myWorld.isSolid(tx, ty) == true)
						|| (myWorld.isWall(tx, ty - 1) == false) || (myWorld.isWall(tx, ty + 1) == false))) {
					okToDelegateValue--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (okToDelegateValue > 0) {
					monsterAdd(10, tx, ty, 9, 0); // the pillar
					// Marks the tile with 99 until clean(99) removes all markers after the items
					// are placed.
					myWorld.put(tx, ty, 99);
					xloop--;
					okToDelegateValue = 128;
				}
				tx = 0;
				ty = 0;
			}
		}

		rindv = false;
		if (((myWorld.dungeonLevel % 2) == 0) && (activePlayer.playerSkillLevel > 2)) {
			tx = 0;
			ty = 0;
			rindv = false;
			// find the first room big enough
			for (i = 1; i < roomID; i++) {
				if (rindv == false) {
					if ((roomList[i].w > 4) && (roomList[i].h > 4)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						rindv = true;
					}
				}
			}

			// spawn in the middle of the room as blocking monster
			if ((rindv == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx + 2, ty) == false) && (myWorld.isSolid(tx - 1, ty) == false) && (myWorld.isSolid(tx + 2, ty-1) == false) && (myWorld.isSolid(tx - 1, ty-1) == false) && (myWorld.isSolid(tx + 2, ty-2) == false) && (myWorld.isSolid(tx - 1, ty-2) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx + 1, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false) && (myWorld.isSolid(tx + 1, ty + 1) == false) && (myWorld.isSolid(tx + 2, ty - 1) == false) && (myWorld.isSolid(tx + 1, ty + 1) == false)) {
				monsterAdd(11, tx, ty - 2, 9, 102);
				myWorld.putarea(tx,ty,2,1,1);
				// This unlocks shop 12 on later levels.
				activePlayer.hasSeenLifeSpring = true;
			} else {
				// A failed placement leaves rindv false so the block below may try instead.
				rindv = false;
			}
		}

		// only when the life spring was not placed
		if ((rindv == false) && (activePlayer.playerSkillLevel > 3) && (getRandom(80) > 76)) {
			tx = 0;
			ty = 0;
			rindv = false;
				
			for (i = 1; i < roomID; i++) {
				if (rindv == false) {
					if ((roomList[i].w > 3) && (roomList[i].h > 3)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						rindv = true;
					}
				}

			}

			if ((rindv == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
				monsterAdd(11, tx, ty, 9, 103);
				monsterAdd(14, tx, ty + 1, 9, 0);
				myWorld.put(tx, ty, 1);
				
				for (i = 0; i < 3; i++) {
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
					if ((myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) && (myWorld.isSolid(tx+1, ty) == false) && (myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
						monsterAdd(14, tx, ty, 9, 0);
					} else {
						// Rerolls until three free cross-shaped spots are found. There is no retry
						// limit.
						i--;
					}
				}
				initAnimation(4);
			} else {
				rindv = false;
			}
			
		}
		
		// create some monsters
		if ((myWorld.dungeonLevel > 12) && (myWorld.dungeonLevel < 20)) {
			// For example, level 13 gives 9 groups of three. xloop falls even when no tile is
			// found, and the budget is not refilled after a miss, so spawning stops for the rest
			// of the loop.
			xloop = myWorld.dungeonLevel - 4;

			tx = 0;
			ty = 0;
			okToDelegateValue = 128;

			while (xloop > 0) {
				while ((okToDelegateValue > 0) && ((myWorld.isSolid(tx, ty) == true)
								// don't spawn them near starting position
								|| ((tx >= roomList[0].x) && (tx <= (roomList[0].x + roomList[0].w)) && (ty >= roomList[0].y) && (ty <= (roomList[0].y + roomList[0].h))))) {
					okToDelegateValue--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (okToDelegateValue > 0) {
					monsterAdd(9, tx, ty, 6, 1);
					monsterAdd(9, tx, ty, 6, 2);
					monsterAdd(9, tx, ty, 6, 3);
					myWorld.put(tx, ty, 99);
					okToDelegateValue = 128;
				}
				xloop--;
				tx = 0;
				ty = 0;

			}
		}

		// spawn some more monsters past level 26
		if ((myWorld.dungeonLevel > 26) && (getRandom(24) > 20)) {
			// For example, level 27 gives 9.
			xloop = myWorld.dungeonLevel - 18;

			tx = 0;
			ty = 0;
			okToDelegateValue = 128;

			while (xloop > 0) {
				while ((okToDelegateValue > 0) && ((myWorld.isSolid(tx, ty) == true) || (myWorld.isSolid(tx + 1, ty) == true)
						// don't spawn them near starting position
						|| ((tx >= roomList[0].x) && (tx <= (roomList[0].x + roomList[0].w)) && (ty >= roomList[0].y) && (ty <= (roomList[0].y + roomList[0].h))))) {
					okToDelegateValue--;
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}

				if (okToDelegateValue > 0) {
					monsterAdd(20, tx, ty, 8, 0);
					okToDelegateValue = 128;
				}
				xloop--;
				tx = 0;
				ty = 0;
			}
		}

		// spawn a monster in the middle of a room
		if ((myWorld.dungeonLevel > 24) || ((activePlayer.playerSkillLevel > 4) && (myWorld.dungeonLevel > 8))) {
			tx = 0;
			ty = 0;
			rindv = false;
				
			for (i = 1; i < roomID; i++) {
				if (rindv == false) {
					if ((roomList[i].w > 3) && (roomList[i].h > 3)) {
						tx = roomList[i].x + (roomList[i].w >> 1) - 1;
						ty = roomList[i].y + (roomList[i].h >> 1);
						rindv = true;
					}
				}

			}

			if ((rindv == true) && (myWorld.isSolid(tx, ty) == false) && (myWorld.isSolid(tx + 1, ty) == false) && (myWorld.isSolid(tx-1, ty) == false) &&
					(myWorld.isSolid(tx, ty - 1) == false) && (myWorld.isSolid(tx, ty + 1) == false)) {
				monsterAdd(17, tx, ty, 10, getRandom(2));
			} else {
				rindv = false;
			}
		}


		// spawn some items
		// permanent items 

		if ((myWorld.isCoop == false) && (activePlayer.playerSkillLevel > 4) && (activePlayer.startXPLevel[myPlayer.plClass + 1] < 9) && (myWorld.dungeonLevel == myWorld.permaHiddenInLevel)) {
			addPermaItem(myPlayer.plClass + 1, false);

		} else {

			if (myWorld.isCoop == false) {
				tx2 = getRandom(100);
				if ((myWorld.dungeonLevel > 30) && (activePlayer.startXPLevel[myPlayer.plClass + 1] > (activePlayer.permaCount[7] * 2))) {
					addPermaItem(7, false);
				} else if ((myWorld.dungeonLevel > 30) && (activePlayer.permaCount[8] == 0)) {
					// tx2 is rolled once; item 8 needs a value from 33 to 35.
					if ((tx2 > 32) && (tx2 < 36)) {
						addPermaItem(8, false);
					}
				}
			}

		}

		// starting items
		addItem(myWorld.dungeonLevel, 3, false);
		addItem(8, 0, false);
		addItem(10, 1, false);
		addItem(12, 4, false);

		addItem(8, 2, false);

		// clean all other monster spawns
		myWorld.clean(99);

		myWorld.clean(2);

		myWorld.hasHostage = false;

		if (((activePlayer.playerSkillLevel == 1) && (myWorld.dungeonLevel > 6)) || ((myWorld.dungeonLevel > 2) && (activePlayer.seenAnimation[5] == true)) || (activePlayer.playerSkillLevel > 2)) {
			myWorld.hasHostage = true;
			addItem(getRandom(3) + 1, 100, false);
		}

		// sometimes swap sign blocks between two solid tiles for tile 37
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				if (myWorld.getTileRenderMap(x, y) == 34) {
					if ((myWorld.isSolidForMonster(x - 1, y) == true) && (myWorld.isSolidForMonster(x + 1, y) == true) && (getRandom(64) > 48)) {
						myWorld.putRendermap(x, y, 37);
					}
				}
			}
		}


		// replace some of tile 44 with other things
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				if ((myWorld.getTileRenderMap(x, y) == 44)) {
					if ((getRandom(64) < 26)) {

						tx = getRandom(4);
						switch (tx) {
						case 0:
							myWorld.putRendermap(x, y, 62);
							break;
						case 1:
							myWorld.putRendermap(x, y, 63);
							break;
						case 2:
							myWorld.putRendermap(x, y, 70);
							break;
						case 3:
							myWorld.putRendermap(x, y, 71);
							break;
						}
					}
				}
			}
		}

		if ((activePlayer.playerSkillLevel > 2) && (myWorld.dungeonLevel > 5)) {
			xloop = getRandom(8) + 4;
			tx = 0;
			ty = 0;
			while (xloop > 0) {
				// There is no retry limit; the loop keeps picking until a tile free for monsters
				// is found.
				while ((myWorld.isSolidForMonster(tx, ty) == true)) {
					tx = getRandom(28) + 2;
					ty = getRandom(28) + 2;
				}
				monsterAdd(16, tx, ty, 6, 0);
				xloop--;
				tx = 0;
				ty = 0;
			}
		}

		if ((activePlayer.playerSkillLevel > 2) && (getRandom(128) > 120) && (myWorld.dungeonLevel > 5)) {
			myWorld.delayedSpawn = true;
		} else {
			myWorld.delayedSpawn = false;
			// This loop only ends once maxSpawnLeft reaches 0, so every spawnMonster call must
			// lower it. worldAge is rerolled before each call.
			while (myWorld.maxSpawnLeft > 0 ) {
				myWorld.worldAge = getRandom(1000);
				spawnMonster();
			}
		}

	}
		
}
