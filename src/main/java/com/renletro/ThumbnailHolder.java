package com.renletro;

import android.graphics.Bitmap;

public class ThumbnailHolder {
	LoadTask task;
    boolean answer;
    /**
     * The column in ShapeActivity.shapeImageIds this thumbnail was decoded from; set for
     * distractors only and read by ShapeActivity to keep their pictures distinct.
     */
    int imageColumn;
    public Bitmap thumbnail;
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public LoadTask getTask() {
		return task;
	}
	/**
	 * Only records whether this holder is the question's answer; nothing reads the flag.
	 */
	public void setAnswer(boolean b) {
		answer = b;
	}
	public void setThumbnail(Bitmap b) {
		thumbnail = b;
		
	}
	public void setImageColumn(int imageColumn) {
		this.imageColumn = imageColumn;
	}
	public void setTask(LoadTask task) {
		this.task = task;	
	}

}
