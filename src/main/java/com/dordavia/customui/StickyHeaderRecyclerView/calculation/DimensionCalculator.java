package com.dordavia.customui.StickyHeaderRecyclerView.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the margins of a header view.
 */
public class DimensionCalculator {

    /** The view's margins, or an empty Rect when its layout params have none. */
    public Rect getMargins(View view) {
        Rect margins = new Rect();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            margins.set(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
        return margins;
    }
}
