package com.galsaria.utils;

/**
 * An ad provider the game can show; builds without ads leave ArcadeCanvas.myAds null.
 */
public interface Ads {
	/**
	 * Callers go through ArcadeCanvas.myAds, which is null in builds without ads, so each call
	 * needs a null check.
	 */
	void showBanner();

	void showInterstitial();
}
