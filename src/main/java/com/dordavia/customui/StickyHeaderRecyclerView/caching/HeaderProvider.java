package com.dordavia.customui.StickyHeaderRecyclerView.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives the header view for a list position, measured and laid out.
 */
public interface HeaderProvider {

    View getHeader(RecyclerView recyclerView, int position);

    /** Drops the headers made so far, e.g. after the data changed. */
    void invalidate();
}
