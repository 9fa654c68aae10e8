package com.galsaria.dungeon;

import com.badlogic.gdx.Gdx;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {
	public static String PROFILEID = "dungeon";
	static PlayerProfile activePlayer;
	static int tx, ty, ty2;
	static Rect dest = new Rect(), src = new Rect();
	//----------------------------------------------------------------------------------------------------------------------------------------
	//RENDERING FUNCTIONS
	//----------------------------------------------------------------------------------------------------------------------------------------
	public final void renderText(String t, int start, int x, int y, int maxwidth, int maxlines, int type){
		// Input is upper-cased first, so only upper-case glyphs are needed and lower-case letters
		// render the same as capitals.
		char[] textarray = t.toUpperCase().toCharArray();
		int xstart,ystart,xcount;
		int yoff;
		int lines, wordlength, character, controllerbutton;
		// Each type selects a row of glyphs 8 pixels apart in the font sheet.
		yoff= type * 8;

		if(x==-1){
			if(type == 2){
				ty2=0;
				for(int i=0;i<textarray.length;i++){
					if(textarray[i]==' '){
						ty2++;
					}
				}

				// Type 2 centres on 6 pixels per non-space character and 2 per space. For example,
				// "AB C" gives 3*3+1 = 10, so the text starts 10 pixels left of centre.
				x = (lowDisplayW >> 1) - (((textarray.length-ty2) * 3)+(ty2));

			}else{
				// Other types advance 4 pixels per character, so half the width is length*2.
				x = (lowDisplayW >> 1) - (textarray.length * 2);
			}

			if(t.indexOf("~")>0){
				x+=4;
			}
		}

		xstart = x;
		ystart = y;
		xcount = x;
		lines = 0;

		for(int pos=start; pos<textarray.length; pos++){
			character = textarray[pos];
			//first check if there's an upcoming word that won't fit!
			wordlength = 0;

			// The scan stops at a space or before the last character, so the final character of
			// the string is never counted in a word's length.
			for(int v=pos;((textarray[v]!= ' ') && v<(textarray.length-1));v++){
				wordlength++;
			}

			// The fit test uses 5 pixels per character. It runs at every position, so the wrap
			// happens before the word starts.
			if((wordlength*5)+xcount > xstart + maxwidth){
				// move cursor down and reset X position
				ystart += 7;
				lines++;

				// Rendering stops once the line count reaches maxlines, so passing 0 draws only
				// the first line.
				if(lines >= maxlines){
					return;
				}
				xcount = xstart;
			}


			switch(character){
			case ' ':
				xcount+=3;
			break;

			case '!':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(247, yoff, 250, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '?':
				dest.set(xcount+1, ystart, xcount + 6, ystart + 7);
				src.set(241, yoff, 246, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=6;

			break;

			case ':':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(250, yoff, 253, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '.':
				dest.set(xcount+1, ystart, xcount + 4, ystart + 7);
				src.set(232, yoff, 235, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case '(':
				dest.set(xcount+1, ystart, xcount + 3, ystart + 6);
				src.set(223, yoff, 225, yoff + 6);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;

			case ')':
				dest.set(xcount+1, ystart, xcount + 3, ystart + 6);
				src.set(228, yoff, 230, yoff + 6);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			//====================================================================================================
			// SPECIAL CHARACTERS
			//====================================================================================================
			case '|':
				// new line
				ystart+=7;
				lines++;

				if(lines >= maxlines){
					return;
				}
				xcount = xstart;
			break;

			case '>':
				dest.set(xcount, ystart, xcount + 4, ystart + 7);
				src.set(135, 24, 139, 31);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '<':
				dest.set(xcount, ystart, xcount + 4, ystart + 7);
				src.set(129, 24, 133, 31);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '-':
				dest.set(xcount + 1, ystart + 3, xcount + 4, ystart + 4);
				src.set(79, 26, 82, 27);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			case '/':
				dest.set(xcount + 1, ystart + 1, xcount + 4, ystart + 6);
				src.set(84, 24, 87, 29);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;

			break;
			case '+':
				dest.set(xcount + 1, ystart + 2, xcount + 4, ystart + 5);
				src.set(79, 25, 82, 28);
				drawBitmap(sprites[25], src, dest);
				xcount+=5;

			break;
			case '\'':
			dest.set(xcount+1, ystart , xcount + 5, ystart + 4);
			src.set(236, yoff, 240, yoff + 4);
			drawBitmap(sprites[25], src, dest);
			xcount+=4;

			break;
			//====================================================================================================
			// CONTROLLER BUTTONS: ~ FOLLOWED BY A ONE CHARACTER BUTTON CODE
			//====================================================================================================
			case '~':
				// A '~' must be followed by a code character. Its value minus '0' picks the button
				// glyph.
				pos++;
				controllerbutton=textarray[pos]-48;

				// A code of 20 is the character 'D', or 'd' before upper-casing.
				if(controllerbutton==20){
					dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
					src.set(141, 23, 150, 32);
					drawBitmap(sprites[25], src, dest);
				}else{
					switch(controllerbutton){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(controllerbutton * 10, 23, (controllerbutton * 10) + 9, 32);
						drawBitmap(sprites[25], src, dest);
					break;
					case 6:
						// double width button glyph
						dest.set(xcount, ystart -1, xcount + 18, ystart + 8);
						src.set(60, 23, 78, 32);
						drawBitmap(sprites[25], src, dest);
						// Double-width glyphs need 9 extra pixels on top of the common 10 added
						// below.
						xcount+=9;
					break;
					case 7:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(89, 23, 98, 32);
						drawBitmap(sprites[25], src, dest);
					break;
					case 8:
						// double width button glyph
						dest.set(xcount, ystart -1, xcount + 18, ystart + 8);
						src.set(99, 23, 117, 32);
						drawBitmap(sprites[25], src, dest);
						xcount+=9;
					break;
					case 9:
						dest.set(xcount, ystart -1, xcount + 9, ystart + 8);
						src.set(118, 23, 127, 31);
						drawBitmap(sprites[25], src, dest);
					break;
					}
				}
				// Every button advances at least 10 pixels, even for codes that draw nothing.
				xcount+=10;

			break;



			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				character-=48;
				dest.set(xcount, ystart , xcount + 5, ystart + 7);
				// Digit glyphs start at column 156 with a 6-pixel stride. For example, '3' uses
				// columns 174 to 179.
				src.set((character * 6) + 156, yoff, (character * 6) +156 + 5, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				// A 4-pixel advance makes 5-pixel glyphs overlap by one. Type 2 widens this to 6,
				// which matches the centring rule.
				xcount+=4;
				if(type==2){
					xcount+=2;
				}
			break;
			//====================================================================================================
			// LETTERS
			//====================================================================================================
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'G':
			case 'H':
			case 'I':
			case 'J':
			case 'K':
			case 'L':
			case 'M':
			case 'N':
			case 'O':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
			case 'T':
			case 'U':
			case 'V':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				character-=65;
				dest.set(xcount, ystart, xcount + 5, ystart + 7);
				// Letters use a 6-pixel stride from column 0. For example, 'C' uses columns 12 to
				// 17.
				src.set((character*6), yoff, (character * 6) + 5, yoff + 7);
				drawBitmap(sprites[25], src, dest);
				xcount+=4;
				if(type==2){
					xcount+=2;
				}


			// Characters with no case here draw nothing and do not move the cursor.
			break;

			}

		}
	}

	public final void removeBlock(int xpos, int ypos) {

	}

	public static final void saveSettings(){
		// activePlayer must already be set; settings are stored under PROFILEID.
		activePlayer.saveSettings(PROFILEID);
	}

	private int blinkPrefadeCount, blinkFadeAlpha;
	public final void blinkNewsIcon(){
	if(isAndroid){
		if(myAds!=null){

			tx = (lowDisplayW >> 1) - 80;
			ty = (lowDisplayH >> 1) + 24;
			// Each button is 64 by 17 pixels, but its touch area below is 18 pixels high.
			dest.set(tx, ty, tx + 64, (lowDisplayH >> 1) + 17 + 24);
			src.set(155, 12, 155+64, 29);
			drawBitmap(sprites[29], src, dest);

			if(touchReleased && touchX>= tx && touchY>=ty && touchX<tx+64 && touchY < ty+18){
				// Clearing touchReleased consumes the touch, so one release can open only one
				// link.
				touchReleased=false;
				if (isAndroid){
					Gdx.net.openURI("market://details?id=YOUR_APP_ID");
				}
			}
		}

		// heroes of loot 2
		if(myAds==null){
			// Without ads this button is centred on its own; with ads it sits to the right of the
			// first one.
			tx = (lowDisplayW >> 1) - 32;
		}else{
			tx = (lowDisplayW >> 1) + 16;
		}
		ty = (lowDisplayH >> 1) + 24;
		dest.set(tx, ty, tx + 64, (lowDisplayH >> 1) + 17 + 24);
		src.set(155, 31, 155+64, 48);
		drawBitmap(sprites[29], src, dest);

		if(touchReleased && touchX>= tx && touchY>=ty && touchX<tx+64 && touchY < ty+18){
			touchReleased=false;
			if (isAndroid){
				Gdx.net.openURI("market://details?id=YOUR_SEQUEL_APP_ID");
			}
		}
	}else{
		// The banner is shown no more than six times across sessions.
		if(activePlayer.blinkShownCount>5){
			return;
		}
		if(blinkPrefadeCount>0){
			blinkPrefadeCount--;
		}else{
			// count a showing when the fade starts at full alpha
			if(blinkFadeAlpha==128){
				activePlayer.blinkShownCount++;
				saveSettings();
			}
			if(blinkFadeAlpha>0){
				blinkFadeAlpha--;
			}

		}
		if(blinkFadeAlpha>0){
			tx= 0;
			ty= 0;
			if(myAds!=null){
				ty = (lowDisplayH >> 1);
			}

			// The backing bar uses half the text alpha.
			setARGB((blinkFadeAlpha >> 1), 0, 0, 0);
			fillRect(tx + 8, ty + 2, lowDisplayW - (tx + 8), 14);
			setAlpha(blinkFadeAlpha);

			// The icon is visible for 15 of every 32 ticks.
			if( (worldTicks % 32) > 16){
				dest.set(tx, ty, tx + 16, ty + 16);
				src.set(136, 12, 152, 28);
				drawBitmap(sprites[29], src, dest);
			}

			renderText("Heroes of Loot 2 NOW AVAILABLE!", 0, 18, ty + 3, 240, 0, 2);
			if(isDesktop){
				renderText("click here to download", 0, 20, 9, 240, 0, 0);
				if(cursorX>0 && cursorY>0 && cursorY < 20 && controller1.BUTTON_X && !controller1.BUTTON_Xlocked){
					// Locking the button keeps a held press from opening the link again on each
					// frame.
					controller1.BUTTON_Xlocked=true;
					blinkPrefadeCount=0;
					Gdx.app.debug("opdebug", "openinig link");
					Gdx.net.openURI("http://www.sequel-game.example");
				}
			}else{
				renderText("touch here to download", 0, 20, ty + 9, 240, 0, 0);
				if(touchX>0 && touchY>=ty && touchY < ty+20 && touchReleased){
					touchReleased=false;
					blinkPrefadeCount=0;
					if(isAndroid){
						Gdx.net.openURI("market://details?id=YOUR_SEQUEL_APP_ID");
					}else{
						Gdx.net.openURI("itms-apps://itunes.apple.com/app/idYOUR_IOS_APP_ID");
					}
				}
			}

		}
	}

	}




}
