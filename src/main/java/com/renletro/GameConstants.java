package com.renletro;

/**
 * Shared grid sizes and mode identifiers compared as strings.
 */
public class GameConstants {
	public static int minGrid = 2;
	public static int gridSize = 3;

	public static String modeOne = "1";
	public static String modeTwo = "2";
	public static String modeThree = "3";
	public static String modeFour = "4";
}
