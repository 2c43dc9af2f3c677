/*
 * Lets the user trace a word by hand. The word is drawn in a random colour onto wordBitmap, and
 * every finished stroke is painted onto both wordBitmap and the stroke-only strokeBitmap. onDraw
 * shows one of the two, chosen through setDisplayWord, plus the stroke still in progress. Both
 * bitmaps and their canvases are made in onSizeChanged, so drawing and resetBitmaps rely on it
 * having run. The colour picker callback changes the ink only for later strokes.
 */
package com.renletro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class HandwritingView extends View implements ColorPickerDialog.OnColorSelectedListener {
    private Bitmap strokeBitmap;
    private Bitmap wordBitmap;
    private Canvas strokeCanvas, wordCanvas;
    private Paint strokePaint;
    Paint textPaint;

    private Paint bitmapPaint;
    private Context context;
    private String word;
    private Path path;
    private float lastX;
    private float lastY;

    private boolean displayWord = true;

    private int width;
    private int height;

    private int color;

    public HandwritingView(Context context, String word) {
        super(context);
        this.context = context;
        this.word = word;

        path = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        color = Color.BLACK;
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(15);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
    //求出文字绘制中心点的偏移量
    public static float baselineOffset(Paint mPaint){
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    private void drawWord() {
        //  设置绘制字体
        textPaint.setColor(randomColor());
        // The text is three quarters of the view height and is drawn with centred alignment at the
        // middle of the view, so it is centred both ways.
        textPaint.setTextSize(height * 3 / 4);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/kaiti.ttf");
        textPaint.setTypeface(typeFace);

        wordCanvas.drawText(word, width / 2, height / 2 + baselineOffset(textPaint), textPaint);
    }

    private int randomColor() {
        Random rand = new Random();

        int c = Color.argb(255, rand.nextInt(256),
                rand.nextInt(256),
                rand.nextInt(256));
        // A colour equal to the current ink colour, or to the fixed constant, is replaced by green
        // so the word differs from the strokes.
        if (c == 16777184 ||  c == color) {
            c = Color.GREEN;
        }
        return c;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 px on both axes are skipped. Otherwise a quadratic curve is added with the
        // last point as control and the midpoint as its end, so a move from (100,100) to (110,100)
        // ends at (105,100).
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void touchUp() {
        // The line to the last point finishes the curve that stopped at a midpoint. The path is
        // then committed to both bitmaps and cleared, so onDraw no longer draws it on its own.
        path.lineTo(lastX, lastY);
        strokeCanvas.drawPath(path, strokePaint);
        wordCanvas.drawPath(path, strokePaint);
        path.reset();
    }

    @Override
    public void onColorSelected(int newColor) {
        // Strokes already on the bitmaps keep their colour, and randomColor avoids the new colour
        // from now on.
        color = newColor;
        strokePaint.setColor(newColor);
    }

    /**
     * Replaces both bitmaps with empty ones at the current view size, which erases all strokes,
     * then draws the word again in a new random colour.
     */
    public void resetBitmaps() {
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
        }

        if (wordBitmap != null) {
            wordBitmap.recycle();
        }

        // Sizes come from the view size onSizeChanged recorded, not from the recycled bitmap.
        strokeBitmap = Bitmap.createBitmap(width,
                height,
                Bitmap.Config.ARGB_8888);
        strokeCanvas.setBitmap(strokeBitmap);

        wordBitmap = Bitmap.createBitmap(strokeBitmap.getWidth(),
                strokeBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        wordCanvas = new Canvas(wordBitmap);
        drawWord();

        invalidate();
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //  绘制挖空区域背景颜色
        canvas.drawColor(0);

        // Shows the word with strokes over it, or only the strokes when displayWord is false.
        Bitmap topBitmap = displayWord ? wordBitmap : strokeBitmap;

        canvas.drawBitmap(topBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        wordBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        strokeCanvas = new Canvas(strokeBitmap);
        wordCanvas = new Canvas(wordBitmap);

        drawWord();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    public void setDisplayWord(boolean b) {
        displayWord = b;
        invalidate();
    }
}
