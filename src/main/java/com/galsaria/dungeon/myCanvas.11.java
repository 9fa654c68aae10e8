package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
	int roomID;

	Player myPlayer;
	Player myPlayer2;
	static TileMap myWorld=new TileMap();
	static PlayerProfile activePlayer;

	static DungeonRoom[] roomList=new DungeonRoom[12];

	static int tx=0;
	static int tx2=0;
	static int ty=0;
	
	int playerStartX;
	int playerStartY;
	String assetsRoot;
	
	
	
					// ======== MONSTER STUFFS ========
	
	
	public final void spawnMonster() {
		tx=0;
		ty=0;
		
		
		// find a free tile that is not right next to the player
		while (myWorld.isSolidForMonster(tx, ty) ) {
			// Picks a pixel position (tile index shifted left by 4, so tiles 2 to 29) and re-rolls
			// while it lies within 64 pixels (four tiles) of player one; the result is shifted
			// back to tile units. Player two is never checked.
			tx=(getRandom(28)+2)<<4;
			ty=(getRandom(28)+2)<<4;
			while (tx>myPlayer.x-64 && tx<myPlayer.x+64 && ty>myPlayer.y-64 && ty<myPlayer.y+64) {
				tx=(getRandom(28)+2)<<4;
				ty=(getRandom(28)+2)<<4;
			}
			tx=tx>>4;
			ty=ty>>4;
		}
		
		// Only the first matching branch runs per call. Apart from the forced level 10+ check and
		// the level 15+ check, these branches are also gated by worldAge and by random rolls. A
		// call can add nothing.
		if (myWorld.worldAge%12==0) {
			
			// make sure this items isn't included
			
			tx2=999;
			// 999 marks "no quest item to avoid". It keeps the tiers below from rolling on tx2>=4
			// or tx2>=3 unless a type 0 quest raises it.
			if (myWorld.currentQuest && myWorld.currentQuestType==0) tx2=myWorld.currentQuestItem+1;
			
			if (myWorld.dungeonLevel>6 && tx2>=4) tx2=-(getRandom(3)+4);
			else if (myWorld.dungeonLevel>4 && tx2>=3) {
				tx2=-(getRandom(4)+2);
				// Variants -3 and -5 need skill level 2 and 3 respectively. Below that they fall
				// back to -2.
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			
			
			else if (myWorld.dungeonLevel>3) {
				tx2=-(getRandom(4)+1);
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			else if (myWorld.dungeonLevel>2) {
				tx2=-(getRandom(3)+1);
				if (tx2==-3 && activePlayer.playerSkillLevel<2) tx2=-2;
				if (tx2==-5 && activePlayer.playerSkillLevel<3) tx2=-2;
			}
			else tx2=-1;
			
			// The same value is passed negated or not depending on delayedSpawn, so the sign of
			// the last argument carries that flag.
			if (myWorld.delayedSpawn) {
				this.monsterAdd(2, tx, ty, 6, tx2);
			} else {
				this.monsterAdd(2, tx, ty, 6, -tx2);
			}
			
			myWorld.maxSpawnLeft--;
		} else if (myWorld.worldAge%54==0 && myWorld.checkCorners(tx, ty, false, false, false, false) &&
				((activePlayer.playerSkillLevel>4 && (myWorld.dungeonLevel>4 || getRandom(80)<16)) || myWorld.dungeonLevel>10)) {
			// Above level 10 the roll range widens by 20 per level, so tx2>60 (the skill 6+
			// variant) only becomes reachable after level 11.
			if (myWorld.dungeonLevel>10) tx2=getRandom(40+((myWorld.dungeonLevel-10)*20));
			else tx2=getRandom(40);
			if (tx2>60 && activePlayer.playerSkillLevel>5) monsterAdd(8, tx, ty, 8, 2);
			else if (tx2>40 && activePlayer.playerSkillLevel>4) monsterAdd(12, tx, ty, 8, 0);
			else if (tx2>20) monsterAdd(8, tx, ty, 8, 0);
			
			myWorld.maxSpawnLeft--;
		} else if (activePlayer.playerSkillLevel>3 && (myWorld.dungeonLevel>9 || getRandom(80)<8) && myWorld.worldAge%40==0) {
			monsterAdd(13, tx, ty, 8, 0);
			myWorld.maxSpawnLeft--;
		} else if ((myWorld.dungeonLevel>15 || (activePlayer.playerSkillLevel>4 && myWorld.dungeonLevel>3)) && getRandom(40)>20 && myWorld.worldAge%38==0) {
			if (myWorld.delayedSpawn) {
				// tx2 is not set in this branch. It still holds whatever an earlier call or branch
				// left in the static field.
				this.monsterAdd(18, tx, ty, 8, tx2);
			} else {
				this.monsterAdd(18, tx, ty, 8, -tx2);
			}
			
		} else if (activePlayer.playerSkillLevel>3 && getRandom(20)>16 && myWorld.worldAge%16==0) {
			// Unlike the other spawns these take pixel coordinates: four monsters in a 4-pixel
			// square around the chosen tile.
			monsterAdd(19, tx<<4, ty<<4, 8, -tx2);
			monsterAdd(19, (tx<<4)+4, (ty<<4)+4, 8, -tx2);
			monsterAdd(19, (tx<<4)+4, ty<<4, 8, -tx2);
			monsterAdd(19, tx<<4, (ty<<4)+4, 8, -tx2);
		} else if (getRandom(20)>16 && myWorld.worldAge%64==0 && myWorld.checkCorners(tx, ty, false, false, false, false) &&
				(activePlayer.playerSkillLevel>5 || myWorld.dungeonLevel>35)) {
			monsterAdd(8, tx, ty, 8, 3);
		}
	}
	
	
	
	public final void postGenerateShop() {
		myWorld.createRenderMap();

		if (!myWorld.fullLit) {
			for (int y=1; y<30; y++) {
				for (int x=1; x<30; x+=5) {
					// Grids are 32 tiles wide, so index is x+y*32; tile (3,2) is 67. Every fifth
					// column's floor tile 2 becomes light tile 36 with a type 6 light object.
					if (myWorld.renderMap[x+(y<<5)]==2) {
						myWorld.renderMap[x+(y<<5)]=36;
						this.monsterAdd(6, x, y, 0, 0);
					}
				}
			}
		}

		tx=(roomList[2].x+(1));
		ty=(roomList[2].y+2);

		myWorld.renderMap[tx+(ty<<5)]=48;
		myWorld.renderMap[(tx+1)+(ty<<5)]=49;
		myWorld.renderMap[(tx+2)+(ty<<5)]=50;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx+1)+(ty<<5)]=1;
		myWorld.tileMap[(tx+2)+(ty<<5)]=1;

		
		tx=(roomList[2].x+(1));
		ty=(roomList[2].y-1);

		myWorld.renderMap[tx+(ty<<5)]=51;
		myWorld.renderMap[(tx)+((ty+1)<<5)]=52;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx)+((ty+1)<<5)]=1;

		tx=(roomList[2].x);
		ty=(roomList[2].y-1);

		myWorld.renderMap[tx+(ty<<5)]=51;
		myWorld.renderMap[(tx)+((ty+1)<<5)]=52;
		myWorld.tileMap[tx+(ty<<5)]=1;
		myWorld.tileMap[(tx)+((ty+1)<<5)]=1;
		
		// The type 3 shop item is left out in co-op games.
		if (!myWorld.isCoop) this.monsterAdd(3, roomList[2].x+5, roomList[2].y, 7, myWorld.shopID);
		this.monsterAdd(11, roomList[2].x+2, roomList[2].y+1, 11, 0);
		
		tx=(roomList[2].x+(5));
		ty=(roomList[2].y);
		myWorld.renderMap[tx+(ty<<5)]=56;
		myWorld.tileMap[(tx)+((ty)<<5)]=1;

		this.monsterAdd(5, roomList[0].x, roomList[0].y-1, 2, -2);
		
		myWorld.clean(99);
	}
	
	
	
	public final void postGenerateQuest() {
		myWorld.createRenderMap();
		
		
		
		tx=roomList[0].x-1;
		ty=roomList[1].y-1;
		myWorld.renderMap[tx+(ty<<5)]=36;
		this.monsterAdd(6, tx, ty, 0, 0);
		
		tx+=4;
		myWorld.renderMap[tx+(ty<<5)]=36;
		this.monsterAdd(6, tx, ty, 0, 0);
		
		
		// mark the three columns running up from room 0 to room 1
		tx=roomList[0].x;
		ty=roomList[0].y+(roomList[0].h-1);
		
		while (ty>=roomList[1].y) {
			if (!myWorld.isSolid(tx, ty)) myWorld.putRendermap(tx, ty, 57);
			if (!myWorld.isSolid(tx+1, ty)) myWorld.putRendermap(tx+1, ty, 58);
			if (!myWorld.isSolid(tx+2, ty)) myWorld.putRendermap(tx+2, ty, 59);
			
			
			
			ty--;
		}
		
		
		// Where the rows at y+2 and y+4 cross the columns marked 57 to 59, those tiles become 60
		// to 62. Other tiles on these rows become 53.
		for (tx=roomList[1].x; tx<roomList[1].x+roomList[1].w; tx++) {
			ty=roomList[1].y+2;
			
			
			
			if (myWorld.getTileRenderMap(tx, ty)==57) myWorld.putRendermap(tx, ty, 60);
			else if (myWorld.getTileRenderMap(tx, ty)==58) myWorld.putRendermap(tx, ty, 61);
			else if (myWorld.getTileRenderMap(tx, ty)==59) myWorld.putRendermap(tx, ty, 62);
			else myWorld.putRendermap(tx, ty, 53);
			
			ty+=2;
			
			if (myWorld.getTileRenderMap(tx, ty)==57) myWorld.putRendermap(tx, ty, 60);
			else if (myWorld.getTileRenderMap(tx, ty)==58) myWorld.putRendermap(tx, ty, 61);
			else if (myWorld.getTileRenderMap(tx, ty)==59) myWorld.putRendermap(tx, ty, 62);
			else myWorld.putRendermap(tx, ty, 53);
		}
		
		
		tx=roomList[1].x+2;
		ty=roomList[1].y;
		this.monsterAdd(11, tx, roomList[1].y, 9, 100);
		this.monsterAdd(11, tx+1, roomList[1].y+1, 11, 101);		tx++;
		ty++;
		
		// Zero spawn budget for the quest layout.
		myWorld.maxSpawnLeft=0;
		myWorld.clean(99);
		
	}
	
	
	
	
	
	
	
					// ======== ITEM STUFFS ========

	
	
	public final void addItem(int itemNumber, int itemType, boolean forcePath) {
		tx=0;
		ty=0;
		int passes=16;
		int itemsLeft=itemNumber;
		
		// passes only drops on failed placements, so after 16 failures the loop stops even if
		// itemsLeft is still above zero.
		while (itemsLeft>0 && passes>0) {
			while (myWorld.isSolid(tx, ty)) {
				tx=(getRandom(28)+2);
				ty=(getRandom(28)+2);
			}
			boolean placed=true;
			if (forcePath) {
				placed=hasPath(tx, ty, playerStartX, playerStartY, true);
			}
			
			if (placed) {
				if (itemType==100) monsterAdd(11, tx, ty, 11, 99);
				else if (itemType==101) {
					// Type 101 needs all four neighbours open; otherwise it counts as a failed
					// pass.
					if (!(myWorld.isSolid(tx-1, ty) || myWorld.isSolid(tx+1, ty) || myWorld.isSolid(tx, ty-1) || myWorld.isSolid(tx, ty+1))) monsterAdd(1, tx, ty, 6, 1);
					else placed=false;
				}
				else monsterAdd(3, tx, ty, 7, itemType);
			}
			// Resetting to (0,0) makes the inner loop roll a fresh tile. This relies on (0,0)
			// being solid, which the generators ensure by filling the map with 1 and placing rooms
			// from tile 3 inward.
			tx=0;
			ty=0;
			if (placed) itemsLeft--;
			else passes--;
		}
	}



	public final void addPermaItem(int itemType, boolean forcePath) {
		tx=0;
		ty=0;
		int passes=16;
		
		while ( passes>0) {
			while (myWorld.isSolid(tx, ty)) {
				tx=(getRandom(28)+2);
				ty=(getRandom(28)+2);
			}
			boolean placed=true;
			if (forcePath) {
				placed=hasPath(tx, ty, playerStartX, playerStartY, true);
			}
			
			if (placed) {
				monsterAdd(0, tx, ty, 7, itemType);
			}
			tx=0;
			ty=0;
			// -1 ends the loop after the first placed item.
			if (placed) passes=-1;
			else passes--;
		}
	}



	
	public final void loadTiles() {
		// Any other SpriteSet leaves sprites[2] as it was.
		switch (myWorld.SpriteSet) {
			case 1:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t01.png"));
				break;
			case 2:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t02.png"));
				break;
			case 3:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t03.png"));
				break;
			case 4:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t04.png"));
				break;
			case 5:
				sprites[2]=new Texture(Gdx.files.internal(assetsRoot+"t05.png"));
				break;
		}
	}

		
		// ========= CREATE MAP =====================
		
	public final void generateCave() {
		
		myWorld.fullLit=false;
		myWorld.inDarkness=false;
		if (getRandom(48)>40 && myWorld.dungeonLevel%4>2 && activePlayer.playerSkillLevel>3) myWorld.inDarkness=true;
		
		
		// The roll range grows by 10 every three levels, for example level 9 gives 80. Rolls of
		// 100 or more wrap back to set 1.
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		boolean available;
		int failed=0;
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				// The fog grid is 64 wide: x+((y*32)<<1) equals x+y*64.
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		int maxRooms=5;
		if (myWorld.isCoop) maxRooms=7;
		failed=16;
		
		// At most 16 placement attempts, shared by all rooms, so fewer than maxRooms may be
		// created. The roomList slots must already hold objects.
		while (roomID<maxRooms && failed>0) {
			
			
			if (myWorld.isCoop) {
				roomList[roomID].w=(getRandom(3) + 5);
				roomList[roomID].h=(getRandom(3) + 5);
				
				roomList[roomID].x=(getRandom( (32-(roomList[roomID].w+5))) + 3);
				roomList[roomID].y=(getRandom( (32-(roomList[roomID].h+5))) + 3);
			} else {
				roomList[roomID].w=(getRandom(3) + 3);
				roomList[roomID].h=(getRandom(3) + 3);
				
				roomList[roomID].x=(getRandom( (32-(roomList[roomID].w+5))) + 3);
				roomList[roomID].y=(getRandom( (32-(roomList[roomID].h+5))) + 3);
			}
			
			available=true;
			
			// the room plus a two tile border must not touch any open floor
			int checkX=roomList[roomID].x-2;
			// Scans from x-2 to x+w+1, which puts a two-tile margin on every side of the room.
			// Cells outside the 32x32 grid are skipped.
			while (checkX<=roomList[roomID].x + (roomList[roomID].w+1)) {
				int checkY=roomList[roomID].y-2;
				while (checkY<=roomList[roomID].y + (roomList[roomID].h + 1)) {
					if (checkX>=0 && checkY>=0 && checkX<32 && checkY<32 && myWorld.tileMap[checkX+(checkY*32)]==0) available=false;
					checkY++;
				}
				checkX++;
			}
			
			if (available) {
				for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
					for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
						myWorld.tileMap[x+(y*32)]=0;
					}
				}
				
				roomList[roomID].fill();
				roomID++;
			}
			failed--;
		}
	}
	
	
	
	public final void generateCoinRoom() {
		myWorld.fullLit=false;
		myWorld.inDarkness=false;
		
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		roomID=0;
		roomList[0].w=11;
		roomList[roomID].h=6;
		
		roomList[roomID].x=7;
		roomList[roomID].y=18;
		
		for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
			for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
				myWorld.tileMap[x+(y*32)]=0;
			}
		}
		
		playerStartX=roomList[0].x+5;
		playerStartY=roomList[0].y+(roomList[0].h+2);
		myPlayer.gameReset(playerStartX, playerStartY);
		if (myWorld.isCoop) {
			myPlayer2.gameReset(playerStartX+1, playerStartY);
		}
		myWorld.createRenderMap();
		// add some patterned light
		
		for (int y=1; y<30; y++) {
			for (int x=1; x<30; x+=5) {
				if (myWorld.renderMap[x+(y<<5)]==2) {
					myWorld.renderMap[x+(y<<5)]=36;
					this.monsterAdd(6, x, y, 0, 0);
				}
			}
		}
		
		addItem(24, 4, false);
		addItem(3, 3, false);
		
		// add exit
		
		monsterAdd(5, roomList[0].x+5, roomList[0].y-1, 2, 1);
		
		myWorld.exitDoorX=roomList[0].x+5;
		myWorld.exitDoorY=roomList[0].y-1;
		
		
		// make sure the player's got a key
		myPlayer.addKey(myWorld);
		
		
		
		myWorld.clean(99);
		
		
	}
		
	public final void generateItemRoom() {
		myWorld.fullLit=false;
		myWorld.inDarkness=true;
		
		tx=getRandom(50+((myWorld.dungeonLevel/3)*10));
		if (tx<20) myWorld.SpriteSet=1;
		else if (tx<40) myWorld.SpriteSet=2;
		else if (tx<60) myWorld.SpriteSet=3;
		else if (tx<80) myWorld.SpriteSet=4;
		else if (tx<100) myWorld.SpriteSet=5;
		else myWorld.SpriteSet=1;
		
		loadTiles();
		roomID=0;
		for (int y=0; y<32; y++) {
			for (int x=0; x<32; x++) {
				myWorld.tileMap[x+(y*32)]=1;
			}
		}
		for (int y=0; y<64; y++) {
			for (int x=0; x<64; x++) {
				myWorld.fogMap[x+((y*32)<<1)]=0;
			}
		}
		
		roomID=0;
		roomList[0].w=11;
		roomList[roomID].h=6;
		
		roomList[roomID].x=7;
		roomList[roomID].y=18;
		
		for (int x = roomList[roomID].x; x < roomList[roomID].x + roomList[roomID].w; x++) {
			for (int y = roomList[roomID].y; y < roomList[roomID].y + roomList[roomID].h; y++) {
				myWorld.tileMap[x+(y*32)]=0;
			}
		}
		
		playerStartX=roomList[0].x+5;
		playerStartY=roomList[0].y+6;
		myPlayer.gameReset(playerStartX, playerStartY);
		if (myWorld.isCoop) {
			myPlayer2.gameReset(playerStartX+1, playerStartY);
		}
		myWorld.createRenderMap();
		
		tx=roomList[0].x+5;
		ty=roomList[0].y+1;
		monsterAdd(3, tx, ty, 7, getRandom(12)+5);
		
		
		addItem(24, 4, false);
		addItem(3, 3, false);
		
		// add exit
		monsterAdd(5, roomList[0].x+5, roomList[0].y-1, 2, 1);
		
		myWorld.exitDoorX=roomList[0].x+5;
		myWorld.exitDoorY=roomList[0].y-1;
		
		
		// make sure the player's got a key
		myPlayer.addKey(myWorld);
		
		
		
		myWorld.clean(99);
		
		
	}
		
}
