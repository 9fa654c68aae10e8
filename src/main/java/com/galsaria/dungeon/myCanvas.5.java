package com.galsaria.dungeon;
import com.badlogic.gdx.audio.Music;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	public static String PROFILEID="dungeon";
	
	static PlayerProfile activePlayer;
	
	static TileMap myWorld=new TileMap();
	static int[] digitsBoard=new int[6];
	
	// class var (not initialized every render call)
	static Rect dest=new Rect();
	/**
	 * dest and src are shared by every render method. Set both right before each drawBitmap, and
	 * don't rely on their values across calls.
	 */
	static Rect src=new Rect();
	int tile;
	
	static boolean foundFirst;
	static int tx, tx2, ty;

	int menuSelected;
	Music myGameOver;
	int nextState;
	int shadeAlpha;
	int shadeTarget;
	Player myPlayer;
	int initmapState;

	public final void renderSpecialItem(int x, int y, int index) {
		
				dest.set(x, y, x+21, y+18);
				src.set(86, 49, 107, 67);		
				drawBitmap(sprites[9], src, dest);			
				
				dest.set(x+6, y+4, x+18, y+16);
				src.set(72+(12*index), 12, 84+(12*index), 24);		
				drawBitmap(sprites[7], src, dest);			

				
				if (GameState==62) {
					tx2=6;
					setDigits(6, digitsBoard);
				} else {
					setDigits(activePlayer.permaCount[index], digitsBoard);
				}
				// Whether the tens glyph appears depends on permaCount, even in state 62 where the
				// board holds 6.
				if (activePlayer.permaCount[index]>9) {
					dest.set(x, y+19, x+3, y+24);
					// The code reads indices 4 and 5 of the board as tens and units. The glyph x
					// is 96+digit*3.
					src.set(96+(digitsBoard[4]*3), 228, 99+(digitsBoard[4]*3), 233);
					drawBitmap(sprites[28], src, dest);		
				}
				x+=4;
			
				dest.set(x, y+19, x+3, y+24);
				src.set(96+(digitsBoard[5]*3), 228, 99+(digitsBoard[5]*3), 233);
				drawBitmap(sprites[28], src, dest);		
				
				// +
				dest.set(x+4, y+19, x+7, y+24);
				src.set(53, 141, 56, 146);		
				drawBitmap(sprites[28], src, dest);			

				x+=8;
				
				if (GameState!=62) {
					tx2=6;
					setDigits(6, digitsBoard);
				}
				
				if (tx2>9) {
					dest.set(x, y+19, x+3, y+24);
					src.set(96+(digitsBoard[4]*3), 228, 99+(digitsBoard[4]*3), 233);
					drawBitmap(sprites[28], src, dest);		
					x+=4;
				}
		
				dest.set(x, y+19, x+3, y+24);
				src.set(96+(digitsBoard[5]*3), 228, 99+(digitsBoard[5]*3), 233);
				drawBitmap(sprites[28], src, dest);		
				

	}

		
	public final void renderStatRating(int x, int y, int rating) {

		for (int i=1; i<=5; i++) {
			dest.set(x,y-1,x+7,y+6);

			// Ratings of 0 or less draw five empty icons, and ratings above 5 draw five full ones.
			if (i<=rating) {
				src.set(109,145,116,152);
			} else {
				src.set(117,145,124,152);
			}

			drawBitmap(sprites[28],src,dest);
	
			x+=8;
				
		}
	}

	
	public final void renderScene() {
		// The frame is cleared first. After that the layers are drawn in this order: tiles, fx
		// layer 1, sprites, fx layers 2 and 3, then fog.
		drawPaint(255,0,0,0);
		setAlpha(255);

		tx=-myWorld.worldOffsetX;
		for (int x=0; x<32; x++) {
			
			// The -16 bound keeps tiles that are only partly scrolled onto the screen.
			if (tx>=-16 && tx<lowDisplayW) {
				ty=-myWorld.worldOffsetY;
				
				for (int y=0; y<32; y++) {

					if (ty>=-16 && ty<lowDisplayH) {
						dest.set(tx,ty,tx+16,ty+16);
						// renderMap is 32 tiles wide, so the index is y*32+x. Tile 0 is treated as
						// empty and left black.
						tile=myWorld.renderMap[(y<<5)+x];

						if (tile>0) {
							// tile index to position on the 8-tiles-wide sheet of 16x16 tiles
							src.set((tile&7)<<4, (tile>>3)<<4, ((tile&7)<<4)+16, ((tile>>3)<<4)+16);
							drawBitmap(sprites[2], src, dest);
						}
					}

					ty+=16;
				}
			}
				
			tx+=16;
		}

		// render only special effects below spriteRender() level
		fxRender(1);

		// draw sprites
		spriteRender();
		fxRender(2);
		fxRender(3);
		
		// fog overlay when the level isn't fully lit
		if (!myWorld.fullLit) {
			src.set(0,7,8,15);

			tx=-myWorld.worldOffsetX;
			for (int x=0; x<64; x++) {
				if (tx>=-8 && tx<lowDisplayW) {
					ty=-myWorld.worldOffsetY;

					for (int y=0; y<64; y++) {
						// fogMap is 64 cells wide at 8 px each, so the index is y*64+x (y=2, x=5
						// gives 133). A negative value means no fog is drawn; otherwise alpha is
						// 255 minus the value, so a value of 255 leaves the cell invisible. The
						// tx2 assignment overwrites the shared static field.
						if ((tx2=myWorld.fogMap[(y<<5<<1)+x])>=0) {

							if (ty>=-8 && ty<lowDisplayH) {
								setAlpha(255-myWorld.fogMap[(y<<5<<1)+x]);
								dest.set(tx,ty,tx+8,ty+8);				
								drawBitmap(sprites[1], src, dest);
							}

						}
						ty+=8;
					}
				}
				
				tx+=8;
			}
		}
		
		// The fog pass leaves alpha changed, so it is restored before later rendering.
		setAlpha(255);	
	}
	
	@Override
	public final void renderPostLights() {
		if (GameState==43) {
			fxRender(4);
			fxRender(5);
			
			if (myWorld.inAvatar) {
				// quest/shop background
				tx=(lowDisplayW>>1)-64;
				ty=48;

				dest.set(tx,48,tx+128,48+24);
				src.set(0,31,128,55);
				drawBitmap(sprites[1], src, dest);

				// update quest/shop info
				if (myWorld.nextLevel==-99) {
					renderQuest(tx+4,ty+4);
				} else {
					renderShop(tx+4,ty+4);
				}

				// blinking selection marker
				if (worldTicks%16<8) {
					tx=(lowDisplayW>>1)+52;
					ty=76;

					dest.set(tx,ty,tx+8,ty+5);
					src.set(118,56,126,61);
					drawBitmap(sprites[1], src, dest);		
				}
			}

			// mouse
			if (isDesktop) {
				if (cursorX>0 && cursorY>0) {
					setAlpha(255);		
					tx=(int)cursorX;
					ty=(int)cursorY;
					dest.set(tx,ty,tx+11,ty+11);
					src.set(117, 47, 128, 58);
					drawBitmap(sprites[26], src, dest);						
				}
			}

			if (GameState==43) {
				renderStatusBar();
			} 

			fxRender(5);

			if (shadeAlpha>0) {
				drawPaint(shadeAlpha,0,0,0);
				setAlpha(255);
			}

			// dungeon level banner
			if (myWorld.worldAge<64 && !myWorld.inQuest && !myWorld.inShop) {
				if (myWorld.worldAge>32) {
					// Over ages 33 to 63 the banner fades from alpha 124 down to 4, at (64-age)*4.
					setAlpha((64-myWorld.worldAge)<<2);
				}

				tx=8;
				ty=(lowDisplayH>>1);

				// title bar
				dest.set(tx+2,ty+7,tx+64,ty+9);
				src.set(2,53,66,55);
				drawBitmap(sprites[1], src, dest);	

				renderDungeonLevel(tx+5, ty);
				setAlpha(255);
			}
			
			// The shade moves 16 per frame and is clamped to its target, so 0 to 255 takes 16
			// frames. The nextState switch runs only when rising to the target, never on a fade
			// back down.
			if (shadeAlpha>shadeTarget) {
				shadeAlpha-=16;
				if (shadeAlpha<=shadeTarget) {
					shadeAlpha=shadeTarget;
				}
			} else if (shadeAlpha<shadeTarget) {
				shadeAlpha+=16;
				if (shadeAlpha>=shadeTarget) {
					shadeAlpha=shadeTarget;

					switch (nextState) {
					case 51:
						if (myWorld.nextLevel>=myWorld.maxDungeonLevel) {
							initAnimation(6);
						}
						// In state 56 only the animation above may start. The state and level are
						// left unchanged.
						if (GameState!=56) {

							if (myWorld.nextLevel>0) myWorld.dungeonLevel=myWorld.nextLevel;
							setDigits(myWorld.dungeonLevel, digitsBoard);
							GameState=51;
							initmapState=-1;

							// interstitial every fifth level
							if (myWorld.nextLevel%5==0 && myAds!=null) {
								myAds.showInterstitial();
							}
						}
										
						break;
					case 52:
						stopBackground();
						GameState=52;
						break;
					case 55:
						stopBackground();
								
						// The high score is compared after the save reset, using the in-memory
						// activePlayer values.
						activePlayer.resetSaveGame(PROFILEID);

						if (myPlayer.plScore>activePlayer.highScore) {
							activePlayer.highScore=myPlayer.plScore;
						}

						if (!myWorld.isCoop) {
							uploadHighscore(activePlayer.highScore);
						}
						
						// Volume is applied after play starts.
						if (activePlayer.useMusic) {
							myGameOver.play();
							myGameOver.setVolume(0.7f);
						}
						
						GameState=55;
						worldTicks=0;

						break;
					case 59:
						GameState=59;
						worldTicks=0;
						break;
					case 61:
						GameState=61;
						menuSelected=0;
						// The next completed fade-in then runs the game-over branch.
						nextState=55;
						break;
					}
				}
			}

			renderUnlockedAchievement();					
		}
		
	}

	public final void renderQuest(int x, int y) {

		int digitCounter;
		// These locals shadow the static tx/ty, so the shared fields are left untouched here.
		int tx=x;
		int ty=y;

		switch (myWorld.currentQuestType) {
		case 0: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(207,62,222,67);
			drawBitmap(sprites[1], src, dest);		
			tx+=17;
			break;
		case 1:
			dest.set(tx,ty,tx+27,ty+5);
			src.set(245,62,272,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=29;
			break;
		case 2: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(226,62,241,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=17;
			break;
		case 3: 
			dest.set(tx,ty,tx+27,ty+5);
			src.set(320,62,347,67);
			drawBitmap(sprites[1], src, dest);		

			tx+=29;
			break;
		}

		setDigits(myWorld.currentQuestAmount, digitsBoard);
		foundFirst=false;

		for (digitCounter=0; digitCounter<6; digitCounter++) {

			// Leading zeros are skipped but the last slot is always drawn, so 0 shows as "0". For
			// 120 the digits come out as "120", 12 px wide.
			if (foundFirst || digitsBoard[digitCounter]!=0 || digitCounter==5) {
				foundFirst=true;

				dest.set(tx,ty,tx+3,ty+5);
				// Digit glyphs are 3 px wide and sit side by side in the sheet, starting at x=207.
				// Digit 4 starts at 219.
				src.set(207+(digitsBoard[digitCounter]*3),56,210+(digitsBoard[digitCounter]*3),61);
				drawBitmap(sprites[1], src, dest);		

				tx+=4;
			}
		}
		
		tx+=2;
		
		// slay x
		if (myWorld.currentQuestType==0) {
			// A quest item with no case here draws no noun and does not advance tx.
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(242,56,265,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 1: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(267,56,290,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 2: 
				dest.set(tx,ty,tx+15,ty+5);
				src.set(321,92,336,97);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=17; 
				break;
			case 3: 
				dest.set(tx,ty,tx+15,ty+5);
				src.set(292,56,307,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=17; 
				break;
			case 4: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(310,56,333,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25; 
				break;
			case 15: 
				dest.set(tx,ty,tx+27,ty+5);
				src.set(336,56,363,61);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=29; 
				break;
			case 16: 
				dest.set(tx,ty,tx+25,ty+5);
				src.set(293,62,318,67);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=27; 
				break;
			}
		}	

		if (myWorld.currentQuestType==1) {
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+23,ty+5);
				src.set(290,68,313,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=25;
				break;
			case 1: 
				dest.set(tx,ty,tx+56,ty+5);
				src.set(231,68,287,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=58;
				break;
			case 2: 
				dest.set(tx,ty,tx+33,ty+5);
				src.set(316,68,349,73);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=35; 
				break;
			}
		}
		
		
		if (myWorld.currentQuestType==2) {
			switch (myWorld.currentQuestItem) {
			case 0: 
				dest.set(tx,ty,tx+45,ty+5);
				src.set(260,74,305,79);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=47;
				break;
			case 1: 
				dest.set(tx,ty,tx+49,ty+5);
				src.set(307,74,356,79);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=51;
				break;
			case 2: 
				dest.set(tx,ty,tx+51,ty+5);
				src.set(284,86,335,91);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=53; 
				break;
			case 3: 
				dest.set(tx,ty,tx+37,ty+5);
				src.set(315,80,352,85);
				drawBitmap(sprites[1], src, dest);		
	
				tx+=39; 
				break;
			}
		}


		if (myWorld.currentQuestType==3 && myWorld.currentQuestItem==0) {
			dest.set(tx,ty,tx+19,ty+5);
			src.set(300,92,319,97);
			drawBitmap(sprites[1], src, dest);		
		}

		tx=x;
		ty+=7;
		dest.set(tx,ty,tx+61,ty+5);
		src.set(207,80,268,85);
		drawBitmap(sprites[1], src, dest);		

		tx+=63;
		switch (myWorld.currentQuestCoin) {
		case 0: 
			setDigits(myWorld.currentQuestPayment, digitsBoard);
			foundFirst=false;
			for (digitCounter=0; digitCounter<6; digitCounter++) {
				if (foundFirst || digitsBoard[digitCounter]!=0 || digitCounter==5) {
					foundFirst=true;
					dest.set(tx,ty,tx+3,ty+5);
					src.set(207+(digitsBoard[digitCounter]*3),56,210+(digitsBoard[digitCounter]*3),61);
					drawBitmap(sprites[1], src, dest);		
					tx+=4;
				}
			}
			dest.set(tx,ty,tx+19,ty+5);
			src.set(270,80,289,85);
			drawBitmap(sprites[1], src, dest);		

			break;
		case 1: 
			dest.set(tx,ty,tx+15,ty+5);
			src.set(305,97,320,102);
			drawBitmap(sprites[1], src, dest);		

			dest.set(tx+17,ty,tx+40,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);		

			break;
		case 2: 
			dest.set(tx,ty,tx+42,ty+5);
			src.set(137,110,179,115);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 3: 
			dest.set(tx,ty,tx+49,ty+5);
			src.set(137,86,186,91);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 4: 
			dest.set(tx,ty,tx+39,ty+5);
			src.set(137,74,176,79);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 5: 
			dest.set(tx,ty,tx+19,ty+5);
			src.set(322,97,341,102);
			drawBitmap(sprites[1], src, dest);		
			
			dest.set(tx+21,ty,tx+44,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);	
			
			break;
		case 6: 
			dest.set(tx,ty,tx+19,ty+5);
			src.set(137,116,156,121);
			drawBitmap(sprites[1], src, dest);	
			break;
		case 7: 
			dest.set(tx,ty,tx+59,ty+5);
			src.set(37,179,96,184);
			drawBitmap(sprites[1], src, dest);		
			
			break;
		case 8: 
			dest.set(tx,ty,tx+39,ty+5);
			src.set(37,184,76,189);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 9: 
			dest.set(tx,ty,tx+31,ty+5);
			src.set(298,104,329,109);
			drawBitmap(sprites[1], src, dest);				
			
			dest.set(tx+33,ty,tx+56,ty+5);
			src.set(337,86,360,91);
			drawBitmap(sprites[1], src, dest);				
			
			break;
		case 10: 
			dest.set(tx,ty,tx+37,ty+5);
			src.set(257,122,294,127);
			drawBitmap(sprites[1], src, dest);		
			break;
		case 11: 
			dest.set(tx,ty,tx+54,ty+5);
			src.set(293,110,347,115);
			drawBitmap(sprites[1], src, dest);		
			break;
		
		}
		
		
	}
	
	
}
