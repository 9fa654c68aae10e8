package com.galsaria.utils;

import com.badlogic.gdx.Preferences;

/**
 * A desktop build's own preferences files; Android leaves ArcadeCanvas.myPreferences null and the
 * profile uses libGDX's preferences.
 */
public interface PreferencesStore {
	/**
	 * Returns the named file of the profile, or null when it is missing and create is false.
	 */
	Preferences getPreferences(String profile, String file, boolean create);
}
