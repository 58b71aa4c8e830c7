// Stand-in for the coverflow library (it.moondroid.coverflow), not served here: a plain adapter
// view that lays its adapter's views side by side from the selected one, with no rendering of its
// own. a, g and h are the short names the app calls.
package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class FeatureCoverFlow extends AdapterView<Adapter> {
    private Adapter adapter;
    private int selection;
    private OnScrollPositionListener scrollPositionListener;
    /** The item views are built again only when the data, the selection or the size changed. */
    private boolean stale = true;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            stale = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            stale = true;
            requestLayout();
            invalidate();
        }
    };

    public interface OnScrollPositionListener {
        /** Scrolling stopped with this position in front. */
        void a(int position);

        /** Scrolling started. */
        void a();
    }

    public FeatureCoverFlow(Context context) {
        super(context);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        stale = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        selection = Math.max(0, position);
        stale = true;
        requestLayout();
    }

    public void setOnScrollPositionListener(OnScrollPositionListener listener) {
        scrollPositionListener = listener;
    }

    /** Scrolls the item at position to the front. */
    public void a(int position) {
        setSelection(position);
        if (scrollPositionListener != null) {
            scrollPositionListener.a(selection);
        }
    }

    /** Releases the adapter. */
    public void g() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /** Drops the item views it holds. */
    public void h() {
        removeAllViewsInLayout();
        stale = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!stale && !changed) {
            return;
        }
        stale = false;
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int x = getPaddingLeft();
        for (int i = selection; i < adapter.getCount() && x < width; i++) {
            final int position = i;
            View child = adapter.getView(position, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            x += Math.max(child.getMeasuredWidth(), 1);
        }
    }
}
