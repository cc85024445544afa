/*
 * Queries the media store on a new thread for every image's path and date added, newest first,
 * then hands the cursor to the callback on the main thread.
 */
package com.pritatia;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 在后台查询手机里的图片（路径和添加日期），在UI线程回调
 */
public class ImageScanner {
	public interface ScanCompleteCallBack {
		void scanComplete(Cursor cursor);
	}

	private Context mContext;

	public ImageScanner(Context context) {
		mContext = context;
	}

	public void scanImages(final ScanCompleteCallBack callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cursor may be null, and closing it is left to the callback.
				final Cursor cursor = mContext.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED },
						null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.scanComplete(cursor);
					}
				});
			}
		}).start();
	}
}
