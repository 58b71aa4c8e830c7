/*
 * Paints an already laid-out header view at a given offset in the list's canvas, clipped to the
 * list area inside its padding when the layout manager clips to padding.
 */
package com.dordavia.customui.StickyHeaderRecyclerView.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordavia.customui.StickyHeaderRecyclerView.util.OrientationProvider;

/**
 * Draws a header view at its bounds, clipped to the list's padding when the list clips to it.
 */
public class HeaderRenderer {

    public HeaderRenderer(OrientationProvider orientationProvider) {
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        // save and restore bracket the clip and the translation, so later drawing on the canvas is
        // unaffected.
        canvas.save();

        // The clip is set before translating, so its rectangle is in list coordinates.
        if (recyclerView.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectangle(recyclerView, header));
        }

        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    private Rect getClipRectangle(RecyclerView recyclerView, View header) {
        return new Rect(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getWidth() - recyclerView.getPaddingRight(),
                recyclerView.getHeight() - recyclerView.getPaddingBottom());
    }
}
