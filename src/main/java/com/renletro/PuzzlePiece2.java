/*
 * Represents one puzzle piece holding a label, bitmap and owning Board, with visibility and
 * selection flags toggled by its methods.
 */
package com.renletro;

import android.graphics.Bitmap;

public class PuzzlePiece2 {
	
	private String label; //用于比较两个拼图块的标签是否相同
	private boolean visible;
	private int index;
	private boolean selected;
	private Board board;
	
	public static int defaultScale=1 ;
	private Bitmap image;
	public static int totalCount;
	
	public PuzzlePiece2(String label,Bitmap image, Board board){
		this.label = label;
		this.image = image;
		visible = true;
		selected = false;
		// -1 marks a piece whose position has not been set through setIndex.
		index = -1;
		this.board = board;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public boolean isVisible(){
		return visible;
	}
	public void select(){
		selected = true;
	}
	public void deselect(){
		selected = false;
	}
	public boolean isSelected(){
		return selected;
	}
	public void hide(){
		visible = false;
	}
	public Bitmap getImage() {
		return image;
	}
	public Board getBoard() {
		return board;
	}
	/**
	 * Equality needs the same index, label and image, while sameLabel compares labels alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
        if (!(obj instanceof PuzzlePiece2)) return false;
        PuzzlePiece2 tile = (PuzzlePiece2)obj;
        return index == tile.getIndex()&&label.equals(tile.label) && image.equals(tile.image);
   
	}
	
	public int getIndex() {
		return index;
	}
	public boolean sameLabel(PuzzlePiece2 piece){
		return label.equals(piece.label);
	}
	/**
	 * Combines the same three fields as equals; changing index while the piece is in a hash set or
	 * map breaks later lookups of it.
	 */
	@Override
	public int hashCode() {
		int hash = 17;
        hash = hash * 31 + index;
        hash = hash *31 + label.hashCode();
        hash = hash * 31 + image.hashCode();
        return hash;
 	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	@Override
	public String toString() {
		return PuzzlePiece2.class.getSimpleName() + ": " + label;
	}
}
