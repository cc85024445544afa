/*
 * Orders items by date text in descending string order, newest first.
 */
package com.pritatia;

import java.util.Comparator;

/**
 * 按日期排序，新的在前
 */
public class YMComparator implements Comparator<GridItem> {
	@Override
	public int compare(GridItem o1, GridItem o2) {
		return o2.getTime().compareTo(o1.getTime());
	}
}
