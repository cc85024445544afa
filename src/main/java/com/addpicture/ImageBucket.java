package com.addpicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
