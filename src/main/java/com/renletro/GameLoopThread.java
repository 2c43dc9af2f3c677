/*
 * Background loop that, every 100 ms under GameView.lock, ages each egg in GameView.eggs. An egg
 * swaps to a cracked picture past 7500; past 9000 it becomes a chick piece in GameView.brokenEggs.
 * Those pieces slide left 10 pixels a tick until removed. Setting stopRequested ends the loop
 * after the current tick.
 */
package com.renletro;

import android.graphics.Bitmap;

import java.util.Iterator;

public class GameLoopThread extends Thread{
	public volatile boolean stopRequested=false;
	private int sleepMs=100;
	private Bitmap plainChick;
	private Bitmap redChick; 
	private Bitmap greenChick;
	private Bitmap crackedEgg;
	private Bitmap crackedColorEgg;
	private Bitmap crackedColorEgg2;
	
	
	public GameLoopThread(Bitmap plainChick, Bitmap redChick,
			Bitmap greenChick, Bitmap crackedEgg, Bitmap crackedColorEgg,
			Bitmap crackedColorEgg2) {
		this.plainChick=plainChick;
		this.redChick=redChick;
		this.greenChick=greenChick;
		this.crackedEgg=crackedEgg;
		this.crackedColorEgg=crackedColorEgg;
		this.crackedColorEgg2=crackedColorEgg2;
	}

	@Override
	public void run() {
		// The loop runs while stopRequested is false; setting it to true stops the thread.
		while(!stopRequested){
			// Both lists are walked while holding this lock, so code that changes them should hold
			// it too.
			synchronized (GameView.lock) {
				Iterator<TileInfo> eggIt=GameView.eggs.iterator();
				while(eggIt.hasNext()){
					TileInfo thisEgg=eggIt.next();
					// From 0, progress is 7600 on the 77th tick and 9100 on the 92nd; exactly 9000
					// matches neither branch.
					if(thisEgg.getProgress()>9000){
						//the egg is breaking start
						PuzzlePiece chick=new PuzzlePiece();
						Bitmap chickBitmap = null;
						if (thisEgg.getType()==1) {
							chickBitmap=plainChick;
						}else if (thisEgg.getType()==2) {
							chickBitmap=redChick;
						}else {
							chickBitmap=greenChick;
						}
						chick.setBitmap(chickBitmap);
						chick.setX(thisEgg.getOffsetX());
						chick.setY(thisEgg.getOffsetY());
						GameView.brokenEggs.add(chick);
						//already completed, addToCompleteList--temp: broken,second: broken to left
						eggIt.remove();
						continue;
					}else if(thisEgg.getProgress()>7500&&thisEgg.getProgress()<9000){
						// Speed 1 means not yet cracked; setting it to 2 stops the picture being
						// swapped on every later tick.
						if (thisEgg.getSpeed()==1) {
							Bitmap  crackedBitmap=null;
							if(thisEgg.getType()==1)
								crackedBitmap=crackedEgg;
							else if(thisEgg.getType()==2)
								crackedBitmap=crackedColorEgg;
							else 
								crackedBitmap=crackedColorEgg2;
							thisEgg.setPicture(crackedBitmap);
							thisEgg.setSpeed(2);
						}
					}
					thisEgg.advance(sleepMs);
				}
				Iterator<PuzzlePiece> brokenIt=GameView.brokenEggs.iterator();
				while(brokenIt.hasNext()){
					PuzzlePiece brokenEgg=brokenIt.next();
					// E.g. x=25 goes 15, 5, -5, then is removed.
					if (brokenEgg.getX()<0) {
						brokenIt.remove();
					}else {
						brokenEgg.setX(brokenEgg.getX()-10);
					}
				}
			}
			// Sleeping outside the lock leaves it free between ticks; an interrupt is only logged,
			// and just stopRequested ends the loop.
			try {
				Thread.sleep(sleepMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
