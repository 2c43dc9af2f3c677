package com.renletro;

import android.graphics.Bitmap;

/**
 * Pairs a Board with the bitmap that stands for it in the exam grid.
 */
public class ExamItem {

    Board word;

    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Board getWord() {
        return word;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWord(Board word) {
        this.word = word;
    }
}
