/*
 * Holds one sprite draw: sprite index, destination and source rectangles, alpha and rotation. It
 * starts deleted; reinit fills the slot through set on its own two Rect objects and clears
 * deleted, and doDeleted frees it again.
 */
package com.galsaria.dungeon;

import com.galsaria.utils.Rect;

public class Spriter {
    int rotation;
    int spriteAlpha;
    int spriteIDX;
    Rect dest = new Rect();
    Rect src = new Rect();
    boolean deleted = true;

    public final void doDeleted() {
        this.deleted = true;
    }

    public final void reinit(int spriteIDX, Rect destRect, Rect srcRect, int spriteAlpha, int rotation) {
        this.deleted = false;
        this.dest.set(destRect);
        this.src.set(srcRect);
        this.spriteIDX = spriteIDX;
        this.spriteAlpha = spriteAlpha;
        this.rotation = rotation;
    }
}
