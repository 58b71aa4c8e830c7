/*
 * Renders a row containing a horizontally scrolling list of searches. It handles positions holding
 * a ListSearchDao. On each bind it gives the holder's nested RecyclerView a new horizontal
 * LinearLayoutManager and a new AdapterSearch built from that item's searches and the shared
 * listener.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.adapters.AdapterSearch;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.AdapterDelegate;
import com.dordavia.fragments.add_list.models.ListSearchDao;
import com.sylenia.pharmacy.R;

import java.util.List;

public class DelegateSearch extends AdapterDelegate<List<Object>>
{
    private LayoutInflater inflater;
    private Activity activity;
    private FragmentAddList.AddListClickListener listener;

    public DelegateSearch(Activity activity, FragmentAddList.AddListClickListener listener)
    {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(List<Object> items, int position)
    {
        return items.get(position) instanceof ListSearchDao;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new SearchViewHolder(inflater.inflate(R.layout.item_add_list_search, parent, false));
    }

    @Override
    protected void bindViewHolder(List<Object> items, int position,
            RecyclerView.ViewHolder holder, List<Object> payloads)
    {
        // The cast relies on isForViewType having matched this position to a ListSearchDao.
        ListSearchDao searches = (ListSearchDao) items.get(position);

        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        // Passing false for reverse layout makes the searches run left to right, starting from the
        // first one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false);

        searchViewHolder.rvCategoryRecycler.setLayoutManager(layoutManager);
        AdapterSearch categoryAdapter = new AdapterSearch(activity, searches.getSearches(),
                listener);
        // Setting a new adapter replaces whatever a recycled holder carried, so a row never shows
        // an earlier item's searches.
        searchViewHolder.rvCategoryRecycler.setAdapter(categoryAdapter);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Public so the outer delegate's bindViewHolder can attach the layout manager and adapter
         * directly.
         */
        public RecyclerView rvCategoryRecycler;

        public SearchViewHolder(View itemView)
        {
            super(itemView);
            rvCategoryRecycler = (RecyclerView) itemView.findViewById(R.id.cat_recycler);
        }

        @Override
        public void onClick(View v)
        {

        }
    }
}
