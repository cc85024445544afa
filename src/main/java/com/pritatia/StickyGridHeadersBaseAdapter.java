package com.pritatia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Bridge class between {@link StickyGridHeadersGridView} and a {@link ListAdapter} that handles the
 * header items that stick to the top.
 * The difference to {@link StickyGridHeadersSimpleAdapter} is that this base adapter utilizes the
 * index (position) of the headers to determine the items below a header.
 *
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * The total number of headers the grid should display
     *
     * @return the count of the headers
     */
    int getNumHeaders();

    /**
     * @param header index of the header
     * @return the number of items under the specified header
     */
    int getCountForHeader(int header);

    /**
     * Get the header view for the specified section
     * @param section section to get view for
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return a view containing the text label for the header
     */
    View getHeaderView(int section, View convertView, ViewGroup parent);
}
