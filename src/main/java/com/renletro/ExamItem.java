/*
 * Pairs a Board with the Bitmap that shows it; BitmapAdapter draws the bitmap and ExamGridView2
 * compares the boards' words.
 */
package com.renletro;

import android.graphics.Bitmap;

public class ExamItem {

    Board board;

    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Board getBoard() {
        return board;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBoard(Board board) {
        this.board = board;
    }
}
