/*
 * Popup dropdown that lists a SpinnerAdapter; tapping a row closes it and passes the row position
 * to the listener.
 */
package com.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.fenglingpatient.R;

/**
 * 下拉选择框：点击一项时告诉监听者位置并关闭
 */
public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private SpinnerAdapter.IOnItemSelectListener mItemListener;

	public SpinnerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so outside taps and back dismiss it. The transparent background is what lets
		// a PopupWindow close on an outside touch on older platforms.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mListView = (ListView) view.findViewById(R.id.spinner_listview);
		mListView.setOnItemClickListener(this);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
		mItemListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed before the callback, so the listener sees the popup already closed; with no
		// listener, a tap only closes it.
		dismiss();
		if (mItemListener != null) {
			mItemListener.onItemClick(pos);
		}
	}
}
