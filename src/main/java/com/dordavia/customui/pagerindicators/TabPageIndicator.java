/*
 * Builds a horizontally scrolling strip of clickable title tabs for a ViewPager and keeps the
 * selected tab and the pager's page in step in both directions. setViewPager registers this view
 * as the pager's page-change listener and calls notifyDataSetChanged, which rebuilds one TextView
 * per adapter page and reselects a tab. Taps go through tabClickListener to
 * viewPager.setCurrentItem, and page changes come back through onPageSelected to setCurrentItem.
 * selectedTabIndex is the state that survives a rebuild. An optional second listener receives each
 * page-change callback unchanged.
 */
package com.dordavia.customui.pagerindicators;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs for a ViewPager, one TextView a page titled with the adapter's page
 * title. Tapping a tab shows its page; the tab of the current page is selected and scrolled into
 * view.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Used when the adapter returns a null title, so each page still gets a tab.
     */
    private static final CharSequence EMPTY_TITLE = "";

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTabIndex;

    /**
     * One listener shared by all tabs. A tab's index in tabLayout equals its page index because
     * addTab appends in page order. A view not in tabLayout gives -1 and is ignored, and a click
     * before a pager is bound does nothing.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View view) {
            int index = tabLayout.indexOfChild(view);
            if (index >= 0 && viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tabLayout becomes the only child of the scroll view; its wrap_content width lets the tab
        // row grow wider than this view so it can scroll.
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binding the same pager again returns at once. The pager must already have an adapter,
     * otherwise IllegalStateException is thrown, because notifyDataSetChanged reads the titles
     * from it.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * The explicit position is applied after binding, so it replaces the selection that
     * notifyDataSetChanged restored.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Rebuilds the tabs from the adapter, e.g. after the page titles changed. */
    public void notifyDataSetChanged() {
        // Needs a bound pager, since viewPager.getAdapter() is read right after the old tabs are
        // removed.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(title == null ? EMPTY_TITLE : title);
        }
        // Keeps the old selection within the new page count, e.g. tab 5 selected and the adapter
        // now has 3 pages gives 2. With 0 pages the index becomes -1 and Math.max turns the call
        // into setCurrentItem(0).
        if (selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        }
        setCurrentItem(Math.max(0, selectedTabIndex));
        requestLayout();
    }

    private void addTab(CharSequence text) {
        TextView tabView = new TextView(getContext());
        // 12dp converted to pixels for the current screen, e.g. 36 px at density 3, with half that
        // (18 px) at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tabView.setPadding(padding, padding / 2, padding, padding / 2);
        tabView.setGravity(Gravity.CENTER);
        tabView.setFocusable(true);
        tabView.setText(text);
        tabView.setOnClickListener(tabClickListener);
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The tab view (a TextView) of a page, or null when there is no such tab. */
    public View getTabView(int index) {
        return tabLayout.getChildAt(index);
    }

    /**
     * Throws when no pager is bound. An item outside the tab range leaves every tab unselected.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedTabIndex = item;
        // Skipping the call when the pager is already on the item ends the loop that would
        // otherwise form: setCurrentItem moves the pager, the pager calls onPageSelected, and that
        // calls setCurrentItem again.
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(child);
            }
        }
    }

    /**
     * Posted so the scroll runs after layout, when the tab's left edge and both widths are known.
     */
    private void scrollToTab(final View tabView) {
        post(new Runnable() {
            public void run() {
                // Centres the tab in the strip, e.g. tab left 400, tab width 100, strip width 300:
                // scroll to 400 - (300 - 100) / 2 = 300. HorizontalScrollView clamps targets past
                // either end.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
            }
        });
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the outside listener hears of the change.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
