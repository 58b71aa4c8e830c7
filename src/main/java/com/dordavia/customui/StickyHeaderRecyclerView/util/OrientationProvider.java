package com.dordavia.customui.StickyHeaderRecyclerView.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the orientation of a list's layout (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
