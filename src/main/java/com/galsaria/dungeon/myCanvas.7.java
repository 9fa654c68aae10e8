package com.galsaria.dungeon;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

/*
 * Draws the on-screen status bar: health, shield, special item, XP, keys, coins, score,
 * rune energy and the quest timer, for one or two players.
 *
 * renderMiniStatusQuest() and setDigits(int, int[]) are declared elsewhere in this class.
 */
public class myCanvas extends ArcadeCanvas {
    Player myPlayer, myPlayer2;
    static TileMap myWorld = new TileMap();
    static boolean foundFirst;
    static int[] digitsBoard = new int[6];
    static int tx, ty, tx2, ty2;
    static Rect src = new Rect();
    static Rect dest = new Rect();
    int joystick1X;
    int joystick1Y;
    int joystick1CenterX;
    int joystick1CenterY;
    float percent;

    /**
     * Draws the whole HUD again on every call. The static tx, ty, src and dest are shared scratch
     * values, so the sections must run in this order: the keys read the tx left behind by the
     * health section. Player 1 is drawn first, then player 2, then the shared score, coins, timer
     * and touch controls.
     */
    public final void renderStatusBar() {

        if (myWorld.isCoop == true && myPlayer.died == true) {
            if (myWorld.isCoop == true) {
                tx = 2;
                ty = 2;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(112, 120, 124, 132);
                drawBitmap(sprites[28], src, dest);
            }
        } else {
            tx = 2;
            ty = 2;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 12, ty + 12);
            src.set(12, 0, 24, 12);
            drawBitmap(sprites[0], src, dest);
            // special item
            if (myPlayer.specialItemFill == true && myWorld.inQuest == false && GameState != 52) {
                // The 35 px frame starts 18 px left of centre, so it sits roughly centred.
                tx = (lowDisplayW >> 1) - 18;
                ty = 32;
                if (isOuya == true) {
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / (float) myPlayer.specialItemBar) * myPlayer.specialItemValue;
                // Java evaluates arguments left to right, so tx + percent and ty + 2 already use
                // the incremented values. The fill therefore starts 1 px inside the 35 px frame
                // and is at most 32 px wide. Example: bar 100, value 50 gives 16 px.
                dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                src.set(10, 196, 10 + (int) percent, 198);
                drawBitmap(sprites[1], src, dest);
            }

            // health / shield, blinking when health is low
            if (myPlayer.plHealth <= 40 && (worldTicks % 8) >= 4 && myPlayer.hasShield <= 0) {
                tx = 15;
                ty = 2;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
            } else {
                tx = 19;
                ty = 4;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                // Above level 4 the bar grows to a 52 px frame with a 50 px meter. At level 4 or
                // below it uses a 35 px frame with a 32 px meter. The meters below must use the
                // matching width.
                if (myPlayer.plLevel > 4) {
                    dest.set(tx, ty, tx + 52, ty + 5);
                    src.set(0, 199, 52, 204);
                    drawBitmap(sprites[1], src, dest);
                } else {
                    dest.set(tx, ty, tx + 35, ty + 5);
                    src.set(44, 189, 79, 194);
                    drawBitmap(sprites[1], src, dest);
                }
                if (myPlayer.hasShield > 0) {
                    // shield meter
                    tx++;
                    ty++;
                    if (myPlayer.plLevel > 4) {
                        // The float literal forces float division. Example: max 20, shield 10
                        // gives 25 px of the 50.
                        percent = (50f / myPlayer.hasShieldMax) * myPlayer.hasShield;
                        dest.set(tx, ty, tx + (int) percent, ty + 2);
                        src.set(53, 199, 53 + (int) percent, 201);
                        drawBitmap(sprites[1], src, dest);
                    } else {
                        percent = (32f / myPlayer.hasShieldMax) * myPlayer.hasShield;
                        dest.set(tx, ty, tx + (int) percent, ty + 2);
                        src.set(10, 196, 10 + (int) percent, 198);
                        drawBitmap(sprites[1], src, dest);

                    }
                    // render shield
                    tx = 15;
                    ty = 2;
                    if (isOuya == true) {
                        tx += 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 7, ty + 6);
                    src.set(53, 10, 60, 16);
                    drawBitmap(sprites[28], src, dest);
                } else {
                    // health meter
                    tx++;
                    ty++;
                    if (myPlayer.plLevel > 4) {
                        percent = (50f / myPlayer.plMaxHealth) * myPlayer.plHealth;
                    } else {
                        percent = (32f / myPlayer.plMaxHealth) * myPlayer.plHealth;
                    }
                    dest.set(tx, ty, tx + (int) percent, ty + 2);
                    src.set(44, 196, 44 + (int) percent, 198);
                    drawBitmap(sprites[1], src, dest);
                    // render life
                    tx = 15;
                    ty = 2;
                    if (isOuya == true) {
                        tx += 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 7, ty + 6);
                    src.set(24, 10, 31, 16);
                    drawBitmap(sprites[28], src, dest);
                }

            }
            // render keys
            if (myWorld.isCoop == false && myPlayer.plKeys > 0) {
                // tx is the heart/shield icon x here (15, or 19 on Ouya) on every path. Adding 40
                // or 56 puts the keys just past the short or long bar.
                if (myPlayer.plLevel > 4) {
                    tx += 56;
                } else {
                    tx += 40;
                }
                ty = 2;
                if (isOuya == true) {
                    ty += 4;
                }
                // At most five key icons are drawn, whatever the count. They are 6 px wide on a 5
                // px step, so each overlaps the next by 1 px.
                if (myPlayer.plKeys > 5) {
                    for (int im = 5; --im >= 0;) {
                        dest.set(tx, ty, tx + 6, ty + 8);
                        src.set(46, 10, 52, 18);
                        drawBitmap(sprites[28], src, dest);
                        tx += 5;
                    }
                } else {
                    for (int im = myPlayer.plKeys; --im >= 0;) {
                        dest.set(tx, ty, tx + 6, ty + 8);
                        src.set(46, 10, 52, 18);
                        drawBitmap(sprites[28], src, dest);
                        tx += 5;
                    }
                }
            }

            // render xp level up meter
            tx = 19;
            ty = 11;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 35, ty + 5);
            src.set(44, 189, 79, 194);
            drawBitmap(sprites[1], src, dest);
            percent = (32f / (float) myPlayer.plNextLvlUp) * myPlayer.visualXP;
            dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
            src.set(44, 194, 44 + (int) percent, 196);
            drawBitmap(sprites[1], src, dest);
            // render level
            tx = 15;
            ty = 8;
            if (isOuya == true) {
                tx += 4;
                ty += 4;
            }
            dest.set(tx, ty, tx + 9, ty + 7);
            src.set(79, 189, 88, 196);
            drawBitmap(sprites[1], src, dest);
            tx += 40;
            ty++;
            setDigits(myPlayer.plLevel, digitsBoard);
            foundFirst = false;
            // Leading zeros are skipped. idig == 5 forces the units digit, so level 0 still shows
            // "0". Each glyph is 6 px wide at x = digit * 6 in sprites[28].
            for (int idig = 0; idig < 6; idig++) {
                if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                    foundFirst = true;
                    dest.set(tx, ty, tx + 6, ty + 7);
                    src.set(digitsBoard[idig] * 6, 0, digitsBoard[idig] * 6 + 6, 7);
                    drawBitmap(sprites[28], src, dest);
                    tx += 6;
                }
            }
            // render rune energy
            if (myWorld.inShop == false && (myPlayer.plRuneEnergy > 16 || ((worldTicks % 16)) > 8 && myPlayer.plRuneEnergy > 0)) {
                tx = 19;
                ty = 19;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / (float) myPlayer.plRuneMaxEnergy) * myPlayer.plRuneEnergy;
                dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                src.set(10, 194, 10 + (int) percent, 196);
                drawBitmap(sprites[1], src, dest);
                // render rune icon
                tx = 15;
                ty = 16;
                if (isOuya == true) {
                    tx += 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 7, ty + 8);
                // Rune icons are 7 px apart in the sheet, starting at x 94 for rune 0.
                src.set(94 + (myPlayer.plRune * 7), 0, 101 + (myPlayer.plRune * 7), 8);
                drawBitmap(sprites[28], src, dest);
            }

        }
        // player 2, bars fill from the right
        if (myWorld.isCoop) {
            if (myPlayer2.died == false) {
                tx = lowDisplayW - 14;
                ty = 2;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(12, 12, 24, 24);
                drawBitmap(sprites[12], src, dest);
                // special item
                if (myPlayer2.specialItemFill == true && myWorld.inQuest == false && GameState != 52) {
                    // This sits 6 px below player 1's special bar (38 vs 32), so both can show at
                    // once.
                    tx = (lowDisplayW >> 1) - 18;
                    ty = 38;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 35, ty + 5);
                    src.set(44, 189, 79, 194);
                    drawBitmap(sprites[1], src, dest);
                    percent = (32f / (float) myPlayer2.specialItemBar) * myPlayer2.specialItemValue;
                    dest.set(++tx, ++ty, tx + (int) percent, ty + 2);
                    src.set(10, 196, 10 + (int) percent, 198);
                    drawBitmap(sprites[1], src, dest);
                }

                // health / shield, blinking when health is low
                if (myPlayer2.plHealth <= 40 && (worldTicks % 8) >= 4 && myPlayer2.hasShield <= 0) {
                    if (myPlayer2.plLevel > 4) {
                        tx = lowDisplayW - 61;
                    } else {
                        tx = lowDisplayW - 40;
                    }
                    ty = 2;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                } else {
                    ty = 4;
                    if (isOuya == true) {
                        ty += 4;
                    }
                    if (myPlayer2.plLevel > 4) {
                        tx = (lowDisplayW - 71);
                        dest.set(tx, ty, lowDisplayW - 19, ty + 5);
                        src.set(0, 199, 52, 204);
                        drawBitmap(sprites[1], src, dest);
                    } else {
                        tx = (lowDisplayW - 55);
                        dest.set(tx, ty, lowDisplayW - 20, ty + 5);
                        src.set(44, 189, 79, 194);
                        drawBitmap(sprites[1], src, dest);
                    }
                    if (myPlayer2.hasShield > 0) {
                        // shield meter
                        tx++;
                        ty++;
                        if (myPlayer2.plLevel > 4) {
                            percent = (50f / myPlayer2.hasShieldMax) * myPlayer2.hasShield;
                            // Only the destination is right-aligned. It spans tx + 50 - percent to
                            // tx + 50, while the source still reads from the left of the sprite.
                            // Example: 20 px of fill covers tx + 30..tx + 50.
                            dest.set(tx + 50 - (int) percent, ty, tx + 50, ty + 2);
                            src.set(53, 199, 53 + (int) percent, 201);
                            drawBitmap(sprites[1], src, dest);
                            // render shield
                            tx += 48;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        } else {
                            percent = (32f / myPlayer2.hasShieldMax) * myPlayer2.hasShield;
                            dest.set(tx + 32 - (int) percent, ty, tx + 32, ty + 2);
                            src.set(10, 196, 10 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render shield
                            tx += 32;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        }
                        dest.set(tx, ty, tx + 7, ty + 6);
                        src.set(53, 10, 60, 16);
                        drawBitmap(sprites[28], src, dest);
                    } else {
                        // health meter
                        tx++;
                        ty++;
                        if (myPlayer2.plLevel > 4) {
                            percent = (50f / myPlayer2.plMaxHealth) * myPlayer2.plHealth;
                            dest.set(tx + 50 - (int) percent, ty, tx + 50, ty + 2);
                            src.set(44, 196, 44 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render life
                            tx += 48;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        } else {
                            percent = (32f / myPlayer2.plMaxHealth) * myPlayer2.plHealth;
                            dest.set(tx + 32 - (int) percent, ty, tx + 32, ty + 2);
                            src.set(44, 196, 44 + (int) percent, 198);
                            drawBitmap(sprites[1], src, dest);
                            // render life
                            tx += 32;
                            ty = 2;
                            if (isOuya == true) {
                                ty += 4;
                            }
                        }
                        dest.set(tx, ty, tx + 7, ty + 6);
                        src.set(24, 10, 31, 16);
                        drawBitmap(sprites[28], src, dest);
                    }
                }

                // render xp level up meter
                tx = lowDisplayW - 55;
                ty = 11;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 35, ty + 5);
                src.set(44, 189, 79, 194);
                drawBitmap(sprites[1], src, dest);
                percent = (32f / (float) myPlayer2.plNextLvlUp) * myPlayer2.visualXP;
                // The fill ends at tx + 33 and grows leftward. tx++ comes after this call, so it
                // does not shift the fill. It only feeds the level badge offset below.
                dest.set(tx + 1 + 32 - (int) percent, ++ty, tx + 33, ty + 2);
                tx++;
                src.set(44, 194, 44 + (int) percent, 196);
                drawBitmap(sprites[1], src, dest);
                // render level
                tx += 29;
                ty = 8;
                if (isOuya == true) {
                    ty += 4;
                }
                dest.set(tx, ty, tx + 9, ty + 7);
                src.set(79, 189, 88, 196);
                drawBitmap(sprites[1], src, dest);
                // The level digits are placed left of the bar, independent of the badge x.
                tx = lowDisplayW - 61;
                ty++;
                setDigits(myPlayer2.plLevel, digitsBoard);
                foundFirst = false;
                for (int idig = 0; idig < 6; idig++) {
                    if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                        foundFirst = true;
                        dest.set(tx, ty, tx + 6, ty + 7);
                        src.set(digitsBoard[idig] * 6, 0, digitsBoard[idig] * 6 + 6, 7);
                        drawBitmap(sprites[28], src, dest);
                        tx += 6;
                    }
                }
                // render rune energy
                if (myWorld.inShop == false && (myPlayer2.plRuneEnergy > 16 || ((worldTicks % 16)) > 8 && myPlayer2.plRuneEnergy > 0)) {
                    tx = lowDisplayW - 55;
                    ty = 19;
                    if (isOuya == true) {
                        tx -= 4;
                        ty += 4;
                    }
                    dest.set(tx, ty, tx + 36, ty + 5);
                    src.set(44, 189, 80, 194);
                    drawBitmap(sprites[1], src, dest);
                    percent = (32f / (float) myPlayer2.plRuneMaxEnergy) * myPlayer2.plRuneEnergy;
                    dest.set(tx + 1 + 32 - (int) percent, ++ty, tx + 33, ty + 2);
                    tx++;
                    src.set(10, 194, 10 + (int) percent, 196);
                    drawBitmap(sprites[1], src, dest);
                    // render rune icon
                    tx += 32;
                    ty = 16;
                    dest.set(tx, ty, tx + 7, ty + 8);
                    src.set(94 + (myPlayer2.plRune * 7), 0, 101 + (myPlayer2.plRune * 7), 8);
                    drawBitmap(sprites[28], src, dest);
                }
            } else {
                tx = lowDisplayW - 14;
                ty = 2;
                if (isOuya == true) {
                    tx -= 4;
                    ty += 4;
                }
                dest.set(tx, ty, tx + 12, ty + 12);
                src.set(112, 120, 124, 132);
                drawBitmap(sprites[28], src, dest);
            }
        }

        // render score, or the keys in coop
        if (myWorld.isCoop == false) {
            tx = (lowDisplayW >> 1) - 18;
        } else {
            tx = (lowDisplayW >> 1) - 27;
        }
        ty = 2;
        if (isOuya == true) {
            ty += 4;
        }

        if (myWorld.isCoop == false) {
            setDigits(myPlayer.plScore, digitsBoard);
            foundFirst = false;
            for (int idig = 0; idig < 6; idig++) {
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[idig] * 6, 0, (digitsBoard[idig] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
            }
        } else {
            if (myPlayer.plKeys > 5) {
                for (int im = 5; --im >= 0;) {
                    dest.set(tx, ty, tx + 6, ty + 8);
                    src.set(46, 10, 52, 18);
                    drawBitmap(sprites[28], src, dest);
                    tx += 5;
                }
            } else {
                for (int im = myPlayer.plKeys; --im >= 0;) {
                    dest.set(tx, ty, tx + 6, ty + 8);
                    src.set(46, 10, 52, 18);
                    drawBitmap(sprites[28], src, dest);
                    tx += 5;
                }
            }
        }

        // render coins
        setDigits(myPlayer.plCoins, digitsBoard);
        foundFirst = false;
        for (int idig = 0; idig < 6; idig++) {
            if (foundFirst == true || digitsBoard[idig] != 0 || idig == 5) {
                if (foundFirst == false) {

                    // In coop the coins are left-aligned 2 px right of the centre, after the keys.
                    if (myWorld.isCoop) {
                        tx = (lowDisplayW >> 1) + 2;
                        ty = 2;
                        if (isOuya == true) {
                            ty += 4;
                        }
                    } else {
                        tx = lowDisplayW - ((6 - idig) * 6) - 8;
                        ty = 2;
                        if (isOuya == true) {
                            ty += 4;
                            tx -= 8;
                        }
                    }
                    // render coin
                    dest.set(tx, ty, tx + 7, ty + 7);
                    src.set(38, 10, 45, 17);
                    drawBitmap(sprites[28], src, dest);
                    tx += 8;
                }
                foundFirst = true;
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[idig] * 6, 0, (digitsBoard[idig] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
            }
        }

        // render quest data
        if (myWorld.currentQuest && myWorld.inQuest == false) {
            renderMiniStatusQuest();
            if (myWorld.inShop == false && GameState != 52) {

                ty = lowDisplayH - 55;
                tx = ((lowDisplayW >> 1) - 7);
                // minutes digit blinks in the last ten seconds
                if (myWorld.currentQuestMin > 0 || myWorld.currentQuestSec > 10 || myWorld.currentQuestMin == 0 && myWorld.worldAge % 8 < 4) {
                    dest.set(tx, ty, tx + 6, ty + 7);
                    src.set(myWorld.currentQuestMin * 6, 0, (myWorld.currentQuestMin * 6) + 6, 7);
                    drawBitmap(sprites[28], src, dest);
                }
                // This is the 3 px separator glyph at sheet x 123. The 5 px advance leaves a 2 px
                // gap before the seconds.
                tx += 6;
                dest.set(tx, ty, tx + 3, ty + 7);
                src.set(123, 0, 126, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 5;

                // Only entries 4 and 5 are read, so seconds always show as two digits. Example: 7
                // shows "07".
                setDigits(myWorld.currentQuestSec, digitsBoard);

                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[4] * 6, 0, (digitsBoard[4] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
                tx += 6;
                dest.set(tx, ty, tx + 6, ty + 7);
                src.set(digitsBoard[5] * 6, 0, (digitsBoard[5] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);
            }
        }

        // Touch controls are drawn at alpha 120. Alpha is restored to 255 at the end of this
        // block, so later drawing is not left translucent. States 52, 57 and 62 get no touch
        // overlay.
        if (controller1.isTouchscreen && GameState != 52 && GameState != 57 && GameState != 62) {
            setAlpha(120);
            if (myWorld.inQuest == false) {
                // joystick
                if (joystick1CenterX == -99) { // default starting position
                    tx = 32;
                    ty = lowDisplayH - 24;
                    dest.set(tx - 12, ty - 12, tx + 12, ty + 12);
                    src.set(0, 48, 24, 72);
                    drawBitmap(sprites[4], src, dest);
                } else if (joystick1CenterX < 0) { // disabled

                } else { // joystick is down
                    // The 24 px base is centred on the touch-down point.
                    tx = joystick1CenterX - 12;
                    ty = joystick1CenterY - 12;
                    dest.set(tx, ty, tx + 24, ty + 24);
                    src.set(0, 48, 24, 72);
                    drawBitmap(sprites[4], src, dest);
                    // The 8 px knob is centred on the current finger position.
                    dest.set(joystick1X - 4, joystick1Y - 4, joystick1X + 4, joystick1Y + 4);
                    src.set(24, 48, 32, 56);
                    drawBitmap(sprites[4], src, dest);
                }
            }
            //attack button
            tx = lowDisplayW - 34;
            ty = lowDisplayH - 34;
            dest.set(tx, ty, tx + 30, ty + 30);
            src.set(48, 16, 78, 46);
            drawBitmap(sprites[4], src, dest);
            //pause
            if (myWorld.inShop == false && myWorld.inQuest == false) {
                // The pause button sits 24 px right of centre. It is hidden in the shop and during
                // a quest.
                tx = (lowDisplayW >> 1) + 24;
                ty = 16;
                dest.set(tx, ty, tx + 14, ty + 14);
                src.set(40, 48, 54, 62);
                drawBitmap(sprites[4], src, dest);
            }
            setAlpha(255);

        }
    }
}
