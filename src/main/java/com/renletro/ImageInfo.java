/*
 * Holds a picture entry's title, order, level and Board; order is settable but has no getter.
 */
package com.renletro;

public class ImageInfo {
	
    public String title;
    public int order;
    public int level;
    Board picture;
	
	public int getLevel() {
		return level;
	}
	
	public String getTitle() {
		return title;
	}
	

    public Board getPicture() {
		return picture;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setOrder(int order) {
		this.order = order;
	}


	public void setTitle(String title) {
		this.title = title;
	}

	public void setPicture(Board picture) {
		this.picture = picture;
	}
}
