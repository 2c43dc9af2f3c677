package com.renletro;

// Maps the toned forms of a letter to the plain letter
public class ToneEntry {
	/**
	 * Any one character of this string maps to plain.
	 */
	public String toned; // all toned variants of the letter
	public String plain; // the letter without tone mark
	public ToneEntry(String toned, String plain){
		this.toned = toned;
		this.plain = plain;
	}
}
