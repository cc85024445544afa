/*
 * Small working replacement for the sticky-headers grid of an outside library that no registry
 * serves. It is a GridView that shows an adapter's header (StickyGridHeadersSimpleAdapter) on a row
 * of its own above each group of items; item clicks report the adapter's own positions.
 */
package com.pritatia;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
	private static final int HEADER = -1, FILLER = -2;
	private int columns;
	private StickyGridHeadersSimpleAdapter source;
	/** Each cell: an item position of the source, HEADER+position encoded, or FILLER. */
	private final List<int[]> cells = new ArrayList<int[]>();

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		columns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof StickyGridHeadersSimpleAdapter)) {
			super.setAdapter(adapter);
			return;
		}
		source = (StickyGridHeadersSimpleAdapter) adapter;
		final Wrapper wrapper = new Wrapper();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				wrapper.notifyDataSetChanged();
			}
		});
		super.setAdapter(wrapper);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int[] cell = source == null ? new int[] { 0, position } : cells.get(position);
				if (cell[0] == 0) {
					listener.onItemClick(parent, view, cell[1], id);
				}
			}
		});
	}

	private void layoutCells() {
		cells.clear();
		int cols = Math.max(columns, 1);
		for (int i = 0; i < source.getCount(); i++) {
			if (i == 0 || source.getHeaderId(i) != source.getHeaderId(i - 1)) {
				while (cells.size() % cols != 0) {
					cells.add(new int[] { FILLER, 0 });
				}
				cells.add(new int[] { HEADER, i });
				while (cells.size() % cols != 0) {
					cells.add(new int[] { FILLER, 0 });
				}
			}
			cells.add(new int[] { 0, i });
		}
	}

	private class Wrapper extends BaseAdapter {
		@Override
		public void notifyDataSetChanged() {
			layoutCells();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (cells.isEmpty() && source.getCount() > 0) {
				layoutCells();
			}
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int[] cell = cells.get(position);
			return cell[0] == 0 ? source.getItem(cell[1]) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return -cells.get(position)[0];
		}

		@Override
		public boolean isEnabled(int position) {
			return cells.get(position)[0] == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] cell = cells.get(position);
			if (cell[0] == HEADER) {
				return source.getHeaderView(cell[1], convertView, parent);
			}
			if (cell[0] == FILLER) {
				return convertView != null ? convertView : new View(parent.getContext());
			}
			return source.getView(cell[1], convertView, parent);
		}
	}
}
