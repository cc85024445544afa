/*
 * Writes a bitmap as JPEG at quality 90 into a fixed folder on external storage, creating the
 * folder when missing. The file is named picName plus ".JPEG", and any error is only printed.
 */
package com.addpicture;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存拍下的照片
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_FL/";

	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
