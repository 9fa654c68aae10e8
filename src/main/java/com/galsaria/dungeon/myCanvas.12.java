package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Builds the arena, shop and quest layouts and places a secret room off an existing room. All of
 * them share the static map and room list, so each call overwrites the previous level.
 */
@SuppressWarnings("SameParameterValue")
public class myCanvas extends ArcadeCanvas {

    static PlayerProfile activePlayer;
    /**
     * Scratch coordinates shared by every generator. Any call overwrites them.
     */
    static int tx, ty;
    static TileMap myWorld = new TileMap();
    /**
     * The entries must exist before a generator runs, because the generators only set their
     * fields.
     */
    static DungeonRoom[] roomList = new DungeonRoom[12];
    int playerStartX, playerStartY;

    int tile;

    Player myPlayer, myPlayer2;
    int roomID;

    String assetsRoot;

    public final void generateArenaRoom() {
        int leftAroom;

        myWorld.fullLit =false;
        myWorld.inDarkness =false;

        // Integer division raises the bound by 10 every three levels: levels 0-2 give 50, 3-5 give
        // 60, 6-8 give 70. The higher sprite sets only come into reach on deeper levels, and any
        // roll of 100 or more falls back to set 1.
        tx = getRandom((myWorld.dungeonLevel /3) *10 + 50);

        if (tx< 20) {
            myWorld.SpriteSet = 1;
        } else if (tx< 40) {
            myWorld.SpriteSet = 2;
        } else if (tx< 60) {
            myWorld.SpriteSet = 3;
        } else if (tx< 80) {
            myWorld.SpriteSet = 4;
        } else if (tx< 100) {
            myWorld.SpriteSet = 5;
        } else {
            myWorld.SpriteSet = 1;
        }
        // Must follow the SpriteSet choice so the matching tiles are loaded.
        loadTiles();

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // tileMap is a 32x32 grid indexed y*32+x. Every cell starts as 1 before rooms are
                // carved out as 0.
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                // fogMap is 64x64, indexed y*64+x, and is fully reset.
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        roomList[0].w = 11;
        roomList[roomID].h = 6;
        roomList[roomID].x = 7;
        roomList[roomID].y = 18;
        // Room 0 covers columns 7-17 and rows 18-23.
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        leftAroom = 10;
        playerStartX = roomList[0].x + 5;
        // Start is (12, 26), three rows below the room's last floor row, 23.
        playerStartY = roomList[0].y + roomList[0].h + 2;
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

        // Must be built after carving, because the torch pass below reads renderMap.
        myWorld.createRenderMap();

        // render torches

        for (int y=1; y< 30; y++) {
            // Checks columns 1, 6, 11, 16, 21 and 26 of rows 1-29. Each cell holding 2 becomes 36
            // and gets a monsterAdd(6, ...).
            for (int x=1; x< 30; x+=5) {
                int i = myWorld.renderMap[(y<<5)+x];
                if (i == 2) {
                    myWorld.renderMap[(y<<5)+x] =36;
                    monsterAdd(6, x, y, 0, 0);
                }
            }
        }

        tx = getRandom(7) + 1;

        // The demotions run top to bottom, so one roll can fall several steps: with skill 4, a
        // roll of 7 becomes 5, then 3, then 2, and stays 2. Case 3 survives only with skill 9 or
        // more.
        if (tx == 7 && activePlayer.playerSkillLevel < 6) {
            tx = 5;
        }
        if (tx == 6 && activePlayer.playerSkillLevel < 5) {
            tx = 3;
        }
        if (tx == 5 && activePlayer.playerSkillLevel < 5) {
            tx = 3;
        }
        if (tx == 4 && activePlayer.playerSkillLevel < 3) {
            tx = 2;
        }
        if (tx == 3 && activePlayer.playerSkillLevel < 9) {
            tx = 2;
        }
        if (tx == 2 && activePlayer.playerSkillLevel < 2) {
            tx = 0;
        }
        if (tx == 1 && activePlayer.playerSkillLevel < 3) {
            tx = 0;
        }

        switch (tx) {
            case 0:{
                myWorld.maxSpawnBeforeKey = 10;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < leftAroom; i++) {
                    // Starting at offset 1 and shrinking the range by 2 (9 columns and 4 rows
                    // here) keeps random spawns off the room's outer ring.
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 1 + getRandom(2));
                }
            }break;

            case 1:{
                myWorld.maxSpawnBeforeKey = 10;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < leftAroom; i++) {
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 5);
                }
            }break;

            case 2:{
                // Here the key threshold equals the spawn count, 14.
                myWorld.maxSpawnBeforeKey = leftAroom +4;
                myWorld.maxSpawnLeft = 0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                for (int i = 0; i < leftAroom +4; i++) {
                    int x = roomList[0].x + 1 + getRandom(roomList[0].w - 2);
                    int y = roomList[0].y + 1 + getRandom(roomList[0].h - 2);
                    monsterAdd(2, x, y, 6, 3);
                }
            }break;

            case 3:{
                myWorld.maxSpawnBeforeKey = 4;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(13, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(13, roomList[0].x + 8, roomList[0].y + 1, 8, 0);
                monsterAdd(13, roomList[0].x + 2, roomList[0].y + 4, 8, 0);
                monsterAdd(13, roomList[0].x + 8, roomList[0].y + 4, 8, 0);

            }break;

            case 4:{
                // All eleven fixed positions lie inside the 11x6 room, with offsets up to +9 and
                // +5.
                myWorld.maxSpawnBeforeKey = 33;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(16, roomList[0].x + 1, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 3, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 6, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 3, roomList[0].y + 3, 6, 0);
                monsterAdd(16, roomList[0].x + 7, roomList[0].y + 2, 6, 0);

                monsterAdd(16, roomList[0].x + 1, roomList[0].y + 4, 6, 0);
                monsterAdd(16, roomList[0].x + 6, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 8, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 2, roomList[0].y + 5, 6, 0);
                monsterAdd(16, roomList[0].x + 9, roomList[0].y + 1, 6, 0);
                monsterAdd(16, roomList[0].x + 8, roomList[0].y + 4, 6, 0);

            }break;

            case 5:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(8, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(8, roomList[0].x + 5, roomList[0].y + 1, 8, 0);
                monsterAdd(8, roomList[0].x + 8, roomList[0].y + 1, 8, 0);

            }break;

            case 6:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(12, roomList[0].x + 2, roomList[0].y + 1, 8, 0);
                monsterAdd(12, roomList[0].x + 8, roomList[0].y + 1, 8, 0);
                monsterAdd(12, roomList[0].x + 5, roomList[0].y + 4, 8, 0);

            }break;
            case 7:{

                myWorld.maxSpawnBeforeKey = 3;
                myWorld.maxSpawnLeft=0;
                myWorld.maxMonstersLive = (myWorld.dungeonLevel << 1) + 8;
                myWorld.curMonstersLive = 0;

                monsterAdd(8, roomList[0].x + 2, roomList[0].y + 1, 8, 2);
                monsterAdd(8, roomList[0].x + 5, roomList[0].y + 1, 8, 2);
                monsterAdd(8, roomList[0].x + 8, roomList[0].y + 1, 8, 2);

            }break;
        }


        // The exit door sits in the wall row just above the room, at column 12, row 17.
        monsterAdd(5, roomList[0].x + 5, roomList[0].y -1, 2, 1);
        myWorld.exitDoorX = roomList[0].x + 5;
        myWorld.exitDoorY = roomList[0].y -1;

        // Runs last, after every spawn above.
        myWorld.clean(99);
    }
    public final void generateShop() {

        myWorld.fullLit =false;
        myWorld.inDarkness =false;

        // Replaces texture slot 2 with the shop sheet.
        sprites[2] = new Texture(Gdx.files.internal(assetsRoot + "t64.png"));

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        // Room 0 covers columns 7-9 on row 18, room 1 covers columns 10-12 and rows 16-19, and
        // room 2 covers columns 8-13 and rows 8-13.
        roomList[0].w = 3;
        roomList[roomID].h = 1;
        roomList[roomID].x = 7;
        roomList[roomID].y = 18;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 1;
        roomList[1].w = 3;
        roomList[roomID].h = 4;
        roomList[roomID].x = 10;
        roomList[roomID].y = 16;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 2;
        roomList[2].w = 6;
        roomList[roomID].h = 6;
        roomList[roomID].x = 8;
        roomList[roomID].y = 8;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        // fill shop and hallway
        roomList[0].fill();
        roomList[1].fill();
        roomList[2].fill();

        // connect shop and hallway
        roomID = 3;

        // roomID is left at 3, the room count that generateSecret reads.
        int x = roomList[1].x + 1;

        // Carves column 11 from room 1's top row (16) up to row 14, just below room 2, joining the
        // hallway to the shop.
        for (int y = roomList[1].y; y >= roomList[2].y + roomList[2].h; y--) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }

        int y = roomList[0].y;
        // Room 0 ends at column 9 and room 1 starts at column 10, so with these sizes this loop
        // carves nothing. It only matters if the rooms are moved apart.
        for (x = roomList[0].x + roomList[0].w; x < roomList[1].x; x++) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }


        playerStartX = roomList[0].x + 1;
        // With height 1, h>>1 is 0, so the start is (8, 18).
        playerStartY = roomList[0].y + (roomList[0].h >> 1);
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

    }
    public final void generateQuest() {

        myWorld.fullLit =false;
        myWorld.inDarkness =false;
        sprites[2] = new Texture(Gdx.files.internal(assetsRoot + "t63.png"));

        // clean level
        roomID = 0;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                myWorld.tileMap[(y << 5) + x] = 1;
            }
        }

        // clean fog
        for (int x = 0; x < (32 << 1); x++) {
            for (int y = 0; y < (32 << 1); y++) {
                myWorld.fogMap[((y << 5) << 1) + x] = 0;
            }
        }

        roomID = 0;
        // Room 0 covers columns 11-13 and rows 18-20. Room 1 covers columns 9-15 and rows 4-10.
        roomList[0].w = 3;
        roomList[roomID].h = 3;
        roomList[roomID].x = 11;
        roomList[roomID].y = 18;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }

        roomID = 1;
        roomList[1].w = 7;
        roomList[roomID].h = 7;
        roomList[roomID].x = 9;
        roomList[roomID].y = 4;
        for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
            for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
                myWorld.tileMap[(y << 5) + x] = 0;
            }
        }


        // fill both rooms
        roomList[0].fill();
        roomList[1].fill();

        // connect the two rooms
        roomID = 2;

        // roomID is left at 2, the number of rooms.
        int x = roomList[0].x + 1;

        // Carves column 12 from row 18 up to row 11, just below room 1, an eight-tile corridor.
        for (int y = roomList[0].y; y >= roomList[1].y + roomList[1].h; y--) {
            myWorld.tileMap[(y << 5) + x] = 0;
        }


        playerStartX = roomList[0].x + 1;
        // Start is (12, 19), the centre of room 0.
        playerStartY = roomList[0].y + (roomList[0].h >> 1);
        myPlayer.gameReset(playerStartX, playerStartY);
        if (myWorld.isCoop) {
            myPlayer2.gameReset(playerStartX + 1, playerStartY);
        }

    }
    public final void generateSecret(){
        // The +1 keeps room 0 out of the starting pick, though the loop below still wraps round to
        // it. roomID is read as the room count, so the generator that ran before must leave it set
        // to the number of rooms.
        int i = getRandom(roomID-1)+1;


        boolean roomDone=false;
        // One attempt per room at most, wrapping from the last room back to room 0. After the
        // first placement, roomDone turns the remaining passes into no-ops.
        for (int x=0; x<roomID; x++) {
            if (!roomDone) {
                // west
                tx = roomList[i].x -4;
                ty = roomList[i].y + (roomList[i].h>>1) - 2;
                // Walks west from four tiles out until it reaches a solid tile or column 1, so the
                // secret room is cut into rock.
                while (!myWorld.isSolid(tx, ty) && tx > 1) {tx--;}
                // Reads the wall cell beside the room's centre row, where the door will go. The
                // values 46 and -1 rule this side out.
                tile = myWorld.getTileRenderMap(roomList[i].x-1, roomList[i].y + (roomList[i].h>>1));
                // The checked area is one column wider than the 3x3 room, reaching one column
                // further west.
                if (!roomDone && myWorld.checkAreaForSecret(tx-1, ty, 4,  3) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                // Each of the nine tiles is set to 9 and gets its own
                                // monsterAdd(3, ...) with a random last argument.
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 0x13, 0);

                        // The exit sits at the secret room's top-left cell, the same cell stored
                        // in secretAreaX/Y.
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        ty = roomList[i].y + (roomList[i].h >> 1);
                        myWorld.tileMap[(ty << 5) + roomList[i].x -1] = 9;
                        monsterAdd(4, roomList[i].x-1, ty, 2, 0);
                        roomDone = true;
                    }
                }

                // north
                tx = roomList[i].x + (roomList[i].w >> 1) -2;
                ty = roomList[i].y - 4;
                // Walks north to a solid tile or row 1. The check below covers one extra row
                // above.
                while (!myWorld.isSolid(tx, ty) && ty > 1) {ty--;}
                tile = myWorld.getTileRenderMap(roomList[i].x + (roomList[i].w >> 1), roomList[i].y-1);
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty-1, 3, 4) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 0x13, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        tx = roomList[i].x + (roomList[i].w >> 1);
                        myWorld.tileMap[((roomList[i].y -1)<<5)+tx] = 9;
                        monsterAdd(4, tx, roomList[i].y-1, 2, 0);
                        roomDone = true;
                    }
                }

                // east
                tx = roomList[i].x + roomList[i].w +1;
                ty = roomList[i].y + (roomList[i].h >> 1) -2;
                // Walks east to a solid tile or column 31. The check below covers one extra column
                // to the east.
                while (!myWorld.isSolid(tx, ty) && tx < 31) {tx++;}
                tile = myWorld.getTileRenderMap(roomList[i].x + roomList[i].w, roomList[i].y + (roomList[i].h >> 1));
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty, 4,  3) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 0x13, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        ty = roomList[i].y + (roomList[i].h >> 1);
                        myWorld.tileMap[((ty) << 5) + roomList[i].x + roomList[i].w] = 9;
                        monsterAdd(4, roomList[i].x + roomList[i].w, ty, 2, 0);
                        roomDone = true;
                    }
                }

                // south
                tx = roomList[i].x + (roomList[i].w >> 1) -2;
                ty = roomList[i].y + roomList[i].h +1;
                // Walks south to a solid tile or row 31. The check below covers one extra row to
                // the south.
                while (!myWorld.isSolid(tx, ty) && ty < 31) {ty++;}
                tile = myWorld.getTileRenderMap(roomList[i].x + (roomList[i].w >> 1), roomList[i].y + roomList[i].h);
                if (!roomDone && myWorld.checkAreaForSecret(tx, ty, 3, 4) ) {
                    if (tile != 46 && tile != -1) {
                        // put secret room here
                        for (int xx = tx; xx < tx + 3; xx++) {
                            for (int yy = ty; yy < ty + 3; yy++) {
                                myWorld.tileMap[(yy << 5) + xx] = 9;
                                monsterAdd(3, xx, yy, 7, getRandom(9));
                            }
                        }

                        myWorld.secretAreaX = tx;
                        myWorld.secretAreaY = ty;


                        // put exit
                        fxAdd(tx, ty, 0x13, 0);
                        monsterAdd(4, tx, ty, 2, 1);

                        // make door leading to this room
                        tx = roomList[i].x + (roomList[i].w >> 1);
                        myWorld.tileMap[((roomList[i].y + roomList[i].h) << 5) + tx] = 9;
                        monsterAdd(4, tx, roomList[i].y + roomList[i].h, 2, 0);
                        roomDone = true;
                    }
                }
            }

            // loop back to first room
            i++;
            if (i >= roomID) i = 0;
        }
    }
}
