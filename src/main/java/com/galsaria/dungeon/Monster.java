/*
 * Models one dungeon entity of any kind (chasing monsters, traps, pickups, shop items, doors,
 * exits, switches, talking characters) as a single mutable record whose myType selects the
 * behaviour. init places the object, resets its per-use state and sets size, sprite-sheet offsets,
 * starting AI state and energy, often scaled by dungeon level and doubled in co-op. update runs
 * one frame of that type's state machine against a tile map and two players. It moves in
 * 1/16-pixel fixed point, collides with solid tiles and raises do* flags for sounds and shots. hit
 * applies a bullet and reports whether it registered. doCopy clones every field, and deleted stays
 * true until init claims the object.
 */
package com.galsaria.dungeon;

public class Monster {
    /**
     * Type codes stored in myType; init, update and hit each switch on them. A code with no case
     * gets no behaviour in update and falls into the default branch of hit.
     */
    public static final int mPICKUP = 0;
    public static final int mALTAR = 1;
    public static final int mSKULL = 2;
    public static final int mITEM = 3;
    public static final int mDOOR = 4;
    public static final int mEXIT = 5;
    public static final int mFLAME = 6;
    public static final int mORB = 7;
    public static final int mCYCLOP = 8;
    public static final int mSPIKES = 9;
    public static final int mWALLSPIKE = 10;
    public static final int mAVATAR = 11;
    public static final int mROCKO = 12;
    public static final int mFLAMEHEAD = 13;
    public static final int mSWITCH = 14;
    public static final int mKRAKEN = 15;
    public static final int mMEETSPAWN = 16;
    public static final int mFLAMERTURRET = 17;
    public static final int mMEETBOY = 18;
    public static final int mMEETBOYTINY = 19;
    public static final int mACID = 20;
    /**
     * Hit box size in pixels. The touch tests in update also use this width and height for the
     * player, and several states resize it: wall spikes grow from 7 to 13 to 24 high, and the
     * pillar avatar becomes 16 by 48.
     */
    int w;
    int h;
    /**
     * Pixel position of the top-left corner. init usually derives it from tile coordinates (tile *
     * 16). Moving types recompute it every frame as floatX >> 4 and floatY >> 4, so a write to x
     * or y alone is lost on the next move unless the float value changes too.
     */
    int x;
    int y;
    /**
     * Position in 1/16 pixel (x << 4). Speeds are added here so sub-pixel motion accumulates; a
     * speed of 20 moves 1.25 pixels per applied step. Shifting right by 8 gives the tile index
     * directly, which the collision code uses for the leading edge.
     */
    int floatX;
    int floatY;
    /**
     * Meaning depends on type. Exits, doors, cyclopes and the blocking avatar hold tile
     * coordinates here. Skulls, flame heads and mMEETBOY hold a pixel point to wander or home
     * toward, with targetX -1 meaning pick a new one. The sealed avatar pillar uses targetY as its
     * height counter.
     */
    int targetX;
    int targetY;
    /**
     * Spawn tile, kept so wall spikes can call put on their own tile later even though x and y sit
     * at pixel offsets from it; the altar stores it too.
     */
    int startX;
    int startY;
    /**
     * Velocities in 1/16 pixel per applied step, added to floatX and floatY. Chasers set them from
     * the distance to their target and clamp them to plus or minus maxSpeed; hit writes the
     * bullet's reversed speed into them for knockback.
     */
    int ySpeed;
    int xSpeed;
    /**
     * Per-step change: the frame-column step for bouncing animations (plus or minus 12 or 16). For
     * shop items and pickups, yIncrease is the acceleration that makes ySpeed swing between -32
     * and 32.
     */
    int xIncrease;
    int yIncrease;
    int myDirection;
    int maxSpeed;
    /**
     * Holds the SSet argument from init; subtype 3 skulls and the awakened kraken replace it with
     * 8.
     */
    int SpriteSet;
    /**
     * Pixel position of the current frame within the sprite sheet. Animations toggle or step
     * xOffset; facing direction and hit flashes move yOffset.
     */
    int xOffset;
    int yOffset;
    int xOffsetAdd;
    /**
     * Frames left before the next animation step. init copies animSpeed into it. Several states
     * reuse it as a general timer: the skull's wander retarget, the pillar's move sound and the
     * spike rise.
     */
    int animDelay;
    int animIncrease;
    int animSpeed;
    boolean visible;
    boolean firstpass;
    /**
     * True while the object is free. It starts out deleted and only init clears it, so a newly
     * constructed Monster takes part only after init.
     */
    boolean deleted = true;
    int alpha;
    int myType;
    int subType;
    /**
     * Remaining health; hit subtracts the bullet's energy. An energy of exactly 999 stops the
     * default branch of hit from damaging, and the fountain avatar reuses energy as its fill
     * counter.
     */
    int energy;
    /**
     * hit sets this to 2 and update counts it down once per frame, so a damage flash frame shows
     * for two updates.
     */
    int hitCount;
    int maxEnergy;
    /**
     * Step of the per-type state machine in update. 999 is the usual killed state set by hit;
     * other values are local to each type, so the same number means different things for different
     * myType values.
     */
    int aiState;
    /**
     * General frame timer for the current state. The talking avatar uses it as its dialogue index,
     * and some types decrement it in two places in one frame.
     */
    int aiCountDown;
    /**
     * For orbs, which player to fly to and credit, set from subType in init. For other types, hit
     * records the playerID of the player whose bullet struck.
     */
    int playerTargetID;
    /**
     * Set true when the object is finished: killed, collected, exploded, or spawned inside a solid
     * tile. A refused shop purchase sets it back to false in the same frame.
     */
    boolean died;
    boolean hasPlayer;
    /**
     * Dialogue line indices read by getSpeech; a negative entry ends the conversation. init sets
     * entry 0 to 1 and entry 1 to -1 for avatars, so a talk lasts one line unless the array is
     * filled further.
     */
    int[] charSpeech = new int[5];
    /**
     * Requests raised for one frame's sounds or shots. update and hit set doHitSound, doMoveSound,
     * doExplodeSound and doFallSound but never clear them. doShoot is cleared only just before a
     * skull shot. init resets all five.
     */
    boolean doShoot;
    boolean doHitSound;
    boolean doMoveSound;
    boolean doExplodeSound;
    boolean doFallSound;

    /**
     * Copies every field of old into this object, including deleted and died, so the copy takes
     * over the same life-cycle state. charSpeech is copied entry by entry into this object's own
     * array, so later dialogue changes on one do not show on the other.
     */
    public final void doCopy(Monster old) {
        w = old.w;
        h = old.h;
        x = old.x;
        y = old.y;
        floatX = old.floatX;
        floatY = old.floatY;
        targetX = old.targetX;
        targetY = old.targetY;
        startX = old.startX;
        startY = old.startY;
        ySpeed = old.ySpeed;
        xSpeed = old.xSpeed;
        xIncrease = old.xIncrease;
        yIncrease = old.yIncrease;
        myDirection = old.myDirection;
        maxSpeed = old.maxSpeed;
        SpriteSet = old.SpriteSet;
        xOffset = old.xOffset;
        yOffset = old.yOffset;
        xOffsetAdd = old.xOffsetAdd;
        animDelay = old.animDelay;
        animIncrease = old.animIncrease;
        animSpeed = old.animSpeed;
        visible = old.visible;
        firstpass = old.firstpass;
        alpha = old.alpha;
        myType = old.myType;
        subType = old.subType;
        energy = old.energy;
        hitCount = old.hitCount;
        maxEnergy = old.maxEnergy;
        aiState = old.aiState;
        aiCountDown = old.aiCountDown;
        playerTargetID = old.playerTargetID;
        died = old.died;
        hasPlayer = old.hasPlayer;


        // Counts i from 4 down to 0. Both arrays need at least five entries, which the field
        // initializer gives every Monster.
        for (int i = 5; --i >= 0; ) {
            charSpeech[i] = old.charSpeech[i];
        }


        doShoot = old.doShoot;
        doHitSound = old.doHitSound;
        doMoveSound = old.doMoveSound;
        doExplodeSound = old.doExplodeSound;
        doFallSound = old.doFallSound;
        deleted = old.deleted;

    }

    /**
     * Takes tile coordinates for most types: x = xNew << 4, so tile (3, 5) becomes pixel (48, 80).
     * Orbs, mMEETBOYTINY and skull subtypes 100 and 101 treat xNew and yNew as pixels instead. The
     * TileMap argument supplies the dungeon level, the shop and co-op flags, and the tile data
     * some types write to.
     */
    public void init(int typ, int xNew, int yNew, int SSet, int mSub, TileMap t) {
        int i;
        // Resets the shared flags first so a reused object does not carry them over. Fields not
        // assigned here or in the type's case keep whatever the object held before; examples are
        // xSpeed, ySpeed, aiCountDown, maxSpeed and myDirection.
        deleted = false;
        firstpass = true;
        myType = typ;
        subType = mSub;
        x = (xNew << 4);
        y = (yNew << 4);
        startX = xNew;
        startY = yNew;
        // The default target is the pixel position. Exits, doors, cyclopes and some avatars
        // overwrite it with tile coordinates, and hunters set -1.
        targetX = x;
        targetY = y;
        SpriteSet = SSet;
        visible = true;
        alpha = 255;
        aiState = 0;
        died = false;
        hasPlayer = false;
        doHitSound = false;
        doShoot = false;
        doMoveSound = false;
        doExplodeSound = false;
        doFallSound = false;
        energy = 0;
        maxEnergy = 0;
        hitCount = 0;
        // Each case sets size, sheet offsets and starting state. The co-op doubling, solid-spawn
        // check and energy/position setup after the switch apply to every type.
        switch (myType) {
            // Positive subTypes are locked exits that need a key. -1, -2 and -3 start in aiState
            // 6, 7 and 8, which update runs as the shop, town and questline entrances. targetX and
            // targetY are tile coordinates, compared with the player's tile column.
            case mEXIT:
                w = 16;
                h = 16;
                xOffset = 96;
                yOffset = 80;
                aiState = 0;
                if (subType == -1) {
                    yOffset = 96;
                    xOffset = 80;
                    aiState = 6;
                } else if (subType == -2) {
                    yOffset = 96;
                    aiState = 7;
                } else if (subType == -3) {
                    yOffset = 96;
                    xOffset = 80;
                    aiState = 8;
                }
                targetX = xNew;
                targetY = yNew;
                maxEnergy = 999;
                break;
            // subType 0, 1 and 2 nudge the 7x12 box to different spots inside the tile; for
            // subType 1 only x moves. Tile (2, 3) with subType 0 gives (33, 43). Any other subType
            // leaves the box at the tile's corner.
            case mSPIKES:
                w = 7;
                h = 12;
                switch (subType) {
                    case 0:
                        x = (xNew << 4) + 1;
                        y = (yNew << 4) - 5;
                        break;
                    case 1:
                        x = (xNew << 4) + 9;
                        break;
                    case 2:
                        x = (xNew << 4) + 3;
                        y = (yNew << 4) + 4;
                        break;
                }
                xOffset = 78;
                yOffset = 0;
                aiState = 0;
                aiCountDown = myCanvas.getRandom(64) + 64;
                maxEnergy = 32;
                break;
            // Only subType 0 gets a size and starts in the raised state; update ignores switches
            // of any other subType.
            case mSWITCH:
                if (subType == 0) {
                    w = 16;
                    h = 16;
                    visible = false;
                    aiState = 0;
                }
                break;
            case mKRAKEN:
                w = 16;
                h = 47;
                aiState = 0;
                aiCountDown = 0;


                // Column 133 is the first wake-up frame, which update steps in 16-pixel moves
                // until it reaches 245. Energy grows by 10 per dungeon level, e.g. 70 on level 3.
                xOffset = 133;
                yOffset = 152;
                maxEnergy = 40 + t.dungeonLevel * 10;
                break;
            // Starts on column 32 plus a random multiple of 16, and update alternates it between
            // 32 and 48. Energy is 16 plus the dungeon level.
            case mMEETSPAWN:
                w = 16;
                h = 12;
                xOffset = 32 + (myCanvas.getRandom(2) * 16);
                yOffset = 4;
                aiState = 0;
                aiCountDown = 0;
                maxEnergy = 16 + t.dungeonLevel;
                break;
            // A negative subType requests a hidden start: the sign is dropped, aiState becomes 0
            // and energy is doubled below. The aiCountDown of 4 set after that test applies either
            // way, so the appearing state lasts five updates.
            case mMEETBOY:
                w = 12;
                h = 12;
                targetX = -1;
                targetY = -1;
                aiState = 2;
                if (subType < 0) {
                    subType = -subType;
                    aiState = 0;
                    aiCountDown = 16;
                }
                aiCountDown = 4;
                maxSpeed = 24;

                // On level 12 this gives 24 + 3 = 27, plus (3 << 1) = 6 for levels above 8, making
                // 33, or 66 for a hidden start.
                maxEnergy = 24 + (t.dungeonLevel >> 2);
                if (t.dungeonLevel > 8) {
                    maxEnergy += ((t.dungeonLevel >> 2) << 1);
                }
                if (aiState == 0) {
                    maxEnergy = maxEnergy << 1;
                }

                xOffset = 98;
                yOffset = 144;
                break;
            case mMEETBOYTINY:
                w = 7;
                h = 5;
                // Spawned at a pixel position, not a tile, and already in the chasing state 2, the
                // only state update handles for this type.
                x = xNew;
                y = yNew;
                xOffset = 122;
                yOffset = 144;
                aiState = 2;
                maxEnergy = 12;
                maxSpeed = 48;
                break;
            // subType 0 starts by charging in state 0, while any other subType starts at the
            // second charge (state 2), so its first burst uses the other pair of bullet arguments.
            // put is called with 1 on the turret's tile.
            case mFLAMERTURRET:
                w = 16;
                h = 16;
                if (subType == 0) {
                    aiState = 0;
                    aiCountDown = 48;
                } else {
                    aiState = 2;
                    aiCountDown = 48;
                }
                xOffset = 104;
                yOffset = 0;
                t.put(xNew, yNew, 1);
                break;
            // A negative subType means a hidden start (aiState 0, countdown 16, doubled energy);
            // otherwise the skull hunts at once. Base energy is 2, and each subType case below
            // overrides speed, energy and timers, including the countdown.
            case mSKULL:
                w = 12;
                h = 12;
                targetX = -1;
                targetY = -1;
                aiState = 2;
                if (subType < 0) {
                    subType = -subType;
                    aiState = 0;
                    aiCountDown = 16;
                }
                maxEnergy = 2;
                // Trace for subType -2 on level 10: it becomes subType 2 with speed 48 and energy
                // 12. It gains (10 >> 3) << 1 = 2 for levels above 8, then doubles to 28 for the
                // hidden start.
                switch (subType) {
                    case 2:
                        maxSpeed = 48;
                        maxEnergy = t.dungeonLevel + 2;
                        break;
                    case 3:
                        aiCountDown = 4;
                        maxSpeed = 16 + t.dungeonLevel;
                        SpriteSet = 8;
                        maxEnergy = 16 + (t.dungeonLevel >> 2);
                        break;
                    case 4:
                        aiCountDown = 6;
                        maxSpeed = 16;
                        maxEnergy = 8 + t.dungeonLevel;
                        break;
                    case 5:
                        aiCountDown = 4;
                        maxSpeed = 24;
                        maxEnergy = 16 + (t.dungeonLevel >> 1);
                        break;
                    case 6:
                        aiCountDown = 4;
                        maxSpeed = 32;
                        maxEnergy = 16 + (t.dungeonLevel >> 1);
                        break;
                    case 7:
                        maxSpeed = 48;
                        maxEnergy = 8 + t.dungeonLevel;
                        xSpeed = ((myCanvas.getRandom(4) - 2) << 3);
                        ySpeed = ((myCanvas.getRandom(4) - 2) << 3);
                        aiState = 2;
                        break;
                    // Subtypes 101 and 100 are pixel-positioned spawns that become ordinary
                    // subtypes 5 and 1 with their own stats.
                    case 101:
                        subType = 5;
                        aiCountDown = 4;
                        maxSpeed = 24;
                        maxEnergy = 16 + (t.dungeonLevel >> 1);
                        x = xNew;
                        y = yNew;
                        break;
                    case 100:
                        subType = 1;
                        x = xNew;
                        y = yNew;
                        maxSpeed = 20;
                        maxEnergy = t.dungeonLevel + 4;
                        break;
                    default: // case 1,0, etc:
                        maxSpeed = 20;
                        maxEnergy = t.dungeonLevel + 3;
                        break;
                }
                if (t.dungeonLevel > 8) {
                    maxEnergy += ((t.dungeonLevel >> 3) << 1);
                }
                if (aiState == 0) {
                    maxEnergy = maxEnergy << 1;
                }

                // Sheet column per subType. Below 3 it is (subType - 1) * 24, so 1 gives 0 and 2
                // gives 24. From 4 up it is (subType - 2) * 24, so 4 gives 48, 5 gives 72 and 6
                // gives 96. update's hunting animation uses the same formulas and toggles 12
                // pixels right.
                if (subType < 3) {
                    xOffset = (subType - 1) * 24;
                } else {
                    xOffset = (subType - 2) * 24;
                }
                yOffset = 16;
                // Subtype 3 takes a random multiple of 12 as its column and sets xIncrease to head
                // back inward from 24, matching the 0-to-24 bounce in update. Subtype 7 uses the
                // frame pair at 98 and 110.
                if (subType == 3) {
                    xOffset = myCanvas.getRandom(3) * 12;
                    if (xOffset == 24) {
                        xIncrease = -12;
                    } else {
                        xIncrease = 12;
                    }
                    yOffset = 96;
                } else if (subType == 7) {
                    xOffset = 98 + myCanvas.getRandom(2) * 12;
                    yOffset = 96;
                }
                break;

            // Orbs take pixel coordinates, and the sign of subType picks the kind. A negative
            // subType makes a health orb (subType 1, frame shifted 4) for player -subType. Zero or
            // positive makes an experience orb (subType 0) for player subType. The 96-frame
            // countdown is the lifetime after which update credits the orb anyway.
            case mORB:
                x = xNew;
                y = yNew;
                if (myCanvas.getRandom(4) > 2) {
                    w = 4;
                    h = 4;
                    xOffset = 33;
                    yOffset = 25;
                } else {
                    w = 2;
                    h = 2;
                    xOffset = 34;
                    yOffset = 26;
                }
                if (subType < 0) {
                    xOffset += 4;
                    playerTargetID = -subType;
                    subType = 1;
                } else {
                    playerTargetID = subType;
                    subType = 0;
                }

                aiState = 0;
                alpha = 190;
                aiCountDown = 96;
                break;

            // Invisible, placed 7 pixels right and 2 down within the tile. update adds flame
            // effects every fourth frame while energy, set to 16 here, stays above zero.
            case mFLAME:
                w = 16;
                h = 16;
                visible = false;
                aiState = 0;
                aiCountDown = 0;
                y = (yNew << 4) + 2;
                x = (xNew << 4) + 7;
                maxEnergy = 16;
                break;

            // Any subType other than 1 gets energy of 16 per dungeon level capped at 64 (48 on
            // level 3; 80 on level 5 is capped) and a random starting frame in the 36-to-60
            // bounce. subType 1 gets fixed energy 64 and column 72. Above level 8 both add half
            // the level, e.g. 64 + 5 = 69 on level 10.
            case mFLAMEHEAD:
                w = 12;
                h = 12;
                targetX = -1;
                targetY = -1;
                aiState = 0;
                aiCountDown = 1;
                if (subType != 1) {
                    maxSpeed = 20;
                    maxEnergy = (t.dungeonLevel << 4);
                    if (maxEnergy > 64) {
                        maxEnergy = 64;
                    }
                    xOffset = 36 + (myCanvas.getRandom(3) * 12);
                    if (xOffset == 60) {
                        xIncrease = -12;
                    } else {
                        xIncrease = 12;
                    }
                    yOffset = 96;

                } else {
                    maxSpeed = 20;
                    maxEnergy = 64;
                    xOffset = 72;
                    yOffset = 96;
                }
                if (t.dungeonLevel > 8) {
                    maxEnergy += (t.dungeonLevel >> 1);
                }
                break;

            // subType 0 is a door drawn from the tile under it, keeping that tile in targetX and
            // targetY. subType 1 is an invisible 48x48 area that update runs as the secret-area
            // state 10. Energy 999 makes the default branch of hit ignore doors.
            case mDOOR:
                w = 16;
                h = 16;
                maxEnergy = 999;
                if (subType == 0) {
                    // door sprite comes from the tile under it (8 tiles per sheet row)
                    i = t.renderMap[(yNew * 32) + xNew];
                    // A render value of 19 gives xOffset (19 & 7) << 4 = 48 and yOffset (19 >> 3)
                    // << 4 = 32. The index assumes map rows 32 tiles wide.
                    xOffset = ((i & 7) << 4);
                    yOffset = ((i >> 3) << 4);
                    aiState = 0;
                    targetX = xNew;
                    targetY = yNew;
                } else if (subType == 1) {
                    w = 48;
                    h = 48;
                    visible = false;
                    aiState = 10;
                    aiCountDown = 1;
                }
                break;

            // The 24x24 body is placed 4 pixels left of and 8 above the tile corner, starting
            // hidden. subType 3 is slow, with 200 plus 3 per level energy and column 192; subType
            // 2 is fast on row 120. The rest get 160 plus 4 per level, e.g. 180 on level 5.
            case mCYCLOP:
                w = 24;
                h = 24;
                x = (xNew << 4) - 4;
                y = (yNew << 4) - 8;
                targetX = xNew;
                targetY = yNew;
                aiState = 0;
                aiCountDown = 16;
                visible = false;
                switch (subType) {
                    case 3:
                        maxSpeed = 8;
                        maxEnergy = 200 + t.dungeonLevel * 3;
                        xOffset = 192;
                        yOffset = 0;
                        break;
                    case 2:
                        maxSpeed = 24;
                        maxEnergy = 200 + t.dungeonLevel * 3;
                        xOffset = 0;
                        yOffset = 120;
                        break;
                    default:
                        maxSpeed = 16;
                        maxEnergy = 160 + (t.dungeonLevel << 2);
                        xOffset = 0;
                        yOffset = 0;
                        break;
                }
                break;

            // Unlike the cyclops, targetX and targetY hold the spawn pixel position. update uses
            // them for the appear effect and later overwrites targetY with the take-off height of
            // each jump. Energy is 180 plus 8 per level.
            case mROCKO:
                w = 24;
                h = 24;
                x = (xNew << 4) - 4;
                y = (yNew << 4) - 13;
                targetX = (xNew << 4) - 4;
                targetY = (yNew << 4) - 13;
                aiState = 0;
                aiCountDown = 16;
                visible = false;
                maxSpeed = 16;
                maxEnergy = 180 + (t.dungeonLevel << 3);
                xOffset = 72;
                yOffset = 0;
                break;

            // The spike sits 2 pixels right of and 8 above its tile corner. startX and startY keep
            // the tile so update can call put on it while the spike is out. The first extension
            // waits a random multiple of 16 frames.
            case mWALLSPIKE:
                startX = xNew;
                startY = yNew;
                x = (xNew << 4) + 2;
                y = (yNew << 4) - 8;
                w = 13;
                h = 7;
                aiState = 0;
                aiCountDown = myCanvas.getRandom(4) << 4;
                xOffset = 0;
                yOffset = 0;
                break;

            // The stored subType is one less than the argument, so cases 98 to 103 serve arguments
            // 99 to 104. 98 is a target that hit wears down, 99 a three-tile blocker (state 999),
            // 101 the fountain (300), 102 the sealed pillar (310) and 103 an idle animation (320).
            // 100 is a speaking character on column 72.
            case mAVATAR:
                w = 12;
                h = 12;
                subType--;
                aiState = 0;
                aiCountDown = 0;
                charSpeech[0] = 1;
                charSpeech[1] = -1;


                switch (subType) {
                    case 98:
                        aiState = 200;
                        maxEnergy = 4;
                        break;
                    case 99:
                        w = 46;
                        h = 29;
                        xOffset = 39;
                        yOffset = 0;
                        aiState = 999;
                        targetX = xNew;
                        targetY = yNew;
                        x = (xNew << 4) + 2;
                        y = (yNew << 4) - 12;
                        break;
                    // Forcing subType to 3 keeps the random frame pick below from running and
                    // matches xOffset 72 = 3 * 24, the base column that update's avatar animation
                    // toggles from.
                    case 100:
                        xOffset = 72;
                        yOffset = 0;
                        charSpeech[0] = 1;
                        charSpeech[1] = -1;
                        subType = 3;
                        y = (yNew << 4) - 8;
                        x = (xNew << 4) + 4;
                        break;
                    case 101:
                        xOffset = 85;
                        yOffset = 0;
                        w = 32;
                        h = 48;
                        aiState = 300;
                        y = (yNew << 4) + 8;
                        targetX = xNew;
                        targetY = yNew;

                        maxEnergy = 0;
                        break;
                    case 102:
                        xOffset = 16;
                        yOffset = 50;


                        y = (yNew << 4) + 4;
                        w = 16;
                        h = 14;
                        // targetY becomes the pillar's height counter: update raises it from 6 to
                        // 38 and lowers it back to 6.
                        targetY = 6;

                        aiState = 310;
                        break;
                    case 103:
                        xOffset = 39;
                        yOffset = 30;
                        w = 24;
                        h = 48;
                        aiState = 320;
                        break;
                }
                // Ordinary avatars and the 98 target replace subType with a random frame index,
                // clamping a result of 3 to 2. xOffset becomes that index times 24, the base
                // column update's animation toggles from.
                if ((subType < 99) && (subType != 3)) {
                    subType = myCanvas.getRandom(3);
                    if (subType == 3) {
                        subType--;
                    }
                    xOffset = subType * 24;
                    yOffset = 0;
                }
                break;

            case mALTAR:
                w = 16;
                h = 16;
                // Column is subType * 16 on row 0. Once hit drains the 32 energy, update blinks
                // and then explodes the altar.
                xOffset = subType << 4;
                yOffset = 0;
                startX = xNew;
                startY = yNew;
                aiState = 0;
                aiCountDown = 32 + myCanvas.getRandom(32);
                maxEnergy = 32;
                break;

            // x sits 2 pixels into the tile, so targetX = x >> 4 still equals xNew. In a shop the
            // item is raised 8 pixels. ySpeed 0 with yIncrease -8 starts the shop bob, and the
            // random aiCountDown sets when the first sparkle appears.
            case mITEM:
                w = 12;
                h = 12;
                xOffset = (subType * 12);
                yOffset = 0;
                targetX = ((x = (xNew << 4) + 2)) >> 4;
                targetY = (yNew << 4) >> 4;
                ySpeed = 0;
                yIncrease = -8;
                maxEnergy = 999;
                if (t.inShop) {
                    y = y - 8;
                }
                aiState = 0;
                aiCountDown = myCanvas.getRandom(48);
                break;

            // subTypes 1 to 6 use columns 84 to 144 on row 12. Any other subType uses row 24 from
            // column (subType - 7) * 12, so 7 is column 0 and 8 is column 12. Energy 999 makes the
            // default branch of hit ignore pickups.
            case mPICKUP:
                w = 12;
                h = 12;
                if ((subType > 0) && (subType < 7)) {
                    xOffset = 72 + (subType * 12);
                    yOffset = 12;
                } else {
                    xOffset = ((subType - 7) * 12);
                    yOffset = 24;
                }
                targetX = (x = (xNew << 4)) >> 4;
                targetY = (y = (yNew << 4)) >> 4;
                ySpeed = 0;
                yIncrease = -8;
                maxEnergy = 999;
                aiState = 0;
                aiCountDown = myCanvas.getRandom(48);
                break;

            // Invisible; update runs its own damage box and effects every frame.
            case mACID:
                w = 24;
                h = 14;
                xOffset = 0;
                yOffset = 242;
                visible = false;
                break;
        }
        // In co-op, energy doubles for subTypes 2, 8, 12 and 18 whatever the type, tested after
        // the type's case may have changed subType. A subType 2 skull on level 4 goes from 6 to
        // 12, and an avatar target whose random frame index came out 2 needs 8 hits instead of 4.
        if (t.isCoop) {
            if ((subType == 2) || (subType == 12) || (subType == 8) || (subType == 18)) {
                maxEnergy = maxEnergy + maxEnergy;
            }
        }
        // Skulls and both mMEETBOY types whose top-left pixel lies in a solid tile are marked died
        // at once; (x >> 4, y >> 4) is that pixel's tile.
        if ((myType == mSKULL) || (myType == mMEETBOY) || (myType == mMEETBOYTINY)) {
            if (t.isSolid((x >> 4), (y >> 4))) {
                died = true;
            }
        }
        // Energy starts full, and the fixed-point position is derived from the final pixel
        // position, e.g. x = 48 gives floatX = 768. Any case that moves x or y must do so before
        // this point.
        energy = maxEnergy;
        animDelay = animSpeed;
        floatX = (x << 4);
        floatY = (y << 4);
    }

    /**
     * Returns the current dialogue line index while the avatar is idle or talking, and -1
     * otherwise. In aiState 1, aiCountDown is the index into charSpeech, so it must stay within 0
     * to 4; in aiState 0 it times the idle speech bubble, and the first line is the current one.
     */
    public int getSpeech() {
        if (aiState > 1) {
            return -1;
        }
        return charSpeech[aiState == 0 ? 0 : aiCountDown];
    }

    /**
     * Runs one frame for this object. It returns at once when the box lies outside the view, so
     * nothing off screen moves, animates or counts down. Otherwise it picks the player to act on,
     * computes the shared touch test and hit-flash countdown, then runs the type's state machine.
     * p receives score, coin and loot totals even when p2 is the player acted on.
     */
    public void update(TileMap t, Player p, Player p2, int myMax) {
        int i;
        boolean onScreen;
        boolean touchingPlayer;
        Player myPlayer;
        int x1;
        int x2;
        int y1;
        int y2;
        // Runs before the visibility test, so a pickup adds this effect even while off screen.
        if (myType == mPICKUP) {
            myCanvas.fxAdd(x, y, 32, 0);
        }

        // The box may overlap the left or top edge by up to w or h pixels. With worldOffsetX 100
        // and w 12, x from 88 up to 99 + displayW counts as on screen.
        onScreen = (x >= (t.worldOffsetX - w)) && (y >= (t.worldOffsetY - h))
                && (x < (t.worldOffsetX + t.displayW)) && (y < (t.worldOffsetY + t.displayH));
        if (!onScreen) {
            return;
        }

        // in co-op, go after the closest living player
        myPlayer = p;
        // Distances are Manhattan (|dx| + |dy|). A dead player gets 10000 added, and p2 is taken
        // only when alive and strictly closer after that penalty. Ties and the case where both are
        // dead keep p.
        if (t.isCoop) {
            int distP1 = Math.abs(p.x - x) + Math.abs(p.y - y);
            int distP2 = Math.abs(p2.x - x) + Math.abs(p2.y - y);
            if (p.died) {
                distP1 += 10000;
            }
            if (p2.died) {
                distP2 += 10000;
            }
            if ((distP2 < distP1) && !p2.died) {
                myPlayer = p2;
            }
        }
        // Compares the player's corner against the monster's box, using the monster's own w and h
        // for the player's size too. With x = 100 and w = 12, player x from 88 to 111 overlaps
        // horizontally.
        touchingPlayer = ((myPlayer.x + w >= x) && myPlayer.x < (x + w)) && ((myPlayer.y + h >= y) && (myPlayer.y < (y + h)));
        if (hitCount > 0) {
            hitCount--;
        }


        switch (myType) {
            case mPICKUP: {
                boolean grabbed;
                // In a shop the pickup bobs. ySpeed steps by 8 each frame and flips direction past
                // plus or minus 24, running 0, -8, ..., -32, -24, ..., 32 and back, so floatY
                // moves at most 2 pixels a frame. The shop grab box also reaches 16 pixels below
                // the pickup instead of 5.
                if (t.inShop) {
                    floatY += ySpeed;
                    ySpeed = ySpeed + yIncrease;
                    if (ySpeed > 24) {
                        yIncrease = -8;
                    } else if (ySpeed < -24) {
                        yIncrease = 8;
                    }
                    y = floatY >> 4;
                    grabbed = (((myPlayer.x + 12 >= x - 3)) && (myPlayer.x < (x + w + 3))) && ((myPlayer.y + 12 >= y - 1) && (myPlayer.y < (y + h + 16)));
                } else {
                    grabbed = (((myPlayer.x + 12 >= x - 3)) && (myPlayer.x < (x + w + 3))) && ((myPlayer.y + 12 >= y - 1) && (myPlayer.y < (y + h + 5)));
                }
                // Only state 0 can be grabbed, and the loot counter goes to p even when p2 made
                // the grab.
                if (aiState == 0 && grabbed) {
                    died = true;
                    p.plTotalLoot++;
                }
                break;
            }

            case mALTAR:
                switch (aiState) {
                    case 0:
                        // While intact, the altar calls put with 2 on its own tile and adds its
                        // effect every frame.
                        t.put(x >> 4, y >> 4, 2);
                        myCanvas.fxAdd(x + 7, y + 8, 23, 0);
                        break;

                    // hit enters this state with a 48-frame countdown. The frame toggles between
                    // rows 0 and 40 every 4 frames while more than 16 remain, every 2 frames down
                    // to 9, then every frame. Each lit frame requests the hit sound.
                    case 999: // blinking before the blast
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            if (aiCountDown > 16) {
                                if ((aiCountDown % 8) < 4) {
                                    yOffset = 40;
                                } else {
                                    yOffset = 0;
                                }
                            } else if (aiCountDown > 8) {
                                if ((aiCountDown % 4) < 2) {
                                    yOffset = 40;
                                } else {
                                    yOffset = 0;
                                }
                            } else if ((aiCountDown % 2) == 1) {
                                yOffset = 40;
                            } else {
                                yOffset = 0;
                            }
                            if (yOffset == 40) {
                                doHitSound = true;
                            }
                            myCanvas.fxAdd(x + myCanvas.getRandom(w) - 8, y + myCanvas.getRandom(h) - 8, 20, 1);
                        } else {
                            aiState = 1000;
                            aiCountDown = 12;
                        }
                        break;

                    // Clears the altar's tile with put 0, starts a shake and plays 12 frames of
                    // debris. died is set when the countdown reaches 0, on the 13th update in this
                    // state.
                    case 1000: // explode!
                        doExplodeSound = true;
                        t.put(x >> 4, y >> 4, 0);
                        t.shakeCountDown = 24;
                        visible = false;
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            myCanvas.fxAdd(x + myCanvas.getRandom(w) - 8, y + myCanvas.getRandom(h) - 8, 9, 1);
                            i = 4;
                            while (--i >= 0) {
                                myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                            }
                        } else {
                            died = true;
                        }
                        break;
                }
                // The hit flash only applies before the blast; in states 999 and 1000 the blink
                // owns yOffset.
                if (aiState < 999) {
                    if (hitCount > 0) {
                        yOffset = 40;
                    } else {
                        yOffset = 0;
                    }
                }
                break;

            case mSKULL:
                // A skull that ends up inside a solid tile dies at once, before any state runs.
                if (t.isSolid(x >> 4, y >> 4)) {
                    died = true;
                    return;
                }
                switch (aiState) {
                    // Reveals only when its corner is strictly inside the view, a stricter test
                    // than onScreen above. It requests the move sound only if the target player is
                    // within 64 pixels.
                    case 0: // invisible
                        visible = false;
                        if ((x > t.worldOffsetX) && (y > t.worldOffsetY) && (x < (t.worldOffsetX + t.displayW)) && (y < (t.worldOffsetY + t.displayH))) {
                            aiState = 1;
                            visible = true;
                            myCanvas.fxAdd(x, y, 11, -1);
                            if ((x >= (myPlayer.x - 64)) &&
                                    (x <= (myPlayer.x + 64)) &&
                                    (y >= (myPlayer.y - 64)) &&
                                    (y < (myPlayer.y + 64))) {
                                doMoveSound = true;
                            }
                        }
                        break;

                    // Waits out the countdown init left: 16 for a hidden start, or the subtype's
                    // own value for subtypes 3 to 6 and 101.
                    case 1: // appearing
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 2;
                        }
                        break;

                    case 2: // hunting
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            // Frame toggling mirrors init's column formulas: the pair at (subType
                            // - 1) * 24 below 3, the 0-12-24 bounce for 3, 98 and 110 for 7, and
                            // (subType - 2) * 24 for the rest. Each pair toggles 12 pixels right.
                            if (subType < 3) {
                                if (xOffset == (subType - 1) * 24) {
                                    xOffset = (subType - 1) * 24 + 12;
                                } else {
                                    xOffset = (subType - 1) * 24;
                                }
                                animDelay = 4;
                            } else if (subType == 3) {
                                xOffset += xIncrease;
                                if (xOffset == 24) {
                                    xIncrease = -12;
                                } else if (xOffset == 0) {
                                    xIncrease = 12;
                                }
                                animDelay = 2;
                            } else if (subType == 7) {
                                if (xOffset == 98) {
                                    xOffset = 110;
                                } else {
                                    xOffset = 98;
                                }
                                animDelay = 4;
                            } else {
                                if (xOffset == (subType - 2) * 24) {
                                    xOffset = (subType - 2) * 24 + 12;
                                } else {
                                    xOffset = (subType - 2) * 24;
                                }
                                animDelay = 4;
                            }
                        }

                        // Against a cloaked target the skull wanders. It picks a point within 64
                        // pixels of itself when targetX is -1 or animDelay has run out, and drops
                        // the point once within 8 pixels. animDelay doubles as the retarget timer,
                        // reset to 8 plus a random amount.
                        if (myPlayer.hasCloack > 0) {
                            // player is cloaked: wander around
                            if (targetX < 0 || animDelay == 0) {
                                targetX = x + myCanvas.getRandom(128) - 64;
                                targetY = y + myCanvas.getRandom(128) - 64;
                                animDelay = myCanvas.getRandom(16) + 8;
                            }
                            xSpeed = targetX - x;
                            ySpeed = targetY - y;
                            if ((x > targetX - 8 && x < targetX + 8) && (y > targetY - 8 && y < targetY + 8)) {
                                targetX = -1;
                            }
                        } else if (subType == 2 || subType == 7) {
                            xSpeed = myPlayer.x - x;
                            ySpeed = myPlayer.y - y;
                        } else if (subType == 3) {
                            if (myPlayer.x > x && xSpeed < 16) {
                                xSpeed += 4;
                            } else if (myPlayer.x < x && xSpeed > -16) {
                                xSpeed -= 4;
                            }
                            if (myPlayer.y > y && ySpeed < 16) {
                                ySpeed += 4;
                            } else if (myPlayer.y < y && ySpeed > -16) {
                                ySpeed -= 4;
                            }
                        } else if (subType == 4) {
                            if (myPlayer.x > x) {
                                xSpeed = myPlayer.x - 32 - x;
                            } else {
                                xSpeed = myPlayer.x + 32 - x;
                            }
                            if (myPlayer.y > y) {
                                ySpeed = myPlayer.y - 32 - y;
                            } else {
                                ySpeed = myPlayer.y + 32 - y;
                            }
                        } else if (subType == 5) {
                            if (myPlayer.x > x) {
                                xSpeed = myPlayer.x - 64 - x;
                            } else {
                                xSpeed = myPlayer.x + 64 - x;
                            }
                            if (myPlayer.y > y) {
                                ySpeed = myPlayer.y - 64 - y;
                            } else {
                                ySpeed = myPlayer.y + 64 - y;
                            }
                        } else {
                            if (myPlayer.x > x) {
                                xSpeed = myPlayer.x - 5 - x;
                            } else {
                                xSpeed = myPlayer.x + 5 - x;
                            }
                            if (myPlayer.y > y) {
                                ySpeed = myPlayer.y - 5 - y;
                            } else {
                                ySpeed = myPlayer.y + 5 - y;
                            }
                        }

                        // Clamping turns the raw distance into a speed. A player 100 pixels right
                        // of a subtype 1 skull gives 95, clamped to maxSpeed 20, i.e. 1.25 pixels
                        // per applied step.
                        if (xSpeed < -maxSpeed) {
                            xSpeed = -maxSpeed;
                        } else if (xSpeed > maxSpeed) {
                            xSpeed = maxSpeed;
                        }
                        if (ySpeed < -maxSpeed) {
                            ySpeed = -maxSpeed;
                        } else if (ySpeed > maxSpeed) {
                            ySpeed = maxSpeed;
                        }

                        // Row choice: subtype 7 uses 96 or 108, plus 24 when hit; subtype 3 uses
                        // 108 when hit and 96 otherwise; the rest use 16 or 28, plus 40 when hit.
                        // The smaller row is used for rightward or zero speed.
                        if (subType == 7) {
                            if (xSpeed < 0) {
                                yOffset = 108;
                            } else {
                                yOffset = 96;
                            }
                            if (hitCount > 0) {
                                yOffset += 24;
                            }
                        } else if (subType != 3) {
                            if (xSpeed < 0) {
                                yOffset = 28;
                            } else {
                                yOffset = 16;
                            }
                            if (hitCount > 0) {
                                yOffset += 40;
                            }
                        } else if (hitCount > 0) {
                            yOffset = 108;
                        } else {
                            yOffset = 96;
                        }

                        // Each axis moves only when a random draw is below 12. Vertical motion is
                        // resolved before horizontal, probing the leading edge at columns x + 1
                        // and x + w - 1. On contact the skull snaps flush and that speed is
                        // zeroed: moving up it lands in the row below the solid tile, and moving
                        // down so that y + h sits on the tile's top.
                        if (myCanvas.getRandom(24) < 12) {
                            floatY += ySpeed;
                        }
                        y = floatY >> 4;
                        x1 = (x + 1) >> 4;
                        x2 = (x + w - 1) >> 4;
                        if (ySpeed < 0) {
                            // floatY >> 8 is the tile row of the top edge, since floatY is pixels
                            // times 16; floatY 1200 (y 75) gives row 4.
                            y1 = floatY >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            // With h 12 and y 70 this probes row 82 >> 4 = 5; if that row is
                            // solid, y becomes 80 - 12 = 68.
                            y1 = (y + h) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - h;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }

                        // Same scheme on x, probing rows y + 1 and y + h - 1. x = (x1 << 4) - w
                        // puts the right edge on the solid column's left boundary.
                        if (myCanvas.getRandom(24) < 12) {
                            floatX += xSpeed;
                        }
                        x = floatX >> 4;
                        y1 = (y + 1) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            x1 = floatX >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 16;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            x1 = (x + w) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - w;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }

                        // Both players are passed this skull each frame through monsterNear, p
                        // here and p2 below in co-op; the return value is not used in this state.
                        p.monsterNear(this, t);
                        // Only uncloaked targets are shot at. Once the countdown is 0, a target
                        // inside a 64-pixel box triggers a shot, passing the offset from the skull
                        // to the player. Subtype 4 reloads in 24 frames, 5 in 32 and 6 in 16;
                        // other subtypes leave aiCountDown at 0 and never fire here.
                        if (myPlayer.hasCloack == 0) {
                            if (aiCountDown > 0) {
                                aiCountDown--;
                            } else if ((myPlayer.x > x - 64 && myPlayer.x < x + 64) && (myPlayer.y > y - 64 && myPlayer.y < y + 64)) {
                                doShoot = false;
                                switch (subType) {
                                    case 4:
                                        aiCountDown = 24;
                                        myCanvas.bulletAdd(2, 5, x, y, 2, myPlayer.x - x, myPlayer.y - y);
                                        doShoot = true;
                                        break;
                                    case 5:
                                        aiCountDown = 32;
                                        myCanvas.bulletAdd(2, 7, x, y, 2, myPlayer.x - x, myPlayer.y - y);
                                        doShoot = true;
                                        break;
                                    case 6:
                                        aiCountDown = 16;
                                        myCanvas.bulletAdd(2, 5, x, y, 6, myPlayer.x - x, myPlayer.y - y);
                                        doShoot = true;
                                        break;
                                }
                            }
                        }
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        // Contact damage is chance-based per frame except for subtype 4. Subtype 2
                        // hits only when the draw exceeds 12 and dies either way with energy set
                        // to 999. Subtype 3 needs more than 16 and raises doShoot on a hit, and
                        // the others need more than 18.
                        if (touchingPlayer) {
                            switch (subType) {
                                case 2:
                                    if (myCanvas.getRandom(24) > 12) {
                                        myPlayer.hitByMonster(this);
                                    }
                                    died = true;
                                    energy = 999;
                                    break;
                                case 3:
                                    if (myCanvas.getRandom(24) > 16) {
                                        myPlayer.hitByMonster(this);
                                        doShoot = true;
                                    }
                                    break;
                                case 4:
                                    myPlayer.hitByMonster(this);
                                    break;
                                default:
                                    if (myCanvas.getRandom(24) > 18) {
                                        myPlayer.hitByMonster(this);
                                    }
                                    break;
                            }
                        }
                        break;

                    // Knockback halves the speed each frame and moves on every frame, without the
                    // random skip. Halving is an arithmetic shift, so 64 goes 32, 16, 8 down to 0
                    // while -8 goes -4, -2, -1 and stays -1. When the countdown ends, the skull
                    // returns to hunting with both speeds zeroed.
                    case 3: // knocked back
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        ySpeed = ySpeed >> 1;
                        xSpeed = xSpeed >> 1;

                        floatY += ySpeed;
                        y = floatY >> 4;
                        x1 = (x + 1) >> 4;
                        x2 = (x + w - 1) >> 4;
                        if (ySpeed < 0) {
                            y1 = floatY >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            y1 = (y + h) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - h;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }

                        floatX += xSpeed;
                        x = floatX >> 4;
                        y1 = (y + 1) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            x1 = floatX >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 16;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            x1 = (x + w) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - w;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }

                        // Only subtype 7 updates its row here; other subtypes keep the row they
                        // had when the knockback began.
                        if (subType == 7) {
                            if (xSpeed < 0) {
                                yOffset = 108;
                            } else {
                                yOffset = 96;
                            }
                            if (hitCount > 0) {
                                yOffset += 24;
                            }
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 2;
                            xSpeed = 0;
                            ySpeed = 0;
                        }
                        break;
                }
                break;

            // Shop items bob exactly like pickups and use the same enlarged grab box.
            case mITEM: {
                boolean grabbed;
                if (t.inShop) {
                    floatY += ySpeed;
                    ySpeed = ySpeed + yIncrease;
                    if (ySpeed > 24) {
                        yIncrease = -8;
                    } else if (ySpeed < -24) {
                        yIncrease = 8;
                    }
                    y = floatY >> 4;
                    grabbed = (((myPlayer.x + 12 >= x - 3)) && (myPlayer.x < (x + w + 3))) && ((myPlayer.y + 12 >= y - 1) && (myPlayer.y < (y + h + 16)));
                } else {
                    grabbed = (((myPlayer.x + 12 >= x - 3)) && (myPlayer.x < (x + w + 3))) && ((myPlayer.y + 12 >= y - 1) && (myPlayer.y < (y + h + 5)));
                }

                // A grab sets died at once, and a refused purchase below sets it back to false and
                // moves to state 1. Coins, score and keys go to or come from p. Health, runes,
                // shields, experience, regen and cloak go to the player that touched the item.
                switch (aiState) {
                    case 0:
                        if (!grabbed) {
                            break;
                        }
                        died = true;
                        p.plTotalLoot++;
                        switch (subType) {
                            // Random loot by the draw: above 80 heals 25, 65 to 80 grants rune 1
                            // or 2 on a second draw, and 37 to 64 heals 5. 25 to 36 gives 2 coins,
                            // 9 to 24 gives 1 coin, and anything lower gives nothing.
                            case 0: {
                                int loot = myCanvas.getRandom(100);
                                if (loot > 80) {
                                    myCanvas.fxAdd(x + 1, y - 4, 2, 102);
                                    myPlayer.addHealth(25);
                                    doShoot = true;
                                } else if (loot > 64) {
                                    int spellType = myCanvas.getRandom(100);
                                    if (spellType > 50) {
                                        myPlayer.setRune(1);
                                        myCanvas.fxAdd(0, 0, 5, 5);
                                    } else {
                                        myPlayer.setRune(2);
                                        myCanvas.fxAdd(0, 0, 5, 11);
                                    }
                                } else if (loot > 36) {
                                    myPlayer.addHealth(5);
                                    myCanvas.fxAdd(x + 1, y, 2, 101);
                                } else if (loot > 24) {
                                    myCanvas.fxAdd(x + 1, y - 4, 15, 5);
                                    p.addScore(2);
                                    p.plCoins += 2;
                                } else if (loot > 8) {
                                    myCanvas.fxAdd(x + 1, y - 4, 15, 2);
                                    p.addScore(1);
                                    p.plCoins++;
                                }
                                break;
                            }

                            // Purchase pattern shared by most cases. If p has fewer coins than
                            // shopPrice, the item is restored (died false), a message effect plays
                            // and state 1 blocks regrabbing for a while; otherwise the price is
                            // deducted. 30 coins against a price of 40 is refused, and 50 leaves
                            // 10. Outside a shop the item is free.
                            case 1:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                p.addScore(10);
                                myCanvas.fxAdd(x + 1, y, 15, 10);
                                break;

                            case 2:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                p.addScore(10);
                                myCanvas.fxAdd(x + 1, y, 15, 10);
                                break;

                            // In a shop this heals 50 for class 0 and 25 otherwise. Found in the
                            // dungeon it heals the player's level times 5, capped at 25 and
                            // doubled for class 0: level 3 gives 15, or 30 for class 0.
                            case 3:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                    if (myPlayer.plClass == 0) {
                                        myPlayer.addHealth(50);
                                    } else {
                                        myPlayer.addHealth(25);
                                    }
                                } else {
                                    int heal = myPlayer.plLevel * 5;
                                    if (heal > 25) {
                                        heal = 25;
                                    }
                                    if (myPlayer.plClass == 0) {
                                        myPlayer.addHealth(heal << 1);
                                    } else {
                                        myPlayer.addHealth(heal);
                                    }
                                    myCanvas.fxAdd(x + 1, y, 2, 101);
                                }
                                break;

                            case 4:
                                p.plCoins += 2;
                                p.addScore(2);
                                myCanvas.fxAdd(x + 1, y, 15, 5);
                                break;

                            case 5:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                // Grants a share of the experience needed for the next level by
                                // class. With plNextLvlUp 90, classes 0 and 4 get 45, classes 1
                                // and 2 get 30 and class 3 gets 90.
                                switch (myPlayer.plClass) {
                                    case 0:
                                        myPlayer.addExperience(myPlayer.plNextLvlUp >> 1);
                                        break;
                                    case 1:
                                        myPlayer.addExperience(myPlayer.plNextLvlUp / 3);
                                        break;
                                    case 2:
                                        myPlayer.addExperience(myPlayer.plNextLvlUp / 3);
                                        break;
                                    case 3:
                                        myPlayer.addExperience(myPlayer.plNextLvlUp);
                                        break;
                                    case 4:
                                        myPlayer.addExperience(myPlayer.plNextLvlUp / 2);
                                        break;
                                }
                                break;

                            case 6:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.addHealth((myPlayer.plMaxHealth));
                                break;

                            case 7:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                // Regeneration here and cloak below add to what the player already
                                // has and depend on class; classes outside 0 to 4 get nothing.
                                switch (myPlayer.plClass) {
                                    case 0:
                                        myPlayer.hasRegen += 200;
                                        break;
                                    case 1:
                                        myPlayer.hasRegen += 280;
                                        break;
                                    case 2:
                                        myPlayer.hasRegen += 320;
                                        break;
                                    case 3:
                                        myPlayer.hasRegen += 300;
                                        break;
                                    case 4:
                                        myPlayer.hasRegen += 280;
                                        break;
                                }
                                break;

                            case 8:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                switch (myPlayer.plClass) {
                                    case 0:
                                        myPlayer.hasCloack += 32;
                                        break;
                                    case 1:
                                        myPlayer.hasCloack += 20;
                                        break;
                                    case 2:
                                        myPlayer.hasCloack += 64;
                                        break;
                                    case 3:
                                        myPlayer.hasCloack += 48;
                                        break;
                                    case 4:
                                        myPlayer.hasCloack += 12;
                                        break;
                                }
                                break;

                            case 9:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.setRune(1);
                                break;

                            case 10:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.setRune(2);
                                break;

                            case 11:
                                // A bought key is added and the switch is left at once, so it
                                // plays neither pickup effect. A found key adds the key and both
                                // effects.
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                    p.addKey(t);
                                    break;
                                }
                                p.addKey(t);
                                myCanvas.fxAdd(0, 0, 5, 2);
                                myCanvas.fxAdd(x, y, 2, 100);
                                break;

                            case 12:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                // The cup here and the lens below are set on both players, while
                                // resurrect is set on p only.
                                p.hasCup = true;
                                p2.hasCup = true;
                                break;

                            case 13:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.setShield(0);
                                break;

                            case 14:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.setShield(1);
                                break;

                            case 15:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                myPlayer.setShield(2);
                                break;

                            case 16:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                p.hasLensSecret = true;
                                p2.hasLensSecret = true;
                                break;

                            case 17:
                                if (t.inShop) {
                                    if (p.plCoins < t.shopPrice) {
                                        myCanvas.fxAdd(0, 0, 5, 7);
                                        died = false;
                                        aiState = 1;
                                        aiCountDown = 96;
                                        break;
                                    }
                                    p.plCoins -= t.shopPrice;
                                }
                                p.hasResurrect = true;
                                break;
                        }
                        break;

                    // aiCountDown is also decremented by the sparkle timer after this switch. The
                    // 96 set by a refused purchase therefore ends after about 48 updates.
                    case 1: // too poor, wait before offering again
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 0;
                        }
                        break;

                    case 999:
                        died = true;
                        break;
                }
                // Sparkle timer: when it runs out, subTypes below 5 add an effect, and the timer
                // restarts at 16 plus a random amount.
                if (aiCountDown > 0) {
                    aiCountDown--;
                } else {
                    if (subType < 5) {
                        myCanvas.fxAdd(x, y, 10, subType);
                    }
                    aiCountDown = myCanvas.getRandom(16) + 16;
                }
                break;
            }

            // The closed and open states both write render value 9 at the door's tile every frame;
            // touching the closed door only switches aiState to 1.
            case mDOOR:
                switch (aiState) {
                    case 0: // closed
                        if (touchingPlayer) {
                            aiState = 1;
                        }
                        t.putRendermap(targetX, targetY, 9);
                        break;

                    case 1: // open
                        t.putRendermap(targetX, targetY, 9);
                        break;

                    // The TileMap's isInSecret flag makes showSecret and hideSecret run only on
                    // the frame the player enters or leaves the area. aiCountDown starts at 1 from
                    // init, so doShoot is raised and p's class stored in subType only on the first
                    // entry.
                    case 10: // secret area
                        if (touchingPlayer) {
                            if (!t.isInSecret) {
                                t.showSecret();
                            }
                            t.isInSecret = true;
                            if (aiCountDown > 0) {
                                doShoot = true;
                                aiCountDown = 0;
                                subType = p.plClass;
                            }
                        } else {
                            if (t.isInSecret) {
                                t.hideSecret();
                            }
                            t.isInSecret = false;
                        }
                        break;
                }
                break;

            // Shop, town and questline exits (subType -1 to -3) add an effect every frame with the
            // positive code 1 to 3.
            case mEXIT:
                if (subType == -1) {
                    myCanvas.fxAdd(x, y, 14, -subType);
                } else if (subType == -2) {
                    myCanvas.fxAdd(x, y, 14, -subType);
                } else if (subType == -3) {
                    myCanvas.fxAdd(x, y, 14, -subType);
                }
                switch (aiState) {
                    case 0: // locked
                        // The player must be alive, in the exit's tile column ((x + 6) >> 4, so x
                        // 70 gives column 4) and within a band from 1 pixel above to 24 below the
                        // box. With a key on p the exit starts unlocking; without one, a message
                        // effect plays at most once per 48 frames.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 >= y - 1)) {
                        }
                        if (subType > 0) {
                            if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 >= y - 1) && (myPlayer.y < y + h + 24) && (p.plKeys > 0)) {
                                aiState = 1;
                                aiCountDown = 10;
                                xOffset = 80;
                                break;
                            }
                            if ((((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 >= y - 1) && (myPlayer.y < y + h + 24) && (aiCountDown == 0)) {
                                myCanvas.fxAdd(0, 0, 5, 0);
                                aiCountDown = 48;
                            }
                        }
                        break;

                    // Unlocking lasts one frame, then state 2 waits out the 10 frames set on
                    // unlock before clearing the exit tile with put 0.
                    case 1: // unlocking
                        myCanvas.fxAdd(x, y, 4, 0);
                        aiState = 2;
                        break;

                    case 2: // opening
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 3;
                            t.put((x >> 4), (y >> 4), 0);
                        }
                        break;

                    // Fires only when the player stands still (both speeds 0) within a few pixels
                    // of the exit's top. It then raises doShoot, moves to 99, which this switch
                    // leaves alone, and spends a key of this subType through useKey on p.
                    case 3: // open, waiting for player to step in
                        if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 >= y + 12) && (myPlayer.y < y + 4)
                                && (myPlayer.xSpeed == 0) && (myPlayer.ySpeed == 0)) {
                            doShoot = true;
                            aiState = 99;
                            p.useKey(subType);
                        }
                        break;

                    // Keeps its tile cleared each frame until shopClosed is set, then switches to
                    // 98, shows column 96 and calls put with 1. While open, a still player at the
                    // doorway raises doShoot every frame, whereas the town exit moves to 99 after
                    // the first.
                    case 6: // shop
                        if (t.shopClosed) {
                            aiState = 98;
                            xOffset = 96;
                            t.put((x >> 4), (y >> 4), 1);
                            break;
                        }
                        t.put((x >> 4), (y >> 4), 0);
                        if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 >= y) && (myPlayer.y < y + 4)
                                && (myPlayer.xSpeed == 0) && (myPlayer.ySpeed == 0)) {
                            doShoot = true;
                        }
                        break;

                    case 7: // town
                        t.put((x >> 4), (y >> 4), 0);
                        if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 > y) && (myPlayer.y < y + 4)
                                && (myPlayer.xSpeed == 0) && (myPlayer.ySpeed == 0)) {
                            doShoot = true;
                            aiState = 99;
                        }
                        break;

                    // Same as the shop entrance, but closes once currentQuest is set.
                    case 8: // questline
                        if (t.currentQuest) {
                            aiState = 98;
                            xOffset = 96;
                            t.put((x >> 4), (y >> 4), 1);
                            break;
                        }
                        t.put((x >> 4), (y >> 4), 0);
                        if ((myPlayer.plHealth > 0) && (((myPlayer.x + 6) >> 4) == targetX) && (myPlayer.y + 12 > y) && (myPlayer.y < y + 4)
                                && (myPlayer.xSpeed == 0) && (myPlayer.ySpeed == 0)) {
                            doShoot = true;
                        }
                        break;

                    case 10:
                        myCanvas.fxAdd(0, 0, 5, 0);
                        aiState = 0;
                        break;

                    case 98:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        break;
                }
                break;

            // Every fourth update (countdown reset to 3) it adds a flame effect with a random x
            // jitter, as long as energy is above 0.
            case mFLAME:
                if (aiCountDown > 0) {
                    aiCountDown--;
                } else {
                    aiCountDown = 3;
                    if (energy > 0) {
                        myCanvas.fxAdd(x + myCanvas.getRandom(3) - 1, y, 3, 0);
                    }
                }
                break;

            case mORB: {
                // playerTargetID: 1/2 = player 1/2 always collects, 3/4 = only on touch
                Player orbTarget = p;
                boolean touchingOrb;
                // Any playerTargetID outside 1 to 4 falls back to the player picked at the top of
                // update.
                switch (playerTargetID) {
                    case 1:
                        touchingOrb = touchingPlayer;
                        break;
                    case 2:
                        orbTarget = p2;
                        touchingOrb = touchingPlayer;
                        break;
                    case 3:
                        touchingOrb = (((p.x + 12 >= x)) && (p.x < (x + w))) && ((p.y + 12 >= y) && (p.y < (y + h)));
                        break;
                    case 4:
                        orbTarget = p2;
                        touchingOrb = (((p2.x + 12 >= x)) && (p2.x < (x + w))) && ((p2.y + 12 >= y) && (p2.y < (y + h)));
                        break;
                    default:
                        orbTarget = myPlayer;
                        touchingOrb = touchingPlayer;
                        break;
                }

                // Homing by acceleration: each axis gains 16 toward the target per frame up to 96
                // (6 pixels a frame) and loses 8 toward zero when aligned. From rest it goes 16,
                // 32, ..., 96 over six frames.
                if (x > orbTarget.x) {
                    if (xSpeed > -96) {
                        xSpeed -= 16;
                    }
                } else if (x < orbTarget.x) {
                    if (xSpeed < 96) {
                        xSpeed += 16;
                    }
                } else {
                    if (xSpeed > 0) {
                        xSpeed -= 8;
                    } else if (xSpeed < 0) {
                        xSpeed += 8;
                    }
                }
                if (y > orbTarget.y) {
                    if (ySpeed > -96) {
                        ySpeed -= 16;
                    }
                } else if (y < orbTarget.y) {
                    if (ySpeed < 96) {
                        ySpeed += 16;
                    }
                } else {
                    if (ySpeed > 0) {
                        ySpeed -= 8;
                    } else if (ySpeed < 0) {
                        ySpeed += 8;
                    }
                }
                floatX += xSpeed;
                floatY += ySpeed;
                x = floatX >> 4;
                y = floatY >> 4;
                if (aiCountDown > 0) {
                    aiCountDown--;
                }
                // The orb is credited on touch or when its 96-frame lifetime runs out. Experience
                // orbs give 1 point plus 1 for classes above 1; classes 0 and 1 instead get the
                // extra point on world ticks divisible by 3. Health orbs give 1 health.
                if ((aiCountDown == 0) || touchingOrb) {
                    if (subType == 0) {
                        orbTarget.addExperience(1);
                        if (orbTarget.plClass > 1) {
                            orbTarget.addExperience(1);
                        } else if (orbTarget.plClass < 2) {
                            if ((t.worldAge % 3) == 0) {
                                orbTarget.addExperience(1);
                            }
                        }
                    } else {
                        orbTarget.addHealth(1);
                    }
                    died = true;
                }
                break;
            }

            // Contact only counts with the lower body, from 12 pixels below the top down.
            case mCYCLOP: {
                boolean touchingBody = ((myPlayer.x + w >= x) && myPlayer.x < (x + w)) && ((myPlayer.y + h >= y + 12) && (myPlayer.y < (y + h)));
                switch (aiState) {
                    // Reveals when the target's monsterNear returns true for this cyclops; subType
                    // 3 then runs the heavy-walker state 5 instead of 2.
                    case 0: // invisible
                        visible = false;
                        if (myPlayer.monsterNear(this, t)) {
                            visible = true;
                            myCanvas.fxAdd(x, y, 11, -1);
                            doMoveSound = true;
                            aiState = 2;
                            if (subType == 3) {
                                aiState = 5;
                            }
                        }
                        break;

                    case 2: // walking
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            if (xOffset == 0) {
                                xOffset = 24;
                            } else {
                                xOffset = 0;
                            }
                            animDelay = 4;
                        }
                        // The chase updates only while aiCountDown is below 24. After a stomp sets
                        // 32 and zeroes both speeds, the cyclops stands still for about 8 updates
                        // before steering again.
                        if (aiCountDown < 24) {
                            if (myPlayer.x > x) {
                                xSpeed = myPlayer.x - 5 - x;
                            } else {
                                xSpeed = myPlayer.x + 5 - x;
                            }
                            if (myPlayer.y > y) {
                                ySpeed = myPlayer.y - 5 - y;
                            } else {
                                ySpeed = myPlayer.y + 5 - y;
                            }
                        }
                        if (xSpeed < -maxSpeed) {
                            xSpeed = -maxSpeed;
                        } else if (xSpeed > maxSpeed) {
                            xSpeed = maxSpeed;
                        }
                        if (ySpeed < -maxSpeed) {
                            ySpeed = -maxSpeed;
                        } else if (ySpeed > maxSpeed) {
                            ySpeed = maxSpeed;
                        }
                        // subType 2 uses rows 120 and 144 for right and left, others 0 and 24; a
                        // hit adds 48 to reach the flashed rows.
                        if (xSpeed < 0) {
                            myDirection = -1;
                            if (subType == 2) {
                                yOffset = 144;
                            } else {
                                yOffset = 24;
                            }
                        } else {
                            myDirection = 1;
                            if (subType == 2) {
                                yOffset = 120;
                            } else {
                                yOffset = 0;
                            }
                        }
                        if (hitCount > 0) {
                            yOffset += 48;
                        }

                        // Collision uses the feet. It probes columns x + 6 and x + 18 and rows
                        // near the bottom of the box (y + h - 9 going up, y + h + 2 going down),
                        // so only the lower body meets walls. Moving down with h 24 onto row 6
                        // gives y = 96 - 26 = 70.
                        floatY += ySpeed;
                        y = floatY >> 4;
                        x1 = (x + 6) >> 4;
                        x2 = (x + 18) >> 4;
                        if (ySpeed < 0) {
                            y1 = (y + h - 9) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16 - (h - 9);
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            y1 = (y + h + 2) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - (h + 2);
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }
                        // Horizontal probes are x + 5 and x + 19 on rows y + h - 8 and y + h - 1.
                        // A left hit places x at column * 16 + 11, so x + 5 is the first pixel
                        // right of the wall.
                        floatX += xSpeed;
                        x = floatX >> 4;
                        y1 = (y + h - 8) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            myDirection = -1;
                            x1 = (x + 5) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 11;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            myDirection = 1;
                            x1 = (x + 19) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - 19;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }

                        // The fast subtype 2 shakes the screen while its corner is within the view
                        // widened by 24 pixels left and up.
                        if (subType == 2 && (x > t.worldOffsetX - 24) && (y > t.worldOffsetY - 24) && (x < (t.worldOffsetX + t.displayW)) && (y < (t.worldOffsetY + t.displayH))) {
                            t.shakeCountDown = 8;
                        }

                        // Once the countdown is 0, an attack needs a player in the band from 24
                        // above to 40 below and in front. In front means within 36 pixels right
                        // while moving right or 56 while facing right, and 24 or 48 for the left
                        // side. subType 0 stomps in place; other subtypes switch to the shooting
                        // state 3.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else if (subType == 0) {
                            // stomp attack
                            if (myPlayer.y > y - 24 && myPlayer.y < y + 40) {
                                // Stomp: xOffset = subType * 72 + 48, i.e. 48 here. It stops,
                                // shakes for 16 frames, adds two effects and a bullet, and waits
                                // 32 frames.
                                if ((xSpeed > 0 && myPlayer.x > x && myPlayer.x < x + 36)
                                        || (myDirection > 0 && myPlayer.x > x && myPlayer.x < x + 56)) {
                                    aiCountDown = 32;
                                    xOffset = subType * 72 + 48;
                                    animDelay = 8;
                                    ySpeed = 0;
                                    xSpeed = 0;
                                    t.shakeCountDown = 16;
                                    myCanvas.fxAdd(x - 12, y + 12, 13, 0);
                                    myCanvas.fxAdd(x - 12, y + 12, 13, 1);
                                    myCanvas.bulletAdd(3, 8, x + 12, y + 16, 48, 0, 0);
                                    doShoot = true;
                                } else if ((xSpeed < 0 && myPlayer.x < x && myPlayer.x > x - 24)
                                        || (myDirection < 0 && myPlayer.x < x && myPlayer.x > x - 48)) {
                                    aiCountDown = 32;
                                    xOffset = subType * 72 + 48;
                                    animDelay = 8;
                                    ySpeed = 0;
                                    xSpeed = 0;
                                    t.shakeCountDown = 16;
                                    myCanvas.fxAdd(x - 12, y + 12, 13, 0);
                                    myCanvas.fxAdd(x - 12, y + 12, 13, 1);
                                    myCanvas.bulletAdd(3, 8, x + 12, y + 16, 48, 0, 0);
                                    doShoot = true;
                                }
                            }
                        } else if (myPlayer.y > y - 24 && myPlayer.y < y + 40) {
                            // switch to shooting
                            if ((xSpeed > 0 && myPlayer.x > x && myPlayer.x < x + 36)
                                    || (myDirection > 0 && myPlayer.x > x && myPlayer.x < x + 56)) {
                                // The opening shot's fifth argument grows with depth:
                                // (dungeonLevel >> 1) + 24, e.g. 27 on level 6.
                                xOffset = 48;
                                aiCountDown = 24;
                                aiState = 3;
                                ySpeed = 0;
                                xSpeed = 0;
                                myCanvas.bulletAdd(2, 10, x + 12, y + 11, (t.dungeonLevel >> 1) + 24, myPlayer.x, myPlayer.y);
                            } else if ((xSpeed < 0 && myPlayer.x < x && myPlayer.x > x - 24)
                                    || (myDirection < 0 && myPlayer.x < x && myPlayer.x > x - 48)) {
                                xOffset = 48;
                                aiCountDown = 24;
                                aiState = 3;
                                ySpeed = 0;
                                xSpeed = 0;
                                myCanvas.bulletAdd(2, 10, x + 12, y + 11, (t.dungeonLevel >> 1) + 24, myPlayer.x, myPlayer.y);
                            }
                        }
                        // Both players are passed the cyclops each frame, but only the chosen
                        // target takes contact damage.
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingBody) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    // Shooting lasts 24 updates and fires on world ticks divisible by 4, about six
                    // bullets, passing the offset to the player. The cyclops then cools down in
                    // state 4 for 24 more.
                    case 3: // shooting
                        if (myDirection < 0) {
                            yOffset = 144;
                        } else {
                            yOffset = 120;
                        }
                        if (hitCount > 0) {
                            yOffset += 48;
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            if ((t.worldAge % 4) == 0) {
                                myCanvas.bulletAdd(2, 10, x + 12, y + 11, 48, myPlayer.x - x, myPlayer.y - y);
                                doShoot = true;
                            }
                        } else {
                            aiState = 4;
                            if (myDirection > 0) {
                                myCanvas.fxAdd(x + 9, y + 13, 26, 1);
                            } else {
                                myCanvas.fxAdd(x + 2, y + 13, 26, -1);
                            }
                            aiCountDown = 24;
                            xOffset = 72;
                            animDelay = 0;
                        }
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingBody) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    // Cooling down adds a second effect halfway, at countdown 12, and then returns
                    // to walking on column 0.
                    case 4: // cooling down
                        if (myDirection < 0) {
                            yOffset = 144;
                        } else {
                            yOffset = 120;
                        }
                        if (hitCount > 0) {
                            yOffset += 48;
                        }
                        if (aiCountDown == 12) {
                            myCanvas.fxAdd(x + 9, y + 13, 26, 1);
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 2;
                            xOffset = 0;
                        }
                        break;

                    // Heavy walker (subType 3): frames step 192, 216, 240 and wrap to 192, one
                    // step every 5 updates. Movement and collision match state 2, but its attack
                    // only stops, waits 32 frames and raises doShoot, with no bullet.
                    case 5: // heavy walker
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            xOffset += 24;
                            if (xOffset > 240) {
                                xOffset = 192;
                            }
                            animDelay = 4;
                        }
                        if (aiCountDown < 24) {
                            if (myPlayer.x > x) {
                                xSpeed = myPlayer.x - 5 - x;
                            } else {
                                xSpeed = myPlayer.x + 5 - x;
                            }
                            if (myPlayer.y > y) {
                                ySpeed = myPlayer.y - 5 - y;
                            } else {
                                ySpeed = myPlayer.y + 5 - y;
                            }
                        }
                        if (xSpeed < -maxSpeed) {
                            xSpeed = -maxSpeed;
                        } else if (xSpeed > maxSpeed) {
                            xSpeed = maxSpeed;
                        }
                        if (ySpeed < -maxSpeed) {
                            ySpeed = -maxSpeed;
                        } else if (ySpeed > maxSpeed) {
                            ySpeed = maxSpeed;
                        }
                        if (xSpeed < 0) {
                            myDirection = -1;
                            yOffset = 24;
                        } else {
                            myDirection = 1;
                            yOffset = 0;
                        }
                        if (hitCount > 0) {
                            yOffset += 48;
                        }

                        floatY += ySpeed;
                        y = floatY >> 4;
                        x1 = (x + 6) >> 4;
                        x2 = (x + 18) >> 4;
                        if (ySpeed < 0) {
                            y1 = (y + h - 9) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16 - (h - 9);
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            y1 = (y + h + 2) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - (h + 2);
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }
                        floatX += xSpeed;
                        x = floatX >> 4;
                        y1 = (y + h - 8) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            myDirection = -1;
                            x1 = (x + 5) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 11;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            myDirection = 1;
                            x1 = (x + 19) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - 19;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }
                        // onScreen is always true here because update returns earlier otherwise,
                        // so this state shakes the screen every frame.
                        if (onScreen) {
                            t.shakeCountDown = 8;
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else if (myPlayer.y > y - 24 && myPlayer.y < y + 40) {
                            if ((xSpeed > 0 && myPlayer.x > x && myPlayer.x < x + 36)
                                    || (myDirection > 0 && myPlayer.x > x && myPlayer.x < x + 56)) {
                                aiCountDown = 32;
                                animDelay = 8;
                                ySpeed = 0;
                                xSpeed = 0;
                                doShoot = true;
                            } else if ((xSpeed < 0 && myPlayer.x < x && myPlayer.x > x - 24)
                                    || (myDirection < 0 && myPlayer.x < x && myPlayer.x > x - 48)) {
                                aiCountDown = 32;
                                animDelay = 8;
                                ySpeed = 0;
                                xSpeed = 0;
                                doShoot = true;
                            }
                        }
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingBody) {
                            myPlayer.hitByMonster(this);
                        }
                        break;
                }
                break;
            }

            case mSPIKES:
                switch (aiState) {
                    // Stays retracted until the target's monsterNear returns true for this spike,
                    // then starts rising from column 64.
                    case 0:
                        if (myPlayer.monsterNear(this, t)) {
                            aiState = 1;
                            animDelay = 4;
                            xOffset = 64;
                        }
                        break;

                    // Rising steps the column 64, 71, 78, first after 5 updates and then after 4,
                    // damaging on touch. At 78 the spike is fully out, and hit starts accepting
                    // damage because it refuses aiState below 2.
                    case 1:
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 3;
                            xOffset += 7;
                            if (xOffset >= 78) {
                                aiState = 2;
                                aiCountDown = 32;
                                xOffset = 78;
                            }
                        }
                        if (touchingPlayer) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    case 2:

                        xOffset = 78;
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingPlayer) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    // Reached through hit when energy runs out: awards 1 score to p and ends the
                    // spike.
                    case 999:
                        myCanvas.fxAdd(x, y, 7, 0);
                        myCanvas.fxAdd(x, y, 15, 1);
                        p.addScore(1);
                        died = true;
                        break;
                }
                // The hit flash column 96 replaces the normal one only once the spike is out.
                if ((hitCount > 0) && (aiState > 1)) {
                    xOffset = 96;
                }
                break;

            case mWALLSPIKE:
                switch (aiState) {
                    // Cycle: wait (96 frames after the first random delay), 6 frames half out with
                    // h 13, 32 frames fully out with h 24, 6 frames retracting, then back. The box
                    // height follows the spike, so contact damage matches its extent.
                    case 0: // waiting in the wall
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 1;
                            xOffset = 13;
                            h = 13;
                            aiCountDown = 6;
                        }
                        break;

                    // Reaching full extension raises doShoot and starts a 16-frame shake; contact
                    // also damages in this half-out state.
                    case 1: // coming out
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            xOffset = 26;
                            h = 24;
                            aiState = 2;
                            aiCountDown = 32;
                            t.shakeCountDown = 16;
                            doShoot = true;
                        }
                        if (touchingPlayer) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    case 2: // fully out
                        // While the spike is fully out, its tile is made solid (1) when the
                        // nearest player is not next to it, so it does not trap a player inside
                        // the wall tile. It is cleared to 0 when the spike retracts.
                        if (((myPlayer.x + 12 >= x)) && (myPlayer.x < (x + w)) && ((myPlayer.y + 12 >= y) && (myPlayer.y < (y + h)))) {
                            myPlayer.hitByMonster(this);
                        } else if ((myPlayer.x > x + 16) || (myPlayer.x < x - 16) || (myPlayer.y > y + 32) || (myPlayer.y < y - 16)) {
                            t.put(startX, startY, 1);
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 3;
                            aiCountDown = 6;
                            xOffset = 13;
                            h = 13;
                            t.put(startX, startY, 0);
                        }
                        break;

                    case 3: // returning to wall
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 0;
                            xOffset = 0;
                            h = 7;
                            aiCountDown = 96;
                        }
                        break;
                }
                break;

            case mAVATAR:
                // The blocker calls put with 1 on three tiles in a row from its tile (targetX,
                // targetY) each frame and skips everything below.
                if (aiState == 999) {
                    t.put(targetX, targetY, 1);
                    t.put(targetX + 1, targetY, 1);
                    t.put(targetX + 2, targetY, 1);
                    return;
                }
                // States below 300 animate every 9 updates between columns subType * 24 and + 12.
                // They face the player, using row 12 when the player is to the left.
                if (aiState < 300) {
                    if (animDelay > 0) {
                        animDelay--;
                    } else {
                        if (xOffset == subType * 24) {
                            xOffset = subType * 24 + 12;
                        } else {
                            xOffset = subType * 24;
                        }
                        animDelay = 8;
                    }
                    if (myPlayer.x < x) {
                        yOffset = 12;
                    } else {
                        yOffset = 0;
                    }
                }
                switch (aiState) {
                    case 0: { // waiting for a player to come close
                        boolean playerClose = false;
                        // Calls put with 1 on its own tile every frame and repeats the idle bubble
                        // effect every 23 updates.
                        t.put(x >> 4, y >> 4, 1);
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            myCanvas.fxAdd(x, y - 7, 17, 0);
                            aiCountDown = 22;
                        }
                        // p counts as close inside a box from 16 pixels left to w + 56 right and
                        // from 8 above to 32 + h below, using the character's h as the player's
                        // height.
                        if ((!p.died) && ((p.x + 12 >= x - 16) && (p.x < x + w + 56)) && ((p.y + h >= y - 8) && (p.y < y + 32 + h))) {
                            playerClose = true;
                        }
                        // In co-op with p2 alive, the result is replaced by p2's own range test
                        // whenever p was close or p is dead. With both alive both must be close;
                        // with p dead, p2 alone decides. Talking starts only while the TileMap's
                        // inAvatar flag is false.
                        if (t.isCoop && ((playerClose && !p2.died) || (p.died && !p2.died))) {
                            if ((((p2.x + 12 >= x - 16) && p2.x < x + w + 56)) && ((p2.y + h >= y - 8) && (p2.y < y + 32 + h))) {
                                playerClose = true;
                            } else {
                                playerClose = false;
                            }
                        }
                        if (playerClose && (t.inAvatar == false)) {
                            doShoot = true;
                            aiState = 1;
                            aiCountDown = 0;
                        }
                        break;
                    }

                    // Each NextAvatarLine from the target player is consumed and advances
                    // aiCountDown as the dialogue index. Reaching a negative charSpeech entry ends
                    // the talk, so with init's 1, -1 the first press ends it.
                    case 1: // talking
                        if (myPlayer.NextAvatarLine) {
                            myPlayer.NextAvatarLine = false;
                            aiCountDown++;
                            doShoot = true;
                            if (charSpeech[aiCountDown] < 0) {
                                aiState = 2;
                                aiCountDown = 0;
                            }
                        }
                        break;

                    // After talking only the idle bubble repeats; nothing here returns to state 0.
                    case 2: // done talking
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            myCanvas.fxAdd(x, y - 7, 17, 0);
                            aiCountDown = 22;
                        }
                        break;

                    // Calls put with 2 on its tile each frame and picks the effect variant by the
                    // hit flash; hit wears energy down one point per bullet.
                    case 200:
                        if (hitCount > 0) {
                            myCanvas.fxAdd(x - 2, y - 4, 21, 1);
                        } else {
                            myCanvas.fxAdd(x - 2, y - 4, 21, 0);
                        }
                        t.put(x >> 4, y >> 4, 2);
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        break;

                    // Clears the tile, pays p 5 experience and 200 score, then waits 24 updates
                    // before died is set.
                    case 201:
                        t.put(x >> 4, y >> 4, 0);
                        myCanvas.fxAdd(x + 1, y - 4, 2, 200);
                        aiCountDown = 24;
                        aiState = 202;
                        p.addExperience(5);
                        p.addScore(200);
                        break;

                    case 202:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            died = true;
                            doMoveSound = true;
                            myCanvas.fxAdd(x, y, 11, -1);
                        }
                        break;

                    // The target player must be horizontally still in the basin area. Without the
                    // cup, checked on p, a message plays at most every 48 frames and only if p is
                    // fully still. With the cup, both players' bars start filling and energy is
                    // reset to 0 as the fill counter.
                    case 300: // fountain, needs the cup
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        if ((myPlayer.xSpeed == 0) && (myPlayer.x < x + w) && (myPlayer.x + 12 > x) && (myPlayer.y < y + 52)
                                && (myPlayer.y + 12 > y + 18) && (aiCountDown == 0)) {
                            if (!p.hasCup) {
                                if ((p.xSpeed == 0) && (p.ySpeed == 0)) {
                                    myCanvas.fxAdd(0, 0, 5, 12);
                                    aiCountDown = 48;
                                }
                            } else {
                                p.specialItemBar = 100;
                                p.specialItemValue = 0;
                                p.specialItemFill = true;
                                p2.specialItemBar = 100;
                                p2.specialItemValue = 0;
                                p2.specialItemFill = true;
                                aiState = 301;
                                energy = 0;
                                aiCountDown = 0;
                            }
                        }
                        break;

                    // The countdown of 1 makes energy rise every other update, so a bar of 100
                    // fills after about 200 updates. Each player in the basin gets value = energy
                    // and a full heal once it reaches the bar. Leaving returns to state 300, whose
                    // restart sets energy back to 0.
                    case 301: { // filling the cup
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            break;
                        }
                        boolean filling = false;
                        if ((!p.died) && (p.x < x + w) && (p.x + 12 > x) && (p.y < y + h + 16) && (p.y + 12 > y + h - 12)) {
                            p.specialItemValue = energy;
                            if (p.specialItemValue >= p.specialItemBar) {
                                p.addHealth(p.plMaxHealth);
                                p.specialItemFill = false;
                            }
                            filling = true;
                        }
                        if ((!p2.died) && (p2.x < x + w) && (p2.x + 12 > x) && (p2.y < y + h + 16) && (p2.y + 12 > y + h - 12)) {
                            p2.specialItemValue = energy;
                            if (p2.specialItemValue >= p2.specialItemBar) {
                                p2.addHealth(p2.plMaxHealth);
                                p2.specialItemFill = false;
                            }
                            filling = true;
                        }
                        if (filling) {
                            energy++;
                            aiCountDown = 1;
                        } else {
                            aiState = 300;
                            p.specialItemFill = false;
                            p2.specialItemFill = false;
                        }
                        // Done when p is full in single play, or both are full in co-op; the
                        // fountain then rests for 256 updates before state 300 resumes.
                        if (((p.specialItemValue >= p.specialItemBar) && !t.isCoop)
                                || ((p.specialItemValue >= p.specialItemBar) && (p2.specialItemValue >= p2.specialItemBar) && t.isCoop)) {
                            aiState = 302;
                            aiCountDown = 256;
                            doFallSound = true;
                            p.specialItemFill = false;
                            myCanvas.fxAdd(0, 0, 5, 13);
                        }
                        break;
                    }

                    case 302:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 300;
                        }
                        break;

                    // Stays sealed until triggersSet is true. It then starts rising and sets
                    // triggerReset to -1, which stops switches from being pressed because they
                    // need triggerReset of 0 or more. Touching it meanwhile shows a message at
                    // most once per 96 frames.
                    case 310: // sealed, waiting for the triggers
                        if (t.triggersSet) {
                            aiState = 311;
                            animDelay = 16;
                            t.triggerReset = -1;
                            break;
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        if ((myPlayer.x < x + w) && (myPlayer.x + 12 > x) && (myPlayer.y < y + 20) && (myPlayer.y + 12 > y) && (aiCountDown == 0)) {
                            myCanvas.fxAdd(0, 0, 5, 15);
                            aiCountDown = 96;
                        }
                        break;

                    // Rises one step per update as targetY counts 6 to 38 over 32 updates, setting
                    // the effects' height. At 38 the box becomes 16x48 and moves 34 pixels up.
                    case 311: // rising
                        t.shakeCountDown = 12;
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 8;
                            doMoveSound = true;
                        }
                        targetY++;
                        myCanvas.fxAdd(x, y + 6 - targetY, 24, targetY);
                        myCanvas.fxAdd(x + myCanvas.getRandom(16) - 4, y + 6 - targetY + myCanvas.getRandom(targetY), 9, myCanvas.getRandom(3));
                        if (targetY == 38) {
                            aiState = 312;
                            aiCountDown = 256;
                            w = 16;
                            h = 48;
                            xOffset = 0;
                            yOffset = 16;
                            y -= 34;
                        }
                        break;

                    // A touch by the target player opens it for 296 updates of rewards.
                    case 312: // open, waiting for a player
                        if ((myPlayer.x < x + w) && (myPlayer.x + 12 > x) && (myPlayer.y < y + h + 16) && (myPlayer.y + 12 > h + y - 12)) {
                            aiState = 313;
                            aiCountDown = 296;
                            myCanvas.fxAdd(x + 3, y + 8, 11, 120);
                            myCanvas.fxAdd(x + 9, y + 8, 11, 120);
                        }
                        break;

                    // On world ticks divisible by 4, each player standing in it gets two
                    // monsterAdd calls beside the pillar with first argument 7, the mORB value; on
                    // other ticks that player gets 2 experience. When the countdown ends, the
                    // frame is restored, y moves back down 34 and sinking starts.
                    case 313: // handing out orbs
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 314;
                            xOffset = 16;
                            yOffset = 50;
                            w = 16;
                            h = 48;
                            y += 34;
                        }
                        if ((!p.died) && (p.x < x + w) && (p.x + 12 > x) && (p.y < y + h + 16) && (p.y + 12 > y + h - 12)) {
                            if ((t.worldAge % 4) == 0) {
                                myCanvas.monsterAdd(7, x + 1, y + 7, 1, p.playerID + 2);
                                myCanvas.monsterAdd(7, x + 7, y + 7, 1, p.playerID + 2);
                                doFallSound = true;
                            } else {
                                p.addExperience(2);
                            }
                        }
                        if ((!p2.died) && (p2.x < x + w) && (p2.x + 12 > x) && (p2.y < y + h + 16) && (p2.y + 12 > y + h - 12)) {
                            if ((t.worldAge % 4) == 0) {
                                myCanvas.monsterAdd(7, x + 1, y + 7, 1, p2.playerID + 2);
                                myCanvas.monsterAdd(7, x + 7, y + 7, 1, p2.playerID + 2);
                                doFallSound = true;
                            } else {
                                p2.addExperience(2);
                            }
                        }
                        break;

                    // Sinks the same way, counting targetY back down to 6 before moving to state
                    // 315.
                    case 314: // sinking
                        t.shakeCountDown = 12;
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 8;
                            doMoveSound = true;
                        }
                        targetY--;
                        myCanvas.fxAdd(x, y + 6 - targetY, 24, targetY);
                        myCanvas.fxAdd(x + myCanvas.getRandom(16) - 4, y + 6 - targetY + myCanvas.getRandom(targetY), 9, myCanvas.getRandom(3));
                        if (targetY == 6) {
                            aiState = 315;
                        }
                        break;

                    case 320:
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 4;
                        }
                        break;
                }
                break;

            case mROCKO: {
                // Row follows direction and the hit flash before the state runs: 0 right, 24 left,
                // plus 48 when hit.
                if (xSpeed < 0) {
                    yOffset = 24;
                } else {
                    yOffset = 0;
                }
                if (hitCount > 0) {
                    yOffset += 48;
                }
                switch (aiState) {
                    // Appears when the target's monsterNear returns true for it, with the effect
                    // at the spawn pixel kept in targetX and targetY.
                    case 0: // invisible
                        visible = false;
                        if (myPlayer.monsterNear(this, t)) {
                            visible = true;
                            aiState = 2;
                            myCanvas.fxAdd(targetX, targetY, 11, -1);
                            doMoveSound = true;
                        }
                        break;

                    case 1: // resting
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 2;
                        }
                        break;

                    // The jump starts with ySpeed -64 and records the take-off y in targetY as the
                    // landing height.
                    case 2: // about to jump
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            ySpeed = -64;
                            aiState = 3;
                            xOffset = 96;
                            targetY = y;
                        }
                        break;

                    // Gravity adds 16 per update up to 64, so ySpeed runs -64, -48, -32, -16, 0,
                    // 16, 32, 48, 64. That moves floatY by -160 and then +160 (10 pixels up and
                    // back), so it lands on the ninth update.
                    case 3: // jumping
                        floatY = floatY + ySpeed;
                        y = floatY >> 4;
                        if (ySpeed < 64) {
                            ySpeed += 16;
                        }

                        if (y >= targetY) {
                            y = targetY;
                            floatY = targetY << 4;
                            t.shakeCountDown = 16;
                            aiCountDown = 24;
                            aiState = 4;
                            xOffset = 120;
                            doShoot = true;

                            myCanvas.fxAdd(x - 12, y + 12, 13, 0);
                            myCanvas.fxAdd(x - 12, y + 12, 13, 1);

                            // spray rocks in a sweeping pattern
                            int xStep = -4;
                            // Sixteen rocks get direction vectors that sweep back and forth, with
                            // random start points along the bottom. rockX runs 16, 12, 8, 4, 0,
                            // -4, -8, -12, -16 and then steps +6; rockY runs 0, 4, 8, 12, 16 and
                            // then steps -6.
                            int yStep = 4;
                            int rockX = 16;
                            int rockY = 0;
                            i = 16;
                            while (--i >= 0) {
                                myCanvas.bulletAdd(2, 11, x + myCanvas.getRandom(24), y + 22 + myCanvas.getRandom(3), 0, rockX, rockY);
                                rockX += xStep;
                                if (rockX <= -16) {
                                    xStep = 6;
                                } else if (rockX >= 16) {
                                    xStep = -6;
                                }
                                rockY += yStep;
                                if (rockY <= -16) {
                                    yStep = 6;
                                } else if (rockY >= 16) {
                                    yStep = -6;
                                }
                            }
                        }
                        break;

                    // After 24 shaking updates it rests for 16 in state 1. State 1 leaves only
                    // when its countdown is 0, so state 2 jumps on its next update.
                    case 4: // landed
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 1;
                            xOffset = 72;
                            aiCountDown = 16;
                        }
                        t.shakeCountDown = 16;
                        break;
                }
                p.monsterNear(this, t);
                if (t.isCoop) {
                    p2.monsterNear(this, t);
                }
                if (touchingPlayer) {
                    myPlayer.hitByMonster(this);
                }
                break;
            }


            case mFLAMEHEAD:
                switch (aiState) {
                    // Revealed the same way as a hidden skull.
                    case 0: // invisible
                        visible = false;
                        if ((x > t.worldOffsetX) && (y > t.worldOffsetY) && (x < (t.worldOffsetX + t.displayW)) && (y < (t.worldOffsetY + t.displayH))) {
                            aiState = 1;
                            visible = true;
                            myCanvas.fxAdd(x, y, 11, -1);
                            if ((x >= (myPlayer.x - 64)) &&
                                    (x <= (myPlayer.x + 64)) &&
                                    (y >= (myPlayer.y - 64)) &&
                                    (y < (myPlayer.y + 64))) {
                                doMoveSound = true;
                            }
                        }

                        break;

                    // subType 0 animates columns 36, 48, 60 and back every 3 updates. The flame
                    // head flies toward a random point within 64 pixels of the player, chosen
                    // whenever targetX is -1.
                    case 1: // flying around
                        if (subType == 0) {
                            if (animDelay > 0) {
                                animDelay--;
                            } else {
                                xOffset += xIncrease;
                                if (xOffset == 60) {
                                    xIncrease = -12;
                                } else if (xOffset == 36) {
                                    xIncrease = 12;
                                }
                                animDelay = 2;
                            }
                        }
                        if (targetX < 0) {
                            targetX = myPlayer.x + myCanvas.getRandom(128) - 64;
                            targetY = myPlayer.y + myCanvas.getRandom(128) - 64;
                        }
                        xSpeed = targetX - x;
                        ySpeed = targetY - y;

                        // aiCountDown is shared with the shooting timer below, so uncloaked
                        // subtypes 0 and 1 decrement it twice per update. From 8 it reaches 0
                        // after four updates; on the fifth the target is dropped and a shot fires
                        // with the timer back at 8.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        if (aiCountDown == 0) {
                            targetX = -1;
                        } else if ((x > targetX - 8 && x < targetX + 8) && (y > targetY - 8 && y < targetY + 8)) {
                            targetX = -1;
                        }
                        if (xSpeed < -maxSpeed) {
                            xSpeed = -maxSpeed;
                        } else if (xSpeed > maxSpeed) {
                            xSpeed = maxSpeed;
                        }
                        if (ySpeed < -maxSpeed) {
                            ySpeed = -maxSpeed;
                        } else if (ySpeed > maxSpeed) {
                            ySpeed = maxSpeed;
                        }
                        if (hitCount > 0) {
                            yOffset = 108;
                        } else {
                            yOffset = 96;
                        }
                        floatY = floatY + ySpeed;
                        y = floatY >> 4;
                        x1 = (x + 1) >> 4;
                        x2 = (x + w - 1) >> 4;
                        if (ySpeed < 0) {
                            y1 = floatY >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            y1 = (y + h) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - h;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }

                        floatX = floatX + xSpeed;
                        x = floatX >> 4;
                        y1 = (y + 1) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            x1 = floatX >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 16;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            x1 = (x + w) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - w;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }
                        // Cloaked targets are not shot at. The countdown then stays at 0, as it
                        // does for subtypes other than 0 and 1, and a new target point is picked
                        // every update.
                        if (myPlayer.hasCloack == 0) {
                            if (subType == 0) {
                                if (aiCountDown > 0) {
                                    aiCountDown--;
                                } else {
                                    aiCountDown = 8;
                                    myCanvas.bulletAdd(2, 12, x, y, 0, 0, 0);
                                }
                            } else if (subType == 1) {
                                if (aiCountDown > 0) {
                                    aiCountDown--;
                                } else {
                                    aiCountDown = 8;
                                    myCanvas.bulletAdd(2, 12, x, y, 1, 0, 0);
                                }
                            }
                        }
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingPlayer) {
                            myPlayer.hitByMonster(this);
                        }
                        break;

                    case 999: // killed
                        myCanvas.fxAdd(x, y - 4, 3, 0);
                        died = true;
                        break;
                }
                break;

            case mSWITCH:
                if (subType != 0) {
                    break;
                }
                switch (aiState) {
                    // The raised switch draws render value 72. A touch presses it only while
                    // triggerReset is not negative, which the opened pillar prevents by setting
                    // -1.
                    case 0: // up
                        t.putRendermap(x >> 4, y >> 4, 72);
                        if (touchingPlayer && t.triggerReset >= 0) {
                            aiState = 1;
                            doMoveSound = true;
                            myCanvas.fxAdd(0, 0, 5, 14);
                        }
                        break;

                    // Stays pressed, drawn as 73, until the player steps off; releasing sets
                    // triggerReset to 200.
                    case 1: // pressed
                        t.putRendermap(x >> 4, y >> 4, 73);
                        if (!touchingPlayer) {
                            aiState = 2;
                            t.triggerReset = 200;
                        }
                        break;

                    // Rises again once triggerReset has reached 0 while triggersSet is still
                    // false.
                    case 2: // waiting for reset
                        if (t.triggerReset == 0 && !t.triggersSet) {
                            aiState = 0;
                            doMoveSound = true;
                        }
                        break;
                }
                break;

            case mKRAKEN:

                switch (aiState) {
                    // Wakes when the target is below its top by less than 56 pixels and
                    // horizontally between 8 left and 24 right; a bullet into its lower part also
                    // wakes it in hit.
                    case 0: // sleeping
                        if ((myPlayer.x < x + 24) && (myPlayer.x + 12 > x - 8) &&
                                (myPlayer.y > y) && (myPlayer.y < y + 56)) {
                            // wake up when the player comes close
                            aiState = 1;
                            doMoveSound = true;
                            animDelay = 2;
                        }
                        break;

                    // Steps xOffset by 16 every 2 updates from 133 (133, 149, ..., 245, seven
                    // steps), then switches to the awake frames 144 to 176 with SpriteSet 8.
                    case 1: // waking up
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 1;
                            xOffset += 16;
                            if (xOffset >= 245) {
                                aiState = 2;
                                xOffset = 144;
                                yOffset = 0;
                                xIncrease = 16;
                                SpriteSet = 8;
                                animDelay = 2;
                            }
                        }
                        break;

                    // Frames bounce 144, 160, 176 every 5 updates. Facing uses row 47 when the
                    // player is right of x + 16 and row 0 when fully left, keeping the previous
                    // row in between. A hit adds 94 once, and a shot passing the offset to the
                    // player fires every 11 updates.
                    case 2: // awake
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            animDelay = 4;
                            xOffset += xIncrease;
                            if (xOffset == 176) {
                                xIncrease = -16;
                            } else if (xOffset == 144) {
                                xIncrease = 16;
                            }
                        }
                        if (myPlayer.x > x + 16) {
                            yOffset = 47;
                        } else if ((myPlayer.x + 12) < (x)) {
                            yOffset = 0;
                        }
                        if (hitCount > 0) {
                            if (yOffset < 94) {
                                yOffset += 94;
                            }
                        }

                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiCountDown = 10;
                            myCanvas.bulletAdd(2, 13, x + 5, y + 22, 2, myPlayer.x - x, myPlayer.y - y);
                        }

                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        break;

                    // Death clears the tile two rows below its top, e.g. y 160 clears row 12.
                    case 999: // death
                        t.put(x >> 4, (y >> 4) + 2, 0);
                        break;
                }
                break;

            case mMEETSPAWN:
                // Claims its tile with put 2 every frame unless the tile holds 9, and gives it
                // back with put 0 on death, again skipping a 9.
                if ((t.getTile(x >> 4, y >> 4) != 9)) {
                    t.put(x >> 4, y >> 4, 2);
                }

                if (hitCount > 0) {
                    yOffset = 44;
                } else {
                    yOffset = 4;
                }

                // Alternates columns 32 and 48 with a pause of 4 plus a random amount.
                if (animDelay > 0) {
                    animDelay--;
                } else {
                    if (xOffset == 32) {
                        xOffset = 48;
                    } else {
                        xOffset = 32;
                    }
                    animDelay = 4 + myCanvas.getRandom(4);
                }
                p.monsterNear(this, t);
                if (t.isCoop) {
                    p2.monsterNear(this, t);
                }
                // hit sets 999 when energy runs out, and the spawn is finished on its next update.
                if (aiState == 999) {
                    if ((t.getTile(x >> 4, y >> 4) != 9)) {
                        t.put(x >> 4, y >> 4, 0);
                    }
                    died = true;
                }
                break;

            case mFLAMERTURRET:
                // Cycle of four 24-update phases. It charges (the first charge lasts 48 from init)
                // with a shake in the last 8 updates, then fires two bullets per update with fifth
                // arguments 0 and 2. It charges again, fires with 1 and 3, and repeats. doShoot is
                // raised every fourth firing update.
                switch (aiState) {
                    case 0: // charging
                        if (aiCountDown < 8) {
                            t.shakeCountDown = 12;
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 1;
                            aiCountDown = 24;
                        }
                        break;

                    case 1: // firing one axis
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            myCanvas.bulletAdd(2, 16, x, y, 0, 0, 0);
                            myCanvas.bulletAdd(2, 16, x, y, 2, 0, 0);
                            if ((aiCountDown % 4) == 0) {
                                doShoot = true;
                            }
                        } else {
                            aiState = 2;
                            aiCountDown = 24;
                        }
                        break;

                    case 2: // charging
                        if (aiCountDown < 8) {
                            t.shakeCountDown = 12;
                        }
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 3;
                            aiCountDown = 24;
                        }
                        break;

                    case 3: // firing the other axis
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            myCanvas.bulletAdd(2, 16, x, y, 1, 0, 0);
                            myCanvas.bulletAdd(2, 16, x, y, 3, 0, 0);
                            if ((aiCountDown % 4) == 0) {
                                doShoot = true;
                            }
                        } else {
                            aiState = 0;
                            aiCountDown = 24;
                        }
                        break;
                }
                break;

            case mMEETBOY:
                switch (aiState) {
                    // Revealed the same way as a hidden skull.
                    case 0: // invisible
                        visible = false;
                        if ((x > t.worldOffsetX) && (y > t.worldOffsetY) && (x < (t.worldOffsetX + t.displayW)) && (y < (t.worldOffsetY + t.displayH))) {
                            aiState = 1;
                            visible = true;
                            myCanvas.fxAdd(x, y, 11, -1);
                            if ((x >= (myPlayer.x - 64)) &&
                                    (x <= (myPlayer.x + 64)) &&
                                    (y >= (myPlayer.y - 64)) &&
                                    (y < (myPlayer.y + 64))) {
                                doMoveSound = true;
                            }
                        }
                        break;

                    case 1: // appearing
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 2;
                        }
                        break;

                    // Wanders toward a random point within 64 pixels of itself, replaced when
                    // reached within 8 pixels or when animDelay hits 0. It never homes on the
                    // player but still deals contact damage, and its movement and collision match
                    // the skull's.
                    case 2: // wandering
                        if (animDelay > 0) {
                            animDelay--;
                        } else {
                            if (xOffset == 98) {
                                xOffset = 110;
                            } else {
                                xOffset = 98;
                            }
                            animDelay = 4;
                        }
                        if (targetX < 0 || animDelay == 0) {
                            targetX = x + myCanvas.getRandom(128) - 64;
                            targetY = y + myCanvas.getRandom(128) - 64;
                            animDelay = myCanvas.getRandom(16) + 8;
                        }
                        xSpeed = targetX - x;
                        ySpeed = targetY - y;
                        if ((x > targetX - 8 && x < targetX + 8) && (y > targetY - 8 && y < targetY + 8)) {
                            targetX = -1;
                        }
                        if (xSpeed < -maxSpeed) {
                            xSpeed = -maxSpeed;
                        } else if (xSpeed > maxSpeed) {
                            xSpeed = maxSpeed;
                        }
                        if (ySpeed < -maxSpeed) {
                            ySpeed = -maxSpeed;
                        } else if (ySpeed > maxSpeed) {
                            ySpeed = maxSpeed;
                        }
                        if (xSpeed < 0) {
                            yOffset = 156;
                        } else {
                            yOffset = 144;
                        }
                        if (hitCount > 0) {
                            yOffset += 24;
                        }

                        if (myCanvas.getRandom(24) < 12) {
                            floatY += ySpeed;
                        }
                        y = floatY >> 4;
                        x1 = (x + 1) >> 4;
                        x2 = (x + w - 1) >> 4;
                        if (ySpeed < 0) {
                            y1 = floatY >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) + 16;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        } else if (ySpeed > 0) {
                            y1 = (y + h) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                                y = (y1 << 4) - h;
                                floatY = y << 4;
                                ySpeed = 0;
                            }
                        }

                        if (myCanvas.getRandom(24) < 12) {
                            floatX += xSpeed;
                        }
                        x = floatX >> 4;
                        y1 = (y + 1) >> 4;
                        y2 = (y + h - 1) >> 4;
                        if (xSpeed < 0) {
                            x1 = floatX >> 8;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) + 16;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        } else if (xSpeed > 0) {
                            x1 = (x + w) >> 4;
                            if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                                x = (x1 << 4) - w;
                                floatX = x << 4;
                                xSpeed = 0;
                            }
                        }
                        p.monsterNear(this, t);
                        if (t.isCoop) {
                            p2.monsterNear(this, t);
                        }
                        if (touchingPlayer) {
                            myPlayer.hitByMonster(this);
                        }
                        break;
                }
                break;

            case mMEETBOYTINY:
                // Only the chasing state runs. It homes straight at the target player at up to 48,
                // moving each axis only when a random draw is below 12, with the skull's collision
                // scheme.
                if (aiState != 2) {
                    break;
                }
                xSpeed = myPlayer.x - x;
                ySpeed = myPlayer.y - y;
                if ((x > targetX - 8 && x < targetX + 8) && (y > targetY - 8 && y < targetY + 8)) {
                    targetX = -1;
                }
                if (xSpeed < -maxSpeed) {
                    xSpeed = -maxSpeed;
                } else if (xSpeed > maxSpeed) {
                    xSpeed = maxSpeed;
                }
                if (ySpeed < -maxSpeed) {
                    ySpeed = -maxSpeed;
                } else if (ySpeed > maxSpeed) {
                    ySpeed = maxSpeed;
                }
                yOffset = 144;
                if (hitCount > 0) {
                    yOffset = 144 + 7;
                }

                if (myCanvas.getRandom(24) < 12) {
                    floatY += ySpeed;
                }
                y = floatY >> 4;
                x1 = (x + 1) >> 4;
                x2 = (x + w - 1) >> 4;
                if (ySpeed < 0) {
                    y1 = floatY >> 8;
                    if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                        y = (y1 << 4) + 16;
                        floatY = y << 4;
                        ySpeed = 0;
                    }
                } else if (ySpeed > 0) {
                    y1 = (y + h) >> 4;
                    if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x2, y1)) {
                        y = (y1 << 4) - h;
                        floatY = y << 4;
                        ySpeed = 0;
                    }
                }

                if (myCanvas.getRandom(24) < 12) {
                    floatX += xSpeed;
                }
                x = floatX >> 4;
                y1 = (y + 1) >> 4;
                y2 = (y + h - 1) >> 4;
                if (xSpeed < 0) {
                    x1 = floatX >> 8;
                    if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                        x = (x1 << 4) + 16;
                        floatX = x << 4;
                        xSpeed = 0;
                    }
                } else if (xSpeed > 0) {
                    x1 = (x + w) >> 4;
                    if (t.isSolidForMonster(x1, y1) || t.isSolidForMonster(x1, y2)) {
                        x = (x1 << 4) - w;
                        floatX = x << 4;
                        xSpeed = 0;
                    }
                }
                p.monsterNear(this, t);
                if (t.isCoop) {
                    p2.monsterNear(this, t);
                }
                if (touchingPlayer) {
                    myPlayer.hitByMonster(this);
                }
                break;

            case mACID:
                // Uses its own box: player.x + 24 and player.y + 14 are tested against the pool,
                // inset 3 pixels at the sides and 2 at top and bottom. The player is damaged on
                // every update inside it.
                if ((((myPlayer.x + 24 >= (x + 3))) && (myPlayer.x < ((x + w) - 3))) && ((myPlayer.y + 14 >= y + 2) && (myPlayer.y + 3 < ((y + h) - 2)))) {
                    myPlayer.hitByMonster(this);
                }
                myCanvas.fxAdd(x, y, 33, 0);
                if (myCanvas.getRandom(24) > 12) {
                    myCanvas.fxAdd(x + myCanvas.getRandom(w) - 2, y + 5 + myCanvas.getRandom(3), 33, 1);
                }
                break;
        }

    }

    /**
     * Applies bullet b to this object for player p and returns true when the hit registers. Wall
     * spikes, switches, exits, turrets, items and flames always return false. Damaged types set
     * hitCount to 2 for the flash and usually record p's playerID. On death they either set died
     * with effects and score, or set aiState 999 for update to finish; most survivors are knocked
     * back by the bullet's reversed speed.
     */
    public final boolean hit(Bullets b, Player p) {
        int fxCount;
        switch (myType) {
            case mWALLSPIKE:
                return false;

            case mSWITCH:
                return false;

            case mEXIT:
                return false;

            // Spikes take damage only once fully out; death is left to update's state 999.
            case mSPIKES:
                if (aiState < 2) {
                    return false;
                }
                playerTargetID = p.playerID;
                energy -= b.energy;
                if (energy <= 0) {
                    aiState = 999;
                }
                hitCount = 2;
                return true;

            // Hidden spawns ignore bullets. When energy runs out it is clamped to 0, effects play
            // and aiState 999 lets update release the tile.
            case mMEETSPAWN:
                if (!visible) {
                    return false;
                }
                playerTargetID = p.playerID;
                hitCount = 2;
                energy -= b.energy;

                if (energy <= 0) {
                    aiState = 999;
                    energy = 0;
                    myCanvas.fxAdd(x, y, 9, 1);
                    fxCount = 8;
                    while (--fxCount >= 0) {
                        myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                    }
                }
                return true;

            // Ignores bullets of myType 8 and bullets while hidden. A kill adds to p's slay total,
            // scores 25 and plays four debris effects whose placement depends on myDirection.
            case mROCKO:
                if (visible && b.myType != 8) {
                    playerTargetID = p.playerID;
                    hitCount = 2;
                    energy -= b.energy;
                    if (energy <= 0) {
                        died = true;
                        p.plTotalSlayed++;
                        fxCount = 4;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 9, 1);
                        }
                        fxCount = 14;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                        }
                        if (myDirection > 0) {
                            myCanvas.fxAdd(x , y + 2, 30, 0);
                            myCanvas.fxAdd(x   + 11 , y + 2, 30, 1);
                            myCanvas.fxAdd(x , y + 2 + 10, 30, 2);
                            myCanvas.fxAdd(x   + 11, y + 2 + 11, 30, 3);
                        } else {
                            myCanvas.fxAdd(x   + 2 , y + 2, 30, 4);
                            myCanvas.fxAdd(x   + 11, y + 2, 30, 5);
                            myCanvas.fxAdd(x   + 2 , y + 2 + 11, 30, 6);
                            myCanvas.fxAdd(x   + 10, y + 2 + 10, 30, 7);
                        }
                        playerTargetID = p.playerID;
                        myCanvas.fxAdd(x + 1, y, 15, 25);
                        p.addScore(25);
                    }
                    return true;
                }
                return false;

            // Bullets whose bottom is above y + 32 miss, so only the lower part can be hit, and
            // the first hit on a sleeping kraken only wakes it. Knockback is -b.xSpeed << 2, the
            // bullet's speed reversed and times four, so 8 gives -32.
            case mKRAKEN:
                if ((b.y + b.h) < (y + 32)) {
                    return false;
                }
                playerTargetID = p.playerID;
                if (aiState == 0) {
                    aiState = 1;
                    doMoveSound = true;
                    animDelay = 2;
                    return true;
                }
                hitCount = 2;
                energy -= b.energy;
                if (energy <= 0) {
                    died = true;
                    energy = 0;
                    myCanvas.fxAdd(x, y, 9, 1);
                    fxCount = 8;
                    while (--fxCount >= 0) {
                        myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 6 + myCanvas.getRandom(2));
                        myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 20, 0);
                    }
                    playerTargetID = p.playerID;
                    myCanvas.fxAdd(x + 1, y, 15, 15);
                    p.addScore(15);

                    aiState = 999;
                } else {
                    xSpeed = -b.xSpeed << 2;
                    ySpeed = -b.ySpeed << 2;
                }
                return true;

            // Once blinking or exploding (aiState above 99) the altar ignores bullets; a kill
            // starts the 48-frame blink in update.
            case mALTAR:
                if (aiState > 99) {
                    return false;
                }
                hitCount = 2;
                energy -= b.energy;
                if (energy <= 0) {
                    aiState = 999;
                    aiCountDown = 48;
                }
                return true;

            // Same visibility and bullet-type checks as above, but knockback is only doubled: a
            // bullet speed of 8 gives -16.
            case mCYCLOP:
                if (visible && b.myType != 8) {
                    playerTargetID = p.playerID;
                    hitCount = 2;
                    energy -= b.energy;
                    if (energy <= 0) {
                        died = true;
                        p.plTotalSlayed++;

                        fxCount = 4;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 9, 1);
                        }
                        fxCount = 14;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                        }
                        playerTargetID = p.playerID;
                        myCanvas.fxAdd(x + 1, y, 15, 25);
                        p.addScore(25);
                    } else {
                        xSpeed = -b.xSpeed << 1;
                        ySpeed = -b.ySpeed << 1;
                    }
                    return true;
                }
                return false;

            // Takes damage with no visibility check and gives no score, only a slay count.
            case mMEETBOYTINY:
                energy -= b.energy;
                if (energy <= 0) {
                    died = true;
                    p.plTotalSlayed++;
                    energy = 0;
                    myCanvas.fxAdd(x, y, 9, 1);
                    fxCount = 8;
                    while (--fxCount >= 0) {
                        myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                    }
                    playerTargetID = p.playerID;
                } else {
                    xSpeed = -b.xSpeed << 2;
                    ySpeed = -b.ySpeed << 2;
                }
                return true;

            // Ignores a bullet when the getRandom(4) draw exceeds 2. Otherwise it flashes,
            // requests the hit sound and scores 2 on a kill.
            case mMEETBOY:
                if (visible && (aiState < 900)) {
                    if (myCanvas.getRandom(4) > 2) {
                        return false;
                    }
                    hitCount = 2;
                    energy -= b.energy;
                    doHitSound = true;
                    if (energy <= 0) {
                        died = true;
                        p.plTotalSlayed++;
                        energy = 0;
                        myCanvas.fxAdd(x, y, 9, 1);
                        fxCount = 8;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                        }
                        playerTargetID = p.playerID;

                        myCanvas.fxAdd(x + 1, y, 15, 2);
                        p.addScore(2);
                    } else {
                        xSpeed = -b.xSpeed << 2;
                        ySpeed = -b.ySpeed << 2;
                    }
                    return true;
                }
                return false;

            // Subtype 3 flame heads let a bullet pass on the same draw; a kill scores 5.
            case mFLAMEHEAD:
                if (!visible) {
                    return false;
                }
                if ((subType == 3) && ((myCanvas.getRandom(4) > 2))) {
                    return false;
                }
                playerTargetID = p.playerID;
                hitCount = 2;
                energy -= b.energy;
                if (energy <= 0) {
                    died = true;
                    p.plTotalSlayed++;
                    energy = 0;
                    myCanvas.fxAdd(x, y, 9, 1);
                    fxCount = 8;
                    while (--fxCount >= 0) {
                        myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                    }
                    playerTargetID = p.playerID;
                    myCanvas.fxAdd(x + 1, y, 15, 5);
                    p.addScore(5);
                } else {
                    xSpeed = -b.xSpeed << 2;
                    ySpeed = -b.ySpeed << 2;
                }
                return true;

            // The avatar target loses exactly one point per registered bullet whatever b.energy
            // is; at 0, update's state 201 pays the reward.
            case mAVATAR:
                if (aiState == 200) {
                    energy--;
                    hitCount = 2;
                    if (energy <= 0) {
                        energy = 0;
                        aiState = 201;
                    }
                    return true;
                }
                return false;

            case mFLAMERTURRET:
                return false;

            case mITEM:
                return false;

            case mFLAME:
                return false;

            // Hidden skulls and states 900 and up ignore bullets, and subtype 3 lets one pass when
            // the draw exceeds 2. A kill scores 2 for subtype 4, 5 for subtype 5 and 1 otherwise.
            case mSKULL:
                if (visible && (aiState < 900)) {
                    if ((subType == 3) && (myCanvas.getRandom(4) > 2)) {
                        return false;
                    }
                    hitCount = 2;
                    energy -= b.energy;
                    if (energy <= 0) {
                        died = true;
                        p.plTotalSlayed++;
                        energy = 0;
                        myCanvas.fxAdd(x, y, 9, 1);
                        fxCount = 8;
                        while (--fxCount >= 0) {
                            myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), 7, 0);
                        }
                        playerTargetID = p.playerID;
                        if (subType == 4) {
                            myCanvas.fxAdd(x + 1, y, 15, 2);
                            p.addScore(2);
                        } else {
                            if (subType == 5) {
                                myCanvas.fxAdd(x + 1, y, 15, 5);
                                p.addScore(5);
                            } else {
                                myCanvas.fxAdd(x + 1, y, 15, 1);
                                p.addScore(1);
                            }
                        }
                    } else {
                        xSpeed = -b.xSpeed << 2;
                        ySpeed = -b.ySpeed << 2;
                    }
                    return true;
                }
                return false;

            // Pickups, doors, orbs and acid land here. They record p but always return false.
            // Energy of exactly 999 blocks damage; otherwise energy drops, and reaching 0 sets
            // aiState 999.
            default:
                playerTargetID = p.playerID;
                if (energy == 999) {
                    return false;
                }
                energy -= b.energy;

                if (energy <= 0) {
                    aiState = 999;
                }
                return false;
        }
    }
}
