/*
 * Adds a mutable static start level, initially 1.
 */
package com.renletro;

public class ExtraConstants extends GameConstants{
	public static int startLevel=1;
}
