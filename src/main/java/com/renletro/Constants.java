package com.renletro;

/*****
 * 游戏中用到的一些常量
 *****/

final public class Constants extends GameConstants {
	public static int kindOne = 1;
	public static int kindTwo = 2;
	public static int kindThree = 3;
	public static int kindFour = 4;
	public static int kindFive = 5;
	public static int kindSix = 6;
	public static int kindSeven = 7;

	public static int sizeSmall = 1;
	public static int sizeLarge = 2;


	public static int shapeSquare = 1;
	public static int shapeRect = 2;

	public static int defaultGridSize = 5;
	public static int startMode = 1;

	/**
	 * Matches defaultGridSize, so the default grid is already the largest.
	 */
	public static int maxGridSize = 5;
	public static int tileSizeLarge = 3;
	//上下左右
	public static int dirLeft=1;
	public static int dirRight=2;

	public static int spare = 0;

	public static int dirUp=1;
	public static int dirDown=2;
}
