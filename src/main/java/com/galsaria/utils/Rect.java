package com.galsaria.utils;

/**
 * Integer rectangle in low-resolution screen or texture pixels; right and bottom are exclusive.
 */
public class Rect {
	public int left, top, right, bottom;

	/**
	 * Example: set(8, 8, 24, 24) is 16 pixels wide and 16 high.
	 */
	public final void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final void set(Rect other) {
		set(other.left, other.top, other.right, other.bottom);
	}
}
