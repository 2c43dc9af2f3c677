package com.renletro;

/**
 * One PicInfo row: picture and sound base name, number, word, pass flags of the two puzzles,
 * and the two ':'-separated parts of the text column (title and phrase).
 */
public class Board {
	private String picName;
	public int index;
	public String word;
	private String pass1;
	private String pass2;
	private String title;
	public String phrase;

	/**
	 * Takes pass2 before pass1, the reverse of the field order, so swapped arguments would set the
	 * other puzzle's flag. num is stored as index.
	 */
	public Board(String picName, String text, int num, String word, String pass2, String pass1, String title, String phrase) {
		this.picName = picName;
		this.index = num;
		this.word = word;
		this.pass2 = pass2;
		this.pass1 = pass1;
		this.title = title;
		this.phrase = phrase;
	}

	public String getPicName() {
		return picName;
	}
	public String getTitle() {
		return title;
	}
	public String getPass1() {
		return pass1;
	}
	public String getPass2() {
		return pass2;
	}
	public void setPass1(String pass1) {
		this.pass1 = pass1;
	}
	public void setPass2(String pass2) {
		this.pass2 = pass2;
	}
}
