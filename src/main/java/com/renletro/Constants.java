/*
 * Shared integer codes for game kinds, picture shown or hidden, word or phrase audio, sound on or
 * off and picture, character or mixed tiles. They are static but not final, so an assignment
 * changes them for every reader.
 */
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

	public static int picShown = 1;
	public static int picHidden = 2;


	public static int wordAudio = 1;
	public static int phraseAudio = 2;

	public static int eggGameWordCount = 5;
	public static int rightImage = 1;

	public static int errorImage = 5;
	public static int bestImage = 3;
	//声音开关
	public static int soundOn=1;
	public static int soundOff=2;

	public static int pictureTiles = 0;

	public static int characterTiles=1;
	public static int mixedTiles=2;
}
