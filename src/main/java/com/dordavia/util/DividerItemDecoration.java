/*
 * Draws a drawable-based divider after each visible RecyclerView child and reserves space so items
 * do not overlap it. Orientation 1 draws horizontal lines under rows, 0 draws vertical lines to
 * the right of items, and 100 draws both. The same value picks which edge getItemOffsets pads.
 */
package com.dordavia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordavia.malls.R;

/**
 * Divider decorator class between two item entries in recyclerView
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int[] attrs = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The divider comes from the app's item_divider drawable; it must load, since drawing and
        // offsets both read its size.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider);
        setOrientation(orientation);
    }

    /**
     * Throws for any value other than 0, 1 or 100, so an invalid orientation fails at
     * construction.
     */
    public void setOrientation(int orientation) {
        // 0: horizontal, 1: vertical, 100: both
        if (orientation != 0 &&
                orientation != 1 &&
                orientation != 100) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (orientation == 1) {
            drawVertical(c, parent);
        } else if (orientation == 0) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)

                    child.getLayoutParams();
            // A child whose bottom is 200, with a bottom margin of 4 and a divider 2 high, gets a
            // line from y 204 to 206 across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (orientation == 1) {
            // Only the bottom edge is padded, by the divider's height, which matches the space
            // drawVertical paints into.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Orientations 0 and 100 both fall here, so with 100 only right-edge space is reserved
            // even though lines are drawn on both edges.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

}
