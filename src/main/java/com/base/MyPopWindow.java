/*
 * PopupWindow subclass that also carries two integer values, listnum and gridnum, through plain
 * getters and setters.
 */
package com.base;

import android.widget.PopupWindow;

public class MyPopWindow extends PopupWindow {
	int listnum;
	int gridnum;
	public int getListnum() {
		return listnum;
	}
	public void setListnum(int listnum) {
		this.listnum = listnum;
	}
	public int getGridnum() {
		return gridnum;
	}
	public void setGridnum(int gridnum) {
		this.gridnum = gridnum;
	}
}
