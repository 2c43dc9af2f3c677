/*
 * Holds one egg's state: colour type, draw offsets, picture, a speed starting at 1, and a progress
 * count in milliseconds that advance adds to. GameLoopThread reads progress to crack and hatch
 * eggs; posX and posY are public fields without accessors.
 */
package com.renletro;

import android.graphics.Bitmap;

public class TileInfo {
	private int type;//the type of picture color
	private int offsetX=0;
	private int offsetY=0;
	public int posX=0;
	public int posY=0;
	public Bitmap picture;
	private int progress=0;
	private int speed=1;
	
	public void advance(int elapsed)
	{
		progress += elapsed;
	}
	
	public int getType() {
		return type;
	}
	public int getSpeed() {
		return speed;
	}
	public Bitmap getPicture() {
		return picture;
	}
	public int getProgress() {
		return progress;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
	
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
}
