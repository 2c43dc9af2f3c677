package com.renletro;

/**
 * The ad-enabled state value, a grid size and the interstitial schedule modes compared as strings.
 */
public class GameConstants {
	public static int adEnabled = 2;
	public static int gridSize = 3;

	public static String modeOne = "1";
	public static String modeTwo = "2";
	public static String modeThree = "3";
	public static String modeFour = "4";
}
