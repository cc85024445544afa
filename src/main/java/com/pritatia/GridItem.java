/*
 * A local picture's path and date text, plus a section number set through setSection to group
 * items that share a date.
 */
package com.pritatia;

/**
 * 本地图片：路径、日期和所属的日期分组
 */
public class GridItem {
	private String path;
	private String time;
	private int section;

	public GridItem(String path, String time) {
		this.path = path;
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
