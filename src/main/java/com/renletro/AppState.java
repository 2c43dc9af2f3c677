package com.renletro;

import java.util.HashMap;

/**
 * Shares HanziMainActivity's word map (number to Board) and picture ids with the word-list
 * screen.
 */
public class AppState {
	public static HashMap recordMap;
	public static int[] tileImageIds;

	/**
	 * Makes the map only when there is none, so a second call keeps the map already set.
	 */
	public static void init() {
		if (recordMap == null) {
			recordMap = new HashMap();
		}
	}

	public static void load() {
		init();
	}

	/**
	 * Returns null until init or load has run; callers get the shared map itself, not a copy.
	 */
	public static HashMap getWords() {
		return recordMap;
	}
}
