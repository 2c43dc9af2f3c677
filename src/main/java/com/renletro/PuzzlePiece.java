/*
 * Mutable holder for a bitmap and the top-left point where it is drawn. GameView uses it for the
 * chicken and broken eggs, reading the bitmap and x, y each frame.
 */
package com.renletro;

import android.graphics.Bitmap;

public class PuzzlePiece {
    public Bitmap bitmap;
    private int x = 0, y = 0;
    public int width = 0, height = 0;
    private int state = 0;

    public PuzzlePiece() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setBitmap(Bitmap b) {
        this.bitmap = b;
    }

    public void setX(int val) {
        this.x = val;
    }

    public void setY(int val) {
        this.y = val;
    }
}
