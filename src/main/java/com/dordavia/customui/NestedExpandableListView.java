/*
 * Extends an expandable list so it can be laid out inside another scrolling container. When its
 * height is not EXACTLY fixed, it measures up to 99 rows from its flat adapter and reports their
 * summed height plus dividers. It registers itself as its own scroll and touch listener. Those
 * handlers shift the list by one pixel only when the adapter has more than 99 rows and scrollState
 * equals the fling state.
 */
package com.dordavia.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

public class NestedExpandableListView extends ExpandableListView
        implements View.OnTouchListener, AbsListView.OnScrollListener {

    public NestedExpandableListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedExpandableListView(Context context) {
        super(context);
        init();
    }
    /**
     * This single static instance is shared by all instances. It is applied only to rows that are
     * ViewGroups, before they are measured.
     */
    private static final LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    /**
     * Set to -1 in init. Both fling checks compare against this field, not against the scrollState
     * parameter of onScrollStateChanged.
     */
    private int scrollState;

    private void init(){
        scrollState = -1;
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * With more than 99 rows and a fling state, each scroll callback calls scrollBy with -1
     * vertically. onTouch calls it with +1.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (getAdapter() != null) {
            if (getAdapter().getCount() > 99) {
                if(scrollState == OnScrollListener.SCROLL_STATE_FLING)
                    scrollBy(0, -1);
            }
        }
    }


    /**
     * Measure the view and its content to determine the measured width and the
     * measured height
     *
     * @param widthMeasureSpec width constraint
     * @param heightMeasureSpec height constraint
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With EXACTLY, the height the base class measured is kept. With a null or empty adapter,
        // the height becomes 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = getMeasuredHeight();
        } else {
            ListAdapter expandableInfoAdapter = getAdapter();
            if (expandableInfoAdapter == null || expandableInfoAdapter.isEmpty()) {
                heightSize = 0;
            } else {
                int totalHeight = 0;
                int childCount = 0;
                // Each row is built fresh from the adapter and measured with this view's own
                // specs. Example: three 48 px rows with a 2 px divider give 144 + 2 × 3 = 150,
                // because a divider is counted for each measured row.
                for (; childCount < expandableInfoAdapter.getCount() && childCount < 99; childCount++) {
                    View listItem = expandableInfoAdapter.getView(childCount, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(wrapParams);
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }
                totalHeight += getDividerHeight() * childCount;

                // Under AT_MOST, the row total is used only when it fits. A 150 px total under a
                // 400 px limit becomes 150, while a total over the limit keeps the limit.
                // UNSPECIFIED always takes the total.
                if (heightMode == MeasureSpec.AT_MOST) {
                    if (totalHeight <= heightSize) {
                        heightSize = totalHeight;
                    }
                } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                    heightSize = totalHeight;
                }
            }
        }

        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getAdapter() != null) {
            if (getAdapter().getCount() > 99) {
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
                    scrollBy(0, 1);
            }
        }
        // Returning false lets the list's normal touch handling run as well.
        return false;
    }
}
