/*
 * Adapter base that forwards each create, bind and view lifecycle call to delegatesManager,
 * passing the current items along for type lookup and binding. Subclasses must register their
 * delegates before the RecyclerView asks for view types, otherwise getItemViewType throws.
 */
package com.dordavia.fragments.add_list.adapters.adapter_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of mixed items. Subclasses add their delegates to
 * delegatesManager and set the items; each row is created and bound by the delegate that claims it.
 */
public abstract class ListDelegationAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();
    protected T items;

    public T getItems()
    {
        return items;
    }

    public void setItems(T items)
    {
        // Only stores the list; the caller has to send the adapter's change notifications.
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        // Null items mean no rows, so the delegates are never asked about positions.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The call without payloads passes null, which the manager turns into an empty list.
        delegatesManager.onBindViewHolder(items, position, holder, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // Payload binds go to the same delegate chosen by the holder's view type.
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        delegatesManager.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder)
    {
        return delegatesManager.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        delegatesManager.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        delegatesManager.onViewDetachedFromWindow(holder);
    }
}
