package com.renletro;

import java.util.Calendar;

public class GameRules {

	public static String defaultMode = "1";

	public static String selectedMode = defaultMode;
	public static String activeMode = selectedMode;

	public static int defaultGrid = GameConstants.gridSize;
	public static int gridCount = GameConstants.minGrid;
	public static int initialGrid = gridCount;

	static int moveCount = 0;

	/**
	 * The hint schedule reads this field, not selectedMode or activeMode.
	 */
	public static String currentMode = GameConstants.modeFour;
	public static String startMode = defaultMode;

	public static String statusText = "";
	public static String messageText = "";
	
	public static boolean ready = true;

	public static boolean isReady() {
		Calendar.getInstance();
		return ready;
	}

	public static boolean isPlayable() {
		return isReady();
	}

	public static boolean isEnabled() {
		return isReady();
	}

	public static int getGridCount() {
		return gridCount;
	}

	public static int getInitialGrid() {
		return initialGrid;
	}

	/**
	 * Counts a move on every call, so call it once per move. Mode "1" shows hints at moves 2, 5, 9
	 * and every 5th past 12; "4" at 8 and every 18th past 20; "2" at every even move to 12, then
	 * every 3rd; "3" always. Any other mode never shows one.
	 */
	public static boolean isHintStep() {
		moveCount++;
		boolean show = false;
		if (currentMode.equals(GameConstants.modeOne)) {
			if (moveCount == 2 || moveCount == 5 || moveCount == 9
					|| (moveCount > 12 && moveCount % 5 == 0)) {
				show = true;
			}

		} else if (currentMode.equals(GameConstants.modeFour)) {
			if (moveCount == 8 || (moveCount > 20 && moveCount % 18 == 0)) {
				show = true;
			}
		} else if (currentMode.equals(GameConstants.modeTwo)) {
			if (moveCount == 2 || moveCount == 4 || moveCount == 6
					|| moveCount == 8 || moveCount == 10 || moveCount == 12
					|| (moveCount > 12 && moveCount % 3 == 0)) {
				show = true;
			}
		} else if (currentMode.equals(GameConstants.modeThree)) {
			show = true;
		}

		return show;
	}
}
