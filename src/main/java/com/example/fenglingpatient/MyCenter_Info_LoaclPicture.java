/*
 * Shows the device's images in a grid grouped by the day each was added, and opens a cropping
 * screen for a tapped image. ImageScanner delivers a cursor to the callback, which builds one
 * GridItem per row from its file path and formatted day, sorts them with YMComparator and then
 * numbers sections so items sharing a day share a number. The tap handler takes the bitmap already
 * shown in the tapped cell and passes it to MyCenter_Info_Cut_Picture.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.pritatia.GridItem;
import com.pritatia.ImageScanner;
import com.pritatia.StickyGridAdapter;
import com.pritatia.YMComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

public class MyCenter_Info_LoaclPicture extends BaseActivity {

	private ImageView loaclpicback;
	private GridView mGridView;
	private ImageScanner mScanner;
	private List<GridItem> mGridList = new ArrayList<GridItem>();
	/**
	 * Static, so the counter is shared by all instances of this activity and is not reset when it
	 * is recreated.
	 */
	private static int section = 1;
	/**
	 * Maps each day string to the section number it was given first.
	 */
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_localpicture);

		mGridView = (GridView) findViewById(R.id.asset_grid);

		loaclpicback = (ImageView) findViewById(R.id.loaclpicback);

		loaclpicback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mScanner = new ImageScanner(this);
		mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
			// 扫描开始前显示加载框
			{
				// This initializer runs when the callback object is built, before scanImages is
				// called, so the dialog shows before scanning begins.
				mProgressDialog = ProgressDialog.show(
						MyCenter_Info_LoaclPicture.this, null, "正在加载...");
			}

			@Override
			public void scanComplete(Cursor cursor) {
				// Dismissed before the null check, so a null cursor also clears the dialog.
				mProgressDialog.dismiss();
				if (null != cursor) {

					while (cursor.moveToNext()) {

						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));

						long times = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

						GridItem mGridItem = new GridItem(path,
								formatTimeToDay(times));
						mGridList.add(mGridItem);

					}

					cursor.close();

					// Sorting first makes section numbers follow the sorted order.
					Collections.sort(mGridList, new YMComparator());

					ListIterator<GridItem> it = mGridList.listIterator();

					while (it.hasNext()) {
						GridItem mGridItem = it.next();
						String ym = mGridItem.getTime();
						// A new day gets the current counter and bumps it; a repeat reuses its
						// mapped number, so with the counter at 1, days A, A, B get 1, 1, 2 and
						// leave it at 3.
						if (!sectionMap.containsKey(ym)) {
							mGridItem.setSection(section);
							sectionMap.put(ym, section);
							section++;
						} else {
							mGridItem.setSection(sectionMap.get(ym));
						}

					}

					mGridView.setAdapter(new StickyGridAdapter(
							MyCenter_Info_LoaclPicture.this,
							mGridList,mGridView));

				}

			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ImageView imageview = (ImageView) arg1
						.findViewById(R.id.grid_item);
				// Requires the cell's drawable to be a BitmapDrawable; the bitmap itself travels
				// in the intent as the bitmap extra.
				Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable())
						.getBitmap();
				Intent intent = new Intent(
						MyCenter_Info_LoaclPicture.this,
						MyCenter_Info_Cut_Picture.class);
				intent.putExtra("bitmap", bitmap);
				startActivity(intent);
			}
		});
	}

	public static String formatTimeToDay(long time) {
		// Each call also sets the process default time zone, which affects every later
		// default-zone date formatting in the app.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		// DATE_ADDED is in seconds, so it is multiplied by 1000L in long arithmetic to get
		// milliseconds.
		return format.format(new Date(time * 1000L));
	}
}
