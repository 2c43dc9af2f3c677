/*
 * Plain holder for one grid cell's size, column, row, label and order; callers fill it through the
 * setters and read it back through the getters.
 */
package com.renletro;

/*********
一个网格的信息
***********/
public class GridInfo {
	private int width;
	private int height;
	private int order;
	private int column;
	private int row;
	/**
	 * Label is null until setLabel is called.
	 */
	private String label;
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getColumn() {
		return column;
	}
	public int getRow() {
		return row;
	}
	public String getLabel() {
		return label;
	}
	public void setOrder(int o) {
		order = o;
	}
	public void setColumn(int column) {
		this.column = column;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
