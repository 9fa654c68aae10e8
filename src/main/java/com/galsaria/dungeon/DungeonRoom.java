/*
 * Stores a room's rectangle and an in-use flag; doCopy copies all five fields from another room.
 */
package com.galsaria.dungeon;

public class DungeonRoom {

	boolean inUse=false;
	int w;
	int h;
	int x;
	int y;

	public final void clear(){
		inUse=false;
	}

	public final void fill(){
		inUse=true;
	}

	public final void doCopy(DungeonRoom myRoom){

		x=myRoom.x;
		y=myRoom.y;
		w=myRoom.w;
		h=myRoom.h;
		inUse=myRoom.inUse;
	}
}
