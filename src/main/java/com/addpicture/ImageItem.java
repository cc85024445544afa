/*
 * A picture: a path and a cached bitmap.
 */
package com.addpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张照片：路径、缩略图和图片
 */
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	/** 只有路径时从文件读出图片 */
	public Bitmap getBitmap() {
		// Decoded once at half the width and height (inSampleSize 2, a quarter of the pixels) and
		// then cached; a bitmap set directly is never replaced.
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
