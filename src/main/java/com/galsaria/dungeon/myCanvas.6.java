package com.galsaria.dungeon;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

/**
 * Draws the HUD pieces for quest progress, shop items and the dungeon level. All methods share the
 * static scratch fields tx, foundFirst, digitsBoard, dest and src, so calls must not interleave;
 * each call overwrites them in place.
 */
public class myCanvas extends ArcadeCanvas {
    static int tx, ty;
    static boolean foundFirst;
    static TileMap myWorld = new TileMap();
    /**
     * Scratch digits for the number being drawn, filled by setDigits and read with index 5 as the
     * last digit drawn. Every method here shares it.
     */
    static int[] digitsBoard = new int[6];
    static Rect dest = new Rect(), src = new Rect();
    Player myPlayer;


    /**
     * Draws the remaining quest count right-aligned at the display's right edge, preceded by a
     * 12-pixel icon for the quest type.
     */
    public final void renderMiniStatusQuest() {
        tx = lowDisplayW - 2;
        ty = 22;

        // render the quest here
        setDigits(myWorld.currentQuestAmount - myPlayer.plKillcount, digitsBoard);
        foundFirst = false;
        // Leading zeros are skipped, and i == 5 forces the last digit, so a count of zero still
        // shows a single 0.
        for (int i = 0; i < 6; i++) {
            if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                // On the first drawn digit, the icon is placed so that icon plus digits end at
                // lowDisplayW, with 6 - i digits of 6 pixels each. For three digits (i = 3) the
                // icon starts at lowDisplayW - 30 and the digits at lowDisplayW - 18.
                if (!foundFirst) {
                    tx = lowDisplayW - ((6 - i) * 6);
                    tx -= 12;
                    // The icon is 12 tall and starts 3 above the 7-tall digits, so both centre
                    // near ty + 3.
                    dest.set(tx, ty - 3, tx + 12, ty + 9);
                    
                    // Quest types other than 0, 1 and 2 draw no icon, but the 12-pixel slot is
                    // still reserved.
                    switch (myWorld.currentQuestType) {
                        case 1:
                            // Item icons sit in a single 12-pixel row, one per currentQuestItem.
                            src.set(myWorld.currentQuestItem * 12, 0, (myWorld.currentQuestItem * 12) + 12, 12);
                            drawBitmap(sprites[7], src, dest);
                            break;

                        case 2:
                            src.set(76, 42, 88, 54);
                            drawBitmap(sprites[6], src, dest);
                            break;

                        case 0:
                            // a different icon for each kind of monster
                            switch (myWorld.currentQuestItem) {
                                // Monster kinds not listed here draw no icon.
                                case 0:
                                    src.set(0, 16, 12, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 1:
                                    src.set(24, 16, 36, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 3:
                                    src.set(48, 16, 60, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 4:
                                    src.set(72, 16, 84, 28);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 15:
                                    src.set(64, 42, 76, 54);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 16:
                                    src.set(88, 42, 100, 54);
                                    drawBitmap(sprites[6], src, dest);
                                    break;

                                case 2:
                                    src.set(0, 96, 12, 108);
                                    drawBitmap(sprites[8], src, dest);
                                    break;

                            }
                            break;
                    }
                    

                    // Digits start after the icon slot whether or not an icon was drawn.
                    tx += 12;
                }
                foundFirst = true;

                dest.set(tx, ty, tx + 6, ty + 7);
                // Digit glyphs are 6x7 cells in sprites[28]; digit 4 comes from x 24 to 30.
                src.set(digitsBoard[i] * 6, 0, (digitsBoard[i] * 6) + 6, 7);
                drawBitmap(sprites[28], src, dest);

                tx += 6;
            }
        }
    }

    /**
     * Draws one shop line: marker, item name, coin icon and price. The price is read from
     * digitsBoard as filled by renderItemName, so the name must be drawn first. An unknown shopID
     * leaves whatever digits were there before.
     */
    public final void renderShop(int x, int y) {
        // show prices
        dest.set(x, y, x + 11, y + 5);
        src.set(137, 68, 148, 73);
        drawBitmap(sprites[1], src, dest);

        // what is it?
        x = renderItemName(myWorld.shopID, x + 13, y, x, y);

        // show price with coins
        dest.set(x, y, x + 11, y + 5);
        src.set(151, 68, 162, 73);
        drawBitmap(sprites[1], src, dest);

        // show prices
        x += 13;
        // Same leading-zero rule as the quest count, using 3x5 price digits at x 207 + 3 per
        // digit. They are drawn 4 apart for a one-pixel gap, so 250 takes 12 pixels.
        foundFirst = false;
        for (int i = 0; i < 6; i++) {
            if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                foundFirst = true;
                dest.set(x, y, x + 3, y + 5);
                src.set(207 + (digitsBoard[i] * 3), 56, 207 + (digitsBoard[i] * 3) + 3, 61);
                drawBitmap(sprites[1], src, dest);
                x += 4;
            }
        }
    }

    /**
     * Draws the name of itemID at (x, y) and returns the x just past it, usually the width plus a
     * 2-pixel gap. As a side effect it sets myWorld.shopPrice and loads it into digitsBoard. In a
     * shop, items 5 to 8 also draw a description line 7 pixels below (xOffset, yOffset). An
     * unknown itemID draws nothing, returns x unchanged and leaves shopPrice and digitsBoard as
     * they were.
     */
    public final int renderItemName(int itemID, int x, int y, int xOffset, int yOffset) {
        switch (itemID) {
            case 1:
                // 31 pixels
                dest.set(x, y, x + 31, y + 5);
                src.set(179, 110, 210, 115);
                drawBitmap(sprites[1], src, dest);
                x += 32;
                myWorld.shopPrice = 10;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 2:
                dest.set(x, y, x + 15, y + 5);
                src.set(211, 110, 226, 115);
                drawBitmap(sprites[1], src, dest);
                x += 17;
                myWorld.shopPrice = 10;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 3:
                dest.set(x, y, x + 19, y + 5);
                src.set(159, 116, 178, 121);
                drawBitmap(sprites[1], src, dest);
                x += 21;
                myWorld.shopPrice = 30;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 5:
                dest.set(x, y, x + 65, y + 5);
                src.set(137, 74, 202, 79);
                drawBitmap(sprites[1], src, dest);
                x += 67;
                myWorld.shopPrice = 200;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 64, yOffset + 12);
                    src.set(137, 80, 137 + 64, 85);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 6:
                dest.set(x, y, x + 49, y + 5);
                src.set(137, 86, 186, 91);
                drawBitmap(sprites[1], src, dest);
                x += 51;
                myWorld.shopPrice = 50;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 72, yOffset + 12);
                    src.set(137, 92, 137 + 72, 97);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 7:
                dest.set(x, y, x + 73, y + 5);
                src.set(137, 98, 137 + 73, 103);
                drawBitmap(sprites[1], src, dest);
                x += 75;
                myWorld.shopPrice = 200;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 76, yOffset + 12);
                    src.set(137, 104, 137 + 76, 109);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 8:
                dest.set(x, y, x + 19, y + 5);
                src.set(137, 116, 156, 121);
                drawBitmap(sprites[1], src, dest);
                x += 21;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                if (myWorld.inShop) {
                    dest.set(xOffset, yOffset + 7, xOffset + 71, yOffset + 12);
                    src.set(137, 122, 137 + 71, 127);
                    drawBitmap(sprites[1], src, dest);
                }
                break;

            case 9:
                dest.set(x, y, x + 59, y + 5);
                src.set(37, 179, 37 + 59, 184);
                drawBitmap(sprites[1], src, dest);
                x += 61;
                myWorld.shopPrice = 100;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 10:
                dest.set(x, y, x + 39, y + 5);
                src.set(37, 184, 37 + 39, 189);
                drawBitmap(sprites[1], src, dest);
                x += 41;
                myWorld.shopPrice = 100;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 11:
                dest.set(x, y, x + 42, y + 5);
                src.set(137, 110, 137 + 42, 115);
                drawBitmap(sprites[1], src, dest);
                x += 44;
                myWorld.shopPrice = 75;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 12:
                dest.set(x, y, x + 37, y + 5);
                src.set(257, 122, 257 + 37, 127);
                drawBitmap(sprites[1], src, dest);
                x += 39;
                myWorld.shopPrice = 399;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 13:
                dest.set(x, y, x + 15, y + 5);
                src.set(305, 97, 305 + 15, 102);
                drawBitmap(sprites[1], src, dest);
                // Items 13 to 15 append a shared 23-pixel word, and the advance covers both parts
                // and their gaps: 15 + 2 + 23 + 2 = 42.
                dest.set(x + 17, y, x + 17 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 42;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 14:
                dest.set(x, y, x + 19, y + 5);
                src.set(322, 97, 322 + 19, 102);
                drawBitmap(sprites[1], src, dest);
                dest.set(x + 21, y, x + 21 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 46;
                myWorld.shopPrice = 450;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 15:
                dest.set(x, y, x + 31, y + 5);
                src.set(298, 104, 298 + 31, 109);
                drawBitmap(sprites[1], src, dest);
                dest.set(x + 33, y, x + 33 + 23, y + 5);
                src.set(337, 86, 337 + 23, 91);
                drawBitmap(sprites[1], src, dest);
                x += 58;
                myWorld.shopPrice = 250;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 16:
                dest.set(x, y, x + 54, y + 5);
                src.set(293, 110, 293 + 54, 115);
                drawBitmap(sprites[1], src, dest);
                x += 56;
                myWorld.shopPrice = 300;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;

            case 17:
                dest.set(x, y, x + 53, y + 5);
                src.set(296, 116, 296 + 53, 121);
                drawBitmap(sprites[1], src, dest);
                x += 55;
                myWorld.shopPrice = 150;
                setDigits(myWorld.shopPrice, digitsBoard);
                break;
        }

        return x;
    }

    /**
     * Draws the level label. Quest takes priority over shop, then special dungeon, else the
     * numbered level. Special dungeon values other than 1 to 3 draw nothing.
     */
    public final void renderDungeonLevel(int x, int y) {
        // This local tx shadows the static one. The level digits start 32 pixels in, 5 past the
        // 27-pixel label.
        int tx = x + 32;

        if (myWorld.inQuest) {
            dest.set(x, y, x + 61, y + 5);
            src.set(137, 62, 198, 67);
            drawBitmap(sprites[1], src, dest);
        } else {
            if (myWorld.inShop) {
                dest.set(x, y, x + 57, y + 5);
                src.set(137, 56, 194, 61);
                drawBitmap(sprites[1], src, dest);
            } else {
                if ((!myWorld.inShop) && (!myWorld.inQuest) && myWorld.inSpecialDungeon > 0) {
                    switch (myWorld.inSpecialDungeon) {
                        case 1:
                            dest.set(x, y, x + 33, y + 5);
                            src.set(157, 162, 157 + 33, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;

                        case 2:
                            dest.set(x, y, x + 37, y + 5);
                            src.set(193, 162, 193 + 37, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;

                        case 3:
                            dest.set(x, y, x + 33, y + 5);
                            src.set(233, 162, 233 + 33, 167);
                            drawBitmap(sprites[1], src, dest);
                            break;
                    }

                } else {
                    // show regular level
                    dest.set(x, y, x + 27, y + 5);
                    src.set(42, 65, 42 + 27, 70);
                    drawBitmap(sprites[1], src, dest);

                    foundFirst = false;
                    setDigits(myWorld.dungeonLevel, digitsBoard);

                    for (int i = 0; i < 6; i++) {
                        if (foundFirst || digitsBoard[i] != 0 || i == 5) {
                            foundFirst = true;
                            dest.set(tx, y, tx + 3, y + 5);
                            // Level digits use a separate 3x5 set at x 62 + 3 per digit in row 70.
                            src.set(62 + (digitsBoard[i] * 3), 70, 62 + (digitsBoard[i] * 3) + 3, 75);
                            drawBitmap(sprites[1], src, dest);
                            tx += 4;
                        }
                    }
                }
            }
        }
    }


}
