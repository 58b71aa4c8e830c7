/*
 * Draws sticky section headers on top of a RecyclerView's items. On each draw pass it walks the
 * visible children, asks HeaderPositionCalculator whether an item needs a header, gets the header
 * view from the HeaderProvider and its bounds from the calculator, and hands both to
 * HeaderRenderer. The bounds drawn in the latest pass are kept by adapter position, so touch
 * handling can map a point to a header. The public constructor builds the default helpers, and
 * they all share one orientation provider and one dimension calculator.
 */
package com.dordavia.customui.StickyHeaderRecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.caching.HeaderProvider;
import com.dordavia.customui.StickyHeaderRecyclerView.caching.HeaderViewCache;
import com.dordavia.customui.StickyHeaderRecyclerView.calculation.DimensionCalculator;
import com.dordavia.customui.StickyHeaderRecyclerView.rendering.HeaderRenderer;
import com.dordavia.customui.StickyHeaderRecyclerView.util.LinearLayoutOrientationProvider;
import com.dordavia.customui.StickyHeaderRecyclerView.util.OrientationProvider;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final OrientationProvider orientationProvider;
    private final HeaderProvider headerProvider;
    private final HeaderRenderer headerRenderer;
    private final DimensionCalculator dimensionCalculator;

    private final SuperAdapter adapter;

    /**
     * Filled only by onDrawOver and keyed by adapter position, so lookups reflect the most recent
     * completed draw.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<Rect>();

    private final HeaderPositionCalculator positionCalculator;

    private StickyRecyclerHeadersDecoration(SuperAdapter adapter, HeaderRenderer crowHeaderRender,
                                            OrientationProvider orientationProvider,
                                            DimensionCalculator dimensionCalculator,
                                            HeaderProvider headerProvider,HeaderPositionCalculator headerPositionCalculator) {

        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.headerRenderer = crowHeaderRender;
        this.dimensionCalculator = dimensionCalculator;
        this.positionCalculator =headerPositionCalculator;


    }

    /**
     * Chains through the private constructors, so the renderer, the header cache and the position
     * calculator all get the same OrientationProvider and DimensionCalculator instances.
     */
    public StickyRecyclerHeadersDecoration(SuperAdapter adapter){
        this(adapter, new LinearLayoutOrientationProvider(),new DimensionCalculator());
    }

    private StickyRecyclerHeadersDecoration(SuperAdapter adapter, OrientationProvider orientationProvider,DimensionCalculator dimensionCalculator) {
        this(adapter,orientationProvider,dimensionCalculator, new HeaderRenderer(orientationProvider),new HeaderViewCache(adapter,orientationProvider));
    }


    private StickyRecyclerHeadersDecoration(SuperAdapter adapter, OrientationProvider orientationProvider,DimensionCalculator dimensionCalculator, HeaderRenderer crowHeaderRender,HeaderProvider headerProvider) {
        this(adapter,crowHeaderRender,orientationProvider, dimensionCalculator, headerProvider, new HeaderPositionCalculator(adapter,headerProvider, orientationProvider, dimensionCalculator));
    }


    /**
     * Reserves no extra space around items, so headers are painted over the item content rather
     * than beside it.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
        super.onDrawOver(c, parent, state);

        // This return comes before the clear, so during an animation headerRects keeps the rects
        // from the last completed pass.
        if (parent.getItemAnimator() != null && parent.getItemAnimator().isRunning()) {
            // Headers are not drawn while item animations run.
            return;
        }
        headerRects.clear();


        //empty list don't do anything
        if (parent.getChildCount() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        // Any child may get a header: the first visible one if its item has a header id, and any
        // later one that starts a new section.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(itemView);
            // skip the invalid child
            if (position < 0) {
                continue;
            }

            // consider sticky headers in the calculation if they are not the first child
            if (shouldDrawHeader(i, position) || positionCalculator.isStickyHeader(position)) {

                View view = headerProvider.getHeader(parent, position);

                // Only the first child's header is passed true, so only that header can be pushed
                // away by the next section's header. Later section headers stay anchored to their
                // own item.
                Rect boundHeader = positionCalculator.getHeaderBounds(parent, view, itemView, shouldDrawHeader(i, position));

                headerRenderer.drawHeader(parent, c, view, boundHeader);
                // Put only after the header is drawn, so a lookup never finds a rect for a header
                // that was not painted.
                headerRects.put(position, boundHeader);


            }
        }

    }

    /**
     * For example, a first child at position 5 with header id 2 gives true. A first child whose id
     * is negative, or any child at index 1 or later, gives false.
     */
    private boolean shouldDrawHeader(int currentIndex, int position) {
        // always draw on the first visible child if its item has a header
        return currentIndex <= 0 && adapter.getExpandableItemId(position) >= 0L;
    }

    /**
     * @return the adapter position of the header drawn at the given point, or -1 if there is none
     */
    public int findHeaderPositionAt(int x, int y) {
        // If several rects contain the point, the one with the largest key wins, because later
        // matches overwrite earlier ones in ascending key order.
        int headerPosition = -1;
        for (int i = 0; i < headerRects.size(); i++) {
            Rect rect = headerRects.get(headerRects.keyAt(i));
            if (rect.contains(x, y)) {
                headerPosition = headerRects.keyAt(i);
            }
        }
        return headerPosition;
    }

    public View getHeaderView(RecyclerView list, int position) {
        return headerProvider.getHeader(list, position);
    }

    public Rect getHeaderRect(int headerPosition) {
        // Gives null when no header was drawn for this position in the last pass.
        return headerRects.get(headerPosition);
    }
}
