/*
 * List adapter for the dropdown. Each row shows the "value" entry of its map, and a map without
 * "value" shows an empty row. IOnItemSelectListener is the callback through which the popup
 * reports the chosen position.
 */
package com.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fenglingpatient.R;

import java.util.HashMap;
import java.util.List;

/**
 * 下拉选择框的列表，每项显示"value"
 */
public class SpinnerAdapter extends BaseAdapter {
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<HashMap<String, String>> mList;

	public SpinnerAdapter(Context context, List<HashMap<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the whole map, so callers can read keys other than "value".
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.spinner_text)).setText(mList.get(pos).get("value"));
		return convertView;
	}
}
