/*
 * Holds one 32 by 32 dungeon level as flat arrays indexed x + y * 32, plus level, quest, shop and
 * player state. tileMap holds the tile codes that the solidity queries read: 0 and 9 are passable,
 * 1 is a wall, 2 lets bullets through. createRenderMap derives renderMap, the graphic index of
 * each cell, from the solidity of its neighbours; showSecret and hideSecret rewrite renderMap for
 * tiles coded 9. Queries treat coordinates outside the grid, and for most of them row 0 and column
 * 0 too, as blocked, so neighbour checks at the border need no extra guards.
 */
package com.galsaria.dungeon;

public class TileMap {
    /**
     * The methods use the literal 32 rather than these constants, so changing them alone resizes
     * nothing.
     */
    public static final int tileMapH = 32;
    public static final int tileMapW = 32;
    int worldOffsetX;
    int worldOffsetY;
    int[] tileMap = new int[1024];
    int[] renderMap = new int[1024];
    /**
     * Sized 4096, four times the tile count, unlike the other per-cell arrays.
     */
    int[] fogMap = new int[4096];
    int[] openMap = new int[1024];
    int[] costMap = new int[1024];
    int[] fMap = new int[1024];
    int[] parentMap = new int[1024];
    boolean fullLit;
    boolean inDarkness;
    boolean inAvatar;
    int inAvatarText;
    boolean inShop;
    boolean inQuest;
    int inSpecialDungeon;
    boolean delayedSpawn;
    boolean inBoss;
    boolean isInSecret;
    int shakeCountDown;
    int SpriteSet;
    int exitDoorX;
    int exitDoorY;
    int worldAge;
    int displayW;
    int displayH;
    int maxMonstersLive;
    int maxSpawnBeforeKey;
    int curMonstersLive;
    int dungeonLevel;
    int nextLevel;
    int maxDungeonLevel;
    int maxSpawnLeft;
    boolean lockedDoors;
    boolean inContinue;
    boolean currentQuest;
    int currentQuestType;
    int currentQuestAmount;
    int currentQuestCoin;
    int currentQuestPayment;
    int currentQuestItem;
    int currentQuestMin;
    int currentQuestSec;
    boolean questDone;
    int shopID;
    boolean shopClosed;
    int shopPrice;
    int charSelectX1;
    int charSelectX2;
    int secretAreaX;
    int secretAreaY;
    boolean triggersSet;
    int triggerReset;
    int playerLastX;
    int playerLastY;
    int player2LastX;
    int player2LastY;
    boolean isCoop;
    int permaItemINDX;
    int permaHiddenInLevel;
    boolean permaUpgrade;
    boolean hasHostage;

    /**
     * Copies level state from other; tileMap and renderMap are copied element by element so the
     * two maps never share arrays. fogMap, openMap, costMap, fMap, parentMap and the quest and
     * shop fields other than shopID keep this map's own values.
     */
    public final void doCopy(TileMap other) {
        this.shakeCountDown = other.shakeCountDown;
        this.worldOffsetX = other.worldOffsetX;
        this.worldOffsetY = other.worldOffsetY;
        this.dungeonLevel = other.dungeonLevel;
        this.nextLevel = other.nextLevel;
        this.maxSpawnLeft = other.maxSpawnLeft;
        this.fullLit = other.fullLit;
        this.inDarkness = other.inDarkness;
        this.inAvatar = other.inAvatar;
        this.inShop = other.inShop;
        this.inQuest = other.inQuest;
        this.inBoss = other.inBoss;
        this.inSpecialDungeon = other.inSpecialDungeon;
        this.inAvatarText = other.inAvatarText;
        this.SpriteSet = other.SpriteSet;
        this.shopID = other.shopID;
        this.lockedDoors = other.lockedDoors;
        this.exitDoorX = other.exitDoorX;
        this.exitDoorY = other.exitDoorY;
        this.secretAreaX = other.secretAreaX;
        this.secretAreaY = other.secretAreaY;
        this.triggersSet = other.triggersSet;
        this.triggerReset = other.triggerReset;

        for(int index = 0; index < 1024; ++index) {
            this.tileMap[index] = other.tileMap[index];
            this.renderMap[index] = other.renderMap[index];
        }

        this.playerLastX = other.playerLastX;
        this.playerLastY = other.playerLastY;
        this.player2LastX = other.player2LastX;
        this.player2LastY = other.player2LastY;
        this.isCoop = other.isCoop;
        this.permaHiddenInLevel = other.permaHiddenInLevel;
        this.permaUpgrade = other.permaUpgrade;
        this.permaItemINDX = other.permaItemINDX;
    }

    /**
     * No bounds check: x and y must be 0 to 31, otherwise the write lands in another cell or
     * throws. For example put(3, 2, v) writes index 3 + 64 = 67, while put(-1, 1, v) writes index
     * 31, the cell (31, 0).
     */
    public final void put(int x, int y, int value) {
        this.tileMap[x + y * 32] = value;
    }

    /**
     * Fills columns x to x + width - 1 and rows y to y + height - 1; a width or height of 0 or
     * less writes nothing. No bounds check, as in put.
     */
    public final void putarea(int x, int y, int width, int height, int value) {
        for(int areaX = x; areaX < x + width; ++areaX) {
            for(int areaY = y; areaY < y + height; ++areaY) {
                this.tileMap[areaX + areaY * 32] = value;
            }
        }

    }

    public final void putRendermap(int x, int y, int value) {
        this.renderMap[x + y * 32] = value;
    }

    /**
     * Only codes 0 and 9 are passable, and only at x and y from 1 to 31: isSolid(0, 5) is true
     * whatever tile sits there, so the outer row and column always block.
     */
    public final boolean isSolid(int x, int y) {
        if (x > 0 && y > 0 && x < 32 && y < 32) {
            int tile = this.tileMap[x + y * 32];
            if (tile == 0 || tile == 9) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stricter than isSolid: code 9 blocks monsters, and so does a passable cell whose renderMap
     * value is 46.
     */
    public final boolean isSolidForMonster(int x, int y) {
        if (x > 0 && y > 0 && x < 32 && y < 32 && this.tileMap[x + y * 32] == 0 && this.renderMap[x + y * 32] != 46) {
            return false;
        }

        return true;
    }

    /**
     * Outside 1 to 31 counts as wall; inside, only code 1 does, so codes such as 2 are solid but
     * not wall.
     */
    public final boolean isWall(int x, int y) {
        return x > 0 && y > 0 && x < 32 && y < 32 ? this.tileMap[x + y * 32] == 1 : true;
    }

    /**
     * Like isSolid but code 2 also lets bullets pass.
     */
    public final boolean isSolidExBullet(int x, int y) {
        if (x > 0 && y > 0 && x < 32 && y < 32) {
            int tile = this.tileMap[x + y * 32];
            if (tile == 0 || tile == 9 || tile == 2) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike the solidity checks, cells outside 1 to 31 answer false here.
     */
    public final boolean isEdge(int x, int y) {
        return x > 0 && y > 0 && x < 32 && y < 32 ? this.renderMap[x + y * 32] != 0 : false;
    }

    /**
     * True only if every cell of the area lies at 1 to 31 on both axes and has renderMap 0; it
     * scans the whole area without stopping early, and an area of zero width or height returns
     * true.
     */
    public final boolean checkAreaForSecret(int x, int y, int width, int height) {
        boolean areaFree = true;

        for(int areaX = x; areaX < x + width; ++areaX) {
            for(int areaY = y; areaY < y + height; ++areaY) {
                if (areaX <= 0 || areaY <= 0 || areaX >= 32 || areaY >= 32) {
                    areaFree = false;
                } else {
                    if (this.getTileRenderMap(areaX, areaY) != 0) {
                        areaFree = false;
                    }

                    if (this.renderMap[areaX + areaY * 32] == 46) {
                        areaFree = false;
                    }
                }
            }
        }

        return areaFree;
    }

    /**
     * Accepts 0 to 31 inclusive, unlike isSolid, and returns -1 outside the grid, which never
     * matches a stored code.
     */
    public final int getTile(int x, int y) {
        return x >= 0 && y >= 0 && x < 32 && y < 32 ? this.tileMap[x + y * 32] : -1;
    }

    public final int getTileRenderMap(int x, int y) {
        return x >= 0 && y >= 0 && x < 32 && y < 32 ? this.renderMap[x + y * 32] : -1;
    }

    /**
     * Resets every cell holding tileValue to 0; clean(0) changes nothing.
     */
    public final void clean(int tileValue) {
        for(int y = 32; --y >= 0; ) {
            for(int x = 32; --x >= 0; ) {
                if (this.tileMap[x + y * 32] == tileValue) {
                    this.tileMap[x + y * 32] = 0;
                }
            }
        }

    }

    /**
     * Changes only renderMap; the tiles stay code 9, so they remain passable while shown.
     */
    public final void showSecret() {
        for(int x = 0; x < 32; ++x) {
            for(int y = 0; y < 32; ++y) {
                if (this.tileMap[x + y * 32] == 9) {
                    this.renderMap[x + y * 32] = 44;
                }
            }
        }

    }

    public final void hideSecret() {
        for(int x = 0; x < 32; ++x) {
            for(int y = 0; y < 32; ++y) {
                if (this.tileMap[x + y * 32] == 9) {
                    this.renderMap[x + y * 32] = 0;
                }
            }
        }

    }

    /**
     * Rebuilds every renderMap cell from tileMap alone, since the checks read only isSolid, so the
     * backward scan order does not change the result. Solid cells take a wall graphic chosen by
     * which neighbours are solid; open cells take a floor graphic chosen by their up, left and
     * up-left neighbours.
     */
    public final void createRenderMap() {
        for(int y = 32; --y >= 0; ) {
            for(int x = 32; --x >= 0; ) {
                if (this.isSolid(x, y)) {
                    // A solid cell whose pattern matches none of the tests below keeps 0; that
                    // includes a cell with all eight neighbours solid.
                    this.renderMap[x + y * 32] = 0;
                    // All four sides open gives 47, and none of the later tests can overwrite it,
                    // since the eight-neighbour ones need all four sides solid and none of the
                    // four-side patterns is all open.
                    if (this.checkCorners(x, y, false, false, false, false)) {
                        this.renderMap[x + y * 32] = 47;
                    }

                    // First match wins, so the eight-neighbour patterns are checked first.
                    // Argument order is left, up, right, down, upLeft, upRight, downRight,
                    // downLeft: a cell with only its down-right diagonal open matches here and
                    // gets 1.
                    if (this.checkCornersFull(x, y, true, true, true, true, true, true, false, true)) {
                        this.renderMap[x + y * 32] = 1;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, true, true, true, false)) {
                        this.renderMap[x + y * 32] = 3;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, true, false, true, true)) {
                        this.renderMap[x + y * 32] = 24;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, true, true, true)) {
                        this.renderMap[x + y * 32] = 29;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, true, false, true)) {
                        this.renderMap[x + y * 32] = 32;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, false, false, true)) {
                        this.renderMap[x + y * 32] = 5;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, false, true, false)) {
                        this.renderMap[x + y * 32] = 5;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, true, false, false)) {
                        this.renderMap[x + y * 32] = 5;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, true, true, false, false)) {
                        this.renderMap[x + y * 32] = 5;
                    } else if (this.checkCornersFull(x, y, true, true, true, true, false, true, true, false)) {
                        this.renderMap[x + y * 32] = 5;
                    } else if (this.checkCorners(x, y, true, true, true, false)) {
                        this.renderMap[x + y * 32] = 2;
                    } else if (this.checkCorners(x, y, true, true, false, false)) {
                        this.renderMap[x + y * 32] = 9;
                    } else if (this.checkCorners(x, y, false, true, true, false)) {
                        this.renderMap[x + y * 32] = 11;
                    } else if (this.checkCorners(x, y, true, true, true, false)) {
                        this.renderMap[x + y * 32] = 12;
                    } else if (this.checkCorners(x, y, true, true, false, true)) {
                        this.renderMap[x + y * 32] = 16;
                    } else if (this.checkCorners(x, y, false, true, true, true)) {
                        this.renderMap[x + y * 32] = 21;
                    } else if (this.checkCorners(x, y, true, false, false, true)) {
                        this.renderMap[x + y * 32] = 25;
                    } else if (this.checkCorners(x, y, false, false, true, true)) {
                        this.renderMap[x + y * 32] = 27;
                    } else if (this.checkCorners(x, y, true, false, true, true)) {
                        this.renderMap[x + y * 32] = 28;
                    } else if (this.checkCorners(x, y, false, true, false, true)) {
                        this.renderMap[x + y * 32] = 23;
                    } else if (this.checkCorners(x, y, true, false, true, false)) {
                        this.renderMap[x + y * 32] = 6;
                    } else if (this.checkCorners(x, y, true, false, false, false)) {
                        this.renderMap[x + y * 32] = 7;
                    } else if (this.checkCorners(x, y, false, false, true, false)) {
                        this.renderMap[x + y * 32] = 14;
                    } else if (this.checkCorners(x, y, false, false, false, true)) {
                        this.renderMap[x + y * 32] = 15;
                    } else if (this.checkCorners(x, y, false, true, false, false)) {
                        this.renderMap[x + y * 32] = 31;
                    }
                } else {
                    // Open cells only occur at x and y from 1 to 31, because isSolid blocks row
                    // and column 0, so the x > 0 and y > 0 guards below always hold here.
                    this.renderMap[x + y * 32] = 44;
                    if (y > 0 && this.isSolid(x, y - 1)) {
                        // Example: a solid cell above gives 17, and a solid cell to the left as
                        // well turns it into 10; with the left open but up-left open too it
                        // becomes 19.
                        this.renderMap[x + y * 32] = 17;
                        if (x > 0 && this.isSolid(x - 1, y)) {
                            this.renderMap[x + y * 32] = 10;
                        } else if (x > 0 && y > 0 && !this.isSolid(x - 1, y - 1)) {
                            this.renderMap[x + y * 32] = 19;
                        }
                    } else if (x > 0 && this.isSolid(x - 1, y)) {
                        this.renderMap[x + y * 32] = 34;
                        if (!this.isSolid(x - 1, y - 1)) {
                            this.renderMap[x + y * 32] = 26;
                        }
                    } else if (y > 0 && x > 0 && this.isSolid(x - 1, y - 1)) {
                        this.renderMap[x + y * 32] = 18;
                    }
                }
            }
        }

    }

    /**
     * True only when the solidity of each of the four side neighbours equals its flag; neighbours
     * off the grid count as solid, and it stops at the first mismatch.
     */
    public final boolean checkCorners(int x, int y, boolean left, boolean up, boolean right, boolean down) {
        if (this.isSolid(x - 1, y) != left) {
            return false;
        } else if (this.isSolid(x + 1, y) != right) {
            return false;
        } else if (this.isSolid(x, y - 1) != up) {
            return false;
        } else {
            return this.isSolid(x, y + 1) == down;
        }
    }

    /**
     * Same test as checkCorners extended to the four diagonals, all eight needing to match.
     */
    public final boolean checkCornersFull(int x, int y, boolean left, boolean up, boolean right, boolean down, boolean upLeft, boolean upRight, boolean downRight, boolean downLeft) {
        if (this.isSolid(x - 1, y) != left) {
            return false;
        } else if (this.isSolid(x + 1, y) != right) {
            return false;
        } else if (this.isSolid(x, y - 1) != up) {
            return false;
        } else if (this.isSolid(x, y + 1) != down) {
            return false;
        } else if (this.isSolid(x - 1, y - 1) != upLeft) {
            return false;
        } else if (this.isSolid(x + 1, y - 1) != upRight) {
            return false;
        } else if (this.isSolid(x + 1, y + 1) != downRight) {
            return false;
        } else {
            return this.isSolid(x - 1, y + 1) == downLeft;
        }
    }
}
