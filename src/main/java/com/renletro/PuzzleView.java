/*
 * Cuts a picture into a 3×3 set of tiles placed in random grid slots; dragging a tile onto another
 * swaps their slots, while dropping elsewhere sends it back. Stationary tiles are painted into an
 * offscreen buffer, and the dragged tile is drawn over it each frame. onSizeChanged must run
 * before any drawing, since it sizes the grid, loads the bitmaps, builds or re-lays the tiles and
 * fills the buffer. A 4:3 thumbnail of the whole picture under the grid is shown only when
 * showPicMode equals Constants.picShown.
 */
package com.renletro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PuzzleView extends View{

	/**
	 * Doubles, so cell sizes keep their fractions until each coordinate is cast.
	 */
	private final double gridColumns = 3;
	private final double gridRows = 3;
	
	private int screenWidth;
	/**
	 * Height of the grid plus its top and bottom margins, set in onSizeChanged.
	 */
	private int boardHeight;
	private int screenMaxSide;
	
	private double cellWidth;
	private double cellHeight;
	private Rect gridRect;
	private Rect thumbRect;
	private Bitmap picture;
	private Bitmap background;
	/**
	 * Holds everything except the tile being dragged.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;
	
	private List<PuzzleTile> tiles = new ArrayList<PuzzleTile>();
	/**
	 * Top-left corner of each slot in row-major order; on re-layout a tile's old corner is matched
	 * here to find its slot index.
	 */
	private List<Point> tileSlots = new ArrayList<Point>();
	private PuzzleTile selectedTile;
	private Paint borderPaint;
	private int pictureResId;
	private int showPicMode;
	
	public PuzzleView(Context context, int newPictureResId, int showPic) {
		super(context);
		borderPaint = new Paint();
		borderPaint.setColor(0xFFFF0000);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		pictureResId = newPictureResId;
		showPicMode=showPic;
	}
	private int dip2px(float dpValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density; 
		// E.g. 10 dp at density 2.0 gives (int) 20.5 = 20.
		return (int) (dpValue * scale + 0.5f);
	}
	private void drawBoard(Canvas canvas) {
		drawTilesExcept(canvas, null);
	}
	/**
	 * Passing null skips no tile; drawing from last to first lets earlier tiles cover later ones
	 * where they overlap.
	 */
	private void drawTilesExcept(Canvas canvas, PuzzleTile tile) {
		canvas.drawBitmap(background, 0, 0, null);
		if (showPicMode==Constants.picShown) {
			canvas.drawBitmap(picture, null, thumbRect, null);
		}
		canvas.drawRect(gridRect, borderPaint);
		for (int i = tiles.size() - 1; i >= 0; i--) {
			PuzzleTile currentTile = tiles.get(i);
			if (currentTile != tile) {
				currentTile.draw(canvas);
			}
		}
	}
	
	private void setupBoard() {
	    // E.g. width 720 at density 2: cellWidth = 680/3 ≈ 226.67, boardHeight = 510+80 = 590,
	    // cellHeight = 510/3 = 170.
	    cellWidth = (screenWidth - dip2px(10) -dip2px(10)) / gridColumns;
	    cellHeight = (boardHeight -dip2px(20)-dip2px(20)) / gridRows;
		gridRect = new Rect(dip2px(10), dip2px(20), screenWidth-dip2px(10),dip2px(20)+(int)(gridRows * cellHeight));
		
		//set the pic
		int thumbWidth=0;
		int thumbHeight=0;
		// The thumbnail's height is the smaller of three quarters of the grid width and the space
		// below the board; e.g. with the numbers above and a 1280 long side, 670 > 510, so
		// 510×680.
		if ((screenMaxSide-boardHeight-dip2px(10)) > (int)(0.75*(screenWidth-dip2px(10)-dip2px(10)))) {
			thumbHeight=(int)(0.75*(screenWidth-dip2px(10)-dip2px(10)));
			thumbWidth=4*thumbHeight/3;
		}else {
			thumbHeight=(screenMaxSide-boardHeight-dip2px(10));
			thumbWidth=4*(screenMaxSide-boardHeight-dip2px(10))/3;
		}
		
		System.out.println("TF:(screenRH-screenH-dip2px(10))="+(screenMaxSide-boardHeight-dip2px(10))+",(int)(0.75*(screenW-dip2px(10)-dip2px(10))="+(int)(0.75*(screenWidth-dip2px(10)-dip2px(10))));
		System.out.println("TF:thumbH="+thumbHeight+",thumbW="+thumbWidth+",screenW="+screenWidth+",screenRH="+screenMaxSide+",screenH="+boardHeight);
		// The thumbnail sits just under the grid, since boardHeight marks where the grid area
		// ends.
		thumbRect=new Rect(dip2px(10), boardHeight, thumbWidth+dip2px(10),boardHeight+thumbHeight);
				
		
		Bitmap sourceImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg12);
	    // Stretched to the screen without keeping the aspect ratio.
	    background = Bitmap.createScaledBitmap(sourceImage, screenWidth, screenMaxSide,false);
	    sourceImage.recycle();
	    
	    //set the pic
		sourceImage = BitmapFactory.decodeResource(getResources(), pictureResId);
	    // Scaled to the grid exactly, so slices cut at cell sizes line up with it.
	    picture = Bitmap.createScaledBitmap(sourceImage, gridRect.width(), gridRect.height(),false);
	    sourceImage.recycle();
		
		buffer = Bitmap.createBitmap(screenWidth, screenMaxSide, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
	}

	private void shuffleTiles() {
		// Builds new tiles on the first layout or when GameRules.defaultGrid differs from
		// GameConstants.gridSize; otherwise re-lays out the existing tiles, keeping each in its
		// slot.
		if (tiles.isEmpty() || GameRules.defaultGrid != GameConstants.gridSize) {
			tiles.clear();
			tileSlots.clear();
			HashMap<String, Point> hashMap = new HashMap<String, Point>();
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < gridColumns; col++) {
					Point p = new Point((int)(dip2px(10) + col * cellWidth), (int)(dip2px(20) + row * cellHeight));
					int slotIndex = (int) (row * gridColumns) + col;
					hashMap.put(Integer.toString(slotIndex), p);
					tileSlots.add(p);
					System.out.println("TF: i="+Integer.toString(slotIndex));
				}
			}
			LinkedList<String> keys = new LinkedList<String>();
			// Keys "0" to "8" are drawn without replacement, so each of the nine slots gets
			// exactly one tile.
			for (int k=0;k<9;k++) {
				keys.add(Integer.toString(k));
			}
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < gridColumns; col++) {
					Rect src = new Rect((int) (col * cellWidth),(int) (row * cellHeight), (int) ((col + 1) * cellWidth), (int) ((row + 1) * cellHeight));
					PuzzleTile tile = new PuzzleTile();
					tile.image = Bitmap.createBitmap(picture, src.left, src.top, src.width(), src.height());
					tile.width = (int) cellWidth;
					tile.height = (int) cellHeight;
					int index=new Random().nextInt(keys.size());
					String key=keys.get(index);
					keys.remove(index);
					Point p=hashMap.get(key);
					System.out.println("TF:p is "+p);
					// x/y is the drawn position, initX/initY the slot it occupies, and homeX/homeY
					// the slot its slice came from.
					tile.x = tile.initX = p.x;
					tile.y = tile.initY = p.y;
					tile.homeX = (int) (col * cellWidth)+dip2px(10);
					tile.homeY = (int) (row * cellHeight)+dip2px(20);
					tile.placed = false;
					tiles.add(tile);

				}
			}
		} else {
			List<Point> positions = new ArrayList<Point>();
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < gridColumns; col++) {
					Point p = new Point((int)(dip2px(10) + col * cellWidth), (int)(dip2px(20) + row * cellHeight));
					positions.add(p);
				}
			}
			for (int row = 0; row < gridRows; row++) {
				for (int col = 0; col < gridColumns; col++) {
					Rect src = new Rect((int) (col * cellWidth), (int) (row * cellHeight),
							(int) ((col + 1) * cellWidth),
							(int) ((row + 1) * cellHeight));
					// tiles stays in row-major order of the slice each holds, so this index
					// re-cuts the same part of the rescaled picture.
					PuzzleTile tile = tiles.get((int) (row * gridColumns + col));
					tile.image = Bitmap.createBitmap(picture, src.left, src.top,
							src.width(), src.height());
					tile.width = (int) cellWidth;
					tile.height = (int) cellHeight;
					Point p=null;
					// Takes the old slot index of the tile and the corner at that index in the new
					// layout.
					for(int i=0;i< tileSlots.size();i++){
						if(tileSlots.get(i).x==tile.initX&&tileSlots.get(i).y==tile.initY) {
							p = positions.get(i);
							break;
						}
					}
					System.out.println("TF:p is " + p);
					tile.x = tile.initX = p.x;
					tile.y = tile.initY = p.y;
					tile.homeX = (int) (col * cellWidth)+dip2px(10);
					tile.homeY = (int) (row * cellHeight)+dip2px(20);
				}
			}
			tileSlots.clear();
			// The new corners become the reference for the next re-layout.
			tileSlots=new ArrayList<Point>(positions);
		}
	}
	
	/**
	 * && binds tighter than ||, so with no tile selected every tile is checked; otherwise the
	 * selected tile and any tile containing the touch point are skipped. With no tiles this
	 * returns true.
	 */
	public boolean isSolved(int touchX, int touchY) {
		boolean isPuzzleSolved = true;
		for (int i = 0; i < tiles.size(); i++) {
			PuzzleTile currentTile = tiles.get(i);
			if (selectedTile == null
					|| (currentTile != selectedTile && !currentTile.contains(
							touchX, touchY))
					&& currentTile != selectedTile) {
				if (!currentTile.isAtHome()) {
					isPuzzleSolved = false;
				}
			}
		}
		return isPuzzleSolved;
	}

	public void recycleBitmaps() {
		if (picture != null) {
			picture.recycle();
		}
		if (buffer != null) {
			buffer.recycle();
		}
		if (background != null) {
			background.recycle();
		}
		for (int i = 0; i < tiles.size(); i++) {
			tiles.get(i).image.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The buffer holds the still tiles; the selected tile is drawn last so it stays on top.
		canvas.drawBitmap(buffer, 0, 0, null);
		if (selectedTile != null) {
			selectedTile.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Using the shorter side as width gives the same layout in either orientation.
		screenWidth = Math.min(w, h);
		// Three quarters of the grid width plus 20 dp above and below, giving a 4:3 grid.
		boardHeight=(int)(0.75*(screenWidth-dip2px(10)-dip2px(10))+dip2px(20)+dip2px(20));
		screenMaxSide = w>h?w:h;
		// Order matters: setupBoard makes the cell sizes, picture and buffer canvas that
		// shuffleTiles and drawBoard use.
		setupBoard();
		shuffleTiles();
		drawBoard(bufferCanvas);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			for (int i = 0; i < tiles.size(); i++) {
				PuzzleTile touchedCell = tiles.get(i);
				// Tiles marked placed can't be picked; the first match in list order wins.
				if (touchedCell.placed||!touchedCell.contains((int)event.getX(), (int)event.getY())) {
					continue;
				} else {
					System.out.println("TF: cell is touched when action_down.x0="+touchedCell.x+",y="+touchedCell.y+",initx="+touchedCell.initX+",inity="+touchedCell.initY);
					// The buffer is redrawn without the picked tile so it can float on top.
					drawTilesExcept(bufferCanvas, touchedCell);
					selectedTile=touchedCell;
					selectedTile.setLastTouch((int)event.getX(), (int)event.getY());
					System.out.println("TF: touchedCell is touched when action_down.x0="+selectedTile.x+",y="+selectedTile.y+",initx="+selectedTile.initX+",inity="+selectedTile.initY);

					invalidate();
					return true;
				}
			}
			System.out.println("TF: Nothing is touched");
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (selectedTile != null) {
				Rect rect = new Rect(selectedTile.x, selectedTile.y,
						selectedTile.x + selectedTile.width, selectedTile.y
								+ selectedTile.height);
				System.out.println("TF: 1touchedCell is touched when action_move.x0="+selectedTile.x+",y="+selectedTile.y+",initx="+selectedTile.initX+",inity="+selectedTile.initY);
				selectedTile.moveBy((int)event.getX(), (int)event.getY());
				Rect rect2 = new Rect(selectedTile.x, selectedTile.y,
						selectedTile.x + selectedTile.width, selectedTile.y
								+ selectedTile.height);
				System.out.println("TF: 2touchedCell is touched when action_move.x0="+selectedTile.x+",y="+selectedTile.y+",initx="+selectedTile.initX+",inity="+selectedTile.initY);
				// Invalidating the union of the old and new bounds repaints both where the tile
				// left and where it now is.
				rect2.union(rect);
				invalidate(rect2);
				selectedTile.lastTouch = new Point((int)event.getX(), (int)event.getY());
				
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < tiles.size(); i++) {
				PuzzleTile touchedCell = tiles.get(i);
				if (touchedCell!=selectedTile&&touchedCell.contains((int)event.getX(), (int)event.getY())) {
					System.out
							.println("TF: the other cell is touched.initx="+touchedCell.initX+",inity="+touchedCell.initY+",x="+touchedCell.x+",y="+touchedCell.y);
					System.out
							.println("TF: the touched cell: initx="+selectedTile.initX+",inity="+selectedTile.initY+",x0="+selectedTile.x+",y0="+selectedTile.y);
					
					// The other tile's slot is saved first because the next lines overwrite it.
					int initx=touchedCell.initX;
					int inity=touchedCell.initY;
					
					touchedCell.x=touchedCell.initX=selectedTile.initX;
					touchedCell.y=touchedCell.initY=selectedTile.initY;
					
					selectedTile.x=initx;
					selectedTile.y=inity;
					selectedTile.initX=initx;
					selectedTile.initY=inity;
					drawBoard(bufferCanvas);
					invalidate();
					
					selectedTile=null;
					return true;
				}
			}
			// A drop on no other tile falls through: like a cancelled drag, it sends the tile back.
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag, or a drop on no other tile, returns the tile to its slot.
			selectedTile.x=selectedTile.initX;
			selectedTile.y=selectedTile.initY;
			drawBoard(bufferCanvas);
			invalidate();
			selectedTile=null;
			break;
		}
		return super.onTouchEvent(event);
	}
	public void setShowPicStatus(int showPicMode){
		this.showPicMode=showPicMode;
		// Repaints the buffer so the thumbnail appears or disappears at once.
		drawBoard(bufferCanvas);
		invalidate();
		
	}
}
