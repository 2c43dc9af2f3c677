/*
 * Draggable tile drawn at x, y with a home position; it remembers the last touch so drags move it
 * by deltas.
 */
package com.renletro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class PuzzleTile {	
	public Bitmap image;
	public boolean placed;
	public int x;
	public int y;
	public int width;
	public int height;
	public int rank;
	
	public int homeX;
	public int homeY;
	public int initX;
	public int initY;
	public int order;
	public Point lastTouch;
	
	public void draw(Canvas canvas) {
		canvas.drawBitmap(image, x, y, null);
	}
	
	public boolean isAtHome() {
		System.out.println("TF: isOK(): homeX0="+homeX+",homeY0="+homeY+",x0="+x+",y0="+y+",initX0="+initX+",initY0="+initY);
		return x==homeX&&y==homeY;
	}
	
	public boolean contains(int x1, int y1) {
		System.out.println("TF: the x of the touched cell is x="+x1+",y="+y1+",x0="+x+",y0="+y);
		// Bounds are inclusive, so a touch exactly on the right or bottom edge still hits.
		return x1>=x&&x1<=x+width&&y1>=y&&y1<=y+height;
	}
	
	/**
	 * setLastTouch must run first, since lastTouch starts null; for example a last touch of
	 * (100,100) and an event at (110,95) move the tile by +10 and -5.
	 */
	public void moveBy(int eventX, int eventY) {
		int dx = eventX-lastTouch.x;
		int dy = eventY-lastTouch.y;
		x+=dx;
		this.y+=dy;
		setLastTouch(eventX, eventY);
	}
	public void setLastTouch(int eventX, int eventY) {
		if(lastTouch==null)lastTouch = new Point(eventX, eventY);
		lastTouch.set(eventX, eventY);
	}
}
