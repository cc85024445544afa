/*
 * Shared static list of selected photos, with one inner list per category row.
 */
package com.addpicture;

import java.util.ArrayList;

/**
 * 已选的照片：每个分类一组
 */
public class Bimp {
	public static ArrayList<ArrayList<ImageItem>> list = new ArrayList<ArrayList<ImageItem>>();
}
