/*
 * Routes RecyclerView adapter calls to one of several AdapterDelegates. The view type of each
 * delegate is its registration index: 0, 1, 2 and so on. getItemViewType returns the type of the
 * first delegate that claims a position, and every later call made with that type (create, bind,
 * recycle, attach, detach) finds the same delegate in the SparseArray. The order of addDelegate
 * calls sets both priority and type numbers. A position no delegate claims, or an unknown type,
 * throws IllegalStateException.
 */
package com.dordavia.fragments.add_list.adapters.adapter_delegate;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Holds the delegates of a ListDelegationAdapter. Each delegate added gets the next view type;
 * the first delegate whose isForViewType claims a position renders it.
 */
public class AdapterDelegatesManager<T>
{
    private final SparseArray<AdapterDelegate<T>> delegates = new SparseArray<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate)
    {
        // The key is the current size, e.g. the third delegate added gets view type 2. Adding the
        // same delegate twice gives it two types, and only the first can be returned.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewType(T items, int position)
    {
        // Keys were added in ascending order, so this scan asks the delegates in the order they
        // were added.
        for (int i = 0; i < delegates.size(); i++)
        {
            if (delegates.valueAt(i).isForViewType(items, position))
            {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalStateException("No AdapterDelegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return getDelegate(viewType).createViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads)
    {
        // Null payloads become an empty list, so delegates never see null. The holder's own view
        // type picks the delegate that created it.
        getDelegate(holder.getItemViewType()).bindViewHolder(items, position, holder,
                payloads != null ? payloads : Collections.emptyList());
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        getDelegate(holder.getItemViewType()).onViewRecycled(holder);
    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder)
    {
        return getDelegate(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        getDelegate(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        getDelegate(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    private AdapterDelegate<T> getDelegate(int viewType)
    {
        // SparseArray.get returns null for a type never registered, which becomes the exception
        // below.
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null)
        {
            throw new IllegalStateException("No AdapterDelegate for view type " + viewType);
        }
        return delegate;
    }
}
