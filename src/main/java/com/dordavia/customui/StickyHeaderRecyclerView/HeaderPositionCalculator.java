package com.dordavia.customui.StickyHeaderRecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.caching.HeaderProvider;
import com.dordavia.customui.StickyHeaderRecyclerView.calculation.DimensionCalculator;
import com.dordavia.customui.StickyHeaderRecyclerView.util.OrientationProvider;

public class HeaderPositionCalculator {

    private final SuperAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;

    public HeaderPositionCalculator(SuperAdapter adapter, HeaderProvider headerProvider, OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    /**
     * Determines if an item in a list should have a header that is different to the item
     * directly preceding it in the list.
     *
     * @param position the item position
     * @return true if this item is the first item in a section.
     */
    public boolean isStickyHeader(int position) {

        // The first item with a header always gets a sticky header.
        int first = findFirstStickyPosition();
        // Any item at 0 with a header id is the first sticky position, so the comparison with
        // position - 1 below is reached only for position > 0. The scan runs from 0 on every call.
        if (first == position) {
            return true;
        }

        // Items without a header id or outside the adapter never start a section.
        if (adapter.getExpandableItemId(position) < 0L || isOutOfBounds(position)) {
            return false;
        }

        // If the item id is different
        return adapter.getExpandableItemId(position) != adapter.getExpandableItemId(position - 1);
    }

    private boolean isOutOfBounds(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    private int findFirstStickyPosition() {
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            if (adapter.getExpandableItemId(i) >= 0L) {
                return i;
            }
        }
        // NO_POSITION (-1) when no item has a header, which no valid position matches.
        return RecyclerView.NO_POSITION;
    }

    /**
     * In charge of figuring out the bounds which are used to
     * draw the header onto the canvas
     *
     * @param parent     the parent of the list items
     * @param header     view to get the dimensions
     * @param firstView  view at the start of the group
     * @param firstPos   whether the header may be pushed away by the next header
     * @return The bounds for the header
     */
    public Rect getHeaderBounds(RecyclerView parent, View header, View firstView, boolean firstPos) {

        final int orientation = orientationProvider.getOrientation(parent);
        final Rect bounds = calculateHeaderBounds(parent, header, firstView, orientation);

        // Only the header pinned on the first visible child can be pushed. Section headers drawn
        // further down keep their computed bounds.
        if (firstPos && isHeaderOverlapping(parent, header)) {
            final View viewUnderHeader = findChildUnderHeader(parent, header);
            final int position = parent.getChildPosition(viewUnderHeader);
            final View nextHeader = headerProvider.getHeader(parent, position);
            translateHeader(parent, orientationProvider.getOrientation(parent), bounds, header, viewUnderHeader, nextHeader);
        }

        return bounds;
    }

    private Rect calculateHeaderBounds(RecyclerView parent, View header, View firstView, int orientation) {
        final Rect margins = dimensionCalculator.getMargins(header);

        int left, top;

        // Leading edge corresponds to top for vertical, left for horizontal
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = margins.left;
            // E.g. firstView top 40, bottom margin 8, clip padding 16, top margin 4 gives max(32,
            // 20) = 32. Once firstView scrolls to top -100, max(-108, 20) = 20, so the header
            // stays pinned.
            top = Math.max(firstView.getTop() - margins.bottom,
                    getTopClipPadding(parent) + margins.top);
        } else {
            top = firstView.getTop() + margins.top;
            // Horizontal lists place the header left of firstView, and it is pinned the same way
            // at the left clip padding plus its left margin.
            left = Math.max(firstView.getLeft() - header.getWidth() - margins.right,
                    getLeftClipPadding(parent) + margins.left);
        }

        return new Rect(left, top, left + header.getWidth(), top + header.getHeight());
    }

    /**
     * Determines if the specified {@code headerView} is overlapping with the next header in the list.
     *
     * @param headerView header used to measure the bounding box
     * @param parent     the parent of the list items
     * @return true if this header should not be visible
     */
    private boolean isHeaderOverlapping(RecyclerView parent, View headerView) {
        View viewUnderHeader = findChildUnderHeader(parent, headerView);

        int underPosition = parent.getChildPosition(viewUnderHeader);
        // Only a child that itself starts a section, and is not at position 0, can push the
        // current header.
        final boolean isStickingSibling = underPosition > 0 && isStickyHeader(underPosition);

        if (!isStickingSibling) {
            return false;
        }

        // Find the next view below the header
        View nextHeader = headerProvider.getHeader(parent, underPosition);
        final Rect nextMargins = dimensionCalculator.getMargins(nextHeader);
        final Rect currentMargins = dimensionCalculator.getMargins(headerView);

        int orientation = orientationProvider.getOrientation(parent);
        // Overlap means the space before viewUnderHeader, less the next header's size and margins,
        // is smaller than where the current header ends plus padding and margins.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Don't apply margins/padding in this calculation as they will roll under the sticky header
            if (viewUnderHeader.getTop() - nextMargins.bottom - nextMargins.top - nextHeader.getHeight()
                    < (parent.getPaddingTop() + headerView.getBottom() + currentMargins.top + currentMargins.bottom)) {
                return true;
            }
        } else {
            // Don't apply margins/padding in this calculation as they will roll under the sticky header
            if (viewUnderHeader.getLeft() - nextHeader.getWidth() - nextMargins.right - nextMargins.left
                    < (parent.getPaddingLeft() + headerView.getRight() + currentMargins.left + currentMargins.right)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Translates the given {@code headerView} in relation to the {@code nextHeader} at the correct
     * position.
     *
     * @param parent     the parent of the list items
     * @param bounds     the header's bounds which will be translated
     * @param headerView header used to measure the bounding box
     * @param child  is the first child head view
     */
    private void translateHeader(RecyclerView parent, int orientation, Rect bounds, View headerView, View child, View nextHeader) {
        final Rect nextMargins = dimensionCalculator.getMargins(nextHeader);
        final Rect headerMargins = dimensionCalculator.getMargins(headerView);

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Adjust top margin.
            final int clipPaddingAndMargins = getTopClipPadding(parent) + headerMargins.top + headerMargins.bottom;
            // E.g. with zero padding and margins, a header height of 50 and a child top of 30 give
            // topDelta -20. bounds.top moves up 20, so the next header appears to push this one
            // off. At child top 80, topDelta is 30, which is not below 0, so nothing moves.
            int topDelta = child.getTop() - nextMargins.bottom - nextMargins.top - headerView.getHeight() - clipPaddingAndMargins;

            if (topDelta < 0) {
                bounds.top += topDelta;
            }
        } else {
            final int clipPaddingAndMargins = getLeftClipPadding(parent) + headerMargins.left + headerMargins.right;
            // Same rule on the left edge, using widths for horizontal lists.
            int leftDelta = child.getLeft() - nextHeader.getWidth() - nextMargins.left - nextMargins.right
                    - headerView.getWidth() - clipPaddingAndMargins;
            if (leftDelta < 0) {
                bounds.left += leftDelta;
            }
        }
    }

    /**
     * Returns the first item currently in the RecyclerView that is not obscured by a header.
     *
     * @param parent Recyclerview containing all the list items
     * @return first item that is fully beneath a header
     */
    private View findChildUnderHeader(RecyclerView parent, View header) {
        // Returns the first child in layout order that passes isChildOutsideHeader, or null when
        // none does.
        View child = null;
        boolean isChildFound = false;

        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            child = parent.getChildAt(i);

            if (isChildOutsideHeader(child, header, orientationProvider.getOrientation(parent))) {
                isChildFound = true;
                break;
            }
        }

        return isChildFound ? child : null;
    }

    private boolean isChildOutsideHeader(View child, View header, int orientation) {
        RecyclerView.LayoutParams childParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        final Rect headerMargins = dimensionCalculator.getMargins(header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            return (child.getTop() - childParams.topMargin - childParams.bottomMargin
                    + header.getHeight()
                    > header.getBottom() + headerMargins.bottom + headerMargins.top);
        } else {
            return (child.getLeft() - childParams.leftMargin
                    > header.getRight() + headerMargins.right + headerMargins.left);
        }
    }

    private int getTopClipPadding(RecyclerView parent) {
        // Padding offsets the header only when the layout manager clips to padding. Otherwise the
        // header may sit in the padding area.
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
    }

    private int getLeftClipPadding(RecyclerView parent) {
        return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
    }
}
