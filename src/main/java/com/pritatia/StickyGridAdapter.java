/*
 * Grid adapter for the sticky-header grid. Each cell shows a local picture, and header ids come
 * from the section number, so items of one section should sit together in the list, for example
 * after sorting with YMComparator.
 */
package com.pritatia;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fenglingpatient.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 按日期分组显示本地图片，每组一个日期标题
 */
public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private List<GridItem> list;
	private LayoutInflater mInflater;

	public StickyGridAdapter(Context context, List<GridItem> list, GridView mGridView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_personalinfo_localpicture_item, parent, false);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoded at a quarter of the width and height, one sixteenth of the pixels, each time a
		// cell is bound.
		opts.inSampleSize = 4;
		((ImageView) convertView.findViewById(R.id.grid_item))
				.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getPath(), opts));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return list.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header text is the date of the item at the given position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_personalinfo_localpicture_time, parent, false);
		}
		((TextView) convertView.findViewById(R.id.header)).setText(list.get(position).getTime());
		return convertView;
	}
}
