/*
 * Grid adapter that shows each gallery image with a toggle, plus a mark button that is visible
 * only when the item is in the selected list. The adapter never changes the selection itself. A
 * toggle click passes the position, the toggle's new checked state and the mark button to the
 * listener. Updating the selected list and the mark is left to that listener.
 */
package com.addpicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.example.fenglingpatient.R;

import java.util.ArrayList;

/**
 * 相册里的图片，点击选中或取消
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * Both lists are kept by reference, so changes the caller makes to selectedDataList show up on
	 * the next getView.
	 */
	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and every field is set again below, so a recycled cell does
		// not keep the previous item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_myrecord_camera_select, parent, false);
		}
		ImageItem item = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.image_view)).setImageBitmap(item.getBitmap());
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
		// contains relies on ImageItem equality, which is identity because ImageItem does not
		// override equals, so only the same instances count as selected.
		boolean selected = selectedDataList.contains(item);
		toggleButton.setChecked(selected);
		chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new click listener replaces the old one on each bind, so a recycled toggle reports its
		// current position. With no listener set, the toggle still flips visually but nothing else
		// happens.
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
				}
			}
		});
		return convertView;
	}
}
