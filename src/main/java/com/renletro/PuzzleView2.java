/*
 * Shows a drag-to-place picture puzzle: the image is cut into twelve tiles in 3 rows by 4 columns,
 * which start scattered in a lower pool and must be dragged onto their cells in the board at the
 * top. onSizeChanged sets everything up in a fixed order: layoutBoard computes the cell size, the
 * rectangles and the scaled bitmaps, createPieces cuts or refits the tiles, and drawAll paints
 * everything into an off-screen cache. onDraw copies that cache and draws the dragged tile on top
 * of it, so a drag repaints only one tile. Touch events pick the topmost unplaced tile, move it
 * and, on release, snap it home when it lands within 10dp of its cell.
 */
package com.renletro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PuzzleView2 extends View {
    private Rect boardRect;// 存放切块的格子区域
    private Rect trayRect;//存放参考的切块最终图案
    private Rect piecePoolRect;//切块初始随机分布的区域
    /**
     * Border of the lower-right area that contains every possible start position of a tile; it is
     * drawn but not used for hit tests.
     */
    private Rect dropRect;

    private Bitmap puzzleImage;//要切块的图片

    private Bitmap background;

    /**
     * Holds the board and every tile except the one being dragged; drawAll or drawBoard repaints
     * it whenever the tiles change.
     */
    private Bitmap cacheBitmap;//将所有切块图案画上,方便最终显示用
    private Canvas cacheCanvas;//画出来的图片会缓存在这里, 以便移动整体图案时没有闪烁

    /**
     * Cell size in pixels; the board is 4 columns of colWidth by 3 rows of rowHeight.
     */
    private double colWidth = 0, rowHeight = 0; // 单个切块的宽和高
    /**
     * Cell size before the last layout, used by createPieces to pull tiles back inside a smaller
     * view.
     */
    private double prevColWidth = 0, prevRowHeight = 0;

    private PuzzleTile draggingPiece; //正在被拖动的切块指针

    private int picResId; //要显示的图片
    /**
     * Compared with Constants.picShown to decide whether a faint copy of the image fills the
     * board.
     */
    private int showPicMode; // 图案显示模式

    private Paint paint = new Paint();
    private Context context;

     public PuzzleView2(Context context, int picResId, int showPicMode) {
        super(context);
        paint.setColor(Color.BLUE); // 蓝色画笔
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); // 仅绘制边框

        this.picResId = picResId;
        this.showPicMode = showPicMode;

        this.context = context;
    }

    //新建的切块数组, 分布在整个面板上
    private List<PuzzleTile> placedPieces = new ArrayList<PuzzleTile>();
    /**
     * The same tiles in creation order, so allPieces.get(i * 4 + j) is the tile for row i, column
     * j even after placedPieces has been resorted.
     */
    private List<PuzzleTile> allPieces = new ArrayList<PuzzleTile>();

    /**
     * viewWidth is the shorter side and viewHeight the longer side, whatever the orientation.
     */
    private int viewWidth = 0, viewHeight = 0;// 整个面板的大小
    private int prevWidth = 0, prevHeight = 0;

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel; e.g. 10dp at density 3 gives 30.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // 重画整个面板
    private void drawAll(Canvas canvas) {
        // 首先画页面上各个切块的位置(目标区,切图谱)

        drawBoard(canvas, null);
    }

    // 重画页面上各个切块的位置(目标区,切图谱)
    private void drawBoard(Canvas canvas, PuzzleTile excludedPiece) {

        // The background covers the whole canvas first, so each call repaints the cache fully
        // instead of drawing over the old frame.
        canvas.drawBitmap(background, 0, 0, null);
        // 根据图案模式确定如何显示图案
        Paint p = new Paint();
        // Alpha 100 out of 255 makes the board hint faint.
        p.setAlpha(100);

        if (showPicMode == Constants.picShown) {
            //小图半透明显示
            canvas.drawBitmap(puzzleImage, null, boardRect, p); // 在目标区域画一副半透明原图案

        }
        //画切图参照谱
        canvas.drawBitmap(puzzleImage, null, trayRect, null);

        // 再画正方形区域边框(切图目标区域, 和切块参照区域)
        canvas.drawRect(boardRect, this.paint);

        canvas.drawRect(dropRect, this.paint);

        // 再画切图格子中的线条
        canvas.drawLine(boardRect.left, boardRect.top + (int)rowHeight, boardRect.right, boardRect.top + (int)rowHeight, paint);
        canvas.drawLine(boardRect.left, boardRect.top + (int)(rowHeight*2), boardRect.right, boardRect.top + (int)(rowHeight*2), paint);

        // Three vertical lines at 1, 2 and 3 column widths split the board into 4 columns, and the
        // two horizontal lines above split it into 3 rows.
        canvas.drawLine(boardRect.left + (int)colWidth, boardRect.top, boardRect.left + (int)colWidth, boardRect.bottom, this.paint);
        canvas.drawLine(boardRect.left + (int)(colWidth*2), boardRect.top, boardRect.left + (int)(colWidth*2), boardRect.bottom, this.paint);
        canvas.drawLine(boardRect.left + (int)(colWidth*3), boardRect.top, boardRect.left + (int)(colWidth*3), boardRect.bottom, this.paint);

        // 画切图格子中的切块
        for (int i = placedPieces.size() - 1; i >= 0; i--) {
            // Walking from the end draws the lowest order first and the highest last, so the
            // topmost tile ends up on top; excludedPiece is left out so that onDraw can draw it
            // over the cache.
            PuzzleTile tile = placedPieces.get(i);
            if (tile != excludedPiece)
                tile.draw(canvas);
        }
    }

    // 对整体版块进行布局,确定各个切图块的位置和尺寸
    private void layoutBoard() {

        // 计算单个切块的宽度和高度
         this.prevColWidth = colWidth;
         this.prevRowHeight = rowHeight;
        // A 10dp margin on each side leaves room for 4 columns; the height loses 20dp at the top
        // and at the bottom plus a 10dp gap and is split into 5 row heights, 3 for the board and
        // the rest below it. E.g. 1080 x 1920 at density 3 gives colWidth (1080 - 60) / 4 = 255
        // and rowHeight (1920 - 150) / 5 = 354, so the board runs from 30,60 to 1050,1122.
        colWidth = (viewWidth - dpToPx(10) - this.dpToPx(10)) / 4.0;
        rowHeight = (viewHeight - dpToPx(20) - dpToPx(20)-dpToPx(10)) / 5.0;


        // 调整好图块放置在上方的目标位置, 和其参照效果图的位置
        boardRect = new Rect(dpToPx(10), dpToPx(20), viewWidth -dpToPx(10), dpToPx(20) + (int)(rowHeight*3));

        // The tray for the full reference image sits 10dp below the board, is 1.5 columns wide and
        // ends one row height above the bottom margin.
        trayRect = new Rect(dpToPx(10), dpToPx(20) + (int)(rowHeight*3)+dpToPx(10), dpToPx(10) + (int)(colWidth*1.5), (int) (viewHeight-dpToPx(20) - rowHeight));

        // The pool ends one column short of the right margin and one row short of the bottom
        // margin, so a tile whose corner falls anywhere in it still fits inside dropRect; e.g. the
        // largest x is viewWidth - 10dp - colWidth, and adding colWidth reaches dropRect.right.
        piecePoolRect = new Rect(dpToPx(10)+(int)(colWidth*2), dpToPx(20) + (int) (rowHeight * 3)+dpToPx(10), (int) (viewWidth - dpToPx(10) - colWidth), (int) (viewHeight-dpToPx(20) - rowHeight));

        dropRect = new Rect(dpToPx(10)+(int)(colWidth*2), dpToPx(20) + (int) (rowHeight * 3)+dpToPx(10), viewWidth-dpToPx(10), viewHeight-dpToPx(20) );

        // 调整显示图案的尺寸,以适应新的面板大小图
        Bitmap bg =BitmapFactory.decodeResource(getResources(), R.drawable.bg12);
        background = Bitmap.createScaledBitmap(bg, viewWidth, viewHeight, false);
        bg.recycle();

        Bitmap src = BitmapFactory.decodeResource(getResources(), picResId);

        // The image is scaled to the board size, so the tile cuts use board-relative coordinates
        // and each cut matches its cell.
        puzzleImage = Bitmap.createScaledBitmap(src, boardRect.width(), boardRect.height(), false);
        src.recycle();

        // 重新创建一个画布和画布缓存,绘制各个切块和切块参照图案以及最终整体效果图
        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    // 创建切块
    private void createPieces() {
        // Collects the stacking orders already taken so that each of the twelve tiles gets a
        // different one in 0..11.
        Set<Integer> randomSet = new HashSet<Integer>();

        // Existing pieces are only re-fitted when GameRules.defaultGrid is GameConstants.gridSize.
        // Otherwise the puzzle is rebuilt, which discards progress on a resize.
        if (!placedPieces.isEmpty() && GameRules.defaultGrid == GameConstants.gridSize){
            //剩下的小图按照需要重新设置各个值
            for (int i=0; i<3; i++){
            for (int j = 0; j < 4; j++) {
                // Cuts the tile again from the rescaled image at its own cell.
                Rect rect = new Rect((int)(colWidth* j ), (int)(rowHeight*i), (int)(colWidth*(j+1)), (int)(rowHeight*(i+1)));
                PuzzleTile tile = allPieces.get(i*4+j);
                //图案
                tile.image = Bitmap.createBitmap(puzzleImage, rect.left, rect.top, rect.width(), rect.height());
                //宽度
                tile.width = (int) (colWidth);
                tile.height = (int) (rowHeight);
                //没有放置的小图
                if (!tile.placed){
                    // Unplaced tiles keep their position, but if the old tile size would reach
                    // past the new view edge they are pushed back so that the new tile ends at
                    // that edge.
                    if ((tile.y + prevRowHeight)> viewHeight){
                        tile.y = viewHeight - tile.height;
                    }

                    if ((tile.x + prevColWidth) > viewWidth){
                        tile.x = viewWidth - tile.width;
                    }
                }else {
                    // 放置好的小图
                    tile.x = (int) (colWidth * j) + dpToPx(10);
                    tile.y = (int) (rowHeight * i) + dpToPx(20);
                }

                tile.homeX = (int) (colWidth * j) + dpToPx(10);
                tile.homeY = (int) (rowHeight * i) + dpToPx(20);
            }
            }

        }else {
            //重新initialize
            placedPieces.clear();
            allPieces.clear();
            for (int i=0; i<3; i++) {
                for (int j = 0; j < 4; j++) {
                    Rect rect = new Rect((int) (colWidth * j), (int) (rowHeight * i), (int) (colWidth * (j + 1)), (int) (rowHeight * (i + 1)));          //图案
                    PuzzleTile tile = new PuzzleTile();
                    tile.image = Bitmap.createBitmap(puzzleImage, rect.left, rect.top, rect.width(), rect.height());
                    //宽度
                    tile.width = (int) colWidth;
                    tile.height = (int) rowHeight;
                    //在切块池区域内随机分布
                    tile.x = piecePoolRect.left + (int) (Math.random() * piecePoolRect.width());
                    tile.y = piecePoolRect.top + (int) (Math.random() * piecePoolRect.height());


                    // 确定切块的顺序
                    tile.rank = i * 4 + j;

                    // 随机确定切块的层叠顺序
                    int curOrder;
                    // Draws again until an unused order comes up; with twelve tiles and twelve
                    // values, each value ends up used once.
                    do {
                        curOrder = (int) (Math.random() * 12);
                    } while (randomSet.contains(curOrder));
                    randomSet.add(curOrder);
                    tile.order = curOrder;

                    // 置切块起始位于切图面板的位置
                    tile.homeX = (int) (colWidth * j) + dpToPx(10);
                    tile.homeY = (int) (rowHeight * i) + dpToPx(20);
                    // 初始都未置放成功
                    tile.placed = false;
                    placedPieces.add(tile);
                    allPieces.add(tile);
                }
                // 按照层叠顺序对切块重新排序, 方便显示
                sortPieces();
            }
        }
    }

    // 按照层叠顺序,对切块由高到低排序
    private void sortPieces() {
        Collections.sort(placedPieces, new Comparator<PuzzleTile>() {
            @Override
            public int compare(PuzzleTile arg0, PuzzleTile arg1) {
                // Sorts in descending order: a tile with order 11 comes before a tile with order
                // 3.
                return arg1.order - arg0.order;
            }
        });
    }

    // 获取当前所有切块的最大层叠顺序
    private int getCellMaxOrder() {
        // Returns -1 for an empty list, so raising a tile above the maximum would then give it
        // order 0.
        int max = -1;
        for (PuzzleTile tile : placedPieces) {
            if (tile.order > max)
                max = tile.order;
        }
        return max;
    }

    // 判断单拼图是否成功拼放在正确的位置
    public boolean isSolved(int ix, int iy) {
        // True only if every tile is placed, except that the tile being dragged also counts when
        // it is within 10dp of home; an empty list gives true.
        boolean allTilesOk = true;

        for (int i = 0; i < placedPieces.size(); i++) {
            PuzzleTile tile = placedPieces.get(i);
            System.out.println("TF:isPicOk(): fixed=" + tile.placed + "homeX0=" + tile.homeX + "homeY0=" + tile.homeY);

            if (draggingPiece != null && draggingPiece == tile) {
                Point aPoint = new Point(draggingPiece.x, draggingPiece.y);
                Point bPoint = new Point(draggingPiece.homeX, draggingPiece.homeY);

                // Straight-line distance from the current corner to the home corner, checked
                // against 10dp, the same snap distance used on release.
                double ds = Math.sqrt((aPoint.x - bPoint.x) * (aPoint.x - bPoint.x) + (aPoint.y - bPoint.y)
                        * (aPoint.y - bPoint.y));
                System.out.println("TF:isPicOk(): ds <= dip2px(10): " + (ds <= this.dpToPx(10)));
                if (ds <= this.dpToPx(10))
                    continue;
                else
                    allTilesOk = false;
            }
            if (tile.placed == false) {
                allTilesOk = false;
            }
        }
        return allTilesOk;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cache already holds every tile except the dragged one, so copying it avoids
        // redrawing them all on each frame.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        // 补画正在拖动的切块
        if (draggingPiece != null)
            draggingPiece.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 保存前次显示面板的相关数据
        prevWidth = viewWidth;
        prevHeight = viewHeight;
        // 记录面板的尺寸
        viewWidth = (w > h ? h : w);
        viewHeight = (w > h ? w : h);

        // 对显示的切块图谱重新进行布局
        layoutBoard();
        // Runs after layoutBoard, because createPieces needs the new cell size, pool and scaled
        // image, and drawAll needs the new cache canvas.
        createPieces();
        drawAll(cacheCanvas);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int ex = (int) event.getX();
        int ey = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //find the touched piece
                PuzzleTile touched = null;
                // Scanning from index 0 checks the topmost tile first, so where tiles overlap the
                // one drawn on top is picked; placed tiles cannot be picked up.
                for (int i=0; i< this.placedPieces.size(); i++){
                    PuzzleTile tile = this.placedPieces.get(i);
                    if (tile.placed == false){
                        if (tile.contains(ex,ey)){
                            touched = tile;

                            //找出最大order
                            int maxOrder = getCellMaxOrder();
                            //重新设置成最大
                            touched.order = maxOrder+1;
                            //对各块放置前后顺序重新排列
                            sortPieces();
                            drawBoard(cacheCanvas, touched);
                            //将touched set为拖动的那块
                            draggingPiece = touched;
                            // 记录此时拖动的切块位置
                            touched.setLastTouch(ex,ey);
                            // 重绘此区域的大小
                            invalidate();
                            // Returning true claims the gesture so that the move and up events
                            // follow.
                            return true;
                        }
                    }
                }
                //none block is touched
                System.out.println("TF: Nothing is touched");
                break;
            case MotionEvent.ACTION_MOVE:

                if (draggingPiece != null){
                    //提高效率，只重绘跟移动图块有关的部分
                    Rect oldRect = new Rect(draggingPiece.x, draggingPiece.y, draggingPiece.x+draggingPiece.width, draggingPiece.y + draggingPiece.height);
                    draggingPiece.moveBy(ex, ey);
                    Rect newRect = new Rect(draggingPiece.x, draggingPiece.y, draggingPiece.x+draggingPiece.width, draggingPiece.y + draggingPiece.height);
                    newRect.union(oldRect);
                    invalidate(newRect);
                    // The current point is kept after the move so that the next move event is
                    // measured from here.
                    draggingPiece.lastTouch = new Point(ex,ey);
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                //确定图块是否放置成功
                int iX = draggingPiece.x;
                int iY = draggingPiece.y;
                //make sure the block stays within the board
                if (iX < 0){
                    iX = 0;
                    draggingPiece.x = iX;
                }else if (iX > viewWidth - colWidth){
                    iX = (int)(viewWidth-colWidth);
                    draggingPiece.x = iX;
                }
                if (iY < 0){
                    iY = 0;
                    draggingPiece.y = iY;
                }else if(iY > viewHeight - rowHeight){
                    iY = (int)(viewHeight - rowHeight);
                    draggingPiece.y = iY;
                }

                Point aPoint = new Point(iX,iY);
                Point bPoint = new Point(draggingPiece.homeX,draggingPiece.homeY);
                // Snap test: at density 3 the limit is 30 px, so a corner at (40, 70) with home
                // (30, 60) is 14.1 px away, snaps and is marked placed, after which it can no
                // longer be picked up.
                double ds = Math.sqrt((aPoint.x - bPoint.x)*(aPoint.x - bPoint.x) + (aPoint.y - bPoint.y)*(aPoint.y - bPoint.y));
                if (ds <= dpToPx(10)){
                    draggingPiece.x = draggingPiece.homeX; // 修正切块至原来的位置(左边距)
                    draggingPiece.y = draggingPiece.homeY; // 修正切块至原来的位置(上边距)
                    draggingPiece.placed = true;
                }
                // 清除拖动记录
                this.draggingPiece = null;


                // draggingPiece has just been cleared, so this full redraw puts the tile back into
                // the cache at its final position.
                drawAll(cacheCanvas);

                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * drawAll draws into cacheCanvas, which layoutBoard creates, so this call needs a size change
     * to have happened first.
     */
    public void setShowPicStatus(int s) {
        // 根据设置的图谱显示方式重绘切图区域(包括底版图谱)
        this.showPicMode = s;
        // 重新绘制
        drawAll(cacheCanvas);
        invalidate();
    }
}
