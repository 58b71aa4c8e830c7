/*
 * A LinearLayoutManager whose three constructors pass straight to the base class and which reports
 * support for predictive item animations, so a RecyclerView using it can animate items moving in
 * from and out of view when the adapter changes.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class AdapterLayoutManager extends LinearLayoutManager {

    public AdapterLayoutManager(Context context) {
        super(context);
    }

    public AdapterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AdapterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean mForceClearOffsets;
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    private int mFirstVisiblePosition;
    private int mFirstChangedPosition;
    private int mChangedPositionCount;
}
