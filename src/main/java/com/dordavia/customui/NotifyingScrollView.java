/*
 * A ScrollView that passes every scroll offset change, with the new and old x and y, to one
 * optional registered listener.
 */
package com.dordavia.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollPosition(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private OnScrollChangedListener scrollListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener is called after the base class has handled the change, and is skipped while
        // none is set.
        if (scrollListener != null)
            scrollListener.onScrollPosition(this, l, t, oldl, oldt);
    }

    /**
     * A later call replaces the earlier listener. Passing null stops notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
