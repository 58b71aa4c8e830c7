/*
 * Defines one row type for a RecyclerView adapter that hands work to delegates. A delegate decides
 * which positions it handles in isForViewType, inflates its own holder and binds the item. The
 * lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.dordavia.fragments.add_list.adapters.adapter_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterDelegate<T>
{
    /**
     * T is the whole backing collection, not a single element, so implementations index into it
     * with position.
     */
    protected abstract boolean isForViewType(T items, int position);

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    protected abstract void bindViewHolder(T item, int position, RecyclerView.ViewHolder holder,
            List<Object> payloads);

    protected void onViewRecycled(RecyclerView.ViewHolder holder)
    {
    }

    /**
     * Returns false by default, matching RecyclerView's adapter convention that a view which
     * failed to recycle is discarded rather than reused.
     */
    protected boolean onFailedToRecycleView(RecyclerView.ViewHolder holder)
    {
        return false;
    }

    protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
    }

    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
    }
}
