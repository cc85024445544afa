/*
 * List adapter for report categories, where each row shows a category's title and code and a grid
 * of that category's photos from Bimp.list; the row index must match the list position. The grid's
 * last cell adds a photo. Tapping it records the row and cell in the shared popup and shows the
 * popup. The popup then either calls photo on the hosting MyRecord_Report_Add or starts
 * AlbumActivity with the row and cell as the "list" and "grid" extras. Text typed under each photo
 * is saved straight away in preferences under "row-position".
 */
package com.addpicture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.MyPopWindow;
import com.example.fenglingpatient.AlbumActivity;
import com.example.fenglingpatient.MyRecord_Report_Add;
import com.example.fenglingpatient.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检查报告的分类：每行一个分类的标题、编码和照片，最后一格添加照片
 */
public class Mylistadpter_Add extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private MyPopWindow pop;

	/**
	 * The context must be a MyRecord_Report_Add, because the camera button casts it. One popup is
	 * shared by all rows, so it carries the row and cell of the last tap.
	 */
	public Mylistadpter_Add(Context context, ArrayList<HashMap<String, String>> list, View popView) {
		this.context = context;
		this.list = list;
		pop = new MyPopWindow();
		pop.setContentView(popView);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		popView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				((MyRecord_Report_Add) Mylistadpter_Add.this.context).photo(pop.getListnum(), pop.getGridnum());
			}
		});
		popView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent(Mylistadpter_Add.this.context, AlbumActivity.class);
				intent.putExtra("list", pop.getListnum());
				intent.putExtra("grid", pop.getGridnum());
				Mylistadpter_Add.this.context.startActivity(intent);
			}
		});
		popView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_myreport_add_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.report_title)).setText(list.get(position).get("title"));
		((TextView) convertView.findViewById(R.id.report_code)).setText(list.get(position).get("code"));
		GridView grid = (GridView) convertView.findViewById(R.id.noScrollgridview);
		// A new grid adapter is made on each bind, so a recycled row shows the photos of its new
		// position.
		grid.setAdapter(new GridAdapter(position));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only the add cell reacts, because its index equals the category's photo count.
				// For example, with 2 photos, cells 0 and 1 are photos and cell 2 adds one.
				if (arg2 == Bimp.list.get(position).size()) {
					pop.setListnum(position);
					pop.setGridnum(arg2);
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		return convertView;
	}

	/** 一个分类的照片和添加格 */
	private class GridAdapter extends BaseAdapter {
		private int row;

		GridAdapter(int row) {
			this.row = row;
		}

		public int getCount() {
			// One extra cell after the photos for the add button.
			return Bimp.list.get(row).size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated fresh each time instead of reusing convertView, so a text watcher from an
			// earlier bind is never attached to this cell's momo field.
			View view = LayoutInflater.from(context).inflate(R.layout.item_published_grida, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
			EditText momo = (EditText) view.findViewById(R.id.item_grida_momo);
			// The add cell hides the momo field.
			if (position == Bimp.list.get(row).size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
				momo.setVisibility(View.GONE);
				return view;
			}
			image.setImageBitmap(Bimp.list.get(row).get(position).getBitmap());
			final SharedPreferences settings = context.getSharedPreferences("PREFS_CONF", 0);
			// The key is the row and photo index, e.g. "1-0" for the first photo of the second
			// category, so the saved text is tied to the index and not to the photo.
			final String key = row + "-" + position;
			momo.setText(settings.getString(key, ""));
			momo.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// Saved after every change with commit, which writes synchronously.
					settings.edit().putString(key, s.toString()).commit();
				}
			});
			return view;
		}
	}
}
