/*
 * One album: its images in media store order, filled by AlbumHelper.
 */
package com.addpicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册
 */
public class ImageBucket {
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
