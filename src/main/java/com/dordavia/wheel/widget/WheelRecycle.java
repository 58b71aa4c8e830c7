package com.dordavia.wheel.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public class WheelRecycle {
    // Cached items
    private List<View> recycledItems;
    
    // Cached empty items
    private List<View> recycledEmpty;

    // Wheel view
    private WheelView wheelView;
    
    /**
     * Constructor
     * @param wheel the wheel view
     */
    public WheelRecycle(WheelView wheel) {
        wheelView = wheel;
    }
    
    /**
     * Recycles items from specified layout.
     * There are two types of items which can be recycled - cached and empty.
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout before recycling
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        // i only advances when a child is kept, because removeViewAt shifts later children down.
        // index advances on every pass and tracks the wheel position of child i. Example:
        // firstItem 3, children 3..7, range 5..6. Children 3 and 4 are removed at i 0, so
        // firstItem becomes 5. Child 7 is removed at i 2, leaving firstItem at 5.
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }
    
    /**
     * Gets item view
     * @return the cached view
     */
    public View getItemView() {
        return pollFirstView(recycledItems);
    }
    
    /**
     * Gets empty item view
     * @return the cached empty view
     */
    public View getEmptyView() {
        return pollFirstView(recycledEmpty);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        if (recycledItems != null) {
            recycledItems.clear();
        }
        if (recycledEmpty != null) {
            recycledEmpty.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToRecycled(View view, List<View> cache) {
        // Caches are created lazily, so the caller must store the returned list, as recycleView
        // does.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by index
     * @param view the view to be cached
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        
        // Positions outside 0..count-1 are padding only on a non-cyclic wheel. On a cyclic wheel
        // every position shows a real item, so the view goes to the item cache.
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // empty view
            recycledEmpty = addToRecycled(view, recycledEmpty);
        } else {
            // items view
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            recycledItems = addToRecycled(view, recycledItems);
        }
    }

    /**
     * Gets first view from specified cache.
     * @param cache the cache
     * @return the first view or null
     */
    private View pollFirstView(List<View> cache) {
        if (cache != null && cache.size() > 0) {
            // Takes from the front, so views are reused in the order they were recycled.
            View view = cache.get(0);
            cache.remove(0);
            return view;
        }
        return null;
    }
}
