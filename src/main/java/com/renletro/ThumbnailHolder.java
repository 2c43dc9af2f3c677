package com.renletro;

import android.graphics.Bitmap;

public class ThumbnailHolder {
	LoadTask task;
    boolean loaded;
    /**
     * The sample size this thumbnail was decoded with; it is stored only and read nowhere here.
     */
    int sampleSize;
    public Bitmap thumbnail;
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public LoadTask getTask() {
		return task;
	}
	/**
	 * Only records the flag; nothing here checks whether a thumbnail has been set.
	 */
	public void setLoaded(boolean b) {
		loaded = b;
	}
	public void setThumbnail(Bitmap b) {
		thumbnail = b;
		
	}
	public void setSampleSize(int inSampleSize) {
		sampleSize = inSampleSize;
	}
	public void setTask(LoadTask task2) {
		task = task2;	
	}

}
