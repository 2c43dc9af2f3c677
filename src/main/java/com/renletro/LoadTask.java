package com.renletro;

/**
 * The data of one shape: its Chinese and English names, centre picture, index and asset name.
 */
public class LoadTask {
	private String cnName;
	private String enName;
	private int centerImage;
	private int index;
	private String name;

	/**
	 * Argument order is Chinese name, English name, centre picture, index, then asset name. No
	 * field changes after construction.
	 */
	public LoadTask(String cnName, String enName, int centerImage, int index, String name) {
		this.cnName = cnName;
		this.enName = enName;
		this.centerImage = centerImage;
		this.index = index;
		this.name = name;
	}

	public String getCnName() {
		return cnName;
	}
	public String getEnName() {
		return enName;
	}
	public int getCenterImage() {
		return centerImage;
	}
	public int getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
}
