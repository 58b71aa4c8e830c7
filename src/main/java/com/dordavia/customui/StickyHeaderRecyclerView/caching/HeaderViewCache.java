/*
 * Supplies sticky header views keyed by group id: getHeader looks up or creates one view holder
 * per id, binds it to the group row that starts the section, then measures and lays it out against
 * the list so a renderer can draw it. invalidate empties the cache, so the next request creates
 * fresh holders.
 */
package com.dordavia.customui.StickyHeaderRecyclerView.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.util.OrientationProvider;

/**
 * Makes the sticky header of a section with the adapter's createStickyHeaderViewHolder, one per
 * header id (the section's group), and binds it through the adapter's group binding
 * (bindGroupState, which calls onGroupBound) each time it is asked for, so it shows the group's
 * current state.
 */
public class HeaderViewCache implements HeaderProvider {

    private final SuperAdapter adapter;
    private final OrientationProvider orientationProvider;
    /**
     * One holder per header id, reused for every row of that group.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headerViews = new LongSparseArray<>();

    public HeaderViewCache(SuperAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getExpandableItemId(position);

        RecyclerView.ViewHolder viewHolder = headerViews.get(headerId);
        if (viewHolder == null) {
            viewHolder = adapter.createStickyHeaderViewHolder(parent);
            if (viewHolder == null) {
                throw new IllegalStateException("The adapter gives no sticky header view holder");
            }
            // measureAndLayout reads the layout params' width and height, so a header without
            // params gets WRAP_CONTENT both ways.
            if (viewHolder.itemView.getLayoutParams() == null) {
                viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headerViews.put(headerId, viewHolder);
        }
        // Binding runs on every call, not only on creation, so a cached header reflects changed
        // group state.
        adapter.bindGroupState(viewHolder, findGroupPosition(position, headerId));
        measureAndLayout(parent, viewHolder.itemView);
        return viewHolder.itemView;
    }

    /** The group row leads its section: walk back to the first row with the same header id. */
    private int findGroupPosition(int position, long headerId) {
        // Walks back while the previous row has the same id. Example: ids 7, 7, 7, 9, 9 and
        // position 4 give group position 3. The cost grows with the section's length.
        int groupPosition = position;
        while (groupPosition > 0 && adapter.getExpandableItemId(groupPosition - 1) == headerId) {
            groupPosition--;
        }
        return groupPosition;
    }

    private void measureAndLayout(RecyclerView parent, View header) {
        int widthSpec;
        int heightSpec;
        // A vertical list fixes the header's width to the list's and leaves its height free; a
        // horizontal one does the reverse. getChildMeasureSpec then subtracts the padding and
        // applies the params: a 1080 px list with 16 px side padding gives exactly 1048 for
        // MATCH_PARENT and at most 1048 for WRAP_CONTENT.
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        }
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // Laid out at the origin; the renderer translates the canvas to the header's real place.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    public void invalidate() {
        headerViews.clear();
    }
}
