/*
 * WheelScroller drives the motion through scrollingListener: each onScrolled distance goes to
 * doScroll, which adds it to scrollingOffset and turns whole item heights into changes of
 * currentItem via setCurrentItem, keeping the remainder as the offset. Drawing reads that shared
 * state: onDraw calls rebuildItems, which computes the visible ItemsRange, hands views outside it
 * to WheelRecycle and asks the adapter for missing ones, then paints itemsLayout shifted so
 * currentItem sits centred plus scrollingOffset. itemsLayout is never added as a child; it is
 * created lazily and this view measures, lays out and draws it itself, so onMeasure must run
 * before onLayout.
 */
package com.dordavia.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: the items of a WheelViewAdapter in a column that is dragged or flung
 * and then settles with one item in the middle, the current item. A cyclic wheel goes round.
 */
public class WheelView extends View {

    /**
     * Default number of item heights the wheel is measured to show; onMeasure multiplies the item
     * height by visibleItems.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Duration handed to the scroller when scroll(...) is called with a time of 0.
     */
    private static final int SCROLLING_DURATION = 400;

    /**
     * Index of the item centred in the wheel; setCurrentItem keeps it within 0 to count - 1,
     * wrapping first on a cyclic wheel.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached height of one item view; 0 means unknown, so getItemHeight reads it again, and
     * onMeasure resets it after remeasuring.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;

    private WheelViewAdapter viewAdapter;
    private WheelScroller scroller;
    private boolean isScrollingPerformed;
    /**
     * Pixels of drag not yet turned into a change of currentItem; a positive value shifts the
     * items down on screen, bringing lower indices toward the centre.
     */
    private int scrollingOffset;

    // the views of the items shown, from firstItem on
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the view at child 0 of itemsLayout; it can lie outside 0 to count - 1,
     * where the child is an empty item or, on a cyclic wheel, a wrapped item.
     */
    private int firstItem;
    /**
     * Supplies reusable item and empty views, and takes views back from rebuildItems and
     * invalidateWheel.
     */
    private final WheelRecycle recycle = new WheelRecycle(this);

    /**
     * Draws the two lines framing the centre item, with a stroke 2 density-independent pixels
     * wide.
     */
    private final Paint centerPaint = new Paint();

    /**
     * Listeners are called in the order added: change listeners on every currentItem change,
     * scroll listeners at the start and end of a scroll, click listeners on taps on other items.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Instance field initializers, scrollingListener among them, run before this body, so the
        // listener passed here is already set.
        scroller = new WheelScroller(getContext(), scrollingListener);
        centerPaint.setColor(Color.LTGRAY);
        centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Bridge from the scroller: it marks a scroll as running, applies each step through doScroll,
     * and on stop clears scrollingOffset and redraws.
     */
    private final WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        public void onStarted() {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        public void onScrolled(int distance) {
            doScroll(distance);
            int height = getHeight();
            // past the end of a non-cyclic wheel: stop and settle
            if (scrollingOffset > height) {
                // Clamping to one full view height keeps the items from sliding further than the
                // wheel is tall.
                scrollingOffset = height;
                scroller.stopScroll();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stopScroll();
            }
        }

        public void onStopped() {
            // Finish is reported only for a scroll whose start was reported; the offset is cleared
            // either way so the current item draws centred.
            if (isScrollingPerformed) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
                isScrollingPerformed = false;
            }
            scrollingOffset = 0;
            invalidate();
        }

        public void onJustify() {
            // Scrolls the leftover offset away so the current item lines up between the centre
            // lines; an offset of 1 pixel or less is left alone.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.startScrolling(scrollingOffset, 0);
            }
        }
    };

    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // The visible item count sets the measured height, so a new layout pass is needed.
        visibleItems = count;
        requestLayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Views made by the old adapter may not fit the new one, so every cached view and the
        // offset are dropped.
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Makes index the current item, scrolling there when animated. */
    public void setCurrentItem(int index, boolean animated) {
        // Without items there is nothing to select, and the modulo below would divide by zero.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        // Out-of-range indices wrap on a cyclic wheel: with 10 items, -3 becomes 7 and 12 becomes
        // 2; a non-cyclic wheel ignores them.
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        if (index == currentItem) {
            return;
        }
        // Animated moves do not set currentItem here; the scroller's steps reach doScroll, which
        // changes it item by item as the wheel passes them.
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // the shorter way round
                int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                // With 10 items, current 1 and target 9: the direct way is 8, round the end is 10
                // + 1 - 9 = 2, so itemsToScroll becomes -2 and the wheel goes back through 0.
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, 0);
        } else {
            // A jump drops any partial drag so the new item draws exactly centred.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        // Views built for the other mode may be empty items or unwrapped ones, so they are handed
        // back and rebuilt on the next draw.
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /** Rebuilds the item views, dropping the recycled ones too when clearCaches. */
    public void invalidateWheel(boolean clearCaches) {
        // Clearing also empties itemsLayout and zeroes the offset; otherwise the current views go
        // to recycle against an empty ItemsRange, which contains no index, so none of them counts
        // as in range.
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    public void scroll(int itemsToScroll, int time) {
        // Distance counts from where the wheel sits now: with 50-pixel items, offset 20 and 2
        // items it is 2 * 50 - 20 = 80.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.startScrolling(distance, time != 0 ? time : SCROLLING_DURATION);
    }

    /**
     * Prefers the cached value, then the measured first item view, which is cached; otherwise it
     * splits the view height by visibleItems (250 / 5 = 50) without caching, and Math.max keeps 0
     * visible items from dividing by zero.
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            return itemHeight;
        }
        return getHeight() / Math.max(1, visibleItems);
    }

    private void buildViewForMeasuring() {
        // Creates itemsLayout if needed and fills it with views so it can be measured.
        buildViewForMeasuringIfNeeded();
        rebuildItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildViewForMeasuring();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlimited height lets every item keep its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Forgetting the old height makes getItemHeight read it from the child just measured; the
        // wheel is visibleItems of those tall, e.g. 48 * 5 = 240 pixels.
        itemHeight = 0;
        int width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
        int height = Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout is as wide as the wheel and as tall as its items and starts at the top;
        // onDraw shifts it into place. itemsLayout must already exist, which onMeasure ensures.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // New views have no bounds yet, so the layout is laid out again before drawing.
            if (rebuildItems()) {
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
            canvas.save();
            // Distance from the layout top to the current item, less the margin that centres it:
            // current 5, firstItem 3, item 50, view 250 gives 2 * 50 + (50 - 250) / 2 = 0, so item
            // 5 draws from 100 to 150.
            int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
            canvas.translate(0, -top + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
            // lines around the current item
            int center = getHeight() / 2;
            int half = getItemHeight() / 2;
            canvas.drawLine(0, center - half, getWidth(), center - half, centerPaint);
            canvas.drawLine(0, center + half, getWidth(), center + half, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Disabled or without adapter: the touch is consumed but nothing scrolls.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Once the finger moves, parents such as scroll containers may no longer take
                    // the gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isScrollingPerformed) {
                    // A tap, not a drag, selects relative to the centre, rounded to the nearest
                    // item: view 250, item 50, tap at y 210 gives 85 + 25 = 110, and 110 / 50 = 2
                    // items below; a tap on the centre item gives 0 and is not reported.
                    int distance = (int) event.getY() - getHeight() / 2;
                    if (distance > 0) {
                        distance += getItemHeight() / 2;
                    } else {
                        distance -= getItemHeight() / 2;
                    }
                    int items = distance / getItemHeight();
                    if (items != 0 && isValidItemIndex(currentItem + items)) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, currentItem + items);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event, a tap included, still goes to the scroller, whose answer is returned.
        return scroller.handleTouch(event);
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Whole item heights become steps and a remainder over half an item rounds one step more;
        // division truncates toward zero, so -130 gives count -2 and remainder -30. Item 50,
        // current 5, 10 items, offset 130: count 2, pos 3, fixPos 30 > 25, so pos 2, count 3, and
        // the offset ends as 130 - 150 = -20.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // Cyclic positions wrap into 0 to count - 1, while count keeps the unwrapped steps so
            // the remainder below stays right.
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // At either end the wheel stops on the first or last item and count shrinks to the
            // steps actually possible, leaving the rest in the offset.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // setCurrentItem(pos, false) zeroes scrollingOffset, so the value is kept to compute the
        // remainder afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        // what is left of the drag after moving count items
        scrollingOffset = offset - count * itemHeight;
        // A large positive remainder is folded back: view 250, offset 600 gives 600 % 250 + 250 =
        // 350; onScrolled then clamps it further.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Grows around the current item two at a time until the items cover the view: item 50, view
     * 250 gives current - 2 with 5 items. A drag of 70 adds 1 whole item plus 1 partial and, being
     * positive, moves the start up once more, giving current - 4 with 7 items. Null while the item
     * height is 0.
     */
    private ItemsRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }
        int first = currentItem;
        int count = 1;
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }
        if (scrollingOffset != 0) {
            // the drag shows whole items more on one side, and part of one item
            int draggedItems = scrollingOffset / getItemHeight();
            first -= draggedItems;
            count += Math.abs(draggedItems) + 1;
            if (scrollingOffset > 0) {
                first--;
            }
        }
        return new ItemsRange(first, count);
    }

    /** Makes the views for the items in range; true when the set of views changed. */
    private boolean rebuildItems() {
        boolean updated = false;
        buildViewForMeasuringIfNeeded();
        ItemsRange range = getItemsRange();
        if (range != null) {
            // Recycle returns the index of the first view it keeps, which becomes firstItem.
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            updated = true;
        }
        // Without an item height only the current item is built, so it can be measured.
        if (range == null) {
            range = new ItemsRange(currentItem, 1);
        }
        if (!updated) {
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // When the kept views start inside the range, views are added in front back to the range
        // start, stopping at the first index the adapter gives no view for.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            // Otherwise the layout restarts at the range start.
            firstItem = range.getFirst();
        }
        int first = firstItem;
        // Views are appended until the layout holds count of them; when even the first one fails,
        // first moves on so firstItem does not name a missing view.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void buildViewForMeasuringIfNeeded() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            return true;
        }
        return false;
    }

    private boolean isValidItemIndex(int index) {
        // On a cyclic wheel every index is valid, since getItemView wraps it.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        // Outside a non-cyclic wheel's items the slot shows an empty item, giving blank space
        // above item 0 and below the last.
        if (!isValidItemIndex(index)) {
            return viewAdapter.getEmptyItem(recycle.getEmptyView(), itemsLayout);
        }
        // Wrap: with 10 items, -3 becomes 7 and 13 becomes 3.
        while (index < 0) {
            index = count + index;
        }
        index %= count;
        return viewAdapter.getItem(index, recycle.getItemView(), itemsLayout);
    }

    public void stopScrolling() {
        scroller.stopScroll();
    }
}
