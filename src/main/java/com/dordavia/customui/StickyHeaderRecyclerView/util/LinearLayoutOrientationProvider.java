/*
 * Reads orientation and reverse layout from the list's layout manager, handling
 * LinearLayoutManager and its subclasses such as GridLayoutManager, as well as
 * StaggeredGridLayoutManager.
 */
package com.dordavia.customui.StickyHeaderRecyclerView.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Orientation of lists laid out by a LinearLayoutManager (grids included) or a
 * StaggeredGridLayoutManager; any other layout counts as vertical.
 */
public class LinearLayoutOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        // StaggeredGridLayoutManager uses the same VERTICAL and HORIZONTAL values as
        // LinearLayoutManager, so callers can compare against LinearLayoutManager.VERTICAL for
        // both.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        // Any other layout manager, or none, is treated as a vertical list.
        return LinearLayoutManager.VERTICAL;
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        // Other or missing layout managers count as not reversed.
        return false;
    }
}
