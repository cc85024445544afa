/*
 * Reads the path and album id of every image in the external media store and groups them into one
 * ImageBucket per album, keeping albums in the order they are first met. The grouping is cached in
 * one process-wide instance. init must supply a context before the first getImagesBucketList call,
 * and later calls reuse the cache unless refresh is true.
 */
package com.addpicture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出手机里的图片，按相册分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept; later init calls are ignored.
		if (this.context == null) {
			this.context = context;
		}
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not append the same images twice.
		bucketList.clear();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
				bucket.imageList.add(item);
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * @param refresh 重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
