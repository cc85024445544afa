package com.pritatia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Bridge class between {@link StickyGridHeadersGridView} and a {@link ListAdapter} that handles the
 * header items that stick to the top.
 *
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    /**
     * @param position position of the item
     * @return the header id for the item at position
     */
    long getHeaderId(int position);

    /**
     * Get the header view for the specified position
     * @param position position of the item requesting a header view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a view containing the text label for the header
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
