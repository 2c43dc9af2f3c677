package com.renletro;

import android.graphics.Bitmap;

import java.util.Iterator;

/**
 * Every 100 ms advances all eggs and slides broken pieces left, holding GameView.lock so the lists
 * are not changed meanwhile.
 */
public class GameLoopThread extends Thread{
	public volatile boolean running=false;
	private int sleepMs=100;
	private Bitmap bitmapNormal;
	private Bitmap bitmapWarm; 
	private Bitmap bitmapCool;
	private Bitmap bitmapSlow;
	private Bitmap bitmapFast;
	private Bitmap bitmapFinal;
	
	
	public GameLoopThread(Bitmap bitmapNormal, Bitmap bitmapWarm,
			Bitmap bitmapCool, Bitmap bitmapSlow, Bitmap bitmapFast,
			Bitmap bitmapFinal) {
		this.bitmapNormal=bitmapNormal;
		this.bitmapWarm=bitmapWarm;
		this.bitmapCool=bitmapCool;
		this.bitmapSlow=bitmapSlow;
		this.bitmapFast=bitmapFast;
		this.bitmapFinal=bitmapFinal;
	}

	@Override
	public void run() {
		// The loop runs while running is false; setting it to true stops the thread.
		while(!running){
			synchronized (GameView.lock) {
				Iterator<TileInfo> eggIt=GameView.eggs.iterator();
				while(eggIt.hasNext()){
					TileInfo thisEgg=eggIt.next();
					// Above 9000 ms of progress, 90 ticks, the egg becomes a broken piece at its
					// offset and leaves the list.
					if(thisEgg.getProgress()>9000){
						//the egg is breaking start
						PuzzlePiece myPuzzlePiece=new PuzzlePiece();
						Bitmap whichEggBitmap = null;
						if (thisEgg.getType()==1) {
							whichEggBitmap=bitmapNormal;
						}else if (thisEgg.getType()==2) {
							whichEggBitmap=bitmapWarm;
						}else {
							whichEggBitmap=bitmapCool;
						}
						myPuzzlePiece.setBitmap(whichEggBitmap);
						myPuzzlePiece.setX(thisEgg.getOffsetX());
						myPuzzlePiece.setY(thisEgg.getOffsetY());
						GameView.brokenEggs.add(myPuzzlePiece);
						//already completed, addToCompleteList--temp: broken,second: broken to left
						eggIt.remove();
						continue;
					}else if(thisEgg.getProgress()>7500&&thisEgg.getProgress()<9000){
						if (thisEgg.getSpeed()==1) {
							Bitmap  newPicture=null;
							if(thisEgg.getType()==1)
								newPicture=bitmapSlow;
							else if(thisEgg.getType()==2)
								newPicture=bitmapFast;
							else 
								newPicture=bitmapFinal;
							thisEgg.setPicture(newPicture);
							thisEgg.setSpeed(2);
						}
					}
					thisEgg.advance(sleepMs);
				}
				Iterator<PuzzlePiece> brokenIt=GameView.brokenEggs.iterator();
				while(brokenIt.hasNext()){
					PuzzlePiece brokenPuzzle=brokenIt.next();
					// Pieces move 10 px left per tick and are dropped once past the left edge.
					if (brokenPuzzle.getX()<0) {
						brokenIt.remove();
					}else {
						brokenPuzzle.setX(brokenPuzzle.getX()-10);
					}
				}
			}
			try {
				Thread.sleep(sleepMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
