/*
 * Splits one pinyin syllable into table entries appended to parts. parse keeps only the text
 * between parentheses when both are present, replaces toned letters with plain ones, writes ü for
 * u after j, q or x, and adds the whole string if it is a whole syllable. Otherwise it scans
 * greedily, taking the longest entry that matches at each position.
 */
package com.renletro;

import java.util.ArrayList;

public class PinyinParser {
	
	/**
	 * Entries are grouped only by first letter during parsing; every letter that starts more than
	 * one entry also has a one-letter entry, so the filter never empties the candidates.
	 */
	String[] initials = new String[] { "b", "p", "m", "f", "d", "t", "n", "l",
			"g", "k", "h", "j", "q", "x", "zh", "ch", "sh", "r", "z", "c", "s",
			"y", "w", "a", "o", "e", "i", "u", "ü", "ai", "ei", "ui", "ao",
			"ou", "iu", "ie", "üe", "er", "an", "en", "in", "un", "ün", "ang",
			"eng", "ing", "ong" };
	
	String[] wholeSyllables = new String[] { "zhi", "chi", "shi", "ri", "zi",
			"ci", "si", "yi", "wu", "yu", "ye", "yue", "yuan", "yin", "yun",
			"ying" };
	
	ArrayList vowelTable;
	ArrayList matches = new ArrayList();
	ArrayList candidates = new ArrayList();
	
	public PinyinParser(){
		vowelTable = new ArrayList();
		// For 'a'
		vowelTable.add(new ToneEntry("āáǎà", "a"));

		// For 'o'
		vowelTable.add(new ToneEntry("ōóǒò", "o"));

		// For 'e'
		vowelTable.add(new ToneEntry("ēéěè", "e"));

		// For 'i'
		vowelTable.add(new ToneEntry("īíǐì", "i"));

		// For 'u'
		vowelTable.add(new ToneEntry("ūúǔù", "u"));

		// For 'ü'
		vowelTable.add(new ToneEntry("ǖǘǚǜ", "ü"));

		// For 'm'
		vowelTable.add(new ToneEntry("\uE7C7", "m"));

		// For 'n'
		vowelTable.add(new ToneEntry("ńň\uE7C8", "n"));

	}
	
	// Drops every candidate that does not match the input at the given position
	private void filterCandidates(String str, int pos){
		String pinyin;
		// Iterates matches, not candidates, so removing from candidates does not shift the loop
		// index.
		for (int i = 0; i < this.matches.size(); i++) {
			pinyin = (String) this.matches.get(i);
			for (int j = 0; j < pinyin.length(); j++) {
				// An entry longer than the remaining input cannot fit and is dropped.
				if (pos + j >= str.length()) {
					this.candidates.remove(pinyin);
					break;
				} else if (pinyin.charAt(j) != str.charAt(pos+j)){ 
					this.candidates.remove(pinyin);
					break;
				}
			}
		}
		
	}
	
	public void parse(String inputStr, ArrayList parts) {
		StringBuffer output;
		int idx1 = inputStr.indexOf("(");
		int idx2 = inputStr.indexOf(")");
		if(idx1!=-1 && idx2!=-1){
			inputStr = inputStr.substring(idx1+1,idx2).trim();	
		}
		
		output = new StringBuffer(inputStr);
		
		this.matches.clear();
		this.candidates.clear();
		ToneEntry tentry=null;
		String subStr = "";
		
		// Each plain letter is one char, so replacements keep output aligned with inputStr
		// positions.
		for (int i = 0; i < inputStr.length(); i++) {
			for (int j = 0; j < vowelTable.size(); j++) {
				tentry =(ToneEntry) vowelTable.get(j);
				String s = tentry.toned;
			  
			  	subStr = inputStr.substring(i,i+1);
				if (s.contains(subStr)) {
					output.replace(i, i + 1, tentry.plain );
					break;
				} 
			}
		}
		
		if (output.length() >= 2) {

			char a = output.charAt(0);
			char b = output.charAt(1);

			if ((a == 'j' || a == 'q' || a == 'x') && b == 'u') {
				output.replace(1, 2, "ü");
			}
		}

		int i = 0;
		String pinyin = output.toString();

		boolean isFull = false;
		for (i = 0; i < this.wholeSyllables.length; i++) {
			if (this.wholeSyllables[i].equals(pinyin)) {
				parts.add(pinyin);
				isFull = true;
				break;
			}
		}

		if (!isFull) {
			// Worked example: for zhang, z matches zh and z, both fit, zh is longest so i becomes
			// 2; a then keeps a, an and ang, so ang is added and i reaches 5.
			for(i = 0;i<pinyin.length();){
				for (int j = 0; j < initials.length; j++) {
					if (initials[j].charAt(0) == pinyin.charAt(i)) {
						this.matches.add(initials[j]);
						this.candidates.add(initials[j]);
						System.out.println(initials[j]);
					}
				}
		
				if (this.matches.size() == 1) {
					parts.add(this.matches.get(0));
					i++;
				} else if (this.matches.size() == 0) {
					// A letter that no entry starts with ends parsing, leaving the parts added so
					// far.
					return;
				} else {
					filterCandidates(pinyin, i);
					int maxLen = 0;
					int maxIndex = 0;
					
					for (int j = 0; j < this.candidates.size(); j++) {
						String str = (String) this.candidates.get(j);
						if (maxLen < str.length()) {
							maxLen = str.length();
							maxIndex = j;
						}
					}
					parts.add(this.candidates.get(maxIndex));
					i += maxLen;
				}
				this.matches.clear();
				this.candidates.clear();
			}// end of outer for
		}
	}
}
